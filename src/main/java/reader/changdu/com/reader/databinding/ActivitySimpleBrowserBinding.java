/*
 * Binds R.layout.activity_simple_browser, whose LinearLayout root must contain a NavigationBar
 * with id navigationBar and a BaseWebView with id webview. inflate builds the tree and delegates
 * to bind, which resolves the two views in that order and fails on the first one not found.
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
import com.tormelin.reader.view.BaseWebView;

import reader.changdu.com.reader.R;

/**
 * Holds the views of R.layout.activity_simple_browser. Every field is non-null once bind returns.
 */
public final class ActivitySimpleBrowserBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The generic lookup's result is assigned to this type, so a view of another class under this id
   * fails with ClassCastException.
   */
  @NonNull
  public final NavigationBar navigationBar;

  @NonNull
  public final BaseWebView webview;

  private ActivitySimpleBrowserBinding(@NonNull LinearLayout rootView,
      @NonNull NavigationBar navigationBar, @NonNull BaseWebView webview) {
    this.rootView = rootView;
    this.navigationBar = navigationBar;
    this.webview = webview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySimpleBrowserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySimpleBrowserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag keeps inflate returning the layout root even when a parent is given;
    // attaching is left to the branch below.
    View root = inflater.inflate(R.layout.activity_simple_browser, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySimpleBrowserBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    missingId: {
      id = R.id.navigationBar;
      NavigationBar navigationBar = ViewBindings.findChildViewById(rootView, id);
      if (navigationBar == null) {
        break missingId;
      }

      id = R.id.webview;
      BaseWebView webview = ViewBindings.findChildViewById(rootView, id);
      if (webview == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new ActivitySimpleBrowserBinding((LinearLayout) rootView, navigationBar, webview);
    }
    // Turns the id of the failed lookup, navigationBar or webview, into its package:type/entry
    // name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
