/*
 * Builds a rewards screen from one response held by NewWelfareViewModel. initViews wires adapters
 * and listeners, asks the view model to load, and observes its data. Each delivered response fills
 * three sections: a first header with a per-minute countdown, a second block of a reward grid, a
 * looping day-task pager and a preview carousel, and a third block of a hot-book pager and a
 * category grid. Clicks either call view model actions or pass a URL string to executeNdAction.
 * countdownTask is shared state that is cancelled before each new header and in onDestroy.
 * resumedFromPause stops later reloads from resetting the hot-book pager.
 */
package com.tormelin.reader.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fenberen.pay.base.R;
import com.tormelin.beandata.newwelfare.BookInfo;
import com.tormelin.beandata.newwelfare.CategoryInfo;
import com.tormelin.beandata.newwelfare.CategoryInfoList;
import com.tormelin.beandata.newwelfare.DayTaskContentInfo;
import com.tormelin.beandata.newwelfare.NoviceFirstInfo;
import com.tormelin.beandata.newwelfare.Response_3901;
import com.tormelin.beandata.newwelfare.WelfareInfoList;
import com.tormelin.commonlib.common.AbsPopupWindow;
import com.tormelin.commonlib.common.BaseViewModelActivity;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.Toaster;
import com.tormelin.commonlib.utils.ClickUtils;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.commonlib.view.AutoScrollViewPager;
import com.tormelin.commonlib.view.ViewUtils;
import com.tormelin.net.utils.NetExecutors;
import com.tormelin.reader.adapter.AbsPagerAdapter;
import com.tormelin.reader.pop.WelfareInfoPopup;
import com.tormelin.reader.viewmodel.ActionCallback;
import com.tormelin.reader.viewmodel.NewWelfareViewModel;
import com.tormelin.reader.welfare.CategoryInfoAdapter;
import com.tormelin.reader.welfare.DayTaskPageViewAdapter;
import com.tormelin.reader.welfare.HotBookViewAdapter;
import com.tormelin.reader.welfare.PreviewMessageViewAdapter;
import com.tormelin.reader.welfare.WelfareItemAdapter;

import java.util.List;

import imageloader.ImageLoader;
import reader.changdu.com.reader.databinding.ActWelfareLayoutBinding;

/**
 * The viewBinding field is inherited from the base activity, and the layout comes from
 * getLayoutId. The activity is also the click listener for the five buttons registered at the end
 * of initViews.
 */
public class NewWelfareActivity extends BaseViewModelActivity<ActWelfareLayoutBinding> implements View.OnClickListener{

    /**
     * The adapters are created once in setupViews and then refilled by the observer on every
     * response. setupViews must therefore run before the observer is registered.
     */
    WelfareItemAdapter welfareItemAdapter;
    CategoryInfoAdapter categoryAdapter;

    DayTaskPageViewAdapter dayTaskAdapter;
    PreviewMessageViewAdapter previewMessageAdapter;

    /**
     * Stays null until initViews assigns it after setupViews. The listeners built in setupViews
     * only read it when a click happens, so this order works.
     */
    NewWelfareViewModel viewModel =null;

    /**
     * False for the first load. Once a resume sets it, it is never cleared, so hot-book data is
     * only applied from responses that arrive before the first resume.
     */
    private boolean resumedFromPause;
    /**
     * Holds only the latest countdown, because showNoviceFirstInfo replaces it each time after
     * cancelling the previous one.
     */
    public AsyncTask<Void, Long, Void> countdownTask;

    /**
     * cancel(true) interrupts the worker's one-minute sleep. The worker then sees isCancelled and
     * returns without publishing again. Any exception thrown while cancelling is swallowed.
     */
    private void cancelCountdown(){
        try{
            if (countdownTask != null) {
                countdownTask.cancel(true);
            }
        }catch (Exception e){
        }
    }

    /**
     * Creates every adapter and listener. It must run before observeWelfareData, because onChanged
     * writes straight into these adapters.
     */
    private void setupViews() {
        welfareItemAdapter = new WelfareItemAdapter(this);
        viewBinding.gridWelfareItem.setAdapter(welfareItemAdapter);
        viewBinding.gridWelfareItem.setOnItemClickListener( (parent, view, position, id) ->{
            // Repeated taps are filtered through ClickUtils.isValidClick, keyed by the view's hash
            // with a 1000 window. onClick uses the same gate keyed by view id.
            if (ClickUtils.isValidClick(view.hashCode(), 1000)) {
                WelfareInfoList item = (WelfareInfoList) parent.getItemAtPosition(position);
                if( item != null ){
                    AbsPopupWindow<WelfareInfoPopup.WelfareInfoHolder> popupWindow = new WelfareInfoPopup(this, item);
                    // Skips showing the popup window when the activity is finishing or destroyed.
                    if (!isFinishing() && !isDestroyed()) {
                        popupWindow.show();
                    }
                }
            }
        });

        categoryAdapter = new CategoryInfoAdapter(this);
        categoryAdapter.setItemClickListener(viewData ->
        {
            // Each cell carries its bound item under style_click_wrap_data. A cell with no tag is
            // ignored.
            CategoryInfoList categoryInfoList = (CategoryInfoList) viewData.getTag(R.id.style_click_wrap_data);
            if (categoryInfoList == null) {
                return;
            }

            executeNdAction(categoryInfoList.categoryUrl);
        });
        // Three columns. The decoration below uses the same 3 to find each cell's column and row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);

        final int hzDecorationPercent = DimenUtils.dpToPx(5f);
        final int vtDecorationPercent = DimenUtils.dpToPx(11f);
        viewBinding.categories.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                // Only the space between cells is reserved: the left gap is skipped for the first
                // column and the top gap for the first row. For example, position 4 is column 1,
                // row 1, so it gets left 5dp and top 11dp, while position 0 gets 0 and 0.
                outRect.set(position%3 == 0 ? 0 : hzDecorationPercent, (position / 3) == 0 ? 0 : vtDecorationPercent, 0,0);
            }

            // This decoration only reserves space; it draws nothing.
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            }
        });
        viewBinding.categories.setLayoutManager(layoutManager);
        viewBinding.categories.setAdapter(categoryAdapter);

        dayTaskAdapter = new DayTaskPageViewAdapter();
        dayTaskAdapter.setLoopEnabled(true);
        dayTaskAdapter.setActionClickListener(viewData ->{
            DayTaskContentInfo item = (DayTaskContentInfo) viewData.getTag(R.id.style_click_wrap_data);
            if (item == null) {
                return;
            }
            // The task's linkUrl is handed to executeNdAction like every other URL on this screen.
            executeNdAction(item.linkUrl);
        });
        dayTaskAdapter.setPickWelfareListener(viewData ->{
            DayTaskContentInfo item = (DayTaskContentInfo) viewData.getTag(R.id.style_click_wrap_data);
            if (item == null) {
                return;
            }
            // Claiming a day task goes through the view model with the tapped item.
            viewModel.completeDayTask(item);
        });
        viewBinding.taskPager.setAdapter(dayTaskAdapter);
        // Three pages on each side stay attached, so neighbouring task cards exist for the adapter
        // to transform.
        viewBinding.taskPager.setOffscreenPageLimit(3);
        // The adapter also acts as the page transformer. Passing false keeps the normal drawing
        // order.
        viewBinding.taskPager.setPageTransformer(false, dayTaskAdapter);

        previewMessageAdapter = new PreviewMessageViewAdapter();
        previewMessageAdapter.setLoop(true);
        viewBinding.preAnnounce.setAdapter(previewMessageAdapter);
        viewBinding.preAnnounce.setPageTransformer(false, previewMessageAdapter);
        // Advances the announcement carousel every 10 seconds.
        viewBinding.preAnnounce.setScrollInterval(10 * 1000);
        viewBinding.preAnnounce.setScrollVelocity(100);
        new AutoScrollViewPager.Builder().setAutoScroll(true);


        hotBookAdapter = new HotBookViewAdapter();
        hotBookAdapter.setItemClickListener(new AbsPagerAdapter.ItemClickListener<BookInfo>() {
            @Override
            public void onItemClick(View v, BookInfo data) {
                showBookInfo(data);
            }
        });
        viewBinding.bookList.setAdapter(hotBookAdapter);
        viewBinding.bookList.setOffscreenPageLimit(5);
        viewBinding.bookList.setPageTransformer(false, hotBookAdapter);
        // A final local copy of the field that the anonymous listener below reads.
        final HotBookViewAdapter adapter = hotBookAdapter;
        viewBinding.bookList.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The pager may report looped positions, so the position is mapped back to a real
                // page. For example, position 13 with 5 real pages gives page 3. The first book on
                // that page is then shown in the detail panel.
                int realIndex = position % adapter.getRealCount();
                List<BookInfo> dataList = hotBookAdapter.getPageData(realIndex);
                if( dataList != null && dataList.size() > 0 )
                    showBookInfo(dataList.get(0));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });

    }

    /**
     * Sets up the title bar texts and colours, its right-hand rule link, and an opacity that
     * follows the scroll position.
     */
    private void setupNavigationBar() {
        viewBinding.navigationBar.setRightText(ResourceExtractor.getString(R.string.title_explain));
        viewBinding.navigationBar.setTitleColorRes(com.jr.cdxs.ereader.R.color.navigationview_text_color_right_up);
        viewBinding.navigationBar.setUpRightViewTextColorRes(com.jr.cdxs.ereader.R.color.navigationview_text_color_right_up);
        // Reads the view model's latest value at click time. Before the first response it is null
        // and the click does nothing.
        viewBinding.navigationBar.setUpRightListener(v -> {
            Response_3901 ndData = getViewModel(NewWelfareViewModel.class).getWelfareData().getValue();
            if( ndData != null )
                executeNdAction(ndData.ruleUrl);
        });

        // The bar starts fully transparent.
        viewBinding.navigationBar.updateOpaque(0, true);
        final float factor = 4.0f;
        viewBinding.scroll.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                int height = viewBinding.navigationBar.getHeight();
                // Opacity grows linearly over four bar heights and is capped at 0.999. For
                // example, with height 150 a scrollY of 300 gives 300/600 = 0.5, and 600 or more
                // gives 0.999. A height of 0 before layout is mapped to 0 so the float division
                // never yields NaN or Infinity.
                float r = height == 0?0 : Math.max(Math.min(scrollY / (factor * height), 0.999f),0.0f);
                viewBinding.navigationBar.updateOpaque(r, true);
            }
        });
    }

    /**
     * The wait indicator shown here is hidden in the observer's onChanged, which runs on every
     * delivery, including null.
     */
    private void requestWelfareData() {
        showWait();
        viewModel.loadWelfare();
    }

    /**
     * Order matters here. The adapters come first, the view model is fetched before the load
     * request, and the observer is registered after the request. LiveData passes the current value
     * to a newly active observer, so an early result is not lost.
     */
    @Override
    public void initViews() {
        resumedFromPause = false;
        setupViews();
        viewModel = getViewModel(NewWelfareViewModel.class);
        requestWelfareData();
        // A two-state selector. setDailyNotifyState switches between the normal and selected box
        // by toggling the view's selected flag.
        viewBinding.dailyNotifyState.setImageDrawable(DrawableUtils.getSelectorDrawable(ResourceExtractor.getDrawable(com.jr.cdxs.ereader.R.drawable.check_red_box_normal),ResourceExtractor.getDrawable(com.jr.cdxs.ereader.R.drawable.check_red_box_selected)));
        ViewUtils.setBackground(viewBinding.pickGift, DrawableUtils.getCenterGradientDrawable(this, new int[]{Color.parseColor("#ef563f"), Color.parseColor("#fa8944")} , GradientDrawable.Orientation.LEFT_RIGHT,0.7f, 0.5f, 0,0,DimenUtils.dpToPx(17f)));
        ViewUtils.setBackground(viewBinding.bgPreview, DrawableUtils.getRoundDrawable(this, Color.parseColor("#fad9b6"), DimenUtils.dpToPx(6f)));
        ViewUtils.setBackground(viewBinding.titlePreview, DrawableUtils.getRoundDrawable(this, Color.parseColor("#ff0000"), DimenUtils.dpToPx(6f)));
        ViewUtils.setBackground(viewBinding.bgWelfareItems, DrawableUtils.getRoundDrawable(this, Color.parseColor("#fefcf6"), DimenUtils.dpToPx(6f)));

        viewBinding.gridWelfareItem.setExpanded(true);
        viewBinding.gridWelfareItem.setTouchable(true);

        viewBinding.categories.setExpanded(true);
        viewBinding.categories.setTouchable(true);
        setupNavigationBar();
        observeWelfareData();
        // All five buttons are routed to onClick, which branches on view id.
        viewBinding.pickGift.setOnClickListener(this);
        viewBinding.dailyNotifyState.setOnClickListener(this);
        viewBinding.addShelf.setOnClickListener(this);
        viewBinding.readNow.setOnClickListener(this);
        viewBinding.moreCategories.setOnClickListener(this);
    }

    /**
     * Fills the first header and starts a countdown when time remains. Any previous countdown is
     * cancelled first, even when the new info is null. With null info the header is left as it
     * was.
     */
    public void showNoviceFirstInfo(NoviceFirstInfo noviceFirstInfo) {

        boolean hasData = noviceFirstInfo != null;
        cancelCountdown();
        if( hasData ) {
            viewBinding.step1Title.setText(noviceFirstInfo.title);
            viewBinding.pickGift.setText(noviceFirstInfo.getBtnName);

            viewBinding.giftTitle.setText(noviceFirstInfo.giftName);
            viewBinding.remainTime.setText(noviceFirstInfo.surplusTimeStr);
            viewBinding.remainMsg.setText(noviceFirstInfo.surplusTitle);
            ImageLoader.getInstance().pullForImageView(noviceFirstInfo.greetings, viewBinding.greedImg);

            // surplusTime is counted in seconds: the worker subtracts 60 after each 60 000 ms
            // sleep.
            if( noviceFirstInfo.surplusTime > 0 ) {
                countdownTask = new AsyncTask<Void, Long, Void>() {
                    // These fields are set in the instance initializer on the calling thread,
                    // before the task runs.
                    long remainTimeLimit;
                    String hhmmFormat;
                    String ddhhmmFormat;

                    {
                        remainTimeLimit = noviceFirstInfo.surplusTime;
                        hhmmFormat = ResourceExtractor.getString(R.string.time_format_hh_mm);
                        ddhhmmFormat = ResourceExtractor.getString(R.string.time_format_dd_hh_mm);
                    }

                    @Override
                    protected Void doInBackground(Void[] objects) {
                        // The loop publishes, sleeps a minute, then subtracts 60. For example,
                        // surplusTime 150 publishes 150, 90 and 30. After the third minute the
                        // value is -30, the loop exits, and onPostExecute restores the server's
                        // text.
                        while (remainTimeLimit > 0) {
                            publishProgress(remainTimeLimit);
                            try {
                                Thread.sleep(60 * 1000);
                            } catch (InterruptedException e) {
                                LogUtils.printStackTrace(e);
                                // Restores the interrupt flag. A cancel(true) is then caught by
                                // the isCancelled check just below.
                                Thread.currentThread().interrupt();
                            }
                            if (isCancelled()) {
                                return null;
                            }
                            remainTimeLimit -= 60;
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                        // AsyncTask does not call onPostExecute for a cancelled task, so this only
                        // runs when the countdown ends naturally.
                        if (viewBinding != null)
                            viewBinding.remainTime.setText(noviceFirstInfo.surplusTimeStr);
                    }

                    @Override
                    protected void onProgressUpdate(Long[] values) {
                        super.onProgressUpdate(values);

                        updateRemainTime(values[0]);
                    }

                    public void updateRemainTime(long remainTimeLimit) {
                        if( viewBinding == null )
                            return;
                        // Adding 59 rounds up to the next whole minute before splitting into days,
                        // hours and minutes. For example, 90061 s becomes 90120, which is 25 hours
                        // (d=1, h=1) and 1502 minutes (m=2), so it shows 1d 1h 2m.
                        long timeLimitHours = (remainTimeLimit+59)/ 3600;
                        int d = (int) (timeLimitHours / 24L);
                        int h = (int) (timeLimitHours % 24);
                        int m = (int) ((remainTimeLimit+59) / 60 % 60);
                        // The day-based format is used only when at least one full day remains;
                        // otherwise hours and minutes are shown.
                        if( d > 0 ) {
                            viewBinding.remainTime.setText(StringUtils.formatString(ddhhmmFormat, d, h, m));
                        } else
                            viewBinding.remainTime.setText(StringUtils.formatString(hhmmFormat, h, m));
                    }
                };

                // Runs on the shared NetExecutors executor, so one sleeping countdown holds one of
                // its threads for its whole duration.
                countdownTask.executeOnExecutor(NetExecutors.getExecutor());
            } else {
                viewBinding.remainTime.setText(noviceFirstInfo.surplusTimeStr);
            }
            // When the gift has been claimed, the claim button, image and gift title are hidden,
            // and the remaining time and its message are shown instead. The reverse applies when
            // it has not been claimed.
            boolean isGet = noviceFirstInfo.isGet;
            viewBinding.pickGift.setVisibility(isGet?View.GONE : View.VISIBLE);
            viewBinding.greedImg.setVisibility(isGet?View.GONE : View.VISIBLE);
            viewBinding.giftTitle.setVisibility(isGet?View.GONE : View.VISIBLE);
            viewBinding.remainTime.setVisibility(isGet?View.VISIBLE : View.GONE);
            viewBinding.remainMsg.setVisibility(isGet?View.VISIBLE : View.GONE);
            ViewGroup.LayoutParams layoutParams = viewBinding.bgNewerHead.getLayoutParams();
            int width = getResources().getDisplayMetrics().widthPixels;
            // Heights are sized for a 1080-pixel-wide screen and scaled to the real width. At
            // width 720 that gives 135*720/1080 = 90 or 420*720/1080 = 280. Multiplying before
            // dividing keeps integer precision.
            layoutParams.height = (isGet ? 135 : 420)*width/1080;
            viewBinding.bgNewerHead.setLayoutParams(layoutParams);
            // Resource id 0 clears the header image in the claimed state.
            viewBinding.bgNewerHead.setImageResource(isGet ? 0 : com.jr.cdxs.ereader.R.drawable.bg_newer_head);
        }
    }

    /**
     * Built in setupViews. Read by the page-change listener and by the observer's post() that sets
     * the starting page.
     */
    HotBookViewAdapter hotBookAdapter;

    /**
     * Fills the book detail panel. It tags read_now with the book for onClick, and sets the shelf
     * button from the book's isInBookShelf flag. Any error while binding is logged, not thrown.
     */
    public void showBookInfo(BookInfo bookInfo){
        if( bookInfo != null ) {
            try {
                viewBinding.bookName.setText(bookInfo.bookName);
                viewBinding.bookNote.setText(bookInfo.cName + "•" + bookInfo.fullStat + "•" + bookInfo.sumCount);
                viewBinding.description.setText(bookInfo.introduce);

                viewBinding.bookName.setText(bookInfo.bookName);
                viewBinding.bookNote.setText(bookInfo.cName + "•" + bookInfo.fullStat + "•" + bookInfo.sumCount);
                viewBinding.description.setText(bookInfo.introduce);
                viewBinding.readNow.setTag(R.id.style_click_wrap_data, bookInfo);
                updateAddShelfButton(bookInfo.isInBookShelf, bookInfo);
            } catch(Throwable e){
                LogUtils.printStackTrace(e);
            }
        }
    }

    /**
     * Opens this screen from any activity.
     */
    public static void start(Activity act){
        act.startActivity(new Intent(act, NewWelfareActivity.class));
    }

    @Override
    public int getLayoutId() {
        return com.jr.cdxs.ereader.R.layout.act_welfare_layout;
    }

    /**
     * Drops clicks that fail the 1000 gate for the same view id. The action is then chosen by view
     * id.
     */
    @Override
    public void onClick(View v) {
        if( !ClickUtils.isValidClick(v.getId(), 1000) ){
            return;
        }
        final int id = v.getId();
        if (id == com.jr.cdxs.ereader.R.id.pick_gift) {
            viewModel.refreshNoviceFirst();
        } else if (id == com.jr.cdxs.ereader.R.id.daily_notify_state) {
            showWait();
            viewModel.toggleDayTaskOpen();
        } else if (id == com.jr.cdxs.ereader.R.id.add_shelf) {
            // updateAddShelfButton puts the book in this tag only while the book is off the shelf.
            // A null tag means there is nothing to add.
            BookInfo book = (BookInfo) v.getTag(R.id.style_click_wrap_data);
            if( book != null && !book.isInBookShelf ) {
                showWait();
                // The numeric book id is passed as a string by concatenating it with an empty
                // string.
                viewModel.addToBookshelf("" + book.bookId, new ActionCallback() {
                    @Override
                    public void onError(String errMsg) {
                        hideWait();
                        Toaster.postShortText(errMsg);
                    }

                    @Override
                    public void onSuccess() {
                        // Marks the same BookInfo object held by the hot-book adapter, so paging
                        // back to this book later still shows it as on the shelf.
                        book.isInBookShelf = true;
                        updateAddShelfButton(true, book);
                        hideWait();
                        Toaster.showShortView(View.inflate(NewWelfareActivity.this,com.jr.cdxs.ereader.R.layout.add_book_shelf_layout, null));
                    }
                });
            }
        } else if (id == com.jr.cdxs.ereader.R.id.read_now) {
            BookInfo tag = (BookInfo) v.getTag(R.id.style_click_wrap_data);
            if( tag != null ) {
                executeNdAction(tag.readUrl);
            }
        }else if (id == com.jr.cdxs.ereader.R.id.more_categories) {
            // The tag holds categoryInfo.moreUrl from the last response. It is null if no category
            // block has arrived yet.
            executeNdAction((String) v.getTag(R.id.style_click_wrap_data));
        }
    }

    /**
     * Sets the button text and grey or dark text, and clears the tag when the book is on the
     * shelf. That makes further add_shelf clicks do nothing.
     */
    private void updateAddShelfButton(boolean at_shelf, BookInfo book) {
        viewBinding.addShelf.setText(at_shelf ? R.string.book_at_shelf : R.string.add_book_shelf);
        viewBinding.addShelf.setTextColor(Color.parseColor(at_shelf ? "#999999" : "#101010"));
        viewBinding.addShelf.setTag(R.id.style_click_wrap_data, at_shelf ? null : book);
    }

    /**
     * Stops the countdown before teardown so the worker does not keep sleeping and publishing for
     * a destroyed screen.
     */
    @Override
    protected void onDestroy() {
        cancelCountdown();
        super.onDestroy();
    }

    /**
     * Reloads all data on return. The flag is set first so the observer keeps the user's current
     * hot-book page instead of resetting it.
     */
    @Override
    protected void onResumeFromPause() {
        super.onResumeFromPause();
        resumedFromPause = true;
        requestWelfareData();
    }

    private void observeWelfareData() {
        viewModel.getWelfareData().observe(this, new Observer<Response_3901>() {
            @Override
            public void onChanged(Response_3901 ndData) {
                // Ends the wait started by requestWelfareData or by the notify toggle, whatever
                // the response holds.
                hideWait();
                if (null != ndData) {
                    showNoviceFirstInfo(ndData.noviceFirstInfo);

                    if (ndData.noviceSecondInfo != null) {
                        viewBinding.step2Title.setText(ndData.noviceSecondInfo.title);
                        viewBinding.step2SubTitle.setText(ndData.noviceSecondInfo.subTitle);
                        welfareItemAdapter.setDataList(ndData.noviceSecondInfo.welfareInfoList);
                        viewBinding.dailyTitle.setText(ndData.noviceSecondInfo.dayTaskCarouselInfo.title);
                        setDailyNotifyState(ndData.noviceSecondInfo.dayTaskCarouselInfo.isOpen);
                        viewBinding.endTip.setText(ndData.noviceSecondInfo.endTip);
                        // The transformer is detached while the day-task list is replaced and
                        // attached again afterwards. The preview carousel below follows the same
                        // pattern.
                        viewBinding.taskPager.setPageTransformer(false, null);
                        List<DayTaskContentInfo> dayTaskContentInfo = ndData.noviceSecondInfo.dayTaskContentInfo;
                        dayTaskAdapter.setDataList(dayTaskContentInfo);
                        viewBinding.taskPager.setPageTransformer(false, dayTaskAdapter);
                        // Selects the first task marked isToday. The break stops at that match, so
                        // later isToday entries are ignored.
                        for( int i = 0; i < dayTaskContentInfo.size(); i++ ) {
                            if( dayTaskContentInfo.get(i).isToday ) {
                                viewBinding.taskPager.setCurrentItem(i);
                                final int todayIndex = i;
                                // After 300 ms, a scroll callback at the today page with zero
                                // offset is fed to the pager. The guard skips this if the binding
                                // is gone by then.
                                viewBinding.taskPager.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if( viewBinding != null )
                                            viewBinding.taskPager.onPageScrolled(todayIndex, 0, 0);
                                    }
                                }, 300);
                                break;
                            }
                        }
                        viewBinding.preAnnounce.setPageTransformer(false, null);
                        previewMessageAdapter.setDataList(ndData.noviceSecondInfo.dayTaskCarouselInfo.trailerRemarkInfo);
                        viewBinding.preAnnounce.setPageTransformer(false, previewMessageAdapter);

                        // The preview title comes from the first trailer entry. It is left
                        // unchanged when the list is empty.
                        if( ndData.noviceSecondInfo.dayTaskCarouselInfo.trailerRemarkInfo.size() > 0 ) {
                            viewBinding.titlePreview.setText(ndData.noviceSecondInfo.dayTaskCarouselInfo.trailerRemarkInfo.get(0).trailerTitle);
                        }
                        viewBinding.preAnnounce.setAutoScroll(true);
                    }
                    if (ndData.noviceThirdInfo != null) {
                        viewBinding.step3Title.setText(ndData.noviceThirdInfo.title);
                        // Only responses that arrive before the first resume replace the book list
                        // and move the pager. After a resume the user keeps their current page.
                        if( !resumedFromPause ) {
                            List<BookInfo> bookInfo = ndData.noviceThirdInfo.bookInfo;
                            if( bookInfo != null ) {
                                hotBookAdapter.setDataList(bookInfo);
                                final int bookCount = bookInfo.size();
                                if (bookCount > 0) {
                                    // The starting page is set after the pager has taken the new
                                    // data. Without looping it is the middle book, for example
                                    // index 2 of 5 or 1 of 4. With looping that index is moved
                                    // by whole rounds to the middle of the looped range so the
                                    // user can swipe both ways. onPageSelected maps positions
                                    // back by modulo.
                                    viewBinding.bookList.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (bookCount > 0) {
                                                try {
                                                    int startItem = (bookCount + 1) / 2 - 1;
                                                    int realCount = hotBookAdapter.getRealCount();
                                                    if (hotBookAdapter.isLoopEnabled() && realCount > 0) {
                                                        // Example: with 5 real books and a count of 999,
                                                        // half is 499, and 499 - 499 % 5 = 495, so the start
                                                        // moves from 2 to 497. 497 % 5 is still 2, so the
                                                        // same middle book is shown.
                                                        int half = hotBookAdapter.getCount() / 2;
                                                        startItem += half - half % realCount;
                                                    }
                                                    viewBinding.bookList.setCurrentItem(startItem);
                                                } catch (Exception e) {
                                                    LogUtils.printStackTrace(e);
                                                }
                                            }
                                        }
                                    });
                                }
                            }
                        }
                        // Unlike the books, categories are refreshed on every response, including
                        // after a resume.
                        CategoryInfo categoryInfo = ndData.noviceThirdInfo.categoryInfo;
                        if (categoryInfo != null) {
                            viewBinding.categoryTitle.setText(categoryInfo.title);
                            viewBinding.categorySubTitle.setText(categoryInfo.subTitle);
                            categoryAdapter.setDataArray(categoryInfo.categoryInfoList);
                            viewBinding.moreCategories.setTag(R.id.style_click_wrap_data, categoryInfo.moreUrl);
                        }
                    }
                }

            }
        });
    }

    /**
     * Switches the selector built in initViews between its normal and selected box.
     */
    public void setDailyNotifyState(boolean isNotify){
        viewBinding.dailyNotifyState.setSelected(isNotify);
    }


}
