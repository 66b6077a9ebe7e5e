/*
 * Binds a LinearLayout-rooted item layout to one ImageView and two TextViews. Either inflate
 * overload builds the tree and calls bind. bind checks contact_count, image and text in that order
 * and constructs the binding only if all three exist. The first missing id is reported through a
 * NullPointerException built from its resource name.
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
 * Holds the views of R.layout.layout_btn_item. Every field is non-null once bind returns.
 */
public final class LayoutBtnItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView contactCount;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView text;

  private LayoutBtnItemBinding(@NonNull LinearLayout rootView, @NonNull TextView contactCount,
      @NonNull ImageView image, @NonNull TextView text) {
    this.rootView = rootView;
    this.contactCount = contactCount;
    this.image = image;
    this.text = text;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBtnItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the root's layout_ attributes give no LayoutParams until it is added
    // somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBtnItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_btn_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBtnItemBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // Each id is stored before its lookup, so a break leaves id on the failed view. For example, a
    // missing image skips the text lookup and names image.
    missingId: {
      id = R.id.contact_count;
      TextView contactCount = ViewBindings.findChildViewById(rootView, id);
      if (contactCount == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new LayoutBtnItemBinding((LinearLayout) rootView, contactCount, image, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is thrown here although no null was dereferenced. It carries the
    // resource name from getResourceName.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
