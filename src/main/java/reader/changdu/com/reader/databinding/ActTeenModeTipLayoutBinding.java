/*
 * Inflates or wraps R.layout.act_teen_mode_tip_layout and resolves four child views: a SpaceView
 * from com.tormelin.common.view, an ImageView, a plain View and a TextView. Each inflate overload
 * inflates without attaching, adds the root to the parent if asked, and delegates to bind. bind
 * checks bg_view, close, know and to_open in that order and throws on the first one absent. The
 * private constructor is reached only when all four are present.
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

import com.tormelin.common.view.SpaceView;

import reader.changdu.com.reader.R;

/**
 * Holds the views of R.layout.act_teen_mode_tip_layout. Every field is non-null once bind returns.
 */
public final class ActTeenModeTipLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as SpaceView, so the layout's bg_view element must be that class or a subclass.
   */
  @NonNull
  public final SpaceView bgView;

  @NonNull
  public final ImageView close;

  @NonNull
  public final View know;

  @NonNull
  public final TextView toOpen;

  private ActTeenModeTipLayoutBinding(@NonNull LinearLayout rootView, @NonNull SpaceView bgView,
      @NonNull ImageView close, @NonNull View know, @NonNull TextView toOpen) {
    this.rootView = rootView;
    this.bgView = bgView;
    this.close = close;
    this.know = know;
    this.toOpen = toOpen;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActTeenModeTipLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, root layout parameters from the XML are not applied until the root is added
    // somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActTeenModeTipLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is kept out of this call so the addView below does the attaching, and only
    // when asked.
    View root = inflater.inflate(R.layout.act_teen_mode_tip_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActTeenModeTipLayoutBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    missingId: {
      id = R.id.bg_view;
      // The cast happens on assignment. A bg_view of another class throws ClassCastException
      // before any later lookup.
      SpaceView bgView = ViewBindings.findChildViewById(rootView, id);
      if (bgView == null) {
        break missingId;
      }

      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.know;
      View know = ViewBindings.findChildViewById(rootView, id);
      if (know == null) {
        break missingId;
      }

      id = R.id.to_open;
      TextView toOpen = ViewBindings.findChildViewById(rootView, id);
      if (toOpen == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new ActTeenModeTipLayoutBinding((LinearLayout) rootView, bgView, close, know, toOpen);
    }
    // For example, a layout with bg_view and close but no know reports know, and to_open is never
    // looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
