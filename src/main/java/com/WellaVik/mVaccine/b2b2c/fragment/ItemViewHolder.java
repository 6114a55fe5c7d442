/*
 * Plain holder for one list row's title text, check box and summary text, tied to its owning
 * ResultListAdapter.
 */
package com.WellaVik.mVaccine.b2b2c.fragment;

import android.widget.CheckBox;
import android.widget.TextView;

final class ItemViewHolder {
	public final ResultListAdapter owner;
	public TextView titleView;
	public CheckBox checkBox;
	public TextView summaryView;

	public ItemViewHolder(ResultListAdapter owner) {
		this.owner = owner;
	}
}
