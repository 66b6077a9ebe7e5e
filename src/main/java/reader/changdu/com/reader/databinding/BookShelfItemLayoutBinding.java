/*
 * Binds one bookshelf item row. inflate inflates book_shelf_item_layout and passes the root to
 * bind, which looks up seven required children by id in order and stores them, with the root, in
 * final fields. ViewBindings.findChildViewById is generic, so each result takes the type of the
 * local variable it is assigned to, such as StoreBookCoverView or ConstraintLayout. The first
 * missing id ends the search and becomes a NullPointerException carrying that id's resource name.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.reader.view.StoreBookCoverView;

import reader.changdu.com.reader.R;

/**
 * Holds the views of R.layout.book_shelf_item_layout. Every field is non-null once bind returns.
 */
public final class BookShelfItemLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView bookName;

  /**
   * bind assigns this without an explicit type check, so a different widget under id cover fails
   * with ClassCastException inside bind.
   */
  @NonNull
  public final StoreBookCoverView cover;

  @NonNull
  public final TextView delBtn;

  @NonNull
  public final ImageView leftCorner;

  /**
   * An inner ConstraintLayout, distinct from rootView, which is the outer LinearLayout.
   */
  @NonNull
  public final ConstraintLayout mainGroup;

  @NonNull
  public final TextView readNum;

  @NonNull
  public final TextView updateCount;

  /**
   * The argument order must match the call in bind; several parameters share the TextView type, so
   * swapping two of them would still compile.
   */
  private BookShelfItemLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView bookName,
      @NonNull StoreBookCoverView cover, @NonNull TextView delBtn, @NonNull ImageView leftCorner,
      @NonNull ConstraintLayout mainGroup, @NonNull TextView readNum, @NonNull TextView updateCount) {
    this.rootView = rootView;
    this.bookName = bookName;
    this.cover = cover;
    this.delBtn = delBtn;
    this.leftCorner = leftCorner;
    this.mainGroup = mainGroup;
    this.readNum = readNum;
    this.updateCount = updateCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookShelfItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's XML layout params are not turned into LayoutParams; a caller that
    // adds the view later supplies them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookShelfItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params. Attaching happens below and only when attachToParent
    // is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.book_shelf_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a failed lookup throws while the view is already inside
    // parent.
    return bind(root);
  }

  @NonNull
  public static BookShelfItemLayoutBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // Every lookup breaks out of this block on null, skipping the constructor and leaving id set
    // to the failing id.
    missingId: {
      id = R.id.book_name;
      TextView bookName = ViewBindings.findChildViewById(rootView, id);
      if (bookName == null) {
        break missingId;
      }

      id = R.id.cover;
      StoreBookCoverView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.del_btn;
      TextView delBtn = ViewBindings.findChildViewById(rootView, id);
      if (delBtn == null) {
        break missingId;
      }

      id = R.id.left_corner;
      ImageView leftCorner = ViewBindings.findChildViewById(rootView, id);
      if (leftCorner == null) {
        break missingId;
      }

      id = R.id.main_group;
      ConstraintLayout mainGroup = ViewBindings.findChildViewById(rootView, id);
      if (mainGroup == null) {
        break missingId;
      }

      id = R.id.read_num;
      TextView readNum = ViewBindings.findChildViewById(rootView, id);
      if (readNum == null) {
        break missingId;
      }

      // This is the last lookup; control reaches the constructor only when all seven children were
      // found.
      id = R.id.update_count;
      TextView updateCount = ViewBindings.findChildViewById(rootView, id);
      if (updateCount == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new BookShelfItemLayoutBinding((LinearLayout) rootView, bookName, cover, delBtn,
          leftCorner, mainGroup, readNum, updateCount);
    }
    // getResourceName gives the full package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Example: if book_name and cover are found but del_btn is absent, id is R.id.del_btn and the
    // message names the id/del_btn resource.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
