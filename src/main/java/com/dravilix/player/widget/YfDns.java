/*
 * Turns an rtmp, http or https stream URL into one whose host part is replaced by a resolved IP,
 * in the form protocol + ip + "/" + host + "/" + app + "/" + path. getYfDnsUrl splits the URL with
 * getParams and analyseUrl, queries an HTTP DNS service on a worker thread through getUrlAsync,
 * and after a delay starts a native DNS lookup if nothing has been delivered yet. Every outcome
 * goes through postEvent to EventHandler, which passes only the first one after each request to
 * the callback. The last protocol, IP list and chosen IP stay in fields that getCacheDnsUrl
 * reuses.
 */
package com.dravilix.player.widget;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.dravilix.player.utils.HttpUtil;

import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Resolves stream URLs to IP-based URLs via HTTP DNS, falling back to native DNS.
 */


public class YfDns {

	private static final String TAG = "Yf_DNS";
	private static final String BASE_URL = "http://httpdns.provider.example/d/10086";
	private static final String BASE_URL_IP = "http://203.0.113.21/d/10086";
	private static final String RTMP = "rtmp://";
	
	private static final String HTTP = "http://";
	private static final String HTTPS = "https://";
	
	private static final String KEY_APP = "app";
	private static final String KEY_HOST = "host";
	private static final String KEY_PATH = "path";
	private static final String KEY_STREAM = "stream";
	
	/**
	 * Codes passed as arg1; INVALID_URL_ERROR is posted as ON_ERROR with no exception object, so
	 * onError then receives null.
	 */
	public static final int PARSER_ERROR = -201;
	public static final int DNS_TIME_OUT = -203;
	public static final int INVALID_URL_ERROR = -202;
	
	/**
	 * Created lazily on the first getInstance call, and each call replaces the callback on the
	 * shared instance.
	 */
	private static YfDns mInstance = null;
	private YfDnsCallback mCallback;
	private EventHandler mEventHandler;
	private final ExecutorService httpDnsExecutor = Executors.newCachedThreadPool();
	private final ExecutorService nativeDnsExecutor = Executors.newCachedThreadPool();
	/**
	 * Written by analyseUrl as a side effect of the most recently parsed URL and read by
	 * getFinalUrl and getCacheDnsUrl.
	 */
	private String PROTOCOL_HEAD = RTMP;
	private String host;
	/**
	 * Both come from the last HTTP DNS response; finalIp is the first entry of the ips array.
	 */
	private JSONArray ipsArray;
	private String finalIp;
	private String finalUrl;
	/**
	 * Bound to the looper of the thread that builds the object, so the delayed native-DNS step
	 * runs there.
	 */
	private Handler httpDnsTimerHandler = new Handler();
	private Handler nativeDnsTimerHandler;
	
	private static final int ON_SUCCESS = 0;
	private static final int ON_FAILED = 1;
	private static final int ON_ERROR = 2;
	
	/**
	 * Reset to true per request and cleared by EventHandler on the first delivered event, so later
	 * events for that request are dropped.
	 */
	private boolean handleResponse = true;
	/**
	 * Incremented per request so a native-DNS timeout from an older request does not report.
	 */
	private volatile int mRequestId = 0;
	/*
	 * When disabled, only native DNS is used.
	 */
	private boolean enableHttpDns = true;
	/**
	 * Milliseconds; set to 2000 when HTTP DNS is disabled, and it keeps that value for later
	 * requests.
	 */
	private int NATIVE_DNS_TIME_OUT = 1000;

	private Runnable mTimeOutCounter = new Runnable() {

		@Override
		public void run() {
			postEvent(ON_FAILED, DNS_TIME_OUT, 0, null);
		}
	};
	
	public static YfDns getInstance(YfDnsCallback mCallback) {
		if (mInstance == null) {
			mInstance = new YfDns();
		}
		mInstance.setCallback(mCallback);
		return mInstance;
	}
	
	public void setCallback(YfDnsCallback mCallback) {
		this.mCallback = mCallback;
	}
	
	private YfDns() {
		mEventHandler = new EventHandler();
	}
	
	public YfDns(YfDnsCallback mCallback) {
		this.mCallback = mCallback;
		mEventHandler = new EventHandler();
	}
	
	/**
	 * Uses a 2000 ms wait before native DNS is tried.
	 */
	public void getYfDnsUrl(final String rawUrl) {
		getYfDnsUrl(rawUrl, 2000);
	}
	
	public void enableHttpDns(boolean enable) {
		enableHttpDns = enable;
	}
	
	/**
	 * Example: with HTTP DNS enabled and timeout 2000, the HTTP query starts at once; at 2000 ms,
	 * if no event has been delivered, a native lookup starts with a 1000 ms timeout. With HTTP DNS
	 * disabled, the native lookup starts after 10 ms with a 2000 ms timeout.
	 */
	public void getYfDnsUrl(final String rawUrl, final int timeout) {
		// Reset before any event is posted so that even the invalid-URL error reaches the
		// callback.
		handleResponse = true;
		final int requestId = ++mRequestId;
		final HashMap<String, String> params = getParams(rawUrl);
		if (params == null) {
			postEvent(ON_ERROR, INVALID_URL_ERROR, 0, null);
			return;
		}
		int httpDnstimeout = timeout;
		if (enableHttpDns) {
			httpDnsExecutor.execute(new Runnable() {
				@Override
				public void run() {
					getUrlAsync(params, null, false, BASE_URL);
				}
			});
		} else {
			httpDnstimeout = 10;
			NATIVE_DNS_TIME_OUT = 2000;
		}
		httpDnsTimerHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (handleResponse) {
					nativeDnsExecutor.execute(new Runnable() {
						@Override
						public void run() {
							// A separate thread with its own Looper runs the timeout timer while
							// this executor thread blocks in the lookup; the timer quits that
							// looper once it fires.
							new Thread(new Runnable() {
								@Override
								public void run() {
									Looper.prepare();
									nativeDnsTimerHandler = new Handler(Looper.myLooper());
									nativeDnsTimerHandler.postDelayed(new Runnable() {
										@Override
										public void run() {
											// Reports only if no newer request has started; the
											// EventHandler gate still drops it if a result was
											// already delivered.
											if (requestId == mRequestId) {
												postEvent(ON_FAILED, DNS_TIME_OUT, 0, null);
											}
											Looper.myLooper().quit();
										}
									}, NATIVE_DNS_TIME_OUT);
									Looper.loop();
								}
							}).start();
							final String nativeIp = HttpUtil.getNativeDNSIpAddress(params.get(KEY_HOST));
							if (nativeIp != null) {
								finalUrl = getFinalUrl(nativeIp, params);
								postEvent(ON_SUCCESS, 0, 0, finalUrl);
							} else {
								postEvent(ON_FAILED, DNS_TIME_OUT, 0, null);
							}
						}
					});
				}
			}
		}, httpDnstimeout);
	}
	
	public String getCacheDnsUrl(String rawUrl) {
		String finalCacheUrl;
		if (ipsArray != null && finalIp != null) {
			HashMap<String, String> params = getParams(rawUrl);
			finalCacheUrl = PROTOCOL_HEAD + finalIp + "/" + params.get(KEY_HOST) + "/" + params.get(KEY_APP) + "/" + params.get(KEY_PATH);
			Log.d(TAG, "final cache dns url:" + finalCacheUrl);
		} else {
			finalCacheUrl = rawUrl;
		}
		return finalCacheUrl;
	}
	
	/**
	 * Example: host h.example, app live, path room?k=v give PROTOCOL_HEAD + ip +
	 * "/h.example/live/room?k=v".
	 */
	private String getFinalUrl(String ip, HashMap<String, String> params) {
		String url;
		url = PROTOCOL_HEAD + ip + "/" + params.get(KEY_HOST) + "/" + params.get(KEY_APP) + "/" + params.get(KEY_PATH);
		Log.d(TAG, "finalUrl:" + url);
		return url;
	}

	/**
	 * With isRetry false the query goes to baseUrl with the params as query string; a failure or
	 * error then falls back to a native lookup inside the callback. With isRetry true, any failure
	 * reruns the query once with isRetry false.
	 */
	private void getUrlAsync(final HashMap<String, String> params, String urlStr, final boolean isRetry, final String baseUrl) {
		
		if (!isRetry) {
			urlStr = baseUrl;
		}
		urlStr = appendUrl(urlStr, params);
		HttpUtil.HttpUrlGet(urlStr, new HttpUtil.HttpCallback() {
			
			@Override
			public void onSuccess(String response) {
				Log.d(TAG, "http get success:" + response);
				JSONObject jobj;
				// Cleared first so a malformed response cannot leave the previous IP in use.
				finalIp = null;
				try {
					jobj = new JSONObject(response);
					host = jobj.getString(KEY_HOST);
					ipsArray = jobj.getJSONArray("ips");
					if (ipsArray != null && ipsArray.length() > 0) {
						finalIp = ipsArray.getString(0);
					}
				} catch (JSONException e) {
					// A parse failure leaves finalIp null, which leads to PARSER_ERROR below.
					e.printStackTrace();
				}
				if (finalIp != null) {
					finalUrl = getFinalUrl(finalIp, params);
					postEvent(ON_SUCCESS, 0, 0, finalUrl);
					
				} else {//no usable ip
					if (isRetry) {//retry Dns
						getUrlAsync(params, null, false, baseUrl);
					} else {
						postEvent(ON_FAILED, PARSER_ERROR, 0, null);
					}
				}
			}
			
			@Override
			public void onFailed(int responseCode) {
				Log.d(TAG, "http get failed:" + responseCode);
				if (!isRetry) {
					final String nativeIp = HttpUtil.getNativeDNSIpAddress(params.get(KEY_HOST));
					if (nativeIp != null) {
						finalUrl = getFinalUrl(nativeIp, params);
						postEvent(ON_SUCCESS, 0, 0, finalUrl);
					} else {
						postEvent(ON_FAILED, responseCode, 0, null);
					}
				} else {
					getUrlAsync(params, null, false, baseUrl);
				}
			}
			
			@Override
			public void onError(Exception e) {
				Log.d(TAG, "http get error:" + e);
				if (!isRetry) {
					final String nativeIp = HttpUtil.getNativeDNSIpAddress(params.get(KEY_HOST));
					if (nativeIp != null) {
						finalUrl = getFinalUrl(nativeIp, params);
						postEvent(ON_SUCCESS, 0, 0, finalUrl);
					} else {
						postEvent(ON_ERROR, 0, 0, e);
					}
				} else {
					getUrlAsync(params, null, false, baseUrl);
				}
			}
		});
	}
	
	/**
	 * Events are dropped once release has cleared the handler.
	 */
	private void postEvent(int msgWhat, int arg1, int arg2, Object obj) {
		if (mEventHandler != null) {
			Message msg = mEventHandler.obtainMessage(msgWhat, arg1, arg2, obj);
			mEventHandler.sendMessage(msg);
		}
	}
	
	public void release() {
		mEventHandler = null;
	}
	
	public HashMap<String, String> getParams(String rawUrl) {
		HashMap<String, String> params = null;
		final String[] paramsArray = analyseUrl(rawUrl);
		if (paramsArray != null) {
			params = new HashMap<String, String>();
			
			for (int i=0; i<paramsArray.length; i++) {
				Log.d(TAG, "Params:" + i + "," + paramsArray[i]);
				if (i == 0) {// host
					params.put(KEY_HOST, paramsArray[0]);
				}
				
				if (i == 1) {//app
					params.put(KEY_APP, paramsArray[1]);
					
				} else if (i == 2) {//path
					final StringBuilder sb = new StringBuilder();
					sb.append(paramsArray[2]);
					for (int j=3; j<paramsArray.length; j++) {
						sb.append("/").append(paramsArray[j]);
					}
					String pathString = sb.toString();
					params.put(KEY_PATH, pathString);
					if (pathString.contains("?")) {//stream is the part before the query
						final String stream = pathString.split("\\?")[0];
						params.put(KEY_STREAM, stream);
					} else {
						params.put(KEY_STREAM, pathString);
					}
					break;
				}
			}
		}
		return params;
	}
	
	/**
	 * Every key except path becomes a name=value pair joined by & after ?, in HashMap iteration
	 * order and without encoding; with no pairs urlStr is returned as is.
	 */
	private String appendUrl(String urlStr, HashMap<String, String> params) {
		final StringBuilder urlBuilder = new StringBuilder();
		StringBuffer strBuf = null;
		if (params != null) {
			Set<String> keys = params.keySet();
			for (String key : keys) {
				if (KEY_PATH.equals(key)) {
					continue;
				}
				String value = params.get(key);
				if (strBuf == null) {
					strBuf = new StringBuffer();
					strBuf.append("?");
				} else {
					strBuf.append("&");
				}
				strBuf.append(key).append("=").append(value);
			}
		}
		
		if (strBuf != null) {
			urlBuilder.append(urlStr).append(strBuf.toString());
		} else {
			urlBuilder.append(urlStr);
		}
		return urlBuilder.toString();
	}
	
	private String[] analyseUrl(String rawUrl) {
		String bodyUrl;
		String[] paramsArray = null;
		String[] bodyArray = rawUrl.split(RTMP);
		if (bodyArray.length > 1 && bodyArray[1] != null) {
			bodyUrl = bodyArray[1];
			Log.d(TAG, "body ur:" + bodyUrl);
			PROTOCOL_HEAD = RTMP;
			paramsArray = bodyUrl.split("/");
		} else {
			bodyArray = rawUrl.split(HTTP);
			if (bodyArray.length > 1 && bodyArray[1] != null) {
				bodyUrl = bodyArray[1];
				Log.d(TAG, "body ur:" + bodyUrl);
				PROTOCOL_HEAD = HTTP;
				paramsArray = bodyUrl.split("/");
			} else {
				bodyArray = rawUrl.split(HTTPS);
				if (bodyArray.length > 1 && bodyArray[1] != null) {
					bodyUrl = bodyArray[1];
					Log.d(TAG, "body ur:" + bodyUrl);
					PROTOCOL_HEAD = HTTPS;
					paramsArray = bodyUrl.split("/");
				}
			}
		}
		return paramsArray;
	}
	
	/**
	 * Runs on the looper of the thread that created the YfDns instance.
	 */
	class EventHandler extends Handler {
		
		private EventHandler() {
			
		}
		
		@Override
		public void handleMessage(Message msg) {
			if (!handleResponse || mCallback == null) {
				return;
			}
			handleResponse = false;
			switch (msg.what) {
			case ON_SUCCESS:
				if (mCallback != null) {
					mCallback.onSuccess((String)msg.obj);
				}
				break;
				
			case ON_FAILED:
				if (mCallback != null) {
					mCallback.onFailed(msg.arg1);
				}
				break;
				
			case ON_ERROR:
				if (mCallback != null) {
					mCallback.onError((Exception)msg.obj);
				}
				break;

			default:
				break;
			}
		}
	}
	
	public interface YfDnsCallback {
		void onSuccess(String finalUrl);
		void onFailed(int rspCode);
		void onError(Exception e);
	}

}
