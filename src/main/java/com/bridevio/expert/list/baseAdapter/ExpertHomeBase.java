/*
 * Feeds a list view with ExpertHomeData.Data rows and picks, row by row, between a wide-image
 * layout and an inset layout. The caller gives the list width at construction and the rows through
 * setListData. getView uses the width to size the wide image and each row's show_big_img value to
 * choose the layout. myView is never reused, so every getView call inflates and fills a new row.
 */
package com.bridevio.expert.list.baseAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridevio.expert.R;
import com.bridevio.expert.list.data.ExpertHomeData;
import com.bridevio.expert.service.UnitConversion;
import com.bridevio.expert.tool.http.service.ImageLoad;

import java.util.ArrayList;
import java.util.List;

public class ExpertHomeBase extends BaseAdapter {
    private LayoutInflater inflater;

    Context mcContext;
    
    /**
     * Starts empty, so getCount returns 0 until setListData replaces this reference with the
     * caller's list.
     */
    private List<ExpertHomeData.Data> listdata = new ArrayList<ExpertHomeData.Data>();
    
    /**
     * List width as given by the caller, used only as the base for the wide image's pixel height.
     */
    private int width;

    public ExpertHomeBase(Context c,int w) {
        inflater = LayoutInflater.from(c);
        mcContext = c;
        width = w;
    }

    public void setListData(List<ExpertHomeData.Data> listdata) {
        this.listdata = listdata;
    }

    @Override
    public int getCount() {
        return this.listdata.size();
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
        View view;
        // Only the string "1" selects the wide layout; every other value falls through to the
        // inset layout.
        if(listdata.get(position).getShow_big_img().equalsIgnoreCase("1")){
            view = inflater.inflate(R.layout.item_exper_version, null);
            // Only wide rows get side padding of dip2px(mcContext, 8) on left and right, with 0 on
            // top and bottom.
            view.setPadding(UnitConversion.dip2px(mcContext, 8), 0, UnitConversion.dip2px(mcContext, 8), 0);
            ImageView im_version_icon = (ImageView) view.findViewById(R.id.im_version_icon);
            // large image height is 3/8 of the list width
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams
                    (ViewGroup.LayoutParams.MATCH_PARENT, width/8*3);
            // The division runs before the multiply, so the width is cut to a multiple of 8 first:
            // width 1080 gives 135*3 = 405 px, and width 1001 gives 125*3 = 375 px.
            im_version_icon.setLayoutParams(layoutParams);
            TextView tv_version_content = (TextView) view.findViewById(R.id.tv_version_content);
            tv_version_content.setText(listdata.get(position).getTitle());
            ImageLoad.loadImage(listdata.get(position).getImg_url(),im_version_icon);
        }else{
            view = inflater.inflate(R.layout.item_exper_insets, null);
            ImageView im_insets_icon = (ImageView) view.findViewById(R.id.im_insets_icon);
            TextView tv_insets_content = (TextView) view.findViewById(R.id.tv_insets_content);
            tv_insets_content.setText(listdata.get(position).getTitle());
            ImageLoad.loadImage(listdata.get(position).getImg_url(),im_insets_icon);
            LinearLayout lla_vie = (LinearLayout) view.findViewById(R.id.lla_vie);
            // Every inset row has lla_vie set visible here; the wide branch never touches it.
            lla_vie.setVisibility(View.VISIBLE);
        }

        return view;
    }
}
