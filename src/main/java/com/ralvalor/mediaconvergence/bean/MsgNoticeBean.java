/*
 * Holds one message notice parsed by Gson: who sent it, when, its kind, the content it concerns
 * with that content's cover image, and the message text. Per the key list above, type 1 is a
 * reply, 2 a comment and 3 a system message, and content_type selects among article, video and
 * other content kinds.
 */
package com.ralvalor.mediaconvergence.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 系统消息-评论/回复/系统消息-react
 */

@SuppressWarnings("unused")
public class MsgNoticeBean {

    /**
     * id : 1
     * create_timestamp : 1509012444000
     * from_user_avatar : xxxxx
     * type : 2 (1回复 2评论 3系统消息)
     * content_id : 3
     * content_type : 0 (内容类型 0文章 1锐评 2图文 3快讯 4赛程 5视频 6专题)
     * comment_id : 10
     * msg : hahaaha
     * content_cover_image_url : xxxxx
     * reply : {
     * id: 1
     * status:1
     * refuse_reason:''
     * status_timestamp:1509012444000
     * }
     */

    @SerializedName("id")
    private int id;

    @SerializedName("create_timestamp")
    private long createTimestamp;

    @SerializedName("from_user_avatar")
    private String userAvatar;

    @SerializedName("from_user_name")
    private String userName;

    @SerializedName("type")
    private int type;

    @SerializedName("content_id")
    private int contentId;

    @SerializedName("content_type")
    private int contentType;

    @SerializedName("content_cover_image_url")
    private String coverUrl;

    @SerializedName("comment_id")
    private int commentId;

    /**
     * This is the msg text at the notice's top level, separate from any msg inside the nested
     * comment or reply.
     */
    @SerializedName("msg")
    private String commentContent;

    /**
     * The nested comment and reply objects are parsed into CommentBean, so the same getters serve
     * comment lists and notices; either one is null when the JSON lacks its key.
     */
    @SerializedName("comment")
    private CommentBean comment;

    @SerializedName("reply")
    private CommentBean reply;

    public int getId() {
        return id;
    }

    public long getCreateTimestamp() {
        return createTimestamp;
    }

    public int getType() {
        return type;
    }

    public int getContentId() {
        return contentId;
    }

    public int getContentType() {
        return contentType;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public int getCommentId() {
        return commentId;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public String getUserName() {
        return userName;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public CommentBean getComment() {
        return comment;
    }

    public CommentBean getReply() {
        return reply;
    }
}
