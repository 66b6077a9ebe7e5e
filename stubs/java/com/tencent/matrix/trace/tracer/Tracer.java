// Stand-in for Tencent Matrix, the APM library (not served here): base of the tracers; onAlive/onDead mark it running.
package com.tencent.matrix.trace.tracer;

public abstract class Tracer {
    private volatile boolean alive;

    public void onAlive() {
        alive = true;
    }

    public void onDead() {
        alive = false;
    }

    public boolean isAlive() {
        return alive;
    }
}
