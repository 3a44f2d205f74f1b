/*
 * Builds play-event statistics records and posts them to a fixed stats endpoint on one background
 * thread. When UPLOAD_DATA is true, each public upload method hands its fields to postToServer.
 * postToServer joins them with '|' in getAppendedData, wraps the line in a JSON object in
 * createFinalEntity and sends it through HttpUtil.sendPostRequest. initParams fills the static UID
 * from the Wi-Fi MAC address; until then, records carry null for it.
 */
package com.dravilix.player.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataUploader {

    private static final String UPLOAD_URL = "http://stats.example/s.gif";
    private static final String TAG = "YfDataUploader";

    /**
     * There is one worker thread, so queued uploads are sent one at a time in the order they were
     * posted.
     */
    private static final ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
    /**
     * Every upload method checks this gate. It starts as false, so no record is posted while it
     * stays that way.
     */
    private static boolean UPLOAD_DATA = false;

     private static String UID; //设备的mac表示
     private String VID = "";//用户每次播放的时候 需要动态生成


    /**
     * The joined record becomes the single element of the data array. count is entities.length,
     * which is 1 for arrays from getAppendedData. A JSONException is only printed, and the object
     * built so far is still returned.
     */
    private static String createFinalEntity(String[] entities) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("dm","client.device.example");
            jsonObject.put("act",getAct());
            jsonObject.put("key",getKey());

            jsonObject.put("count",entities.length);
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(0,entities[0]);
            jsonObject.put("data",jsonArray);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG,"最后生成的entity是：" + jsonObject.toString());
        return jsonObject.toString();
    }

    public static void initParams(Context context) {

        // The MAC is read only while UID is null. It is cached after the first success and read
        // again on later calls if it was unavailable.
        if(UID == null){
            WifiManager wifi = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifi.getConnectionInfo();
            //获取mac地址
            String macAddress = wifiInfo.getMacAddress();
            Log.d(TAG,"mac:" + macAddress);
            // Colons are removed, so the UID is the address without separators.
            UID = macAddress != null ? macAddress.replaceAll(":", "") : null;
            Log.d(TAG,"UID是:" + UID);
        }

    }

    // 第一个参数不拼接，以固定的dm开头
    private static String[] getAppendedData(Object... params) {
       // params[0] is skipped and the fixed prefix is used in its place; each later param follows
       // a '|'. For params (prefix, "seek", uid, vid, 1, 500) the line is
       // prefix|seek|uid|vid|1|500.
       StringBuilder builder = new StringBuilder();
        builder.append("client.device.example");

        for (int i = 1; i < params.length; i++) {
            builder.append("|").append(params[i]);
        }
        Log.d(TAG,"生成data:" + builder.toString());
        return new String[]{builder.toString()};
    }

    /**
     * act is used only in the log line; the record carries the event name through params.
     */
    private static void postToServer(final String act, final Object... params) {

        singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {

                try {
                    final boolean result = HttpUtil.sendPostRequest(UPLOAD_URL, createFinalEntity(getAppendedData(params)));
                    Log.d(TAG,"上传类型:" + act + "\n上传结果:" + result);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }


    /**
     * Each upload method passes the prefix and event name first, then the UID and a fresh vid,
     * then its own values. That fixed order defines the record's field layout.
     */
    public static void uploadPlay( String url, int uiChoice) {
        if (UPLOAD_DATA){
            postToServer("play", "client.device.example", "play", getUid(), getVid(url), "null", uiChoice, getKeyHash(url));
        }

    }

    public static void uploadPlayed(String url,  long current, long total, long batteryStatus, String videotimeMS,int uiChoice) {
        if (UPLOAD_DATA){
            postToServer("played", "client.device.example", "played", getUid(), getVid(url), uiChoice, current, total, batteryStatus, Integer.getInteger(videotimeMS), getKeyHash(url));
        }

    }

    public static void uploadSeek(long current, int uiType, String url) {
        if (UPLOAD_DATA){
            postToServer("seek", "client.device.example", "seek", getUid(), getVid(url), uiType, current);
        }
    }

    public static void uploadBufferStart(int uiChoice, long current, long startTime, String lastPlayUrl) {
        if (UPLOAD_DATA)
        postToServer("buffering", "client.device.example", "buffering", getUid(), getVid(lastPlayUrl), uiChoice
                , current, startTime,getIp());
    }

    public static void uploadBufferEnd(int uiChoice, long current, int speed, long endTime, String url) {
            if (UPLOAD_DATA){
                postToServer("playing", "client.device.example", "playing", getUid(), getVid(url), uiChoice, current, speed, endTime);
     }
    }

    public static void uploadPause(long current,String url) {
        if (UPLOAD_DATA){
            postToServer("paused", "client.device.example", "paused", getUid(), getVid(url),current);
        }

    }

    public static void uploadStop(long current, String url) {
        if (UPLOAD_DATA){
            postToServer("stopped", "client.device.example", "stopped", getUid(), getVid(url),current);
        }
    }

    public static void uploadPlayFail(String fromUrl, String playUrl, int errCode, String errMsg, int uiChoice) {
        if (UPLOAD_DATA){
            postToServer("playfail", "client.device.example", "playfail",getUid(),getVid(playUrl),errCode,uiChoice,fromUrl,playUrl,"",errMsg);
        }
    }

    private static String getUid() {
        return UID;
    }

    private static String getAct(){
        return "play";
    }

    private static String getKey(){
        return "";
    }

    /**
     * Returns the first non-loopback IPv4 address in interface enumeration order. It returns the
     * default string when there is none or when enumeration fails.
     */
    private static String getIp() {
        String ipAddress = "0:0:0:0";
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements())
            {
                NetworkInterface intf = en.nextElement();
                Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                while (enumIpAddr.hasMoreElements())
                {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        ipAddress = inetAddress.getHostAddress();
                        Log.d(TAG,"获取到的IP地址是：" + ipAddress);
                        return ipAddress;
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        Log.d(TAG,"无法获取IP地址");

        return ipAddress;
    }

    /**
     * MD5 of UID, current time in milliseconds and the URL hash, so each call gives a new vid even
     * for the same URL.
     */
    private static String getVid(String url) {
        //vid需要动态生成
        String md5Str = MD5Util.getMD5String(getUid() + System.currentTimeMillis() + getKeyHash(url));
        return md5Str;
    }

    /**
     * url must be non-null, since hashCode is called on it directly.
     */
    private static int getKeyHash(String url) {
        return url .hashCode();
    }
}
