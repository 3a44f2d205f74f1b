/*
 * Counts decoded frames and encoder reads between interval points. At each setInterruptPoint it
 * stores the per-interval frame count and average speed in small arrays and gets their mean and
 * variance from Util.ComputeVariance. The stable checks compare those variances with fixed
 * thresholds and require the newest slot to be positive. reset clears counters and arrays for a
 * new session.
 */
package com.dravilix.player.utils;

import android.os.SystemClock;

public class FrameCounter {
	
    private static final String TAG = "Yf_FrameCounter";
    
    private int frameCounter; //从HW编码器中取一个数据，计数+1
    private int lastFrameCounter;
    private int frameAvailableCounter; //只要执行了SurfaceTexture的onFrameAvailable()，该计数就+1，无论解码是否失败
    private int lastFrameAvailableCounter;
    
    /**平均解码速度计数*/
    private int avgSpeedPerSec;
    /**平均解码速度*/
    private double avgSpeed;
	
    private int MAX_CACHE_FPS_TIMES=5;
    private int MAX_CACHE_SPEED_TIMES=10;

    /**
     * Ring of the last five per-interval frame counts, indexed by cacheTimes modulo 5.
     */
    private int[] cacheAvgCounter=new int[MAX_CACHE_FPS_TIMES];

    private int cacheTimes;

    private double speedVariance=0;
    
    /**每一秒的方差*/
    private double fpsVariance;

    private boolean stable;
        
    /**
     * Last ten per-interval average speeds. Once the array is full, the oldest entry shifts out at
     * index 0 and the newest goes in at index 9.
     */
    private int[] cacheAvgSpeed=new int[MAX_CACHE_SPEED_TIMES];
    
    private static FrameCounter mInstance;
    
    public void onFrameAvailable(int speedPerSec) {
        /**只要执行了SurfaceTexture的onFrameAvailable()，该计数就+1*/
        frameAvailableCounter++;
        // Summed here, then divided by the frame count at the next interval point to give the
        // average.
        avgSpeedPerSec+=speedPerSec;
    }

    public void onFrameSentToEncoder() {
        /**从HW编码器中取一个数据，计数+1*/
        frameCounter++;
    }
    
    public void setInterruptPoint(){
    	cacheAvgCounter[cacheTimes%MAX_CACHE_FPS_TIMES]=frameCounter-lastFrameCounter;
    	if(cacheTimes>=MAX_CACHE_SPEED_TIMES){
    		for(int i=0;i<cacheAvgSpeed.length-1;i++){
    			cacheAvgSpeed[i]=cacheAvgSpeed[i+1];
    		}
    		// Average speed over the interval, by integer division. Speeds summing to 300 over 3
    		// frames give 100, and an interval with no frames stores 0 instead of dividing by
    		// zero.
    		cacheAvgSpeed[MAX_CACHE_SPEED_TIMES-1]=frameAvailableCounter==lastFrameAvailableCounter?0:avgSpeedPerSec/(frameAvailableCounter-lastFrameAvailableCounter);
    	}else{
    		cacheAvgSpeed[cacheTimes]=frameAvailableCounter==lastFrameAvailableCounter?0:avgSpeedPerSec/(frameAvailableCounter-lastFrameAvailableCounter);
    	}
    	
    	// Variances cover the whole arrays, so until they fill, the zero slots pull the mean down
    	// and raise the variance.
    	double[] variance1=Util.ComputeVariance(cacheAvgCounter);
	    fpsVariance=variance1[1];
	    SystemClock.elapsedRealtime();
	    double[] variance2=Util.ComputeVariance(cacheAvgSpeed);
	    avgSpeed=variance2[0];
	    speedVariance=variance2[1];
	    cacheTimes++;
    	
    	// Moving the markers up starts the next interval; the per-interval getters read
    	// differences from these.
    	lastFrameAvailableCounter=frameAvailableCounter;
        this.lastFrameCounter=this.frameCounter;
        avgSpeedPerSec=0;
    }
    
    /**
     * 获取当前统计时间内，累计解码的总帧数
     * */
    public int getFrameAvailable() {
        return frameAvailableCounter - lastFrameAvailableCounter;
    }

    /**
     * 获取当前统计时间内，从HW编码器中取数据的次数
     * */
    public int getFrameSentToEncoder() {
        return frameCounter - lastFrameCounter;
    }
    
    /**
     * 获取当前统计时间内，的平均解码速度
     * */
    public float getAvgSpeedPerSec() {
    	return frameAvailableCounter - lastFrameAvailableCounter==0?0:avgSpeedPerSec/(frameAvailableCounter - lastFrameAvailableCounter);
    }
	
    public void reset() {
    	avgSpeedPerSec=0;
        this.frameCounter = 0;
        this.lastFrameCounter = 0;
        this.frameAvailableCounter = 0;
        this.lastFrameAvailableCounter = 0;
        this.cacheTimes=0;
        this.avgSpeed=0;
        this.cacheAvgCounter= new int[MAX_CACHE_FPS_TIMES];
        this.cacheAvgSpeed=new int[MAX_CACHE_SPEED_TIMES];
    }
    
    public boolean isFpsStable(){
    	// Slot 4 first becomes positive at the fifth interval point, so this is false before then.
    	return fpsVariance<0.2&&cacheAvgCounter[MAX_CACHE_FPS_TIMES-1]>0;
    }
    public int getStableFPS(){
    	// Returns the middle slot, index 2, when stable, otherwise -1.
    	return isFpsStable()?cacheAvgCounter[MAX_CACHE_FPS_TIMES/2]:-1;
    }
    public boolean isSpeedStable(){
    	// Variance below 2500 counts as stable and above 10000 as unstable; values in between are
    	// neither.
    	return speedVariance<2500&&cacheAvgSpeed[MAX_CACHE_SPEED_TIMES-1]>0;
    }
    public boolean isSpeedUnstable(){
    	return speedVariance>10000&&cacheAvgSpeed[MAX_CACHE_SPEED_TIMES-1]>0;
    }
    public int getStableSpeed(){
    	return isSpeedStable()?cacheAvgSpeed[MAX_CACHE_SPEED_TIMES/2]:-1;
    }
    public double getSpeedVariance(){
    	return speedVariance;
    }
    public double getAvgSpeed(){
    	return avgSpeed;
    }
}
