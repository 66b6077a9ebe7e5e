/*
 * Binds store_v3_h6_layout, which nests two copies of the h6 book1 layout and a RecyclerView under
 * a LinearLayout root. bind finds each included root by id and passes it to
 * StoreV3H6Book1LayoutBinding.bind, so book1 and book2 come back as full child bindings whose own
 * views are already checked. A missing view at either level ends in a NullPointerException naming
 * that view's id.
 */
package reader.changdu.com.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import reader.changdu.com.reader.R;

/**
 * Holds the views of R.layout.store_v3_h6_layout. Every field is non-null once bind returns.
 */
public final class StoreV3H6LayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Both fields hold bindings of the same class, one per included copy, and their inner fields
   * point at different views.
   */
  @NonNull
  public final StoreV3H6Book1LayoutBinding book1;

  @NonNull
  public final StoreV3H6Book1LayoutBinding book2;

  @NonNull
  public final RecyclerView bookList;

  private StoreV3H6LayoutBinding(@NonNull LinearLayout rootView,
      @NonNull StoreV3H6Book1LayoutBinding book1, @NonNull StoreV3H6Book1LayoutBinding book2,
      @NonNull RecyclerView bookList) {
    this.rootView = rootView;
    this.book1 = book1;
    this.book2 = book2;
    this.bookList = bookList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoreV3H6LayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoreV3H6LayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.store_v3_h6_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoreV3H6LayoutBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    missingId: {
      id = R.id.book1;
      View book1 = ViewBindings.findChildViewById(rootView, id);
      if (book1 == null) {
        break missingId;
      }
      // The nested bind runs before book2 is looked up. A missing view inside book1 is therefore
      // reported, by its inner id, ahead of a missing book2.
      StoreV3H6Book1LayoutBinding binding_book1 = StoreV3H6Book1LayoutBinding.bind(book1);

      id = R.id.book2;
      View book2 = ViewBindings.findChildViewById(rootView, id);
      if (book2 == null) {
        break missingId;
      }
      StoreV3H6Book1LayoutBinding binding_book2 = StoreV3H6Book1LayoutBinding.bind(book2);

      // book_list is searched last, and only after both nested bindings have succeeded.
      id = R.id.book_list;
      RecyclerView bookList = ViewBindings.findChildViewById(rootView, id);
      if (bookList == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new StoreV3H6LayoutBinding((LinearLayout) rootView, binding_book1, binding_book2, bookList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
