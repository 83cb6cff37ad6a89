package com.valmeria.mr.event;

import com.valmeria.mr.vo.Source;

import java.util.List;

/**
 * Posted by GetMangaSourcesJob: the source list on success, the error on failure.
 */
public class SourcesResult {
    public boolean success;
    public List<Source> sources;
    public Throwable error;

    public SourcesResult(boolean success, List<Source> sources) {
        this.success = success;
        this.sources = sources;
    }

    /**
     * sources stays null here, so iterating it without checking success throws a
     * NullPointerException.
     */
    public SourcesResult(boolean success, Throwable error) {
        this.success = success;
        this.error = error;
    }
}
