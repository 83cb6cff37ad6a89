/*
 * Shows the language header row of the source list, whose only content is the language name set by
 * bind.
 */
package com.valmeria.mr.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valmeria.mangareader.global.R;
import com.bridedex.core.typeface.FontManager;

public class SourceLanguageViewHolder extends BaseViewHolder {
    public TextView languageNameView;

    public SourceLanguageViewHolder(View itemView) {
        super(itemView);
        languageNameView = (TextView)itemView.findViewById(R.id.languageName);
        // The font is applied once at creation, not on each bind.
        FontManager.getInstance().applyFontToView(languageNameView, "fonts/SF-UI-Text-Medium.otf");
    }

    public static SourceLanguageViewHolder create(LayoutInflater inflater, ViewGroup parent) {
        return new SourceLanguageViewHolder(inflater.inflate(R.layout.source_language_item, parent, false));
    }

    /**
     * The text comes from the header ListItem's value, which SourceListAdapter fills with the
     * group's language name.
     */
    public static void bind(SourceLanguageViewHolder holder, String languageName) {
        holder.languageNameView.setText(languageName);
    }
}
