/*
 * Builds a grouped list of sources: a header for each language, followed by that language's
 * sources. The given language's group comes first, and the rest follow in the order their
 * languages first appear. Rows are ListItems whose view type picks either a language holder or a
 * source holder. The adapter is also the click listener of every source row. A click makes that
 * source the selected one, redraws all rows so only it shows the selected icon, and tells the
 * hosting AllSourcesActivity to apply the choice.
 */
package com.valmeria.mr.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valmeria.mangareader.global.R;
import com.valmeria.mr.view.activity.AllSourcesActivity;
import com.valmeria.mr.vo.Source;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SourceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    public List<ListItem> items;

    private Context context;
    private LayoutInflater inflater;

    /**
     * Id of the source drawn as selected; it starts from the constructor argument and changes on
     * each source click.
     */
    private int selectedSourceId;


    public SourceListAdapter(Context context, List<Source> sources, int selectedSourceId, String langCode) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.selectedSourceId = selectedSourceId;
        this.buildItems(sources, langCode);
    }

    private void buildItems(List<Source> sources, String langCode) {
        // Groups sources by language code while keeping their input order inside each group.
        HashMap<String, ArrayList<Source>> sourceMapByLang = new HashMap<>();
        // The preferred language, if any, is listed first
        ArrayList<String> languages = new ArrayList<>();
        if (!TextUtils.isEmpty(langCode)) {
            languages.add(langCode);
        }
        ArrayList<Source> sourceList;
        for (Source source : sources) {
            sourceList = sourceMapByLang.get(source.getLang());
            if (null == sourceList) {
                sourceList = new ArrayList<>();
                sourceMapByLang.put(source.getLang(), sourceList);
                // langCode is already first in the list, so it isn't added a second time.
                if (!TextUtils.equals(source.getLang(), langCode)) {
                    languages.add(source.getLang());
                }
            }
            sourceList.add(source);
        }
        // Capacity is one row per source plus one header per listed language, which may count a
        // langCode that has no group.
        items = new ArrayList<>(sources.size() + languages.size());
        ListItem item = null;
        for (String lang : languages) {
            // If langCode matches no source (its language is no longer offered) it has no list and
            // gets no group.
            sourceList = sourceMapByLang.get(lang);
            if (null == sourceList) continue;
            // The header shows the language name of the group's first source.
            item = new ListItem<String>(sourceList.get(0).getLangName(), ListItem.SOURCE_LANGUAGE, null);
            items.add(item);
            for (int i = 0; i < sourceList.size(); i++) {
                Source source = sourceList.get(i);
                // Example: a group of three sources gives NORMAL, NORMAL, END; a group of one
                // gives just END.
                if (i < sourceList.size() - 1) {
                    item = new ListItem(source, ListItem.SOURCE_NORMAL, this);
                } else {
                    item = new ListItem(source, ListItem.SOURCE_END, this);
                }
                items.add(item);
            }
        }
    }

    public int getSelectedSourceId() {
        return selectedSourceId;
    }

    @Override
    public int getItemCount() {
        return null == items ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).viewType;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        switch (type) {
            case ListItem.SOURCE_LANGUAGE: {
                SourceLanguageViewHolder.bind((SourceLanguageViewHolder) holder, (String) items.get(position).value);
                break;
            }
            case ListItem.SOURCE_NORMAL:
            case ListItem.SOURCE_END:{
                SourceViewHolder.bind(this, (SourceViewHolder) holder, items.get(position), this);
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sourceItemView: {
                // The holder found through the row's tag supplies the clicked source;
                // SourceViewHolder.bind sets that tag.
                selectedSourceId = ((SourceViewHolder) v.getTag()).source.getId();
                // Redrawing every row moves the selected icon; the cast below assumes the adapter
                // was built with an AllSourcesActivity as its context.
                this.notifyDataSetChanged();
                ((AllSourcesActivity) this.context).applyClicked();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = null;

        switch (viewType) {
            case ListItem.SOURCE_LANGUAGE: {
                holder = SourceLanguageViewHolder.create(inflater, parent);
                break;
            }
            case ListItem.SOURCE_NORMAL:
            case ListItem.SOURCE_END:{
                holder = SourceViewHolder.create(inflater, parent);
                break;
            }
        }
        return holder;
    }
}
