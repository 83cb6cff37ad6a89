package com.valmeria.mr.event;

/**
 * A text message on the bus; CacheStatsHelper posts the disk cache's events with it.
 */
public class TextEvent {
    public String text;

    /**
     * Any string, including null, is stored without a check.
     */
    public TextEvent(String text) {
        this.text = text;
    }
}
