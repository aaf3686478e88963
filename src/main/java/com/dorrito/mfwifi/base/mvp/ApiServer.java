/*
 * Retrofit interface for the backend. Each call is a form-encoded POST whose body is the listed
 * fields, and each response is wrapped in BaseModel and returned as an RxJava Observable that
 * BasePresenter subscribes to on an IO thread. Most calls send the channel field; checkAppUpdate
 * sends only the version. Paths are relative and resolve against the base URL set in
 * BasePresenter.
 */
package com.dorrito.mfwifi.base.mvp;

import com.dorrito.mfwifi.bean.AdVipInfoBean;
import com.dorrito.mfwifi.bean.ButtonBean;
import com.dorrito.mfwifi.bean.CheckAppUpdateBean;
import com.dorrito.mfwifi.bean.ControlConfigBean;
import com.dorrito.mfwifi.bean.MemberBean;
import com.dorrito.mfwifi.bean.SearchBean;
import com.dorrito.mfwifi.bean.ShortcutConfBean;
import com.dorrito.mfwifi.bean.UnifiedOrderBean;
import com.dorrito.mfwifi.bean.UserHomeEntity;
import com.dorrito.mfwifi.bean.VideoPlayListBean;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 接口定义，channel 为渠道标识
 */
public interface ApiServer {

    @FormUrlEncoded
    @POST("api/home/buttonList")
    Observable<BaseModel<ButtonBean>> getButtonList(@Field("channel") String channel, @Field("version") String version);

    @FormUrlEncoded
    @POST("api/app/checkUpdate")
    Observable<BaseModel<CheckAppUpdateBean>> checkAppUpdate(@Field("version") String version);

    /**
     * Returns the same bean type as requestShortcutConfig, so MainActivity treats both responses
     * identically when setting shortcuts.
     */
    @FormUrlEncoded
    @POST("api/config/switch")
    Observable<BaseModel<ShortcutConfBean>> requestConfig(@Field("channel") String channel);

    @FormUrlEncoded
    @POST("api/config/shortcut")
    Observable<BaseModel<ShortcutConfBean>> requestShortcutConfig(@Field("channel") String channel);

    @FormUrlEncoded
    @POST("api/config/searchUrl")
    Observable<BaseModel<SearchBean>> getSearchUrl(@Field("channel") String channel);

    /**
     * Sends device identifiers and the push token; the returned UserHomeEntity carries the vid
     * that MainActivity stores as login_vid.
     */
    @FormUrlEncoded
    @POST("api/user/visitorLogin")
    Observable<BaseModel<UserHomeEntity>> visitorLogin(@Field("channel") String channel,
                                                       @Field("device_uuid") String deviceUuid,
                                                       @Field("device_platform") String devicePlatform,
                                                       @Field("app_version") String appVersion,
                                                       @Field("push_token") String pushToken,
                                                       @Field("mac") String mac,
                                                       @Field("oaid") String oaid,
                                                       @Field("vid") String vid);

    @FormUrlEncoded
    @POST("api/vip/adVipInfo")
    Observable<BaseModel<AdVipInfoBean>> getAdVipInfo(@Field("channel") String channel, @Field("vid") String vid);

    @FormUrlEncoded
    @POST("api/vip/priceCate")
    Observable<BaseModel<MemberBean>> getMemberPriceCate(@Field("channel") String channel);

    /**
     * vip_type and version_id match fields of MemberBean and its Price items. The out_trade_no and
     * payment_id in the UnifiedOrderBean result match the fields that getVipPayment posts.
     */
    @FormUrlEncoded
    @POST("api/pay/unifiedOrder")
    Observable<BaseModel<UnifiedOrderBean>> unifiedOrder(@Field("channel") String channel,
                                                         @Field("vip_type") int vipType,
                                                         @Field("version_id") int versionId);

    /**
     * The data is declared as Object, so Gson fills it with generic maps or lists instead of a
     * typed bean.
     */
    @FormUrlEncoded
    @POST("api/pay/vipPayment")
    Observable<BaseModel<Object>> getVipPayment(@Field("channel") String channel,
                                                @Field("out_trade_no") String outTradeNo,
                                                @Field("payment_id") String paymentId);

    @FormUrlEncoded
    @POST("api/config/control")
    Observable<BaseModel<ControlConfigBean>> getControlConfig(@Field("channel") String channel);

    /**
     * page_size sets how many items one page holds; the response reports cur_page and total_page
     * for paging.
     */
    @FormUrlEncoded
    @POST("api/video/list")
    Observable<BaseModel<VideoPlayListBean>> getVideoList(@Field("channel") String channel,
                                                          @Field("cur_page") int curPage,
                                                          @Field("page_size") int pageSize,
                                                          @Field("channel_id") int channelId);

    /**
     * push_video_id is an int, the same type MainActivity parses from a push extra before opening
     * VideoActivity.
     */
    @FormUrlEncoded
    @POST("api/video/pushList")
    Observable<BaseModel<VideoPlayListBean>> getPushList(@Field("channel") String channel,
                                                         @Field("push_video_id") int pushVideoId);
}
