/*
 * Binds the store_v3_s5 layout, a LinearLayout holding a pager and an indicator list, into a typed
 * holder. inflate creates the views and passes the root to bind, which looks up book_list and then
 * indicator. The first one missing makes bind throw a NullPointerException naming its resource, so
 * a built holder always carries both views.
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
import androidx.viewpager2.widget.ViewPager2;

import reader.changdu.com.reader.R;

/**
 * Holds the views of R.layout.store_v3_s5_layout. Every field is non-null once bind returns.
 */
public final class StoreV3S5LayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ViewPager2 bookList;

  @NonNull
  public final RecyclerView indicator;

  private StoreV3S5LayoutBinding(@NonNull LinearLayout rootView, @NonNull ViewPager2 bookList,
      @NonNull RecyclerView indicator) {
    this.rootView = rootView;
    this.bookList = bookList;
    this.indicator = indicator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoreV3S5LayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoreV3S5LayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching is done separately below so that
    // inflate returns the layout root rather than the parent.
    View root = inflater.inflate(R.layout.store_v3_s5_layout, parent, false);
    if (attachToParent) {
      // With attachToParent true the parent must be non-null, or this call throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoreV3S5LayoutBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    missingId: {
      id = R.id.book_list;
      ViewPager2 bookList = ViewBindings.findChildViewById(rootView, id);
      if (bookList == null) {
        break missingId;
      }

      // indicator is checked only after book_list is found, so when both are missing the error
      // names book_list.
      id = R.id.indicator;
      RecyclerView indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new StoreV3S5LayoutBinding((LinearLayout) rootView, bookList, indicator);
    }
    // id still holds the id whose lookup failed, which getResourceName turns into its full
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
