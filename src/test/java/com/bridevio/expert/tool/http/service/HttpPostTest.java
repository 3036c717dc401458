/*
 * Calls HttpPost.getPost against the test server's login endpoint and checks both callbacks.
 * login() clears the data and failure fields, posts user_name and password, and waits up to ten
 * seconds for either callback to fire. One test checks that the success JSON has every key the app
 * reads and that logging in again issues a new token. The other checks that the server's messages
 * for a wrong password and an unknown account arrive through setFailure.
 */
package com.bridevio.expert.tool.http.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.bridevio.expert.AppDriver;
import com.bridevio.expert.ServerTestCase;
import com.ta.util.http.RequestParams;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpPostTest extends ServerTestCase {

    private String data;
    private String failure;

    private void login(String userName, String password) throws Exception {
        // Both fields are reset so that a result left over from the previous call cannot satisfy
        // the wait.
        data = null;
        failure = null;
        RequestParams params = new RequestParams();
        params.put("user_name", userName);
        params.put("password", password);
        Context context = RuntimeEnvironment.getApplication();
        HttpPost.getPost(context, HttpUrl.HTTP_SERVER + HttpUrl.Login, params, new HttpPost.HttpPostData() {
            @Override
            public void sethttpData(String d) {
                data = d;
            }

            @Override
            public void setFailure(String d) {
                failure = d;
            }
        });
        assertTrue(AppDriver.waitFor(() -> data != null || failure != null, 10000));
    }

    @Test
    public void seededUserLogsInWithTheKeysTheAppReads() throws Exception {
        login("13800138000", "123456");
        assertNull(failure);
        JSONObject user = new JSONObject(data);
        for (String key : new String[] {"user_id", "user_name", "work_age_trans", "work_type_trans", "token",
                "upload_token", "portrait", "join_store_status"}) {
            // getString throws JSONException for a missing key, so this loop fails the test if any
            // key the app reads is absent.
            user.getString(key);
        }
        assertEquals("1", user.getString("user_id"));
        String firstToken = user.getString("token");
        login("13800138000", "123456");
        assertNotEquals(firstToken, new JSONObject(data).getString("token"));
    }

    @Test
    public void wrongPasswordAndUnknownAccountReachSetFailureWithTheServersMessage() throws Exception {
        login("13800138000", "wrong");
        assertNull(data);
        assertEquals("密码错误", failure);
        login("13700000000", "123456");
        assertEquals("用户不存在", failure);
    }
}
