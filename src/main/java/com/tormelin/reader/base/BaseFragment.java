package com.tormelin.reader.base;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import com.tormelin.advertise.AdListener;
import com.tormelin.analytics.AnalyticsReporter;
import com.tormelin.analytics.RefreshCallback;
import com.tormelin.commonlib.common.BaseActivity;
import com.tormelin.commonlib.common.ResultActivity;
import com.tormelin.commonlib.ndaction.NdActionHandler;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Base of the main screen's tab pages: inflates the layout into the view binding B, then calls
 * the setup hooks (setupViews / initView / initViews / initListeners, then initImmersionBar and
 * initStatusBar). View models come from the hosting activity, so the pages share them with it.
 */
public abstract class BaseFragment<B extends ViewBinding> extends Fragment implements RefreshCallback, ResultActivity {
    public B binding;
    /** When the page was created (elapsed realtime), for load-time reports. */
    protected long startTime = SystemClock.elapsedRealtime();
    protected boolean loadTimeReported;
    protected boolean resumeReported;
    protected boolean reported;
    protected boolean initialized;
    private boolean shownBefore;

    /** The page's layout; pages that name it generateContentLayoutId get that one. */
    protected int getLayoutId() {
        return generateContentLayoutId();
    }

    /** 0 when the page's own onCreateView supplies the view. */
    protected int generateContentLayoutId() {
        return 0;
    }

    /** Page facts the pages give for tracking and for the host's bars; "" / 0 / true when unset. */
    public String getPageId() {
        return "";
    }

    public CharSequence getTitle() {
        return "";
    }

    public int getPageType() {
        return 0;
    }

    public int getFragmentType() {
        return 0;
    }

    public long getTrackPositionBase() {
        return 0;
    }

    public boolean shouldShowTitle() {
        return true;
    }

    /** Whether the page loads its data before it is first shown. */
    protected boolean isPreloadEnabled() {
        return true;
    }

    /** Whether the page's data may come from the response cache. */
    protected boolean isCacheEnabled() {
        return true;
    }

    /** How long the page may take to load, for the load-time reports. */
    public long getTimeout() {
        return 0;
    }

    /** Whether the page shows a back button in its bar. */
    protected boolean showsBackNavigation() {
        return false;
    }

    /** Status bar height of the page's window, in px. */
    public int getStatusBarHeight() {
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }

    public void setStatusBarDark() {
        setStatusBarDarkFont(isStatusBarDark());
    }

    public void setStatusBarDarkFont(boolean darkFont) {
    }

    /** Loads the page's data; pages that load in initView leave it empty. */
    public void initData() {
    }

    /** Inflates the binding; the default inflates getLayoutId() and binds B to it. */
    protected B inflateBinding(LayoutInflater inflater, ViewGroup container, boolean attachToParent) {
        View view = inflater.inflate(getLayoutId(), container, attachToParent);
        return bind(view);
    }

    @SuppressWarnings("unchecked")
    private B bind(View view) {
        for (Class<?> c = getClass(); c != null; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
                if (arg instanceof Class && ViewBinding.class.isAssignableFrom((Class<?>) arg)) {
                    try {
                        return (B) ((Class<?>) arg).getMethod("bind", View.class).invoke(null, view);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException("cannot bind " + arg, e);
                    }
                }
            }
        }
        throw new IllegalStateException("no view binding type on " + getClass());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = inflateBinding(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
        initData();
        initImmersionBar();
        initStatusBar();
        initialized = true;
    }

    protected void setupViews() {
        initView();
        initListeners();
    }

    protected void initView() {
        initViews();
    }

    protected void initViews() {
    }

    protected void initListeners() {
    }

    public void initImmersionBar() {
    }

    public void initStatusBar() {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            onFragmentHidden();
        } else {
            onFragmentShown();
        }
    }

    protected void onFragmentShown() {
        onFragmentShow();
        if (shownBefore) {
            onReshow();
        } else {
            shownBefore = true;
            onShow();
        }
    }

    protected void onFragmentHidden() {
        onFragmentHide();
    }

    /** The page comes into view (onShow the first time, onReshow after that) or leaves it. */
    public void onFragmentShow() {
    }

    public void onFragmentHide() {
    }

    protected void onShow() {
    }

    public void onReshow() {
    }

    /** Called by the main screen when its tab is selected. */
    public void onSelected() {
        onTabShown();
    }

    public void onTabShown() {
        onFragmentShown();
    }

    /** Whether the status bar shows dark icons on this page. */
    public boolean isStatusBarDark() {
        return true;
    }

    /** Track position of the page; 0 when it has none. */
    public long getPositionId() {
        return 0;
    }

    /** Whether the main screen may close while this page shows. */
    public boolean canFinish() {
        return true;
    }

    public boolean isPageDestroyed() {
        return !isAdded() || getView() == null;
    }

    public <T extends ViewModel> T getViewModel(Class<T> modelClass) {
        return getActivity() == null ? null : new ViewModelProvider(getActivity()).get(modelClass);
    }

    /** A view model of this page alone. */
    public <T extends ViewModel> T createViewModel(Class<T> modelClass) {
        return new ViewModelProvider(this).get(modelClass);
    }

    private BaseActivity baseActivity() {
        return getActivity() instanceof BaseActivity ? (BaseActivity) getActivity() : null;
    }

    public void showLoading() {
        showWait();
    }

    public void hideLoading() {
        hideWait();
    }

    public void showWait() {
        BaseActivity activity = baseActivity();
        if (activity != null) {
            activity.showWait();
        }
    }

    public void hideWait() {
        BaseActivity activity = baseActivity();
        if (activity != null) {
            activity.hideWait();
        }
    }

    public boolean executeNdAction(String url) {
        BaseActivity activity = baseActivity();
        return activity != null && activity.executeNdAction(url);
    }

    public boolean openLink(String url) {
        return executeNdAction(url);
    }

    /** Runs a link whose ad (ndaction:requestadvertise) reports its reward to the listener. */
    public boolean handleLink(String url, final AdListener listener) {
        BaseActivity activity = baseActivity();
        return activity != null && activity.executeNdAction(url, new NdActionHandler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == WHAT_AD_REWARD) {
                    listener.onAdRewarded(null, null, null, null);
                } else {
                    super.handleMessage(msg);
                }
            }
        });
    }

    public boolean handleAction(String url) {
        return executeNdAction(url);
    }

    public boolean openUrl(String url) {
        return executeNdAction(url);
    }

    /** True when the text went to the clipboard. */
    public boolean copyToClipboard(String text) {
        Context context = getContext();
        if (context != null && text != null) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
            return true;
        }
        return false;
    }

    public void recordClickPosition(long position) {
        AnalyticsReporter.reportClickPositionId(position);
    }

    /** Called by the main screen each time the page's tab is selected. */
    @Override
    public void onRefresh() {
    }

    /** Base of the page's tracking positions; 0 when it has none. */
    public long getBasePosition() {
        return 0;
    }

    public long getStatisticsId() {
        return 0;
    }

    /** True when the page used the back press itself. */
    public boolean onBackPressed() {
        return false;
    }

    public boolean isFullScreen() {
        return false;
    }

    public boolean isTitleBarHidden() {
        return false;
    }

    public boolean isSupportImmersive() {
        return false;
    }

    protected boolean isNeedLogin() {
        return false;
    }

    /** Lazy-load hooks of the pages (isLazyLoad true: the page loads its data in onLoad). */
    protected boolean isLazyLoad() {
        return false;
    }

    public void onLoad() {
        onFragmentLoad();
    }

    public void onFragmentLoad() {
    }

    /** Whether the page's optional feature is on; a page without it answers false. */
    public boolean isFeatureEnabled() {
        return true;
    }

    public int getType() {
        return 0;
    }
}
