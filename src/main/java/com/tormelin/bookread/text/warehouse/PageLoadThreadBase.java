package com.tormelin.bookread.text.warehouse;

/**
 * A worker thread that runs one layout pass (runTask) each time it is woken by interrupt(). A
 * new interrupt while a pass runs makes checkInterrupt() true, so the pass stops and the next one
 * starts; cancel() stops the running pass; release4() ends the thread.
 */
abstract class PageLoadThreadBase extends Thread {
    private final Object signal = new Object();
    private boolean wakeUp;
    private volatile boolean interruptRequested, cancelled, released;

    public abstract void runTask();

    @Override
    public void run() {
        while (true) {
            synchronized (signal) {
                while (!wakeUp && !released) {
                    try {
                        signal.wait();
                    } catch (InterruptedException ignored) {
                        // woken: the loop checks the flags again
                    }
                }
                if (released) {
                    return;
                }
                wakeUp = false;
                interruptRequested = false;
                cancelled = false;
            }
            runTask();
        }
    }

    /** Asks for a new pass; a running pass sees checkInterrupt() and stops. */
    @Override
    public void interrupt() {
        synchronized (signal) {
            interruptRequested = true;
            wakeUp = true;
            signal.notifyAll();
        }
    }

    public boolean checkInterrupt() {
        return interruptRequested;
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled || released;
    }

    public void release4() {
        synchronized (signal) {
            released = true;
            signal.notifyAll();
        }
    }
}
