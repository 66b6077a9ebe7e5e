/*
 * Builds the bookstore screen from three parts: a tab pager, a search bar that opens a search
 * screen, and a last-read card that can appear over the store. The tabs are built from the
 * channels of the store response, which arrives through the view model observer. The card is
 * filled from the first book record a database query returns, and only when teen mode is off and
 * the user's default page is 2. While the card is up the suspension view is hidden, until a
 * delayed task or the close button hides the card and shows the suspension again. That task is
 * posted on a shared application handler and removed on pause and destroy.
 */
package com.tormelin.reader.fragment;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.tormelin.analytics.RefreshCallback;
import com.tormelin.analytics.TrackConstants;
import com.tormelin.beandata.bookstore.Response140;
import com.tormelin.beandata.response.Response_12041;
import com.tormelin.beandata.user.UserInfoData;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.common.ResponseCache;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.db.entry.BookRecord;
import com.tormelin.commonlib.db.execute.DbExecutor;
import com.tormelin.commonlib.db.execute.QueryCallback;
import com.tormelin.commonlib.user.UserManager;
import com.tormelin.commonlib.utils.AppPrefs;
import com.tormelin.commonlib.utils.ClickUtils;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.commonlib.view.ViewUtils;
import com.tormelin.reader.ApplicationReader;
import com.tormelin.reader.activity.FragmentWrapperActivity;
import com.tormelin.reader.activity.TeenModeTipActivity;
import com.tormelin.reader.base.BaseFragment;
import com.tormelin.reader.suspension.SuspensionManager;
import com.tormelin.reader.tab.StoreTabItemHolder;
import com.tormelin.reader.tab.TabFragmentAdapter;
import com.tormelin.reader.tab.TabFragmentParam;
import com.tormelin.reader.tab.TabItemBuilder;
import com.tormelin.reader.tab.TabPagerLayout;
import com.tormelin.reader.viewmodel.StoreViewModel;
import com.gyf.immersionbar.ImmersionBar;
import com.jr.cdxs.ereader.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import imageloader.ImageLoader;
import reader.changdu.com.reader.databinding.StoreLayoutV3Binding;
import reader.changdu.com.reader.databinding.StoreReadLastLayoutBinding;
import reading.ReadTarget;

public class StoreFragmentV3 extends BaseFragment<StoreLayoutV3Binding> implements View.OnClickListener, RefreshCallback {

    /**
     * Set once onResume starts the teen-mode tip, or from outside through setPopTeenMode. While it
     * is true, the tip is not started again.
     */
    private boolean hasPopTeenMode = false;

    /**
     * Starts true so the first qualifying onResume may show the tip. It is cleared when the tip
     * starts and set again only through setNewUserData.
     */
    private boolean hasNewUserData = true;

    /**
     * Created in initView and set to null in onDestroyView. onResume reads it directly, so it must
     * exist before onResume runs.
     */
    private TabFragmentAdapter pagerAdapter;

    View searchBar;

    /**
     * Stays null until the view stub is inflated in showLastReadCard. Once it is non-null, later
     * refreshes neither query nor inflate again.
     */
    StoreReadLastLayoutBinding lastReadLayout;
    /**
     * Set from the query result before the field checks, so it can hold a record whose card was
     * never shown. onLastReadClick opens the reader from it.
     */
    private BookRecord lastReadRecord;

    @Override
    protected int getLayoutId() {
        return R.layout.store_layout_v3;
    }



    @Override
    protected void initView() {
        UserInfoData userInfoData = UserManager.getInstance().getUserInfo();
        // A missing user info counts as teen mode off, so the tab strip stays visible.
        if (null != userInfoData && userInfoData.isEnableTeenMode()) {
            binding.storeTab.setVisibility(View.GONE);
        } else {
            binding.storeTab.setVisibility(View.VISIBLE);
        }
        binding.storeTab.setOnScrollListener(new TabPagerLayout.OnScrollListener() {
            @Override
            public void onScrollStateChanged(int newState) {

            }
        });

        searchBar = binding.toSearch.getRoot();
        ViewUtils.setBackground(searchBar.findViewById(R.id.search_bg), DrawableUtils.createRoundDrawable(searchBar.getContext(), Color.parseColor("#f1f1f1"), DimenUtils.dp(5)));

        pagerAdapter = new TabFragmentAdapter(this, binding.pager);
        // Swiping is disabled, so pages change only through the tab strip.
        binding.pager.setUserInputEnabled(false);
        searchBar.setOnClickListener(this);
        // Each emission rebuilds the whole tab list from scratch. Every tab gets a bundle carrying
        // its channel and the response's scheme id.
        getViewModel(StoreViewModel.class).bookstoreData.observe(getViewLifecycleOwner(), new Observer<Response140>() {
            @Override
            public void onChanged(Response140 response140) {
                List<TabFragmentParam> list = new ArrayList<>();
                // A null channel list yields an empty tab list. onResume then reloads the store
                // because the adapter has no items.
                if (null != response140.channels) {
                    for (Response140.ChannelDto channelDto : response140.channels) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable(StoreTabBaseFragment.KEY_CHANNEL, channelDto);
                        bundle.putInt(StoreTabBaseFragment.KEY_SCHEME_ID, response140.schemeId);
                        // Types 1 and 4 share the normal page, 2 gets the classify page and 3 the
                        // rank page. Any other type is skipped and gets no tab.
                        switch (channelDto.channelType) {
                            case 1:
                            case 4:
                                list.add(TabItemBuilder.create().setFragment(StoreNormalFragment.class)
                                        .setTitle(channelDto.title).setHolder(new StoreTabItemHolder(binding.storeTab)).setBundle(bundle)
                                        .build()
                                );
                                break;
                            case 2://分类页
                                list.add(TabItemBuilder.create().setFragment(StoreClassifyFragment.class)
                                        .setTitle(channelDto.title).setHolder(new StoreTabItemHolder(binding.storeTab)).setBundle(bundle)
                                        .build()
                                );
                                break;
                            case 3://排行榜
                                list.add(TabItemBuilder.create().setFragment(StoreRankFragment.class)
                                        .setTitle(channelDto.title).setHolder(new StoreTabItemHolder(binding.storeTab)).setBundle(bundle)
                                        .build()
                                );
                                break;
                        }
                    }
                }
                // The list is passed in even when empty, and the strip is bound to the pager again
                // after every update.
                pagerAdapter.setData(0, list);
                binding.storeTab.setupWithPager(binding.pager);
            }
        });
        // The observer is registered first, so the result of this load reaches it.
        getViewModel(StoreViewModel.class).loadBookstore();
    }

    @Override
    public boolean shouldShowTitle() {
        return false;
    }

    @Override
    protected boolean isCacheEnabled() {
        return false;
    }

    public boolean hasPopTeenMode() {
        return hasPopTeenMode;
    }

    /**
     * True only after the card has been inflated and while it is visible. onPause and the hide
     * task both make it false.
     */
    public boolean isLastReadShowing() {
        return lastReadLayout != null && lastReadLayout.getRoot().getVisibility() == View.VISIBLE;
    }

    public void setNewUserData(boolean hasNewUserData) {
        this.hasNewUserData = hasNewUserData;
    }

    @Override
    public void setStatusBarDark() {
        ImmersionBar.with(this).titleBar(R.id.my_top).statusBarDarkFont(true).init();
    }

    public void setPopTeenMode(boolean hasPopTeenMode) {
        this.hasPopTeenMode = hasPopTeenMode;
    }

    @Override
    public String getPageId() {
        return "10001";
    }

    @Override
    public CharSequence getTitle() {
        return TrackConstants.PageTitles.BOOK_STORE;
    }

    @Override
    public int getFragmentType() {
        return 6;
    }

    @Override
    public long getTrackPositionBase() {
        return 30000000L;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void showSuspension() {
        // Keeps the suspension hidden while the card is visible; otherwise makes it visible.
        if (lastReadLayout == null || lastReadLayout.getRoot().getVisibility() != View.VISIBLE)
            SuspensionManager.getInstance().setVisible(true);
    }

    /** The last-read card is up, and the suspension stays hidden while it is. */
    public boolean isSuspensionHidden() {
        return lastReadLayout != null && lastReadLayout.getRoot().getVisibility() == View.VISIBLE;
    }

    public void refreshLastRead(boolean lazyLoaded) {
        UserInfoData userInfoData = UserManager.getInstance().getUserInfo();
        // Needs user info present with teen mode off; otherwise nothing is loaded and an existing
        // card keeps its state.
        if (null != userInfoData && !userInfoData.isEnableTeenMode()) {
            loadLastReadRecord();
        }
    }

    private void loadLastReadRecord() {
        UserInfoData userInfoData = UserManager.getInstance().getUserInfo();
        // Only users whose default page is 2 get the card.
        if (null != userInfoData && userInfoData.getDefaultPage() == 2) {
            // Only the first call queries. Once the card exists, a later call just hides it. For
            // example, a second refresh after the card was shown sets it to GONE and does not show
            // it again.
            if (lastReadLayout == null) {
                DbExecutor.getInstance().query(new QueryCallback<List<BookRecord>>() {
                    @Override
                    public void onComplete(List<BookRecord> resultData) {
                        // Uses only the first record returned. A null or empty result shows
                        // nothing.
                        if (resultData != null && !resultData.isEmpty()) {
                            BookRecord readRecord = resultData.get(0);
                            lastReadRecord = readRecord;
                            String chapterName = readRecord.chapterName;
                            String coverUrl = readRecord.coverUrl;
                            String bookName = readRecord.bookName;
                            String bookId = readRecord.bookId;
                            // Every text field must be non-empty and the book file must exist on
                            // disk. If any check fails there is no card, but lastReadRecord is
                            // already set.
                            if (!TextUtils.isEmpty(chapterName)
                                    && !TextUtils.isEmpty(coverUrl)
                                    && !TextUtils.isEmpty(bookName)
                                    && !TextUtils.isEmpty(bookId)
                                    && !TextUtils.isEmpty(readRecord.filePath)
                                    && new File(readRecord.filePath).exists()) {
                                showLastReadIfNeeded(coverUrl, bookName, chapterName, bookId);
                            }
                        }
                    }
                });
            } else {
                lastReadLayout.getRoot().setVisibility(View.GONE);
            }
        }
    }

    private void showLastReadIfNeeded(String coverUrl, String bookName, String chapterName, String bookId) {
        // A view stub can be inflated only once, so a second callback must not reach the inflate
        // call.
        if (lastReadLayout == null)
            showLastReadCard(coverUrl, bookName, chapterName, bookId);
    }

    private void showLastReadCard(String bookCoverUrl, String bookName, String chapterNameToShow, String bookId) {
        // The callback can arrive after the view is gone, so it stops when the binding is null or
        // the page is destroyed.
        if (binding == null || isPageDestroyed()) {
            return;
        }
        View view = binding.lastReadStub.inflate();
        // The whole card is clickable and resumes reading. The close button below has its own
        // listener.
        view.setOnClickListener(this::onLastReadClick);
        lastReadLayout = StoreReadLastLayoutBinding.bind(view);
        GradientDrawable toReadDrawable = DrawableUtils.createRoundDrawable(getContext(), Color.parseColor("#fc5959"), DimenUtils.dp(12));
        ViewUtils.setBackground(lastReadLayout.toRead, toReadDrawable);
        GradientDrawable lastReadDrawable = DrawableUtils.createRoundDrawable(getContext(), Color.parseColor("#f7514f4f"), DimenUtils.dp(12));
        ViewUtils.setBackground(lastReadLayout.bg, lastReadDrawable);
        lastReadLayout.bookCover.loadCover(bookCoverUrl);
        lastReadLayout.bookName.setText(bookName);
        // Whitespace-only chapter names passed the empty check, and they show as blank after
        // trimming.
        lastReadLayout.chapterName.setText(chapterNameToShow.trim());
        SuspensionManager.getInstance().setVisible(false);
        // The wait is in seconds. 0 means unset and is replaced by 20 in the cached response, so
        // the card hides after 1000 * 20 = 20000 ms. A negative value posts no auto-hide, but the
        // close listener below is still attached.
        Response_12041 response = ResponseCache.getInstance().getResponse();
        // Without the shared handler no auto-hide is posted, and only the close button hides the
        // card.
        if (ApplicationReader.initHandler != null) {
            if (response.bookstorewintime == 0) {
                response.bookstorewintime = 20; // 未设置时默认 20 秒
            }
            if (response.bookstorewintime >= 0) {
                ApplicationReader.initHandler.postDelayed(hideLastReadTask, 1000L * response.bookstorewintime);
            }
        }
        lastReadLayout.close.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Runs the hide task at once, then cancels the pending post so it does not run a
                // second time later.
                if (hideLastReadTask != null) {
                    hideLastReadTask.run();
                }
                if (ApplicationReader.initHandler != null) {
                    ApplicationReader.initHandler.removeCallbacks(hideLastReadTask);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @SensorsDataInstrumented
    private void onLastReadClick(View view) {
        // Repeat clicks on the same view within 1000 ms are dropped, though they are still
        // reported to tracking.
        if (!ClickUtils.isClickAllowed(view.hashCode(), 1000)) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        if (lastReadRecord != null) {
            // Reopens the text viewer at the saved file, chapter, index, chapter id and offset,
            // with autoPlay turned on.
            ReadTarget readTarget
                    = new ReadTarget(lastReadRecord.filePath, lastReadRecord.chapterName, lastReadRecord.chapterIndex, null, false, lastReadRecord.bookId, lastReadRecord.chapterId, lastReadRecord.offset);
            readTarget.autoPlay = true;
            TextViewerActivity.openTextViewer(getActivity(), readTarget, false);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Used by the delayed post and by the close button. It hides the card if it was inflated, and
     * it shows the suspension in either case.
     */
    Runnable hideLastReadTask = new Runnable() {
        @Override
        public void run() {
            if (lastReadLayout != null) {
                lastReadLayout.getRoot().setVisibility(View.GONE);
            }
            SuspensionManager.getInstance().setVisible(true);
        }
    };

    @Override
    public void onRefresh() {
        try {
            // Forwards the refresh to the currently selected page if it implements
            // RefreshCallback. Any exception is logged and swallowed.
            Fragment fragment = pagerAdapter.getFragment(binding.pager.getCurrentItem());
            if (fragment instanceof RefreshCallback) {
                ((RefreshCallback) fragment).onRefresh();
            }
        } catch (Exception e) {
            LogUtils.logError(e);
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        // Only the search view opens the search screen, with track position 30000000 + 70000 =
        // 30070000. Every click is tracked.
        if (view.getId() == R.id.to_search) {
            long trackPositionBase = getTrackPositionBase() + 70000;
            Bundle bundle = new Bundle();
            bundle.putLong("TrackPosition", trackPositionBase);
            FragmentWrapperActivity.startWithBundle(getActivity(), SearchFragment.class, bundle);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onDestroy() {
        // Cancels a pending hide so the shared handler does not run it after the fragment is
        // destroyed.
        if (ApplicationReader.initHandler != null) {
            ApplicationReader.initHandler.removeCallbacks(hideLastReadTask);
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Clears and destroys the page fragments before nulling the adapter; initView creates a
        // new one for the next view.
        if (pagerAdapter != null) {
            pagerAdapter.clearFragments();
            pagerAdapter.destroy();
            pagerAdapter = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // Cancels the auto-hide and hides the card without showing the suspension again. The card
        // stays inflated, so a later loadLastReadRecord keeps it hidden.
        if (ApplicationReader.initHandler != null) {
            ApplicationReader.initHandler.removeCallbacks(hideLastReadTask);
        }
        if (lastReadLayout != null && lastReadLayout.getRoot().getVisibility() != View.GONE) {
            lastReadLayout.getRoot().setVisibility(View.GONE);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        UserInfoData userInfoData = UserManager.getInstance().getUserInfo();
        // The tip needs all four conditions: new user data, no earlier tip, user info present, and
        // needPopTeenMode true.
        if (hasNewUserData && !hasPopTeenMode && userInfoData != null &&
                userInfoData.needPopTeenMode()) {
            hasPopTeenMode = true;
            hasNewUserData = false;
            TeenModeTipActivity.start(getActivity());
        }
        ImmersionBar.with(this).titleBar(R.id.my_top).statusBarDarkFont(true).init();
        int showStoreIndex = AppPrefs.getInstance().getShowStoreIndex();
        // The saved index is used only once, and only when it is in range. For example, index 1
        // with three tabs selects tab 1 and resets the pref to -1. Index 5 with three tabs is left
        // saved for a later resume.
        if (showStoreIndex >= 0 && showStoreIndex < pagerAdapter.getItemCount()) {
            AppPrefs.getInstance().setShowStoreIndex(-1);
            binding.storeTab.selectTab(showStoreIndex);
        }
        // Reloads the store when the page is initialized but still has no tabs, for example after
        // an empty channel list.
        if (initialized && pagerAdapter.getItemCount() == 0) {
            getViewModel(StoreViewModel.class).loadBookstore();
        }
    }
}
