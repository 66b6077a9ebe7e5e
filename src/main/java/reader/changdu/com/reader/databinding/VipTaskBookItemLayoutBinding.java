/*
 * Binds the vip_task_book_item layout: an author text, an included book-shelf item and an exchange
 * text view. bind checks author, book_info and do_exchange in that order. book_info is bound
 * through BookShelfItemLayoutBinding.bind as soon as it is found, before do_exchange is looked up,
 * so that nested binding runs even when do_exchange turns out to be missing. Any missing id ends
 * in a NullPointerException carrying its resource name.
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

import reader.changdu.com.reader.R;

/**
 * Holds the views of R.layout.vip_task_book_item_layout. Every field is non-null once bind returns.
 */
public final class VipTaskBookItemLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView author;

  /**
   * The nested binding of the included book_info layout rather than a plain view; the book item's
   * children are reached through its fields.
   */
  @NonNull
  public final BookShelfItemLayoutBinding bookInfo;

  @NonNull
  public final TextView doExchange;

  private VipTaskBookItemLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView author,
      @NonNull BookShelfItemLayoutBinding bookInfo, @NonNull TextView doExchange) {
    this.rootView = rootView;
    this.author = author;
    this.bookInfo = bookInfo;
    this.doExchange = doExchange;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VipTaskBookItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VipTaskBookItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout root; the parent, if any, only
    // provides layout params.
    View root = inflater.inflate(R.layout.vip_task_book_item_layout, parent, false);
    if (attachToParent) {
      // Attaching needs a non-null parent; a null one with true fails here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VipTaskBookItemLayoutBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    missingId: {
      id = R.id.author;
      TextView author = ViewBindings.findChildViewById(rootView, id);
      if (author == null) {
        break missingId;
      }

      id = R.id.book_info;
      View bookInfo = ViewBindings.findChildViewById(rootView, id);
      if (bookInfo == null) {
        break missingId;
      }
      // Bound right away, so by the time do_exchange is checked the nested binding has already
      // been created.
      BookShelfItemLayoutBinding binding_bookInfo = BookShelfItemLayoutBinding.bind(bookInfo);

      id = R.id.do_exchange;
      TextView doExchange = ViewBindings.findChildViewById(rootView, id);
      if (doExchange == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new VipTaskBookItemLayoutBinding((LinearLayout) rootView, author, binding_bookInfo,
          doExchange);
    }
    // id is the last one assigned before the break, i.e. the first missing view; e.g. a layout
    // without do_exchange reports R.id.do_exchange.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
