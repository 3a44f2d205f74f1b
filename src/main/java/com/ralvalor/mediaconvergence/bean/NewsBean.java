/*
 * Holds one content item decoded from JSON through the Gson @SerializedName keys, and carries it
 * between Android components as a Parcelable. Gson fills the fields. The Parcel constructor and
 * writeToParcel copy all 28 fields in one fixed order, so the two must be edited together. Getters
 * expose the data. Only likeCount, isLike, isFollow and videoPlayUrl have setters, so these are
 * the only values callers can change after decoding.
 */
package com.ralvalor.mediaconvergence.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NewsBean implements Parcelable {

    /**
     * Defaults to -1, not 0. An instance built by the no-arg constructor, or decoded from JSON
     * without an "id" key, keeps -1, because Gson leaves fields it finds no key for untouched.
     */
    @SerializedName("id")
    private int id = -1;

    @SerializedName("channel_id")
    private int channelId;

    /**
     * Like imageType and isBigCover, this defaults to 1 rather than 0 when the JSON omits the key.
     */
    @SerializedName("type")
    private int type = 1;

    @SerializedName("title")
    private String title;

    @SerializedName("search_title")
    private String searchTitle;

    @SerializedName("cover_image_url")
    private String coverUrl;

    @SerializedName("video_play_url")
    private String videoPlayUrl;

    @SerializedName("video_duration")
    private int videoDuration;

    @SerializedName("visit_total_count")
    private int visitCount;

    @SerializedName("like_total_count")
    private int likeCount;

    @SerializedName("share_total_count")
    private int shareCount;

    /**
     * Kept as the raw publish_time string; nothing here parses it.
     */
    @SerializedName("publish_time")
    private String createdTime;

    @SerializedName("play_total_count")
    private int playCount;

    @SerializedName("image_type")
    private int imageType = 1;

    /**
     * Null when the JSON has no "images" key; the Parcel round trip keeps a null as null.
     */
    @SerializedName("images")
    private List<String> imageList;

    /**
     * Int flags such as isLike, isBigCover and isFollow hold whatever number the JSON sends;
     * nothing here limits them to 0 or 1.
     */
    @SerializedName("is_liked")
    private int isLike;

    @SerializedName("content_id")
    private int contentId;

    @SerializedName("first_frame_url")
    private String firstFrameUrl;

    @SerializedName("width")
    private int width;

    @SerializedName("height")
    private int height;

    @SerializedName("anchor_name")
    private String anchorName;

    @SerializedName("is_big_cover")
    private int isBigCover = 1;

    @SerializedName("comment_count")
    private int commentCount;

    @SerializedName("content")
    private String content;

    @SerializedName("user_id")
    private int userId;

    @SerializedName("user_avatar")
    private String userAvatar;

    @SerializedName("user_name")
    private String userName;

    @SerializedName("is_follow")
    private int isFollow;

    public int getUserId() {
        return userId;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public String getUserName() {
        return userName;
    }

    public int getIsFollow() {
        return isFollow;
    }

    public String getContent() {
        return content;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public String getAnchorName() {
        return anchorName;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getContentId() {
        return contentId;
    }

    /**
     * Gson uses this constructor, so the field initializers (id = -1, type = 1, imageType = 1,
     * isBigCover = 1) run before JSON values are applied.
     */
    public NewsBean() {

    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A Parcel carries no field
     * names, so swapping two reads of the same type silently mixes values, and a type mismatch
     * misaligns every later read. A new field must go at the same position in both methods.
     */
    protected NewsBean(Parcel in) {
        id = in.readInt();
        channelId = in.readInt();
        type = in.readInt();
        title = in.readString();
        searchTitle = in.readString();
        coverUrl = in.readString();
        videoPlayUrl = in.readString();
        videoDuration = in.readInt();
        visitCount = in.readInt();
        likeCount = in.readInt();
        shareCount = in.readInt();
        createdTime = in.readString();
        playCount = in.readInt();
        imageType = in.readInt();
        // createStringArrayList builds a new ArrayList, or returns null if writeStringList was
        // given null.
        imageList = in.createStringArrayList();
        isLike = in.readInt();
        contentId = in.readInt();
        firstFrameUrl = in.readString();
        width = in.readInt();
        height = in.readInt();
        anchorName = in.readString();
        isBigCover = in.readInt();
        commentCount = in.readInt();
        content = in.readString();
        userId =in.readInt();
        userAvatar =in.readString();
        userName =in.readString();
        isFollow =in.readInt();
    }

    /**
     * Android uses CREATOR to rebuild single instances and arrays when a NewsBean is read back
     * from a Parcel, for example from Intent extras or a Bundle.
     */
    public static final Creator<NewsBean> CREATOR = new Creator<NewsBean>() {
        @Override
        public NewsBean createFromParcel(Parcel in) {
            return new NewsBean(in);
        }

        @Override
        public NewsBean[] newArray(int size) {
            return new NewsBean[size];
        }
    };

    public int getId() {
        return id;
    }

    public int getChannelId() {
        return channelId;
    }

    public int getType() {
        return type;
    }

    public int getIsBigCover() {
        return isBigCover;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getVideoPlayUrl() {
        return videoPlayUrl;
    }

    public int getVideoDuration() {
        return videoDuration;
    }

    public int getVisitCount() {
        return visitCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public int getShareCount() {
        return shareCount;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public int getPlayCount() {
        return playCount;
    }

    public int getImageType() {
        return imageType;
    }

    public List<String> getImageList() {
        return imageList;
    }


    /**
     * Returns 0 because none of the fields is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getFirstFrameUrl() {
        return firstFrameUrl;
    }

    public String getSearchTitle() {
        return searchTitle;
    }

    /**
     * Changes made through these setters are seen by everyone holding this same instance. They are
     * not seen by copies already made through a Parcel, which are separate objects.
     */
    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }

    public int getIsLike() {
        return isLike;
    }

    public String getTitle() {
        return title;
    }

    public void setVideoPlayUrl(String videoPlayUrl) {
        this.videoPlayUrl = videoPlayUrl;
    }

    /**
     * The flags argument is not used. The write order here is the contract that the Parcel
     * constructor reads back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(channelId);
        dest.writeInt(type);
        dest.writeString(title);
        dest.writeString(searchTitle);
        dest.writeString(coverUrl);
        dest.writeString(videoPlayUrl);
        dest.writeInt(videoDuration);
        dest.writeInt(visitCount);
        dest.writeInt(likeCount);
        dest.writeInt(shareCount);
        dest.writeString(createdTime);
        dest.writeInt(playCount);
        dest.writeInt(imageType);
        dest.writeStringList(imageList);
        dest.writeInt(isLike);
        dest.writeInt(contentId);
        dest.writeString(firstFrameUrl);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(anchorName);
        dest.writeInt(isBigCover);
        dest.writeInt(commentCount);
        dest.writeString(content);
        dest.writeInt(userId);
        dest.writeString(userAvatar);
        dest.writeString(userName);
        dest.writeInt(isFollow);
    }
}
