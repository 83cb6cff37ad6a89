/*
 * Periodic job that compares each tracked manga's local chapter count with the server's. It sends
 * all ids in one checksum request, fetches and saves the chapter list of every manga the server
 * reports as ahead, and records the new count. It posts events for mangas that already had a known
 * count. Only one instance can be queued under its id, and it waits for network.
 */
package com.valmeria.mr.job;

import android.util.SparseArray;

import com.valmeria.mr.api.ApiService;
import com.valmeria.mr.api.CheckSumResponse;
import com.valmeria.mr.api.MangaResponse;
import com.valmeria.mr.di.AppComponent;
import com.valmeria.mr.event.MangaPosition;
import com.valmeria.mr.event.MangaResponseList;
import com.valmeria.mr.exception.NetworkException;
import com.valmeria.mr.model.MangaModel;
import com.valmeria.mr.vo.Manga;
import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.Params;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;
import org.greenrobot.eventbus.EventBus;
import vn.dorvemex.core.util.Logger;

public class CheckSumJob extends BaseJob {

    transient ApiService apiService;
    transient MangaModel mangaRepository;
    transient EventBus eventBus;
    transient JobManager jobManager;

    public CheckSumJob(final long delayMs) {
        super(new Params(1).groupBy("CheckSumJob").addTags(new String[]{"CheckSumJob"})
                .singleInstanceBy("CheckSumJob").delayInMs(delayMs).requireNetwork());
    }

    @Override
    public void onRun() throws Throwable {
        Logger.error("CheckSumJob", "Begin check sum chapters");
        List<Manga> list = mangaRepository.loadMangasForCheckSum();

        // An empty list skips the network call entirely.
        if (list.size() > 0) {
            // Build check sum array
            List<Integer> ids = new ArrayList<>(list.size());
            // Maps ids back to their Manga objects so each checksum entry can be matched; entries
            // whose id was not sent are skipped below.
            SparseArray<Manga> mangaById = new SparseArray<>();
            int id;

            for (Manga manga : list) {
                id = manga.getId();
                ids.add(id);
                mangaById.put(id, manga);
            }

            // Execute check sum call
            Response<List<CheckSumResponse>> result = apiService.checksum(ids).execute();
            // A failed checksum call fails the whole run, so BaseJob's retry policy applies;
            // failures for single mangas below are only logged.
            if (!result.isSuccessful()) {
                throw new NetworkException(result);
            }

            List<CheckSumResponse> checkSums = result.body();

            // Process if any
            if (checkSums != null && checkSums.size() > 0) {
                ArrayList<MangaResponse> newReleases = new ArrayList<>();

                for (CheckSumResponse cs : checkSums) {
                    Manga manga = mangaById.get(cs.id);
                    if (manga != null) {
                        // The larger of the two local counts is the baseline: with a checksum of
                        // 10, 12 local chapters and a server count of 15, the chapters are fetched
                        // and the event reports 3 new ones.
                        long localCheckSumChapter = Math.max(manga.getLocalCheckSumChapter(), manga.getLocalNumChapter());
                        if (cs.num_chapter > localCheckSumChapter) {
                            try {
                                Response<MangaResponse> chaptersResult = apiService.getChapters(manga.getSourceId(), manga.getId()).execute();
                                if (chaptersResult.isSuccessful()) {
                                    MangaResponse mangaResponse = chaptersResult.body();
                                    if (mangaResponse != null) {
                                        // The last argument is true only when no chapters were
                                        // stored locally for this manga.
                                        mangaRepository.saveChapters(manga.getId(), mangaResponse, manga.getLocalNumChapter() == 0);
                                        // The stored checksum moves only after the chapters were
                                        // saved, so a failed fetch leaves the manga still ahead on
                                        // the next run.
                                        mangaRepository.updateChecksum(manga.getId(), cs.num_chapter);

                                        // Add to new release list
                                        if (localCheckSumChapter > 0) {
                                            // Notify about the newly fetched chapters
                                            eventBus.post(new MangaPosition(manga, (int) (cs.num_chapter - localCheckSumChapter)));
                                            // Only reached with a baseline above 0: a manga whose
                                            // two counts were both 0 has its chapters saved but
                                            // posts no MangaPosition and is not listed.
                                            newReleases.add(mangaResponse);
                                        }
                                    }
                                }
                            } catch (Exception ex) {
                                // A failure for one manga does not stop the others
                                ex.printStackTrace();
                            }
                        }
                    }
                }

                // All new releases of the run go out together in one event after the loop.
                if (newReleases.size() > 0) {
                    eventBus.post(new MangaResponseList(newReleases));
                }
            }
        }

        Logger.error("CheckSumJob", "End check sum chapters");
    }

    @Override
    protected int getRetryLimit() {
        return 3;
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {
    }

    @Override
    public void inject(AppComponent component) {
        super.inject(component);
        component.injectCheckSumJob(this);
    }
}
