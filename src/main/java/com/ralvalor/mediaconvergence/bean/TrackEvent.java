/*
 * Records one user action: when, where and what was done, on which target, with what result and by
 * which user. Gson encodes and decodes it using its keys, and ObjectBox stores it locally through
 * TrackEventCursor and TrackEvent_. toMap flattens it into a key-value map. createEvent builds new
 * events with the local time in seconds. Each instance reads the current user id from UserSession
 * when it is constructed.
 */
package com.ralvalor.mediaconvergence.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ralvalor.mediaconvergence.common.user.UserSession;

import io.objectbox.annotation.Entity;

import java.util.HashMap;
import java.util.Map;

@Entity
public class TrackEvent {

    /**
     * ObjectBox id. It is 0 until the entity is first put; then the cursor writes the assigned id
     * back into this field.
     */
    @Expose(serialize = false, deserialize = false)
    public long storeId;

    //本地时间
    @SerializedName("local_time")
    private long localTime;

    //出现位置
    @SerializedName("op_place")
    private int opPlace;

    //操作类型
    @SerializedName("op_type")
    private int opType;


    //操作对象 id
    @SerializedName("op_target")
    private String opTarget = "";

    @SerializedName("op_target1")
    private String opTargetOther = "";

    //操作结果 id
    @SerializedName("op_result")
    private String opResult = "0";

    @SerializedName("op_duration")
    private int opDuration;

    //视频类型
    @SerializedName("video_type")
    private int type = 0;

    /**
     * Evaluated each time a TrackEvent is constructed, so the event carries whatever user id
     * UserSession holds at that moment.
     */
    @SerializedName("uid")
    private int uid = UserSession.getInstance().userInfo.getUId();

    public TrackEvent() {

    }

    public long getStoreId() {
        return storeId;
    }

    public long getLocalTime() {
        return localTime;
    }

    public int getOpPlace() {
        return opPlace;
    }

    public int getOpType() {
        return opType;
    }

    public String getOpTarget() {
        return opTarget;
    }

    public String getOpTargetOther() {
        return opTargetOther;
    }

    public String getOpResult() {
        return opResult;
    }

    public int getOpDuration() {
        return opDuration;
    }

    public void setLocalTime(long localTime) {
        this.localTime = localTime;
    }

    public void setOpPlace(int opPlace) {
        this.opPlace = opPlace;
    }

    public void setOpType(int opType) {
        this.opType = opType;
    }

    /**
     * A target of "-1" is stored as an empty string; null and every other value are stored as
     * given.
     */
    public void setOpTarget(String opTarget) {
        if ("-1".equals(opTarget)) {
            this.opTarget = "";
        } else {
            this.opTarget = opTarget;
        }
    }

    public void setOpTargetOther(String opTargetOther) {
        if ("-1".equals(this.opTarget)) {
            this.opTarget = "";
        }
        this.opTargetOther = opTargetOther;
    }

    public void setOpResult(String opResult) {
        this.opResult = opResult;
    }

    public void setOpDuration(int opDuration) {
        this.opDuration = opDuration;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("local_time", this.localTime);
        map.put("op_place", this.opPlace);
        map.put("op_type", this.opType);
        map.put("op_target", this.opTarget);
        map.put("op_target1", this.opTargetOther);
        map.put("op_result", this.opResult);
        map.put("video_type", this.type);
        map.put("uid", this.uid);
        return map;
    }

    public TrackEvent createOpenAppEvent() {
        return createEvent(800, 10001);
    }


    /**
     * Local time is in whole seconds: integer division drops the milliseconds, so 5,999 ms becomes
     * 5. The returned event is a new object, separate from this instance.
     */
    public TrackEvent createEvent(int opPlace, int opType) {
        TrackEvent event = new TrackEvent();
        event.setLocalTime(System.currentTimeMillis() / 1000);
        event.setOpPlace(opPlace);
        event.setOpType(opType);
        return event;
    }
}
