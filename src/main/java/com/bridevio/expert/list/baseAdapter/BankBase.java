/*
 * ListView adapter showing each BankData's name in an item_bank row, reusing recycled rows through
 * a Holder kept as the view tag. The list reference is shared with the caller, so its changes
 * appear after notifyDataSetChanged.
 */
package com.bridevio.expert.list.baseAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridevio.expert.R;
import com.bridevio.expert.list.data.BankData;

import java.util.List;

/**
 * 银行列表
 * */
public class BankBase extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Reused across rows; it only holds the holder of the row being bound at that moment.
	 */
	private Holder holder;
	private List<BankData> list;

	public BankBase(Context c, List<BankData> list) {
		inflater = LayoutInflater.from(c);
		this.list = list;
	}

	/**
	 * Shows the given list itself, not a copy, and refreshes the view.
	 */
	public void updateListView(List<BankData> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids change when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View myView, ViewGroup parent) {
		if (myView == null) {
			myView = inflater.inflate(R.layout.item_bank, null);
			holder = new Holder();
			holder.tv_name = (TextView) myView.findViewById(R.id.tv_bank_name);
			myView.setTag(holder);
		} else {
			holder = (Holder) myView.getTag();
		}
		holder.tv_name.setText(list.get(position).getName());
		return myView;
	}

	public class Holder {
		private TextView tv_name;
	}
}
