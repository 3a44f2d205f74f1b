/*
 * Holds a topic's id, title, cover image URL and description as decoded from JSON. It passes
 * between Android components as a Parcelable whose four fields are written and read in the same
 * order.
 */
package com.ralvalor.mediaconvergence.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TopicItemBean implements Parcelable {

    @SerializedName("id")
    private int id;

    @SerializedName("title")
    private String title;

    /**
     * The JSON key cover_image_url is stored as topicAvatar, and description is stored as
     * introduction; the getters use these field names.
     */
    @SerializedName("cover_image_url")
    private String topicAvatar;

    @SerializedName("description")
    private String introduction;

    public TopicItemBean() {

    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getTopicAvatar() {
        return topicAvatar;
    }

    public String getIntroduction() {
        return introduction;
    }

    /**
     * Must read id, title, topicAvatar and introduction in exactly the order writeToParcel writes
     * them.
     */
    protected TopicItemBean(Parcel in) {
        id = in.readInt();
        title = in.readString();
        topicAvatar = in.readString();
        introduction = in.readString();
    }

    public static final Creator<TopicItemBean> CREATOR = new Creator<TopicItemBean>() {
        @Override
        public TopicItemBean createFromParcel(Parcel in) {
            return new TopicItemBean(in);
        }

        @Override
        public TopicItemBean[] newArray(int size) {
            return new TopicItemBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(topicAvatar);
        dest.writeString(introduction);
    }
}
