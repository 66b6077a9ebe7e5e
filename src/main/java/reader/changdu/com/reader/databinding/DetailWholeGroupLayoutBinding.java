/*
 * Binds a layout whose root is a LinearLayout to three TextView fields, so callers reach them
 * without repeated lookups. Either inflate overload creates the view tree and hands it to bind.
 * bind can also be called directly on a view inflated elsewhere. It looks up each child id in turn
 * and builds the instance through the private constructor. The first id not found stops the
 * lookups and is reported by name in a NullPointerException.
 */
package reader.changdu.com.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import reader.changdu.com.reader.R;

/**
 * Holds the views of R.layout.detail_whole_group_layout. Every field is non-null once bind returns.
 */
public final class DetailWholeGroupLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView wholeBookDis;

  @NonNull
  public final TextView wholeSubTitle;

  @NonNull
  public final TextView wholeTitle;

  private DetailWholeGroupLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView wholeBookDis, @NonNull TextView wholeSubTitle, @NonNull TextView wholeTitle) {
    this.rootView = rootView;
    this.wholeBookDis = wholeBookDis;
    this.wholeSubTitle = wholeSubTitle;
    this.wholeTitle = wholeTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DetailWholeGroupLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DetailWholeGroupLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and adding the root afterwards keeps root as the layout itself.
    // With attach true, inflate would return parent, and bind would search the wrong view. Passing
    // parent still lets the root's layout attributes become LayoutParams.
    View root = inflater.inflate(R.layout.detail_whole_group_layout, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null or this call throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DetailWholeGroupLayoutBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // Each break skips the return and lands on the throw, with id still holding the failed lookup.
    // For example, a missing whole_sub_title leaves whole_title unchecked and puts whole_sub_title
    // in the message.
    missingId: {
      id = R.id.whole_book_dis;
      TextView wholeBookDis = ViewBindings.findChildViewById(rootView, id);
      if (wholeBookDis == null) {
        break missingId;
      }

      id = R.id.whole_sub_title;
      TextView wholeSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (wholeSubTitle == null) {
        break missingId;
      }

      id = R.id.whole_title;
      TextView wholeTitle = ViewBindings.findChildViewById(rootView, id);
      if (wholeTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new DetailWholeGroupLayoutBinding((LinearLayout) rootView, wholeBookDis, wholeSubTitle,
          wholeTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
