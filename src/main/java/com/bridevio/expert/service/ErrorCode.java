/*
 * Maps a server status code, passed as a string, to a user-facing Chinese message. The codes form
 * groups: 0, 1 and 99 are general outcomes; 101–123 cover account, phone, verification and
 * password checks; 202 covers phone verification; 3001–3006 cover hiring and application
 * conflicts.
 */
package com.bridevio.expert.service;

public class ErrorCode {
	/**
	 * The codes are matched as exact strings, so "0" matches but " 0" or "00" falls through to the
	 * default. Any unknown id, such as "42", returns the default request-failure message. A null
	 * errorId throws NullPointerException at the first equals call.
	 */
	public static String getErrorCode(String errorId) {
		String erroCode = "请求失败";
		if (errorId.equals("0")) {
			erroCode = "操作成功";
		} else if (errorId.equals("1")) {
			erroCode = "参数不对";
		} else if (errorId.equals("99")) {
			erroCode = "操作失败";
		} else if (errorId.equals("101")) {
			erroCode = "用户名错误";
		} else if (errorId.equals("102")) {
			erroCode = "密码错误";
		} else if (errorId.equals("103")) {
			erroCode = "用户不存在";
		} else if (errorId.equals("104")) {
			erroCode = "用户已存在";
		} else if (errorId.equals("105")) {
			erroCode = "用户已登录";
		} else if (errorId.equals("106")) {
			erroCode = "用户未登录";
		} else if (errorId.equals("107")) {
			erroCode = "没有令牌";
		} else if (errorId.equals("108")) {
			erroCode = "没有手机号码";
		} else if (errorId.equals("109")) {
			erroCode = "没有验证码";
		} else if (errorId.equals("110")) {
			erroCode = "发送短信失败";
		} else if (errorId.equals("111")) {
			erroCode = "检查验证码失败";
		} else if (errorId.equals("112")) {
			erroCode = "手机号长度错误";
		} else if (errorId.equals("113")) {
			erroCode = "用户名长度错误";
		} else if (errorId.equals("114")) {
			erroCode = "密码长度错误";
		} else if (errorId.equals("115")) {
			erroCode = "手机号错误";
		} else if (errorId.equals("116")) {
			erroCode = "上传失败";
		} else if (errorId.equals("117")) {
			erroCode = "用户名或密码错误";
		} else if (errorId.equals("118")) {
			erroCode = "用户名不能是数字";
		} else if (errorId.equals("119")) {
			erroCode = "提现密码错误";
		} else if (errorId.equals("120")) {
			erroCode = "没有设置提现密码";
		} else if (errorId.equals("121")) {
			erroCode = "手机号已存在";
		} else if (errorId.equals("122")) {
			erroCode = "填写手机号码与登录手机号码不一致";
		} else if (errorId.equals("123")) {
			erroCode = "此手机号码已在枫车平台，请直接登录";
		} else if (errorId.equals("202")) {
			erroCode = "抱歉您的手机号码未进行验证";
		} else if (errorId.equals("3001")) {
			erroCode = "该师傅已经被别家聘请中！";
		} else if (errorId.equals("3002")) {
			erroCode = "该师傅正在申请别的商家！";
		} else if (errorId.equals("3003")) {
			erroCode = "该师傅已经提交过申请了！";
		} else if (errorId.equals("3004")) {
			erroCode = "该师傅已经被别家聘请中,不能取消！";
		} else if (errorId.equals("3005")) {
			erroCode = "该师傅正在申请别的商家！,不能取消！";
		} else if (errorId.equals("3006")) {
			erroCode = "该师傅并没有申请任何商家！,无法取消！";
		}
		return erroCode;
	}

}
