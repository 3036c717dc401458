/*
 * Shows provinces as rows of item_region, the same layout the city adapter uses, and writes each
 * province's name into tv_region_name. Rows are recycled through a Holder stored as the view tag,
 * and setListData replaces the backing list.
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

public class RegionProvinceBase extends BaseAdapter {

	private LayoutInflater inflater;
	private Holder holder;
	/**
	 * Empty at first, so the list view shows no rows until setListData is called; getItem and
	 * getView read it by index.
	 */
	List<RegionProvinceData.province> data = new ArrayList<RegionProvinceData.province>();
	private Context context;

	public RegionProvinceBase(Context c) {
		inflater = LayoutInflater.from(c);
		context = c;
	}

	/**
	 * This sets the list to show; it stores the caller's list, not a copy. Call
	 * notifyDataSetChanged afterwards.
	 */
	public void setListData(List<RegionProvinceData.province> data) {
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
		// The name is rewritten on every bind because a recycled view still holds the previous
		// province's name.
		holder.tv_name.setText(data.get(position).getName());
		return myView;

	}

	public class Holder {
		private TextView tv_name;
	}
}
