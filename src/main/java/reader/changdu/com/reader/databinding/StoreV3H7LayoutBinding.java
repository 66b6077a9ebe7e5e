/*
 * Binds store_v3_h7_layout: a ViewPager2 at book_list and four TextViews at book_name,
 * book_introduce, chapter_name and read_tv, under a LinearLayout root. inflate builds the tree and
 * calls bind. bind resolves the five children in that order and returns a complete binding, or
 * throws naming the first one that is absent.
 */
package reader.changdu.com.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import reader.changdu.com.reader.R;

/**
 * Holds the views of R.layout.store_v3_h7_layout. Every field is non-null once bind returns.
 */
public final class StoreV3H7LayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Unlike the other four fields, bookList is a ViewPager2. The view at book_list must be that
   * class, or the lookup in bind fails with ClassCastException.
   */
  @NonNull
  public final ViewPager2 bookList;

  @NonNull
  public final TextView bookName;

  @NonNull
  public final TextView bookIntroduce;

  @NonNull
  public final TextView chapterName;

  @NonNull
  public final TextView readTv;

  private StoreV3H7LayoutBinding(@NonNull LinearLayout rootView, @NonNull ViewPager2 bookList,
      @NonNull TextView bookName, @NonNull TextView bookIntroduce, @NonNull TextView chapterName,
      @NonNull TextView readTv) {
    this.rootView = rootView;
    this.bookList = bookList;
    this.bookName = bookName;
    this.bookIntroduce = bookIntroduce;
    this.chapterName = chapterName;
    this.readTv = readTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoreV3H7LayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoreV3H7LayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater use the parent's layout params without
    // adding the view. attachToParent is honoured only by the explicit addView, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.store_v3_h7_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoreV3H7LayoutBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // The lookup order decides the error. If book_name and read_tv are both absent, id is left at
    // book_name when the block breaks, so only book_name is named.
    missingId: {
      id = R.id.book_list;
      ViewPager2 bookList = ViewBindings.findChildViewById(rootView, id);
      if (bookList == null) {
        break missingId;
      }

      id = R.id.book_name;
      TextView bookName = ViewBindings.findChildViewById(rootView, id);
      if (bookName == null) {
        break missingId;
      }

      id = R.id.book_introduce;
      TextView bookIntroduce = ViewBindings.findChildViewById(rootView, id);
      if (bookIntroduce == null) {
        break missingId;
      }

      id = R.id.chapter_name;
      TextView chapterName = ViewBindings.findChildViewById(rootView, id);
      if (chapterName == null) {
        break missingId;
      }

      id = R.id.read_tv;
      TextView readTv = ViewBindings.findChildViewById(rootView, id);
      if (readTv == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new StoreV3H7LayoutBinding((LinearLayout) rootView, bookList, bookName, bookIntroduce,
          chapterName, readTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
