/*
 * A full-width popup that lists either categories or columns through one shared SchoolChooseBase
 * adapter. The constructor inflates the layout and attaches the caller's item listener.
 * setParameter or setParameter2 then loads data into the adapter and attaches it to the list. One
 * of them must be called before the popup is shown, otherwise the ListView has no adapter and
 * shows nothing.
 */
package com.bridevio.expert.popwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.bridevio.expert.R;
import com.bridevio.expert.list.baseAdapter.SchoolChooseBase;
import com.bridevio.expert.list.data.SchoolData;

import java.util.ArrayList;
import java.util.List;

/**
 * Dropdown list of the school's categories or columns. A pick goes to the caller's listener with
 * the position in the list last given to setParameter or setParameter2.
 */
public class SchoolPopwindow extends PopupWindow {

	private View mMenuView;
	private ListView list_choose;
	/**
	 * One adapter serves both modes; each setParameter call hands it fresh data.
	 */
	private SchoolChooseBase mSchoolChooseBase;

	public SchoolPopwindow(Activity context, AdapterView.OnItemClickListener itemsOnClick) {
		super(context);
		mMenuView = LayoutInflater.from(context).inflate(R.layout.popwindow_school, null);
		list_choose = (ListView) mMenuView.findViewById(R.id.list_choose);
		list_choose.setOnItemClickListener(itemsOnClick);
		mSchoolChooseBase = new SchoolChooseBase(context);
		this.setContentView(mMenuView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable with a background, so a touch outside or Back closes the list.
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		// Translucent black backdrop behind the list.
		this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
	}

	/**
	 * Shows the categories; the one whose id is selectedId is highlighted.
	 */
	public void setParameter(List<SchoolData.Categories> categories, String selectedId) {
		// A null list becomes empty and a null id becomes an empty string, so the adapter never
		// receives null. The trailing true here, against false in setParameter2, is the only flag
		// that tells the two calls apart.
		mSchoolChooseBase.setListCategoriesData(
				categories != null ? categories : new ArrayList<SchoolData.Categories>(),
				selectedId != null ? selectedId : "", true);
		// Setting the adapter again makes the ListView rebuild from the new data, even though it
		// is the same adapter object.
		list_choose.setAdapter(mSchoolChooseBase);
	}

	/**
	 * Shows the columns; the one whose id is selectedId is highlighted.
	 */
	public void setParameter2(List<SchoolData.Columns> columns, String selectedId) {
		// Same null handling as setParameter, with the flag set to false.
		mSchoolChooseBase.setListColumnsData(
				columns != null ? columns : new ArrayList<SchoolData.Columns>(),
				selectedId != null ? selectedId : "", false);
		list_choose.setAdapter(mSchoolChooseBase);
	}
}
