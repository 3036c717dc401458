/* Stand-in for the WeChat SDK's WXAPIFactory (WeChat sign-in is an outside service, not rebuilt):
 * the API it makes accepts the app id and hands requests to no WeChat app, so sendReq answers
 * false, as the SDK does where WeChat is not installed. */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return id != null && !id.isEmpty();
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return false;
            }
        };
    }
}
