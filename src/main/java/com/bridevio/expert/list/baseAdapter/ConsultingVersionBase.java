/*
 * Lists one group's news items. Position 0 gets a large-image layout sized from the given width,
 * and every other position gets a small-image layout; each shows the item's title and an image
 * loaded by ImageLoad. Views are never recycled, so each getView call inflates a new row.
 */
package com.bridevio.expert.list.baseAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridevio.expert.R;
import com.bridevio.expert.list.data.ConsultingData;
import com.bridevio.expert.tool.http.service.ImageLoad;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯列表：首条为大图，其余为小图
 */
public class ConsultingVersionBase extends BaseAdapter {
    private LayoutInflater inflater;
    List<ConsultingData.Data.ChildData> listData = new ArrayList<ConsultingData.Data.ChildData>();
    private Context c;
    private int width;

    public ConsultingVersionBase(Context c, int w) {
        this.inflater = LayoutInflater.from(c);
        this.c = c;
        // Only the first row's image height uses this width.
        this.width = w;
    }

    public void setListData(List<ConsultingData.Data.ChildData> listdata) {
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

    @Override
    public View getView(final int position, View myView, ViewGroup parent) {
        View view;
        // myView is ignored because a recycled view could hold either of the two layouts;
        // inflating each time keeps the layout matched to the position.
        if (position == 0) {
            view = inflater.inflate(R.layout.item_consulting_version, null);

            ImageView im_version_icon = (ImageView) view.findViewById(R.id.im_version_icon);
            // The large image fills the width and is 3/8 as tall, with integer division first:
            // width 1080 gives 1080 / 8 * 3 = 405, and width 100 gives 12 * 3 = 36, not 37.5.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, width / 8 * 3);
            im_version_icon.setLayoutParams(layoutParams);
            TextView tv_version_content = (TextView) view.findViewById(R.id.tv_version_content);
            tv_version_content.setText(listData.get(position).getTitle());
            ImageLoad.loadImage(listData.get(position).getImg_url(), im_version_icon);
        } else {
            view = inflater.inflate(R.layout.item_consulting_insets, null);
            ImageView im_insets_icon = (ImageView) view.findViewById(R.id.im_insets_icon);
            TextView tv_insets_content = (TextView) view.findViewById(R.id.tv_insets_content);
            tv_insets_content.setText(listData.get(position).getTitle());
            ImageLoad.loadImage(listData.get(position).getImg_url(), im_insets_icon);
        }
        return view;
    }

}
