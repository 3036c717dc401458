/*
 * Shows clock-in records, one row per ClockInData item. Each item's formatted time is split into a
 * date, that date's weekday and a clock time, with the record's type label beside them. Rows are
 * reused through a Holder kept in the view's tag.
 */
package com.bridevio.expert.list.baseAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridevio.expert.R;
import com.bridevio.expert.list.data.ClockInData;
import com.bridevio.expert.service.TimeConversion;

import java.util.ArrayList;
import java.util.List;

/**
 * 打卡记录
 */
public class ClockInBase extends BaseAdapter {
    private Holder holder;
    private LayoutInflater inflater;
    private Context c;
    /**
     * Starts empty, so getCount returns 0 before setListData runs; setListData replaces the
     * reference without copying.
     */
    List<ClockInData> listdata = new ArrayList<ClockInData>();

    public ClockInBase(Context c) {
        this.inflater = LayoutInflater.from(c);
        this.c = c;
    }

    public void setListData(List<ClockInData> listdata) {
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
        // Every row reports id 0, so only position identifies a record.
        return 0;
    }

    public class Holder {
        TextView tv_date, tv_week, tv_time, tv_state;
    }

    @Override
    public View getView(int position, View myView, ViewGroup parent) {
        if (myView == null) {
            myView = inflater.inflate(R.layout.itme_clockin, null);
            holder = new Holder();
            holder.tv_date = (TextView) myView.findViewById(R.id.tv_date);
            holder.tv_week = (TextView) myView.findViewById(R.id.tv_week);
            holder.tv_time = (TextView) myView.findViewById(R.id.tv_time);
            holder.tv_state = (TextView) myView.findViewById(R.id.tv_state);
            myView.setTag(holder);
        } else {
            // A recycled row keeps the Holder made when it was inflated, so all four fields are
            // overwritten on each bind.
            holder = (Holder) myView.getTag();
        }
        // time_formated must hold a date and a time separated by a space, such as "<date> <time>".
        // Without a space the array has one element and dateTime[1] throws
        // ArrayIndexOutOfBoundsException. Any parts after the second are ignored.
        String[] dateTime=listdata.get(position).getTime_formated().split(" ");
        holder.tv_date.setText(dateTime[0]);
        // The weekday is computed from the date part alone by TimeConversion.getWeekday.
        holder.tv_week.setText(TimeConversion.getWeekday(dateTime[0]));
        holder.tv_time.setText(dateTime[1]);

        // type_formated is shown as given; no mapping happens here.
        holder.tv_state.setText(listdata.get(position).getType_formated());
        return myView;
    }
}
