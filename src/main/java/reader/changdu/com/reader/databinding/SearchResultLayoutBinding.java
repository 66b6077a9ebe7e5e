/*
 * Binds the view tree of R.layout.search_result_layout to typed fields. inflate builds the tree
 * and passes its root to bind, which finds eight child ids in turn. For three of them, bind wraps
 * the found view in a nested binding by calling that binding's own bind, so the nested fields are
 * looked up inside the found sub-tree. The first missing id stops the lookups and is reported
 * through a NullPointerException, so a returned instance has every field set.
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
 * Holds the views of R.layout.search_result_layout. Every field is non-null once bind returns.
 */
public final class SearchResultLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A nested binding built from the view found under R.id.no_data_layout, not the view itself.
   */
  @NonNull
  public final NoDataLayoutBinding noDataLayout;

  @NonNull
  public final SmartRefreshLayout refreshGroup;

  @NonNull
  public final RecyclerView searchList;

  @NonNull
  public final View searchResultLl;

  @NonNull
  public final TextView searchWorkTv;

  /**
   * tagSearchList and tagTopBook are separate instances of the same binding class, each built from
   * its own sub-tree, so their same-named fields refer to different views.
   */
  @NonNull
  public final LayoutSearchBookTagBinding tagSearchList;

  @NonNull
  public final LayoutSearchBookTagBinding tagTopBook;

  @NonNull
  public final RecyclerView topBook;

  private SearchResultLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull NoDataLayoutBinding noDataLayout, @NonNull SmartRefreshLayout refreshGroup,
      @NonNull RecyclerView searchList, @NonNull View searchResultLl,
      @NonNull TextView searchWorkTv, @NonNull LayoutSearchBookTagBinding tagSearchList,
      @NonNull LayoutSearchBookTagBinding tagTopBook, @NonNull RecyclerView topBook) {
    this.rootView = rootView;
    this.noDataLayout = noDataLayout;
    this.refreshGroup = refreshGroup;
    this.searchList = searchList;
    this.searchResultLl = searchResultLl;
    this.searchWorkTv = searchWorkTv;
    this.tagSearchList = tagSearchList;
    this.tagTopBook = tagTopBook;
    this.topBook = topBook;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchResultLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_* attributes have no container to be resolved against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchResultLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params. Attaching happens below and only when attachToParent
    // is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.search_result_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchResultLayoutBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    missingId: {
      id = R.id.no_data_layout;
      View noDataLayout = ViewBindings.findChildViewById(rootView, id);
      if (noDataLayout == null) {
        break missingId;
      }
      // The nested bind runs as soon as its view is found, so any exception it throws comes before
      // the later ids here are checked.
      NoDataLayoutBinding binding_noDataLayout = NoDataLayoutBinding.bind(noDataLayout);

      id = R.id.refreshGroup;
      SmartRefreshLayout refreshGroup = ViewBindings.findChildViewById(rootView, id);
      if (refreshGroup == null) {
        break missingId;
      }

      id = R.id.search_list;
      // A view with this id but of another class makes the generic lookup's cast fail with
      // ClassCastException, rather than giving a null that would be reported by name.
      RecyclerView searchList = ViewBindings.findChildViewById(rootView, id);
      if (searchList == null) {
        break missingId;
      }

      id = R.id.search_result_ll;
      View searchResultLl = ViewBindings.findChildViewById(rootView, id);
      if (searchResultLl == null) {
        break missingId;
      }

      id = R.id.search_work_tv;
      TextView searchWorkTv = ViewBindings.findChildViewById(rootView, id);
      if (searchWorkTv == null) {
        break missingId;
      }

      id = R.id.tag_search_list;
      View tagSearchList = ViewBindings.findChildViewById(rootView, id);
      if (tagSearchList == null) {
        break missingId;
      }
      LayoutSearchBookTagBinding binding_tagSearchList = LayoutSearchBookTagBinding.bind(tagSearchList);

      id = R.id.tag_top_book;
      View tagTopBook = ViewBindings.findChildViewById(rootView, id);
      if (tagTopBook == null) {
        break missingId;
      }
      // Same binding class as tag_search_list, bound to a second, separate sub-tree found under
      // tag_top_book.
      LayoutSearchBookTagBinding binding_tagTopBook = LayoutSearchBookTagBinding.bind(tagTopBook);

      id = R.id.top_book;
      RecyclerView topBook = ViewBindings.findChildViewById(rootView, id);
      if (topBook == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new SearchResultLayoutBinding((LinearLayout) rootView, binding_noDataLayout,
          refreshGroup, searchList, searchResultLl, searchWorkTv, binding_tagSearchList,
          binding_tagTopBook, topBook);
    }
    // getResourceName gives the full package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only via break, so id holds the lookup that returned null. For example, it is
    // R.id.search_work_tv when refreshGroup, searchList and searchResultLl were found but that
    // TextView was not.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
