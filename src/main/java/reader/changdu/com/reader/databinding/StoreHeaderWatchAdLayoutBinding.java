/*
 * Binds the store_header_watch_ad_layout, a ConstraintLayout root holding the watchAdAsk image and
 * the two texts watchAdTitle and watchAdSubTitle. The inflate overloads inflate the layout,
 * optionally add it to a parent, and then hand it to bind. bind looks up the three ids in order
 * and throws on the first one that is absent. Callers that already hold a root can call bind
 * directly.
 */
package reader.changdu.com.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import reader.changdu.com.reader.R;

public final class StoreHeaderWatchAdLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView watchAdAsk;

  @NonNull
  public final TextView watchAdSubTitle;

  @NonNull
  public final TextView watchAdTitle;

  /**
   * Private, so a binding exists only after bind has found all three views.
   */
  private StoreHeaderWatchAdLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView watchAdAsk, @NonNull TextView watchAdSubTitle,
      @NonNull TextView watchAdTitle) {
    this.rootView = rootView;
    this.watchAdAsk = watchAdAsk;
    this.watchAdSubTitle = watchAdSubTitle;
    this.watchAdTitle = watchAdTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoreHeaderWatchAdLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes null and false, so the root is neither attached nor given layout params by a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoreHeaderWatchAdLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the layout's own root rather than the parent, which
    // is the view bind expects.
    View root = inflater.inflate(R.layout.store_header_watch_ad_layout, parent, false);
    // A true flag with a null parent fails on this call, so callers that attach must supply a
    // container.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoreHeaderWatchAdLayoutBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // Lookups run in the order ask, sub title, title, so when several views are missing only the
    // earliest of them is reported.
    missingId: {
      id = R.id.watch_ad_ask;
      ImageView watchAdAsk = ViewBindings.findChildViewById(rootView, id);
      if (watchAdAsk == null) {
        break missingId;
      }

      id = R.id.watch_ad_sub_title;
      TextView watchAdSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (watchAdSubTitle == null) {
        break missingId;
      }

      id = R.id.watch_ad_title;
      TextView watchAdTitle = ViewBindings.findChildViewById(rootView, id);
      if (watchAdTitle == null) {
        break missingId;
      }

      // Reached only if no lookup broke out; the cast requires the root to be a ConstraintLayout.
      return new StoreHeaderWatchAdLayoutBinding((ConstraintLayout) rootView, watchAdAsk,
          watchAdSubTitle, watchAdTitle);
    }
    // Reached only after a break, so id holds the one lookup whose result was null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
