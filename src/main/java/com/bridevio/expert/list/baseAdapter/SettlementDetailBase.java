/*
 * Lists settlement entries grouped under headings, one row per SettlementAnalysisData. Each row
 * shows getTime() above a nested MyListView, and that list gets a new SettlementBase filled with
 * the group's getData(). Rows are inflated afresh on every call, so a group's child adapter is
 * rebuilt each time its row is drawn.
 */
package com.bridevio.expert.list.baseAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridevio.expert.R;
import com.bridevio.expert.list.data.SettlementAnalysisData;
import com.bridevio.expert.tool.view.MyListView;

import java.util.ArrayList;
import java.util.List;

public class SettlementDetailBase extends BaseAdapter {
    List<SettlementAnalysisData> listdata = new ArrayList<SettlementAnalysisData>();
    private LayoutInflater inflater;
    private Context c;
    /**
     * Holds only the child adapter built by the latest getView call; earlier rows keep theirs
     * through their own MyListView.
     */
    private SettlementBase mSettlementBase;

    public SettlementDetailBase(Context context) {
        inflater = LayoutInflater.from(context);
        c=context;
    }


    public void setListData(List<SettlementAnalysisData> listdata) {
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
    public long getItemId(int arg0) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View myView,
                        ViewGroup arg2) {

            View  view = inflater.inflate(R.layout.itme_settlement_date, null);
            TextView tv_title
                    = (TextView) view.findViewById(R.id.tv_time);
            MyListView  list_data
                    = (MyListView) view.findViewById(R.id.list_data);
            tv_title.setText(listdata.get(position).getTime());
            mSettlementBase=new SettlementBase(c);
            mSettlementBase.setListData(listdata.get(position).getData());
        list_data.setAdapter(mSettlementBase);

        return view;
    }
}
