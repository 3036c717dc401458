/*
 * Shows news grouped by update date. Each row carries a date header and an inner MyListView whose
 * adapter, a new ConsultingVersionBase made on every bind, lists that group's news items. The
 * constructor casts the context to ConsultingInterface, and a tap on an inner item calls
 * setClickOnThe with the outer row's position and the inner item's position.
 */
package com.bridevio.expert.list.baseAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridevio.expert.R;
import com.bridevio.expert.list.data.ConsultingData;
import com.bridevio.expert.tool.view.MyListView;

import java.util.ArrayList;
import java.util.List;

/**
 * item_exper_home
 */
public class ConsultingBase extends BaseAdapter {
    private Holder holder;
    private LayoutInflater inflater;
    List<ConsultingData.Data> listData = new ArrayList<ConsultingData.Data>();
    private ConsultingVersionBase mVersionBase;
    Context mcContext;
    ConsultingInterface mExpert;
    /**
     * Passed on to each inner adapter, which sizes its first image from it.
     */
    private int width;

    public ConsultingBase(Context c, int w) {
        this.inflater = LayoutInflater.from(c);
        this.mcContext = c;
        this.mExpert = (ConsultingInterface) c;
        this.width = w;
    }

    public void setListData(List<ConsultingData.Data> listdata) {
        this.listData = listdata;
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

    public class Holder {
        private TextView tv_time; // 时间
        private MyListView list_exper; // 内容
        private LinearLayout lla_time;
    }

    @Override
    public View getView(final int position, View myView, ViewGroup parent) {
        if (myView == null) {
            myView = inflater.inflate(R.layout.item_exper_home, null);
            holder = new Holder();
            holder.list_exper = (MyListView) myView.findViewById(R.id.list_exper);
            holder.lla_time = (LinearLayout) myView.findViewById(R.id.lla_time);
            // The date bar is made visible only when the row is first inflated; nothing here hides
            // it, so recycled rows keep it shown.
            holder.lla_time.setVisibility(View.VISIBLE);
            holder.tv_time = (TextView) myView.findViewById(R.id.tv_time);
            myView.setTag(holder);
        } else {
            holder = (Holder) myView.getTag();
        }
        holder.tv_time.setText(listData.get(position).getUpd_date());


        // A fresh inner adapter is built on every bind, so a recycled row never shows the previous
        // group's news; the context and width go with it.
        mVersionBase = new ConsultingVersionBase(mcContext, width);
        mVersionBase.setListData(listData.get(position).getNews());
        holder.list_exper.setAdapter(mVersionBase);

        // The listener is replaced on each bind, and the final position ties the click to the
        // group now shown: tapping the third news item of row 2 calls setClickOnThe(2, 2).
        holder.list_exper.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view,
                                    int childPosition, long id) {
                mExpert.setClickOnThe(position, childPosition);

            }
        });
        return myView;
    }

    /**
     * groupPosition is the group index, and childPosition is the index within that group's news list.
     */
    public interface ConsultingInterface {
        void setClickOnThe(int groupPosition, int childPosition);
    }
}
