/*
 * Inflates or wraps R.layout.act_message_list_layout and resolves two child views: a
 * SwipeRecyclerView from the yanzhenjie library and a NavigationBar from com.tormelin.common.view.
 * inflate creates the tree unattached, optionally adds it to the parent, and hands it to bind.
 * bind checks message_list before navigationBar and throws on the first one absent.
 */
package reader.changdu.com.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.common.view.NavigationBar;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import reader.changdu.com.reader.R;

/**
 * Holds the views of R.layout.act_message_list_layout. Every field is non-null once bind returns.
 */
public final class ActMessageListLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SwipeRecyclerView messageList;

  /**
   * Typed as the NavigationBar class imported from com.tormelin.common.view. A view of another
   * class under this id fails the cast in bind.
   */
  @NonNull
  public final NavigationBar navigationBar;

  private ActMessageListLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull SwipeRecyclerView messageList, @NonNull NavigationBar navigationBar) {
    this.rootView = rootView;
    this.messageList = messageList;
    this.navigationBar = navigationBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActMessageListLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means layout parameters from the root's XML are not applied until it is added to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActMessageListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.act_message_list_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActMessageListLayoutBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    missingId: {
      id = R.id.message_list;
      SwipeRecyclerView messageList = ViewBindings.findChildViewById(rootView, id);
      if (messageList == null) {
        break missingId;
      }

      id = R.id.navigationBar;
      // This lookup runs only when message_list is present, so a layout missing both views reports
      // message_list.
      NavigationBar navigationBar = ViewBindings.findChildViewById(rootView, id);
      if (navigationBar == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new ActMessageListLayoutBinding((LinearLayout) rootView, messageList, navigationBar);
    }
    // getResourceName yields a package:type/entry string such as one ending in id/navigationBar,
    // which is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
