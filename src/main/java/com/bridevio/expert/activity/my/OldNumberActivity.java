/*
 * Verifies the user's current phone number with an SMS code before the number is changed. A tap on
 * the code link checks that the prefilled number has 11 characters, requests a code, and starts a
 * 60-second resend countdown run by the shared handler and timerTask. The submit button checks the
 * entered code with the server and, on success, opens ModifyPhoneActivity for a result. Result
 * code 3 from that screen, or a session broadcast with action 10, closes this screen. onDestroy
 * unregisters the observer and stops the countdown.
 */
package com.bridevio.expert.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bridevio.expert.R;
import com.bridevio.expert.activity.BaseActivity;
import com.bridevio.expert.observer.Session;
import com.bridevio.expert.observer.SessionInfo;
import com.bridevio.expert.tool.http.service.HttpGet;
import com.bridevio.expert.tool.http.service.HttpGet.HttpgetData;
import com.bridevio.expert.tool.http.service.HttpUrl;
import com.bridevio.expert.tool.view.LoadDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ta.util.http.RequestParams;

import java.util.Observable;
import java.util.TimerTask;

public class OldNumberActivity extends BaseActivity implements OnClickListener
{
	@ViewInject(R.id.imgV_title_return) ImageView imgV_title_return;
	@ViewInject(R.id.tv_title_name)     TextView tv_title_name;
	
	@ViewInject(R.id.edt_name)          EditText edt_name;
	@ViewInject(R.id.edt_validation)    EditText edt_validation;
	
	@ViewInject(R.id.tv_verification)    TextView tv_verification;
	
	@ViewInject(R.id.btn_registered)    Button btn_registered;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_oldnumber);
		ViewUtils.inject(this);
		
		Initialize();
		
        // Registered so that update() receives session broadcasts; this must be paired with the
        // deleteObserver call in onDestroy.
        Session.getinstance().addObserver(this);
	}	
	@Override
	protected void onDestroy() 
	{
		Session.getinstance().deleteObserver(this);
		// Stops a countdown that is still running, so the runnable does not keep re-posting itself
		// after the screen is gone.
		handler.removeCallbacks(timerTask);
		super.onDestroy();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) 
		{
		// Request code 1 is the one passed when ModifyPhoneActivity is opened in RequestData; only
		// its result code 3 closes this screen, and any other result leaves it open.
		case 1:
			switch (resultCode) 
			{
			case 3:
				finish();
				break;	
			}
			break;	
		}
	}
	private void Initialize() 
	{
		imgV_title_return.setOnClickListener(this);
		imgV_title_return.setVisibility(View.VISIBLE);
		tv_title_name.setText("验证旧手机号码");
		// The number comes from the launching intent's "old_phone" extra; getCaptcha reads it back
		// from this field, while RequestData uses the extra directly.
		edt_name.setText(getIntent().getStringExtra("old_phone"));
		btn_registered.setOnClickListener(this);
		tv_verification.setOnClickListener(this);
	}
	public void ProcessTheData()   
	{
		// An empty code only shows a toast, and no request is sent.
		if (!edt_validation.getText().toString().equalsIgnoreCase(""))
			RequestData();
		else
			Toast.makeText(OldNumberActivity.this, "请输入验证码！", Toast.LENGTH_LONG).show();
	}
	private void getCaptcha() 
	{
		loadingDialog = LoadDialog.createLoadingDialog(OldNumberActivity.this);
		loadingDialog.show();	
	
		String Url = HttpUrl.HTTP_SERVER + HttpUrl.Captcha;
		
		RequestParams params = new RequestParams();	
		params.put("phone", edt_name.getText().toString().trim());	
		// Both the send request and the check request use type "register", so the check endpoint
		// compares against the code issued here.
		params.put("type", "register");
		
		System.out.println("----params----" + params);
		
		HttpGet.getParams(Url, OldNumberActivity.this, params, new HttpgetData(){

			@Override
			public void sethttpData(String data) 
			{			
				loadingDialog.cancel();			
		
				ShowToast("验证码已发送到手机");
			}
			@Override
			public void setFailure(String data) 
			{
				loadingDialog.cancel();
				
				ShowToast(data);
			}
			@Override
			public void setNotLogged() 
			{
				loadingDialog.cancel();		
			}});
	}
	private void RequestData() 
	{
		loadingDialog = LoadDialog.createLoadingDialog(OldNumberActivity.this);
		loadingDialog.show();	
		
		String Url;
        Url = HttpUrl.HTTP_SERVER + HttpUrl.CheckCaptcha;
		
		RequestParams params = new RequestParams();	
		params.put("phone", getIntent().getStringExtra("old_phone"));	
		params.put("type", "register");
		params.put("captcha", edt_validation.getText().toString().trim());
		
		HttpGet.getParams(Url, OldNumberActivity.this, params, new HttpgetData(){

			@Override
			public void sethttpData(String data) 
			{			
				loadingDialog.cancel();	
				
				Bundle bd = new Bundle();
				bd.putString("type", "old");
				bd.putString("old_phone", getIntent().getStringExtra("old_phone"));
				// The verified code is passed on together with the old number, so the next screen
				// has both.
				bd.putString("old_captcha", edt_validation.getText().toString());
				
				gotoActivityWithDataForResult(OldNumberActivity.this, ModifyPhoneActivity.class, bd, 1, false);
			}
			@Override
			public void setFailure(String data) 
			{
				loadingDialog.cancel();
				
				LoadDialog.Dialog(OldNumberActivity.this, data, false);
			}
			@Override
			public void setNotLogged() 
			{
				loadingDialog.cancel();				
			}});
	}
	@Override
	public void update(Observable observable, Object data) 
	{
		super.update(observable, data);
		
		SessionInfo info = (SessionInfo) data;
		// Only action 10 closes the screen; the base class handles everything else.
		if (info.getAction() == 10) 
		{   finish();	}	
	}
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) {
		//返回
		case R.id.imgV_title_return:
			hiddenSoftInput();
			finish();
			break;	
			
		case R.id.tv_verification:
			// The number must be exactly 11 characters; the length test alone already rejects an
			// empty field.
			if (!edt_name.getText().toString().equals("")&&edt_name.getText().toString().length()==11) 
			{
				// A non-zero countdown means a code was sent less than a minute ago, so taps are
				// ignored until the countdown resets to 0.
				if (countdown==0)	
				{
					getCaptcha();
					// A zero delay starts the tick loop at once, so the label switches to the
					// countdown straight away.
					handler.postDelayed(timerTask, 0);	
				}
			}
			else {
				ShowToast("请输入手机号码或不等于 11 位");
			}
			break;
			//验证
		case R.id.btn_registered:
			ProcessTheData();
			break;	
		}		
	}
	/**
	 * Seconds elapsed since the last code request; 0 means no countdown is running.
	 */
	int countdown=0;                   //倒计时
	TimerTask timerTask = new TimerTask()
	{ 
		@Override
		public void run() 
		{ 
			// Re-posts itself before sending the tick, so a single post keeps the loop running
			// every second until removeCallbacks is called.
			handler.postDelayed(timerTask, 1000);  //每隔1s执行，记时器
			//发送消息  更新ui
			Message msg = new Message();
			msg.what = 1;
			handler.sendMessage(msg);
		}
	};
	//执行秒递减
	Handler handler = new Handler()
	{                                                //handler 消息更新ui
		@Override
		public void handleMessage(Message msg) 
		{
		  switch (msg.what) 
		  {
		  case 1:	
			  // Example: on the first tick countdown is 0, so the label reads 重新发送60S and
			  // countdown becomes 1. After the 60th tick countdown is 60, so the next tick resets
			  // it, restores the plain label and stops the loop.
			  if (countdown<60) 
			  {
				tv_verification.setText("重新发送"+String.valueOf(60-countdown)+"S");
				countdown++;
				super.handleMessage(msg);			
			}
			else
			{   countdown=0;	
  			    tv_verification.setText("重新发送");	
  			  onDestroyTimer2();
			}
			  break;
	     }
		}
	};
	
	protected void onDestroyTimer2(){
		handler.removeCallbacks(timerTask); 
		System.out.println("点击按钮的时间 = " + countdown);
		// Setting this back to 0 re-enables the send link in onClick.
		countdown=0;            // 清零再次读秒置零，再次让记时器从0重新计时
		super.onDetachedFromWindow();
	}
}
