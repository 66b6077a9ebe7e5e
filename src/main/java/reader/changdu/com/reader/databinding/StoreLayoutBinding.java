/*
 * Binds the store screen layout: a NoScrollViewPager, a sex_change ImageView, a MagicIndicator tab
 * strip and an included search bar. bind checks the four ids in a fixed order. For the included
 * to_search view it wraps the found view in a StoreToSearchLayoutBinding instead of keeping the
 * bare View. The first missing id is reported by name through a NullPointerException, and a wrong
 * root or included-root type surfaces as a ClassCastException.
 */
package reader.changdu.com.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.commonlib.view.NoScrollViewPager;
import net.lucode.hackware.magicindicator.MagicIndicator;

import reader.changdu.com.reader.R;

/**
 * Holds the views of R.layout.store_layout. Every field is non-null once bind returns.
 */
public final class StoreLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NoScrollViewPager pager;

  @NonNull
  public final ImageView sexChange;

  @NonNull
  public final MagicIndicator storeTab;

  /**
   * Nested binding for the included search layout; its getRoot is the view found under
   * R.id.to_search.
   */
  @NonNull
  public final StoreToSearchLayoutBinding toSearch;

  private StoreLayoutBinding(@NonNull LinearLayout rootView, @NonNull NoScrollViewPager pager,
      @NonNull ImageView sexChange, @NonNull MagicIndicator storeTab,
      @NonNull StoreToSearchLayoutBinding toSearch) {
    this.rootView = rootView;
    this.pager = pager;
    this.sexChange = sexChange;
    this.storeTab = storeTab;
    this.toSearch = toSearch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoreLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload that neither attaches nor passes a parent for layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoreLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is passed as false so the explicit addView below decides attachment. parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.store_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoreLayoutBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // The lookups run pager, sex_change, store_tab, to_search. Only the first missing one is
    // reported, even if several are absent.
    missingId: {
      id = R.id.pager;
      NoScrollViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.sex_change;
      ImageView sexChange = ViewBindings.findChildViewById(rootView, id);
      if (sexChange == null) {
        break missingId;
      }

      id = R.id.store_tab;
      MagicIndicator storeTab = ViewBindings.findChildViewById(rootView, id);
      if (storeTab == null) {
        break missingId;
      }

      id = R.id.to_search;
      // Fetched as a plain View because it is the root of an included layout; its concrete type is
      // checked by the nested bind.
      View toSearch = ViewBindings.findChildViewById(rootView, id);
      if (toSearch == null) {
        break missingId;
      }
      // StoreToSearchLayoutBinding.bind casts this view to LinearLayout. An included root of
      // another type throws ClassCastException here, before the outer binding exists.
      StoreToSearchLayoutBinding binding_toSearch = StoreToSearchLayoutBinding.bind(toSearch);

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new StoreLayoutBinding((LinearLayout) rootView, pager, sexChange, storeTab,
          binding_toSearch);
    }
    // Reached only through a break, with id set to the missing view's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
