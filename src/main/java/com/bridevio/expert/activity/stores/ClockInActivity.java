/*
 * Shows the current store's details and the worker's clock-in records, and posts clock-in and
 * clock-out punches tagged with the device location. A location client started in Initialize keeps
 * updating the latitude and longitude fields, which uploadData reads when a punch button is
 * tapped. Records come from RequestData one page at a time. The tab buttons, the footer pull and
 * the punch callback all share the page counter and timeType, and each resets or advances them
 * before asking for data. The unbind action opens DepartureAvtivity, and a successful unbind
 * closes this screen too.
 */
package com.bridevio.expert.activity.stores;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bridevio.expert.R;
import com.bridevio.expert.activity.BaseActivity;
import com.bridevio.expert.list.baseAdapter.ClockInBase;
import com.bridevio.expert.list.data.ClockInData;
import com.bridevio.expert.tool.http.service.HttpPost;
import com.bridevio.expert.tool.http.service.HttpUrl;
import com.bridevio.expert.tool.http.service.ImageLoad;
import com.bridevio.expert.tool.sql.FieldHolds;
import com.bridevio.expert.tool.view.LoadDialog;
import com.bridevio.expert.tool.view.MyListView;
import com.bridevio.expert.tool.view.PullToRefreshView;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ta.util.http.RequestParams;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClockInActivity extends BaseActivity implements View.OnClickListener,PullToRefreshView.OnFooterRefreshListener 
{
	@ViewInject(R.id.im_icon)ImageView im_icon;//门店logo
	@ViewInject(R.id.tv_name)TextView tv_name;//门店name
	@ViewInject(R.id.tv_address)TextView tv_address;//门店address
	
	
	@ViewInject(R.id.btn_punchin)Button btn_punchin;//打卡上班
	@ViewInject(R.id.btn_punchout)Button btn_punchout;//打卡下班
	
	@ViewInject(R.id.btn_onjanuary)Button btn_onjanuary;//上月
	@ViewInject(R.id.btn_week)Button btn_week;//本周
	@ViewInject(R.id.btn_month)Button btn_month;//本月
	
	@ViewInject(R.id.imgV_title_return)ImageView imgV_title_return;//返回
	@ViewInject(R.id.tv_title_operation)TextView tv_title_operation;//离职
	@ViewInject(R.id.tv_title_name)TextView tv_title_name;//标题
	@ViewInject(R.id.refresh_view)PullToRefreshView mPullToRefreshView;//刷新控件
	@ViewInject(R.id.list_clockin)MyListView list_clockin;//打卡记录列表
	
	/**
	 * This list is shared with the adapter through setListData; RequestData clears it for a fresh
	 * query and appends to it for the next page.
	 */
	List<ClockInData> listData=new ArrayList<ClockInData>();//数据源
	ClockInBase mClockInBase;//listAdapter
	/**
	 * Next page to request. RequestData increments it after each non-empty page, and every tab
	 * switch or successful punch sets it back to 1 first.
	 */
	int page=1;//当前页
	/**
	 * Date range sent as date_time: week, month or last_month, matching the selected tab; week is
	 * what the first request uses.
	 */
	String timeType="week";
	
	protected void onCreate(Bundle savedInstanceState) {
		 
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_stores_clockin);
		ViewUtils.inject(this);
		Util = new FieldHolds(ClockInActivity.this, "expert");  // 数据库
		
		Initialize();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Result 4 is what DepartureAvtivity sets after a successful unbind, so request 1
		// returning with it closes this screen as well.
		if(requestCode==1&&resultCode==4){
			finish();
		}
	}
	
	
	private void Initialize() 
	{
		imgV_title_return.setOnClickListener(this);//点击：返回
		imgV_title_return.setVisibility(View.VISIBLE);//设置可见
		tv_title_operation.setText("离职");
		tv_title_operation.setVisibility(View.VISIBLE);
		tv_title_operation.setOnClickListener(this);
		tv_title_name.setText("打卡");
		  												  
		mPullToRefreshView.setType(false);          		
		mPullToRefreshView.setOnFooterRefreshListener(this);
		
		// Store name, address and logo are read from local storage under sstore_name, address and
		// sstore_logo.
		tv_name.setText(Util.getString("sstore_name", ""));
		tv_address.setText(Util.getString("address", ""));
		ImageLoad.loadImage(Util.getString("sstore_logo", ""), im_icon);//加载图片
		
		mClockInBase=new ClockInBase(this);
		mClockInBase.setListData(listData);
		list_clockin.setAdapter(mClockInBase);
		
		
		btn_onjanuary.setOnClickListener(this);//点击：上月
		btn_week.setOnClickListener(this);//本周
		btn_month.setOnClickListener(this);//本月
		btn_punchin.setOnClickListener(this);//打卡
		btn_punchout.setOnClickListener(this);//打卡
		setPositioning();//开启定位
		// The first load passes loading 0, so it opens its own dialog.
		RequestData(true, timeType, 0);//请求列表数据
	}
	
	

	private void setPositioning() 
	{
		mLocClient = new LocationClient(getApplicationContext());
		mLocClient.registerLocationListener(myListener);
		option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Asks for a fix every 2000 ms, so the stored coordinates keep being refreshed while the
		// screen is open.
		option.setScanSpan(2000);
		option.setAddrType("all");
		mLocClient.setLocOption(option);
		mLocClient.start();
	}
	
	LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	LocationClientOption option;
	/**
	 * These stay 0.0 until the first fix arrives, which is why uploadData reads a latitude of 0 as
	 * no location yet.
	 */
	private double Latitude = 0.0;// 纬度
	private double Longitude = 0.0;// 经度
	private String cityName="";// 城市名

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		// Stops the periodic location updates started in setPositioning.
		mLocClient.stop();
	}
	
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) 
			{
				try {
					// The coordinates are stored first, so a fix without a city still counts.
					Latitude = location.getLatitude();
					Longitude = location.getLongitude();
					// Removes every 市 character from the city name before storing it.
					cityName=location.getCity().replace("市", "");
					
				} 
				catch (Exception e) 
				{
					System.out.println();
				}
			}
		}

		public void onReceivePoi(BDLocation poiLocation) 
		{
		}
	}

	private void uploadData(String type) 
	{
		// 尚未获取到定位时不提交
		if(Latitude==0)
		{
			ShowToast("网络不太稳定，请稍后重试！");
		}
		else
		{
			loadingDialog=LoadDialog.createLoadingDialog(ClockInActivity.this);loadingDialog.show();
			String Url=HttpUrl.HTTP_SERVER+HttpUrl.RecordStaff;
			RequestParams params = new RequestParams();
			params.put("sstore_id", Util.getString("sstore_id", ""));
			// Coordinates go out as decimal strings by concatenation, for example 31.2 becomes
			// "31.2".
			params.put("latitude", Latitude+"");
			params.put("longitude", Longitude+"");
			// The type is "1" for clock-in and "0" for clock-out, as passed from onClick.
			params.put("type", type);
			System.out.println("----params----"+params);
			HttpPost.getPostToken(this, Url, params, new HttpPost.HttpPostData() 
			{
				
				public void sethttpData(String data) 
				{
					ShowToast("打卡成功");
					// After a punch the list is reloaded from page 1 with loading 2. No new dialog
					// is created, and RequestData's callback cancels the one opened above.
					page=1;
					RequestData(true, timeType, 2);
				}
				
				public void setFailure(String data) {
					loadingDialog.cancel();
					ShowToast(data);
				}
			});
		}
	}
	private void RequestData(final boolean type,String timeType, final int loading) 
	{
		/**
		 * 请求接口
		 */
		if(loading==0){
			loadingDialog=LoadDialog.createLoadingDialog(ClockInActivity.this);loadingDialog.show();
		}
		String Url=HttpUrl.HTTP_SERVER+HttpUrl.SstoreWorker;
		
		
		// type true empties the list before the request so a new range or reload starts fresh;
		// false keeps the rows and appends the next page.
		if(type)
		{listData.clear();mClockInBase.notifyDataSetChanged();}
		
		RequestParams params = new RequestParams();
		params.put("sstore_id", Util.getString("sstore_id", ""));
		params.put("date_time", timeType);
		params.put("page", page+"");
		
		HttpPost.getPostToken(ClockInActivity.this, Url, params, new HttpPost.HttpPostData() 
		{
			
			public void sethttpData(String data) 
			{
			if(loadingDialog!=null){
				loadingDialog.cancel();
			}
			try 
			{
				JSONObject mJson = new JSONObject(data);
				// The page field holds a JSON object as text, and each of its values is an array
				// of records. An empty string adds nothing and leaves page unchanged, so the next
				// footer pull asks for the same page again.
				String pagedata= mJson.getString("page");
				if(!pagedata.equals(""))
				{
					JSONObject pageObject= new JSONObject(pagedata);
					Iterator it = pageObject.keys();
					while(it.hasNext())
					{
						String key=it.next().toString();
						String value = pageObject.getString(key); 
						JSONArray jsonarray=new JSONArray(value);
						for (int i = 0; i < jsonarray.length(); i++) 
						{
							// Gson maps each array element to a ClockInData. Records under every
							// key end up in one flat list, in the order the key iterator returns
							// them.
							ClockInData mClockInData = new Gson().fromJson(jsonarray.getString(i), ClockInData.class);
							listData.add(mClockInData);
						}
					}
					page++;//当前页数
					
					
				}
			} 
			catch (Exception e)
			{
				e.printStackTrace();
				// On a parse error, any records added before the failure are still shown.
				mClockInBase.setListData(listData);
				mClockInBase.notifyDataSetChanged();
			}
			
			mClockInBase.setListData(listData);
			mClockInBase.notifyDataSetChanged();
			
			// Only a footer pull has a spinner to stop. Both callbacks stop it when loading is 1,
			// so the footer does not stay in its refreshing state.
			if(loading==1){
				mPullToRefreshView.onFooterRefreshComplete();
			}
			
			}
			
			public void setFailure(String data) {
				if(loadingDialog!=null){
				loadingDialog.cancel();
				}
				if(loading==1){
					mPullToRefreshView.onFooterRefreshComplete();
				}
			}
		});
	}
	
	
	private void UpdateTitle(Button btn_tab_title) 
	{
		// Resets all three range tabs to gray text on white, then marks the chosen one with white
		// text on the title color.
		btn_onjanuary.setTextColor(getResources().getColor(R.color.gray_002));btn_onjanuary.setBackgroundResource(R.color.white);
		btn_week.setTextColor(getResources().getColor(R.color.gray_002));btn_week.setBackgroundResource(R.color.white);
		btn_month.setTextColor(getResources().getColor(R.color.gray_002));btn_month.setBackgroundResource(R.color.white);
		
		btn_tab_title.setTextColor(getResources().getColor(R.color.white));btn_tab_title.setBackgroundResource(R.color.title);
		
	}
	
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.btn_punchin:
			uploadData("1");
			break;
		case R.id.btn_punchout:
			uploadData("0");
			break;
		
		
		// Each range tab resets page to 1, highlights itself, clears the list and requests the
		// first page for its range.
		case R.id.btn_onjanuary:
			page=1;
			timeType="last_month";
			UpdateTitle(btn_onjanuary);
			RequestData(true, timeType, 0);
			break;
			
		case R.id.btn_week:
			page=1;
			timeType="week";
			UpdateTitle(btn_week);
			RequestData(true, timeType, 0);
			break;
			
		case R.id.btn_month:
			page=1;
			timeType="month";
			UpdateTitle(btn_month);
			RequestData(true, timeType, 0);
			break;
			
		case R.id.imgV_title_return:
			finish();
			break;
		case R.id.tv_title_operation:
			// Opens the unbind screen; its result is handled in onActivityResult.
			gotoActivityForResult(ClockInActivity.this, DepartureAvtivity.class, 1, false);
			
		break;
		default:
			break;
		}
	}
	@Override
	public void onFooterRefresh(PullToRefreshView view) 
	{
		// A footer pull appends the next page for the current range and keeps the rows already
		// loaded.
		RequestData(false, timeType, 1);
	}
	
	
	
	
}
