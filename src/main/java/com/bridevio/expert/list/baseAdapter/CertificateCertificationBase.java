/*
 * Lists training sessions for certificates, one row per item from setListData, showing the name,
 * training dates, place, quota and a state button. The constructor casts the context to
 * TrainingInterface, and a tap on the state button calls its signUp with the tapped row's
 * position. Rows are reused through a Holder kept in the view's tag, and each bind refills every
 * field from the item at that position.
 */
package com.bridevio.expert.list.baseAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridevio.expert.R;
import com.bridevio.expert.list.data.CertificateCertificationData;
import com.bridevio.expert.service.TimeConversion;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 证书报名
 */
public class CertificateCertificationBase extends BaseAdapter {
    private Holder holder;
    private List<CertificateCertificationData.Data> listdata = new ArrayList<CertificateCertificationData.Data>();
    private LayoutInflater inflater;
    /**
     * Set from the context in the constructor, so the hosting context must implement
     * TrainingInterface or the constructor throws ClassCastException.
     */
    private TrainingInterface training;

    /**
     * @param c
     * Use the context to inflate this adapter's layout.
     */
    public CertificateCertificationBase(Context c) {
        this.inflater = LayoutInflater.from(c);
        this.training=(TrainingInterface)c;
    }

    /**
     * @param listdata
     * The data to be displayed in this adapter.
     */
    public void setListData(List<CertificateCertificationData.Data> listdata) {
        // The list is kept by reference, not copied; a null list makes getCount throw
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
        // Every row reports id 0, so callers must go by position.
        return 0;
    }

    public class Holder {
        private TextView tv_time,tv_name,tv_address,tv_number,tv_state;

    }

    @Override
    public View getView(final int position, View myView, ViewGroup parent) {
        if (myView == null) {
            //There is no current object, create a View.
            myView = inflater.inflate(R.layout.item_certificate_certification, null);
            holder = new Holder();
            holder.tv_time=(TextView)myView.findViewById(R.id.tv_time);
            holder.tv_name=(TextView)myView.findViewById(R.id.tv_name);
            holder.tv_address=(TextView)myView.findViewById(R.id.tv_address);
            holder.tv_number=(TextView)myView.findViewById(R.id.tv_number);
            holder.tv_state=(TextView)myView.findViewById(R.id.tv_state);
            myView.setTag(holder);
        } else {
            //If the current control is already created, you can use the control's own data object directly.
            holder = (Holder) myView.getTag();
        }
            // Any non-null user_is_apply, even an empty string, gives the view label; only null
            // gives the sign-up label. Both branches set the text, so a recycled row never keeps
            // its old label.
            if(listdata.get(position).getUser_is_apply()!=null){
                holder.tv_state.setText("查看");
            }else {
                holder.tv_state.setText("我要报名");
            }

        //Set the property values to fill in.
        System.out.println("------------"+listdata.get(position).getCer_name());
        holder.tv_name.setText(listdata.get(position).getCer_name());
        holder.tv_time.setText("培训日期 : "+TimeConversion.getStrTime(listdata.get(position).getTrain_time_start(),false)+" ~ "+
                TimeConversion.getStrTime(listdata.get(position).getTrain_time_end(),false));
        holder.tv_address.setText("培训地点 : "+listdata.get(position).getApply_address());
        holder.tv_number.setText("限报名人数 : "+listdata.get(position).getApply_number());
        // A new listener is set on each bind, so a recycled row reports its current position
        // through the final parameter; signUp receives that row position, not an item id.
        holder.tv_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                training.signUp(position);
            }
        });
        return myView;
    }

    public interface TrainingInterface{
        void signUp(int id);
    }

}
