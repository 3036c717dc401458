/*
 * Binds SchoolData.Data entries to list rows and picks, row by row, between a wide-image layout
 * and an inset layout. setlistData supplies the entries and a type flag. The flag is a switch that
 * can force every row into the inset layout. The width given at construction sizes the wide image,
 * and getView inflates a new row on every call without reusing myView.
 */
package com.bridevio.expert.list.baseAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridevio.expert.R;
import com.bridevio.expert.list.data.SchoolData;
import com.bridevio.expert.tool.http.service.ImageLoad;

import java.util.ArrayList;
import java.util.List;

/**
 * 专家课堂
 * */
public class SchoolBase extends BaseAdapter {

	private LayoutInflater inflater;
	private Context c;
	private List<SchoolData.Data> listData = new ArrayList<SchoolData.Data>();
	/**
	 * Defaults to true, which lets rows flagged for a big image use the wide layout; setlistData
	 * overwrites it together with the list.
	 */
	private  boolean type = true;

	private int width;

	public SchoolBase(Context c,int w) {
		inflater = LayoutInflater.from(c);
		this.c = c;
		width = w;
	}

	public void setlistData(List<SchoolData.Data> listData,boolean type) {
		this.listData = listData;
		this.type = type;
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View myView, ViewGroup parent) {

		View view;
		// Both conditions must hold. With type false, a row whose show_big_img is "1" still gets
		// the inset layout.
		if(listData.get(position).getShow_big_img().equalsIgnoreCase("1") && type){
			view = inflater.inflate(R.layout.item_exper_version, null);
			ImageView im_version_icon = (ImageView) view.findViewById(R.id.im_version_icon);
			TextView tv_version_content = (TextView) view.findViewById(R.id.tv_version_content);
			// The height is width/8*3 with the division done first, so width 720 gives 90*3 = 270
			// px. Unlike the expert home adapter, no side padding is added here.
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams
					(ViewGroup.LayoutParams.MATCH_PARENT, width/8*3);
			im_version_icon.setLayoutParams(layoutParams);
			tv_version_content.setText(listData.get(position).getTitle());
			ImageLoad.loadImage(listData.get(position).getImg_url(),im_version_icon);
		}else{
			view = inflater.inflate(R.layout.item_exper_insets, null);
			ImageView im_insets_icon = (ImageView) view.findViewById(R.id.im_insets_icon);
			TextView tv_insets_content = (TextView) view.findViewById(R.id.tv_insets_content);
			tv_insets_content.setText(listData.get(position).getTitle());
			ImageLoad.loadImage(listData.get(position).getImg_url(),im_insets_icon);
			LinearLayout lla_vie = (LinearLayout) view.findViewById(R.id.lla_vie);
			lla_vie.setVisibility(View.VISIBLE);
		}

		return view;

	}
}
