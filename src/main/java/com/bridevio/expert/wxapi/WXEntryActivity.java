/*
 * Receives WeChat's answer through the SDK. onCreate hands its intent to the WeChat API, with this
 * activity as handler, and then finishes, so the screen never stays open. A sign-in response
 * stores its code and opens the next screen.
 */
package com.bridevio.expert.wxapi;

import android.os.Bundle;

import com.bridevio.expert.activity.BaseActivity;
import com.bridevio.expert.activity.WXLoginActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信回调：WeChat starts this screen with the answer to LoginActivity's SendAuth.Req. The sign-in
 * code is kept as the "code" pref, which WXLoginActivity and BindingWeChatActivity send, and
 * WXLoginActivity opens.
 */
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID").handleIntent(getIntent(), this);
		finish();
	}

	/**
	 * Requests coming from WeChat are ignored.
	 */
	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Only sign-in responses are handled; every other response type is dropped.
		if (resp instanceof SendAuth.Resp) {
			Util.saveString("code", ((SendAuth.Resp) resp).code);
			gotoActivity(this, WXLoginActivity.class, false);
		}
	}
}
