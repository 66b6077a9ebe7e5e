/*
 * Turns the list_item_tag_search layout into a typed holder of seven child views and its root.
 * inflate builds the view tree and hands its root to bind; bind can also be called alone on a tree
 * inflated elsewhere. bind finds each child by id, stops at the first one it cannot find and
 * throws, and otherwise wraps all of them in one object. Callers read the public fields instead of
 * searching the tree themselves, and never receive a holder with only some views filled in.
 */
package reader.changdu.com.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import reader.changdu.com.reader.R;

/**
 * Holds the views of R.layout.list_item_tag_search. Every field is non-null once bind returns.
 */
public final class ListItemTagSearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView author;

  @NonNull
  public final TextView bookName;

  @NonNull
  public final ImageView cover;

  @NonNull
  public final ImageView hotImg;

  @NonNull
  public final ImageView rankGroup;

  @NonNull
  public final TextView rankTv;

  @NonNull
  public final TextView readNum;

  /**
   * Private, so the only way to get an instance is through bind, which reaches this constructor
   * only after all seven lookups have found their views.
   */
  private ListItemTagSearchBinding(@NonNull LinearLayout rootView, @NonNull TextView author,
      @NonNull TextView bookName, @NonNull ImageView cover, @NonNull ImageView hotImg,
      @NonNull ImageView rankGroup, @NonNull TextView rankTv, @NonNull TextView readNum) {
    this.rootView = rootView;
    this.author = author;
    this.bookName = bookName;
    this.cover = cover;
    this.hotImg = hotImg;
    this.rankGroup = rankGroup;
    this.rankTv = rankTv;
    this.readNum = readNum;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemTagSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no LayoutParams from the layout's root element, so
    // the container that later adds it falls back to its own default params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemTagSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params. Attaching happens below and only when attachToParent
    // is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.list_item_tag_search, parent, false);
    // When false, the view stays detached but keeps the LayoutParams that parent generated for it,
    // so a container can add it later with those sizes.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemTagSearchBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // Each lookup either stores its view or breaks out of this block. The only normal exit is the
    // return at its end, so the code after the block runs only for a missing view.
    missingId: {
      id = R.id.author;
      // findChildViewById is generic, so assigning its result to TextView inserts a cast: a view
      // with this id but another type throws ClassCastException here instead of taking the
      // missing-id path.
      TextView author = ViewBindings.findChildViewById(rootView, id);
      if (author == null) {
        break missingId;
      }

      id = R.id.book_name;
      TextView bookName = ViewBindings.findChildViewById(rootView, id);
      if (bookName == null) {
        break missingId;
      }

      id = R.id.cover;
      ImageView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      // Lookups run in a fixed order and stop at the first gap. If both hot_img and rank_tv are
      // missing, only hot_img is reported, and the author, bookName and cover already found are
      // dropped.
      id = R.id.hot_img;
      ImageView hotImg = ViewBindings.findChildViewById(rootView, id);
      if (hotImg == null) {
        break missingId;
      }

      id = R.id.rank_group;
      ImageView rankGroup = ViewBindings.findChildViewById(rootView, id);
      if (rankGroup == null) {
        break missingId;
      }

      id = R.id.rank_tv;
      TextView rankTv = ViewBindings.findChildViewById(rootView, id);
      if (rankTv == null) {
        break missingId;
      }

      id = R.id.read_num;
      TextView readNum = ViewBindings.findChildViewById(rootView, id);
      if (readNum == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new ListItemTagSearchBinding((LinearLayout) rootView, author, bookName, cover, hotImg,
          rankGroup, rankTv, readNum);
    }
    // getResourceName gives the full package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null keeps the promise that every field of a returned holder
    // is set.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
