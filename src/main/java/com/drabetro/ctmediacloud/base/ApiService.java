package com.drabetro.ctmediacloud.base;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;
import rx.Observable;

/**
 * The HTTP calls of CTMediaCloudRequest. Every answer is the raw body; CTMediaCloudRequest parses
 * it (ParseEntityFunc).
 */
public interface ApiService {

    /**
     * GET url?params (url is absolute, or relative to the base url).
     */
    @GET
    Observable<ResponseBody> getUrlData(@Url String url, @QueryMap Map<String, String> params);

    /**
     * POST to url (which already carries its query string) with params as form fields.
     */
    @FormUrlEncoded
    @POST
    Observable<ResponseBody> postUrlData(@Url String url, @FieldMap Map<String, String> params);

    /**
     * Multipart POST of one file part to base url + api, with params in the query string.
     */
    @Multipart
    @POST("{api}")
    Observable<ResponseBody> uploadFile(@Path("api") String api, @QueryMap Map<String, String> params, @Part MultipartBody.Part file);

    /**
     * Multipart POST of several file parts to base url + api, with params in the query string.
     */
    @Multipart
    @POST("{api}")
    Observable<ResponseBody> uploadFile(@Path("api") String api, @QueryMap Map<String, String> params, @Part List<MultipartBody.Part> parts);
}
