/*
 * Shows a province's cities as one-line rows of the shared item_region layout, writing each City's
 * name into tv_region_name. The list comes from setListData. getView recycles rows by keeping the
 * TextView in a Holder tag, so the lookup runs once for each inflated view.
 */
package com.bridevio.expert.list.baseAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridevio.expert.R;
import com.bridevio.expert.list.data.RegionProvinceData;

import java.util.ArrayList;
import java.util.List;

public class RegionCityBase extends BaseAdapter {

	private LayoutInflater inflater;
	private Holder holder;
	/**
	 * Package-visible and empty at first; getCount, getItem and getView all read whichever list
	 * this field holds at the time of the call.
	 */
	List<RegionProvinceData.province.City> data = new ArrayList<RegionProvinceData.province.City>();
	private Context context;

	public RegionCityBase(Context c) {
		inflater = LayoutInflater.from(c);
		context = c;
	}

	/**
	 * This sets the list to show; it stores the caller's list, not a copy. Call
	 * notifyDataSetChanged afterwards.
	 */
	public void setListData(List<RegionProvinceData.province.City> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so item ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View myView, ViewGroup parent) {
		if (myView == null) {
			myView = inflater.inflate(R.layout.item_region, null);
			holder = new Holder();
			holder.tv_name = (TextView) myView.findViewById(R.id.tv_region_name);
			myView.setTag(holder);
		} else {
			holder = (Holder) myView.getTag();
		}
		holder.tv_name.setText(data.get(position).getName());
		return myView;

	}

	public class Holder {
		private TextView tv_name;
	}
}
