/*
 * Binds a list of per-app maps to rows: app icon, numbered title, status icon and text, a
 * package-derived id line, and a select button. Each row's views are found by resource name
 * through ResultLogActivity.getResourceId. The selection state stays in the item map, so
 * ItemSelectClickListener and a recycled view agree on it.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.WellaVik.mVaccine.b2b2c.util.CommonUtil;
import com.WellaVik.mVaccine.b2b2c.util.Global;
import com.WellaVik.mVaccine.b2b2c.util.RootCheckThread;
import com.WellaVik.mVaccine.b2b2c.util.ServiceNameDecoderB;

import java.util.List;
import java.util.Map;

final class ResultLogAdapter extends ArrayAdapter
{
	final ResultLogActivity activity;
	Context context;
	LayoutInflater inflater;
	List items;
	int itemLayout;
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
	    // Reuses a recycled row when there is one. Each field is reset below because stale content
	    // from another position would otherwise remain.
	    if (convertView == null)
	    {
	      convertView = this.inflater.inflate(this.itemLayout, parent, false);
	    }
	    Map items = getItem(position);
	    try
	    {
	    	ImageView icon = (ImageView)convertView.findViewById(this.activity.getResourceId(RootCheckThread.decode(""),ServiceNameDecoderB.decode("")));
	        String packageName = (String)items.get(RootCheckThread.decode(""));
	        // If the package is no longer installed, NameNotFoundException clears the icon instead
	        // of leaving the previous row's drawable.
	        try {
	          icon.setBackgroundDrawable(this.activity.getApplicationContext().getPackageManager().getPackageInfo(packageName, 0).applicationInfo.loadIcon(this.activity.getApplicationContext().getPackageManager()));
	        } catch (PackageManager.NameNotFoundException e) {
	          icon.setBackgroundDrawable(null);
	        }
	        TextView title = (TextView)convertView.findViewById(this.activity.getResourceId(ServiceNameDecoderB.decode(""),RootCheckThread.decode("")));
	        // The row number is 1-based: position 0 with name A reads "1", then the separator,
	        // then A.
	        title.setText(position + 1 + ServiceNameDecoderB.decode("") + (String)items.get(RootCheckThread.decode("")));
	        String status = (String)items.get(ServiceNameDecoderB.decode(""));
	        if (Global.debug) {
	          Log.d(ResultLogActivity.TAG, RootCheckThread.decode("") + String.valueOf(status));
	        }
	        ImageView statusIcon = (ImageView)convertView.findViewById(this.activity.getResourceId(ServiceNameDecoderB.decode(""),RootCheckThread.decode("")));
	        TextView statusText;
	        // A status equal to the empty literal takes the branch that may show a converted name.
	        // Any other value, including null, takes the second branch.
	        if ("".equals(status)) {
	          statusIcon.setBackgroundDrawable(ResultLogActivity.loadDrawable(getClass(),ServiceNameDecoderB.decode("")));
	          statusText = (TextView)convertView.findViewById(this.activity.getResourceId(RootCheckThread.decode(""),ServiceNameDecoderB.decode("")));
	          String virusName = (String)items.get(RootCheckThread.decode(""));
	          // The text is set only for a non-empty name. A null name throws here, and the outer
	          // catch absorbs it, leaving that row's status text as it was.
	          if (!virusName.equals("")) {
	            if (Global.debug) {
	              Log.d(ResultLogActivity.TAG, ServiceNameDecoderB.decode("") + virusName);
	            }

	            virusName = CommonUtil.convertVirusName(virusName);

	            // The resource prefix comes first and the name converted by
	            // CommonUtil.convertVirusName follows it.
	            statusText.setText(new StringBuilder().insert(0, this.activity.getString(this.activity.getResourceId(RootCheckThread.decode(""),ServiceNameDecoderB.decode("")))).append(virusName).toString());
	          }
	          
	        }
	        else {
	          statusIcon.setBackgroundDrawable(ResultLogActivity.loadDrawable(getClass(),RootCheckThread.decode("")));
	          statusText = (TextView)convertView.findViewById(this.activity.getResourceId(ServiceNameDecoderB.decode(""),RootCheckThread.decode("")));

	          statusText.setText(this.activity.getString(this.activity.getResourceId(ServiceNameDecoderB.decode(""),RootCheckThread.decode(""))));
	        }

	        TextView id = (TextView)convertView.findViewById(this.activity.getResourceId(ServiceNameDecoderB.decode(""),RootCheckThread.decode("")));

	        // Builds the id line as a decoded prefix plus the package name, and then substitutes
	        // one decoded substring with another throughout.
	        id.setText(new StringBuilder().insert(0, ServiceNameDecoderB.decode("")).append(packageName).toString().replace(RootCheckThread.decode(""), ServiceNameDecoderB.decode("")));
	      }
	      catch (Exception e) {
	        e.printStackTrace();
	      }

	      ImageButton selectBtn = (ImageButton)convertView.findViewById(this.activity.getResourceId(RootCheckThread.decode(""),ServiceNameDecoderB.decode("")));
	      // The position tag is how ItemSelectClickListener finds this row's map.
	      selectBtn.setTag(new Integer(position));
	      selectBtn.setOnClickListener(new ItemSelectClickListener(this));

	      // Seeds a default selection value when the looked-up entry is missing, before the
	      // selected state is read.
	      if (items.get(RootCheckThread.decode("")) == null) {
	        items.put(ServiceNameDecoderB.decode(""), RootCheckThread.decode(""));
	      }

	      selectBtn.setSelected(((String)items.get(ServiceNameDecoderB.decode(""))).equals(""));
	      return convertView;
	}

	public ResultLogAdapter(ResultLogActivity activity, Context context, int textViewResourceId, List objects)
	{
	    // The list is not passed to ArrayAdapter, so its own storage stays empty. getCount and
	    // getItem must keep reading this.items, or the list shows nothing.
	    super(context, textViewResourceId);
	    this.activity = activity;
	    this.context = context;
	    this.inflater = ((LayoutInflater)context.getSystemService(RootCheckThread.decode("")));
	    this.items = objects;
	    this.itemLayout = textViewResourceId;
	}

	@Override
	public int getCount()
	{
	    return this.items.size();
	}

	@Override
	public Map getItem(int position)
	{
	    return (Map)this.items.get(position);
	}

	@Override
	public long getItemId(int position)
	{
	    // The row id is simply the position, so ids change when items are reordered.
	    return position;
	}
}
