package com.ralvalor.mediaconvergence.apiservice;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.MultipartBody;

import org.json.JSONObject;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * @Description : 登录与注册动作
 */
public interface LoginService
{
    /**
     * Query suffix for a session id. No path in this interface appends it.
     */
    String TOKEN = "?sid=";

    /**
     * @Description : 登录
     * @Param : phone 手机号, code 短信验证码
     * @Return :
     */
    @FormUrlEncoded
    @POST(value = "1.0/user/login")
    Observable<JSONObject> loginByMobile
    (
        @Field(value = "mobile") String phone,
        @Field(value = "sms_code") String code
    );

    /**
     * @Description : 获取短信验证码
     * @Param : phone 手机号,checkMobile 0：登录 1：第三方登录时检查是否绑定手机号
     * @Return :
     */
    @GET(value = "1.0/sms/get")
    Observable<JSONObject> sendSMS
    (
        @Query(value = "mobile") String phone,
        @Query(value = "check_mobile") int checkMobile
    );

    /**
     * @Description : 绑定手机号
     * @Param : phone 手机号, code 短信验证码
     * @Return :
     */
    @FormUrlEncoded
    @POST(value = "1.0/user/mobileBind")
    Observable<JSONObject> bindMobile
    (
        @Field(value = "mobile") String phone,
        @Field(value = "sms_code") String code
    );

    /**
     * @Description : 验证短信
     * @Param : phone 手机号，code 验证码
     * @Return :
     */
    @GET(value = "1.0/sms/verify")
    Observable<JSONObject> verifySms
    (
        @Query(value = "mobile") String phone,
        @Query(value = "sms_code") String code
    );

    /**
     * @Description : 退出登录
     * @Param :
     * @Return :
     */
    @GET(value = "1.0/user/logout")
    Observable<JSONObject> logout();

    /**
     * @Description : 上传头像
     * @Param :
     * @Return :
     */
    @Multipart
    @POST(value = "image/upload")
    Observable<JSONObject> uploadImage(
        @Part MultipartBody.Part file,
        @Part MultipartBody.Part type
    );

    /**
     * @Description : 更新用户资料
     * @Param :
     * @Return :
     */
    @POST(value = "1.0/user/update")
    @FormUrlEncoded
    Observable<JSONObject> updateUserProfile
    (
        @FieldMap Map<String, String> params
    );

    /**
     * Looks up a profile by numeric user id, passed as the user_id query parameter.
     */
    @GET(value = "1.0/user/info")
    Observable<JSONObject> obtainUserInfo
    (
        @Query(value = "user_id") int userId
    );
}
