/*
 * Binds a dialog layout rooted in a LinearLayout to five children: four kept as plain View and one
 * as TextView. Either inflate overload builds the tree and passes it to bind. bind resolves
 * cancel, confirm, main_view, main_view2 and return_tv in that order and builds the binding only
 * once all five are found. A missing id ends the search and is reported through a
 * NullPointerException naming it.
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
 * Holds the views of R.layout.dialog_user_cancellation_layout. Every field is non-null once bind returns.
 */
public final class DialogUserCancellationLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as View, so callers get only View methods, such as click listeners and visibility,
   * without a cast.
   */
  @NonNull
  public final View cancel;

  @NonNull
  public final View confirm;

  @NonNull
  public final View mainView;

  @NonNull
  public final View mainView2;

  @NonNull
  public final TextView returnTv;

  private DialogUserCancellationLayoutBinding(@NonNull LinearLayout rootView, @NonNull View cancel,
      @NonNull View confirm, @NonNull View mainView, @NonNull View mainView2,
      @NonNull TextView returnTv) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.confirm = confirm;
    this.mainView = mainView;
    this.mainView2 = mainView2;
    this.returnTv = returnTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUserCancellationLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not turned into LayoutParams until the
    // view is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUserCancellationLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_user_cancellation_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUserCancellationLayoutBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    missingId: {
      id = R.id.cancel;
      View cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.confirm;
      View confirm = ViewBindings.findChildViewById(rootView, id);
      if (confirm == null) {
        break missingId;
      }

      id = R.id.main_view;
      View mainView = ViewBindings.findChildViewById(rootView, id);
      if (mainView == null) {
        break missingId;
      }

      id = R.id.main_view2;
      View mainView2 = ViewBindings.findChildViewById(rootView, id);
      if (mainView2 == null) {
        break missingId;
      }

      id = R.id.return_tv;
      // findChildViewById is generic, so a view of another class under this id throws
      // ClassCastException at this assignment rather than returning null.
      TextView returnTv = ViewBindings.findChildViewById(rootView, id);
      if (returnTv == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new DialogUserCancellationLayoutBinding((LinearLayout) rootView, cancel, confirm,
          mainView, mainView2, returnTv);
    }
    // Reached only through a break. id holds the last id tried, so if main_view2 is absent the
    // message names main_view2 and return_tv is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
