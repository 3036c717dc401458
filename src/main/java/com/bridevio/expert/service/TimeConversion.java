/*
 * Converts Unix timestamps in seconds, given as strings, to dates and times in the default time
 * zone and locale. Each converter multiplies by 1000 for java.util.Date. The reverse path,
 * CurrentTime and getTime, formats the current moment and reads seconds back.
 */
package com.bridevio.expert.service;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeConversion {

	/**
	 * Here type true gives date and time, and false gives the date only. Any parse or format
	 * failure returns an empty string. For example, "86400" with false gives 1970-01-02 in UTC.
	 */
	public static String getStrTime(String time, boolean type) {
		String re_StrTime = "";
		try {
			long timeData = Long.parseLong(time);
			if (!(timeData +"").equals("")) {
				SimpleDateFormat sdf;
				if(type){
					sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				}else{
					sdf = new SimpleDateFormat("yyyy-MM-dd");
				}
				
				long loc_time = Long.valueOf(time);
				re_StrTime = sdf.format(new Date(loc_time * 1000L));
				System.out.println("-------戳出来的时间------" + re_StrTime);
			}else{
				return "";	
			}
		} catch (Exception ex) {
			return "";
		}
		return re_StrTime;
	}
	/**
	 * Uses dot-separated dates, such as 2020.01.31. Non-numeric input returns an empty string.
	 */
	public static String getStrTime(String time) {
		
		String re_StrTime = "";
		try {
			long timeData = Long.parseLong(time);
			if (!(timeData +"").equals("")) {
				SimpleDateFormat sdf;
			sdf = new SimpleDateFormat("yyyy.MM.dd");
				
				long loc_time = Long.valueOf(time);
				re_StrTime = sdf.format(new Date(loc_time * 1000L));
				System.out.println("-------戳出来的时间------" + re_StrTime);
			}else{
				return "";	
			}
		} catch (Exception ex) {
			return "";
		}
		return re_StrTime;
	}
	
	
	/**
	 * Returns only the clock part. Unlike the getStrTime overloads with a boolean or no flag, this
	 * does not catch errors, so non-numeric input throws NumberFormatException to the caller.
	 */
	public static String getStrWhen(String time,  boolean type) {
		String re_StrTime = "";
		long timeData = Long.parseLong(time);
		if (!(timeData +"").equals("")) {
			SimpleDateFormat sdf;
			if(type){
				sdf = new SimpleDateFormat("HH:mm:ss");
			}else{
				sdf = new SimpleDateFormat("HH:mm");
			}
			
			long loc_time = Long.valueOf(time);
			re_StrTime = sdf.format(new Date(loc_time * 1000L));
			System.out.println("-------戳出来的时间------" + re_StrTime);
		}else{
			return "";	
		}
		
		return re_StrTime;
	}

	/**
	 * The flag is an int here: 1 selects the full pattern, and any other value drops the year and
	 * seconds. Like getStrWhen, non-numeric input throws.
	 */
	public static String getStrTime(String cc_time, int type) {
		String re_StrTime = "";
		long timeData = Long.parseLong(cc_time);
		if (!(timeData +"").equals("")) {
			SimpleDateFormat sdf;
			if(type==1){// yyyy-MM-dd HH:mm:ss
				sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			}else{ //MM-dd HH:mm;
				sdf = new SimpleDateFormat("MM-dd HH:mm");
			}
			long loc_time = Long.valueOf(timeData + "");
			re_StrTime = sdf.format(new Date(loc_time * 1000L));
			System.out.println("-------戳出来的时间------" + re_StrTime);
		} else {
			return "";	
		}

		return re_StrTime;
	}

	/**
	 * "E" yields the short weekday name in the default locale. The replace changes the prefix only
	 * when that name contains 周, which depends on the locale.
	 */
	public static String getWeekday(String date) {// 必须yyyy-MM-dd
		SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdw = new SimpleDateFormat("E");
		Date d = null;
		try {
			d = sd.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return sdw.format(d).replace("周", "星期");
	}
	/**
	 * The format-then-parse round trip drops milliseconds, so the result is the current whole
	 * second.
	 */
	public static String CurrentTime() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd- HH:mm:ss ");      
		Date  curDate =  new Date(System.currentTimeMillis());//获取当前时间       
		String  str = formatter.format(curDate);    
		
		System.out.println("----str-----"+str);
		return getTime(str);
	}

	/**
	 * The pattern must match CurrentTime's, including the trailing dash and space. The first ten
	 * digits of a 13-digit millisecond value are the seconds, so 1234567890000 gives "1234567890".
	 * On a parse failure the method returns null.
	 */
	public static String getTime(String user_time) {
		String re_time = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd- HH:mm:ss ");
		Date d;
		try {
			d = sdf.parse(user_time);
			long l = d.getTime();
			re_time = String.valueOf(l).substring(0, 10);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		System.out.println("----str2-----"+re_time);
		return re_time;
	}

}
