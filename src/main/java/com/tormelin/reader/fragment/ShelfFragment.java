/*
 * Drives the bookshelf screen: a three-column grid of saved books, a promo area above it, a top
 * menu and entry points for sign-in, credit, language, messages, search and history. initView
 * builds the adapter, layout and decorations, then subscribes to BookShelfViewModel, UserViewModel
 * and MainViewModel LiveData so each response redraws only its own part of the view. onResume
 * reloads the shelf and promo data, and the observers push the results into BookShelfAdapter. A
 * process-wide ShelfDataStore observer switches between the list and the empty view. Clicks either
 * open other screens or try server-provided actions through handleAction before falling back to
 * built-in screens.
 */
package com.tormelin.reader.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.advertise.app.AdColdTimer;
import com.tormelin.analytics.AnalyticsReporter;
import com.tormelin.analytics.TrackConstants;
import com.tormelin.beandata.response.Response_12041;
import com.tormelin.beandata.shelf.BookShelfData;
import com.tormelin.beandata.shelf.Response_9071;
import com.tormelin.beandata.shelf.ShelfDataWrapper;
import com.tormelin.beandata.sign.Response_6001;
import com.tormelin.beandata.sign.Response_6002;
import com.tormelin.beandata.user.UserInfoData;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.common.ResponseCache;
import com.tormelin.commonlib.common.ActivityUtils;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.Toaster;
import com.tormelin.commonlib.db.entry.BookRecord;
import com.tormelin.commonlib.db.entry.TalkEntry;
import com.tormelin.commonlib.db.execute.DbExecutor;
import com.tormelin.commonlib.user.UserManager;
import com.tormelin.commonlib.utils.AppPrefs;
import com.tormelin.commonlib.utils.ClickUtils;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.commonlib.view.SpanUtils;
import com.tormelin.commonlib.view.ViewUtils;
import com.tormelin.reader.activity.BookDetail2Activity;
import com.tormelin.reader.activity.ChangeLanguageActivity;
import com.tormelin.reader.activity.FragmentWrapperActivity;
import com.tormelin.reader.activity.MainActivity;
import com.tormelin.reader.activity.MessageListActivity;
import com.tormelin.reader.activity.ReadHistoryActivity;
import com.tormelin.reader.activity.ShelfChangeActivity;
import com.tormelin.reader.adapter.BookShelfAdapter;
import com.tormelin.reader.base.BaseFragment;
import com.tormelin.reader.common.AppLinkHandler;
import com.tormelin.reader.pop.WeekSignPopup;
import com.tormelin.reader.shelf.ShelfAdHelper;
import com.tormelin.reader.shelf.ShelfAdViewHolder;
import com.tormelin.reader.shelf.ShelfDataStore;
import com.tormelin.reader.shelf.ShelfPage;
import com.tormelin.reader.suspension.SuspensionHelper;
import com.tormelin.reader.view.decoration.ShelfItemDecoration;
import com.tormelin.reader.viewmodel.ActionCallback;
import com.tormelin.reader.viewmodel.BookShelfViewModel;
import com.tormelin.reader.viewmodel.MainViewModel;
import com.tormelin.reader.viewmodel.UserViewModel;
import com.tormelin.shelf.ShelfBundleController;
import com.tormelin.ump.UmpEventListener;
import com.tormelin.ump.UmpHelper;
import com.gyf.immersionbar.ImmersionBar;
import com.jr.cdxs.ereader.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import reader.changdu.com.reader.databinding.ShelfLayoutBinding;
import reading.ReadTarget;

/**
 * Implements ShelfPage as well as the click listener, so the hosting activity can forward touch,
 * back-press, edit-mode and ad calls to it.
 */
public class ShelfFragment extends BaseFragment<ShelfLayoutBinding> implements View.OnClickListener, ShelfPage {

    /**
     * Guards the adapter removal and database delete that run inside the delete callback; that
     * block is the only place in this class that uses it.
     */
    private final Object lock = new Object();

    private BookShelfAdapter shelfAdapter;

    private ShelfAdViewHolder adViewHolder;
    private ShelfBundleController shelfBundleHelper;

    /**
     * Columns in the grid; the span lookup and the spacing decoration both read it, so full-width
     * rows and the left/middle/right padding follow any change here.
     */
    private int spanCount = 3;
    /**
     * Set in onCreate and again in onViewCreated; onResume reports the time elapsed since the
     * later of the two.
     */
    private long startTime = 0;

    private WeekSignPopup signDialog;

    @Override
    public long getBasePosition() {
        // Tracking positions in this screen are offsets from this base, for example openSearch
        // sends 20000000 + 10000 = 20010000.
        return 20000000L;
    }

    private void openSearch() {
        // The position goes to the search screen in the bundle under the TrackPosition key.
        final long position = getBasePosition() + 10000L;
        Bundle bundle = new Bundle();
        bundle.putLong("TrackPosition", position);
        FragmentWrapperActivity.startWithBundle(getActivity(), SearchFragment.class, bundle);
    }

    private UmpEventListener umpCallback;

    /**
     * Registers a listener only when UmpHelper says consent is still required; otherwise nothing
     * is registered and onDestroyView has nothing to remove.
     */
    private void requestUmpConsent() {
        UmpHelper umpHelper = UmpHelper.INSTANCE;
        if (!umpHelper.isConsentRequired()) {
            return;
        }

        // UmpHelper is a shared singleton, so the listener holds the fragment only weakly and does
        // not keep a destroyed fragment reachable.
        WeakReference<ShelfFragment> weakSelf = new WeakReference<>(this);

        umpCallback = new UmpEventListener() {
            @Override
            public void onEvent() {
                if (weakSelf.get() == null)
                    return;
                ShelfFragment self = weakSelf.get();
                // Stops if the fragment has been collected or its activity is finishing, so no
                // reload runs against a dead screen.
                if (self == null || ActivityUtils.isFinishing(self.requireActivity())) {
                    return;
                }
                // Reloads the shelf only while the fragment is resumed; a paused shelf picks up
                // fresh data later through onResume, which calls loadShelf itself.
                if (self.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                    self.getViewModel(BookShelfViewModel.class).loadShelf();
                }
            }
        };
        umpHelper.addEventListener(umpCallback);
    }

    private void toggleShelfMenu() {
        // Flips the visibility: visible holds the new state, so a menu that was hidden becomes
        // shown and animates, while a shown menu is hidden at once with no animation.
        boolean visible = binding.shelfMenu.getVisibility() != View.VISIBLE;
        binding.shelfMenu.setVisibility(visible ? View.VISIBLE : View.GONE);
        if(visible){
            // Scales from a point at 80% of the menu's measured width on its top edge; for a 200
            // px wide menu the pivot is at x = 160, y = 0.
            binding.shelfMenu.setPivotX(binding.shelfMenu.getMeasuredWidth() * 0.8f);
            binding.shelfMenu.setPivotY(0);
            float[] value={0f,1f};
            ObjectAnimator animX = ObjectAnimator.ofFloat(binding.shelfMenu, "scaleX", value);
            animX.setDuration(200);
            ObjectAnimator animY = ObjectAnimator.ofFloat(binding.shelfMenu, "scaleY", value);
            animY.setDuration(200);
            AnimatorSet set = new AnimatorSet();
            // Runs the X and Y scale from 0 to 1 together over 200 ms, so the menu grows out of
            // its pivot.
            set.play(animX).with(animY);
            set.start();
        }
    }

    private void setClickListeners() {
        // Routes all these views to onClick; views absent from the inflated layout return null and
        // are skipped without error.
        int[] ids = new int[]{R.id.manager_btn_black,
                R.id.cover_cv,
                R.id.to_search,
                R.id.shelf_creit,
                R.id.credit_group,
                R.id.language_group,
                R.id.shelf_sign,
                R.id.sign_group,
                R.id.shelf_message,
                R.id.to_message_shelf,
                R.id.to_store_view,
                R.id.search_bg,
                R.id.to_charge_shelf,
                R.id.to_view_history,
        };

        for (int i = 0; i < ids.length; i++) {
            View view = binding.getRoot().findViewById(ids[i]);
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
    }

    /**
     * Listens to the global ShelfDataStore and toggles between the book list and the empty-shelf
     * view. It is added at the end of initView and removed in onDestroy.
     */
    Observer shelfObserver = new Observer() {
        @Override
        public void update(Observable observable, Object data) {
            if (ShelfDataStore.getInstance().getCount() > 0) {
                // The store can notify after the view binding is gone, so each branch checks
                // binding first.
                if(binding != null) {
                    binding.myList.setVisibility(View.VISIBLE);
                    binding.shelfNoData.setVisibility(View.GONE);
                }
            } else {
                if(binding != null) {
                    // An empty shelf also leaves edit mode: the manager button is unselected and
                    // the adapter stops showing delete controls.
                    binding.managerBtnBlack.setSelected(false);
                    shelfAdapter.setEditMode(false);
                    binding.myList.setVisibility(View.GONE);
                    binding.shelfNoData.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    @Override
    protected void initView() {
        // Both helpers wrap parts of the inflated layout, so they are created from the binding
        // before any LiveData observer can use them.
        adViewHolder = new ShelfAdViewHolder(binding.adGroup);
        shelfBundleHelper = new ShelfBundleController(binding.shelfBundleStub);

        adViewHolder.setRetryListener(new ShelfAdViewHolder.AdRetryListener() {
            @Override
            public void onRetry() {
                // A retry re-requests promo data; any exception is logged so a failed retry does
                // not crash the screen.
                try {
                    BookShelfViewModel viewModel = getViewModel(BookShelfViewModel.class);
                    viewModel.loadPromo();
                } catch (Exception e) {
                    LogUtils.logException(e);
                }
            }
        });

        shelfAdapter = new BookShelfAdapter(getActivity());
        //set Listener
        shelfAdapter.setItemClickListener(new BookShelfAdapter.OnShelfItemClickListener() {
            @Override
            public void onBookClick(BookShelfData data) {
                if (data == null) {
                    return;
                }

                // Ignores repeat taps on the same item within 1500 ms, keyed by the item's
                // hashCode, which stops a book from being opened twice.
                if (!ClickUtils.isClickAllowed(data.hashCode(), 1500)) {
                    return;
                }
                // The add-type entry sends the user to the store. Inside MainActivity that means
                // switching to tab index 1; elsewhere a preference is set and MainActivity is
                // started.
                if (data.isAddType) {
                    if (getActivity() instanceof MainActivity) {
                        ((MainActivity) getActivity()).selectTabIndex(1);
                    } else {
                        AppPrefs.getInstance().setShowStore(true);
                        MainActivity.start(getActivity());
                    }
                    return;
                }
                openBook(data);
            }

            @Override
            public void onDeleteClick(BookShelfData data) {
                // Uses one fixed key with a 1000 ms window, so all delete buttons share a single
                // throttle, unlike book taps, which are throttled per item.
                if (!ClickUtils.isClickAllowed(1122867, 1000)) {
                    return;
                }
                showWait();
                getViewModel(BookShelfViewModel.class).removeBooks(data.BookId, new ActionCallback() {
                    @Override
                    public void onSuccess() {
                        // The item leaves the adapter and the local database only after the server
                        // call succeeds; on error the shelf stays unchanged and the message is
                        // shown.
                        synchronized (lock) {
                            shelfAdapter.removeBook(data);
                            DbExecutor.getInstance().deleteBook(data.BookId);
                            hideWait();
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        Toaster.postShortText(msg);
                        hideWait();
                    }
                });
            }

            @Override
            public void onCloseAdClick(String action) {
                handleAction(action);
            }

            @Override
            public void onBookLongClick(BookShelfData data) {
                // Opens the shelf editor with the adapter's full list and the long-pressed book's
                // id.
                ShelfChangeActivity.start(getActivity(), shelfAdapter.getShelfDatas(), data.BookId);
            }

            @Override
            public void onRecommendClick(ShelfDataWrapper shelf, int position) {
                // Uses the recommendation at the tapped position inside this shelf entry and
                // passes its BookId as a string.
                BookDetail2Activity.launchFromFragment(ShelfFragment.this, String.valueOf(shelf.Recoms.get(position).BookId));
            }

            @Override
            public void onSearchClick() {
                openSearch();
            }
        });

        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), spanCount);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Items with clientType 1, 2 or 3 take all spanCount columns (3), so they fill a
                // row alone; any other item takes one column.
                if (shelfAdapter != null && shelfAdapter.getShelfItems() != null) {
                    if (shelfAdapter.getShelfItems().get(position).clientType == 1
                            || shelfAdapter.getShelfItems().get(position).clientType == 2
                            || shelfAdapter.getShelfItems().get(position).clientType == 3) {
                        return spanCount;
                    }
                }
                return 1;
            }
        });

        binding.myList.setLayoutManager(layoutManager);
        binding.myList.setAdapter(shelfAdapter);
        binding.myList.addItemDecoration(new ShelfItemDecoration(false, DimenUtils.dp(14)));
        binding.myList.addItemDecoration(
                new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                        super.getItemOffsets(outRect, view, parent, state);
                        // Only single-span items in a row of three get horizontal spacing
                        int adapterPosition = parent.getChildViewHolder(view).getAdapterPosition();
                        // A view being animated out can have no adapter position; it gets no
                        // offset rather than a lookup with -1.
                        if (adapterPosition == RecyclerView.NO_POSITION) {
                            return;
                        }
                        // Padding is chosen by column: the left column gets 15 dp outside and 7.5
                        // dp inside, the middle 7.5 dp each side, the right mirrors the left. Each
                        // cell then has 22.5 dp in total, so the three cells stay equal width, and
                        // neighbouring cells are 7.5 + 7.5 = 15 dp apart, the same as the outer
                        // margin.
                        int spanSize = layoutManager.getSpanSizeLookup().getSpanSize(adapterPosition);
                        int spanIndex = layoutManager.getSpanSizeLookup().getSpanIndex(parent.getChildLayoutPosition(view), spanCount);
                        if (spanSize == 1) {
                            if (spanIndex == 0) {
                                outRect.set(DimenUtils.dp(15), 0, DimenUtils.dp(7.5f), 0);
                            }
                            if (spanIndex == 1) {
                                outRect.set(DimenUtils.dp(7.5f), 0, DimenUtils.dp(7.5f), 0);
                            }
                            if (spanIndex == 2) {
                                outRect.set(DimenUtils.dp(7.5f), 0, DimenUtils.dp(15), 0);
                            }
                        }
                    }
                }
        );
        binding.myList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Every change of scroll state is passed to SuspensionHelper.
                SuspensionHelper.onListScrollStateChanged();
            }
        });

        BookShelfViewModel model = getViewModel(BookShelfViewModel.class);
        // Picks one of three promo layouts. A video task shows the ad group, a welfare package
        // shows the bundle view, and anything else shows the weekly reading-time text. The three
        // branches leave exactly one of these visible.
        model.getPromoLiveData().observe(this, (androidx.lifecycle.Observer<Response_9071>) data -> {
            if (data == null)
                return;

            if (data.showVideo && data.videoTaskInfo != null) {
                shelfBundleHelper.hideBundle();
                adViewHolder.bindVideoTask(data);

                binding.readTimeWeek.setVisibility(View.GONE);
                binding.adGroup.getRoot().setVisibility(View.VISIBLE);
            } else if (data.welfarePackageInfo != null) {
                shelfBundleHelper.bindBundle(data.welfarePackageInfo);

                binding.readTimeWeek.setVisibility(View.GONE);
                binding.adGroup.getRoot().setVisibility(View.GONE);
            } else {
                shelfBundleHelper.hideBundle();

                binding.readTimeWeek.setVisibility(View.VISIBLE);
                binding.adGroup.getRoot().setVisibility(View.GONE);
            }
            // The cooling rule is applied for every non-null promo response, whichever layout was
            // chosen.
            AdColdTimer.bookShelfInstance.setCoolingRule(data.coolingRule);
        });


        model.getShelfLiveData().observe(this, new androidx.lifecycle.Observer<List<ShelfDataWrapper>>() {
            @Override
            public void onChanged(final List<ShelfDataWrapper> bookShelfData) {
                // Puts off rebinding the adapter until the main message queue is idle, so a large
                // shelf list does not block the frame being drawn. Returning false removes the
                // handler after one run, and each change queues its own handler, so the latest
                // list is applied last.
                Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                    @Override
                    public boolean queueIdle() {
                        if (shelfAdapter != null) {
                            shelfAdapter.setShelfDatas(bookShelfData);
                        }
                        return false;
                    }
                });
            }
        });
        // New ad info is stored on the adapter first and the ads are then refreshed from the
        // adapter's state.
        model.getAdLiveData().observe(this, shelfAdInfo -> {
            if (shelfAdapter != null) {
                shelfAdapter.setAdInfo(shelfAdInfo);
                ShelfAdHelper.refreshAds(getActivity(), shelfAdapter);
            }
        });

        model.getEditModeLiveData().observe(this,
                new androidx.lifecycle.Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean aBoolean) {
                        // Keeps the manager button's selected state and the adapter's edit mode in
                        // step with the ViewModel's edit flag.
                        binding.managerBtnBlack.setSelected(aBoolean);
                        shelfAdapter.setEditMode(aBoolean);
                    }
                });
        model.getReadLiveData().observe(this, new androidx.lifecycle.Observer<ReadTarget>() {
            @Override
            public void onChanged(ReadTarget readTarget) {
                if (readTarget != null) {
                    // A target whose file path is set but does not exist on disk is ignored, and
                    // the LiveData keeps its value.
                    if (!TextUtils.isEmpty(readTarget.absolutePath) && !new File(readTarget.absolutePath).exists()) {
                        return;
                    }
                    if (!AppLinkHandler.isNdActionHandled()) {
                        // Marks the pending app-link action as handled before the reader opens.
                        AppLinkHandler.setNdActionHandled(true);
                    }
                    TextViewerActivity.openTextViewer(getActivity(), readTarget, false);
                    // Clearing the value after opening stops a later re-observation, such as after
                    // a configuration change, from opening the same book again.
                    model.getReadLiveData().setValue(null);
                }
            }
        });

        model.getHistoryLiveData().observe(this, new androidx.lifecycle.Observer<List<BookRecord>>() {
            @Override
            public void onChanged(List<BookRecord> bookRecords) {
                if (shelfAdapter != null) {
                    shelfAdapter.setReadHistory(bookRecords);
                }
            }
        });


        setClickListeners();
        ShelfDataStore.getInstance().addObserver(shelfObserver);

        View searchGroup = binding.shelfNoData.findViewById(R.id.search_bg);
        if (searchGroup != null) {
            ViewUtils.setBackground(searchGroup, DrawableUtils.createRoundedDrawable(getContext(), Color.parseColor("#f1f1f1"), DimenUtils.dp(5f)));
        }
        GradientDrawable gradientDrawable = DrawableUtils.createBorderedDrawable(getContext(), ResourceExtractor.getColor5(com.fenberen.pay.base.R.color.white), ResourceExtractor.getColor5(com.fenberen.pay.base.R.color.main_color), 2, DimenUtils.dp(15));
        ViewUtils.setBackground(binding.toStoreView, gradientDrawable);

        UserViewModel loginViewModel = getViewModel(UserViewModel.class);
        // Shows the weekly reading minutes and chooses between the sign-in and credit entries from
        // the user's signIn flag.
        loginViewModel.getUserLiveData().observe(this, (androidx.lifecycle.Observer<UserInfoData>) data -> {
            if (data != null) {
                String time = data.readTimeStrV2;
                // A missing value is shown as 0 minutes.
                if (TextUtils.isEmpty(time)) {
                    time = "0";
                }
                try {
                    int mins = Integer.parseInt(time);
                    binding.readTimeWeek.setText(SpanUtils.scaleText(getContext(), ResourceExtractor.getFormattedString(com.fenberen.pay.base.R.string.read_time1, mins), 1.3f));
                } catch (NumberFormatException e) {
                    // When the text is not an integer, for example "1.5", parseInt throws, and the
                    // same resource string is used with %d swapped for %s, so the raw text is
                    // shown as it arrived.
                    String str = ResourceExtractor.getString2(com.fenberen.pay.base.R.string.read_time1).replace("%d", "%s");
                    binding.readTimeWeek.setText(SpanUtils.scaleText(getContext(), StringUtils.formatString(str, time), 1.3f));
                }

                // Exactly one of the two groups is visible: a signed-in user sees the credit
                // group, otherwise the sign-in group.
                binding.signGroup.setVisibility(data.signIn ? View.GONE : View.VISIBLE);
                binding.creitGroup.setVisibility(data.signIn ? View.VISIBLE : View.GONE);
            }
        });

        // The credit button is shown selected when the stored credit day is today; onClick saves
        // that day when the button is tapped.
        binding.shelfCreit.setSelected(isCreditEnabled());

        loginViewModel.getTalkListLiveData().observe(this, (androidx.lifecycle.Observer<List<TalkEntry>>) data -> {
            // Any unread talk entry lights both the message dot and the dot on the manager button;
            // a null list counts as zero.
            int value = data != null ? data.size() : 0;
            binding.messagePoint.setVisibility(value > 0 ? View.VISIBLE : View.GONE);
            binding.managerPoint.setVisibility(value > 0 ? View.VISIBLE : View.GONE);
        });

        loginViewModel.getSignInLiveData().observe(this, new androidx.lifecycle.Observer<Response_6001>() {
            @Override
            public void onChanged(Response_6001 response_6001) {
                // A successful sign-in clears the LiveData so it is handled once, then updates the
                // weekly popup if one is open.
                if (response_6001 != null && response_6001.isSign) {
                    loginViewModel.getSignInLiveData().setValue(null);
                    if (signDialog != null) {
                        signDialog.markTodaySigned(response_6001);
                    }
                }
            }
        });

        BookShelfViewModel viewModel = getViewModel(BookShelfViewModel.class);
        viewModel.getLangListLiveData().observe(this, isOpen -> {
            binding.languageGroup.setVisibility(isOpen ? View.VISIBLE : View.GONE);
        });

        MainViewModel mainViewModel = getViewModel(MainViewModel.class);
        mainViewModel.getLanguagePointLiveData().observe(this, isOpen -> {
            binding.languagePoint.setVisibility(isOpen ? View.VISIBLE : View.GONE);
        });

        viewModel.getReportLiveData().observe(this, reportCDData -> {
            if (reportCDData == null) {
                return;
            }

            // Forwards duration reports from the ViewModel to analytics, skipping null values.
            AnalyticsReporter.reportDuration(reportCDData.position, reportCDData.type, reportCDData.time);
        });

        // Called last, so the consent listener is registered only after all observers are in
        // place.
        requestUmpConsent();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the top menu is open, a touch outside its on-screen bounds closes it and returns
        // true, consuming that touch. Any other touch returns false.
        if (binding != null && binding.shelfMenu.getVisibility() == View.VISIBLE) {
            float x = ev.getRawX();
            float y = ev.getRawY();
            Rect rect = new Rect();
            binding.shelfMenu.getGlobalVisibleRect(rect);
            boolean inside = rect.contains((int) x, (int) y);
            if (!inside) {
                binding.shelfMenu.setVisibility(View.GONE);
                return true;
            }
        }
        return false;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shelf_creit:
            case R.id.credit_group:
                // Marks the credit button and records today as a credit day before deciding where
                // to go.
                v.setSelected(true);
                AppPrefs.getInstance().saveCreditDay();
                UserInfoData user = UserManager.getInstance().getUserInfo();
                // Tries up to two server-provided actions in order, the user's bonus link and then
                // the cached task response. The first one that handleAction reports as handled
                // ends the click; if neither is handled, the welfare screen opens with back
                // navigation allowed.
                if (user != null && user.bonusLink != null && !TextUtils.isEmpty(user.bonusLink.bookshelfActionSigned)) {
                    if (handleAction(user.bonusLink.bookshelfActionSigned)) {
                        break;
                    }
                }
                Response_12041 taskBean = ResponseCache.getInstance().getResponse();
                if (taskBean != null && !TextUtils.isEmpty(taskBean.bookshelfActionPointTask)) {
                    if (handleAction(taskBean.bookshelfActionPointTask)) {
                        break;
                    }
                }
                Bundle bundle = new Bundle();
                bundle.putBoolean("can_back", true);
                FragmentWrapperActivity.startWithBundle(getActivity(), WelfareFragmentImpl.class, bundle);
                break;
            case R.id.language_group:
                getViewModel(MainViewModel.class).onLanguageClicked();
                ChangeLanguageActivity.start(getActivity());
                break;
            case R.id.to_message_shelf:
            case R.id.shelf_message:
                MessageListActivity.start(getActivity());
                break;
            case R.id.manager_btn_black:
                toggleShelfMenu();
                break;
            case R.id.shelf_sign:
            case R.id.sign_group:
                // The sign entry follows the same order: the user's sign-in link, then the cached
                // point-center action, and only then the built-in weekly sign popup.
                AnalyticsReporter.reportClickPositionId(20050000L);
                UserInfoData userInfo = UserManager.getInstance().getUserInfo();
                if (userInfo != null && userInfo.bonusLink != null && !TextUtils.isEmpty(userInfo.bonusLink.bookshelfActionSignIn)) {
                    if (handleAction(userInfo.bonusLink.bookshelfActionSignIn)) {
                        break;
                    }
                }
                Response_12041 taskBeanA = ResponseCache.getInstance().getResponse();
                if (taskBeanA != null && !TextUtils.isEmpty(taskBeanA.bookshelfActionPointCenter)) {
                    if (handleAction(taskBeanA.bookshelfActionPointCenter)) {
                        break;
                    }
                }
                UserViewModel model = getViewModel(UserViewModel.class);
                UserInfoData userInfoData = model.getUserLiveData().getValue();
                // An already signed-in user gets nothing more from this tap once the two actions
                // above have declined it.
                if (userInfoData != null && userInfoData.signIn) {
                    break;
                }

                // The observer is registered before loadSignList so it is in place when the list
                // arrives. On the first value it detaches and resets the LiveData to null, so each
                // tap handles a single response.
                model.getSignListLiveData().observe(this, new androidx.lifecycle.Observer<Response_6002>() {
                    @Override
                    public void onChanged(Response_6002 response) {
                        model.getSignListLiveData().removeObserver(this);
                        model.getSignListLiveData().setValue(null);
                        if (response == null) {
                            return;
                        }

                        // Any earlier popup is dismissed before a new one is built, so at most one
                        // sign popup is held in signDialog.
                        if (signDialog != null)
                            signDialog.dismiss();
                        signDialog = new WeekSignPopup(getActivity());
                        // The popup is shown only while the activity is alive; its data and
                        // listeners are still set either way.
                        if (!getActivity().isFinishing() && !getActivity().isDestroyed())
                            signDialog.show();
                        signDialog.setData(response);
                        signDialog.setSignClickListener(new WeekSignPopup.OnSignClickListener() {
                            @Override
                            public void onSignClick() {
                                // Signing from the popup calls model.signIn; the result comes back
                                // through the getSignInLiveData observer set up in initView.
                                model.signIn();
                            }

                            @Override
                            public void onSignTip(String action) {
                                handleAction(action);
                            }
                        });
                    }
                });
                model.loadSignList();
                break;
            case R.id.to_search:
            case R.id.search_bg:
                openSearch();
                break;
            case R.id.to_view_history:
                ReadHistoryActivity.start(getActivity());
                break;
            case R.id.to_charge_shelf:
                // Passes the ViewModel's current shelf list to the editor and closes the menu.
                List<ShelfDataWrapper> dataWrappers = getViewModel(BookShelfViewModel.class).getShelfLiveData().getValue();
                ShelfChangeActivity.start(getActivity(), dataWrappers);
                binding.shelfMenu.setVisibility(View.GONE);
                break;
            case R.id.to_store_view:
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).selectStoreTab();
                }
                break;
        }
        // Every tap, whichever branch it took, ends with the analytics click hook.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public boolean isCreditEnabled() {
        // Reads the stored credit day; the result decides the credit button's selected state in
        // initView.
        return AppPrefs.getInstance().isCreditDayToday();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.shelf_layout;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Starts timing before the base class creates the fragment; onViewCreated restarts it.
        startTime = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        if (binding != null) {
            // Detaches the adapter from the list before destroying it, so the RecyclerView stops
            // calling into it.
            binding.myList.setAdapter(null);
        }
        if (shelfAdapter != null) {
            shelfAdapter.destroy();
        }
        if (shelfAdapter != null) {
            shelfAdapter.releaseExtraAds();
        }
        // The ShelfDataStore is global and would otherwise keep notifying this fragment after it
        // is destroyed.
        ShelfDataStore.getInstance().deleteObserver(shelfObserver);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Resources tied to the view, the ad holder and the consent listener, are released here
        // because they are created with the view.
        if (adViewHolder != null) {
            adViewHolder.release();
        }

        if (umpCallback != null) {
            UmpHelper.INSTANCE.removeEventListener(umpCallback);
            umpCallback = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        BookShelfViewModel model = getViewModel(BookShelfViewModel.class);
        // The shelf and the promo are reloaded on every resume, not only the first one.
        model.loadShelf();
        try {
            // The status-bar styling is posted to the decor view so it runs after pending layout.
            // Any error from it is swallowed so styling can never crash the screen.
            getActivity().getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        ImmersionBar.with(ShelfFragment.this).statusBarDarkFont(true).init();
                    } catch (Throwable e) {
                    }
                }
            });
        } catch (Throwable e) {
            LogUtils.logException(e);
        }
        try {
            model.loadPromo();
        } catch (Exception e) {
            LogUtils.logException(e);
        }

        // The time from creation to the first resume is reported once, at position base + 10 =
        // 20000010 with type 7; the reported flag keeps later resumes from reporting again.
        if (!reported) {
            reported = true;
            AnalyticsReporter.reportDuration(getBasePosition() + 10, 7, System.currentTimeMillis() - startTime);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Restarts the timer, so the duration reported in onResume covers view creation onward.
        startTime = System.currentTimeMillis();
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Returns false when back was used up locally, by leaving edit mode or closing the menu, and
     * true when the caller should handle it.
     */
    @Override
    public boolean onBackPressed() {
        try {
            // Edit mode is checked before the menu, so one press leaves edit mode and a second
            // press closes an open menu.
            Boolean isEditMode = getViewModel(BookShelfViewModel.class).getEditModeLiveData().getValue();
            if (isEditMode != null && isEditMode) {
                getViewModel(BookShelfViewModel.class).getEditModeLiveData().setValue(false);
                return false;
            }

            if(binding.shelfMenu.getVisibility() == View.VISIBLE){
                binding.shelfMenu.setVisibility(View.GONE);
                return false;
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        return true;
    }

    private void openBook(BookShelfData data) {
        BookShelfViewModel viewModel = getViewModel(BookShelfViewModel.class);
        // The wait dialog spans the ViewModel's loading step. The reader itself opens through the
        // read-target observer set up in initView.
        viewModel.openBook(data, new BookShelfViewModel.ReadLoadListener() {
            @Override
            public void onStart() {
                showWait();
            }

            @Override
            public void onFinish() {
                hideWait();
            }
        });
    }

    public boolean isEditMode() {
        // Reads the adapter's own edit flag, not the ViewModel LiveData that onBackPressed checks.
        return shelfAdapter != null && shelfAdapter.isEditMode();
    }

    public void clearAdInfo() {
        if (shelfAdapter != null) {
            // Clears the adapter's ad info without calling ShelfAdHelper.refreshAds.
            shelfAdapter.setAdInfo(null);
        }
    }

    /**
     * Takes comma-separated book ids, for example "12,34" becomes ["12", "34"], and removes the
     * matching shelf entries.
     */
    public void removeBooksByIds(String bookIds) {
        if (TextUtils.isEmpty(bookIds)) {
            return;
        }
        BookShelfViewModel model = getViewModel(BookShelfViewModel.class);
        List<ShelfDataWrapper> value = model.getShelfLiveData().getValue();
        List list = Arrays.asList(bookIds.split(","));
        if (value != null) {
            // Walks backwards so that removing an entry does not shift the indices still to be
            // checked.
            for (int i = value.size() - 1; i >= 0; i--) {
                BookShelfData bookData = value.get(i).bookShelfData;
                if (bookData != null && list.contains(bookData.BookId)) {
                    value.remove(i);
                }
            }
        }
        // Setting the same list instance again is what notifies the shelf observer, which then
        // rebinds the adapter. A null list is passed through as null.
        model.getShelfLiveData().setValue(value);
    }

    /**
     * Changes only the adapter; the ViewModel's edit flag and the manager button's selection are
     * left as they were.
     */
    public void setEditMode(boolean editMode) {
        if (shelfAdapter != null) {
            shelfAdapter.setEditMode(editMode);
        }
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    @Override
    protected boolean isLazyLoad() {
        // Not lazy-loaded, so the view and all observers are set up as soon as the fragment is
        // created, not when it first becomes visible.
        return false;
    }

    @Override
    public void initStatusBar() {
        ImmersionBar.with(this).titleBar(androidx.media.R.id.title).init();
    }

    @Override
    public String getPageId() {
        return "10005";
    }

    @Override
    public CharSequence getTitle() {
        return ((TrackConstants.PageIds) null).BOOK_SHELF_PAGE;
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public boolean onTouch(MotionEvent event) {
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onLoad() {
        super.onLoad();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
