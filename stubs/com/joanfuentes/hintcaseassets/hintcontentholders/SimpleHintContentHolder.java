// Stands in for HintCaseAssets' SimpleHintContentHolder
// (com.joanfuentes.hintcaseassets.hintcontentholders): a hint block of a title and a text, each in
// its text appearance, with margins taken from dimension resources.
package com.joanfuentes.hintcaseassets.hintcontentholders;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.joanfuentes.hintcase.ContentHolder;
import com.joanfuentes.hintcase.HintCase;

/**
 * getView builds a new vertical LinearLayout on each call, with the title above the text, on
 * full-width, wrapped-height FrameLayout.LayoutParams that hold the margins. HintCase.show casts
 * those params and adds the target's offset to the top or bottom margin. The Builder fills one
 * instance, and build returns that same instance.
 */
public class SimpleHintContentHolder extends ContentHolder {
    private CharSequence contentTitle;
    private CharSequence contentText;
    private int titleStyleId;
    private int textStyleId;
    private int marginLeft;
    private int marginTop;
    private int marginRight;
    private int marginBottom;

    @Override
    public View getView(Context context, HintCase hintCase, ViewGroup parent) {
        LinearLayout block = new LinearLayout(context);
        block.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(marginLeft, marginTop, marginRight, marginBottom);
        block.setLayoutParams(params);
        block.addView(makeText(context, contentTitle, titleStyleId));
        block.addView(makeText(context, contentText, textStyleId));
        return block;
    }

    private TextView makeText(Context context, CharSequence text, int styleId) {
        TextView view = new TextView(context);
        view.setTextAppearance(styleId);
        view.setText(text);
        return view;
    }

    public static class Builder {
        private final Context context;
        private final SimpleHintContentHolder blockInfo = new SimpleHintContentHolder();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContentTitle(CharSequence title) {
            blockInfo.contentTitle = title;
            return this;
        }

        public Builder setContentText(CharSequence text) {
            blockInfo.contentText = text;
            return this;
        }

        public Builder setTitleStyle(int resId) {
            blockInfo.titleStyleId = resId;
            return this;
        }

        public Builder setContentStyle(int resId) {
            blockInfo.textStyleId = resId;
            return this;
        }

        public Builder setMarginByResourcesId(int left, int top, int right, int bottom) {
            Resources resources = context.getResources();
            blockInfo.marginLeft = resources.getDimensionPixelSize(left);
            blockInfo.marginTop = resources.getDimensionPixelSize(top);
            blockInfo.marginRight = resources.getDimensionPixelSize(right);
            blockInfo.marginBottom = resources.getDimensionPixelSize(bottom);
            return this;
        }

        public SimpleHintContentHolder build() {
            return blockInfo;
        }
    }
}
