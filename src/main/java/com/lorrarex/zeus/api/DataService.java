/*
 * Declares the server endpoints for Retrofit: version lookups for word libraries, a media token,
 * video upload, the ad list and ad statistics. Methods taking a Callback return nothing and hand
 * their result to it, while those returning an RxJava Observable deliver the result through the
 * stream.
 */
package com.lorrarex.zeus.api;

import com.lorrarex.zeus.api.model.AdversiteList;
import com.lorrarex.zeus.api.model.BaseResponse;
import com.lorrarex.zeus.api.model.MediaToken;
import com.lorrarex.zeus.api.model.VideoContent;
import com.lorrarex.zeus.api.model.WordLibiary;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;

import rx.Observable;

public interface DataService {
    @GET("/repeatVersion")
    void getRepeatVersion(Callback<WordLibiary> callback);

    @GET("/recommendVersion")
    void getRecommendVersion(Callback<WordLibiary> callback);

    @GET("/sensitiveVersion")
    Observable<WordLibiary> getSensitiveVersion();

    @GET("/wordBaseVersion")
    Observable<WordLibiary> getWordBaseVersion();

    @GET("/token")
    Observable<MediaToken> getToken();

    @FormUrlEncoded
    @POST("/video")
    void uploadVideo(@Field("sentences") String sentence, @Field("original") String original, Callback<VideoContent> callback);

    @GET("/adList")
    void getAdList(Callback<AdversiteList> callback);

    /**
     * Sent as a form post; InputActivity passes type 0, the AD_SHOWN event value and the ad id as
     * a string.
     */
    @FormUrlEncoded
    @POST("/kitiku-stat/recordAdStat")
    void recordAdStat(@Field("type") int type, @Field("event") int event, @Field("adId") String adId, Callback<BaseResponse> callback);
}
