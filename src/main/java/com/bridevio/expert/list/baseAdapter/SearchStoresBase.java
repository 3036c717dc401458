/*
 * Lists stores from SearchStoresData.StoreList with a name, address, logo, formatted distance and
 * a join button. The Context passed to the constructor is cast to JoinStoresInterface, and each
 * row's button reports its position back through setJoinStores. Rows are recycled with a Holder
 * tag, and the distance text is reset and worked out again on every bind.
 */
package com.bridevio.expert.list.baseAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridevio.expert.R;
import com.bridevio.expert.list.data.SearchStoresData;
import com.bridevio.expert.tool.http.service.ImageLoad;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 *	搜索门店列表
 */


public class SearchStoresBase extends BaseAdapter {

	private LayoutInflater inflater;
	private Holder holder;
	JoinStoresInterface mJoinStores;

	List<SearchStoresData.StoreList> listdata = new ArrayList<SearchStoresData.StoreList>();
	private Context c;

	public SearchStoresBase(Context c) {
		inflater = LayoutInflater.from(c);
		this.c = c;

        // The passed Context must implement JoinStoresInterface; any other Context makes this cast
        // throw ClassCastException when the adapter is created.
        mJoinStores = (JoinStoresInterface) c;
	}

	public void setListData(List<SearchStoresData.StoreList> listdata) {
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
            myView = inflater.inflate(R.layout.itme_searchstores, null);
            holder = new Holder();
            holder.im_icon = (ImageView) myView.findViewById(R.id.im_icon);
            holder.tv_name = (TextView) myView.findViewById(R.id.tv_name);
            holder.tv_address = (TextView) myView.findViewById(R.id.tv_address);
            holder.tv_distance = (TextView) myView.findViewById(R.id.tv_distance);
            holder.btn_join = (Button) myView.findViewById(R.id.btn_join);
            myView.setTag(holder);
        } else {
            holder = (Holder) myView.getTag();
        }

        holder.tv_name.setText(listdata.get(position).getStore_name());
        holder.tv_address.setText(listdata.get(position).getStore_address());
        // Distances are in metres. Below 1000 the original string gets "m" (e.g. "850" becomes
        // "850m"). From 1000 up it is kilometres with one decimal, e.g. 1234 becomes "1.2km". A
        // string that does not parse skips both branches and leaves tv_distance empty.
        holder.tv_distance.setText("");
        // The clearing just above keeps a recycled row from showing the previous store's distance
        // when parsing fails. A null distance string ends up there as well, because
        // parseDouble(null) throws and the catch swallows it.
        try{
            double distance = Double.parseDouble(listdata.get(position).getStore_distance());
            if (distance < 1000) {
                // The metre form keeps the string exactly as returned, so "850.5" shows as
                // "850.5m" and is not rounded.
                holder.tv_distance.setText(listdata.get(position).getStore_distance() + "m");
            } else {
                // The pattern always prints one decimal place: 1000 gives "1.0km" and 2500 gives
                // "2.5km".
                DecimalFormat df = new DecimalFormat("#.0");
                double km = distance / 1000;
                holder.tv_distance.setText(df.format(km) + "km");
            }
        }catch (Exception e){}

        ImageLoad.loadImage(listdata.get(position).getStore_logo(), holder.im_icon);
        // Each bind replaces the button's listener, so a recycled button reports the position it
        // is bound to now, not the one it had before.
        holder.btn_join.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mJoinStores.setJoinStores(position);
            }
        });
        return myView;
    }

	/**
	 * Implemented by the host Context; setJoinStores receives the list position of the row whose
	 * join button was tapped.
	 */
	public interface JoinStoresInterface{
        void setJoinStores(int position);
    }

	public class Holder {
        ImageView im_icon;
        TextView tv_name;
        TextView tv_address;
        TextView tv_distance;
        Button btn_join;
    }
}
