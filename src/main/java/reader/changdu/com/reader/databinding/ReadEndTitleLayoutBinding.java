/*
 * Binds the read-end title bar: a LinearLayout root, one ImageView, four TextViews and one view of
 * unspecified type, all as final fields. Either inflate overload builds the hierarchy and passes
 * its root to bind. bind finds the six children in a fixed order and throws at the first one
 * missing, naming its resource, so a binding is never built partially.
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
 * Holds the views of R.layout.read_end_title_layout. Every field is non-null once bind returns.
 */
public final class ReadEndTitleLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView backImg;

  @NonNull
  public final TextView bookName;

  @NonNull
  public final TextView changeTv;

  /**
   * Typed as View, so this field exposes only the base View API whatever widget the layout uses
   * for it.
   */
  @NonNull
  public final View titleBarStatus;

  @NonNull
  public final TextView toShare;

  @NonNull
  public final TextView toShelf;

  private ReadEndTitleLayoutBinding(@NonNull LinearLayout rootView, @NonNull ImageView backImg,
      @NonNull TextView bookName, @NonNull TextView changeTv, @NonNull View titleBarStatus,
      @NonNull TextView toShare, @NonNull TextView toShelf) {
    this.rootView = rootView;
    this.backImg = backImg;
    this.bookName = bookName;
    this.changeTv = changeTv;
    this.titleBarStatus = titleBarStatus;
    this.toShare = toShare;
    this.toShelf = toShelf;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReadEndTitleLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent with attaching off, so the root is returned detached and without
    // container-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReadEndTitleLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent only for layout params. Attaching is a separate step that needs
    // a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.read_end_title_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReadEndTitleLayoutBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // The lookup order is back_img, book_name, change_tv, title_bar_status, to_share, to_shelf. A
    // miss at any step skips the rest and keeps that step's id.
    missingId: {
      id = R.id.back_img;
      ImageView backImg = ViewBindings.findChildViewById(rootView, id);
      if (backImg == null) {
        break missingId;
      }

      id = R.id.book_name;
      TextView bookName = ViewBindings.findChildViewById(rootView, id);
      if (bookName == null) {
        break missingId;
      }

      id = R.id.change_tv;
      TextView changeTv = ViewBindings.findChildViewById(rootView, id);
      if (changeTv == null) {
        break missingId;
      }

      id = R.id.title_bar_status;
      View titleBarStatus = ViewBindings.findChildViewById(rootView, id);
      if (titleBarStatus == null) {
        break missingId;
      }

      id = R.id.to_share;
      TextView toShare = ViewBindings.findChildViewById(rootView, id);
      if (toShare == null) {
        break missingId;
      }

      id = R.id.to_shelf;
      TextView toShelf = ViewBindings.findChildViewById(rootView, id);
      if (toShelf == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new ReadEndTitleLayoutBinding((LinearLayout) rootView, backImg, bookName, changeTv,
          titleBarStatus, toShare, toShelf);
    }
    // For example, if the first four children are found but to_share is not, id is R.id.to_share
    // and the message reports that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
