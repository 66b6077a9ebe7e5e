/*
 * Inflates or wraps R.layout.act_nike_name_layout and resolves three child views: a NavigationBar,
 * an EditText and a plain View. The inflate overloads only create the tree and optionally attach
 * it, and all lookups happen in bind. bind is the sole caller of the private constructor. It
 * checks navigationBar, nike_name and remove in order and throws NullPointerException naming the
 * first id that is absent.
 */
package reader.changdu.com.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.common.view.NavigationBar;

import reader.changdu.com.reader.R;

/**
 * Holds the views of R.layout.act_nike_name_layout. Every field is non-null once bind returns.
 */
public final class ActNikeNameLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NavigationBar navigationBar;

  /**
   * Declared as EditText, so the layout's nike_name view must be an EditText or a subclass for
   * bind to succeed.
   */
  @NonNull
  public final EditText nikeName;

  /**
   * Kept as a plain View, so any view type under the id remove satisfies bind.
   */
  @NonNull
  public final View remove;

  private ActNikeNameLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull NavigationBar navigationBar, @NonNull EditText nikeName, @NonNull View remove) {
    this.rootView = rootView;
    this.navigationBar = navigationBar;
    this.nikeName = nikeName;
    this.remove = remove;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActNikeNameLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActNikeNameLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is deliberately not passed to the inflater, so the returned root is always
    // the inflated layout root and never the parent.
    View root = inflater.inflate(R.layout.act_nike_name_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActNikeNameLayoutBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    missingId: {
      id = R.id.navigationBar;
      NavigationBar navigationBar = ViewBindings.findChildViewById(rootView, id);
      if (navigationBar == null) {
        break missingId;
      }

      id = R.id.nike_name;
      EditText nikeName = ViewBindings.findChildViewById(rootView, id);
      if (nikeName == null) {
        break missingId;
      }

      id = R.id.remove;
      View remove = ViewBindings.findChildViewById(rootView, id);
      if (remove == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new ActNikeNameLayoutBinding((LinearLayout) rootView, navigationBar, nikeName, remove);
    }
    // id names the first absent view in lookup order. For example, an absent remove after the
    // other two were found is reported as remove.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
