/*
 * Feeds a fixed five-entry menu. Each position shows the label from menu and the drawable at the
 * same index of menuIocn. The row count comes from menu alone, so both arrays must stay equal in
 * length and in matching order.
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

public class WorkbenchBase extends BaseAdapter {
    /**
     * The trailing comma adds no element; the array has five labels.
     */
    String[] menu={"评价记录","打卡","门店红包","门店服务","推荐下载",};
    private LayoutInflater inflater;
    private Holder holder;


    private int[] menuIocn = {R.drawable.stores_record, R.drawable.stores_clock,
            R.drawable.stores_envelope, R.drawable.stores_service,
            R.drawable.stores_download};

    public WorkbenchBase(Context c) {

        inflater = LayoutInflater.from(c);

    }

    @Override
    public int getCount() {
        return menu.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the label string. Every item id is 0, so the label is what tells entries apart.
        return menu[position];
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(final int position, View myView, ViewGroup arg2) {

        if (myView == null) {
            myView = inflater.inflate(R.layout.item_workbench, null);
            holder = new Holder();
            holder.im_iocn = (ImageView) myView
                    .findViewById(R.id.im_icon);
            holder.tv_name
                    = (TextView) myView.findViewById(R.id.tv_name);
            myView.setTag(holder);
        } else {
            holder = (Holder) myView.getTag();
        }
        holder.tv_name.setText(menu[position]);
        holder.im_iocn.setImageResource(menuIocn[position]);

        return myView;
    }

    public class Holder {

        private ImageView im_iocn;
        private TextView tv_name;
    }
}
