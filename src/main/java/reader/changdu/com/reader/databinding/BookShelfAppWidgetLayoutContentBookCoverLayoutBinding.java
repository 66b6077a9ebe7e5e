/*
 * Binds a four-slot book cover layout: the root LinearLayout holds four FrameLayout items and four
 * cover ImageViews, numbered 1 to 4. bind checks the four image views first, then takes the root
 * as layoutBookCover, then checks the four item frames, stopping at the first missing ID. Callers
 * that fill slots by index must map numbers to fields themselves, since there is no array or list
 * of slots. The instance keeps the views it was given and holds no other state.
 */
package reader.changdu.com.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import reader.changdu.com.reader.R;

public final class BookShelfAppWidgetLayoutContentBookCoverLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Cover images for slots 1 to 4; each is found by its own iv_book_cover_N ID.
   */
  @NonNull
  public final ImageView ivBookCover1;

  @NonNull
  public final ImageView ivBookCover2;

  @NonNull
  public final ImageView ivBookCover3;

  @NonNull
  public final ImageView ivBookCover4;

  /**
   * The root view itself, the same object as getRoot, not a separate child.
   */
  @NonNull
  public final LinearLayout layoutBookCover;

  /**
   * Item frames for slots 1 to 4, looked up after all four images.
   */
  @NonNull
  public final FrameLayout layoutBookCoverItem1;

  @NonNull
  public final FrameLayout layoutBookCoverItem2;

  @NonNull
  public final FrameLayout layoutBookCoverItem3;

  @NonNull
  public final FrameLayout layoutBookCoverItem4;

  private BookShelfAppWidgetLayoutContentBookCoverLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivBookCover1, @NonNull ImageView ivBookCover2,
      @NonNull ImageView ivBookCover3, @NonNull ImageView ivBookCover4,
      @NonNull LinearLayout layoutBookCover, @NonNull FrameLayout layoutBookCoverItem1,
      @NonNull FrameLayout layoutBookCoverItem2, @NonNull FrameLayout layoutBookCoverItem3,
      @NonNull FrameLayout layoutBookCoverItem4) {
    this.rootView = rootView;
    this.ivBookCover1 = ivBookCover1;
    this.ivBookCover2 = ivBookCover2;
    this.ivBookCover3 = ivBookCover3;
    this.ivBookCover4 = ivBookCover4;
    this.layoutBookCover = layoutBookCover;
    this.layoutBookCoverItem1 = layoutBookCoverItem1;
    this.layoutBookCoverItem2 = layoutBookCoverItem2;
    this.layoutBookCoverItem3 = layoutBookCoverItem3;
    this.layoutBookCoverItem4 = layoutBookCoverItem4;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookShelfAppWidgetLayoutContentBookCoverLayoutBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookShelfAppWidgetLayoutContentBookCoverLayoutBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach the view; parent only shapes the layout parameters. A manual
    // addView follows when attachToParent is true, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.book_shelf_app_widget_layout_content_book_cover_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookShelfAppWidgetLayoutContentBookCoverLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup, so breaking out leaves id on the failing view. For
    // example, if all four images exist but layout_book_cover_item_2 is missing, item 1 is found,
    // id becomes R.id.layout_book_cover_item_2 and the exception names it.
    missingId: {
      id = R.id.iv_book_cover_1;
      ImageView ivBookCover1 = ViewBindings.findChildViewById(rootView, id);
      if (ivBookCover1 == null) {
        break missingId;
      }

      id = R.id.iv_book_cover_2;
      ImageView ivBookCover2 = ViewBindings.findChildViewById(rootView, id);
      if (ivBookCover2 == null) {
        break missingId;
      }

      id = R.id.iv_book_cover_3;
      ImageView ivBookCover3 = ViewBindings.findChildViewById(rootView, id);
      if (ivBookCover3 == null) {
        break missingId;
      }

      id = R.id.iv_book_cover_4;
      ImageView ivBookCover4 = ViewBindings.findChildViewById(rootView, id);
      if (ivBookCover4 == null) {
        break missingId;
      }

      // Cast without a check: a root that is not a LinearLayout throws ClassCastException here,
      // but only after the four image lookups succeed.
      LinearLayout layoutBookCover = (LinearLayout) rootView;

      id = R.id.layout_book_cover_item_1;
      FrameLayout layoutBookCoverItem1 = ViewBindings.findChildViewById(rootView, id);
      if (layoutBookCoverItem1 == null) {
        break missingId;
      }

      id = R.id.layout_book_cover_item_2;
      FrameLayout layoutBookCoverItem2 = ViewBindings.findChildViewById(rootView, id);
      if (layoutBookCoverItem2 == null) {
        break missingId;
      }

      id = R.id.layout_book_cover_item_3;
      FrameLayout layoutBookCoverItem3 = ViewBindings.findChildViewById(rootView, id);
      if (layoutBookCoverItem3 == null) {
        break missingId;
      }

      id = R.id.layout_book_cover_item_4;
      FrameLayout layoutBookCoverItem4 = ViewBindings.findChildViewById(rootView, id);
      if (layoutBookCoverItem4 == null) {
        break missingId;
      }

      return new BookShelfAppWidgetLayoutContentBookCoverLayoutBinding((LinearLayout) rootView,
          ivBookCover1, ivBookCover2, ivBookCover3, ivBookCover4, layoutBookCover,
          layoutBookCoverItem1, layoutBookCoverItem2, layoutBookCoverItem3, layoutBookCoverItem4);
    }
    // The message carries the full resource name of that ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
