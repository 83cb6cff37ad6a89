package com.valmeria.mr.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.valmeria.mangareader.global.R;
import com.bridedex.core.typeface.FontManager;

/**
 * Row for one category: its name and a check box. Every change of the box, by a tap on it or by
 * the row flipping it, reaches the click listener as a click on the box.
 */
public class FilterViewHolder extends BaseViewHolder {
    public CheckBox checkBox;
    public int categoryIndex;
    public String categoryName;
    private TextView nameView;

    public FilterViewHolder(View itemView) {
        super(itemView);
        nameView = (TextView) itemView.findViewById(R.id.name);
        checkBox = (CheckBox) itemView.findViewById(R.id.checkBox);
        FontManager.getInstance().applyFontToView(nameView, "fonts/SF-UI-Text-Regular.otf");
    }

    public static FilterViewHolder create(LayoutInflater inflater, ViewGroup parent) {
        return new FilterViewHolder(inflater.inflate(R.layout.menu_filter_item, parent, false));
    }

    public static void bind(FilterViewHolder holder, int categoryIndex, String categoryName, boolean checked, final View.OnClickListener clickListener) {
        holder.categoryIndex = categoryIndex;
        holder.categoryName = categoryName;
        holder.nameView.setText(categoryName);

        // The listener is detached while the saved state is restored, so binding posts nothing.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(checked);
        // Both the box and the row carry the holder, so the shared listener can reach
        // categoryIndex from either view.
        holder.checkBox.setTag(holder);
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A tap on the box reaches the listener with the box as the view, never the row.
                clickListener.onClick(buttonView);
            }
        });

        holder.itemView.setTag(holder);
        // If the listener flips the box on a row click, it is called again with the box as the
        // view, so it must tell the two calls apart by view.
        holder.itemView.setOnClickListener(clickListener);
    }
}
