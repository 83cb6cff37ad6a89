/*
 * Rate-limits an action. submit runs it immediately when delayMillis has passed since the last
 * run; otherwise it arranges one delayed run at the end of that interval. Submits in between only
 * replace the stored value.
 */
package com.valmeria.mr.util;

import java.util.Timer;
import java.util.TimerTask;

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

    /**
     * Cancels any pending timer first, so a scheduled run never follows an immediate one; when
     * fired from the TimerTask, the action runs on the timer's thread.
     */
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
        // With delay 500 and 200 elapsed since the last run, the timer fires in 300 ms.
        long elapsedSinceLastRun = System.currentTimeMillis() - lastRunMillis;
        if (elapsedSinceLastRun >= delayMillis) {
            runNow(action);
        } else if (timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    runNow(action);
                }
            }, delayMillis - elapsedSinceLastRun);
        }
    }

    /**
     * Returns the value from the most recent submit, whether or not the action has run since then.
     */
    public V getPendingValue() {
        return pendingValue;
    }
}
