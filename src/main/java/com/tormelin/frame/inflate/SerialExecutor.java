package com.tormelin.frame.inflate;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

/**
 * 串行任务调度器（FIFO）
 * <p>
 * 通过任务队列实现串行执行：新任务入队后自动触发调度，同一时刻仅执行一个待调度任务。
 * 采用链式调度机制——每次任务完成后在前一任务的 finally 块中启动下一任务。
 */
public class SerialExecutor implements Executor {

    private static final String TAG = "SerialExecutor";

    // 任务队列（FIFO），所有待调度任务均按入队顺序等待执行
    final ArrayDeque<Runnable> tasks = new ArrayDeque<>();

    // 底层线程池，负责实际执行任务
    private final ExecutorService executor;

    // 当前正在执行的任务（volatile 保证多线程可见性）
    volatile Runnable active;

    // 暂停标志，为 true 时不再启动新任务，已有任务继续执行
    private volatile boolean paused = false;

    /**
     * 构造方法
     *
     * @param executor 底层线程池，不可为 null，实际任务执行将转发至此线程池
     */
    public SerialExecutor(ExecutorService executor) {
        this.executor = executor;
    }

    /**
     * 尝试调度下一个任务。
     * <p>仅在当前无任务正在执行时才会触发调度，已有任务执行时直接返回。</p>
     */
    private void scheduleNext() {
        // Unlocked fast path. startNext rechecks active under the lock.
        if (active != null) {
            return;
        }

        startNext();
    }

    /**
     * 清空任务队列中所有待执行的任务。
     * <p>已在执行中的任务不受影响，仅清除队列中尚未开始的任务。</p>
     */
    public void clearQueue() {
        synchronized (tasks) {
            tasks.clear();
        }
    }

    /**
     * 启动队列中的下一个任务。
     * <p>
     * 若当前已有任务正在执行（active != null）、调度器处于暂停状态，或队列为空，
     * 则直接返回，不做任何操作。
     * <p>
     * 任务执行完毕后由包装任务清空 active 引用，并再次调用 startNext() 触发下一个任务，
     * 实现链式调度。
     */
    protected synchronized void startNext() {
        // Rechecked under the monitor so two callers cannot start two tasks at once.
        if (active != null) {
            return;
        }

        // A paused executor leaves tasks queued until resume calls scheduleNext.
        if (paused) {
            return;
        }

        try {
            // Lock order is always this, then tasks. execute takes only tasks, so the two cannot
            // deadlock.
            synchronized (tasks) {
                active = tasks.poll();
            }

            if (active != null) {
                executor.execute(active);
            }
        } catch (Throwable ignored) {
            active = null;
            
        }
    }

    /**
     * 获取当前队列中待执行任务的数量。
     *
     * @return 队列中等待执行的任务个数（不包含当前正在执行的任务）
     */
    public int size() {
        synchronized (tasks) {
            return tasks.size();
        }
    }

    /**
     * 提交一个新任务到队列并尝试立即调度。
     *
     * @param command 要执行的任务，不可为 null
     */
    @Override
    public void execute(final Runnable command) {
        // The wrapper swallows every Throwable and starts the next task in finally, so one failing
        // task never stalls the queue. active is cleared before startNext so its recheck passes.
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                try {
                    command.run();
                } catch (Throwable ignored) {
                } finally {
                    // 任务执行完毕，清除 active 引用并启动下一个任务（链式调度）
                    active = null;
                    startNext();
                }
            }
        };

        synchronized (tasks) {
            tasks.offer(r);
        }

        scheduleNext();
    }

    /**
     * 恢复任务调度。
     * <p>将暂停标志置为 false，并触发一次调度以立即启动队列中的任务。</p>
     */
    public void resume() {
        paused = false;
        scheduleNext();
    }

    /**
     * 暂停任务调度。
     * <p>
     * 将暂停标志置为 true，不再启动新的任务。
     * 当前正在执行的任务不会被中断，完成后 active 会被置为 null，
     * 但后续调度会因 paused=true 而中止。
     */
    public void pause() {
        paused = true;
    }
}
