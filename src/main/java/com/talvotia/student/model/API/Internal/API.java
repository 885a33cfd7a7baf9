/*
 * Builds the app's single Retrofit client for the student backend when API is first loaded. An
 * OkHttp client runs the base-URL interceptor and then a header interceptor. The service maps
 * every endpoint to an Observable of JSONObject through the JSON converter and the call adapter
 * factory. Most endpoints post a JSONObject body; a few use path or query values, and one takes a
 * whole address.
 */
package com.talvotia.student.model.API.Internal;

import com.talvotia.student.model.API.Converter.JsonConverterFactory;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

import rx.Observable;

public class API {
    /**
     * Initialised once during class loading, so every caller and subclass shares one client; if
     * building it throws, the class fails to initialise.
     */
    protected final static BaseAPI base = base();

    private static BaseAPI base() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Application interceptors run in the order added: the urlname header is resolved and
        // removed first, then Content-Type is added to the already rewritten request.
        builder.addInterceptor(new MoreBaseUrlInterceptor()).addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // The rebuilt request must be the one passed to proceed, since OkHttp requests are
                // immutable and the original one lacks the header.
                Request request = chain.request().newBuilder()
                        .addHeader("Content-Type", "application/json")
                        .build();
                return chain.proceed(request);
            }
        });

        // The base URL goes through origin, so setting the system property server.origin swaps its
        // scheme, host and port while keeping the api/v1.0/ path. The trailing slash matters:
        // Retrofit rejects base URLs that do not end in a slash, and relative paths like
        // student/login are appended after it.
        return new Retrofit.Builder()
                .client(builder.build())
                .baseUrl(MoreBaseUrlInterceptor.origin("https://api.example/api/v1.0/"))
                .addConverterFactory(JsonConverterFactory.create())
                .addCallAdapterFactory(APICallAdapterFactory.create())
                .build().create(BaseAPI.class);
    }

    public interface BaseAPI {

        //检查用户手机号是否被注册
        @POST("student/cellphone/valid")
        Observable<JSONObject> checkPhoneIsValid(@Body JSONObject params);

        //校验验证码是否正确
        @POST("student/valid/code")
        Observable<JSONObject> checkMsgCodeIsValid(@Body JSONObject params);

        //忘记密码（更改密码）
        @POST("student/reset_password")
        Observable<JSONObject> resetPassword(@Body JSONObject params);

        //学员注册
        @POST("student/register")
        Observable<JSONObject> register(@Body JSONObject params);

        //登录
        @POST("student/login")
        Observable<JSONObject> login(@Body JSONObject params);

        //发送验证码
        @POST("send/verification")
        Observable<JSONObject> sendVerification(@Body JSONObject params);

        //获取用户信息
        @POST("currentUser")
        Observable<JSONObject> getUserInfo(@Body JSONObject params);

        //获取用户统计信息（经urlname头转到v2.0接口）
        @Headers("urlname:mdffx")
        @POST("currentUser")
        Observable<JSONObject> getUserCountInfo(@Body JSONObject params);

        //更新用户信息
        @POST("student/update")
        Observable<JSONObject> updateUserInfo(@Body JSONObject params);

        //上传用户头像
        @POST("student/avatar/upload")
        Observable<JSONObject> uploadAvatar(@Body JSONObject params);

        //更新用户手机号
        @POST("student/cellphone/update")
        Observable<JSONObject> updateMobilePhone(@Body JSONObject params);

        //检验用户密码是否有效
        @POST("student/password/valid")
        Observable<JSONObject> checkPwdIsValid(@Body JSONObject params);

        //获取所有学校列表
        @POST("school/all")
        Observable<JSONObject> schoolAll(@Body JSONObject params);

        //添加学校
        @POST("student/school/add")
        Observable<JSONObject> schoolAdd(@Body JSONObject params);

        //获取微课信息
        @POST("student/lesson/all")
        Observable<JSONObject> getLessonAll(@Body JSONObject params);

        //获取详细微课信息
        @POST("student/lesson/{id}/get")
        Observable<JSONObject> getLesson(@Path("id") String id, @Body JSONObject params);

        //微课作业记录
        @POST("student/video/add")
        Observable<JSONObject> setLessonInfo(@Body JSONObject params);

        //获取阿里视频播放凭证
        @POST("video/playauth")
        Observable<JSONObject> playAuth( @Body JSONObject params);

        //获取游戏列表
        @POST("student/game/get")
        Observable<JSONObject> getGameList(@Body JSONObject params);

        //获取游戏信息
        @POST("student/game/{id}/get")
        Observable<JSONObject> getGameInfo(@Path("id") String id, @Body JSONObject params);

        //保存游戏记录
        @POST("student/game/add")
        Observable<JSONObject> setGameInfo(@Body JSONObject params);

        //获取排行榜数据
        @POST("student/game/ranking")
        Observable<JSONObject> getGameRanking(@Body JSONObject params);

        //获取直播间的信息
        @POST("live/create")
        Observable<JSONObject> liveCreate(@Query("title") String title);

        //预约直播
        @POST("teacher/live/subscription")
        Observable<JSONObject> liveSubscribe(@Body JSONObject params);

        //取消预约直播
        @POST("teacher/live/subscription/delete")
        Observable<JSONObject> liveSubscribeCancel(@Body JSONObject params);

        //结束直播间
        @POST("live/stop")
        Observable<JSONObject> liveStop(@Query("id") String id);

        //离开直播间
        @POST("live/leave")
        Observable<JSONObject> liveLeave(@Query("id") String id);

        //评论微课
        @POST("student/lesson/comment/add")
        Observable<JSONObject> comment(@Body JSONObject params);

        //回复评论微课
        @POST("student/lesson/comment/reply/add")
        Observable<JSONObject> commentReplay(@Body JSONObject params);

        //获取评论列表
        @POST("student/lesson/comment/get")
        Observable<JSONObject> commentList(@Body JSONObject params);

        //更新token
        @POST("update_token")
        Observable<JSONObject> updateToken(@Body JSONObject params);

        //视频点赞
        @POST("student/lesson/like/update")
        Observable<JSONObject> lessonLike(@Body JSONObject params);

        //获取作业
        @POST("student/homework/all")
        Observable<JSONObject> getAllHomeWork(@Body JSONObject params);

        // 获取视频源地址
        @POST("student/video/all")
        Observable<JSONObject> getVideoSourceData(@Body JSONObject params);

        //用户无论是否登陆，查询班级是否存在
        @POST("student/class/valid")
        Observable<JSONObject> isClassValid(@Body JSONObject params);

        //用户观看时长
        @POST("student/lesson/update")
        Observable<JSONObject> lessonUpdate(@Body JSONObject params);

        //获取广告配置
        @GET
        Observable<JSONObject> getAdvertConfig(@Url String params);

        //全局请求方案
        @POST("{path}")
        Observable<JSONObject> getData(@Path(value = "path", encoded = true) String path, @Body JSONObject params);

    }
}
