/*
 * Events are built only through post and postWithExtra, since the constructor is private. post
 * sends an event with no extras, postWithExtra sends one with a single key and value, and a
 * subscriber reads that value back with getFirstExtra.
 */
package com.valmeria.mr.event;

import org.greenrobot.eventbus.EventBus;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A named UI event with optional extras, posted on the default bus (the one AppModule hands out).
 */
public class BusEvent {
    /**
     * Each constant's value equals its own name; an event carries only this string, so a receiver
     * can tell events apart only by these values.
     */
    public static final String APP_SELECTED_SOURCE_CHANGED = "APP_SELECTED_SOURCE_CHANGED";
    public static final String APP_SEARCH_KEY_WORD_CHANGED = "APP_SEARCH_KEY_WORD_CHANGED";
    public static final String APP_SELECTED_CATEGORIES_CHANGED = "APP_SELECTED_CATEGORIES_CHANGED";
    public static final String APP_SELECTED_STATUS_CHANGED = "APP_SELECTED_STATUS_CHANGED";
    public static final String APP_DOWNLOADS_FILTER_CHANGED = "APP_DOWNLOADS_FILTER_CHANGED";
    public static final String FCM_ON_MESSAGE_RECEIVED = "FCM_ON_MESSAGE_RECEIVED";
    public static final String TOP_BAR_EDIT_CLICKED = "TOP_BAR_EDIT_CLICKED";
    public static final String TOP_BAR_FILTER_CLICKED = "TOP_BAR_FILTER_CLICKED";
    public static final String TOP_BAR_MENU_CLICKED = "TOP_BAR_MENU_CLICKED";
    public static final String TOP_BAR_DOWNLOAD_CLICKED = "TOP_BAR_DOWNLOAD_CLICKED";
    public static final String TOP_BAR_REPORT_CLICKED = "TOP_BAR_REPORT_CLICKED";
    public static final String FB_HOME_ADS_LOADED = "FB_HOME_ADS_LOADED";
    public static final String FB_HOME_ADS_RENDERED = "FB_HOME_ADS_RENDERED";
    public static final String MOPUB_HOME_ADS_LOADED = "MOPUB_HOME_ADS_LOADED";
    public static final String MOPUB_HOME_ADS_RENDERED = "MOPUB_HOME_ADS_RENDERED";

    public final String name;
    // Kept in insertion order, so getFirstExtra returns the first value put in.
    public final Map<String, Object> extras = new LinkedHashMap<>();

    private BusEvent(String name) {
        this.name = name;
    }

    /**
     * Returns null when the event has no extras.
     */
    public Object getFirstExtra() {
        // An event from post has an empty map and gets null here; one from postWithExtra has
        // exactly one entry, whose value is returned.
        if (extras.isEmpty()) {
            return null;
        }
        return extras.values().iterator().next();
    }

    public static void post(String name) {
        EventBus.getDefault().post(new BusEvent(name));
    }

    /**
     * The extra is put before posting, so it is already in the map when the bus hands the event to
     * a subscriber.
     */
    public static void postWithExtra(String name, String key, Object value) {
        BusEvent event = new BusEvent(name);
        // A null value is stored as given, since LinkedHashMap allows it, so getFirstExtra can
        // return null even for an event that has an extra.
        event.extras.put(key, value);
        EventBus.getDefault().post(event);
    }
}
