/*
 * Answers authorization checks from one cached AuthResultPackage: is the app's package name, a
 * URL's host or IP, or a numbered config bit allowed. The package's force-pass flag short-circuits
 * every check. A successful app ID match is remembered, and every later URL check then passes.
 * Results follow whatever package saveReceiveResult stored last.
 */
package com.dravilix.auth.internal;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.dravilix.auth.interfaces.IYfSDKAuth;
import com.dravilix.auth.utils.Util;

import java.util.Locale;

public class YfSDKAuthInternal implements IYfSDKAuth{
	static private final String TAG = "Yf_sdkAuth";
	private boolean appIDAuthSuccess;
	/**
	 * Created lazily by getInstance, though the public constructor still allows separate
	 * instances.
	 */
	protected static YfSDKAuthInternal sdkAuth;
	private AuthResultPackage mResult;

	public static YfSDKAuthInternal getInstance(){
		if( sdkAuth == null){
			sdkAuth = new YfSDKAuthInternal();
		}
		return sdkAuth;
	}

	public YfSDKAuthInternal() {
		mResult = new AuthResultPackage();
	}

	@Override
	public boolean  appIDAuthSuccess(Context context) {
		if( mResult.isForcePassingAuth() ) return  true;
		String appID = context.getPackageName();
		for(String list : mResult.getAppIds()) {
			Log.d(TAG, "list：" + list);
			if("*".equals(list)||(appID!=null&&appID.equals(list))) {
				appIDAuthSuccess = true;
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean urlAuthSuccess(String url) {
		if( mResult.isForcePassingAuth() || appIDAuthSuccess ) return true;
		Log.d(TAG, "auth path：" + url);
		String host = Uri.parse(url).getHost();
		for(String list : mResult.getHosts()) {
			Log.d(TAG, "list：" + list);
			if(host != null && list != null && hostMatches(host, list)) return true;
			if("*".equals(list)) return true;
		}
		String targetIp = host != null ? Util.getIps(host) : null;
		Log.d(TAG, "target IP:" + targetIp);
		if(targetIp!=null && targetIp.equals(host)) {
			long targeIpLong = Util.ipToLong(targetIp);
			Log.d(TAG, "target IP long:" + targeIpLong);
			// Begin and end lists are paired by index, and each range is inclusive at both ends.
			for(int i=0; i<mResult.getBeginIpArea().size(); i++) {
				Log.d(TAG, "Area:" + mResult.getBeginIpArea().get(i)+","+mResult.getEndIpArea().get(i));
				if(targeIpLong>= mResult.getBeginIpArea().get(i) && targeIpLong<= mResult.getEndIpArea().get(i))
					return true;
			}
		}
		return false;
	}
	
	@Override
	public boolean configAuthSuccess(int rest) {
		if( mResult.isForcePassingAuth() ) return true;
		// Bits are numbered from 1 within 32-bit words: rest 37 gives word 1, which is shifted
		// right by 4 to test its fifth bit.
		int tmp = rest / 32;
		rest = rest % 32;
		if( tmp >= mResult.getConfig().size() ) {
			Log.d(TAG, "tmp is bigger than config size");
			return false;
		}
		Log.d(TAG, "auth rest:"+rest+",result:"+ (mResult.getConfig().get(tmp)>>(rest-1) & 1)  );
		return ( (mResult.getConfig().get(tmp) >> (rest-1)) & 1 ) == 1;
	}

	private static boolean hostMatches(String host, String allowed) {
		String h = host.toLowerCase(Locale.US);
		String a = allowed.toLowerCase(Locale.US);
		// The match ignores case and is either exact or a subdomain: cdn.example.com matches
		// example.com, but badexample.com does not.
		return h.equals(a) || h.endsWith("." + a);
	}

	protected void saveReceiveResult(AuthResultPackage result) {
		if( result != null  ) {
			mResult = result.clone();
		}
	}
}
