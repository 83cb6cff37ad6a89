/*
 * Shows one source row: its name, a selected icon and a bottom divider. bind marks the row
 * selected when the source id equals the adapter's selected id. It shows the divider only on the
 * last row of a language group.
 */
package com.valmeria.mr.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valmeria.mangareader.global.R;
import com.valmeria.mr.vo.Source;
import com.bridedex.core.typeface.FontManager;

public class SourceViewHolder extends BaseViewHolder {
    /**
     * Source of the last bind, read by SourceListAdapter.onClick through the row's tag.
     */
    public Source source;
    public TextView nameView;
    public View selectedIconView;
    public View dividerView;

    public SourceViewHolder(View itemView) {
        super(itemView);
        nameView = (TextView)itemView.findViewById(R.id.sourceName);
        selectedIconView = itemView.findViewById(R.id.selectedIcon);
        dividerView = itemView.findViewById(R.id.bottomDivider);
        FontManager.getInstance().applyFontToView(nameView, "fonts/SF-UI-Text-Medium.otf");
    }

    public static SourceViewHolder create(LayoutInflater inflater, ViewGroup parent) {
        return new SourceViewHolder(inflater.inflate(R.layout.source_item, parent, false));
    }

    public static void bind(SourceListAdapter adapter, SourceViewHolder holder, ListItem<Source> item, View.OnClickListener clickListener) {
        Source source = item.value;
        holder.source = source;
        holder.nameView.setText(source.getName());
        // Both branches set the icon and the selected state, so a recycled row never keeps a stale
        // selection.
        if (adapter.getSelectedSourceId() == source.getId()){
            holder.selectedIconView.setVisibility(View.VISIBLE);
            holder.nameView.setSelected(true);
        }else {
            holder.selectedIconView.setVisibility(View.GONE);
            holder.nameView.setSelected(false);
        }
        if (item.viewType == ListItem.SOURCE_END) {
            holder.dividerView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the divider's space in the layout.
            holder.dividerView.setVisibility(View.INVISIBLE);
        }
        holder.itemView.setTag(holder);
        holder.itemView.setOnClickListener(clickListener);
    }
}
