package com.bridevio.expert.list.baseAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridevio.expert.R;
import com.bridevio.expert.list.data.CertificateAutobiographyData;
import com.bridevio.expert.service.PicturesChamfer;
import com.bridevio.expert.service.UnitConversion;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 证书
 */
public class CertificateAutobiographyBase extends BaseAdapter {
    /**
     * This is the Holder of the row bound last. Each row view keeps its own Holder in its tag.
     */
    private Holder holder;
    private List<CertificateAutobiographyData.Data> listdata = new ArrayList<CertificateAutobiographyData.Data>();
    private LayoutInflater inflater;
    private Context c;

    /**
     * @param c
     * Use the context to inflate this adapter's layout.
     */
    public CertificateAutobiographyBase(Context c) {
        this.inflater = LayoutInflater.from(c);
        this.c=c;
    }

    /**
     * @param listdata
     * The data to be displayed in this adapter.
     */
    public void setListData(List<CertificateAutobiographyData.Data> listdata) {
        // The list is kept by reference, not copied. Call notifyDataSetChanged after changing it.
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
        // Every row reports ID 0, so item IDs cannot tell rows apart.
        return 0;
    }

    public class Holder {
        private TextView im_title;
        private TextView tv_content;
        private ImageView im_picture;

    }

    @Override
    public View getView(int position, View myView, ViewGroup parent) {
        // A recycled row reuses its views from the tag. Every field must be set below on each
        // call, or it keeps the previous row's content.
        if (myView == null) {
            //There is no current object, create a View.
            myView = inflater.inflate(R.layout.item_certificate_autobiography, null);
            holder = new Holder();
            holder.im_title = (TextView) myView.findViewById(R.id.im_title);
            holder.tv_content = (TextView) myView.findViewById(R.id.tv_content);
            holder.im_picture = (ImageView) myView.findViewById(R.id.im_picture);
            myView.setTag(holder);
        } else {
            //If the current control is already created, you can use the control's own data object directly.
            holder = (Holder) myView.getTag();
        }
        //Set the property values to fill in.
        System.out.println("------------AAAAAAA-----------" + listdata.get(position).getCert_name());
        // The certificate name may contain "&gt;". It is shown as ">", and no other entity is
        // unescaped.
        holder.im_title.setText(listdata.get(position).getCert_name().replace("&gt;", ">"));
        holder.tv_content.setText(listdata.get(position).getSkill_level());
        // The corner radius is given as 0 dp, converted to pixels.
        PicturesChamfer.displayRoundAvatar(listdata.get(position).getCert_img(), holder.im_picture, UnitConversion.dip2px(c, 0));
        return myView;
    }
}
