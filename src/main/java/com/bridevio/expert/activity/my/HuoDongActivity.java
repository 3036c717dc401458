/*
 * Shows a list of events fetched in one GET request and opens the tapped event's details. onCreate
 * injects the views, and Initialize wires the listeners, builds the adapter over listdata and
 * starts RequestData. The callback parses each element of the returned JSON array into a
 * HuoDongData and appends it to listdata, then hands the list to the adapter and notifies it.
 * Tapping a row passes that row's id to HuoDongDetailsActivity.
 */
package com.bridevio.expert.activity.my;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bridevio.expert.R;
import com.bridevio.expert.activity.BaseActivity;
import com.bridevio.expert.list.baseAdapter.HuoDongBase;
import com.bridevio.expert.list.data.HuoDongData;
import com.bridevio.expert.tool.http.service.HttpGet;
import com.bridevio.expert.tool.http.service.HttpGet.HttpgetData;
import com.bridevio.expert.tool.http.service.HttpUrl;
import com.bridevio.expert.tool.sql.FieldHolds;
import com.bridevio.expert.tool.view.LoadDialog;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * @Description: 我的---平台活动
 */
public class HuoDongActivity extends BaseActivity implements OnClickListener,
		OnItemClickListener {

	@ViewInject(R.id.imgV_title_return)
	ImageView imgV_title_return;

	@ViewInject(R.id.tv_title_name)
	TextView tv_title_name;

	@ViewInject(R.id.list_huodong)
	ListView list_huodong;

	public HuoDongBase huoDongBa;
	private HuoDongData mHuoDong;

	private List<HuoDongData> listdata = new ArrayList<HuoDongData>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_huodong);
		// Util and loadingDialog are not declared in this class, so they come from the base class;
		// Util has to be set before anything reads stored values through it.
		Util = new FieldHolds(HuoDongActivity.this, "expert");
		// Injection must follow setContentView, because the annotated fields are looked up in the
		// inflated layout, and must precede Initialize, which dereferences them.
		ViewUtils.inject(this);

		Initialize();
	}

	private int page = 1;

	private void Initialize() {
		imgV_title_return.setOnClickListener(this);
		imgV_title_return.setVisibility(View.VISIBLE);

		tv_title_name.setText("枫车活动");

		list_huodong.setOnItemClickListener(this);

		huoDongBa = new HuoDongBase(HuoDongActivity.this);
		// The list starts empty, so rows appear only after the request callback appends to
		// listdata and notifies the adapter.
		huoDongBa.setListData(listdata);
		list_huodong.setAdapter(huoDongBa);

		RequestData();
	}

	private void RequestData() {
		loadingDialog = LoadDialog.createLoadingDialog(this);
		loadingDialog.show();
		String Url = HttpUrl.HTTP_SERVER + HttpUrl.EventIndex;
		HttpGet.setData(this, Url, new HttpgetData() {

			@Override
			public void sethttpData(String data) {
				loadingDialog.cancel();
				try {
					// Each array element is read back as a string and parsed on its own. With
					// three elements where the second is malformed, only the first is appended,
					// and the notify call after the loop is skipped because control jumps to the
					// catch.
					JSONArray arr = new JSONArray(data);
					for (int i = 0; i < arr.length(); i++) {
						String ds = arr.getString(i);
						mHuoDong = new Gson().fromJson(ds, HuoDongData.class);
						listdata.add(mHuoDong);
					}
					huoDongBa.setListData(listdata);
					huoDongBa.notifyDataSetChanged();
				} catch (Exception e) {
					System.out.println();
				}

			}

			@Override
			public void setFailure(String data) {
				loadingDialog.cancel();
				System.out.println("-----获取数据异常-----" + data);
			}

			@Override
			public void setNotLogged() {
				loadingDialog.cancel();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Bundle bd = new Bundle();
		// position is used directly as an index into listdata, so the adapter's rows must stay in
		// listdata's order.
		bd.putString("id", listdata.get(position).getId());
		gotoActivityWithDataForResult(HuoDongActivity.this,
				HuoDongDetailsActivity.class, bd, 1, false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgV_title_return:
			finish();
			break;
		}
	}

}
