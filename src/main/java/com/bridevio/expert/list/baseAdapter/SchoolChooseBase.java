/*
 * Shows either school categories or school columns in item_school_choose rows and highlights the
 * entry whose id matches a given value. Each setter stores its list together with that id and the
 * type flag. The flag then decides which list getCount, getItem and getView read. Because both
 * setters overwrite name and type, the last setter called decides what is shown.
 */
package com.bridevio.expert.list.baseAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridevio.expert.R;
import com.bridevio.expert.list.data.SchoolData;

import java.util.List;

public class SchoolChooseBase extends BaseAdapter {

	private LayoutInflater inflater;
	private Context c;
	private Holder holder;
	/**
	 * Neither list is initialised, so a setter for the list that type selects must run before the
	 * adapter is attached.
	 */
	private List< SchoolData.Categories> categories;
	private List< SchoolData.Columns> columns;
	/**
	 * Compared with each entry's getId() in getView; the entry that matches is drawn in
	 * R.color.title.
	 */
	private String name;
	boolean type;

	public class Holder {
		TextView tv_name;
	}

	public SchoolChooseBase(Context c) {
		inflater = LayoutInflater.from(c);
		this.c = c;
	}

	public void setListCategoriesData(List<SchoolData.Categories> categories, String name,boolean type) {
		this.categories = categories;
		this.name = name;
		this.type = type;
	}

	public void setListColumnsData(List<SchoolData.Columns> columns, String name,boolean type) {
		this.columns = columns;
		this.name = name;
		this.type = type;
	}

	@Override
	public int getCount() {
		return type ? categories.size():columns.size();
	}

	@Override
	public Object getItem(int position) {
		return type ? categories.get(position) : columns.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View myView, ViewGroup parent) {
		if (myView == null) {
			myView = inflater.inflate(R.layout.item_school_choose, null);
			holder = new Holder();
			holder.tv_name = (TextView) myView.findViewById(R.id.tv_name);
			myView.setTag(holder);
		} else {
			holder = (Holder) myView.getTag();
		}

		if(type) {
			SchoolData.Categories mcategories = categories.get(position);
			holder.tv_name.setText(mcategories.getCate_name());
			// The colour is set in both branches, so a recycled row that was highlighted goes back
			// to gray_003 when it shows an entry that does not match.
			if (name.equals(mcategories.getId())) {
				holder.tv_name.setTextColor(c.getResources().getColor(R.color.title));
			} else {
				holder.tv_name.setTextColor(c.getResources().getColor(R.color.gray_003));
			}
		}else{
			SchoolData.Columns mColumns = columns.get(position);
			holder.tv_name.setText(mColumns.getColumn_name());
			if (name.equals(mColumns.getId())) {
				holder.tv_name.setTextColor(c.getResources().getColor(R.color.title));
			} else {
				holder.tv_name.setTextColor(c.getResources().getColor(R.color.gray_003));
			}
		}
		return myView;

	}
}
