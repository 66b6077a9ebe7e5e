/*
 * Binds the search-suggestion layout, exposing a LinearLayout root, a ListView and a view of
 * unspecified type. The inflate overloads build the views and delegate to bind. bind requires both
 * children to be present and otherwise throws with the missing one's resource name.
 */
package reader.changdu.com.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import reader.changdu.com.reader.R;

/**
 * Holds the views of R.layout.search_tip_layout. Every field is non-null once bind returns.
 */
public final class SearchTipLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView searchTipList;

  /**
   * Stored as plain View, so the widget class behind this id is not fixed.
   */
  @NonNull
  public final View searchTipRl;

  private SearchTipLayoutBinding(@NonNull LinearLayout rootView, @NonNull ListView searchTipList,
      @NonNull View searchTipRl) {
    this.rootView = rootView;
    this.searchTipList = searchTipList;
    this.searchTipRl = searchTipRl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchTipLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchTipLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is handled by addView below instead of by the inflater, so bind always receives
    // the layout's own root. That addView requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.search_tip_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchTipLayoutBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // search_tip_list is checked before search_tip_rl, so when both are absent only
    // search_tip_list is reported.
    missingId: {
      id = R.id.search_tip_list;
      ListView searchTipList = ViewBindings.findChildViewById(rootView, id);
      if (searchTipList == null) {
        break missingId;
      }

      id = R.id.search_tip_rl;
      View searchTipRl = ViewBindings.findChildViewById(rootView, id);
      if (searchTipRl == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new SearchTipLayoutBinding((LinearLayout) rootView, searchTipList, searchTipRl);
    }
    // id still holds the child that was not found when control reaches here after a break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
