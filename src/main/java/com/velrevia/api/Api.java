/*
 * Retrofit service interface for the app's backend. Each method maps to a path relative to the
 * base URL of the Retrofit instance that implements it. Every response is decoded into a
 * WrappedResponseModel that holds a code and a typed result. The form-encoded POSTs send the
 * device id plus fields specific to each call, and the two product lists are plain GETs.
 */
package com.velrevia.api;

import com.velrevia.api.model.ClientInfoModel;
import com.velrevia.api.model.ProductModel;
import com.velrevia.api.model.WrappedResponseModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface Api {
    @FormUrlEncoded
    @POST("client/sync.php")
    Call<WrappedResponseModel<String>> syncClient(@Field("deviceId") String deviceId, @Field("packageName") String packageName);

    @FormUrlEncoded
    @POST("client/info.php")
    Call<WrappedResponseModel<ClientInfoModel>> getClientInfo(@Field("deviceId") String deviceId);

    @GET("product/products.php")
    Call<WrappedResponseModel<List<ProductModel>>> listProducts();

    @GET("product/products_sub.php")
    Call<WrappedResponseModel<List<ProductModel>>> listProductsSub();

    /**
     * Reports a purchase as three form fields: device id, product key and purchase token.
     */
    @FormUrlEncoded
    @POST("product/product_bought.php")
    Call<WrappedResponseModel<String>> productBought(@Field("deviceId") String deviceId, @Field("productKey") String productKey, @Field("purchaseToken") String purchaseToken);

    @FormUrlEncoded
    @POST("account/add.php")
    Call<WrappedResponseModel<String>> addAccount(@Field("deviceId") String deviceId, @Field("username") String username, @Field("accountId") int accountId);
}
