/*
 * Runs runnables on a Handler's looper when that looper's message queue goes idle or, failing
 * that, once a per-task deadline has passed. postIdle registers a pooled IdleTask as an idle
 * handler and also files it in pendingTasks, which is kept sorted by start time plus delay. A
 * processRunnable, posted once a second, drains the tasks whose deadline is due by posting them
 * normally. Whichever path fires first removes the task from the other and returns it to the
 * ObjectPoolCenter pool. After release5 the handler is gone, and every post, postIdle and cancel
 * call does nothing.
 */
package com.tormelin.frame.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;

import com.tormelin.common.data.ObjectFactory;
import com.tormelin.common.data.ObjectFactoryHelper;
import com.tormelin.common.data.ObjectPoolCenter;
import com.tormelin.common.data.Recyclable;

import java.util.Iterator;
import java.util.LinkedList;

public class HandlerHelper implements TaskFinishListener {

    public final static String TAG = "HandlerHelper";

    public final static boolean DEBUG = false;

    /**
     * Default deadline of 5000 ms, used by postIdleDefault and IdleTask.initializeDefault.
     */
    public final static long DEFAULT_DELAY = 5 * 1000;

    /**
     * Tasks waiting for either trigger, in ascending order of startTime + delay; its own monitor
     * guards every access, including the one made from the idle callback on the looper thread.
     */
    final LinkedList<IdleTask> pendingTasks = new LinkedList<>();

    private boolean released;

    /**
     * A single shared instance, so scheduleProcessing can remove the earlier post before adding
     * the next one and at most one poll is queued.
     */
    private final Runnable processRunnable = new Runnable() {
        @Override
        public void run() {
            processPending();
        }
    };

    /**
     * When no handler is supplied, this stays null until getHandler creates one on the main
     * looper; release5 sets it back to null.
     */
    private Handler handler;

    public HandlerHelper() {
        this(null);
    }

    static {
        // Because registration happens in the static initializer, the pool exists before any
        // instance calls ObjectPoolCenter.getInstance(IdleTask.class); create(Context) and release
        // go through ObjectFactoryHelper.
        ObjectPoolCenter.register(IdleTask.class, new ObjectFactory<IdleTask>() {
            @Override
            public IdleTask create() {
                return new IdleTask();
            }

            @Override
            public IdleTask create(Context context) {
                return ObjectFactoryHelper.obtain(this, context);
            }

            @Override
            public void release(IdleTask idleTask) {
                ObjectFactoryHelper.recycle(this, idleTask);
            }
        });
    }

    public HandlerHelper(Handler handler) {
        this.handler = handler;
        released = false;
    }

    /**
     * 按默认延时5s发送任务消息模型
     *
     * @see #postIdle(Runnable, long)
     */
    public void postIdleDefault(Runnable runnable) {
        postIdle(runnable, DEFAULT_DELAY);
    }

    /**
     * 指定延时delay毫秒发送任务消息模型
     *
     * @param delay 延时（单位:毫秒）
     * @see #postIdleDefault(Runnable)
     */
    public void postIdle(Runnable runnable, long delay) {
        if (runnable == null) {
            return;
        }
        Handler handler = getHandler();
        if (handler != null) {
            IdleTask idleTask = ObjectPoolCenter.getInstance(IdleTask.class).create();
            //将task添加进handler所在Looper的MessageQueue里面
            MessageQueue queue = handler.getLooper().getQueue();
            idleTask.initialize(runnable, delay, this);
            // Holding the lock across both steps means a queueIdle running on another looper
            // thread cannot reach the remove in onTaskFinished before the task is in the list.
            synchronized (pendingTasks) {
                queue.addIdleHandler(idleTask);
                enqueueSorted(idleTask);
            }
        }
    }

    /**
     * Inserts before the first task whose trigger time is strictly later, so tasks with equal
     * times keep their posting order. Example: with triggers [1000, 3000], a task due at 3000 goes
     * last and one due at 2000 goes to index 1.
     */
    private void enqueueSorted(IdleTask task) {
        if (task == null) {
            return;
        }

        long triggerTime = task.startTime + task.delay;

        synchronized (pendingTasks) {
            int count = pendingTasks.size();
            boolean isEmpty = count == 0;
            if (count > 0) {
                IdleTask currentTask;
                for (int i = 0; i < count; i++) {
                    currentTask = pendingTasks.get(i);
                    if ((currentTask.startTime + currentTask.delay) > triggerTime) {
                        pendingTasks.add(i, task);
                        task = null;
                        break;
                    }
                }
            }

            if (null != task) {
                pendingTasks.addLast(task);
            }

            // Only the first task added to an empty list starts polling; while the list stays
            // non-empty, processPending reschedules itself.
            if (isEmpty) {
                scheduleProcessing();
            }
        }
    }

    private void scheduleProcessing() {
        removeCallbacks(processRunnable);
        // Polling once a second means a deadline can be acted on up to about a second late.
        postDelayed(processRunnable, 1 * 1000);
    }

    /**
     * Example: at now = 2500 with triggers [1000, 2000, 3000], the first two are unregistered,
     * posted and recycled, and the third keeps the poll going. The idle handler is removed before
     * posting so that a later idle queue cannot run the same runnable again.
     */
    private void processPending() {
        synchronized (pendingTasks) {
            if (pendingTasks.size() == 0) {
                return;
            }
            long now = System.currentTimeMillis();

            while (!pendingTasks.isEmpty()) {
                IdleTask task = pendingTasks.getFirst();
                if ((task.startTime + task.delay) > now) {
                    break;
                } else {
                    pendingTasks.removeFirst();
                    removeIdleHandler2(task);
                    post(task.runnable);
                    ObjectPoolCenter.getInstance(IdleTask.class).release(task);
                }
            }

            if (!pendingTasks.isEmpty()) {
                scheduleProcessing();
            }
        }
    }

    public Handler getHandler() {
        // Once release5 has set released, this returns null for good, which makes every posting
        // and cancel method a no-op.
        if (released) {
            return null;
        }
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }

        return handler;
    }

    public void release5() {
        released = true;
        // Reads the field directly because getHandler already returns null once released is set. A
        // null field means nothing was ever queued, so there is nothing to clean up.
        Handler handleTemp = handler;
        if (handleTemp != null) {
            // Passing null drops every callback and message on this handler, including the pending
            // processRunnable and anything other code posted to the same handler.
            handleTemp.removeCallbacksAndMessages(null);

            synchronized (pendingTasks) {
                Iterator<IdleTask> iterator = pendingTasks.iterator();

                IdleTask task;
                while (iterator.hasNext()) {
                    task = iterator.next();
                    if (task != null) {
                        // removeIdleHandler2 cannot be used here, because it goes through
                        // getHandler.
                        handleTemp.getLooper().getQueue().removeIdleHandler(task);
                        ObjectPoolCenter.getInstance(IdleTask.class).release(task);
                    }

                    iterator.remove();
                }
            }

            handler = null;
        }
    }

    /**
     * @see Handler#post(Runnable)
     */
    public void post(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        Handler handler = getHandler();
        if (handler != null) {
            handler.post(runnable);
        }
    }

    /**
     * @see Handler#postDelayed(Runnable, long)
     */
    public void postDelayed(Runnable runnable, long delay) {
        if (runnable == null) {
            return;
        }
        Handler handler = getHandler();
        if (handler != null) {
            handler.postDelayed(runnable, delay);
        }
    }

    /**
     * Unregisters and recycles the idle tasks still queued for this runnable instance; a runnable
     * that processPending has already posted, or that has already run, is not touched.
     */
    public void cancel(Runnable runnable) {
        if (this.getHandler() == null) {
            return;
        }
        IdleTask task = findTask(runnable);
        if (task != null) {
            removeIdleHandler2(task);
            ObjectPoolCenter.getInstance(IdleTask.class).release(task);
        }
    }

    /**
     * @see Handler#removeCallbacks(Runnable)
     */
    public void removeCallbacks(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        Handler handler = getHandler();
        if (null != handler)
            handler.removeCallbacks(runnable);
    }

    /**
     * Removes from the list every task holding this exact runnable instance (compared by
     * identity), plus any null entries. Earlier matches also lose their idle handler and are
     * recycled. Returns the last match, or null if there is none.
     */
    public IdleTask findTask(Runnable runnable) {
        if (runnable == null) {
            return null;
        }
        IdleTask result = null;
        synchronized (pendingTasks) {
            Iterator<IdleTask> iterator = pendingTasks.iterator();

            IdleTask task;

            while (iterator.hasNext()) {
                task = iterator.next();
                if (task == null) {
                    iterator.remove();
                    continue;
                }
                if (task.runnable == runnable) {
                    iterator.remove();
                    // Each earlier match is finished off here, so only the last match is left for
                    // the caller, which cancel then unregisters and recycles.
                    if (result != null) {
                        removeIdleHandler2(result);
                        ObjectPoolCenter.getInstance(IdleTask.class).release(result);
                    }
                    result = task;
                }
            }
        }

        return result;
    }

    /**
     * Goes through getHandler, so it does nothing after release5.
     */
    private void removeIdleHandler2(MessageQueue.IdleHandler handler) {
        Handler handlerTemp = getHandler();
        if (handlerTemp == null) {
            return;
        }
        MessageQueue queue = handlerTemp.getLooper().getQueue();
        queue.removeIdleHandler(handler);
    }

    @Override
    public void onTaskFinished(IdleTask task) {
        if (task == null) {
            return;
        }

        synchronized (pendingTasks) {
            pendingTasks.remove(task);
        }

        ObjectPoolCenter.getInstance(IdleTask.class).release(task);
    }

    /**
     * Pooled idle handler that carries one runnable, a start time taken from
     * System.currentTimeMillis, and a delay; startTime + delay is the deadline that pendingTasks
     * is sorted on. onRelease zeros every field, so a reused task carries nothing over.
     */
    public static class IdleTask implements MessageQueue.IdleHandler, Recyclable {
        private Runnable runnable;

        private long startTime;

        public long delay;

        private TaskFinishListener listener;

        IdleTask() {
        }

        public void initialize(Runnable runnable, long delay, TaskFinishListener listener) {
            this.runnable = runnable;
            startTime = System.currentTimeMillis();
            this.delay = delay;
            this.listener = listener;
        }

        public void initializeDefault(Runnable runnable, TaskFinishListener listener) {
            initialize(runnable, DEFAULT_DELAY, listener);
        }

        @Override
        public void onRelease() {
            runnable = null;
            delay = 0;
            startTime = 0;
            listener = null;
        }

        @Override
        public boolean queueIdle() {
            if (runnable != null) {
                //队列空闲时触发Runnable任务
                runnable.run();
            }
            //返回false表示只触发一次就行了
            if (listener != null) {
                listener.onTaskFinished(this);
            }
            return false;
        }
    }

    /**
     * 提供HandlerHelper的接口
     */
    public interface HandlerHelperProvider {
        HandlerHelper getHandlerHelper();
    }
}
