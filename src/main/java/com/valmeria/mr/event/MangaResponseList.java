package com.valmeria.mr.event;

import com.valmeria.mr.api.MangaResponse;

import java.util.List;

/**
 * Posted by CheckSumJob with the responses of the mangas found to have new chapters.
 */
public class MangaResponseList {
    public List<MangaResponse> responses;

    /**
     * Keeps the list reference given; later changes to that list show here.
     */
    public MangaResponseList(List<MangaResponse> responses) {
        this.responses = responses;
    }
}
