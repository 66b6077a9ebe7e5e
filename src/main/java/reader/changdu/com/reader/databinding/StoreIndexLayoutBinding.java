/*
 * Inflates or binds the store index layout and exposes its SmartRefreshLayout and RecyclerView as
 * fields. Both inflate paths route through bind, which fetches each required child by id in a
 * fixed order and stops at the first one missing. That missing id is turned into a resource name
 * for the exception. The only state is the three final view references set once by the private
 * constructor.
 */
package reader.changdu.com.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import reader.changdu.com.reader.R;

/**
 * Holds the views of R.layout.store_index_layout. Every field is non-null once bind returns.
 */
public final class StoreIndexLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found under R.id.refreshGroup, which is the first id bind checks.
   */
  @NonNull
  public final SmartRefreshLayout refreshGroup;

  @NonNull
  public final RecyclerView storeIndexList;

  private StoreIndexLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull SmartRefreshLayout refreshGroup, @NonNull RecyclerView storeIndexList) {
    this.rootView = rootView;
    this.refreshGroup = refreshGroup;
    this.storeIndexList = storeIndexList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoreIndexLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoreIndexLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent with attach set to false gives the root the parent's layout
    // params. The parent must be non-null whenever attachToParent is true, because addView is
    // called on it next.
    View root = inflater.inflate(R.layout.store_index_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoreIndexLayoutBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // Any break jumps past the return to the error code, with id still holding the lookup that
    // failed. For example, if refreshGroup is found but store_index_list is not, id is
    // R.id.store_index_list and the message names that resource.
    missingId: {
      id = R.id.refreshGroup;
      SmartRefreshLayout refreshGroup = ViewBindings.findChildViewById(rootView, id);
      if (refreshGroup == null) {
        break missingId;
      }

      id = R.id.store_index_list;
      RecyclerView storeIndexList = ViewBindings.findChildViewById(rootView, id);
      if (storeIndexList == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new StoreIndexLayoutBinding((LinearLayout) rootView, refreshGroup, storeIndexList);
    }
    // getResourceName turns the numeric id into its full resource name so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
