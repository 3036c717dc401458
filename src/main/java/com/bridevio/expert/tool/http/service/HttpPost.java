/*
 * Sends POST requests, including a JPEG image upload, through one shared static AsyncHttpClient
 * and reports each JSON reply to an HttpPostData callback. Each method checks connectivity first.
 * It then converts the caller's RequestParams through SignToHashMap, or for the upload builds its
 * own multipart params, optionally adds the stored token and api_version to the URL, and posts
 * asynchronously. A reply with errcode "0" passes its data field to sethttpData. Any other reply
 * passes errmsg, or ErrorCode's text when errmsg is empty, to setFailure. There is no
 * not-logged-in branch here, and cancelRequest acts on whichever client the most recent call
 * stored.
 */
package com.bridevio.expert.tool.http.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bridevio.expert.service.ErrorCode;
import com.bridevio.expert.service.PicturesChamfer;
import com.bridevio.expert.tool.sql.FieldHolds;
import com.ta.util.http.AsyncHttpClient;
import com.ta.util.http.AsyncHttpResponseHandler;
import com.ta.util.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpPost {

    /**
     * Replaced by a new client on every request, so cancelRequest only reaches the client of the
     * latest call in this class.
     */
    private static AsyncHttpClient client;
    /**
     * The api_version value; in this class only getPostTokenVersion appends it.
     */
    private static String version = "2.00";

    /**
     * 判断网络是否可连接
     */
    public static boolean isNetworkAvailable(Context context) {
        // Same check as HttpGet.isNetworkAvailable. It returns true once any network reports
        // CONNECTED, and false for a null manager or for a null, empty or fully disconnected list.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        } else {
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
     * 登录发表不带token
     */
    public static void getStartLogin(final Context mContext, String url, RequestParams params, final HttpPostData httppost) {
        // When offline, setFailure gets the network-unavailable message at once and nothing is
        // sent.
        if (!isNetworkAvailable(mContext)) {
            httppost.setFailure("网络不可用，请检测网络");
        } else {
            client = new AsyncHttpClient();
            // The login post gives up after 5000 ms, a quarter of the 20000 ms the other methods
            // here allow.
            client.setTimeout(5000);
            // The body is whatever SignToHashMap.map2Rp returns for the caller's params; no token
            // is added for this request.
            RequestParams p = SignToHashMap.map2Rp(params, mContext);
            client.post(url, p, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    try {
                        // errcode and errmsg must both be present. A missing field or a non-JSON
                        // body ends in setFailure with the generic request-failed text.
                        JSONObject json = new JSONObject(content);
                        String errcode = json.getString("errcode");
                        String errmsg = json.getString("errmsg");
                        if (errcode.equalsIgnoreCase("0")) {
                            httppost.sethttpData(json.getString("data"));
                        } else if (errmsg.equalsIgnoreCase("")) {
                            // An empty errmsg falls back to the text ErrorCode.getErrorCode gives
                            // for the raw code.
                            httppost.setFailure(ErrorCode.getErrorCode(errcode));
                        } else {
                            httppost.setFailure(errmsg);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        httppost.setFailure("请求失败");
                    }
                }

                @Override
                public void onFailure(Throwable throwable, String s) {
                    super.onFailure(throwable, s);

                    // Every transport failure reports the same fixed request-failed text; the
                    // throwable and the body are not passed on.
                    httppost.setFailure("请求失败");
                }
            });
        }
    }

    /**
     * POST发表 不带token
     */
    public static void getPost(final Context mContext, String url, RequestParams params, final HttpPostData httppost) {
        // Same flow as getStartLogin, apart from the 20000 ms timeout and printing the raw reply
        // before parsing.
        if (!isNetworkAvailable(mContext)) {
            httppost.setFailure("网络不可用，请检测网络");
        } else {
            client = new AsyncHttpClient();
            client.setTimeout(20000);// 设置链接超时

            RequestParams p = SignToHashMap.map2Rp(params, mContext);
            client.post(url, p, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(String content) {
                    System.out.println("-------data---------" + content);
                    try {
                        JSONObject json = new JSONObject(content);
                        String errcode = json.getString("errcode");
                        String errmsg = json.getString("errmsg");
                        if (errcode.equalsIgnoreCase("0")) {
                            httppost.sethttpData(json.getString("data"));
                        } else if (errmsg.equalsIgnoreCase("")) {
                            httppost.setFailure(ErrorCode.getErrorCode(errcode));
                        } else {
                            httppost.setFailure(errmsg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        httppost.setFailure("请求失败");
                    }
                }

                @Override
                public void onFailure(Throwable throwable, String s) {
                    super.onFailure(throwable, s);

                    httppost.setFailure("请求失败");
                }
            });
        }
    }

    /**
     * POST发表 带token
     */
    public static void getPostToken(final Context mContext, String url, RequestParams params, final HttpPostData httppost) {
        if (!isNetworkAvailable(mContext)) {
            httppost.setFailure("网络不可用，请检测网络");
        } else {
            FieldHolds Util = new FieldHolds(mContext, "expert");
            // Example: url "A" and stored token "T" give "A/?token=T". The token comes from the
            // FieldHolds store "expert" and is appended without URL encoding.
            String Url = url + "/?" + "token=" + Util.getString("token", "");
            client = new AsyncHttpClient();
            client.setTimeout(20000);// 设置链接超时

            // The converted params form the POST body, while the token rides in the URL query.
            RequestParams p = SignToHashMap.map2Rp(params, mContext);
            client.post(Url, p, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(String content) {
                    System.out.println("-------data---------" + content);
                    try {
                        JSONObject json = new JSONObject(content);
                        String errcode = json.getString("errcode");
                        String errmsg = json.getString("errmsg");
                        if (errcode.equalsIgnoreCase("0")) {
                            httppost.sethttpData(json.getString("data"));
                        } else if (errmsg.equalsIgnoreCase("")) {
                            httppost.setFailure(ErrorCode.getErrorCode(errcode));
                        } else {
                            httppost.setFailure(errmsg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        httppost.setFailure("请求失败");
                    }

                }

                @Override
                public void onFailure(Throwable throwable, String s) {
                    super.onFailure(throwable, s);
                    httppost.setFailure("请求失败");
                }
            });
        }
    }

    /**
     * POST发表 带token和版本号
     */
    public static void getPostTokenVersion(final Context mContext, String url, RequestParams params, final HttpPostData httppost) {
        if (!isNetworkAvailable(mContext)) {
            httppost.setFailure("网络不可用，请检测网络");
        } else {
            FieldHolds Util = new FieldHolds(mContext, "expert");
            client = new AsyncHttpClient();
            client.setTimeout(20000);// 设置链接超时
            RequestParams p = SignToHashMap.map2Rp(params, mContext);
            // Example: url "A" and token "T" give "A/?token=T&api_version=2.00".
            String Url = url + "/?" + "token=" + Util.getString("token", "") + "&api_version=" + version;

            client.post(Url, p, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(String content) {
                    System.out.println("-------data---------" + content);
                    try {
                        JSONObject json = new JSONObject(content);
                        String errcode = json.getString("errcode");
                        String errmsg = json.getString("errmsg");
                        if (errcode.equalsIgnoreCase("0")) {
                            httppost.sethttpData(json.getString("data"));
                        } else if (errmsg.equalsIgnoreCase("")) {
                            httppost.setFailure(ErrorCode.getErrorCode(errcode));
                        } else {
                            httppost.setFailure(errmsg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        httppost.setFailure("请求失败");
                    }

                }

                @Override
                public void onFailure(Throwable throwable, String s) {
                    super.onFailure(throwable, s);
                    httppost.setFailure("请求失败");
                }
            });
        }
    }

    /**
     * 上传图片
     */
    public static void setPostPicture(final Context mcContext, Bitmap myBitmap, final HttpPostData httppost) {
        if (!isNetworkAvailable(mcContext)) {
            httppost.setFailure("网络不可用，请检测网络");
        } else {
            FieldHolds Util = new FieldHolds(mcContext, "expert");
            // Stays empty if encoding throws, in which case the upload goes out with an empty
            // token parameter.
            String upload_token = "";
            System.out.println();
            try {
                // Unlike the request token in the other methods, the upload token is URL encoded
                // as UTF-8 before entering the query string.
                upload_token = URLEncoder.encode(Util.getString("upload_token", ""), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Posts to HttpUrl.UPLOAD_SERVER with fixed app and act query values instead of a URL
            // from the caller.
            String Url = HttpUrl.UPLOAD_SERVER + "?app=rest&act=upload_in_files&token=" + upload_token;
            RequestParams params = new RequestParams();
            // PicturesChamfer.Bitmap2InputStream turns the bitmap into a stream, which is sent as
            // the multipart part fileData named icar.jpg with type image/jpeg. These params skip
            // SignToHashMap.
            params.put("fileData", PicturesChamfer.Bitmap2InputStream(myBitmap), "icar.jpg", "image/jpeg");
            System.out.println("----params----" + params);
            client = new AsyncHttpClient();
            client.setTimeout(20000);// 设置链接超时
            client.post(Url, params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(String content) {
                    System.out.println("-------data---------" + content);
                    try {
                        JSONObject json = new JSONObject(content);
                        String errcode = json.getString("errcode");
                        String errmsg = json.getString("errmsg");
                        if (errcode.equalsIgnoreCase("0")) {
                            // The data field is handed over as a string, and turning it into
                            // objects is left to the callback.
                            httppost.sethttpData(json.getString("data"));
                        } else if (errmsg.equalsIgnoreCase("")) {
                            httppost.setFailure(ErrorCode.getErrorCode(errcode));
                        } else {
                            httppost.setFailure(errmsg);
                        }
                    } catch (JSONException e) {
                        // A non-JSON body or a missing field lands here and still reaches the
                        // caller as the generic request-failed text.
                        e.printStackTrace();
                        httppost.setFailure("请求失败");
                    }

                }

                @Override
                public void onFailure(Throwable throwable, String s) {
                    super.onFailure(throwable, s);
                    httppost.setFailure("请求失败");
                }
            });
        }
    }

    /**
     * 取消当前请求
     */
    public static void cancelRequest(Context mcContext) {
        // Does nothing before the first request. Otherwise it cancels requests bound to the given
        // context on the most recently created client only.
        if (client != null) {
            client.cancelRequests(mcContext, false);
        }
    }

    /**
     * A two-outcome callback: sethttpData receives the data field and setFailure receives display
     * text. Unlike HttpgetData it has no not-logged-in method.
     */
    public interface HttpPostData {
        void sethttpData(String data);

        void setFailure(String data);
    }


}
