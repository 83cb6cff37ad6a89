/*
 * Lists recently read manga from a Realm query and adds an edit mode in which rows show a remove
 * control. Before binding each row it fills in a missing source name. It looks the source up by id
 * and falls back to a localized unknown-source text.
 */
package com.valmeria.mr.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.valmeria.mangareader.global.R;
import com.valmeria.mr.cache.MangaController;
import com.valmeria.mr.vo.Manga;
import com.valmeria.mr.vo.Source;

import io.realm.RealmResults;

public class RecentMangaAdapter extends MangaAdapter {
    /**
     * Read by RecentMangaViewHolder.bind on each bind, so a change reaches a row only once that
     * row is bound again.
     */
    private boolean editMode;

    private MangaController sourceRepository;

    public RecentMangaAdapter(Context context, RealmResults<Manga> mangas, MangaController sourceRepository, View.OnClickListener clickListener) {
        super(context, mangas, clickListener);
        this.sourceRepository = sourceRepository;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        io.realm.RealmModel picked = this.mangaList.get(position);
        // Rows whose item isn't a Manga are left unbound.
        if (picked instanceof Manga) {
            Manga manga = (Manga) picked;
            // The name is resolved once per manga; once it is set, later binds skip the lookup.
            if (null == manga.getSourceName()) {
                Source source = sourceRepository.getSourceById(manga.getSourceId());
                if (null != source) {
                    manga.setSourceName(source.getName());
                } else {
                    manga.setSourceName(context.getString(R.string.recent_source_unknown));
                }
            }
            RecentMangaViewHolder.bind(this, (RecentMangaViewHolder) holder, position, manga, this.clickListener);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return RecentMangaViewHolder.create(this.inflater, parent);
    }

}
