package com.valmeria.mr.util;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Rate limiter: the action runs at most once per delayMillis, and calls inside the window collapse
 * into one delayed run.
 */
public class Debouncer<V> {

    private Timer timer;
    private long lastRunMillis;
    private long delayMillis;
    private Runnable action;
    private V pendingValue;

    public Debouncer(long delayMillis, Runnable action) {
        this.delayMillis = delayMillis;
        this.action = action;
    }

    private synchronized void runNow(Runnable action) {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        lastRunMillis = System.currentTimeMillis();
        action.run();
    }

    public synchronized void cancelPending() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public synchronized void submit(V value) {
        this.pendingValue = value;
        // Despite the name, this is the time elapsed since the last run; with delay 500 and 200
        // elapsed, the timer fires in 300 ms.
        long timeToNextRun = System.currentTimeMillis() - lastRunMillis;
        if (timeToNextRun >= delayMillis) {
            runNow(action);
        } else if (timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    runNow(action);
                }
            }, delayMillis - timeToNextRun);
        }
    }

    public V getPendingValue() {
        return pendingValue;
    }
}
