/*
 * Lists services grouped by service type, one row per ToresServiceData. Each row shows the type
 * name and a nested MyListView backed by a new ToresServiceDataBase. A tap on a nested item is
 * passed to the host context through storesInterface, with both the group and the child position.
 */
package com.bridevio.expert.list.baseAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridevio.expert.R;
import com.bridevio.expert.list.data.ToresServiceData;
import com.bridevio.expert.tool.view.MyListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 门店服务
 */
public class ToresServiceBase extends BaseAdapter
{
	List<ToresServiceData> listdata= new ArrayList<ToresServiceData>();
	private LayoutInflater inflater;
	private Context c;
	private ToresServiceDataBase mToresServiceBase;
	private  storesInterface mStores;
	public ToresServiceBase(Context context)
	{
		inflater = LayoutInflater.from(context);
		c=context;
		// The context must implement storesInterface; otherwise this cast throws
		// ClassCastException when the adapter is built.
		mStores=(storesInterface)context;
	}
	public void setListData(List<ToresServiceData> listdata){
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

		View  view = inflater.inflate(R.layout.item_toresservice, null);
		TextView tv_title
				= (TextView) view.findViewById(R.id.tv_title);
		MyListView  list_data
				= (MyListView) view.findViewById(R.id.list_data);
		tv_title.setText(listdata.get(position).getService_type_name());
	    mToresServiceBase=new ToresServiceDataBase(c);
		mToresServiceBase.setListData(listdata.get(position).getService_list());
		list_data.setAdapter(mToresServiceBase);
		// position comes from the outer row, so tapping the third service in the second group
		// calls storesDetails(1, 2).
		list_data.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int childPosition, long l){

				mStores.storesDetails(position,childPosition);

			}
		});



		return view;
	}
	/**
	 * Implemented by the host context. groupPosition is the type row; position is the index inside
	 * that row's service list.
	 */
	public  interface storesInterface{
		public void storesDetails(int groupPosition,int position);
	}

}
