/*
 * Binds StandardData.ChildData items to rows showing title text and an image, reusing recycled
 * rows through a Holder stored as the view's tag. setListData replaces the list reference. The
 * image URL is handed to ImageLoad together with the row's ImageView.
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
import com.bridevio.expert.list.data.StandardData;
import com.bridevio.expert.tool.http.service.ImageLoad;

import java.util.ArrayList;
import java.util.List;

/**
 * 行业标准
 */
public class StandardBase extends BaseAdapter
{
	/**
	 * Empty until setListData is called, so an unfilled adapter reports 0 rows.
	 */
	List<StandardData.ChildData> listdata = new ArrayList<StandardData.ChildData>();
	private LayoutInflater inflater;
	/**
	 * Reassigned in each getView; it only refers to the row currently being bound.
	 */
	private Holder holder;
	private Context c;


	public StandardBase(Context c)
	{
		inflater = LayoutInflater.from(c);
		this.c = c;
	}


	public void setListData(List<StandardData.ChildData> listdata)
	{
		this.listdata = listdata;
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

			myView = inflater.inflate(R.layout.item_exper_standard, null);

			holder = new Holder();

			holder.im_insets_icon = (ImageView) myView
					.findViewById(R.id.im_insets_icon);
			holder.tv_insets_content
					= (TextView) myView.findViewById(R.id.tv_insets_content);

			myView.setTag(holder);

		} else {
			holder = (Holder) myView.getTag();
		}
		holder.tv_insets_content.setText(listdata.get(position).getTitle());
		// Runs on every bind, recycled or not, so a reused row gets the new position's image URL.
		ImageLoad.loadImage(listdata.get(position).getImg_url(),
				holder.im_insets_icon);


		return myView;
	}

	public class Holder
	{
		TextView tv_insets_content;
		ImageView im_insets_icon;
	}
}
