/*
 * Binds the store classification screen layout: a LinearLayout root holding a RecyclerView, a
 * SmartRefreshLayout and two TextViews. inflate builds the hierarchy and calls bind, which looks
 * up the four children by id in a fixed order. bind throws at the first missing child, naming its
 * resource, so callers either get every field set or no binding at all.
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

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import reader.changdu.com.reader.R;

/**
 * Holds the views of R.layout.store_classify_layout. Every field is non-null once bind returns.
 */
public final class StoreClassifyLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView itemList;

  /**
   * Resolved by a search of the root's descendants, like every child here, so it need not be a
   * direct child of the root.
   */
  @NonNull
  public final SmartRefreshLayout refreshGroup;

  @NonNull
  public final TextView tab1;

  @NonNull
  public final TextView tab2;

  private StoreClassifyLayoutBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView itemList,
      @NonNull SmartRefreshLayout refreshGroup, @NonNull TextView tab1, @NonNull TextView tab2) {
    this.rootView = rootView;
    this.itemList = itemList;
    this.refreshGroup = refreshGroup;
    this.tab1 = tab1;
    this.tab2 = tab2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoreClassifyLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoreClassifyLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the layout root, which bind needs. A true
    // attachToParent then adds that root to the parent, which must be non-null.
    View root = inflater.inflate(R.layout.store_classify_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoreClassifyLayoutBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // Lookups go item_list, refreshGroup, tab_1, tab_2, and the first failure ends the search with
    // id set to that child.
    missingId: {
      id = R.id.item_list;
      RecyclerView itemList = ViewBindings.findChildViewById(rootView, id);
      if (itemList == null) {
        break missingId;
      }

      // This resource id is written in camel case, unlike the other ids in this layout, and is
      // used exactly as the layout declares it.
      id = R.id.refreshGroup;
      SmartRefreshLayout refreshGroup = ViewBindings.findChildViewById(rootView, id);
      if (refreshGroup == null) {
        break missingId;
      }

      id = R.id.tab_1;
      TextView tab1 = ViewBindings.findChildViewById(rootView, id);
      if (tab1 == null) {
        break missingId;
      }

      id = R.id.tab_2;
      TextView tab2 = ViewBindings.findChildViewById(rootView, id);
      if (tab2 == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new StoreClassifyLayoutBinding((LinearLayout) rootView, itemList, refreshGroup, tab1,
          tab2);
    }
    // For example, if tab_1 is missing, id is R.id.tab_1 and tab_2 is never looked up, so only
    // tab_1 is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
