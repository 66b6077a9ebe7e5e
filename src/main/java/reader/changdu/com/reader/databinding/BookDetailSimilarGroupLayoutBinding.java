/*
 * Binds the similar-books group layout. inflate inflates it and passes the root to bind, which
 * looks up each required child by id in a fixed order and builds the holder. The four item slots
 * are found as plain views and each is wrapped by delegating to
 * BookDetailSimilarItemLayoutBinding.bind, so the group holds its own views plus one nested
 * binding per slot. The first absent id stops the lookups and becomes a NullPointerException
 * naming that resource.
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
 * Holds the views of R.layout.book_detail_similar_group_layout. Every field is non-null once bind returns.
 */
public final class BookDetailSimilarGroupLayoutBinding implements ViewBinding {
  /**
   * The inflated LinearLayout returned by getRoot; every other field is a descendant found under
   * it by id.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView refreshTv;

  /**
   * Built by the item binding, which exposes only that slot's root, reached through
   * similar1.getRoot().
   */
  @NonNull
  public final BookDetailSimilarItemLayoutBinding similar1;

  @NonNull
  public final BookDetailSimilarItemLayoutBinding similar2;

  @NonNull
  public final BookDetailSimilarItemLayoutBinding similar3;

  @NonNull
  public final BookDetailSimilarItemLayoutBinding similar4;

  /**
   * Typed as a plain View, so callers need a cast for any widget-specific method.
   */
  @NonNull
  public final View similarGroup;

  @NonNull
  public final TextView similarTitle;

  /**
   * Private, so instances come only from bind, and only after every lookup has succeeded.
   */
  private BookDetailSimilarGroupLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView refreshTv, @NonNull BookDetailSimilarItemLayoutBinding similar1,
      @NonNull BookDetailSimilarItemLayoutBinding similar2,
      @NonNull BookDetailSimilarItemLayoutBinding similar3,
      @NonNull BookDetailSimilarItemLayoutBinding similar4, @NonNull View similarGroup,
      @NonNull TextView similarTitle) {
    this.rootView = rootView;
    this.refreshTv = refreshTv;
    this.similar1 = similar1;
    this.similar2 = similar2;
    this.similar3 = similar3;
    this.similar4 = similar4;
    this.similarGroup = similarGroup;
    this.similarTitle = similarTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookDetailSimilarGroupLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's XML layout params are not turned into LayoutParams, so a caller
    // that adds it later must supply its own.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookDetailSimilarGroupLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params. Attaching happens below and only when attachToParent
    // is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.book_detail_similar_group_layout, parent, false);
    if (attachToParent) {
      // The view is added before bind runs, so it is already inside parent when bind checks its
      // children.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookDetailSimilarGroupLayoutBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // A break jumps past the return to the error path, with id still holding the id of the first
    // view not found.
    missingId: {
      id = R.id.refresh_tv;
      TextView refreshTv = ViewBindings.findChildViewById(rootView, id);
      if (refreshTv == null) {
        break missingId;
      }

      // The slot's type is not checked here; the item bind casts it to LinearLayout and throws
      // ClassCastException if it is anything else.
      id = R.id.similar1;
      View similar1 = ViewBindings.findChildViewById(rootView, id);
      if (similar1 == null) {
        break missingId;
      }
      // The nested bind runs at once, before the later ids are checked; if similar_group is
      // missing, the item bindings already made are dropped and the error names similar_group.
      BookDetailSimilarItemLayoutBinding binding_similar1 = BookDetailSimilarItemLayoutBinding.bind(similar1);

      id = R.id.similar2;
      View similar2 = ViewBindings.findChildViewById(rootView, id);
      if (similar2 == null) {
        break missingId;
      }
      BookDetailSimilarItemLayoutBinding binding_similar2 = BookDetailSimilarItemLayoutBinding.bind(similar2);

      id = R.id.similar3;
      View similar3 = ViewBindings.findChildViewById(rootView, id);
      if (similar3 == null) {
        break missingId;
      }
      BookDetailSimilarItemLayoutBinding binding_similar3 = BookDetailSimilarItemLayoutBinding.bind(similar3);

      id = R.id.similar4;
      View similar4 = ViewBindings.findChildViewById(rootView, id);
      if (similar4 == null) {
        break missingId;
      }
      BookDetailSimilarItemLayoutBinding binding_similar4 = BookDetailSimilarItemLayoutBinding.bind(similar4);

      id = R.id.similar_group;
      View similarGroup = ViewBindings.findChildViewById(rootView, id);
      if (similarGroup == null) {
        break missingId;
      }

      id = R.id.similar_title;
      TextView similarTitle = ViewBindings.findChildViewById(rootView, id);
      if (similarTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new BookDetailSimilarGroupLayoutBinding((LinearLayout) rootView, refreshTv,
          binding_similar1, binding_similar2, binding_similar3, binding_similar4, similarGroup,
          similarTitle);
    }
    // getResourceName gives the full package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Example: if refresh_tv is absent, id stays R.id.refresh_tv and the message ends with that
    // id's full resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
