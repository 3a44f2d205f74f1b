/*
 * Models one news item. The static parseInformation turns a JSON array or object into Information
 * instances and reads several fields from whichever of two keys is present. Nested images, links,
 * videos and rooms are delegated to those classes' own parse methods. Before the content is
 * stored, empty paragraphs such as <p></p> and <p><br/></p> are stripped from it. Instances travel
 * between Android components as a Parcelable, so the parcel constructor must read fields in
 * exactly the order writeToParcel writes them.
 */
package com.ralvalor.mediaconvergence.bean.information;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * News item parsed from JSON and passed between components as a Parcelable; isLiked is written
 * to and read from the parcel.
 */
public class Information implements Parcelable {

    /**
     * 0 文字模板
     * 1 封面模板
     * 2 一图模板
     * 3 三图模板
     */
    public static final int STYLE_TEXT = 0;
    public static final int STYLE_COVER = 1;
    public static final int STYLE_ONE = 2;
    public static final int STYLE_THREE = 3;

    /**
     * Sets isLiked to 0, the same value the field initializer gives. parseInformation later
     * overwrites it from "is_liked".
     */
    public Information() {
        this.isLiked = 0;
    }

    /**
     * 资讯ID
     */
    private int id;
    /**
     * 标题
     */
    private String title;
    /**
     * 封面url
     */
    private String cover;
    /**
     * 内容
     */
    private String content;
    /**
     * 来源
     */
    private String source;
    /**
     * view数
     */
    private int viewCnt;
    /**
     * 评论数
     */
    private int commentCnt;
    /**
     * 发布时间
     */
    private String addTime;
    /**
     * 是否可以评论
     */
    private boolean allowComment;
    /**
     * 分享链接
     */
    private String url;
    /**
     * 是否被点赞
     * 1-已点赞
     * 0-未点赞
     */
    private int isLiked = 0;
    /**
     * 图片
     */
    private List<Image> images;
    /**
     * 链接
     */
    private List<Link> links;
    /**
     * 视频
     */
    private List<Video> videos;
    /**
     * 房间
     */
    private List<Room> rooms;
    /**
     * 是否置顶
     */
    private boolean isTop;
    /**
     * 资讯列表样式
     */
    private int style;

    /**
     * Filled either from a JSON "cover" array or from a single "spic" value. When either one is
     * used, the cover string is never set by parsing and stays null.
     */
    private List<String> coverList;

    /**
     * Returns null, not an empty list, when the array is null or empty. optJSONObject gives null
     * for an element that is not an object, and the single-object overload then returns null,
     * which the check below skips. For example, [{...}, 5, {...}] yields a list of two items.
     */
    public static List<Information> parseInformation(JSONArray jsonArray) {
        if (null == jsonArray || jsonArray.length() == 0) {
            return null;
        }

        List<Information> informations = new ArrayList<>();

        Information info = null;
        for (int i = 0; i < jsonArray.length(); i++) {
            info = Information.parseInformation(jsonArray.optJSONObject(i));
            if (null != info) {
                informations.add(info);
            }
        }

        return informations;
    }

    public static Information parseInformation(JSONObject jsonObject) {
        if (null == jsonObject) {
            return null;
        }

        Information information = new Information();

        // Takes "id" when present, otherwise "informationId". If neither key exists, optInt yields
        // 0.
        if (jsonObject.has("id")) {
            information.setId(jsonObject.optInt("id"));
        } else {
            information.setId(jsonObject.optInt("informationId"));
        }

        information.setTitle(jsonObject.optString("title"));

        // Cover precedence: first a "cover" JSON array, with each element added to coverList; then
        // a "spic" string as a one-item coverList; otherwise "cover" read as a plain string. For
        // example, {"cover":"a.jpg"} has no array and no spic, so cover becomes "a.jpg" and
        // coverList stays null.
        JSONArray jsonArray = jsonObject.optJSONArray("cover");
        if (null != jsonArray) {
            List<String> coverList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                coverList.add(jsonArray.optString(i));
            }
            information.setCoverList(coverList);
        } else {
            if (jsonObject.has("spic")) {
                List<String> coverList = new ArrayList<>();
                coverList.add(jsonObject.optString("spic"));
                information.setCoverList(coverList);
            } else {
                information.setCover(jsonObject.optString("cover"));
            }
        }

        //去除掉多余的换行
        information.setContent(jsonObject.optString("content").replaceAll("<p>(<br/>)?</p>", ""));
        information.setSource(jsonObject.optString("source"));

        // Falls back to the "view" key, and to 0 when neither key is present.
        if (jsonObject.has("viewCnt")) {
            information.setViewCnt(jsonObject.optInt("viewCnt"));
        } else {
            information.setViewCnt(jsonObject.optInt("view"));
        }

        // The JSON keys differ from the field names: the comment count comes from "comment" and
        // addTime from "publish_time".
        information.setCommentCnt(jsonObject.optInt("comment"));
        information.setAddTime(jsonObject.optString("publish_time"));
        // True only when the value is exactly 1. A missing key reads as 0, which gives false;
        // isTop below follows the same rule.
        information.setAllowComment(jsonObject.optInt("allowComment") == 1);
        information.setUrl(jsonObject.optString("shareLink"));
        // optJSONArray returns null when the key is missing or not an array, and that null is
        // passed to the parse method as is.
        information.setImages(Image.parseImage(jsonObject.optJSONArray("img")));
        information.setLinks(Link.parseLink(jsonObject.optJSONArray("link")));
        information.setVideos(Video.parseVideo(jsonObject.optJSONArray("video")));
        information.setRooms(Room.parseRoom(jsonObject.optJSONArray("room")));
        information.setTop(jsonObject.optInt("isTop") == 1);
        information.setStyle(jsonObject.optInt("style"));
        information.setIsLiked(jsonObject.optInt("is_liked"));

        return information;
    }

    public void setIsLiked(int isLiked) {
        this.isLiked = isLiked;
    }

    public int getIsLiked() {
        return this.isLiked;
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getViewCnt() {
        return viewCnt;
    }

    public void setViewCnt(int viewCnt) {
        this.viewCnt = viewCnt;
    }

    public int getCommentCnt() {
        return commentCnt;
    }

    public void setCommentCnt(int commentCnt) {
        this.commentCnt = commentCnt;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public boolean isAllowComment() {
        return allowComment;
    }

    public void setAllowComment(boolean allowComment) {
        this.allowComment = allowComment;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<Image> getImages() {
        return images;
    }

    public void setImages(List<Image> images) {
        this.images = images;
    }

    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }

    public List<Video> getVideos() {
        return videos;
    }

    public void setVideos(List<Video> videos) {
        this.videos = videos;
    }

    public List<Room> getRooms() {
        return rooms;
    }

    public void setRooms(List<Room> rooms) {
        this.rooms = rooms;
    }

    public boolean isTop() {
        return isTop;
    }

    public void setTop(boolean top) {
        isTop = top;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public List<String> getCoverList() {
        return this.coverList;
    }

    public void setCoverList(List<String> coverList) {
        this.coverList = coverList;
    }

    /**
     * Each read must mirror the matching write in writeToParcel, in type and position. A field
     * added to one method without the other shifts every field after it.
     */
    protected Information(Parcel in) {
        // Read first because writeToParcel writes isLiked first.
        this.isLiked = in.readInt();

        this.id = in.readInt();
        this.title = in.readString();
        this.cover = in.readString();
        this.content = in.readString();
        this.source = in.readString();
        this.viewCnt = in.readInt();
        this.commentCnt = in.readInt();
        this.addTime = in.readString();
        this.allowComment = in.readByte() != 0;
        this.url = in.readString();
        // Images use the typed-list pair with Image.CREATOR. Links, videos and rooms use the
        // generic writeList/readList pair, so they are read into the fresh ArrayLists created here
        // with each class's loader.
        this.images = in.createTypedArrayList(Image.CREATOR);
        this.links = new ArrayList<Link>();
        in.readList(this.links, Link.class.getClassLoader());
        this.videos = new ArrayList<Video>();
        in.readList(this.videos, Video.class.getClassLoader());
        this.rooms = new ArrayList<Room>();
        in.readList(this.rooms, Room.class.getClassLoader());
        this.isTop = in.readByte() != 0;
        this.style = in.readInt();
        this.coverList = in.createStringArrayList();
    }

    /**
     * Returns 0 because no file descriptors are written to the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.isLiked);
        dest.writeInt(this.id);
        dest.writeString(this.title);
        dest.writeString(this.cover);
        dest.writeString(this.content);
        dest.writeString(this.source);
        dest.writeInt(this.viewCnt);
        dest.writeInt(this.commentCnt);
        dest.writeString(this.addTime);
        // Booleans travel as a byte, 1 or 0, and the constructor reads them back as != 0.
        dest.writeByte(this.allowComment ? (byte) 1 : (byte) 0);
        dest.writeString(this.url);
        dest.writeTypedList(this.images);
        dest.writeList(this.links);
        dest.writeList(this.videos);
        dest.writeList(this.rooms);
        dest.writeByte(this.isTop ? (byte) 1 : (byte) 0);
        dest.writeInt(this.style);
        dest.writeStringList(this.coverList);
    }

    /**
     * Android uses this CREATOR to rebuild instances from a parcel. createFromParcel delegates to
     * the protected Parcel constructor.
     */
    public static final Creator<Information> CREATOR = new Creator<Information>() {
        public Information createFromParcel(Parcel source) {
            return new Information(source);
        }

        public Information[] newArray(int size) {
            return new Information[size];
        }
    };
}
