/*
 * Lists RedPacketData.Data entries as item_redpacket rows, each showing a packet-type label, a
 * total prefixed with ¥ and a converted time. getView recycles rows through a Holder kept in the
 * view tag and rebinds the text fields on each call. The type label is chosen from the entry's
 * description code.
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
import com.bridevio.expert.list.data.RedPacketData;
import com.bridevio.expert.service.TimeConversion;

import java.util.ArrayList;
import java.util.List;

public class RedPacketBase extends BaseAdapter {

	private LayoutInflater inflater;
	private Holder holder;
	/**
	 * Package-visible and empty at first, so getCount is 0 until setListData supplies a list.
	 */
	List<RedPacketData.Data> listdata = new ArrayList<RedPacketData.Data>();
	private Context c;

	public class Holder {
		TextView tv_time;
		TextView tv_redPacket_type;
		TextView tv_lines;
		ImageView im_icon;
	}

	public RedPacketBase(Context c) {
		inflater = LayoutInflater.from(c);
		this.c = c;
	}

	public void setListData(List<RedPacketData.Data> listdata) {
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
			myView = inflater.inflate(R.layout.item_redpacket, null);
			holder = new Holder();
			holder.tv_redPacket_type = (TextView) myView.findViewById(R.id.tv_redPacket_type);
			holder.tv_lines = (TextView) myView.findViewById(R.id.tv_lines);
			holder.tv_time = (TextView) myView.findViewById(R.id.tv_time);
			myView.setTag(holder);			
		}else{
			holder = (Holder) myView.getTag();
		}
		// Description "0" gives the ordinary red-packet label and "1" gives the lucky-draw label.
		// Any other value sets no text, so a recycled row keeps the label it already had.
		if (listdata.get(position).getDescription().equalsIgnoreCase("0")) {
			holder.tv_redPacket_type.setText("普通红包");
		}else if (listdata.get(position).getDescription().equalsIgnoreCase("1")) {
			holder.tv_redPacket_type.setText("拼手气红包");
		}
		// The total is shown as returned, with a ¥ in front: "8.88" becomes "¥8.88".
		holder.tv_lines.setText("¥"+listdata.get(position).getBonus_total_price());
		holder.tv_time.setText(TimeConversion.getStrTime(listdata.get(position).getBonus_time(),false));
		return myView;
	}
}
