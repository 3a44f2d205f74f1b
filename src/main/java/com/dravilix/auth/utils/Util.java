/*
 * Static helpers for the auth code: pull a dotted-quad IP out of a string, pack it into one number
 * for range tests, and read a BuildConfig field by reflection.
 */
package com.dravilix.auth.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Util {

	public static String getIps(String urls) {
		String i = null;
		if(!TextUtils.isEmpty(urls)) {
			// first dotted-quad found anywhere in the string
			i = "((\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3}))";  
		    Pattern p = Pattern.compile(i);  
		    Matcher m = p.matcher(urls);  
	        if (m.find()) {  
	            Log.e("This", "ip:" + m.group(1));
	            return  m.group(1);
	        }
		}
		return null;  
	}
	
	public static long ipToLong(String ip) {
		  long[] ip_long = new long[4];
		  int position = ip.indexOf(".");
		  int position1 = ip.indexOf(".", position + 1);
		  int position2 = ip.indexOf(".", position1 + 1);
		  ip_long[0] = Long.parseLong(ip.substring(0, position));
		  ip_long[1] = Long.parseLong(ip.substring(position + 1, position1));
		  ip_long[2] = Long.parseLong(ip.substring(position1+1, position2));
		  ip_long[3] = Long.parseLong(ip.substring(position2+1));
		  
		  return (ip_long[0] << 24) + (ip_long[1] << 16) + (ip_long[2] << 8)+
		      ip_long[3];
		}
	
	 public static Object getBuildConfigValue(Context context,
			String fieldName) {
		try {
			// Reads a public static field on the BuildConfig class of the app's package. A missing
			// class or field, or denied access, prints the stack trace and yields null.
			Class<?> clazz = Class.forName(context.getPackageName() + ".BuildConfig");
			Field field = clazz.getField(fieldName);
			return field.get(null);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return null;
	}
}
