/*
 * Binds R.layout.activity_main, a LinearLayout holding a bottom_tab view and four tab views. bind
 * looks up each id in turn. For each of the four tabs it wraps the found view in a
 * MainTabItemLayoutBinding before moving to the next id, so the fields expose each tab through its
 * own binding. The first missing id ends binding with a NullPointerException naming it.
 */
package reader.changdu.com.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import reader.changdu.com.reader.R;

/**
 * Holds the views of R.layout.activity_main. Every field is non-null once bind returns.
 */
public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View bottomTab;

  /**
   * Each of the four tab fields wraps one included tab view in a nested binding rather than
   * holding the view itself.
   */
  @NonNull
  public final MainTabItemLayoutBinding shelfTab;

  @NonNull
  public final MainTabItemLayoutBinding storeTab;

  @NonNull
  public final MainTabItemLayoutBinding userTab;

  @NonNull
  public final MainTabItemLayoutBinding welfareTab;

  private ActivityMainBinding(@NonNull LinearLayout rootView, @NonNull View bottomTab,
      @NonNull MainTabItemLayoutBinding shelfTab, @NonNull MainTabItemLayoutBinding storeTab,
      @NonNull MainTabItemLayoutBinding userTab, @NonNull MainTabItemLayoutBinding welfareTab) {
    this.rootView = rootView;
    this.bottomTab = bottomTab;
    this.shelfTab = shelfTab;
    this.storeTab = storeTab;
    this.userTab = userTab;
    this.welfareTab = welfareTab;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, LayoutInflater has nothing to generate layout parameters from, so the root's
   * layout_ attributes are dropped.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    missingId: {
      id = R.id.bottom_tab;
      View bottomTab = ViewBindings.findChildViewById(rootView, id);
      if (bottomTab == null) {
        break missingId;
      }

      id = R.id.shelf_tab;
      View shelfTab = ViewBindings.findChildViewById(rootView, id);
      if (shelfTab == null) {
        break missingId;
      }
      // The nested binding is built as soon as the shelf view is found. Any exception from it
      // leaves the store, user and welfare tabs unchecked.
      MainTabItemLayoutBinding binding_shelfTab = MainTabItemLayoutBinding.bind(shelfTab);

      id = R.id.store_tab;
      View storeTab = ViewBindings.findChildViewById(rootView, id);
      if (storeTab == null) {
        break missingId;
      }
      MainTabItemLayoutBinding binding_storeTab = MainTabItemLayoutBinding.bind(storeTab);

      id = R.id.user_tab;
      View userTab = ViewBindings.findChildViewById(rootView, id);
      if (userTab == null) {
        break missingId;
      }
      MainTabItemLayoutBinding binding_userTab = MainTabItemLayoutBinding.bind(userTab);

      id = R.id.welfare_tab;
      View welfareTab = ViewBindings.findChildViewById(rootView, id);
      if (welfareTab == null) {
        break missingId;
      }
      MainTabItemLayoutBinding binding_welfareTab = MainTabItemLayoutBinding.bind(welfareTab);

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new ActivityMainBinding((LinearLayout) rootView, bottomTab, binding_shelfTab,
          binding_storeTab, binding_userTab, binding_welfareTab);
    }
    // id names the view whose lookup returned null, for example R.id.user_tab when bottom_tab,
    // shelf_tab and store_tab were found but user_tab was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
