/* Stand-in for the WeChat SDK's WXAPIFactory (WeChat sign-in is an outside service, not rebuilt).
 * There is no WeChat app: when the system property wechat.auth.code is set, sendReq of a
 * SendAuth.Req answers as WeChat does after the user agrees, by starting the app's
 * <package>.wxapi.WXEntryActivity with that sign-in code, which handleIntent hands to the
 * activity's handler as a SendAuth.Resp. When it is unset, sendReq answers false, as the SDK
 * does where WeChat is not installed. */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendAuth;

public class WXAPIFactory {

    private static final String CODE = "_wxapi_sendauth_resp_token";

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return id != null && !id.isEmpty();
            }

            @Override
            public boolean sendReq(BaseReq req) {
                String code = System.getProperty("wechat.auth.code");
                // Only a granted sign-in is imitated here, while real WeChat can also answer a
                // refusal or a cancel as a response with a negative errCode.
                if (code == null || !(req instanceof SendAuth.Req)) {
                    return false;
                }
                context.startActivity(new Intent()
                        .setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity")
                        .putExtra(CODE, code)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                String code = intent.getStringExtra(CODE);
                if (code == null) {
                    return false;
                }
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.code = code;
                handler.onResp(resp);
                return true;
            }
        };
    }
}
