/*
 * Sends GET requests through one shared static AsyncHttpClient and turns each JSON reply into a
 * call on the caller's HttpgetData callback. Every request method first checks connectivity. It
 * then builds the URL, optionally adding the stored token, the api_version value and raw extra
 * text, or converts RequestParams through SignToHashMap, and sends with a 20000 ms timeout.
 * Replies branch on errcode. "0" delivers the data field. The errorCode value triggers
 * setNotLogged plus a re-login dialog whose listener is a new HttpGet. Any other code delivers
 * errmsg or, when errmsg is empty, the text ErrorCode gives for the code. The class implements the
 * dialog interface so that its setactivity can open LoginActivity through Adjust, and
 * cancelRequest acts on whichever client the latest call stored.
 */
package com.bridevio.expert.tool.http.service;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.bridevio.expert.activity.LoginActivity;
import com.bridevio.expert.service.ErrorCode;
import com.bridevio.expert.tool.sql.FieldHolds;
import com.bridevio.expert.tool.view.LoadDialog;
import com.ta.util.http.AsyncHttpClient;
import com.ta.util.http.JsonHttpResponseHandler;
import com.ta.util.http.RequestParams;

import org.json.JSONObject;

public class HttpGet implements LoadDialog.MyDialogInterface {

    /**
     * Shared by every request method, and each call overwrites it with a new client. So
     * cancelRequest reaches only the client of the most recent request made through this class.
     */
    private static AsyncHttpClient client;
    /**
     * Sent as the api_version query value by getVersion and getTokenVersionData, giving for
     * example "...&api_version=2.00".
     */
    private static String version = "2.00";
    /**
     * The errcode value that the response handlers treat as not logged in. It is compared with
     * equals against the string read by getString.
     */
    private static String errorCode = "106";

    /**
     * 判断网络是否可连接
     */
    public static boolean isNetworkAvailable(Context context) {
        // The service is looked up through the application context, so any Context the caller
        // holds works as the argument.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        } else {
            // Returns true as soon as any entry reports CONNECTED. A null manager, a null or empty
            // array, or a list with no connected entry all end in false.
            NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
            if (networkInfo != null && networkInfo.length > 0) {
                for (int i = 0; i < networkInfo.length; i++) {
                    if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * GET请求，带token
     */
    public static void setData(final Context mContext, String url, final HttpgetData httpget) {
        // When offline, setFailure gets the network-unavailable message synchronously, no client
        // is created and the static field keeps any earlier client.
        if (!isNetworkAvailable(mContext)) {
            httpget.setFailure("网络不可用，请检测网络");
        } else {
            FieldHolds Util = new FieldHolds(mContext, "expert");
            client = new AsyncHttpClient();
            client.setTimeout(20000);// 设置链接超时
            // Example: url "A" and stored token "T" give "A/?token=T". The token is read from the
            // FieldHolds store "expert" with "" as fallback and is concatenated without URL
            // encoding.
            String Url = url + "/?" + "token=" + Util.getString("token", "");
            // The request is asynchronous, so this method returns before either handler below
            // runs.
            client.get(Url, new JsonHttpResponseHandler() {

                @Override
                public void onSuccess(JSONObject jsonObject) {
                    System.out.println("-------data---------" + jsonObject);
                    try {
                        // The received object is re-parsed from its text into a new JSONObject.
                        // getString then throws JSONException if errcode, errmsg or, on the
                        // success branch, data is absent.
                        JSONObject json = new JSONObject(jsonObject.toString());
                        String errcode = json.getString("errcode");
                        String errmsg = json.getString("errmsg");
                        // Branch order matters. A reply with errcode "106" and an empty errmsg
                        // reaches setNotLogged, not the ErrorCode lookup, because the errorCode
                        // test comes before the empty-errmsg test.
                        if (errcode.equalsIgnoreCase("0")) {
                            httpget.sethttpData(json.getString("data"));
                        } else if (errcode.equals(errorCode)) {
                            httpget.setNotLogged();
                            // setNotLogged has already run when this prompt appears. The new
                            // HttpGet passed as listener has a setactivity that opens
                            // LoginActivity through Adjust.
                            LoadDialog.DialogCertification(mContext, new HttpGet(), "您的账号在其他设备登录，是否重新登录！", "确定", false);

                        } else if (errmsg.equalsIgnoreCase("")) {
                            // With no server message, the displayed text comes from
                            // ErrorCode.getErrorCode for the raw code.
                            httpget.setFailure(ErrorCode.getErrorCode(errcode));
                        } else {
                            httpget.setFailure(errmsg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(Throwable throwable, String s) {
                    super.onFailure(throwable, s);
                    // Every transport failure reports the same fixed request-failed text; the
                    // throwable and the body passed in are not forwarded.
                    httpget.setFailure("请求失败");
                }
            });
        }
    }

    /**
     * GET请求，带token和版本号
     */
    public static void getVersion(final Context mContext, String url, final HttpgetData httpget) {
        // Same flow and reply handling as setData; only the api_version query value is added.
        if (!isNetworkAvailable(mContext)) {
            httpget.setFailure("网络不可用，请检测网络");
        } else {
            FieldHolds Util = new FieldHolds(mContext, "expert");
            client = new AsyncHttpClient();
            client.setTimeout(20000);// 设置链接超时
            // Example: url "A" and token "T" give "A/?token=T&api_version=2.00".
            String Url = url + "/?" + "token=" + Util.getString("token", "") + "&api_version=" + version;
            client.get(Url, new JsonHttpResponseHandler() {

                @Override
                public void onSuccess(JSONObject jsonObject) {
                    System.out.println("-------data---------" + jsonObject);
                    try {
                        JSONObject json = new JSONObject(jsonObject.toString());
                        String errcode = json.getString("errcode");
                        String errmsg = json.getString("errmsg");
                        if (errcode.equalsIgnoreCase("0")) {
                            httpget.sethttpData(json.getString("data"));
                        } else if (errcode.equals(errorCode)) {
                            httpget.setNotLogged();
                            LoadDialog.DialogCertification(mContext, new HttpGet(), "您的账号在其他设备登录，是否重新登录！", "确定", false);

                        } else if (errmsg.equalsIgnoreCase("")) {
                            httpget.setFailure(ErrorCode.getErrorCode(errcode));
                        } else {
                            httpget.setFailure(errmsg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(Throwable throwable, String s) {
                    super.onFailure(throwable, s);
                    httpget.setFailure("请求失败");
                }
            });
        }
    }

    /**
     * GET请求，带token和版本号，data直接拼接在地址后
     */
    public static void getTokenVersionData(final Context mContext, String url, String data, final HttpgetData httpget) {
        if (!isNetworkAvailable(mContext)) {
            httpget.setFailure("网络不可用，请检测网络");
        } else {
            FieldHolds Util = new FieldHolds(mContext, "expert");
            client = new AsyncHttpClient();
            client.setTimeout(20000);// 设置链接超时
            // data is appended after the version exactly as passed. A caller passing "&id=5" gets
            // "A/?token=T&api_version=2.00&id=5". Text without a leading "&" runs straight into
            // the version value.
            String Url = url + "/?" + "token=" + Util.getString("token", "") + "&api_version=" + version + data;
            client.get(Url, new JsonHttpResponseHandler() {

                @Override
                public void onSuccess(JSONObject jsonObject) {
                    System.out.println("-------data---------" + jsonObject);
                    try {
                        JSONObject json = new JSONObject(jsonObject.toString());
                        String errcode = json.getString("errcode");
                        String errmsg = json.getString("errmsg");
                        if (errcode.equalsIgnoreCase("0")) {
                            httpget.sethttpData(json.getString("data"));
                        } else if (errcode.equals(errorCode)) {
                            httpget.setNotLogged();
                            LoadDialog.DialogCertification(mContext, new HttpGet(), "您的账号在其他设备登录，是否重新登录！", "确定", false);

                        } else if (errmsg.equalsIgnoreCase("")) {
                            httpget.setFailure(ErrorCode.getErrorCode(errcode));
                        } else {
                            httpget.setFailure(errmsg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(Throwable throwable, String s) {
                    super.onFailure(throwable, s);
                    httpget.setFailure("请求失败");
                }
            });
        }
    }

    /**
     * RequestParams参数GET请求
     */
    public static void getParams(String url, final Context mContext, RequestParams params, final HttpgetData httpget) {
        // Argument order differs from setData: url comes first, then the context.
        if (!isNetworkAvailable(mContext)) {
            httpget.setFailure("网络不可用，请检测网络");
        } else {
            client = new AsyncHttpClient();
            client.setTimeout(20000);// 设置链接超时
            // 转换参数
            RequestParams p = SignToHashMap.map2Rp(params, mContext);
            // No token is added; url is used exactly as given.
            client.get(url, p, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    System.out.println("-----data-----" + jsonObject);
                    try {
                        JSONObject json = new JSONObject(jsonObject.toString());
                        String errcode = json.getString("errcode");
                        String errmsg = json.getString("errmsg");
                        if (errcode.equalsIgnoreCase("0")) {
                            httpget.sethttpData(json.getString("data"));
                        } else if (errcode.equals(errorCode)) {
                            httpget.setNotLogged();
                            LoadDialog.DialogCertification(mContext, new HttpGet(), "您的账号在其他设备登录，是否重新登录！", "确定", false);

                        } else if (errmsg.equalsIgnoreCase("")) {
                            httpget.setFailure(ErrorCode.getErrorCode(errcode));
                        } else {
                            httpget.setFailure(errmsg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Throwable throwable, String s) {
                    super.onFailure(throwable, s);
                    httpget.setFailure("请求失败");
                }
            });
        }
    }

    /**
     * RequestParams参数GET请求，带token
     */
    public static void getParamsToken(String url, final Context mContext, RequestParams params, final HttpgetData httpget) {
        if (!isNetworkAvailable(mContext)) {
            httpget.setFailure("网络不可用，请检测网络");
        } else {
            FieldHolds Util = new FieldHolds(mContext, "expert");
            client = new AsyncHttpClient();
            client.setTimeout(20000);// 设置链接超时
            // The token goes into the URL query while the converted params are handed to the
            // client separately, so the request carries both.
            String Url = url + "/?" + "token=" + Util.getString("token", "");
            // 转换参数
            RequestParams p = SignToHashMap.map2Rp(params, mContext);
            client.get(Url, p, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    System.out.println("-----data-----" + jsonObject);
                    try {
                        JSONObject json = new JSONObject(jsonObject.toString());
                        String errcode = json.getString("errcode");
                        String errmsg = json.getString("errmsg");
                        if (errcode.equalsIgnoreCase("0")) {
                            httpget.sethttpData(json.getString("data"));
                        } else if (errcode.equals(errorCode)) {
                            httpget.setNotLogged();
                            LoadDialog.DialogCertification(mContext, new HttpGet(), "您的账号在其他设备登录，是否重新登录！", "确定", false);

                        } else if (errmsg.equalsIgnoreCase("")) {
                            httpget.setFailure(ErrorCode.getErrorCode(errcode));
                        } else {
                            httpget.setFailure(errmsg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Throwable throwable, String s) {
                    super.onFailure(throwable, s);
                    httpget.setFailure("请求失败");
                }
            });
        }
    }

    /**
     * Starts LoginActivity from the given context with the extra login_type set to "2". In this
     * file it is called only from setactivity.
     */
    public static void Adjust(Context mcContext) {
        Intent intent = new Intent();
        Bundle extra = new Bundle();
        extra.putString("login_type", "2");
        intent.putExtras(extra);
        intent.setClass(mcContext, LoginActivity.class);
        mcContext.startActivity(intent);
    }

    /**
     * 取消当前请求
     */
    public static void cancelRequest(Context mcContext) {
        // Before any request has run, the field is null and nothing happens. Afterwards, requests
        // tied to the given context are cancelled on the latest client, with false as the second
        // argument.
        if (client != null) {
            client.cancelRequests(mcContext, false);
        }
    }

    /**
     * For each parsed reply the helpers call exactly one of these: sethttpData with the data field
     * as a string, setFailure with display text, or setNotLogged. A reply that fails to parse
     * calls none.
     */
    public interface HttpgetData {
        void sethttpData(String data);

        void setFailure(String data);

        /**
         * 未登录
         */
        void setNotLogged();
    }

    /**
     * Called through LoadDialog.MyDialogInterface on the instance created in a response handler,
     * and simply forwards the supplied context to Adjust.
     */
    @Override
    public void setactivity(Context mcContext) {
        HttpGet.Adjust(mcContext);
    }

    @Override
    public void setWithdrawal(String data) {

    }
}
