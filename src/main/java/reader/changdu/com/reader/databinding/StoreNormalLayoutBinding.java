/*
 * Binds the store list layout, whose root is a ConstraintLayout holding a SmartRefreshLayout and a
 * RecyclerView. inflate hands the new view to bind, which looks up book_store_list and then
 * refreshGroup. bind builds the binding only when both are found. A missing one is reported by
 * resource name through a NullPointerException.
 */
package reader.changdu.com.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import reader.changdu.com.reader.R;

/**
 * Holds the views of R.layout.store_normal_layout. Every field is non-null once bind returns.
 */
public final class StoreNormalLayoutBinding implements ViewBinding {
  /**
   * Unlike the other store bindings, this root is a ConstraintLayout, so getRoot returns that
   * type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Looked up first in bind, so a layout missing both children reports book_store_list.
   */
  @NonNull
  public final RecyclerView bookStoreList;

  @NonNull
  public final SmartRefreshLayout refreshGroup;

  private StoreNormalLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView bookStoreList, @NonNull SmartRefreshLayout refreshGroup) {
    this.rootView = rootView;
    this.bookStoreList = bookStoreList;
    this.refreshGroup = refreshGroup;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoreNormalLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent to supply layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoreNormalLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params. Attaching is done by addView, which needs
    // parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.store_normal_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoreNormalLayoutBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // Each break leaves id on the view that was not found, and the code after the block reports
    // it.
    missingId: {
      id = R.id.book_store_list;
      RecyclerView bookStoreList = ViewBindings.findChildViewById(rootView, id);
      if (bookStoreList == null) {
        break missingId;
      }

      id = R.id.refreshGroup;
      SmartRefreshLayout refreshGroup = ViewBindings.findChildViewById(rootView, id);
      if (refreshGroup == null) {
        break missingId;
      }

      // Casts the root to ConstraintLayout; a root of any other type throws ClassCastException
      // here.
      return new StoreNormalLayoutBinding((ConstraintLayout) rootView, bookStoreList, refreshGroup);
    }
    // Converts the failing id into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
