/*
 * Shows messages, one row per StandInsideLetterData.Data, with subject, formatted date and an
 * unread marker. A row is inflated once and keeps its Holder as its tag. Recycled rows only get
 * their contents rewritten.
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
import com.bridevio.expert.list.data.StandInsideLetterData;

import java.util.ArrayList;
import java.util.List;

/**
 * 站内信
 */
public class StandInsideLetterBa extends BaseAdapter {
    List<StandInsideLetterData.Data> data = new ArrayList<StandInsideLetterData.Data>();
    private LayoutInflater inflater;
    /**
     * Shared across calls and reassigned in every getView, so it only refers to the row being
     * bound at that moment.
     */
    private Holder holder;
    private Context context;

    public StandInsideLetterBa(Context c) {

        inflater = LayoutInflater.from(c);
        context = c;
    }

    /**
     * This replaces the list with the caller's reference. It must not be null,
     * since getCount calls size().
     */
    public void setListData(List<StandInsideLetterData.Data> data) {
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

        // A null myView means there is no row to reuse. The id lookups run only then; later binds
        // read the views back from the tag.
        if (myView == null) {
            myView = inflater.inflate(R.layout.itme_standinsideletter, null);
            holder = new Holder();
            holder.tv_name
                    = (TextView) myView.findViewById(R.id.tv_name);
            holder.tv_time
                    = (TextView) myView.findViewById(R.id.tv_time);
            holder.im_unread
                    = (ImageView) myView.findViewById(R.id.im_unread);

            myView.setTag(holder);
        } else {
            holder = (Holder) myView.getTag();
        }

        holder.tv_time.setText(data.get(position).getDateline_format());
        holder.tv_name.setText(data.get(position).getSubject());
        // Both branches set visibility, so a recycled row that showed the marker for an unread
        // message hides it again for a read one.
        if (data.get(position).getHad_read()) {
            holder.im_unread.setVisibility(View.GONE);
        } else {
            holder.im_unread.setVisibility(View.VISIBLE);
        }
        return myView;
    }

    public class Holder {

        private TextView tv_name;
        private TextView tv_time;
        private ImageView im_unread;



    }
}
