package com.valmeria.mr.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Common base of the app's view holders; jobs and events carry rows by this type.
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
