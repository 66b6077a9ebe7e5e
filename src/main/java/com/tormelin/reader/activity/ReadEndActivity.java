/*
 * A chapter-end screen. The static start fetches request tag 145 for a book, then either follows a
 * changeBook jump link or opens this activity with the response attached. initViews seeds
 * ReadEndViewModel with that response; its LiveData installs a ReadEndFragment carrying the data,
 * book id, channel and scheme id. The fragment's two scroll listeners drive the top bar and bottom
 * menu. Header scroll switches between book and shelf modes, and main scroll fades the top bar
 * background. Time from onCreate to the first resume is reported once as a duration.
 */
package com.tormelin.reader.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;

import com.tormelin.analytics.AnalyticsReporter;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.readend.Response145;
import com.tormelin.commonlib.common.ActionClickHelper;
import com.tormelin.commonlib.common.ActivityUtils;
import com.tormelin.commonlib.common.BaseActivity;
import com.tormelin.commonlib.common.BaseViewModelActivity;
import com.tormelin.commonlib.AppContext;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.extend.HttpCallback;
import com.tormelin.extend.HttpHelper;
import com.tormelin.readEnd.BottomMenuHolder;
import com.tormelin.readEnd.ReadEndTitleController;
import com.tormelin.readEnd.ViewCallBack;
import com.tormelin.reader.fragment.ReadEndFragment;
import com.tormelin.reader.fragment.StoreNormalFragment;
import com.tormelin.reader.fragment.StoreTabBaseFragment;
import com.tormelin.reader.viewmodel.BookDetailViewModel;
import com.tormelin.reader.viewmodel.ReadEndViewModel;
import com.jr.cdxs.ereader.R;

import java.lang.ref.WeakReference;

import reader.changdu.com.reader.databinding.ActReadEndLayout360Binding;
import app.net.RequestUrlBuilder;

/**
 * 章末页
 */
public class ReadEndActivity extends BaseViewModelActivity<ActReadEndLayout360Binding> {
    /**
     * Intent keys; the cache extra carries the whole Response145 as a Serializable.
     */
    public static String EXTRA_BOOK_ID = "book_id";
    public static String EXTRA_BOOK_CACHE_DATA = "BOOK_CACHE_DATA_KEY";
    /**
     * Set in onCreate before the superclass runs, so layout and view setup count toward the
     * duration reported in onResume.
     */
    private long startTime = 0;
    ReadEndFragment readEndFragment;
    private BottomMenuHolder bottomMenuHolder;
    private ReadEndTitleController topBarHolder;
    /**
     * A running sum of main-list dy values that sets the top bar alpha. onTopBarLaidOut subtracts
     * the last header offset plus the bar height from it.
     */
    private int scrollDistance = 0;
    /**
     * The distance in pixels over which the top bar background goes from transparent to opaque.
     */
    private float scrollThreshold = DimenUtils.dp2px(160f);
    private int currentScrollY = 0;

    /**
     * Book mode needs both book info and a header scroll greater than a third of the screen
     * height; on a 2400px screen, for example, scrollY must exceed 800. Otherwise the bottom menu
     * is hidden and the bar shows shelf mode. The height comes from the system display metrics
     * rather than from this window.
     */
    private void updateBookInfo(Response145.EndChapterBookInfoDto bookInfo,int scrollY) {
        this.currentScrollY = scrollY;
        topBarHolder.setBookInfo(bookInfo);
        bottomMenuHolder.setBookInfo(bookInfo);
        boolean showBookInfo = bookInfo != null && scrollY > Resources.getSystem().getDisplayMetrics().heightPixels / 3;
        bottomMenuHolder.setVisible(showBookInfo);
        if (showBookInfo) {
            topBarHolder.showBookMode();
        } else {
            topBarHolder.showShelfMode();
        }
    }

    /**
     * In the test environment the intent extra is ignored and the fixed id is returned instead.
     */
    private String getBookId() {
        String realBookId = getIntent().getStringExtra(EXTRA_BOOK_ID);
        if (AppContext.isTestEnv) {
            realBookId = "17900322";
        }
        return realBookId;
    }

    /**
     * Only a BaseActivity caller is served, because the wait indicator and the result start use
     * its methods. Any other activity returns without showing anything.
     */
    public static void start(Activity activity, String bookId) {
        if (!(activity instanceof BaseActivity))
            return;
        final BaseActivity that = (BaseActivity) activity;
        // The callback looks the caller up through this reference and checks it before each use.
        final WeakReference<BaseActivity> activityRef = new WeakReference<>(that);

        RequestUrlBuilder builder = new RequestUrlBuilder();
        builder.putParam("BookId", bookId);

        String url = builder.buildUrlForTag(145);
        that.showWait();

        // The response is parsed as Response145 and sent asynchronously. The wait shown above is
        // hidden on both the error and success paths, except when the caller is already destroyed.
        HttpHelper.Companion.getClient().newBuilder().responseType(Response145.class).url(url).enqueue(new HttpCallback<BaseData<Response145>>() {
            @Override
            public void onError(int code, @Nullable Throwable throwable) {
                BaseActivity activity = activityRef.get();
                if(activity != null){
                    activity.hideWait();
                }
            }

            @Override
            public void onPulled(BaseData<Response145> data) {
                BaseActivity activity = activityRef.get();
                if (ActivityUtils.isActivityDestroyed(activity))
                    return;
                activity.hideWait();
                // A missing body or any status other than 10000 ends here with only the wait
                // hidden.
                if (data == null || data.get() == null || data.StatusCode != 10000) {
                    return;
                }

                // A changeBook entry takes priority: its href is handed to ActionClickHelper and
                // this activity is not opened. An empty href does nothing.
                if (data.get().changeBook != null) {
                    String jumpLink = data.get().changeBook.startReadingHref;
                    if (!TextUtils.isEmpty(jumpLink)) {
                        ActionClickHelper.handleAction(activity, jumpLink);
                    }
                } else {
                    Intent intent = new Intent(that, ReadEndActivity.class);
                    intent.putExtra(EXTRA_BOOK_ID, bookId);
                    intent.putExtra(EXTRA_BOOK_CACHE_DATA, data.get());
                    // Started for a result on the caller with request code 12377.
                    activity.startActivityForResult(intent, 12377);
                }
            }
        }).send();
    }

    @Override
    public void initViews() {
        showWait();
        readEndFragment = new ReadEndFragment();
        // Once the top bar is laid out, the fragment scrolls its header item against the bar
        // height and scrollDistance drops by the last header offset plus the bar height. Both bars
        // then reset to shelf mode with no book info. For example, with currentScrollY 0 and a
        // 150px bar, scrollDistance becomes -150, and the bar stays transparent until the list has
        // scrolled another 150px.
        this.topBarHolder = new ReadEndTitleController(this,binding.topBarGroup.getRoot(),new ViewCallBack() {
            @Override
            public void onTopBarLaidOut() {
                int topBarHeight = binding.topBarGroup.getRoot().getHeight();
                if (readEndFragment != null) {
                    readEndFragment.scrollToH7Item(topBarHeight);
                }

                scrollDistance -= (currentScrollY + topBarHeight);
                updateBookInfo(null,0);
            }
        });
        bottomMenuHolder = new BottomMenuHolder(this,binding.bottomGroup.getRoot());

        readEndFragment.setH7ScrollListener(new StoreNormalFragment.H7ScrollListener() {

            @Override
            public void onHeaderScroll(Response145.EndChapterBookInfoDto bookInfo, int scrollY, int headerHeight) {
                updateBookInfo(bookInfo,scrollY);
            }
        });

        readEndFragment.setMainScrollListener(new StoreNormalFragment.MainScrollListener() {
            @Override
            public void onMainScroll(int dx, int dy) {
                // Alpha is the accumulated distance over scrollThreshold, clamped to the range 0
                // to 1. With a 480px threshold, for example, a distance of 240 gives 0.5 and any
                // negative distance gives 0.
                scrollDistance += dy;
                // 计算透明度
                float alpha = (float) scrollDistance / scrollThreshold;
                alpha = Math.max(0, alpha);
                alpha = Math.min(1, alpha);
                topBarHolder.setBackgroundAlpha(alpha);
            }
        });

        // The response cached by start is seeded into the view model, which drives the fragment
        // through its LiveData.
        Response145 data = (Response145) getIntent().getSerializableExtra(EXTRA_BOOK_CACHE_DATA);
        ReadEndViewModel readEndViewModel = getViewModel(ReadEndViewModel.class);
        readEndViewModel.setData(data);

        // 避免Activity内存泄漏，使用弱引用
        final WeakReference<Activity> activityRef = new WeakReference<>(this);

        // Each emission builds a new arguments bundle and replaces the container with the same
        // fragment instance. The bundle is attached before its entries are put; the fragment keeps
        // that Bundle object, so the later puts still reach it.
        readEndViewModel.getData().observe(this, new Observer<Response145>() {
            @Override
            public void onChanged(Response145 response145) {
                FragmentActivity activity = (BaseActivity) activityRef.get();
                if (ActivityUtils.isActivityDestroyed(activity))
                    return;
                topBarHolder.updateShareLink(response145);

                Bundle bundle = new Bundle();
                readEndFragment.setArguments(bundle);
                readEndFragment.setReadEndData(response145);
                readEndFragment.setBookId(getBookId());
                bundle.putSerializable(StoreTabBaseFragment.ARG_CHANNEL, response145.channel);
                bundle.putInt(StoreTabBaseFragment.ARG_SCHEME_ID, response145.schemeId);
                FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.fragment_group, readEndFragment);
                transaction.commit();

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the reward chapter request reloads the BookDetailViewModel data.
        if (requestCode == RewardChapterActivity.rewardRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                getViewModel(BookDetailViewModel.class).reloadTeamAddMore();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        startTime = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is set before reporting, so only the first resume sends the duration and later
        // resumes report nothing.
        if (!isUpLoadTime) {
            isUpLoadTime = true;
            // Elapsed milliseconds since onCreate. For example, startTime 1000 and a resume at
            // 3500 reports 2500.
            long readDuration = System.currentTimeMillis() - startTime;
            AnalyticsReporter.reportDuration(50000010L, 7, readDuration);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_read_end_layout_360;
    }

    @Override
    public String getPageId() {
        return "100364";
    }
}
