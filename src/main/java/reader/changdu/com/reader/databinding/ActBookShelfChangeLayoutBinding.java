/*
 * Binds the views of a bookshelf editing screen to typed fields. inflate builds the tree from
 * R.layout.act_book_shelf_change_layout and passes its root to bind. bind looks up thirteen
 * descendant views by id and hands them, with the root, to the private constructor. No state
 * exists beyond these final fields, and a failed lookup throws before any binding object is
 * created.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import net.lucode.hackware.magicindicator.MagicIndicator;

import reader.changdu.com.reader.R;

/**
 * Holds the views of R.layout.act_book_shelf_change_layout. Every field is non-null once bind returns.
 */
public final class ActBookShelfChangeLayoutBinding implements ViewBinding {
  /**
   * The root passed to bind, exposed through getRoot. It is checked only by the cast at the end of
   * bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView bookList;

  @NonNull
  public final TextView delBook;

  /**
   * Typed as plain View, like delConfirm, delConfirmGroup, delFrame, editBook, updateFrame and
   * updateGroup. Only View methods are available on them without a cast.
   */
  @NonNull
  public final View delCancel;

  @NonNull
  public final View delConfirm;

  @NonNull
  public final View delConfirmGroup;

  @NonNull
  public final View delFrame;

  @NonNull
  public final View editBook;

  @NonNull
  public final ImageView goBack;

  /**
   * An androidx ViewPager. Its page content depends on an adapter the caller sets; this binding
   * only holds the reference.
   */
  @NonNull
  public final ViewPager pager;

  @NonNull
  public final TextView selAll;

  @NonNull
  public final View updateFrame;

  @NonNull
  public final View updateGroup;

  /**
   * The indicator is a separate view from pager. Any link between the two is made by the caller,
   * not here.
   */
  @NonNull
  public final MagicIndicator updateTab;

  /**
   * Private, so instances come only from bind after all thirteen lookups succeed. The parameter
   * order matches the lookup order in bind.
   */
  private ActBookShelfChangeLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView bookList, @NonNull TextView delBook, @NonNull View delCancel,
      @NonNull View delConfirm, @NonNull View delConfirmGroup, @NonNull View delFrame,
      @NonNull View editBook, @NonNull ImageView goBack, @NonNull ViewPager pager,
      @NonNull TextView selAll, @NonNull View updateFrame, @NonNull View updateGroup,
      @NonNull MagicIndicator updateTab) {
    this.rootView = rootView;
    this.bookList = bookList;
    this.delBook = delBook;
    this.delCancel = delCancel;
    this.delConfirm = delConfirm;
    this.delConfirmGroup = delConfirmGroup;
    this.delFrame = delFrame;
    this.editBook = editBook;
    this.goBack = goBack;
    this.pager = pager;
    this.selAll = selAll;
    this.updateFrame = updateFrame;
    this.updateGroup = updateGroup;
    this.updateTab = updateTab;
  }

  /**
   * Returns the LinearLayout passed to bind, narrowing the View type that ViewBinding declares.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActBookShelfChangeLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActBookShelfChangeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params. Attaching happens below and only when attachToParent
    // is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.act_book_shelf_change_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must contain every id below it among its descendants and must itself be a
   * LinearLayout.
   */
  @NonNull
  public static ActBookShelfChangeLayoutBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // Every failed lookup breaks out here, leaving id set to the view that was not found. Success
    // leaves only through the return at the block's end.
    missingId: {
      // Lookups stop at the first miss. Example: without R.id.pager, the eight lookups from
      // book_list to go_back succeed, id becomes R.id.pager, and the exception names it.
      id = R.id.book_list;
      RecyclerView bookList = ViewBindings.findChildViewById(rootView, id);
      if (bookList == null) {
        break missingId;
      }

      id = R.id.del_book;
      TextView delBook = ViewBindings.findChildViewById(rootView, id);
      if (delBook == null) {
        break missingId;
      }

      id = R.id.del_cancel;
      View delCancel = ViewBindings.findChildViewById(rootView, id);
      if (delCancel == null) {
        break missingId;
      }

      id = R.id.del_confirm;
      View delConfirm = ViewBindings.findChildViewById(rootView, id);
      if (delConfirm == null) {
        break missingId;
      }

      id = R.id.del_confirm_group;
      View delConfirmGroup = ViewBindings.findChildViewById(rootView, id);
      if (delConfirmGroup == null) {
        break missingId;
      }

      id = R.id.del_frame;
      View delFrame = ViewBindings.findChildViewById(rootView, id);
      if (delFrame == null) {
        break missingId;
      }

      id = R.id.edit_book;
      View editBook = ViewBindings.findChildViewById(rootView, id);
      if (editBook == null) {
        break missingId;
      }

      id = R.id.go_back;
      ImageView goBack = ViewBindings.findChildViewById(rootView, id);
      if (goBack == null) {
        break missingId;
      }

      id = R.id.pager;
      // The generic lookup casts to ViewPager. A view with this id but another class throws
      // ClassCastException instead of the missing-view error.
      ViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.sel_all;
      TextView selAll = ViewBindings.findChildViewById(rootView, id);
      if (selAll == null) {
        break missingId;
      }

      id = R.id.update_frame;
      View updateFrame = ViewBindings.findChildViewById(rootView, id);
      if (updateFrame == null) {
        break missingId;
      }

      id = R.id.update_group;
      View updateGroup = ViewBindings.findChildViewById(rootView, id);
      if (updateGroup == null) {
        break missingId;
      }

      id = R.id.update_tab;
      MagicIndicator updateTab = ViewBindings.findChildViewById(rootView, id);
      if (updateTab == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new ActBookShelfChangeLayoutBinding((LinearLayout) rootView, bookList, delBook,
          delCancel, delConfirm, delConfirmGroup, delFrame, editBook, goBack, pager, selAll,
          updateFrame, updateGroup, updateTab);
    }
    // getResourceName gives the full package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing id in lookup order is reported, even when several are absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
