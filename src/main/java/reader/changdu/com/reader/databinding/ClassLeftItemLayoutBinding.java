/*
 * Binds R.layout.class_left_item_layout. bind finds an ImageView flag and then a TextView name
 * under the LinearLayout root, and builds the binding only when both are present. inflate creates
 * the layout, may add it to a parent, and then calls bind.
 */
package reader.changdu.com.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import reader.changdu.com.reader.R;

/**
 * Holds the views of R.layout.class_left_item_layout. Every field is non-null once bind returns.
 */
public final class ClassLeftItemLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * flag must be an ImageView and name a TextView in the layout. The generic lookup casts on
   * assignment, so another view class there throws ClassCastException.
   */
  @NonNull
  public final ImageView flag;

  @NonNull
  public final TextView name;

  private ClassLeftItemLayoutBinding(@NonNull LinearLayout rootView, @NonNull ImageView flag,
      @NonNull TextView name) {
    this.rootView = rootView;
    this.flag = flag;
    this.name = name;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ClassLeftItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ClassLeftItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Unattached inflation keeps the return value the layout root even when a parent is passed.
    View root = inflater.inflate(R.layout.class_left_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate paths end here, so a layout without flag or name fails right after inflation.
    return bind(root);
  }

  @NonNull
  public static ClassLeftItemLayoutBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    missingId: {
      id = R.id.flag;
      ImageView flag = ViewBindings.findChildViewById(rootView, id);
      if (flag == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new ClassLeftItemLayoutBinding((LinearLayout) rootView, flag, name);
    }
    // When flag is missing, name is never looked up, so id is R.id.flag here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
