/*
 * Binds one service type's services to rows showing photo, name, price and description, reusing
 * recycled rows through a Holder stored as the view's tag. ToresServiceBase creates one of these
 * for each type row and feeds it that type's getService_list() through setListData.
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
import com.bridevio.expert.list.data.ToresServiceData;
import com.bridevio.expert.tool.http.service.ImageLoad;

import java.util.ArrayList;
import java.util.List;

/**
 * 门店服务
 */
public class ToresServiceDataBase extends BaseAdapter
{
	/**
	 * setListData replaces this with the caller's reference. It must not be null, because getCount
	 * reads its size.
	 */
	List<ToresServiceData.Service_data> listdata= new ArrayList<ToresServiceData.Service_data>();
	private LayoutInflater inflater;
	/**
	 * Reassigned in each getView; it only refers to the row currently being bound.
	 */
	private Holder holder;
	private Context c;
	public ToresServiceDataBase(Context context)
	{
		inflater = LayoutInflater.from(context);
		c=context;
	}
	public void setListData(List<ToresServiceData.Service_data> listdata){
		this.listdata=listdata;
	}

	@Override
	public int getCount()
	{
		return listdata.size();
	}

	@Override
	public Object getItem(int position)
	{
		return listdata.get(position);
	}

	@Override
	public long getItemId(int arg0)
	{
		return 0;
	}

	@Override
	public View getView(final int position, View myView, ViewGroup arg2)
	{

		if (myView == null)
		{
			myView = inflater.inflate(R.layout.item_stores_service, null);
			holder = new Holder();

			holder.im_icon = (ImageView) myView
					.findViewById(R.id.im_icon);
			holder.tv_name
					= (TextView) myView.findViewById(R.id.tv_name);
			holder.tv_price
					= (TextView) myView.findViewById(R.id.tv_price);
			holder.tv_information
					= (TextView) myView.findViewById(R.id.tv_information);
			myView.setTag(holder);
		} else {
			holder = (Holder) myView.getTag();
		}

		holder.tv_name.setText(listdata.get(position).getService_name());
		// The price is shown as-is after a ¥ sign, so "99" becomes "¥99"; no formatting or
		// rounding is applied.
		holder.tv_price.setText("¥" +listdata.get(position).getService_price());
		holder.tv_information.setText(listdata.get(position).getService_content());
        // Called on every bind, recycled rows included, with the current service's photo URL.
        ImageLoad.loadImage(listdata.get(position).getService_photo(),
                holder.im_icon);
		return myView;
	}

	public class Holder
	{
		ImageView im_icon;
		TextView tv_name;
		TextView tv_price;
		TextView tv_information;
	}

}
