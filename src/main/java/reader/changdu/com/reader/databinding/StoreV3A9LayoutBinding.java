/*
 * Binds a section whose root is a LinearLayout. It exposes a background SpaceView, a RecyclerView
 * named bookList, a TextView named topBgView, and two included sub-layouts, each wrapped in its
 * own binding. inflate builds the tree from store_v3_a9_layout and passes it to bind. bind can
 * also wrap a tree that was inflated elsewhere. bind resolves all five children in one pass; each
 * nested binding is created as soon as its container is found. The returned object holds only
 * references to views, with no other state.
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

import com.tormelin.common.view.SpaceView;

import reader.changdu.com.reader.R;

/**
 * Holds the views of R.layout.store_v3_a9_layout. Every field is non-null once bind returns.
 */
public final class StoreV3A9LayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SpaceView bgView;

  @NonNull
  public final RecyclerView bookList;

  @NonNull
  public final StoreV3BottomBtnLayoutBinding btnGroup;

  @NonNull
  public final LayoutBookStoreTitleBinding titleGroup;

  @NonNull
  public final TextView topBgView;

  private StoreV3A9LayoutBinding(@NonNull LinearLayout rootView, @NonNull SpaceView bgView,
      @NonNull RecyclerView bookList, @NonNull StoreV3BottomBtnLayoutBinding btnGroup,
      @NonNull LayoutBookStoreTitleBinding titleGroup, @NonNull TextView topBgView) {
    this.rootView = rootView;
    this.bgView = bgView;
    this.bookList = bookList;
    this.btnGroup = btnGroup;
    this.titleGroup = titleGroup;
    this.topBgView = topBgView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoreV3A9LayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoreV3A9LayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is false, parent is used only to build layout params. When it is true,
    // parent must be non-null, because the view is then added to it directly.
    View root = inflater.inflate(R.layout.store_v3_a9_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoreV3A9LayoutBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    missingId: {
      // Lookups run in field order and stop at the first missing id. For example, if bg_view is
      // found but book_list is not, id still holds R.id.book_list, and the message ends with that
      // id's resource name in package:id/book_list form.
      id = R.id.bg_view;
      SpaceView bgView = ViewBindings.findChildViewById(rootView, id);
      if (bgView == null) {
        break missingId;
      }

      id = R.id.book_list;
      RecyclerView bookList = ViewBindings.findChildViewById(rootView, id);
      if (bookList == null) {
        break missingId;
      }

      id = R.id.btn_group;
      View btnGroup = ViewBindings.findChildViewById(rootView, id);
      if (btnGroup == null) {
        break missingId;
      }
      // StoreV3BottomBtnLayoutBinding.bind runs immediately. So a missing see_more inside the
      // button section throws from that call, naming see_more, before title_group or top_bg_view
      // are checked.
      StoreV3BottomBtnLayoutBinding binding_btnGroup = StoreV3BottomBtnLayoutBinding.bind(btnGroup);

      id = R.id.title_group;
      View titleGroup = ViewBindings.findChildViewById(rootView, id);
      if (titleGroup == null) {
        break missingId;
      }
      LayoutBookStoreTitleBinding binding_titleGroup = LayoutBookStoreTitleBinding.bind(titleGroup);

      id = R.id.top_bg_view;
      TextView topBgView = ViewBindings.findChildViewById(rootView, id);
      if (topBgView == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new StoreV3A9LayoutBinding((LinearLayout) rootView, bgView, bookList, binding_btnGroup,
          binding_titleGroup, topBgView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
