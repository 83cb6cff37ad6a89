package com.valmeria.mr.view.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.valmeria.mangareader.global.R;
import com.valmeria.mr.cache.MangaController;
import com.valmeria.mr.settings.AppPreferences;
import com.valmeria.mr.view.adapter.SourceListAdapter;
import com.valmeria.mr.view.common.LinearLayoutManagerWrapper;

/**
 * Every source, grouped by language with the language of the last chosen source first. Tapping a
 * source makes it the selected one, and so its language the drawer's, and returns to the catalogue.
 */
public class AllSourcesActivity extends BaseActivity {
    MangaController mangaRepository;
    AppPreferences settings;

    private SourceListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate injects mangaRepository and settings, which the adapter needs below.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_sources);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(this));
        // The last selected id marks the chosen row, and the last language is the one listed
        // first.
        adapter = new SourceListAdapter(this, mangaRepository.getSources(), settings.getLastSelectedSourceId(), settings.getLastSelectedSourceLanguage());
        recyclerView.setAdapter(adapter);
    }

    /**
     * Called by the adapter once a source row was tapped. setSelectedSource posts
     * APP_SELECTED_SOURCE_CHANGED when the choice changed, which MainActivity acts on.
     */
    public void applyClicked() {
        // Finishing right away returns to the activity below, which learns of the change from the
        // bus event.
        mangaRepository.setSelectedSource(mangaRepository.getSourceById(adapter.getSelectedSourceId()));
        finish();
    }
}
