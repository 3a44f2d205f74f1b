/*
 * Small HTTP helpers built on HttpURLConnection: an encrypted JSON POST that reports success as a
 * 200 status, and a blocking GET that reports through HttpCallback. Both share a stream reader,
 * and there are DNS lookup and Base64 helpers as well. sendPostRequest runs the UTF-8 body through
 * the native FFmpegApi.yf_exEncrypt into a buffer sized by getEncodeLength, then sends those
 * bytes.
 */
package com.dravilix.player.utils;

import android.util.Base64;

import com.dravilix.player.ffmpeg.FFmpegApi;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;

/** 
 * 利用HttpURLConnection对象，处理GET URL方式请求 ，POST URL方式请求
 * */

public class HttpUtil {
	
	private static final String TAG = "Yf_HttpUtil";
	
	public interface HttpCallback{
        public void onSuccess(String result);
        public void onFailed(int code);
        public void onError(Exception exception);
    }
	
	private static byte[] keys={0,0,0,0};   
	
	private static int[] keyss={0,0,0,0};
	
	
	/** 
    * 加密POST发送数据给URL 
    * @param path 请求地址
    * @param data 待加密的数据
    * @return 响应码为200时返回true
    * @throws Exception 
    */  
	public static boolean sendPostRequest(String path, String data) throws Exception { 
		
		byte []plainData = data.getBytes("utf-8");
		byte []encodeData = new byte[getEncodeLength(plainData.length)];
		// FFmpeg exnetwork encrypt
		FFmpegApi.yf_exEncrypt(plainData,plainData.length,encodeData);
		// The encoded bytes become a String only for the log line; the raw buffer is what gets
		// sent.
		final String finalData = new String(encodeData);
		Log.d(TAG, "finalData:" + finalData);
		
			URL url = new URL(path);
			HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();       
	        urlConn.setRequestMethod("POST");     
	        // Five-second connect timeout; no read timeout is set here.
	        urlConn.setConnectTimeout(5 * 1000);     
	        urlConn.setDoOutput(true); // Post 请求必须设置允许输出 默认false      
	        urlConn.setRequestProperty("Content-Type", "application/json");    
	        urlConn.setRequestProperty("Accept", "application/json"); //设置接收数据的格式     
	        // Content-Length is the full encoded buffer size, matching the bytes written below.
	        urlConn.setRequestProperty("Content-Length", String.valueOf(encodeData.length));     
			
	        OutputStream os = urlConn.getOutputStream();   
		    os.write(encodeData);
		    os.flush();
		    os.close();
		    
			// Any status other than 200 returns false, and I/O errors reach the caller as
			// exceptions. The body is read and logged but not returned.
			if(urlConn.getResponseCode() == 200){
				InputStream in = urlConn.getInputStream();
				String str = readStream(in);
				Log.d(TAG, "response:" + str);
				return true;
			}else{
				return false;
			}
	 }
	
	/**
	 * encode length
	 * @param dataLen
	 * @return
	 */
	private static int getEncodeLength(int dataLen){
		// Room for the output is the length plus a third of it, plus one when the length is not a
		// multiple of 3, rounded up to a multiple of 4. For 10 bytes: 10/3 = 3, 3 + 10 + 1 = 14,
		// rounded up to 16.
		int third_mod = (dataLen%3) != 0 ? 1 : 0; 
		int max_out_len = dataLen/3 + dataLen + third_mod;
		
		// 向上补齐到4的倍数
		int enc_len = max_out_len%4;
		if(enc_len == 0){
			enc_len = max_out_len;
		}else{
			enc_len = max_out_len + (4 - enc_len);
		}
		return enc_len;
	}
	
	public static String getBase64(byte[] bytes){
		String base64Str = null;
		// null input gives null. DEFAULT flags break long output into lines.
		if (bytes != null) {  
			base64Str = Base64.encodeToString(bytes, Base64.DEFAULT);  
	    }  
		return base64Str;
	}
	
	/** 
     * get method access url 
     * @param path
     * @param callback
     */  
    public static void HttpUrlGet(final String path, final HttpCallback callback){ 
    	
    	// Blocks the calling thread, with 3-second connect and read timeouts. A 200 status calls
    	// onSuccess with the body and any other status calls onFailed. Any exception, including
    	// one thrown by those callbacks, goes to onError. callback must be non-null.
    	Log.d(TAG, "http path:" + path);
    	
        try {
	            URL url = new URL(path);    
	            HttpURLConnection conn = (HttpURLConnection) url.openConnection();      
	            conn.setRequestMethod("GET");     
	            conn.setConnectTimeout(3000);    
	            conn.setReadTimeout(3000);    
	            int code = conn.getResponseCode() ; 
	            if(code==200){
	                InputStream inputStream = conn.getInputStream();    
	                String resultData = readStream(inputStream);
	                callback.onSuccess(resultData);
	            }else{
	            	callback.onFailed(code);
	            }
        } catch (Exception e) {
        	callback.onError(e);
            e.printStackTrace();
        } 
    }  
    
    /**
	* 通过域名获取ip
	*/
	public static String getNativeDNSIpAddress(String domain){
	    // Returns null when the name cannot be resolved; otherwise the address from
	    // InetAddress.getByName in text form.
	    String result = null;
	    Log.d(TAG,"native dns:" + domain);
	    try {
	        result = InetAddress.getByName(domain).getHostAddress();
	    } catch (UnknownHostException e) {
	        e.printStackTrace();
	    }
	    return result;
	}
    
    /** 
    * read the stream content
    * @param inStream
    * @return 
    */  
    public static String readStream(InputStream inStream){  
    	try {
    		 ByteArrayOutputStream outSteam = new ByteArrayOutputStream();  
	         byte[] buffer = new byte[1024];  
	         int len = -1;  
	         while( (len = inStream.read(buffer)) != -1){  
	             outSteam.write(buffer, 0, len);  
	         }  
	         inStream.close();  
	         // First decoded with the platform charset only to look for a gb2312 declaration. The
	         // bytes are then decoded as gb2312 if it is found, else as UTF-8.
	         String retStr = new String(outSteam.toByteArray()); 
	         if(retStr.contains("charset=gb2312")){
	        	 retStr = new String(outSteam.toByteArray(),"gb2312");
	         }else{
		         retStr = new String(outSteam.toByteArray(),"utf-8");
	         }
	         return retStr;
    	} catch (IOException e) {
    		e.printStackTrace();
    	}
    	// Reached only after an IOException, so callers may get null.
    	return null;
   }  
}
