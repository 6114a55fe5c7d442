/*
 * Feeds the result list from the row maps it is given. getView reads each map's title, summary and
 * selection flag into a recycled row. Check boxes and the select-all call both write the flag back
 * into the same maps, so the list and the screen stay in step.
 */
package com.WellaVik.mVaccine.b2b2c.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.WellaVik.mVaccine.b2b2c.activity.UiScanActivity;
import com.WellaVik.mVaccine.b2b2c.util.Labels;
import com.WellaVik.mVaccine.b2b2c.util.RootCheckThread;
import com.WellaVik.mVaccine.b2b2c.util.TextKeys;

import java.util.List;
import java.util.Map;

/** The rows of the result page: app, detection and the selection flag behind each check box. */
final class ResultListAdapter extends BaseAdapter {
	public final Context context;
	/**
	 * This is the caller's list itself, not a copy, so flags written here land in the maps the
	 * caller holds.
	 */
	public final List<Map> items;

	public ResultListAdapter(Context context, List<Map> items) {
		this.context = context;
		this.items = items;
	}

	/**
	 * Sets the selection flag of every row at once: checked rows get the first marker and
	 * unchecked rows the Labels one. An empty list changes nothing but still refreshes.
	 */
	public void checkAllItems(boolean checked) {
		for (Map item : items) {
			item.put(RootCheckThread.keyOf((Object) ""), checked ? "" : Labels.label(""));
		}
		// Without this, rows already on screen would keep their old check marks until redrawn.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Map getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row already carries its ItemViewHolder in its tag, so the layout is inflated
		// and its views looked up only for new rows.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(UiScanActivity.getResourceId(context, TextKeys.text(""), TextKeys.text("")), parent, false);
			ItemViewHolder holder = new ItemViewHolder(this);
			holder.titleView = (TextView) convertView.findViewById(UiScanActivity.getResourceId(context, TextKeys.text(""), TextKeys.text("")));
			holder.checkBox = (CheckBox) convertView.findViewById(UiScanActivity.getResourceId(context, TextKeys.text(""), TextKeys.text("")));
			holder.summaryView = (TextView) convertView.findViewById(UiScanActivity.getResourceId(context, TextKeys.text(""), TextKeys.text("")));
			convertView.setTag(holder);
		}
		ItemViewHolder holder = (ItemViewHolder) convertView.getTag();
		Map item = getItem(position);
		holder.titleView.setText((String) item.get(TextKeys.text("")));
		holder.summaryView.setText((String) item.get(TextKeys.text("")));
		// The listener is replaced before setChecked. Otherwise a recycled row's old listener,
		// bound to the previous row's map, would fire on the state change and write into that
		// other row.
		holder.checkBox.setOnCheckedChangeListener(new CheckedChangeListener(this, item));
		holder.checkBox.setChecked("".equals(item.get(RootCheckThread.keyOf((Object) ""))));
		return convertView;
	}
}
