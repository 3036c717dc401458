/*
 * Shows SchoolData.Data search results as inset-layout rows with a title and an image; there is no
 * wide-image variant. setListData replaces the list. getView recycles rows through a Holder tag
 * and rebinds the text and the image on every call.
 */
package com.bridevio.expert.list.baseAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridevio.expert.R;
import com.bridevio.expert.list.data.SchoolData;
import com.bridevio.expert.tool.http.service.ImageLoad;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索列表
 * */
public class SchoolSearchBase extends BaseAdapter {

	private LayoutInflater inflater;
	private Context c;
	private Holder holder;
	List<SchoolData.Data> listdata = new ArrayList<SchoolData.Data>();

	public class Holder {
		ImageView im_insets_icon;
		LinearLayout lla_vie;
		TextView tv_insets_content;
	}

	public SchoolSearchBase(Context c) {
		inflater = LayoutInflater.from(c);
		this.c = c;
	}

	public void setListData(List<SchoolData.Data> listdata) {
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
			myView = inflater.inflate(R.layout.item_exper_insets, null);
			holder = new Holder();
			holder.im_insets_icon = (ImageView) myView.findViewById(R.id.im_insets_icon);
			holder.tv_insets_content = (TextView) myView.findViewById(R.id.tv_insets_content);
			holder.lla_vie = (LinearLayout) myView.findViewById(R.id.lla_vie);
			// Visibility is set only when a row is inflated. Every recycled row was inflated here
			// as well, so it keeps lla_vie visible without setting it again.
			holder.lla_vie.setVisibility(View.VISIBLE);
			myView.setTag(holder);
		} else {
			holder = (Holder) myView.getTag();
		}

		holder.tv_insets_content.setText(listdata.get(position).getTitle());
		// The image is loaded again on each bind, so a recycled row's ImageView gets the current
		// entry's URL.
		ImageLoad.loadImage(listdata.get(position).getImg_url(),holder.im_insets_icon);

		return myView;

	}
}
