/*
 * Shows a selectable list of names, one per StoresDataDetails.GetYidInfo, with a Holder kept as
 * each row's tag. The text is the real name when it is set, otherwise the user name. The
 * background marks whether the entry is selected.
 */
package com.bridevio.expert.list.baseAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridevio.expert.R;
import com.bridevio.expert.list.data.StoresDataDetails;

import java.util.ArrayList;
import java.util.List;

public class StoresDetailsBase extends BaseAdapter {
    List<StoresDataDetails.GetYidInfo> data = new ArrayList<StoresDataDetails.GetYidInfo>();
    private LayoutInflater inflater;
    /**
     * Reassigned in each getView; it only refers to the row currently being bound.
     */
    private Holder holder;
    private Context context;

    public StoresDetailsBase(Context c) {

        inflater = LayoutInflater.from(c);
        context = c;
    }

    public void setListData(List<StoresDataDetails.GetYidInfo> data) {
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
            myView = inflater.inflate(R.layout.item_storesdeails, null);
            holder = new Holder();

            holder.tv_name
                    = (TextView) myView.findViewById(R.id.tv_name);

            myView.setTag(holder);
        } else {
            holder = (Holder) myView.getTag();
        }

        // An empty real name falls back to getUser_name(). For example, real name "" and user name
        // "abc" shows "abc"; a non-empty real name always wins.
        if (data.get(position).getReal_name().equalsIgnoreCase("")) {
            holder.tv_name.setText(data.get(position).getUser_name());
        } else {
            holder.tv_name.setText(data.get(position).getReal_name());
        }

        // Both branches set a background, so a recycled row never keeps the selected style of the
        // entry it showed before.
        if (data.get(position).getSelected()) {
            holder.tv_name.setBackgroundResource(R.drawable.commodity_style_on);
        } else {
            holder.tv_name.setBackgroundResource(R.drawable.rounding_axe);
        }
        return myView;
    }

    public class Holder {


        private TextView tv_name;
    }
}
