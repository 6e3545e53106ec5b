/*
 * Declares the server's endpoints for Retrofit; Controller.getApi turns this interface into a
 * working client. Reads are GET requests with query parameters, and writes are form-encoded POSTs.
 * Gson parses each reply into one of the response classes. Several writes answer only a
 * StandartResponse, so those calls give the caller nothing but its integer code.
 */
package ixtevan.sport.alem.app;

import ixtevan.sport.alem.response.ChatResponse;
import ixtevan.sport.alem.response.LoginResponse;
import ixtevan.sport.alem.response.MainResponse;
import ixtevan.sport.alem.response.ProductResponse;
import ixtevan.sport.alem.response.ProductsResponse;
import ixtevan.sport.alem.response.ShopResponse;
import ixtevan.sport.alem.response.StandartResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface Api {

    /**
     * The home screen's data arrives in one reply, read into MainResponse's banners, posts and
     * shops.
     */
    @GET("main")
    Call<MainResponse> main(@Query("token") String token, @Query("region") int region, @Query("limit") int limit);

    @GET("shop")
    Call<ShopResponse> shop(@Query("id") int id, @Query("token") String token);

    @GET("products")
    Call<ProductsResponse> products(@Query("shop_id") int shopId, @Query("token") String token);

    @GET("product")
    Call<ProductResponse> product(@Query("id") int id, @Query("image") int image, @Query("token") String token);

    /**
     * Retrofit requires FormUrlEncoded on any method that has Field parameters.
     */
    @FormUrlEncoded
    @POST("productLike")
    Call<StandartResponse> productLike(@Field("token") String token, @Field("product_id") int productId);

    /**
     * The int parameters are always sent, so every new comment carries parent_id, user_id,
     * product_id and type, even when the caller has no meaningful value for some of them.
     */
    @FormUrlEncoded
    @POST("addCommentPost")
    Call<StandartResponse> addCommentPost(@Field("text") String text, @Field("parent_id") int parentId, @Field("user_id") int userId,
                                          @Field("product_id") int productId, @Field("type") int type, @Field("token") String token);

    @FormUrlEncoded
    @POST("usercheck")
    Call<StandartResponse> usercheck(@Field("token") String token, @Field("phone") String phone, @Field("username") String username);

    /**
     * login and registration take the same three fields, and both answer a LoginResponse, which
     * adds the user to the code.
     */
    @FormUrlEncoded
    @POST("login")
    Call<LoginResponse> login(@Field("token") String token, @Field("phone") String phone, @Field("username") String username);

    @FormUrlEncoded
    @POST("registration")
    Call<LoginResponse> registration(@Field("token") String token, @Field("phone") String phone, @Field("username") String username);

    @GET("chat")
    Call<ChatResponse> chat(@Query("token") String token, @Query("user_id") int userId);

    /**
     * admin is sent as a number, the same flag AdminChatAdapter reads from a Message to decide
     * which side it appears on.
     */
    @FormUrlEncoded
    @POST("messageAdd")
    Call<StandartResponse> messageAdd(@Field("token") String token, @Field("chat_id") int chatId, @Field("message") String message, @Field("admin") int admin);
}
