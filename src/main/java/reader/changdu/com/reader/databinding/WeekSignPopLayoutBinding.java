/*
 * Binds the week_sign_pop layout, a LinearLayout with the sign-day tip text and the list of week
 * items, into a typed holder. inflate creates the views and passes the root to bind. bind finds
 * sign_day_tip and then week_item_list, and throws a NullPointerException naming the first one it
 * cannot find, so a built holder always has both.
 */
package reader.changdu.com.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import reader.changdu.com.reader.R;

/**
 * Holds the views of R.layout.week_sign_pop_layout. Every field is non-null once bind returns.
 */
public final class WeekSignPopLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView signDayTip;

  @NonNull
  public final RecyclerView weekItemList;

  private WeekSignPopLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView signDayTip,
      @NonNull RecyclerView weekItemList) {
    this.rootView = rootView;
    this.signDayTip = signDayTip;
    this.weekItemList = weekItemList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WeekSignPopLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WeekSignPopLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for its layout params; attachToRoot false makes inflate return the
    // layout root that bind expects.
    View root = inflater.inflate(R.layout.week_sign_pop_layout, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WeekSignPopLayoutBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    missingId: {
      id = R.id.sign_day_tip;
      TextView signDayTip = ViewBindings.findChildViewById(rootView, id);
      if (signDayTip == null) {
        break missingId;
      }

      // Looked up only after sign_day_tip is found, so if both are absent the error names
      // sign_day_tip.
      id = R.id.week_item_list;
      RecyclerView weekItemList = ViewBindings.findChildViewById(rootView, id);
      if (weekItemList == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new WeekSignPopLayoutBinding((LinearLayout) rootView, signDayTip, weekItemList);
    }
    // Only reached by a break; id then holds the id that failed, and its resource name goes into
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
