/*
 * Toggles a row's selection flag in the shared item map when its image button is clicked, and
 * mirrors the new value in the button's selected state. The row is found through the Integer
 * position tag that ResultLogAdapter.getView sets.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.view.View;
import android.widget.ImageButton;

import com.WellaVik.mVaccine.b2b2c.util.Keys;
import com.WellaVik.mVaccine.b2b2c.util.RootCheckThread;

import java.util.Map;

final class ItemSelectClickListener implements View.OnClickListener
{
	final ResultLogAdapter adapter;
	@Override
	public void onClick(View v)
	{
		int position = ((Integer)v.getTag()).intValue();
		Map items = this.adapter.getItem(position);
		String selected = (String)items.get(RootCheckThread.decode(""));
		// Flips the value: an empty stored string becomes a decoded marker, and anything else
		// becomes empty. A null value would throw here.
		selected = selected.equals("") ? RootCheckThread.decode("") : "";
		items.put(Keys.decode(""), selected);
		((ImageButton)v).setSelected(((String)items.get(Keys.decode(""))).equals(""));
	}
	
	ItemSelectClickListener(ResultLogAdapter adapter)
	{
		this.adapter = adapter;
	}
}
