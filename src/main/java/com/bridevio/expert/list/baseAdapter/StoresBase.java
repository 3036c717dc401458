/*
 * Lists orders, one row per StoresData.OrderList, showing buyer portrait, car plate, order time,
 * buyer phone, goods name and order status. Recycled rows keep their views in a Holder tag, and
 * every field is rewritten on each bind. Status "1" gets its own label in the title and white
 * colours. Other statuses show the formatted status text from the data in gray_001.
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
import com.bridevio.expert.list.data.StoresData;
import com.bridevio.expert.service.TimeConversion;
import com.bridevio.expert.tool.http.service.ImageLoad;

import java.util.ArrayList;
import java.util.List;

public class StoresBase extends BaseAdapter {
    /**
     * setListData replaces this wholesale. Rows index it by position, so it must not be null.
     */
    List<StoresData.OrderList> data = new ArrayList<StoresData.OrderList>();
    private LayoutInflater inflater;
    /**
     * Reassigned in each getView; it only refers to the row currently being bound.
     */
    private Holder holder;
    private Context context;

    public StoresBase(Context c) {

        inflater = LayoutInflater.from(c);
        context = c;
    }

    public void setListData(List<StoresData.OrderList> data) {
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
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(final int position, View myView, ViewGroup arg2) {

        if (myView == null) {
            myView = inflater.inflate(R.layout.item_stores, null);
            holder = new Holder();
            holder.im_iocn = (ImageView) myView
                    .findViewById(R.id.im_icon);
            holder.tv_licensePlate
                    = (TextView) myView.findViewById(R.id.tv_licensePlate);
            holder.tv_time
                    = (TextView) myView.findViewById(R.id.tv_time);
            holder.tv_phone
                    = (TextView) myView.findViewById(R.id.tv_phone);
            holder.tv_state
                    = (TextView) myView.findViewById(R.id.tv_state);
            holder.tv_name
                    = (TextView) myView.findViewById(R.id.tv_name);
            myView.setTag(holder);
        } else {
            holder = (Holder) myView.getTag();
        }
        // An empty car number is replaced with the placeholder 暂无车牌 so the field never shows
        // blank.
        if (data.get(position).getBuyer_info().getCar_no().equalsIgnoreCase("")) {
            holder.tv_licensePlate.setText("暂无车牌");
        } else {
            holder.tv_licensePlate.setText(data.get(position).getBuyer_info().getCar_no());
        }
        // Order time goes through the getStrTime overload that takes 0, not the boolean form used
        // for settlement rows.
        holder.tv_time.setText(TimeConversion.getStrTime(data.get(position).getOrder_info().getOrder_time(), 0));
        holder.tv_phone.setText("电话号码:   " + data.get(position).getBuyer_info().getBuyer_phone());
        holder.tv_name.setText(data.get(position).getGoods_name());

        // The formatted status is written first and is overwritten only for status "1", so that
        // branch's 报单 label wins.
        holder.tv_state.setText(data.get(position).getOrder_info().getOrder_status_formated());
        // Status "1", compared ignoring case, paints the label with the title colour and white
        // text.
        if (data.get(position).getOrder_info().getOrder_status().equalsIgnoreCase("1")) {
            holder.tv_state.setBackgroundColor(context.getResources().getColor(R.color.title));
            holder.tv_state.setTextColor(context.getResources().getColor(R.color.white));
            holder.tv_state.setText("报单");
        } else {
            // Other statuses reset the background to transparent and the text to the layout's
            // colour, since a recycled row may still carry the status-"1" colours.
            holder.tv_state.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            holder.tv_state.setTextColor(context.getResources().getColor(R.color.gray_001));
        }

        // Called on every bind, recycled rows included, with the current buyer's portrait URL.
        ImageLoad.loadImage(data.get(position).getBuyer_info().getBuyer_portrait(),
                holder.im_iocn);

        return myView;
    }

    public class Holder {

        private ImageView im_iocn;
        private TextView tv_licensePlate;
        private TextView tv_time;
        private TextView tv_phone;
        private TextView tv_state;
        private TextView tv_name;
    }
}
