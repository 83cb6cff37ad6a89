package com.valmeria.mr.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valmeria.mr.vo.Chapter;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Chapter list of the chapter selector. The chapters shown, the selected ones and the statuses
 * (chapter name to the downloads filter's category; a chapter not in it is not downloaded) belong
 * to the caller, which changes them itself and then notifies this adapter.
 */
public class DownloadChapterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    private List<Chapter> chapters;
    private Set<Chapter> selected;
    private Map<String, Integer> statuses;
    private View.OnClickListener clickListener;

    public DownloadChapterAdapter(Context context, List<Chapter> chapters, Set<Chapter> selected, Map<String, Integer> statuses, View.OnClickListener clickListener) {
        // The list, set and map are held by reference, so the caller's later changes show once it
        // notifies.
        this.chapters = chapters;
        this.selected = selected;
        this.statuses = statuses;
        this.clickListener = clickListener;

        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return chapters.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Chapter chapter = chapters.get(position);
        // A chapter missing from the statuses binds as 0, which the row shows as no status.
        Integer status = statuses.get(chapter.getName());
        // Selection is looked up in a Set, so Chapter's equals and hashCode decide which rows are
        // checked.
        DownloadChapterViewHolder.bind((DownloadChapterViewHolder) holder, chapter, selected.contains(chapter), status == null ? 0 : status, clickListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return DownloadChapterViewHolder.create(inflater, parent);
    }
}
