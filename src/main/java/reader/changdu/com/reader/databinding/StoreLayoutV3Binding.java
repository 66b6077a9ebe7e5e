/*
 * Binds the newer store screen layout: a ViewStub for a last-read panel, a ViewPager2, a
 * TabPagerLayout and an included search bar. inflate defers to bind, which checks last_read_stub,
 * pager, store_tab and to_search in that order. bind wraps the to_search view in a
 * StoreToSearchLayoutBinding. The first missing id becomes a NullPointerException naming the
 * resource, and a root or included root of the wrong type throws ClassCastException.
 */
package reader.changdu.com.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.tormelin.reader.tab.TabPagerLayout;

import reader.changdu.com.reader.R;

/**
 * Holds the views of R.layout.store_layout_v3. Every field is non-null once bind returns.
 */
public final class StoreLayoutV3Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds the ViewStub as found at bind time. Inflating a ViewStub replaces it in the hierarchy
   * with its layout, so this field keeps referring to the stub, not to the inflated content.
   */
  @NonNull
  public final ViewStub lastReadStub;

  @NonNull
  public final ViewPager2 pager;

  @NonNull
  public final TabPagerLayout storeTab;

  /**
   * Nested binding built from the view under R.id.to_search.
   */
  @NonNull
  public final StoreToSearchLayoutBinding toSearch;

  private StoreLayoutV3Binding(@NonNull LinearLayout rootView, @NonNull ViewStub lastReadStub,
      @NonNull ViewPager2 pager, @NonNull TabPagerLayout storeTab,
      @NonNull StoreToSearchLayoutBinding toSearch) {
    this.rootView = rootView;
    this.lastReadStub = lastReadStub;
    this.pager = pager;
    this.storeTab = storeTab;
    this.toSearch = toSearch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoreLayoutV3Binding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoreLayoutV3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Uses the parent only to build layout params; the attach step below needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.store_layout_v3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoreLayoutV3Binding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    missingId: {
      id = R.id.last_read_stub;
      // Checked first, so a layout lacking both this stub and the pager reports last_read_stub.
      ViewStub lastReadStub = ViewBindings.findChildViewById(rootView, id);
      if (lastReadStub == null) {
        break missingId;
      }

      id = R.id.pager;
      // Typed as ViewPager2 here, while StoreLayoutBinding reads the same pager id as a
      // NoScrollViewPager.
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.store_tab;
      TabPagerLayout storeTab = ViewBindings.findChildViewById(rootView, id);
      if (storeTab == null) {
        break missingId;
      }

      id = R.id.to_search;
      // The included layout's root is taken as a plain View and typed by the nested bind.
      View toSearch = ViewBindings.findChildViewById(rootView, id);
      if (toSearch == null) {
        break missingId;
      }
      // The nested bind casts to LinearLayout, so a different included root type throws
      // ClassCastException here.
      StoreToSearchLayoutBinding binding_toSearch = StoreToSearchLayoutBinding.bind(toSearch);

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new StoreLayoutV3Binding((LinearLayout) rootView, lastReadStub, pager, storeTab,
          binding_toSearch);
    }
    // The id left by the failed lookup is resolved to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
