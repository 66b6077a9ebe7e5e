/*
 * Binds the view tree built from R.layout.search_layout to typed fields. inflate builds the tree,
 * optionally adds it to a parent and hands the root to bind. bind looks up thirteen child ids in a
 * fixed order, then passes them with the root, cast to LinearLayout, to the private constructor.
 * The first id that finds nothing ends the lookups and is named in a NullPointerException, so a
 * returned instance has every field set and holds only these final references.
 */
package reader.changdu.com.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.commonlib.view.ExpandableHeightGridView;

import reader.changdu.com.reader.R;

/**
 * Holds the views of R.layout.search_layout. Every field is non-null once bind returns.
 */
public final class SearchLayoutBinding implements ViewBinding {
  /**
   * The inflated layout's top view. It is private and exposed through getRoot, whose LinearLayout
   * return type narrows the View that ViewBinding asks for.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed only as View, so callers must cast it before using subclass methods; the other
   * View-typed fields work the same way.
   */
  @NonNull
  public final View clearHistoryConfirm;

  @NonNull
  public final ImageView clearHistoryIv;

  @NonNull
  public final ImageView commonBack;

  @NonNull
  public final View defaultLayout;

  @NonNull
  public final ExpandableHeightGridView hotSearchList;

  @NonNull
  public final TextView removeTv;

  @NonNull
  public final EditText searchEt;

  @NonNull
  public final LinearLayout searchHistoryFlex;

  @NonNull
  public final View searchHistoryGroup;

  /**
   * After ViewStub.inflate has run, the stub removes itself from the hierarchy, so this reference
   * then points at a detached stub and the inflated content has to come from inflate's return
   * value. searchTipRlStub behaves the same.
   */
  @NonNull
  public final ViewStub searchResultLlStub;

  @NonNull
  public final View searchRl;

  @NonNull
  public final ViewStub searchTipRlStub;

  @NonNull
  public final View titleBar;

  /**
   * Private, so instances come only from bind, which has already null-checked every argument; the
   * constructor only stores them.
   */
  private SearchLayoutBinding(@NonNull LinearLayout rootView, @NonNull View clearHistoryConfirm,
      @NonNull ImageView clearHistoryIv, @NonNull ImageView commonBack, @NonNull View defaultLayout,
      @NonNull ExpandableHeightGridView hotSearchList, @NonNull TextView removeTv,
      @NonNull EditText searchEt, @NonNull LinearLayout searchHistoryFlex,
      @NonNull View searchHistoryGroup, @NonNull ViewStub searchResultLlStub,
      @NonNull View searchRl, @NonNull ViewStub searchTipRlStub, @NonNull View titleBar) {
    this.rootView = rootView;
    this.clearHistoryConfirm = clearHistoryConfirm;
    this.clearHistoryIv = clearHistoryIv;
    this.commonBack = commonBack;
    this.defaultLayout = defaultLayout;
    this.hotSearchList = hotSearchList;
    this.removeTv = removeTv;
    this.searchEt = searchEt;
    this.searchHistoryFlex = searchHistoryFlex;
    this.searchHistoryGroup = searchHistoryGroup;
    this.searchResultLlStub = searchResultLlStub;
    this.searchRl = searchRl;
    this.searchTipRlStub = searchTipRlStub;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the layout_* attributes on the layout's root have no container to be
   * resolved against and nothing is attached.
   */
  @NonNull
  public static SearchLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params. Attaching happens below and only when attachToParent
    // is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.search_layout, parent, false);
    // Attaching happens before bind, so if a required child is missing, root is already in parent
    // when the NullPointerException is thrown.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchLayoutBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // Each step sets id and then breaks out of this block on null, which skips the return.
    // Example: if search_et is absent, the first six lookups succeed, id holds R.id.search_et at
    // the break, and the message names search_et.
    missingId: {
      id = R.id.clear_history_confirm;
      View clearHistoryConfirm = ViewBindings.findChildViewById(rootView, id);
      if (clearHistoryConfirm == null) {
        break missingId;
      }

      id = R.id.clear_history_iv;
      // findChildViewById is generic and its result is cast to the assigned type, so a view found
      // under this id but of another class throws ClassCastException here instead of coming back
      // null.
      ImageView clearHistoryIv = ViewBindings.findChildViewById(rootView, id);
      if (clearHistoryIv == null) {
        break missingId;
      }

      id = R.id.common_back;
      ImageView commonBack = ViewBindings.findChildViewById(rootView, id);
      if (commonBack == null) {
        break missingId;
      }

      id = R.id.default_layout;
      View defaultLayout = ViewBindings.findChildViewById(rootView, id);
      if (defaultLayout == null) {
        break missingId;
      }

      id = R.id.hot_search_list;
      ExpandableHeightGridView hotSearchList = ViewBindings.findChildViewById(rootView, id);
      if (hotSearchList == null) {
        break missingId;
      }

      id = R.id.remove_tv;
      TextView removeTv = ViewBindings.findChildViewById(rootView, id);
      if (removeTv == null) {
        break missingId;
      }

      id = R.id.search_et;
      EditText searchEt = ViewBindings.findChildViewById(rootView, id);
      if (searchEt == null) {
        break missingId;
      }

      id = R.id.search_history_flex;
      LinearLayout searchHistoryFlex = ViewBindings.findChildViewById(rootView, id);
      if (searchHistoryFlex == null) {
        break missingId;
      }

      id = R.id.search_history_group;
      View searchHistoryGroup = ViewBindings.findChildViewById(rootView, id);
      if (searchHistoryGroup == null) {
        break missingId;
      }

      id = R.id.search_result_ll_stub;
      ViewStub searchResultLlStub = ViewBindings.findChildViewById(rootView, id);
      if (searchResultLlStub == null) {
        break missingId;
      }

      id = R.id.search_rl;
      View searchRl = ViewBindings.findChildViewById(rootView, id);
      if (searchRl == null) {
        break missingId;
      }

      id = R.id.search_tip_rl_stub;
      ViewStub searchTipRlStub = ViewBindings.findChildViewById(rootView, id);
      if (searchTipRlStub == null) {
        break missingId;
      }

      id = R.id.title_bar;
      View titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new SearchLayoutBinding((LinearLayout) rootView, clearHistoryConfirm, clearHistoryIv,
          commonBack, defaultLayout, hotSearchList, removeTv, searchEt, searchHistoryFlex,
          searchHistoryGroup, searchResultLlStub, searchRl, searchTipRlStub, titleBar);
    }
    // getResourceName gives the full package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only through a break, so id always holds the lookup that returned null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
