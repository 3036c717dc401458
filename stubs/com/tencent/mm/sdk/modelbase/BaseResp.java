/* Stand-in for the WeChat SDK's BaseResp (WeChat sign-in is an outside service, not rebuilt): an answer WeChat hands back to the app. */
package com.tencent.mm.sdk.modelbase;

/**
 * There is no errCode here, unlike the SDK's BaseResp, so no answer can report a refused or
 * cancelled sign-in.
 */
public abstract class BaseResp {
}
