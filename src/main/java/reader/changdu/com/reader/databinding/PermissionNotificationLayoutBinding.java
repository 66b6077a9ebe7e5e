/*
 * Binds the notification-permission prompt layout, holding its LinearLayout root, an image, a text
 * view and one view of unspecified type. inflate builds the hierarchy and passes its root to bind,
 * which looks up the three children by id and fails fast with the resource name of the first one
 * missing. The fields are assigned once and never reassigned.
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
 * Holds the views of R.layout.permission_notification_layout. Every field is non-null once bind returns.
 */
public final class PermissionNotificationLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView close;

  @NonNull
  public final View mainView;

  @NonNull
  public final TextView toOpen;

  private PermissionNotificationLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView close, @NonNull View mainView, @NonNull TextView toOpen) {
    this.rootView = rootView;
    this.close = close;
    this.mainView = mainView;
    this.toOpen = toOpen;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PermissionNotificationLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PermissionNotificationLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching lets the root take layout params from that
    // container. The explicit addView then needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.permission_notification_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PermissionNotificationLayoutBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // Three lookups are made in order: close, main_view, to_open. The first null result jumps past
    // the return, carrying its id along.
    missingId: {
      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      // Typed as View, so any widget class carrying this id satisfies the lookup and no cast is
      // made.
      id = R.id.main_view;
      View mainView = ViewBindings.findChildViewById(rootView, id);
      if (mainView == null) {
        break missingId;
      }

      id = R.id.to_open;
      TextView toOpen = ViewBindings.findChildViewById(rootView, id);
      if (toOpen == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new PermissionNotificationLayoutBinding((LinearLayout) rootView, close, mainView,
          toOpen);
    }
    // For example, if close and main_view are found but to_open is missing, id holds R.id.to_open
    // here and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
