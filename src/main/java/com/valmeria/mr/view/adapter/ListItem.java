/*
 * Holds one list row: its value, the view type that picks its holder, and an optional click
 * listener.
 */
package com.valmeria.mr.view.adapter;

import android.view.View;

public class ListItem<T extends Object>{
	/**
	 * Language header row, a source row, and the last source row of a group.
	 */
	public static final int SOURCE_LANGUAGE = 1;
	public static final int SOURCE_NORMAL = 2;
	public static final int SOURCE_END = 3;

	public int viewType;
	public T value;
	public View.OnClickListener clickListener;

	public ListItem(T value, int viewType, View.OnClickListener listener) {
		super();
		this.value = value;
		this.viewType = viewType;
		this.clickListener = listener;
	}

}
