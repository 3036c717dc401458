/*
 * Forwards each received push broadcast to MessageService, first copying all its extras, then
 * flattening the JSON in the extra field into one string extra per key. JSON keys overwrite
 * same-named original extras. If that field is absent or not valid JSON, the exception is logged
 * and the service still starts.
 */
package com.bridevio.expert.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Iterator;

import org.json.JSONObject;

import cn.jpush.android.api.JPushInterface;

/**
 * 接收极光推送的自定义消息，把消息的附加字段交给 MessageService 发通知
 */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent service = new Intent(context, MessageService.class);
		service.putExtras(intent.getExtras());
		try {
			JSONObject extras = new JSONObject(intent.getStringExtra(JPushInterface.EXTRA_EXTRA));
			for (Iterator<String> keys = extras.keys(); keys.hasNext();) {
				String key = keys.next();
				service.putExtra(key, extras.getString(key));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		context.startService(service);
	}
}
