/*
 * Declares Retrofit GET endpoints that take their whole path or URL per call through @Url and
 * return the raw response body: two as a Call, one as an RxJava Observable of the full Response.
 */
package com.evlevo.art_info_busan.data.api;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface MainApiService {

    @GET
    Call<ResponseBody> httpGetRequest(@Url String url);

    /**
     * With encoded = true the map's keys and values go into the query string as given, without
     * being percent-encoded again.
     */
    @GET
    Call<ResponseBody> httpGetRequest(@Url String url, @QueryMap(encoded = true) Map<String, Object> options);

    @GET
    Observable<Response<ResponseBody>> httpGet(@Url String url, @QueryMap(encoded = true) Map<String, Object> options);

}
