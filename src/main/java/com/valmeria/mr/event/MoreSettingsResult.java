package com.valmeria.mr.event;

import com.valmeria.mr.job.GetMoreSettingsJob;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;

/**
 * Posted by GetMoreSettingsJob: the settings list on success, the error (and null settings) on
 * failure.
 */
public class MoreSettingsResult {
    public GetMoreSettingsJob job;
    public ArrayList<LinkedTreeMap<String, Object>> settings;
    public Throwable error;

    /**
     * Nothing here enforces that settings and error exclude each other; the job's arguments
     * decide.
     */
    public MoreSettingsResult(GetMoreSettingsJob job, ArrayList<LinkedTreeMap<String, Object>> settings, Throwable error) {
        this.job = job;
        this.settings = settings;
        this.error = error;
    }
}
