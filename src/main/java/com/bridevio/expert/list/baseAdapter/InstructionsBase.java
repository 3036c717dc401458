/*
 * Shows InstructionsData.Data items as item_my_instructions rows, each with a title and a
 * formatted add time. getView inflates only when it is handed no view, stores the looked-up
 * TextViews in a Holder tag, and rebinds both fields on every call.
 */
package com.bridevio.expert.list.baseAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridevio.expert.R;
import com.bridevio.expert.list.data.InstructionsData;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息指令
 * */
public class InstructionsBase extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Reassigned on each getView call to the holder of the row being bound; it carries no state
	 * from one call to the next.
	 */
	private Holder holder;

	private List<InstructionsData.Data> listdata = new ArrayList<InstructionsData.Data>();

	public InstructionsBase(Context c) {
		inflater = LayoutInflater.from(c);
	}

	public void setListData(List<InstructionsData.Data> listdata) {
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
			myView = inflater.inflate(R.layout.item_my_instructions, null);
			holder = new Holder();
			holder.tv_time = (TextView) myView.findViewById(R.id.tv_time);
			holder.tv_name = (TextView) myView.findViewById(R.id.tv_name);
			myView.setTag(holder);
		} else {
			holder = (Holder) myView.getTag();
		}
		// Both texts are set on every bind, so a recycled row never shows the previous item's
		// values.
		InstructionsData.Data mdata = listdata.get(position);
		holder.tv_name.setText(mdata.getTitle());
		holder.tv_time.setText(mdata.getAddtime_formated());
		return myView;
	}

	public class Holder {
		private TextView tv_name;
		private TextView tv_time;

	}
}
