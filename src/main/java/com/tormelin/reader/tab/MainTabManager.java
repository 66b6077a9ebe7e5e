/*
 * Runs the main screen's four bottom tabs: it sets each tab's title, icon and click-tracking tag,
 * then swaps the fragment shown in the container when a tab is clicked. Each tab fragment is
 * fetched lazily, first from FragmentCache, then by tag from the FragmentManager (which covers
 * fragments the system restored), and otherwise by a fresh FragmentFactory instantiation.
 * switchToTab adds or shows the target at RESUMED and hides the other visible BaseFragments at
 * STARTED, all in one transaction. The click listener then reports the selection through a posted
 * callback. release nulls fragmentManager, which switchToTab uses unchecked, so it belongs at the
 * end of use.
 */
package com.tormelin.reader.tab;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import com.fenberen.pay.base.R;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.utils.ClickUtils;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.reader.base.BaseFragment;
import com.tormelin.reader.fragment.MyFragment;
import com.tormelin.reader.fragment.ShelfFragment;
import com.tormelin.reader.fragment.StoreFragmentV3;
import com.tormelin.reader.fragment.WelfareFragmentImpl;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import reader.changdu.com.reader.databinding.ActivityMainBinding;

public class MainTabManager {

    /**
     * The constructor fills this array in TabIndex order, and clickTab and the red-point setters
     * index into it directly.
     */
    private View[] tabViews = new View[4];

    public interface TabIndex {
        int TAB_SHELF = 0;
        int TAB_STORE = 1;
        int TAB_WELFARE = 2;
        int TAB_USER = 3;
    }

    /**
     * A fragment is added under one of these tags so that the getters can find it again with
     * findFragmentByTag after the activity is recreated.
     */
    interface FragmentTags {
        String SHELF_TAG = "shelf_tag";
        String STORE_TAG = "store_tag";
        String WELFARE_TAG = "welfare_tag";
        String USER_TAG = "user_tag";
        String MAIN_FRAGMENT_TAG = "MainActivityFragmentTag";
    }

    /**
     * Holds the fragment instances once they are resolved. release clears all four, and the remove
     * methods null single fields so that the next getter looks the fragment up again.
     */
    public static class FragmentCache {
        public ShelfFragment shelfFragment;
        public StoreFragmentV3 storeFragment;
        public WelfareFragmentImpl welfareFragment;
        public MyFragment userFragment;

        public void clear() {
            shelfFragment = null;
            storeFragment = null;
            welfareFragment = null;
            userFragment = null;
        }
    }

    private FragmentActivity activity;
    private FragmentManager fragmentManager;
    private FragmentCache fragmentCache;
    /**
     * The fragment last switched to; it lets a repeated switch to the same tab do nothing and is
     * handed to the tab listener.
     */
    private Fragment currentFragment;

    public MainTabManager(FragmentActivity activity, ActivityMainBinding viewBind) {
        this.activity = activity;
        this.fragmentManager = activity.getSupportFragmentManager();
        this.fragmentCache = new FragmentCache();

        // The same string is used for the visible title and the click-tracking position tag, and
        // the selector icons change look when the view's selected state changes in onClick.
        viewBind.shelfTab.tabTitle.setText(ResourceExtractor.getString2(R.string.book_shelf));
        viewBind.shelfTab.getRoot().setTag(R.id.style_click_track_position,ResourceExtractor.getString2(R.string.book_shelf));
        viewBind.shelfTab.icon.setImageResource(com.jr.cdxs.ereader.R.drawable.main_tab_shelf_selector);
        viewBind.storeTab.tabTitle.setText(ResourceExtractor.getString2(R.string.book_store));
        viewBind.storeTab.getRoot().setTag(R.id.style_click_track_position,ResourceExtractor.getString2(R.string.book_store));
        viewBind.storeTab.icon.setImageResource(com.jr.cdxs.ereader.R.drawable.main_tab_store_selector);
        viewBind.welfareTab.tabTitle.setText(ResourceExtractor.getString2(R.string.welfare_center));
        viewBind.welfareTab.getRoot().setTag(R.id.style_click_track_position,ResourceExtractor.getString2(R.string.welfare_center));
        viewBind.welfareTab.icon.setImageResource(com.jr.cdxs.ereader.R.drawable.main_tab_find_selector);
        viewBind.userTab.tabTitle.setText(ResourceExtractor.getString2(R.string.my_title));
        viewBind.userTab.getRoot().setTag(R.id.style_click_track_position,ResourceExtractor.getString2(R.string.my_title));
        viewBind.userTab.icon.setImageResource(com.jr.cdxs.ereader.R.drawable.main_tab_my_selector);

        // This assignment order fixes the index mapping, so it must stay in step with TabIndex.
        tabViews[0] = viewBind.shelfTab.getRoot();
        tabViews[1] = viewBind.storeTab.getRoot();
        tabViews[2] = viewBind.welfareTab.getRoot();
        tabViews[3] = viewBind.userTab.getRoot();

        // All tabs share one listener, which tells them apart by view id inside switchToTab.
        for (View view : tabViews) {
            view.setOnClickListener(tabClickListener);
        }
    }

    /**
     * Resolves in three steps: cache hit, restored fragment by tag, new instance. A failed
     * instantiation is logged and returns null, which makes switchToTab return without changing
     * anything.
     */
    public Fragment getShelfFragment() {
        if (fragmentCache.shelfFragment != null) {
            return fragmentCache.shelfFragment;
        }
        try {
            Fragment fragment = fragmentManager.findFragmentByTag(FragmentTags.SHELF_TAG);
            // instanceof is also false for null, so a missing tag falls through to instantiation.
            if (fragment instanceof ShelfFragment) {
                return (fragmentCache.shelfFragment = (ShelfFragment) fragment);
            }
        } catch (Throwable ignore) {
        }
        try {
            // The new instance is not yet attached; switchToTab adds it later under the tag from
            // getFragmentTag.
            Fragment fragment = fragmentManager.getFragmentFactory().instantiate(
                    activity.getClassLoader(),
                    ShelfFragment.class.getName()
            );
            fragmentCache.shelfFragment = (ShelfFragment) fragment;
            return fragment;
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        return null;
    }

    public Fragment getStoreFragment() {
        if (fragmentCache.storeFragment != null) {
            return fragmentCache.storeFragment;
        }
        //判断fragment是否在FragmentManager中缓存
        try {
            Fragment fragment = fragmentManager.findFragmentByTag(FragmentTags.STORE_TAG);
            if (fragment instanceof StoreFragmentV3) {
                return (fragmentCache.storeFragment = (StoreFragmentV3) fragment);
            }
        } catch (Throwable ignore) {
        }
        //未缓存，实例化Fragment
        try {
            Fragment fragment = fragmentManager.getFragmentFactory().instantiate(
                    activity.getClassLoader(),
                    StoreFragmentV3.class.getName()
            );
            fragmentCache.storeFragment = (StoreFragmentV3) fragment;
            return fragment;
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        return null;
    }

    /**
     * Returns the first tab whose view is selected, and 0 (shelf) when none is, for example before
     * any tab has been clicked.
     */
    public int getSelectedIndex() {
        if (tabViews == null)
            return 0;
        for (int i = 0; i < tabViews.length; i++) {
            if (tabViews[i].isSelected())
                return i;
        }
        return 0;
    }

    /**
     * These tags must match the ones the getters search for, or a restored fragment would be
     * missed and a second instance created.
     */
    public String getFragmentTag(Fragment fragment) {
        if (fragment instanceof ShelfFragment) {
            return FragmentTags.SHELF_TAG;
        } else if (fragment instanceof StoreFragmentV3) {
            return FragmentTags.STORE_TAG;
        } else if (fragment instanceof WelfareFragmentImpl) {
            return FragmentTags.WELFARE_TAG;
        } else if (fragment instanceof MyFragment) {
            return FragmentTags.USER_TAG;
        } else {
            return FragmentTags.MAIN_FRAGMENT_TAG;
        }
    }

    public Fragment getUserFragment() {
        if (fragmentCache.userFragment != null) {
            return fragmentCache.userFragment;
        }
        //判断fragment是否在FragmentManager中缓存
        try {
            Fragment fragment = fragmentManager.findFragmentByTag(FragmentTags.USER_TAG);
            if (fragment instanceof MyFragment) {
                return (fragmentCache.userFragment = (MyFragment) fragment);
            }
        } catch (Throwable ignore) {
        }
        //未缓存，实例化Fragment
        try {
            Fragment fragment = fragmentManager.getFragmentFactory().instantiate(
                    activity.getClassLoader(),
                    MyFragment.class.getName()
            );
            fragmentCache.userFragment = (MyFragment) fragment;
            return fragment;
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        return null;
    }

    public Fragment getWelfareFragment() {
        if (fragmentCache.welfareFragment != null) {
            return fragmentCache.welfareFragment;
        }
        //判断fragment是否在FragmentManager中缓存
        try {
            Fragment fragment = fragmentManager.findFragmentByTag(FragmentTags.WELFARE_TAG);
            if (fragment instanceof WelfareFragmentImpl) {
                return (fragmentCache.welfareFragment = (WelfareFragmentImpl) fragment);
            }
        } catch (Throwable ignore) {
        }
        //未缓存，实例化Fragment
        try {
            Fragment fragment = fragmentManager.getFragmentFactory().instantiate(
                    activity.getClassLoader(),
                    WelfareFragmentImpl.class.getName()
            );
            fragmentCache.welfareFragment = (WelfareFragmentImpl) fragment;
            return fragment;
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        return null;
    }

    /**
     * Removes every BaseFragment, not only the tab fragments, in one transaction.
     * commitAllowingStateLoss lets this run even after state has been saved. Nulling
     * fragmentManager makes a second call do nothing.
     */
    public void release() {
        if (fragmentManager != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            List<Fragment> fragments = fragmentManager.getFragments();
            for (Fragment fragment : fragments) {
                if (fragment instanceof BaseFragment) {
                    transaction.remove(fragment);
                }
            }
            transaction.commitAllowingStateLoss();
            fragmentManager = null;
            if (fragmentCache != null) {
                fragmentCache.clear();
            }
        }
    }

    /**
     * The cache field is cleared first so that getWelfareFragment does not return the old
     * instance. The removal commit is asynchronous and takes effect when the manager runs its
     * pending transactions.
     */
    public void removeWelfareFragment() {
        if (fragmentCache != null) {
            fragmentCache.welfareFragment = null;
        }
        if (fragmentManager != null) {
            Fragment f = fragmentManager.findFragmentByTag(FragmentTags.WELFARE_TAG);
            if (f != null) {
                fragmentManager.beginTransaction().remove(f).commitAllowingStateLoss();
            }
        }
    }

    /**
     * Removes every StoreFragmentV3 instance, whether or not it carries the store tag. If
     * fragmentManager is already null after release, the resulting exception is caught and logged.
     */
    public void removeStoreFragment() {
        try {
            fragmentCache.storeFragment = null;
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            List<Fragment> existFragments = fragmentManager.getFragments();
            for (Fragment existFragment : existFragments) {
                if (existFragment instanceof StoreFragmentV3)
                    transaction.remove(existFragment);
            }
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    /**
     * Selects a tab from code. An out-of-range index, or a tab that is INVISIBLE or GONE, is
     * ignored. The TRUE marker tag tells the listener this was not a user click, and callOnClick
     * runs the listener synchronously.
     */
    public void clickTab(int tabIndex) {
        if (tabIndex < 0 || tabIndex > tabViews.length - 1)
            return;

        if (tabViews[tabIndex].getVisibility() != View.VISIBLE)
            return;

        View view = tabViews[tabIndex];
        view.setTag(R.id.style_form_data, Boolean.TRUE);
        view.callOnClick();
    }

    /**
     * Tabs whose layout has no red_point view are left unchanged.
     */
    public void setRedPointVisible(int targetIndex, boolean visible) {
        if (targetIndex < 0 || targetIndex > tabViews.length - 1)
            return;

        View redPoint = tabViews[targetIndex].findViewById(com.jr.cdxs.ereader.R.id.red_point);
        if (redPoint == null) {
            return;
        }
        redPoint.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Hides the badge first and shows it again only for a TextView with non-empty text; null or ""
     * leaves it GONE.
     */
    public void setRedPointText(int targetIndex, String text) {
        if (targetIndex < 0 || targetIndex > tabViews.length - 1)
            return;

        View textViewRoot = tabViews[targetIndex].findViewById(com.jr.cdxs.ereader.R.id.red_point_text);
        boolean textValid = !TextUtils.isEmpty(text);
        if (textViewRoot != null) {
            textViewRoot.setVisibility(View.GONE);
        }
        if (textViewRoot instanceof TextView) {
            textViewRoot.setVisibility(textValid ? View.VISIBLE : View.GONE);
            ((TextView) textViewRoot).setText(text);
        }
    }

    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // Anti shake
            if (!ClickUtils.canClick(v.getId(), 1000)) {
                v.setTag(R.id.style_form_data, null);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            Object tagObj = v.getTag(R.id.style_form_data);
            v.setTag(R.id.style_form_data, null);
            // True only when clickTab did not set the marker just before.
            boolean isUserClick = tagObj == null;

            // The fragment switch happens before the selection update, and the selected state
            // changes even if switchToTab returned early because of a null or unchanged fragment.
            switchToTab(v.getId());

            for (View view : tabViews) {
                view.setSelected(view == v);
            }
            // Posting delivers the callback after the current click handling finishes;
            // currentFragment is read when the runnable runs, and the listener may have been set
            // or replaced in the meantime.
            v.post(new Runnable() {
                @Override
                public void run() {
                    if (tabSelectedListener != null) {
                        tabSelectedListener.onTabSelected(currentFragment, isUserClick);
                    }
                }
            });
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    /**
     * An unknown view id leaves toFragment null, so the method returns without opening a
     * transaction.
     */
    public void switchToTab(int viewId) {
        Fragment toFragment = null;

        switch (viewId) {
            case com.jr.cdxs.ereader.R.id.shelf_tab:
                toFragment = getShelfFragment();
                break;
            case com.jr.cdxs.ereader.R.id.store_tab:
                toFragment = getStoreFragment();
                break;
            case com.jr.cdxs.ereader.R.id.user_tab:
                toFragment = getUserFragment();
                break;
            case com.jr.cdxs.ereader.R.id.welfare_tab:
                toFragment = getWelfareFragment();
                break;
        }

        if (toFragment == null) {
            return;
        }

        if (currentFragment == toFragment) {
            return;
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // isAdded decides between show and add. Adding with the tag from getFragmentTag is what
        // lets the getters find the fragment later by tag.
        boolean toFragmentAdded = toFragment.isAdded();

        try {
            if (toFragmentAdded) {
                transaction.show(toFragment).setMaxLifecycle(toFragment, Lifecycle.State.RESUMED);
            } else {
                String tag = getFragmentTag(toFragment);
                transaction.add(com.jr.cdxs.ereader.R.id.fragment_group, toFragment, tag).setMaxLifecycle(toFragment, Lifecycle.State.RESUMED);
            }
        } catch (Throwable ignore) {
        }

        currentFragment = toFragment;

        // Hide every other visible fragment so only one is shown
        try {
            // Example: switching from store to shelf caps the store fragment at STARTED and hides
            // it, while shelf is shown at RESUMED. Fragments that are not BaseFragment, or are
            // already hidden, are left alone.
            List<Fragment> allFragments = fragmentManager.getFragments();
            for (Fragment f : allFragments) {
                if (f instanceof BaseFragment && f != toFragment && !f.isHidden()) {
                    transaction.setMaxLifecycle(f, Lifecycle.State.STARTED).hide(f);
                }
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }

        try {
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            // A failed commit is rethrown unchecked instead of being swallowed like the earlier
            // steps.
            throw new RuntimeException(e);
        }
    }

    /**
     * Reads only the cache with no lookup, so it is null until getShelfFragment has resolved an
     * instance, and again after release.
     */
    public Fragment getCachedShelfFragment() {
        return fragmentCache.shelfFragment;
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    /**
     * False when no tab has been switched to yet, because instanceof on null is false.
     */
    public boolean isStoreFragmentShowing() {
        return currentFragment instanceof StoreFragmentV3;
    }

    public interface TabSelectedListener {
        void onTabSelected(Fragment fragment, boolean isUserClick);
    }

    /**
     * Holds a single listener that setPageChangeListener replaces; it is null-checked inside the
     * posted runnable.
     */
    private TabSelectedListener tabSelectedListener;

    public void setPageChangeListener(TabSelectedListener listener) {
        tabSelectedListener = listener;
    }
}
