/*
 * Shows a lazily inflated view driven by data. setData stores the value, picks a visibility from
 * isDataValid, and then either rebinds the inflated view or, on the first valid value, asks the
 * AsyncViewStub to inflate. Inflation answers through two weakly held callbacks: onAsyncInflate
 * runs setupView (initView, onSetup and, with attach waiting on, an early bind), then
 * onInflateComplete installs the view, applies visibility, binds unless already bound early, and
 * replays any refresh asked for before inflation. The data field is volatile because setupView
 * reads it from the inflation callback, and initView is marked for any thread. onResume and
 * onPause only flip flags and forward to hooks.
 */
package com.tormelin.frame.inflate;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import androidx.annotation.AnyThread;
import androidx.annotation.CallSuper;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.tormelin.ActivityFeatures;
import com.tormelin.commonlib.common.ActivityUtils;
import com.tormelin.analytics.RefreshCallback;
import com.tormelin.commonlib.AppContext;
import com.tormelin.frame.TimeTracer;
import com.tormelin.frame.activity.DynamicSwitchable;
import com.tormelin.unit.ActivityStateChecker;

import java.lang.ref.WeakReference;

/**
 * D is the bound data type. onRefresh from RefreshCallback reaches onShow only while the inflated
 * view is VISIBLE; before inflation the request is kept in pendingShow instead.
 */
public abstract class AsyncViewStubHolder<D> implements RefreshCallback
{
    private static final String TAG = "AsyncViewStubHolder";

    /**
     * Null after the no-arg constructor; then startInflate returns at once and setData only stores
     * data.
     */
    private AsyncViewStub viewStub;
    /**
     * Assigned only in onStubInflated; isInflated, isShown and getViewOrStub all branch on whether
     * it is null.
     */
    protected View view;
    protected volatile D data;
    protected boolean resumed = false;
    protected boolean paused = false;

    /**
     * 不可见时,设置不可见而不是 GONE
     */
    boolean invisibleOnHide = false;

    /**
     * True from startInflate until onStubInflated, so a second request is refused. If
     * onInflateComplete returns early (holder gone, null view or destroyed activity), it stays
     * true and no later request is made.
     */
    private boolean stubRequested = false;
    /**
     * Both inflation callbacks reach setupView; this flag makes initView and onSetup run once per
     * holder there.
     */
    private boolean initialized = false;

    // 是否已在视图 attach 前提前绑定数据
    private volatile boolean deferredBind = false;

    // 子类可以配置的属性
    boolean waitForAttach = false;      // 是否等待 attach
    /**
     * The flag handed to inflateInternal is true only when this is set and startInflate runs on
     * the main looper.
     */
    boolean asyncEnabled = true;        // 是否允许异步
    /**
     * Set by onRefresh before inflation and cleared in onStubInflated when it posts updateIfShown.
     */
    boolean pendingShow = false;        // 待刷新标识

    public AsyncViewStubHolder()
    {
    }

    public AsyncViewStubHolder(AsyncViewStub viewStub)
    {
        this.viewStub = viewStub;
    }

    public AsyncViewStubHolder(@NonNull Context context, @LayoutRes int layoutResID)
    {
        this(new AsyncViewStub(context, layoutResID));
    }

    /**
     * 初始化视图
     */
    @AnyThread
    protected abstract void initView(@NonNull View view);

    /**
     * 绑定数据到视图
     * <p>注意：此方法可能在主线程或异步线程中执行</p>
     */
    protected abstract void bindData(View view, D data);

    /**
     * 检查是否已 Inflate
     */
    public boolean isInflated()
    {
        return view != null;
    }

    /**
     * 委托 onResume
     */
    public final void onResume()
    {
        // The flags change before the hook, so onResumed already sees isResumed() true and
        // isPaused() false.
        resumed = true;
        paused = false;
        onResumed();
    }

    /**
     * 刷新数据
     * <p>如果有数据，会重新绑定数据；如果无数据，则不操作</p>
     */
    public void refresh()
    {
        // Null data returns early. Otherwise setData runs again with the same value, which
        // re-checks visibility and calls bindData again, or starts inflation if none has been
        // requested.
        if (data == null)
        {
            return;
        }

        // 使用之前的数据重新设置（会触发数据更新流程）
        setData(data);
    }

    /**
     * 委托 onPause
     */
    public final void onPause()
    {
        resumed = false;
        paused = true;
        onPaused();
    }

    /**
     * 主刷新方法
     * <p>如果视图已加载且可见，则触发 onShow；如果尚未加载，标记待刷新</p>
     */
    @Override
    public final void onRefresh()
    {
        // Cleared first so that only a refresh made before inflation is replayed by
        // onStubInflated.
        pendingShow = false;
        if (!isInflated())
        {
            pendingShow = true;
            return;
        }
        updateIfShown();
    }

    /**
     * 设置数据
     * <p>此方法会触发数据验证、视图显示/隐藏、数据绑定等流程</p>
     *
     * @param newData 新数据
     */
    public final void setData(D newData)
    {
        this.data = newData;
        // A new value while a request is out cancels the early bind done in setupView, so
        // onStubInflated binds the newest data itself.
        if (this.stubRequested && waitForAttach)
        {
            this.deferredBind = false;
        }

        boolean valid = isDataValid(newData);
        // Valid data gives VISIBLE; invalid data gives INVISIBLE when invisibleOnHide is set and
        // GONE otherwise.
        int targetVisibility = valid ? View.VISIBLE : (invisibleOnHide ? View.INVISIBLE : View.GONE);

        // 情况1：视图已经初始化完成
        if (view != null)
        {
            int oldVisibility = view.getVisibility();
            view.setVisibility(targetVisibility);

            // The hook fires only on a real change, e.g. GONE to VISIBLE, and not for VISIBLE to
            // VISIBLE.
            if (oldVisibility != targetVisibility)
            {
                onVisibilityChanged(targetVisibility);
            }

            if (!valid)
            {
                // Invalid data is still stored but never bound; the view only stops animating.
                view.clearAnimation();
                return;
            }
            // bindSafely hands exceptions to ActivityStateChecker, so onBound still runs after a
            // failed bind.
            bindSafely(view, newData);
            onBound();
            return;
        }

        // 情况2：视图尚未初始化
        if (viewStub != null)
        {
            // 设置占位符的显示状态
            viewStub.setVisibility(targetVisibility);
        }

        // With invalid data, or an inflation already pending, nothing more happens; onStubInflated
        // reads the data field when the view arrives.
        if (!valid || stubRequested)
        {
            return;
        }

        startInflate();
    }

    /**
     * Inflates the stub now, without waiting for valid data: setData calls it for the first valid
     * value, and a holder whose view needs no data calls it itself. One request at a time.
     */
    public final void startInflate()
    {
        // Returns when the view exists, a request is out, or there is no stub, so at most one
        // request is outstanding.
        if (view != null || stubRequested || viewStub == null)
        {
            return;
        }

        // Holding the holder weakly lets it be collected while inflation is pending; both
        // callbacks then drop the view.
        WeakReference<AsyncViewStubHolder<D>> ref = new WeakReference<>(this);
        // Set before the request so a re-entrant setData or startInflate returns early.
        stubRequested = true;
        viewStub.inflateInternal(new AsyncViewStub.ViewInflateCallback<View>()
        {
            @Override
            public void onAsyncInflate(View view)
            {
                AsyncViewStubHolder<D> holder = ref.get();
                if (holder == null)
                {
                    return;
                }

                // A destroyed host skips setup; onInflateComplete makes the same check before
                // installing the view.
                if (ActivityStateChecker.isActivityDestroyed(view))
                {
                    return;
                }

                holder.setupView(view);
            }

            @Override
            public void onInflateComplete(View view)
            {
                AsyncViewStubHolder<D> holder = ref.get();
                if (holder == null)
                {
                    return;
                }

                if (view == null)
                {
                    return;
                }

                if (ActivityStateChecker.isActivityDestroyed(view))
                {
                    return;
                }

                holder.onStubInflated(view);
            }
        }, asyncEnabled && Looper.myLooper() == Looper.getMainLooper());
    }

    protected Context getContext2()
    {
        return view == null ? viewStub.getContext() : view.getContext();
    }

    /**
     * 检查是否满足渲染条件的钩子
     * 子类可以重写此方法添加特定条件
     */
    protected boolean isHostValid()
    {
        // True unless the host activity is DynamicSwitchable, whose isDynamicEnabled then decides;
        // no activity, or another type, counts as valid.
        View stub = getViewOrStub();
        Activity activity = ActivityUtils.getActivity(stub);
        if (activity instanceof DynamicSwitchable)
        {
            return ((DynamicSwitchable) activity).isDynamicEnabled();
        }

        return true;
    }

    public View getViewOrStub()
    {
        return view == null ? this.viewStub : view;
    }

    /**
     * 隐藏已加载的视图
     */
    public void hide()
    {
        if (this.view != null)
        {
            // Only an inflated view is hidden. Data stays and onVisibilityChanged is not called,
            // so the next valid setData shows the view again.
            this.view.setVisibility(View.GONE);
        }
    }

    /**
     * 检查宿主是否激活
     */
    protected boolean isHostActive()
    {
        View stub = getViewOrStub();
        Activity activity = ActivityUtils.getActivity(stub);
        // False unless the host is an ActivityFeatures that reports itself active.
        if (activity instanceof ActivityFeatures)
        {
            return ((ActivityFeatures) activity).isActive();
        }
        return false;
    }

    public boolean hasData()
    {
        return data != null;
    }

    // ==================== 内部逻辑 ====================

    private void setupView(@NonNull View v)
    {
        if (v == null)
        {
            return;
        }

        if (initialized)
        {
            return;
        }

        initialized = true;
        initView(v);
        try
        {
            onSetup();
        }
        catch (Exception ex)
        {
            ActivityStateChecker.handleException(ex);
        }

        // Example: with enableAttachWait and a view not yet attached, data is bound here and
        // deferredBind is set, so onStubInflated skips its own bind unless setData has cleared the
        // flag meanwhile.
        if (waitForAttach && !v.isAttachedToWindow())
        {
            // 视图尚未 attach，提前绑定数据
            deferredBind = true;
            bindSafely(v, data);
        }
    }

    private void onStubInflated(View v)
    {
        stubRequested = false;
        this.view = v;

        setupView(this.view);

        // Read once so the validity check and the bind use the same value even if setData runs
        // meanwhile.
        D current = data;
        // Invalid data set during inflation hid the stub; a holder that inflates without data
        // (its stub still shown) shows and binds its view as before.
        boolean valid = isDataValid(current) || viewStub.getVisibility() == View.VISIBLE;
        int targetVisibility = valid ? View.VISIBLE : (invisibleOnHide ? View.INVISIBLE : View.GONE);
        // Unlike setData, onVisibilityChanged is called below even when the visibility did not
        // change.
        this.view.setVisibility(targetVisibility);

        // 统一可见性处理
        onVisibilityChanged(targetVisibility);

        // Skipped when setupView already bound before attach; onBound below still runs for valid
        // data either way.
        if (valid && !deferredBind)
        {
            bindSafely(this.view, current);
        }

        if (valid)
        {
            onBound();
        }

        if (pendingShow)
        {
            pendingShow = false;
            WeakReference<AsyncViewStubHolder<D>> ref = new WeakReference<>(this);
            // The posted task also holds the holder weakly and does nothing if the holder was
            // collected.
            AppContext.post(this.view, new Runnable()
            {
                @Override
                public void run()
                {
                    AsyncViewStubHolder<D> holder = ref.get();
                    if (holder == null)
                    {
                        return;
                    }

                    holder.updateIfShown();
                }
            });
        }

        onAfterInflate();

        // If onPause came before the view existed, onPaused runs again so the hook can act on the
        // new view.
        if (isPaused())
        {
            // 如果当前状态为暂停，则触发onPaused
            onPaused();
        }
    }

    private void bindWithTrace(View stub, D t)
    {
        // Times bindData with System.nanoTime and logs the elapsed time under TAG plus the
        // subclass name; unlike bindSafely, it lets exceptions through.
        long t2 = System.nanoTime();
        bindData(stub, t);
        TimeTracer.logElapsed(t2, TAG + ':'+ this.getClass().getName());
    }

    private void bindSafely(View stub, D t)
    {
        try
        {
            bindData(stub, t);
        }
        catch (Exception ex)
        {
            ActivityStateChecker.handleException(ex);
        }
    }

    public boolean isShown()
    {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    private void updateIfShown()
    {
        try
        {
            // Both the visibility check and onShow sit inside the try, so hook failures go to
            // ActivityStateChecker.
            if (!isShown())
            {
                return;
            }

            onShow();
        }
        catch (Exception e)
        {
            ActivityStateChecker.handleException(e);
        }
    }

    // ==================== 子类扩展点 ====================

    @CallSuper
    public void onCreate2()
    {
        try
        {
            // Runs onSetup outside the initialized guard, so onSetup can run both here and from
            // setupView.
            onSetup();
        }
        catch (Exception e)
        {
            ActivityStateChecker.handleException(e);
        }
    }

    /**
     * 可见性变化回调
     *
     * @param visibility View.VISIBLE、View.INVISIBLE 或 View.GONE
     */
    protected void onVisibilityChanged(int visibility)
    {

    }

    /**
     * 初始化完成回调
     * <p>在 initView 后调用</p>
     */
    @CallSuper
    protected void onSetup()
    {
    }

    public void onRecycle()
    {
    }

    protected void onResumed()
    {
    }

    protected void onPaused()
    {
    }


    protected void onAfterInflate()
    {
    }

    protected void onShow()
    {

    }

    protected void onBound()
    {
    }

    // ==================== 高级配置 ====================

    /**
     * 设置不可见时是否设置为不可见而不是 GONE
     */
    public void setInvisibleOnHide(boolean invisibleOnHide)
    {
        this.invisibleOnHide = invisibleOnHide;
    }

    /**
     * 启用父布局等待
     * <p>当需要依赖父布局的尺寸进行计算时调用</p>
     */
    public void enableAttachWait()
    {
        // Read by setupView and setData, so it only takes effect if set before the view is set up.
        this.waitForAttach = true;
    }

    /**
     * 禁用异步 Inflate
     * <p>当需要确保同步执行时调用</p>
     */
    public void disableAsync()
    {
        // Read when startInflate sends its request, so it must be set before that.
        this.asyncEnabled = false;
    }

    /**
     * 检查数据是否有效
     * <p>子类可重写此方法自定义数据有效性检查</p>
     *
     * @param data 数据
     * @return true 表示数据有效，false 则隐藏视图
     */
    protected boolean isDataValid(D data)
    {
        // Any non-null value is valid by default. Overrides decide both the visibility and whether
        // setData triggers startInflate.
        return data != null;
    }

    public boolean isPaused()
    {
        return paused;
    }

    public boolean isResumed()
    {
        return resumed;
    }

    protected Activity getActivity()
    {
        return ActivityUtils.getActivity(getViewOrStub());
    }

    public View getInflatedView()
    {
        return view;
    }

    public D getData()
    {
        return data;
    }

    // ==================== 工具方法 ====================

    protected AsyncViewStub getViewStub()
    {
        return viewStub;
    }

}
