/* Stand-in for the WeChat SDK's BaseReq (WeChat sign-in is an outside service, not rebuilt). */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
