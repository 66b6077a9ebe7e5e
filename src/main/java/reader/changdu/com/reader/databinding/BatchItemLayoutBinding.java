/*
 * Binds R.layout.batch_item_layout, a row with four TextViews: coin_tv, dis_tv, origin_coin_tv and
 * title. bind looks them up in that order under the root and builds the binding only if all four
 * exist. inflate is a convenience that creates the tree first.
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
 * Holds the views of R.layout.batch_item_layout. Every field is non-null once bind returns.
 */
public final class BatchItemLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The four TextView fields are filled only by the private constructor, so a binding never exists
   * with one of them missing.
   */
  @NonNull
  public final TextView coinTv;

  @NonNull
  public final TextView disTv;

  @NonNull
  public final TextView originCoinTv;

  @NonNull
  public final TextView title;

  private BatchItemLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView coinTv,
      @NonNull TextView disTv, @NonNull TextView originCoinTv, @NonNull TextView title) {
    this.rootView = rootView;
    this.coinTv = coinTv;
    this.disTv = disTv;
    this.originCoinTv = originCoinTv;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BatchItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BatchItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, only decides the layout parameters of the new root at this step.
    View root = inflater.inflate(R.layout.batch_item_layout, parent, false);
    // Because attaching happens after inflation, parent must be non-null here; a null parent with
    // true fails on addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BatchItemLayoutBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // Each lookup overwrites id before searching, so on a break id still names the view that was
    // not found. For example, it is R.id.origin_coin_tv if coin_tv and dis_tv were found but
    // origin_coin_tv was not.
    missingId: {
      id = R.id.coin_tv;
      TextView coinTv = ViewBindings.findChildViewById(rootView, id);
      if (coinTv == null) {
        break missingId;
      }

      id = R.id.dis_tv;
      TextView disTv = ViewBindings.findChildViewById(rootView, id);
      if (disTv == null) {
        break missingId;
      }

      id = R.id.origin_coin_tv;
      TextView originCoinTv = ViewBindings.findChildViewById(rootView, id);
      if (originCoinTv == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new BatchItemLayoutBinding((LinearLayout) rootView, coinTv, disTv, originCoinTv, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
