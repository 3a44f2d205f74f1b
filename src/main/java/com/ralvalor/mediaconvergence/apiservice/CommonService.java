package com.ralvalor.mediaconvergence.apiservice;

import com.ralvalor.mediaconvergence.bean.CommentBean;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * @Description : 通用服务
 */
public interface CommonService
{
    /**
     * Appended to the log upload path, so those query parameters are sent with empty values on
     * every log report.
     */
    String LOG = "?uid=&log_type=&log_version";
    /**
     * Query suffix for a session id. No path in this interface appends it.
     */
    String TOKEN = "?sid=";

    /**
     * @Description : 检测版本更新
     * @Param :
     * @Return :
     */
    @GET(value = "1.0/announcement/get")
    Observable<JSONObject> checkAnnouncement();

    /**
     * @Description : 获取频道列表
     * @Param : type 频道类型
     * @Return :
     */
    @GET(value = "1.0/channel/list")
    Observable<JSONObject> obtainChannelList(@Query(value = "type") int type);

    /**
     * @Description : 获取频道新闻内容
     * @Param : type 频道类型；channelId 频道ID; pageSize 每页条数;page 页码;
     * @Return :
     */
    @GET(value = "1.0/content/list")
    Observable<JSONObject> fetchNewsChannelContent(
        @Query(value = "type") int type,
        @Query(value = "channel_id") int channelId,
        @Query(value = "page_size") int pageSize,
        @Query(value = "page") int page
    );

    /**
     * Channel content without a page number: each call hands out the next items of the channel.
     */
    @GET(value = "1.0/content/list")
    Observable<JSONObject> fetchChannelData(
        @Query(value = "type") int type,
        @Query(value = "channel_id") int channelId,
        @Query(value = "page_size") int pageSize
    );

    /**
     * 获取专题话题详情
     * @param id
     * @return
     */
    @GET(value = "1.0/topic/get")
    Observable<JSONObject> fetchSpecialTopic(@Query(value = "id") int id);

    /**
     * @Description : 获取某个人的频道内容
     * @Param : type, pageSize, page, userId
     * @Return :
     */
    @GET(value = "1.0/content/list")
    Observable<JSONObject> fetchPersonalContentList(
        @Query(value = "page_size") int pageSize,
        @Query(value = "page") int page,
        @Query(value = "user_id") int userId,
        @Query(value = "type") int type);

    /**
     * @Description : 获取热门话题内容列表
     * @Param : page, pageSize, id, type
     * @Return :
     */
    @GET(value = "1.0/subject/contentList")
    Observable<JSONObject> fetchTopicContentList(
        @Query(value = "page") int page,
        @Query(value = "page_size") int pageSize,
        @Query(value = "id") int id,
        @Query(value = "type") int type);

    /**
     * @Description : 获取热门话题详情
     * @Param :
     * @Return :
     */
    @GET(value = "1.0/subject/hotList")
    Observable<JSONObject> fetchHotTopic();

    /**
     * @Description : 获取全部话题详情
     * @Param :
     * @Return :
     */
    @GET(value = "1.0/subject/list")
    Observable<JSONObject> fetchTopicList();

    /**
     * @Description : 通过话题标题获取话题详情
     * @Param : title 标题
     * @Return :
     */
    @GET(value = "1.0/subject/get")
    Observable<JSONObject> fetchTopicDetail(
        @Query(value = "title") String title
    );

    /**
     * @Description : 获取热门话题内容列表
     * @Param : pageSize 每页条数
     * @Param : page 页码
     * @Param : type 频道类型
     * @Return :
     */
    @GET(value = "1.0/subject/hotContentList")
    Observable<JSONObject> fetchHotContentList(
        @Query(value = "page_size") int pageSize,
        @Query(value = "page") int page,
        @Query(value = "type") int type
    );

    /**
     * @Description : 直播
     * @Param :
     * @Return :
     */
    @GET(value = "1.0/broadcast/listV2")
    Observable<JSONObject> obtainLiveList(
        @Query(value = "page") int page,
        @Query(value = "page_size") int pageSize
    );

    /**
     * @Description : 查询直播状态
     * @Param : id
     * @Return :
     */
    @GET(value = "1.0/broadcast/isLive")
    Observable<JSONObject> isLive(@Query(value = "id") int id);

    /**
     * Takes no parameters. The navigation returned depends only on the server and the request's
     * shared headers.
     */
    @GET(value = "1.0/tongxiang/nav")
    Observable<JSONObject> fetchHomeNav();

    /**
     * @Description : 获得用户喜欢内容列表
     * @Param : type 0视频 1图文
     * @Return :
     */
    @GET(value = "1.0/content/likedList")
    Observable<JSONObject> fetchLikeContentList(
        @Query(value = "page_size") int pageSize,
        @Query(value = "page") int page,
        @Query(value = "type") int type
    );

    /**
     * @Description : 获取我的视频列表
     * @Param : pageSize 页码大小,page 页码, userId
     * @Return :
     */
    @GET(value = "1.0/myvideo/list")
    Observable<JSONObject> fetchMyVideoList(
        @Query(value = "page_size") int pageSize,
        @Query(value = "page") int page,
        @Query(value = "user_id") int userId);

    /**
     * @Description : 获取粉丝列表
     * @Param : pageSize 页码大小,page 页码
     * @Return :
     */
    @GET(value = "1.0/user/fansList")
    Observable<JSONObject> fetchFansList(
        @Query(value = "page_size") int pageSize,
        @Query(value = "page") int page);

    /**
     * @Description : 获取关注列表
     * @Param : pageSize 页码大小,page 页码
     * @Return :
     */
    @GET(value = "1.0/user/followList")
    Observable<JSONObject> fetchFollowList(
        @Query(value = "page_size") int pageSize,
        @Query(value = "page") int page);

    /**
     * @Description : 反馈
     * @Param : map 包括联系方式和内容
     * @Return :
     */
    @FormUrlEncoded
    @POST(value = "1.0/user/feedback")
    Observable<JSONObject> feedback
        (
            @FieldMap Map<String, String> map
        );

    /**
     * @Description : 点赞或者取消点赞视频
     * @Param : contentId 点赞对象的Id, action 1:点赞 2:取消点赞
     * @Return :
     */
    @FormUrlEncoded
    @POST(value = "1.0/user_content/like")
    Observable<JSONObject> userLike(
        @Field(value = "content_id") int contentId,
        @Field(value = "action") int action,
        @Field(value = "type") int type
    );

    /**
     * The body is sent as given. The headers declare JSON, so the caller must build a JSON
     * RequestBody. It is not form-encoded, unlike the other content uploads here.
     */
    @POST(value = "1.0/user_content/createVideoV")
    @Headers(value = {"Content-Type: application/json", "Accept: application/json"})
    Observable<JSONObject> createVideo(@Body RequestBody route);

    /**
     * @Description : 发布视频评论
     * @Param :
     * @Return :
     */
    @FormUrlEncoded
    @POST(value = "1.0/user_content/comment")
    Observable<CommentBean> submitComment(
        @Field(value = "content_id") int id,
        @Field(value = "content_type") int type,
        @Field(value = "msg") String msg,
        @Field(value = "reply_id") int replyId
    );

    /**
     * @Description : 第三方登录
     * @Param : data 包含第三方ID、token等信息
     * @Return : 用户信息、是否需要绑定手机号
     */
    @FormUrlEncoded
    @POST(value = "1.0/user/thirdLogin")
    Observable<JSONObject> thirdLogin(
        @FieldMap Map<String, Object> data
    );

    /**
     * @Description : 话题内容播放页获取相关视频
     * @Param :
     * @Return :
     */
    @GET(value = "1.0/content/relateList")
    Observable<JSONObject> fetchRelationVideo(
        @Query(value = "content_type") int id,
        @Query(value = "content_id") int type
    );

    /**
     * @Description : 获取点赞视频列表
     * @Param :
     * @Return :
     */
    @FormUrlEncoded
    @POST(value = "1.0/user_content/videoVLikedList")
    Observable<JSONObject> obtainShortVideoLikedList(
        @Field(value = "page") int page,
        @Field(value = "page_size") int pageSize
    );

    /**
     * @Description : 获取点赞图文列表
     * @Param :
     * @Return :
     */
    @FormUrlEncoded
    @POST(value = "1.0/user_content/likedList")
    Observable<JSONObject> obtainUserLikedList(
        @Field(value = "page") int page,
        @Field(value = "page_size") int pageSize
    );

    /**
     * @Description : 点赞或者取消点赞评论
     * @Param :
     * @Return :
     */
    @FormUrlEncoded
    @POST(value = "1.0/comment/like")
    Observable<JSONObject> commentLike(
        @Field(value = "reply_id") int replyId,
        @Field(value = "action") int action
    );

    /**
     * @Description : 获取评论列表
     * @Param :
     * @Return :
     */
    @GET(value = "1.0/comment/list")
    Observable<JSONObject> fetchCommentList(
        @Query(value = "content_type") int contentType,
        @Query(value = "content_id") int contentId,
        @Query(value = "reply_id") int replyId,
        @Query(value = "page_size") int pageSize,
        @Query(value = "page") int page
    );

    /**
     * @Description : 获取资讯详情
     * @Param : contentId; type: 0 视频 1图文
     * @Return :
     */
    @GET(value = "1.0/content/get")
    Observable<JSONObject> obtainNewsDetail(
        @Query(value = "content_id") int contentId,
        @Query(value = "type") int type
    );

    /**
     * @Description : 启动APP获取新推荐信息
     * @Param :
     * @Return :
     */
    @GET(value = "1.0/content/recommendList")
    Observable<JSONObject> obtainNewRecommend(@Query(value = "type") int type,
                                              @Query(value = "expect_nums") int expectSize);

    /**
     * @Description : 获取首页佳作列表
     * @Param :
     * @Return :
     */
    @GET(value = "1.0/content/viewList")
    Observable<JSONObject> obtainChannelContent(
        @Query(value = "type") int type,
        @Query(value = "channel_id") int channelId,
        @Query(value = "content_id") String contentId,
        @Query(value = "direction") String direction,
        @Query(value = "page_size") String pageSize
    );

    /**
     * @Description : 获取短视频列表
     * @Param :
     * @Return :
     */
    @GET(value = "1.0/content/viewList")
    Observable<JSONObject> obtainShortVideo(
        @Query(value = "type") int type,
        @Query(value = "content_id") String contentId,
        @Query(value = "direction") String direction,
        @Query(value = "page_size") String pageSize
    );

    /**
     * @Description : 删除视频
     * @Param :
     * @Return :
     */
    @POST(value = "1.0/myvideo/delete")
    @FormUrlEncoded
    Observable<JSONObject> deleteVideo(
        @Field(value = "id") int id);

    /**
     * @Description : 删除资讯或视频
     * @Param :
     * @Return :
     */
    @GET(value = "1.0/content/delete")
    Observable<JSONObject> deleteContent(
        @Query(value = "content_id") int id,
        @Query(value = "content_type") int type
    );

    /**
     * @Description : 搜索
     * @Param :
     * @Return :
     */
    @GET(value = "1.0/content/searchListV2")
    Observable<JSONObject> searchByKeyword(
        @Query(value = "page") int page,
        @Query(value = "page_size") int pageSize,
        @Query(value = "keyword") String keyword,
        @Query(value = "type") int type
    );

    /**
     * @Description : 注销账户
     * @Param :
     * @Return :
     */
    @GET(value = "1.0/user/destroy")
    Observable<JSONObject> deleteAccount();

    /**
     * @Description : 关注用户
     * @Param : userId 关注用户Id；action 1:关注 ２:取消关注
     * @Return :
     */
    @FormUrlEncoded
    @POST(value = "1.0/user/follow")
    Observable<JSONObject> followUser(
        @Field(value = "user_id") int userId,
        @Field(value = "action") int action
    );

    /**
     * @Description : 上报日志
     * @Param :
     * @Return :
     */
    @POST(value = 1.0 + "/log/log" + LOG)
    Observable<JSONObject> reportLog(@Body List<Map<String, Object>> log);

    /**
     * Same contract as createVideo: the caller supplies a ready JSON RequestBody, and no fields
     * are added here.
     */
    @POST(value = "1.0/user_content/createPost")
    @Headers(value = {"Content-Type: application/json", "Accept: application/json"})
    Observable<JSONObject> publishDynamic(@Body RequestBody body);

    /**
     * @Description : 清除通知数
     * @Param :
     * @Return :
     */
    @GET(value = "1.0/user/clearNoticeCount")
    Observable<JSONObject> clearNoticeCount();

    /**
     * Paged like the other list calls. Paging is controlled by page_size and page.
     */
    @GET(value = "1.0/user_notice/list")
    Observable<JSONObject> fetchNoticeList(
        @Query(value = "page_size") int pageSize,
        @Query(value = "page") int page);

    /**
     * @Description : 增加视频或者直播播放量
     * @Param : contentId; type: 1 视频 2图文
     * @Return :
     */
    @GET(value = "1.0/content/play")
    Observable<JSONObject> contentPlay(
        @Query(value = "content_id") int contentId,
        @Query(value = "type") int type
    );

    /**
     * @Description : 分享
     * @Param : contentId; type: 1 视频 2图文
     * @Return :
     */
    @GET(value = "1.0/content/share")
    Observable<JSONObject> contentShare(
        @Query(value = "content_id") int contentId,
        @Query(value = "type") int type
    );
}
