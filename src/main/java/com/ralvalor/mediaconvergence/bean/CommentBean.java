/*
 * Carries one comment or reply, parsed by Gson from API JSON, and passes it between Android
 * components as a Parcelable. Gson fills the fields through the SerializedName keys; the Parcel
 * constructor fills them instead and must read values in exactly the order writeToParcel writes
 * them. The nested AtUser, which holds the quoted user and message, travels as a nested
 * Parcelable. The like state and the comment count have setters so that a held copy can be updated
 * locally.
 */
package com.ralvalor.mediaconvergence.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * @anno 评论、回复、评论接口返回信息
 */

@SuppressWarnings("unused")
public class CommentBean implements Parcelable {

    /**
     * id : 398988
     * user_avatar : xxxxx
     * create_timestamp : 1505652289094
     * like_count : 501
     * user_id : 145300
     * comment_count : 7
     * is_liked (可选): 评论是否被用户点赞过（只在评论列表接口中返回）0 否，1 是
     * msg : 这是信息内容
     */

    @SerializedName("id")
    private int id;

    @SerializedName("user_avatar")
    private String userAvatar;

    @SerializedName("user_name")
    private String userName;

    @SerializedName("create_timestamp")
    private long createTimestamp;

    @SerializedName("like_count")
    private int likeCount;

    @SerializedName("user_id")
    private int userId;

    @SerializedName("comment_count")
    private int commentCount;

    /**
     * Starts at 0 so that an object whose JSON omits is_liked reads as not liked, because Gson
     * goes through the public no-argument constructor and leaves missing keys untouched.
     */
    @SerializedName("is_liked")
    private int isLiked = 0;

    @SerializedName("msg")
    private String commentContent;

    @SerializedName("at")
    private AtUser atUser;

    @SerializedName("reply_id")
    private int replyId;

    @SerializedName("content_id")
    private int contentId;

    public CommentBean() {
    }

    /**
     * Reads in the same sequence that writeToParcel writes: an int, two strings, a long, four
     * ints, a string, the AtUser parcelable, then two ints. Adding or reordering a field here
     * without the same change there misaligns every later value.
     */
    protected CommentBean(Parcel in) {
        id = in.readInt();
        userAvatar = in.readString();
        userName = in.readString();
        createTimestamp = in.readLong();
        likeCount = in.readInt();
        userId = in.readInt();
        commentCount = in.readInt();
        isLiked = in.readInt();
        commentContent = in.readString();
        // Passes AtUser's class loader so the nested object can be rebuilt; a null atUser written
        // by writeParcelable comes back as null.
        atUser = in.readParcelable(AtUser.class.getClassLoader());
        replyId = in.readInt();
        contentId = in.readInt();
    }

    public int getId() {
        return id;
    }

    public AtUser getAtUser() {
        return atUser;
    }

    public int getReplyId() {
        return replyId;
    }

    public int getContentId() {
        return contentId;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public String getUserName() {
        return userName;
    }

    public long getCreateTimestamp() {
        return createTimestamp;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public int getUserId() {
        return userId;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public int getIsLiked() {
        return isLiked;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setIsLiked(int isLiked) {
        this.isLiked = isLiked;
    }

    /**
     * Holds the user being answered and the text of their message, taken from the "at" key; it is
     * parcelled as two strings, name first.
     */
    public static class AtUser implements Parcelable {
        /**
         * user_name : xxx
         * msg : xxxx
         */

        @SerializedName("user_name")
        private String userName;

        @SerializedName("msg")
        private String commentContent;

        public String getUserName() {
            return userName;
        }

        public String getCommentContent() {
            return commentContent;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(userName);
            dest.writeString(commentContent);
        }

        public AtUser() {
        }

        /**
         * Reads the name and then the content, mirroring the order in writeToParcel.
         */
        protected AtUser(Parcel in) {
            userName = in.readString();
            commentContent = in.readString();
        }

        public static final Creator<AtUser> CREATOR = new Creator<AtUser>() {
            @Override
            public AtUser createFromParcel(Parcel in) {
                return new AtUser(in);
            }

            @Override
            public AtUser[] newArray(int size) {
                return new AtUser[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(userAvatar);
        dest.writeString(userName);
        dest.writeLong(createTimestamp);
        dest.writeInt(likeCount);
        dest.writeInt(userId);
        dest.writeInt(commentCount);
        dest.writeInt(isLiked);
        dest.writeString(commentContent);
        // Passes flags through so the nested AtUser is written with the same parcel flags as this
        // object.
        dest.writeParcelable(atUser, flags);
        dest.writeInt(replyId);
        dest.writeInt(contentId);
    }

    public static final Creator<CommentBean> CREATOR = new Creator<CommentBean>() {
        @Override
        public CommentBean createFromParcel(Parcel in) {
            return new CommentBean(in);
        }

        @Override
        public CommentBean[] newArray(int size) {
            return new CommentBean[size];
        }
    };
}
