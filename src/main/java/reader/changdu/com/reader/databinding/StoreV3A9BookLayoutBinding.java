/*
 * Binds store_v3_a9_book_layout, a book card with a StoreBookCoverView, a bookTags RecyclerView,
 * an icon, a moneyTv text and a name text inside a ConstraintLayout root. The inflate overloads
 * inflate the layout, add it to the parent only on request, and return bind's result. bind checks
 * the five ids in declaration order and throws with the resource name of the first one that is
 * missing. A binding that is returned therefore has every field non-null.
 */
package reader.changdu.com.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.reader.view.StoreBookCoverView;

import reader.changdu.com.reader.R;

public final class StoreV3A9BookLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final StoreBookCoverView bookCover;

  /**
   * A RecyclerView that is only looked up here; it is given no adapter or layout manager.
   */
  @NonNull
  public final RecyclerView bookTags;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView moneyTv;

  @NonNull
  public final TextView name;

  /**
   * Reached only from bind, after all five lookups have found their views.
   */
  private StoreV3A9BookLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull StoreBookCoverView bookCover, @NonNull RecyclerView bookTags,
      @NonNull ImageView icon, @NonNull TextView moneyTv, @NonNull TextView name) {
    this.rootView = rootView;
    this.bookCover = bookCover;
    this.bookTags = bookTags;
    this.icon = icon;
    this.moneyTv = moneyTv;
    this.name = name;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoreV3A9BookLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with a null parent and false, so the root stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoreV3A9BookLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the layout root itself, which bind needs; a true
    // attachToParent with a null parent would fail on the addView below.
    View root = inflater.inflate(R.layout.store_v3_a9_book_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoreV3A9BookLayoutBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // Any null breaks out with id still set to that lookup, so the throw below names exactly the
    // view that is missing.
    missingId: {
      id = R.id.book_cover;
      StoreBookCoverView bookCover = ViewBindings.findChildViewById(rootView, id);
      if (bookCover == null) {
        break missingId;
      }

      id = R.id.book_tags;
      RecyclerView bookTags = ViewBindings.findChildViewById(rootView, id);
      if (bookTags == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      // With book_cover, book_tags and icon present but money_tv absent, the break here leaves id
      // as R.id.money_tv.
      id = R.id.money_tv;
      TextView moneyTv = ViewBindings.findChildViewById(rootView, id);
      if (moneyTv == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // Built only when all lookups pass; a root that is not a ConstraintLayout throws
      // ClassCastException here.
      return new StoreV3A9BookLayoutBinding((ConstraintLayout) rootView, bookCover, bookTags, icon,
          moneyTv, name);
    }
    // Reached only after a break, so the resource name matches the first view in lookup order that
    // was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
