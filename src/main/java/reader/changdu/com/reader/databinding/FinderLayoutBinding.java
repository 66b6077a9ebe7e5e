/*
 * Binds the finder screen's layout to its top bar, pager and tab strip. inflate builds the tree
 * from finder_layout and bind looks up the three child views. bind stops with a
 * NullPointerException naming the first one it cannot find.
 */
package reader.changdu.com.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import reader.changdu.com.reader.R;

public final class FinderLayoutBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final LinearLayout myTop;

  public final ViewPager pager;

  public final TabLayout storeTab;

  private FinderLayoutBinding(LinearLayout rootView, LinearLayout myTop, ViewPager pager,
      TabLayout storeTab) {
    this.rootView = rootView;
    this.myTop = myTop;
    this.pager = pager;
    this.storeTab = storeTab;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static FinderLayoutBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FinderLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
      // Added to parent by hand so the returned view is always the layout root; parent must be
      // non-null when attachToParent is true.
      View view = inflater.inflate(R.layout.finder_layout, parent, false);
      if (attachToParent) {
          parent.addView(view);
      }
      return bind(view);
  }

  /**
   * Lookups run in the order myTop, pager, storeTab, and missingId is set before each one so a
   * break reports that child.
   */
  public static FinderLayoutBinding bind(View rootView) {
    int id;
    String missingId;
    missingId: {
      id = R.id.my_top;
      missingId = "myTop";
      LinearLayout myTop = rootView.findViewById(id);
      if (myTop == null) {
        break missingId;
      }

      id = R.id.pager;
      missingId = "pager";
      ViewPager pager = rootView.findViewById(id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.store_tab;
      missingId = "storeTab";
      TabLayout storeTab = rootView.findViewById(id);
      if (storeTab == null) {
        break missingId;
      }

      // The root must be a LinearLayout or the cast throws ClassCastException.
      return new FinderLayoutBinding((LinearLayout) rootView, myTop, pager, storeTab);
    }
    // Reached only when a lookup found nothing, for example "Missing required view with ID:
    // storeTab".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
