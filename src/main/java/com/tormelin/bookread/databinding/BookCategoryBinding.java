/*
 * Binds the book category layout, whose views are found by id. inflate creates the root detached,
 * attaches it only on request and passes it to bind. bind either returns a fully populated binding
 * or throws for the first of the seven ids that is absent. The private constructor keeps bind as
 * the only way to build one.
 */
package com.tormelin.bookread.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import com.tormelin.bookread.R;

/**
 * Holds the views of R.layout.book_category. Every field is non-null once bind returns.
 */
public final class BookCategoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView author;

  @NonNull
  public final ImageView bookImg;

  @NonNull
  public final TextView bookName;

  @NonNull
  public final ListView chapterList;

  @NonNull
  public final SmartRefreshLayout refreshGroup;

  @NonNull
  public final View sort;

  @NonNull
  public final TextView type;

  /**
   * Stores the views as given, since the only caller, bind, has already checked each one.
   */
  private BookCategoryBinding(@NonNull LinearLayout rootView, @NonNull TextView author,
      @NonNull ImageView bookImg, @NonNull TextView bookName, @NonNull ListView chapterList,
      @NonNull SmartRefreshLayout refreshGroup, @NonNull View sort, @NonNull TextView type) {
    this.rootView = rootView;
    this.author = author;
    this.bookImg = bookImg;
    this.bookName = bookName;
    this.chapterList = chapterList;
    this.refreshGroup = refreshGroup;
    this.sort = sort;
    this.type = type;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to passing no parent and false, so the root is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params. Attaching happens below and only when attachToParent
    // is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.book_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Attaching happens before binding, so a failed bind leaves the root in parent.
    return bind(root);
  }

  @NonNull
  public static BookCategoryBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // A break at any step skips the return and falls to the throw below, with id set to the lookup
    // that failed. For example, a layout that holds author, book_img and book_name but lacks
    // chapter_list reports chapter_list.
    missingId: {
      id = R.id.author;
      TextView author = ViewBindings.findChildViewById(rootView, id);
      if (author == null) {
        break missingId;
      }

      id = R.id.book_img;
      ImageView bookImg = ViewBindings.findChildViewById(rootView, id);
      if (bookImg == null) {
        break missingId;
      }

      id = R.id.book_name;
      TextView bookName = ViewBindings.findChildViewById(rootView, id);
      if (bookName == null) {
        break missingId;
      }

      id = R.id.chapter_list;
      ListView chapterList = ViewBindings.findChildViewById(rootView, id);
      if (chapterList == null) {
        break missingId;
      }

      // refreshGroup is a SmartRefreshLayout from a third-party library. A view of another class
      // under this id fails with ClassCastException on assignment rather than reaching the throw.
      id = R.id.refreshGroup;
      SmartRefreshLayout refreshGroup = ViewBindings.findChildViewById(rootView, id);
      if (refreshGroup == null) {
        break missingId;
      }

      id = R.id.sort;
      // sort is typed as a plain View, so any view class with this id is accepted.
      View sort = ViewBindings.findChildViewById(rootView, id);
      if (sort == null) {
        break missingId;
      }

      id = R.id.type;
      TextView type = ViewBindings.findChildViewById(rootView, id);
      if (type == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new BookCategoryBinding((LinearLayout) rootView, author, bookImg, bookName,
          chapterList, refreshGroup, sort, type);
    }
    // getResourceName gives the full package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers get an unchecked NullPointerException, so a layout that lacks a required view fails
    // at bind time.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
