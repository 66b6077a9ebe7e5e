/*
 * Binds a LinearLayout-rooted book item layout to a StoreBookCoverView, a plain View, two
 * TextViews and a RecyclerView. The inflate overloads build the tree and pass it to bind. bind
 * finds book_cover, bottom_bg_view, desc, name and tags in order and constructs the binding
 * through the private constructor once every lookup has succeeded. The first missing id is thrown
 * as a NullPointerException naming it.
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

import com.tormelin.reader.view.StoreBookCoverView;

import reader.changdu.com.reader.R;

/**
 * Holds the views of R.layout.layout_book_store_h1_item. Every field is non-null once bind returns.
 */
public final class LayoutBookStoreH1ItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final StoreBookCoverView bookCover;

  @NonNull
  public final View bottomBgView;

  @NonNull
  public final TextView desc;

  @NonNull
  public final TextView name;

  /**
   * Only the RecyclerView reference is kept. bind sets no adapter or layout manager on it, so
   * callers supply both.
   */
  @NonNull
  public final RecyclerView tags;

  private LayoutBookStoreH1ItemBinding(@NonNull LinearLayout rootView,
      @NonNull StoreBookCoverView bookCover, @NonNull View bottomBgView, @NonNull TextView desc,
      @NonNull TextView name, @NonNull RecyclerView tags) {
    this.rootView = rootView;
    this.bookCover = bookCover;
    this.bottomBgView = bottomBgView;
    this.desc = desc;
    this.name = name;
    this.tags = tags;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBookStoreH1ItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBookStoreH1ItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps root as the inflated layout rather than parent, so bind
    // searches the right tree. addView then attaches it on request, which needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_book_store_h1_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBookStoreH1ItemBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    missingId: {
      id = R.id.book_cover;
      // Assigning the generic lookup to StoreBookCoverView casts it, so a different view class
      // under book_cover throws ClassCastException here.
      StoreBookCoverView bookCover = ViewBindings.findChildViewById(rootView, id);
      if (bookCover == null) {
        break missingId;
      }

      id = R.id.bottom_bg_view;
      View bottomBgView = ViewBindings.findChildViewById(rootView, id);
      if (bottomBgView == null) {
        break missingId;
      }

      id = R.id.desc;
      TextView desc = ViewBindings.findChildViewById(rootView, id);
      if (desc == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.tags;
      RecyclerView tags = ViewBindings.findChildViewById(rootView, id);
      if (tags == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new LayoutBookStoreH1ItemBinding((LinearLayout) rootView, bookCover, bottomBgView,
          desc, name, tags);
    }
    // If tags is absent after the other four were found, id is R.id.tags and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
