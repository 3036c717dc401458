/*
 * Shows service evaluations, one row per order, with plate number, goods name, order time, comment
 * text and three scores for attitude, environment and technique. Each score string is parsed,
 * formatted with one decimal and colored from the fifth character on, so the label stays plain and
 * only the number takes the color. Rows are reused through a Holder kept in the view's tag.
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
import android.widget.TextView;

import com.bridevio.expert.R;
import com.bridevio.expert.list.data.EvaluationRecordData;
import com.bridevio.expert.service.TimeConversion;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

//评价记录
public class EvaluationRecordBase extends BaseAdapter {

    private Holder holder;
    List<EvaluationRecordData.Data> data;
    private LayoutInflater inflater;
    private Context context;
    public EvaluationRecordBase(Context c) {
        // Starts empty, so the list shows no rows until setListData is called.
        data = new ArrayList<EvaluationRecordData.Data>();
        this.inflater = LayoutInflater.from(c);
        this.context= c;
    }
    /**
     * This sets the list. It is kept by reference, not copied.
     */
    public void setListData(List<EvaluationRecordData.Data> data) {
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
    public long getItemId(int position) {
        // Every row reports id 0, so only position identifies an order.
        return 0;
    }

    public class Holder {
        private TextView   tv_number,//车牌号
                             tv_name,//商品名称
                             tv_time,//时间
                             tv_environment,//环境
                             tv_attitude,//态度
                             tv_technology,//技术
                             tv_content;//评价内容
    }

    @Override
    public View getView(int position, View myView, ViewGroup parent) {
        if (myView == null) {
            myView = inflater.inflate(R.layout.itme_evaluation, null);
            holder = new Holder();
            holder.tv_number = (TextView) myView.findViewById(R.id.tv_number);
            holder.tv_name = (TextView) myView.findViewById(R.id.tv_name);
            holder.tv_time = (TextView) myView.findViewById(R.id.tv_time);
            holder.tv_environment = (TextView) myView.findViewById(R.id.tv_environment);
            holder.tv_attitude = (TextView) myView.findViewById(R.id.tv_attitude);
            holder.tv_technology = (TextView) myView.findViewById(R.id.tv_technology);
            holder.tv_content = (TextView) myView.findViewById(R.id.tv_content);
            myView.setTag(holder);
        } else {
            holder = (Holder) myView.getTag();
        }
        // An empty plate number shows the no-plate placeholder, and a null one throws
        // NullPointerException at equalsIgnoreCase. Comparing to the empty string while ignoring
        // case still matches only the empty string.
        if(data.get(position).getCar_no().equalsIgnoreCase("")){
            holder.tv_number.setText("暂无车牌");
        }else{
            holder.tv_number.setText(data.get(position).getCar_no());
        }
        holder.tv_name.setText(data.get(position).getGoods_name());
        holder.tv_time.setText(TimeConversion.getStrTime(data.get(position).getOrder_time(),false));
        holder.tv_content.setText(data.get(position).getOrder_comment());

        // The pattern #.0 always prints exactly one decimal and drops a leading zero: 4.5 gives
        // 4.5, 5 gives 5.0 and 0.3 gives .3. Double.parseDouble throws NumberFormatException on
        // text that is not a number and NullPointerException on null.
        DecimalFormat df = new DecimalFormat("#.0");
        String attitude="态度: "+df.format(Double.parseDouble(data.get(position).getScore().getService_attitude()));
        SpannableString mSpannableA = new SpannableString(attitude);
        // Each label is two characters, a colon and a space, 4 characters in all, so index 4 is
        // where the score starts. For example, "态度: 4.5" colors the range 4 to 7, the text 4.5, in
        // the ARGB color 0xFFFF6501.
        mSpannableA.setSpan(new ForegroundColorSpan(0xFFFF6501), 4, attitude.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.tv_attitude.setText(mSpannableA);

        String environment="环境: "+df.format(Double.parseDouble(data.get(position).getScore().getStore_environment()));
        SpannableString menvironment = new SpannableString(environment);
        // The same split applies to the environment and technique scores. The span ends at the
        // string length, so a score with any number of digits is fully colored.
        menvironment.setSpan(new ForegroundColorSpan(0xFFFF6501), 4, environment.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.tv_environment.setText(menvironment);

        String technology="技术: "+df.format(Double.parseDouble(data.get(position).getScore().getTechnical_level()));
        SpannableString mtechnology = new SpannableString(technology);
        mtechnology.setSpan(new ForegroundColorSpan(0xFFFF6501), 4, technology.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.tv_technology.setText(mtechnology);
        return myView;
    }


}
