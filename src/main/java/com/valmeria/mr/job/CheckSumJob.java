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
import com.birbit.android.jobqueue.j;
import com.birbit.android.jobqueue.m;

import java.util.ArrayList;
import java.util.List;

import b.k;
import org.greenrobot.eventbus.c;
import vn.dorvemex.core.util.Logger;

public class CheckSumJob extends BaseJob {

    transient ApiService apiService;
    transient MangaModel mangaRepository;
    transient c eventBus;
    transient j pendingJobs;

    public CheckSumJob(final long delayMs) {
        super(new m(1).a("CheckSumJob").a(new String[]{"CheckSumJob"})
                .b("CheckSumJob").a(delayMs).a());
    }

    @Override
    public void a() throws Throwable {
        Logger.error("CheckSumJob", "Begin check sum chapters");
        List<Manga> list = mangaRepository.loadMangasForCheckSum();

        if (list.size() > 0) {
            // Build check sum array
            List<Integer> ids = new ArrayList<>(list.size());
            SparseArray<Manga> mangaById = new SparseArray<>();
            int id;

            for (Manga manga : list) {
                id = manga.getId();
                ids.add(id);
                mangaById.put(id, manga);
            }

            // Execute check sum call
            k<List<CheckSumResponse>> result = apiService.checksum(ids).a();
            if (!result.b()) {
                throw new NetworkException(result);
            }

            List<CheckSumResponse> checkSums = result.c();

            // Process if any
            if (checkSums != null && checkSums.size() > 0) {
                ArrayList<MangaResponse> list2 = new ArrayList<>();

                for (CheckSumResponse cs : checkSums) {
                    Manga manga = mangaById.get(cs.id);
                    if (manga != null) {
                        long localCheckSumChapter = Math.max(manga.getLocalCheckSumChapter(), manga.getLocalNumChapter());
                        if (cs.num_chapter > localCheckSumChapter) {
                            try {
                                k<MangaResponse> result2 = apiService.getChapters(manga.getSourceId(), manga.getId()).a();
                                if (result2.b()) {
                                    MangaResponse mangaResponse = result2.c();
                                    if (mangaResponse != null) {
                                        mangaRepository.saveChapters(manga.getId(), mangaResponse, manga.getLocalNumChapter() == 0);
                                        mangaRepository.updateChecksum(manga.getId(), cs.num_chapter);

                                        // Add to new release list
                                        if (localCheckSumChapter > 0) {
                                            // Notify about the newly fetched chapters
                                            eventBus.d(new MangaPosition(manga, (int) (cs.num_chapter - localCheckSumChapter)));
                                            list2.add(mangaResponse);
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

                if (list2.size() > 0) {
                    eventBus.d(new MangaResponseList(list2));
                }
            }
        }

        Logger.error("CheckSumJob", "End check sum chapters");
    }

    @Override
    protected int c() {
        return 3;
    }

    @Override
    protected void a(int cancelReason, Throwable throwable) {
    }

    @Override
    public void inject(AppComponent component) {
        super.inject(component);
        component.injectCheckSumJob(this);
    }
}
