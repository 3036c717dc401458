/*
 * Lists withdrawal records, one per WithdrawalRecordData.WithdrawalRecord. Each row shows
 * application time, amount and status exactly as the record's formatted strings give them.
 * Recycled rows keep their three TextViews in a Holder tag, so a bind only rewrites text.
 */
package com.bridevio.expert.list.baseAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridevio.expert.R;
import com.bridevio.expert.list.data.WithdrawalRecordData;

import java.util.ArrayList;
import java.util.List;

public class WithdrawalRecordBase extends BaseAdapter {
    /**
     * Private, so it changes only through setListData. It starts empty, so getCount returns 0
     * until then.
     */
    private List<WithdrawalRecordData.WithdrawalRecord> listdata = new ArrayList<WithdrawalRecordData.WithdrawalRecord>();
    private LayoutInflater inflater;
    /**
     * Reassigned in each getView; it only refers to the row currently being bound.
     */
    private Holder holder;


    public WithdrawalRecordBase(Context c) {

        inflater = LayoutInflater.from(c);

    }


    public void setListData(List<WithdrawalRecordData.WithdrawalRecord> listdata) {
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
        return 0;
    }

    @Override
    public View getView(final int position, View myView,
                        ViewGroup arg2) {

        if (myView == null) {

            myView = inflater.inflate(R.layout.item_withdrawal_record, null);

            holder = new Holder();

            holder.tv_time
                    = (TextView) myView.findViewById(R.id.tv_time);
            holder.tv_money
                    = (TextView) myView.findViewById(R.id.tv_money);
            holder.tv_state
                    = (TextView) myView.findViewById(R.id.tv_state);

            myView.setTag(holder);

        } else {
            holder = (Holder) myView.getTag();
        }
        // Fetched once so the three setText calls read the same record. Each value is already a
        // string, so nothing is converted here.
        WithdrawalRecordData.WithdrawalRecord withdrawal = listdata.get(position);

        holder.tv_time.setText(withdrawal.getApply_time_format());

        holder.tv_money.setText(withdrawal.getWithdraw_amount());

        holder.tv_state.setText(withdrawal.getStatus_format());

        return myView;
    }

    public class Holder {

        private TextView tv_time;
        private TextView tv_money;
        private TextView tv_state;
    }
}
