/*
 * Shows certification records, one row per item from setListData, with name, content, certificate
 * number, issuing unit, time and a round portrait. getView inflates the row layout only when no
 * recycled view is offered, keeps its widgets in a Holder set as the view's tag, and refills them
 * from the item at the given position on every call.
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
import com.bridevio.expert.list.data.CertificateMaplecarData;
import com.bridevio.expert.service.PicturesChamfer;
import com.bridevio.expert.service.UnitConversion;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 枫车认证
 */
public class CertificateMaplecarBase extends BaseAdapter {
    private Holder holder;
    private List<CertificateMaplecarData.Data> listdata = new ArrayList<CertificateMaplecarData.Data>();
    private LayoutInflater inflater;
    /**
     * Kept for the dip-to-pixel conversion in getView.
     */
    Context c;

    /**
     * @param c Use the context to inflate this adapter's layout.
     */
    public CertificateMaplecarBase(Context c) {
        this.inflater = LayoutInflater.from(c);
        this.c=c;
    }

    /**
     * @param listdata The data to be displayed in this adapter.
     */
    public void setListData(List<CertificateMaplecarData.Data> listdata) {
        // Stored by reference, not copied; a null list makes getCount and getView throw
        // NullPointerException.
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
        private TextView tv_name, tv_content, tv_certificateNo, tv_company, tv_industry, tv_time;
        private ImageView im_portrait;

    }

    @Override
    public View getView(int position, View myView, ViewGroup parent) {
        // A null myView means no recycled row is offered, so the layout is inflated and its
        // widgets are looked up once; later binds only read the Holder back from the tag.
        if (myView == null) {
            //There is no current object, create a View.
            myView = inflater.inflate(R.layout.item_certificate_maplecar, null);
            holder = new Holder();
            holder.tv_name = (TextView) myView.findViewById(R.id.tv_name);
            holder.tv_content = (TextView) myView.findViewById(R.id.tv_content);
            holder.tv_certificateNo = (TextView) myView.findViewById(R.id.tv_certificateNo);
            holder.im_portrait = (ImageView) myView.findViewById(R.id.im_portrait);
            holder.tv_company = (TextView) myView.findViewById(R.id.tv_company);
            holder.tv_industry = (TextView) myView.findViewById(R.id.tv_industry);
            holder.tv_time = (TextView) myView.findViewById(R.id.tv_time);
            myView.setTag(holder);
        } else {
            //If the current control is already created, you can use the control's own data object directly.
            holder = (Holder) myView.getTag();
        }
        //Set the property values to fill in.
        holder.tv_name.setText(listdata.get(position).getCert_name());
        // The time arrives already formatted in work_time_formated, so no TimeConversion call is
        // needed here, unlike the adapters that get raw times.
        holder.tv_time.setText(listdata.get(position).getWork_time_formated());
        holder.tv_content.setText(listdata.get(position).getCert_content());
        holder.tv_company.setText(listdata.get(position).getCert_unit());
        holder.tv_certificateNo.setText(listdata.get(position).getCert_id());
        // Image loading is left to PicturesChamfer; because the ImageView is reused across rows,
        // each bind hands it the current item's head_img.
        PicturesChamfer.displayRoundAvatar(listdata.get(position).getHead_img(), holder.im_portrait, UnitConversion.dip2px(c, 0));
        return myView;
    }
}
