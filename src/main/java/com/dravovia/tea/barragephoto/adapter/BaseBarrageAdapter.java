/*
 * Queues barrage items and shows them one at a time on the main thread, at a pace set by the
 * attached BarrageView. addItem and addItems append to a shared pending queue and submit a
 * DispatchRunnable to a single-thread executor. That runnable posts one dispatch message per item
 * to a main-looper handler and sleeps between messages. The handler takes the head item, binds it
 * to a holder reused from a cached view or built from a newly inflated layout, and adds that view
 * to the BarrageView. attachBarrageView must run before the runnables do, because repeat and
 * interval stay zero until then; release stops everything.
 */
package com.dravovia.tea.barragephoto.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.LayoutRes;

import com.dravovia.tea.barragephoto.R;
import com.dravovia.tea.barragephoto.ui.BarrageView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import v3.BarrageItem;

/**
 * Adapter
 *
 */

public abstract class BaseBarrageAdapter<T extends BarrageItem> implements View.OnClickListener {

    /**
     * Set only by release; the dispatch loops and the endless repeat -1 loop check it so they end.
     */
    private AtomicBoolean stopped = new AtomicBoolean(false);
    /**
     * Tasks run one after another. With repeat -1 the first task never returns before release, so
     * later tasks never run. Items they added still join the shared queue, but each pass still
     * sends only the first task's count of messages.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Types of items that needed a newly created holder; returned live by getViewTypes.
     */
    private Set<Integer> viewTypes;
    private static final int MSG_DISPATCH = 1;
    private BarrageView barrageView;
    private OnItemClickListener<T> listener;
    private Context context;
    private LinkedList<T> pendingItems;
    /**
     * Bound to the main looper so binding and adding views happen on the UI thread, while the
     * executor only sleeps and posts.
     */
    private BarrageHandler<T> handler = new BarrageHandler<>(Looper.getMainLooper(), this);
    private int repeat;
    private long interval;

    public BaseBarrageAdapter(OnItemClickListener<T> listener, Context context) {
        this.listener = listener;
        viewTypes = new HashSet<>();
        this.context = context;
        pendingItems = new LinkedList<>();
    }

    /**
     * A cached view carrying a holder tag is rebound in place. Only when there is no view or no
     * tag is a layout inflated and the item's type recorded. The layout id is resolved either way
     * but is used only for inflation.
     */
    private void bindItem(T item, View itemView) {
        final int layoutId = getLayoutId(item);
        ViewHolder<T> tViewHolder = null;
        if (itemView != null) {
            tViewHolder = (ViewHolder<T>) itemView.getTag(R.id.barrage_view_holder);
        }
        if (tViewHolder == null) {
            tViewHolder = createViewHolder(context, layoutId);
            viewTypes.add(item.getType());
        }
        bindHolder(tViewHolder, item);
        if (barrageView != null) {
            barrageView.addBarrageItem(tViewHolder.getItemView());
        }
    }

    /**
     * Inflates with no parent, then tags the view with its holder so both bindItem reuse and
     * onClick can find it again.
     */
    private ViewHolder<T> createViewHolder(Context context, int layoutId) {
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        ViewHolder<T> barrageViewHolder = createHolder(view, layoutId);
        view.setTag(R.id.barrage_view_holder, barrageViewHolder);
        view.setOnClickListener(this);
        return barrageViewHolder;
    }

    @LayoutRes
    public abstract int getLayoutId(T item);

    protected abstract ViewHolder<T> createHolder(View inflate, int layoutId);

    /**
     * Runs on the executor thread and pauses interval * 20 ms after each message. For example,
     * interval 10 gives 200 ms, so 5 items take about one second per pass. With requeue, each
     * shown item goes back to the tail of the queue for a later pass.
     */
    private void dispatchMessages(int msgCount, boolean requeue) {
        // msgCount 0 sends nothing; stopped is checked before each message, not during the sleep.
        for (int i = 0; i < msgCount && !stopped.get(); i++) {
            handler.obtainMessage(MSG_DISPATCH, requeue ? 1 : 0, 0).sendToTarget();
            try {
                Thread.sleep(interval * 20);
            } catch (InterruptedException e) {
                // shutdownNow in release interrupts this thread; release has already set stopped,
                // so any following pass exits at its first check.
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /**
     * A null item is ignored; otherwise one item is queued and one message is scheduled for it.
     */
    public void addItem(T item) {
        if (item == null) {
            return;
        }
        pendingItems.add(item);
        executor.submit(new DispatchRunnable(1));
    }

    /**
     * The size is captured now and becomes the per-pass message count for the new task.
     */
    public void addItems(List<T> items) {
        if (items == null || items.size() == 0) {
            return;
        }
        final int size = items.size();
        pendingItems.addAll(items);
        executor.submit(new DispatchRunnable(size));
    }

    /**
     * Tasks already submitted keep posting messages, but those find an empty queue and show
     * nothing until new items arrive.
     */
    public void clear() {
        pendingItems.clear();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Sets stopped before shutting the executor down, so the loops end rather than post again. The
     * handler is then nulled, so the adapter cannot dispatch after this.
     */
    public void release() {
        while (!stopped.get()) {
            stopped.compareAndSet(false, true);
        }
        pendingItems.clear();
        if (!executor.isShutdown()) {
            executor.shutdownNow();
        }
        handler.removeCallbacksAndMessages(null);
        handler = null;
        barrageView = null;
    }

    public class DispatchRunnable implements Runnable {
        private int count;

        DispatchRunnable(int count) {
            this.count = count;
        }

        @Override
        public void run() {
            // repeat > 0 sends count messages repeat times; for example, 3 items with repeat 2
            // give 6 messages. Every pass but the last puts the items back in the queue. repeat -1
            // loops until release(). Zero or any other negative value sends nothing.
            if (repeat != -1 && repeat > 0) {
                for (int i = 0; i < repeat; i++) {
                    dispatchMessages(count, i < repeat - 1);
                }
            } else if (repeat == -1) {
                while (!stopped.get()) {
                    dispatchMessages(count, true);
                }
            }
        }
    }

    /**
     * data keeps the last item bound, which onClick hands to the listener.
     */
    public static abstract class ViewHolder<T> {
        public T data;
        private View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        /**
         * data is set before onBind, so onBind and later clicks see the same item.
         */
        void bind(T data) {
            this.data = data;
            onBind(data);
        }

        protected abstract void onBind(T data);

        View getItemView() {
            return this.itemView;
        }

    }

    /**
     * A weak reference keeps queued messages from holding the adapter alive; if it has been
     * collected, messages do nothing.
     */
    public static class BarrageHandler<T extends BarrageItem> extends Handler {
        private WeakReference<BaseBarrageAdapter> outerRef;

        BarrageHandler(Looper looper, BaseBarrageAdapter adapter) {
            super(looper);
            outerRef = new WeakReference<>(adapter);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each message takes one item from the head of the queue. A message of a pass that is
            // not the last (arg1 1) appends the item back to the tail so the queue cycles. If no
            // barrage view is attached, the taken item is lost.
            if (msg.what == MSG_DISPATCH) {
                try {
                    BaseBarrageAdapter<T> adapter = outerRef == null ? null : outerRef.get();
                    if (adapter != null) {
                        LinkedList<T> t = adapter.pendingItems;
                        T item = null;
                        if (t != null) {
                            if (t.size() > 0) {
                                item = t.remove();
                            }
                        }

                        // An item is put back only when it was shown, so a message arriving with
                        // no view attached drops it for good.
                        if (item != null && adapter.barrageView != null) {
                            adapter.bindItem(item, adapter.barrageView.getCacheView(item.getType()));
                            if (msg.arg1 == 1) {
                                t.addLast(item);
                            }
                        }
                    }
                } catch (Throwable e) {
                    // Binding errors are logged and swallowed, so one bad item does not crash the
                    // main loop.
                    Log.e("BaseBarrageAdapter", "Failed to show barrage item", e);
                }
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        //获取Holder
        final ViewHolder<T> tag = (ViewHolder<T>) v.getTag(R.id.barrage_view_holder);
        // The view is tagged in createViewHolder; with no tag or no listener only the tracking
        // call runs.
        if (tag != null && listener != null) {
            listener.onItemClick(tag, tag.data);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Copies interval and repeat once, so later changes on the view are not seen until this is
     * called again.
     */
    public void attachBarrageView(BarrageView barrageView) {
        this.barrageView = barrageView;
        interval = barrageView.getInterval();
        repeat = barrageView.getRepeat();
    }

    private void bindHolder(ViewHolder<T> holder, T item) {
        if (item == null) {
            return;
        }
        holder.bind(item);
    }

    /**
     * The returned set is the adapter's own, not a copy.
     */
    public Set<Integer> getViewTypes() {
        return viewTypes;
    }

    public void setListener(OnItemClickListener<T> listener) {
        this.listener = listener;
    }
}
