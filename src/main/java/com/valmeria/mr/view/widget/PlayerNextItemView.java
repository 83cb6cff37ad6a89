/*
 * Shows the next chapter's name as a full-size item in the reader, with a semibold font applied to
 * every text in the layout.
 */
package com.valmeria.mr.view.widget;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valmeria.mangareader.global.R;
import com.valmeria.mr.vo.Chapter;
import com.bridedex.core.typeface.FontManager;

public class PlayerNextItemView extends FrameLayout {
    private Chapter chapter;
    @BindView(R.id.chapterName) TextView mChapterNameView;

    public PlayerNextItemView(Context context, Chapter chapter) {
        super(context);
        // Assigned before initView, which reads it. The chapter and its name must be non-null when
        // not in edit mode.
        this.chapter = chapter;
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.player_next_chapter_item_view, this);
        if (!isInEditMode()) {
            ButterKnife.bind(this);
            FontManager.getInstance().applyFontToViewGroup(this, "fonts/SF-UI-Text-Semibold.otf");

            String name = chapter.getName();
            // A name that already starts with the chapter prefix resource is shown as is. Any
            // other name is formatted into the details_chapter_name template, so the prefix is
            // never doubled.
            if (name.startsWith(getResources().getString(R.string.details_chapter_prefix))) {
                mChapterNameView.setText(chapter.getName());
            } else {
                mChapterNameView.setText(getResources().getString(R.string.details_chapter_name, chapter.getName()));
            }
        }
    }
}
