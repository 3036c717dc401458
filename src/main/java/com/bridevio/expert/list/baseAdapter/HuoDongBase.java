/*
 * Binds a list of HuoDongData items to item_huodong rows using the view-holder pattern.
 * setListData swaps in the list. getView inflates a row only when the list view offers no recycled
 * view, and it caches that row's child views in a Holder stored as the view's tag. Each bind
 * writes the time, title and content text and hands the image URL to ImageLoad.
 */
package com.bridevio.expert.list.baseAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridevio.expert.R;
import com.bridevio.expert.list.data.HuoDongData;
import com.bridevio.expert.tool.http.service.ImageLoad;

import java.util.ArrayList;
import java.util.List;

public class HuoDongBase extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Shared across calls and reassigned at the start of each getView, so it points at the current
	 * row's views only during that call.
	 */
	private Holder holder;

	private List<HuoDongData> listdata = new ArrayList<HuoDongData>();

	public HuoDongBase(Context c) {
		inflater = LayoutInflater.from(c);
	}

	public void setListData(List<HuoDongData> listdata) {
		this.listdata = listdata;
	}

	@Override
	public int getCount() {
		return listdata.size();
	}

	@Override
	public Object getItem(int position) {
		return listdata.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View myView, ViewGroup parent) {
		if (myView == null) {
			myView = inflater.inflate(R.layout.item_huodong, null);
			holder = new Holder();
			holder.im_icon = (ImageView) myView.findViewById(R.id.im_icon);
			holder.tv_time = (TextView) myView.findViewById(R.id.tv_time);
			holder.tv_message = (TextView) myView.findViewById(R.id.tv_message);
			holder.tv_state = (TextView) myView.findViewById(R.id.tv_state);
			holder.tv_content = (TextView) myView.findViewById(R.id.tv_content);
			myView.setTag(holder);
		} else {
			// A recycled row already carries its Holder as its tag, so no findViewById lookups run
			// again.
			holder = (Holder) myView.getTag();
		}
		
		holder.tv_time.setText(listdata.get(position).getB_time());
		holder.tv_message.setText(listdata.get(position).getTitle());
		holder.tv_content.setText(listdata.get(position).getCnt());
		ImageLoad.loadImage(listdata.get(position).getUrl(), holder.im_icon);

		return myView;
	}

	public class Holder {
		private ImageView im_icon;
		private TextView tv_time;
		private TextView tv_message;
		private TextView tv_state;
		private TextView tv_content;
	}
}
