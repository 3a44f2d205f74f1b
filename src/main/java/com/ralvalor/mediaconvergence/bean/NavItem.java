/*
 * Describes one tab of the channel navigation bar, parsed by Gson and passed between components as
 * a Parcelable. The constants from 1 to 10 match the channel types listed for the type key, and
 * those from 1001 to 1004 name pages such as the personal homepage and search. Style holds colour
 * strings and a theme flag for the bar, but it is not written to the parcel, so a NavItem rebuilt
 * from a Parcel has a null style.
 */
package com.ralvalor.mediaconvergence.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 频道导航栏子栏目实体类-react
 */

@SuppressWarnings("unused")
public class NavItem implements Parcelable {

    public static final int RECOMMEND_TYPE = 1; //推荐频道

    public static final int MATCH_TYPE = 4; //赛程频道

    public static final int EVENT_ACTIVITIES_TYPE = 5; //赛事活动频道

    public static final int VIDEO_CHANNEL_TYPE = 6; //视频频道

    public static final int NEWS_TYPE = 8; //新闻频道

    public static final int LIVE_TYPE = 9; //直播频道

    public static final int SPECIAL_TOPIC_TYPE = 10; //专题频道

    /**
     * Page constants start at 1001, above the channel type values 1 to 10, so the two sets cannot
     * collide.
     */
    public static final int PERSONAL_HOMEPAGE = 1001; //个人主页页面

    public static final int LIKE_PAGE = 1002; //点赞页面

    public static final int SEARCH_PAGE = 1003; //搜索页面

    public static final int TOPIC_PAGE = 1004; //话题页面

    /**
     * id : 15
     * title : 最新新闻
     * type : 3 (1推荐 4赛程 5赛事活动 6视频频道 8新闻 9直播 10专题 ）
     * style:
     * {
     * topBarBackgroundColor:FF0000,
     * isLightTheme:1,   (1浅色，0深色)浅色用黑色字
     * tabSelectedTextColor:FF0000,  （tab 选中时文字颜色）#FF0000
     * tabUnselectedTextColor:FF0000  (tab 未选中时文字颜色）#FF0000
     * searchTextColor:00000 （搜索框文字颜色） #FF0000
     * }
     */

    @SerializedName("id")
    private int channelId;

    @SerializedName("title")
    private String channelTitle;

    @SerializedName("type")
    private int type;

    /**
     * A nested JSON object holding the bar colours; the key list gives colours as hex strings such
     * as FF0000, and isLightTheme 1 means a light theme with black text.
     */
    @SerializedName("style")
    private Style style;

    /**
     * These setters allow a NavItem to be built in code rather than parsed; Gson fills the fields
     * directly and does not call them.
     */
    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setChannelTitle(String channelTitle) {
        this.channelTitle = channelTitle;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setStyle(Style style) {
        this.style = style;
    }

    public int getChannelId() {
        return channelId;
    }

    public String getChannelTitle() {
        return channelTitle;
    }

    public int getType() {
        return type;
    }

    public Style getStyle() {
        return style;
    }

    /**
     * Has only getters, so its values come from Gson alone; it does not implement Parcelable, and
     * writeToParcel skips it.
     */
    public static class Style {
        @SerializedName("topBarBackgroundColor")
        private String topBarBackgroundColor;

        @SerializedName("isLightTheme")
        private int isLightTheme;

        @SerializedName("searchTextColor")
        private String searchTextColor;

        @SerializedName("searchBackgroundColor")
        private String searchBackgroundColor;

        @SerializedName("tabSelectedTextColor")
        private String tabSelectedTextColor;

        @SerializedName("tabUnselectedTextColor")
        private String tabUnSelectedTextColor;

        public int getIsLightTheme() {
            return isLightTheme;
        }

        public String getSearchTextColor() {
            return searchTextColor;
        }

        public String getSearchBackgroundColor() {
            return searchBackgroundColor;
        }

        public String getTabSelectedTextColor() {
            return tabSelectedTextColor;
        }

        public String getTabUnSelectedTextColor() {
            return tabUnSelectedTextColor;
        }

        public String getTopBarBackgroundColor() {
            return topBarBackgroundColor;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes channelId, title and type only; the Parcel constructor must read them back in
        // this same order.
        dest.writeInt(this.channelId);
        dest.writeString(this.channelTitle);
        dest.writeInt(this.type);
    }

    public NavItem() {
    }

    /**
     * Leaves style null because it was never written, so any caller of getStyle on an unparcelled
     * item must handle null.
     */
    protected NavItem(Parcel in) {
        channelId = in.readInt();
        channelTitle = in.readString();
        type = in.readInt();
    }

    public static final Parcelable.Creator<NavItem> CREATOR = new Parcelable.Creator<NavItem>() {
        @Override
        public NavItem createFromParcel(Parcel source) {
            return new NavItem(source);
        }

        @Override
        public NavItem[] newArray(int size) {
            return new NavItem[size];
        }
    };
}
