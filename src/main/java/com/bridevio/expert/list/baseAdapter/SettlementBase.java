/*
 * Fills a list with settlement entries, one row per SettlementDetailData.Data. When
 * getAccount_type() is "1" the row shows a bonus block with remark, order number, coloured total
 * and per-person amounts and an order count. Any other type shows a withdrawal block with remark
 * and a signed amount. SettlementDetailBase builds one of these for each date group and passes it
 * that group's entries through setListData.
 */
package com.bridevio.expert.list.baseAdapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridevio.expert.R;
import com.bridevio.expert.list.data.SettlementDetailData;
import com.bridevio.expert.service.TimeConversion;

import java.util.ArrayList;
import java.util.List;

public class SettlementBase extends BaseAdapter {
    /**
     * Starts empty, so getCount returns 0 until setListData swaps in the caller's list; a null
     * list would make getCount throw.
     */
    List<SettlementDetailData.Data> listdata = new ArrayList<SettlementDetailData.Data>();
    private LayoutInflater inflater;
    private Context c;


    public SettlementBase(Context c) {
        inflater = LayoutInflater.from(c);
        this.c = c;
    }


    public void setListData(List<SettlementDetailData.Data> listdata) {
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

        // myView is never reused: every call inflates a new row with a null parent, so no state
        // carries over from one position to another.
        View view = inflater.inflate(R.layout.itme_settlement_data, null);

        LinearLayout lla_bonus
                = (LinearLayout) view.findViewById(R.id.lla_bonus);
        LinearLayout lla_withdraw
                = (LinearLayout) view.findViewById(R.id.lla_withdraw);
        TextView tv_name
                = (TextView) view.findViewById(R.id.tv_name);
        TextView tv_time
                = (TextView) view.findViewById(R.id.tv_time);

        TextView tv_type
                = (TextView) view.findViewById(R.id.tv_type);
        TextView tv_capita
                = (TextView) view.findViewById(R.id.tv_capita);

        TextView tv_totalmoney
                = (TextView) view.findViewById(R.id.tv_totalmoney);
        TextView tv_state
                = (TextView) view.findViewById(R.id.tv_state);
        TextView tv_money
                = (TextView) view.findViewById(R.id.tv_money);

        TextView tv_order
                = (TextView) view.findViewById(R.id.tv_order);

        tv_time.setText(TimeConversion.getStrTime(listdata.get(position).getDateline(), true));
        // Only the exact value "1" selects the bonus block. Any other value, including an empty
        // string, hides the bonus block instead.
        if (listdata.get(position).getAccount_type().equals("1")) {
            lla_withdraw.setVisibility(View.GONE);
            tv_time.setText(TimeConversion.getStrTime(listdata.get(position).getDateline(), true));
            tv_type.setText(listdata.get(position).getDateline_data().getRemark());
            tv_order.setText("订单号: "+listdata.get(position).getDateline_data().getOrder_num());
            String totalmoney = "总奖金: ¥ " + listdata.get(position).getDateline_data().getTotal_bonus();
            SpannableString mSpannableA = new SpannableString(totalmoney);
            // Index 6 of "总奖金: ¥ " is the space after ¥, so green_001 covers that space and the
            // amount. For example, "总奖金: ¥ 120" colours " 120" and leaves the label in the default
            // colour.
            mSpannableA.setSpan(new ForegroundColorSpan(c.getResources().getColor(R.color.green_001)),
                    6,
                    totalmoney.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            tv_totalmoney.setText(mSpannableA);

            try{
            // getPer() is parsed as a float and rounded to two decimals, so "3.456" becomes
            // "3.46". A non-numeric value throws, which skips this block and leaves tv_capita with
            // its inflated text.
            String capita = "人均:¥ " + String.format("%.2f", Float.valueOf(listdata.get(position).getDateline_data().getPer()));
            SpannableString mcapita = new SpannableString(capita);
            // Index 5 of "人均:¥ " is the first character after the space, so only the number takes
            // red_002.
            mcapita.setSpan(new ForegroundColorSpan(c.getResources().getColor(R.color.red_002)),
                    5,
                    capita.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            tv_capita.setText(mcapita);} catch (Exception e){
            }




            // A null count shows 0 rather than the word "null", which string concatenation would
            // produce.
            if(listdata.get(position).getDateline_data().getOrder_count()!=null){
                tv_name.setText("报单人数:" + listdata.get(position).getDateline_data().getOrder_count());
            }else{
                tv_name.setText("报单人数:" + "0");
            }



        } else {
            lla_bonus.setVisibility(View.GONE);

            tv_state.setText(listdata.get(position).getDateline_data().getRemark());

            // Only the remark 提现取消 gets a plus sign and red_002; any other remark shows a minus
            // sign in red_003.
            if (listdata.get(position).getDateline_data().getRemark().equalsIgnoreCase("提现取消")) {
                tv_money.setText("+¥" + listdata.get(position).getDateline_data().getAmount());
                tv_money.setTextColor(c.getResources().getColor(R.color.red_002));
            } else {
                tv_money.setText("-¥" + listdata.get(position).getDateline_data().getAmount());
                tv_money.setTextColor(c.getResources().getColor(R.color.red_003));
            }
        }


        return view;
    }
}
