/*
 * Inflates or wraps R.layout.act_notification_setting_layout and resolves three child views: a
 * plain View, an ImageView and a TextView. Either inflate overload builds the tree without
 * attaching, adds it to the parent when asked, and calls bind. bind walks everyday_sign,
 * everyday_sign_selected and to_open_notification in that order and stops at the first absent id.
 * The private constructor runs only after all three are found, so a returned binding never holds a
 * null field.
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
 * Holds the views of R.layout.act_notification_setting_layout. Every field is non-null once bind returns.
 */
public final class ActNotificationSettingLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Any View type passes the lookup for everyday_sign, since no cast beyond View is applied.
   */
  @NonNull
  public final View everydaySign;

  /**
   * Must be an ImageView in the layout. The assignment from the generic lookup throws
   * ClassCastException otherwise.
   */
  @NonNull
  public final ImageView everydaySignSelected;

  @NonNull
  public final TextView toOpenNotification;

  private ActNotificationSettingLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull View everydaySign, @NonNull ImageView everydaySignSelected,
      @NonNull TextView toOpenNotification) {
    this.rootView = rootView;
    this.everydaySign = everydaySign;
    this.everydaySignSelected = everydaySignSelected;
    this.toOpenNotification = toOpenNotification;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActNotificationSettingLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, leaving placement in a container to the
    // caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActNotificationSettingLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the inflater build layout parameters for the root even though it
    // does not attach it.
    View root = inflater.inflate(R.layout.act_notification_setting_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActNotificationSettingLayoutBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    missingId: {
      id = R.id.everyday_sign;
      View everydaySign = ViewBindings.findChildViewById(rootView, id);
      if (everydaySign == null) {
        break missingId;
      }

      id = R.id.everyday_sign_selected;
      // Reached only after everyday_sign was found, so a layout missing both views reports
      // everyday_sign.
      ImageView everydaySignSelected = ViewBindings.findChildViewById(rootView, id);
      if (everydaySignSelected == null) {
        break missingId;
      }

      id = R.id.to_open_notification;
      TextView toOpenNotification = ViewBindings.findChildViewById(rootView, id);
      if (toOpenNotification == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new ActNotificationSettingLayoutBinding((LinearLayout) rootView, everydaySign,
          everydaySignSelected, toOpenNotification);
    }
    // For example, when to_open_notification is the only missing view, id holds
    // R.id.to_open_notification and the message ends with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
