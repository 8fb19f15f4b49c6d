/*
 * Declares the app's HTTP endpoints as a Retrofit service interface; a Retrofit instance generates
 * the implementation, turning each method into a Call that sends the annotated request and
 * converts the reply into the declared model type. The endpoints cover email, social, phone and
 * guest login, profile edits, challenges and comments, k-series content, points and payments, bank
 * withdrawals, support tickets, notifications, income reports and sound lists. The interface holds
 * no state, so callers pass the Authorization token, and any Content-Type or Api-Key header, on
 * every call. The relative paths resolve against the base URL of the Retrofit instance.
 */
package com.galrarix.challenge.network;

import com.galrarix.challenge.fragments.k_series_performer.KSeriesPerformerModel;
import com.galrarix.challenge.fragments.k_series_performer.KSeriesSubscribePlanModel;
import com.galrarix.challenge.fragments.videoEditor.music.model.AddFavouriteSoundModel;
import com.galrarix.challenge.fragments.videoEditor.music.model.CategoryListModel;
import com.galrarix.challenge.fragments.videoEditor.music.model.RecommendedSoundSectionModel;
import com.galrarix.challenge.model.AddNewSupportResponse;
import com.galrarix.challenge.model.AppSubscribeModel;
import com.galrarix.challenge.model.BlockUserModelClass;
import com.galrarix.challenge.model.CelebrityFollowModel;
import com.galrarix.challenge.model.CelebrityTotalBalanceModel;
import com.galrarix.challenge.model.CommonResponse;
import com.galrarix.challenge.model.DeleteModel;
import com.galrarix.challenge.model.FilterDataInput;
import com.galrarix.challenge.model.GeneralNotificationResponse;
import com.galrarix.challenge.model.GetBankWithdrawCharge;
import com.galrarix.challenge.model.GetChallenge;
import com.galrarix.challenge.model.GetChallengeResultDetailResponse;
import com.galrarix.challenge.model.GetComments;
import com.galrarix.challenge.model.GetSupportNetworkResponse;
import com.galrarix.challenge.model.InputCreateTicket;
import com.galrarix.challenge.model.KSeriesUpdationRequest;
import com.galrarix.challenge.model.KseriesPointsModel;
import com.galrarix.challenge.model.MakePayment;
import com.galrarix.challenge.model.MakePaymentCardList;
import com.galrarix.challenge.model.PerformancePointsModel;
import com.galrarix.challenge.model.PurchasePointModel;
import com.galrarix.challenge.model.SavedCardsResponse;
import com.galrarix.challenge.model.SubscriptionPlanModel;
import com.galrarix.challenge.model.UserChallenge;
import com.galrarix.challenge.model.UserDetailsResponseModel;
import com.galrarix.challenge.model.UserListResponse;
import com.galrarix.challenge.model.UserbyId;
import com.galrarix.challenge.model.ValidateCelebCodeModel;
import com.galrarix.challenge.model.VerifyOTPResponseModel;
import com.galrarix.challenge.model.WinnerResponse;
import com.galrarix.challenge.model.addCategory.CategoryNetworkResponse;
import com.galrarix.challenge.model.addCategory.InputCategory;
import com.galrarix.challenge.model.category.CategoryResponseModel;
import com.galrarix.challenge.model.celebrity.CelebrityById.CelebrityById;
import com.galrarix.challenge.model.celebrity.FollowersListResponse;
import com.galrarix.challenge.model.celebrity.KSeriesAddVideoRequest;
import com.galrarix.challenge.model.celebrity.KSeriesCreationRequest;
import com.galrarix.challenge.model.celebrity.KSeriesVideoListResponse;
import com.galrarix.challenge.model.celebrity.KSeriesVideoResponse;
import com.galrarix.challenge.model.celebrity.KseriesEditResponse;
import com.galrarix.challenge.model.celebrity.KseriesReportsResponse;
import com.galrarix.challenge.model.celebrity.hash.ResponseHashVideo;
import com.galrarix.challenge.model.celebrity.input.KseriesDeleteRequest;
import com.galrarix.challenge.model.celebrity.input.KseriesReportsRequest;
import com.galrarix.challenge.model.celebrity.input.addbank.InputCelebAddBank;
import com.galrarix.challenge.model.celebrity.input.withdraw.InputCelebWithdraw;
import com.galrarix.challenge.model.celebrity.output.KseriesDeleteResponse;
import com.galrarix.challenge.model.celebrity.output.addbank.ResponseAddCelebBank;
import com.galrarix.challenge.model.celebrity.output.celeb_register.ResponseCelebRegister;
import com.galrarix.challenge.model.celebrity.output.getbanks.ResponseGetBanks;
import com.galrarix.challenge.model.celebrityWithdrawPayment.ChallengeIncomeModel;
import com.galrarix.challenge.model.celebrity_login.CelebrityLoginResponseModel;
import com.galrarix.challenge.model.celebrity_login.InputCelebrityLogin;
import com.galrarix.challenge.model.coupan.coupancode;
import com.galrarix.challenge.model.getPoint.GetPoints;
import com.galrarix.challenge.model.guest.login.new_response.ResponseWithTokenGuest;
import com.galrarix.challenge.model.login.LoginResponseModel;
import com.galrarix.challenge.model.rank.GetRank;
import com.galrarix.challenge.model.rank.RankBody;
import com.galrarix.challenge.model.report.ReportResponse;
import com.galrarix.challenge.model.video_explore.ResponseMyExplore;
import com.google.gson.JsonObject;
import com.simplemobiletools.camera.models.FavouriteSoundModel;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Each method returns a new Call that sends nothing until execute or enqueue runs. A Call can run
 * only once, so a retry needs clone() or a fresh method call.
 */
public interface APIService {
    /**
     * The map is serialized as the request body by the Retrofit instance's converter. Nothing
     * checks its keys here, so callers must use the field names the server expects.
     */
    @POST("users/loginEmail")
    Call<LoginResponseModel> login(@Body Map<String, String> map);

    @POST("users/loginSocial")
    Call<LoginResponseModel> socialLogin(@Body Map<String, String> map);

    /**
     * Unlike tokenUpdate, this call sends no Authorization header, so it can be issued before the
     * user has signed in.
     */
    @POST("users/anonymous-token")
    Call<ResponseWithTokenGuest> token(@Body Map<String, String> map);

    /**
     * The token string goes into the header exactly as passed. Nothing here adds a scheme prefix,
     * so the caller supplies the complete header value.
     */
    @PATCH("users/token")
    Call<CommonResponse> tokenUpdate(@Header("Authorization") String userToken, @Body JsonObject map);


    /**
     * Returns VerifyOTPResponseModel, as verifyOTP does, while the loginPhone and loginGuestPhone
     * requests below return only a CommonResponse.
     */
    @POST("users/verifyEmailCode")
    Call<VerifyOTPResponseModel> verifyEmailOTP(@Body Map<String, String> map);

    /**
     * Sends no Authorization header. The reply is parsed only into the generic CommonResponse
     * shape.
     */
    @POST("users/loginPhone")
    Call<CommonResponse> loginPhone(@Body Map<String, String> map);

    /**
     * Takes the same Map body shape as loginPhone, but posts to the guest-login path.
     */
    @POST("users/guest-login")
    Call<CommonResponse> loginGuestPhone(@Body Map<String, String> map);


    /**
     * Shares its response model with verifyEmailOTP, so both verification paths can be handled by
     * the same parsing code.
     */
    @POST("users/verifyotp")
    Call<VerifyOTPResponseModel> verifyOTP(@Body Map<String, String> map);

    /**
     * changeEmail, changePassword and changePhone share one shape: an Authorization header plus a
     * Map body, each returning CommonResponse.
     */
    @POST("users/changeEmail")
    Call<CommonResponse> changeEmail(@Header("Authorization") String userToken, @Body Map<String, String> map);

    @POST("users/changePassword")
    Call<CommonResponse> changePassword(@Header("Authorization") String userToken, @Body Map<String, String> map);

    @POST("users/changePhone")
    Call<CommonResponse> changePhone(@Header("Authorization") String userToken, @Body Map<String, String> map);

    /**
     * Needs no token, so it can run during phone or email verification before a session exists.
     */
    @POST("users/resendOTP")
    Call<CommonResponse> resendOTP(@Body Map<String, String> map);


    /**
     * Registration sends no Authorization header. The reply is only a CommonResponse, not a login
     * model.
     */
    @POST("users/register")
    Call<CommonResponse> register(@Body Map<String, String> map);

    /**
     * Sent as an application/x-www-form-urlencoded PUT with one username field, which Retrofit
     * omits if it is null. The userid must be non-null, or Retrofit throws
     * IllegalArgumentException while building the request. It is URL-encoded, so a slash becomes
     * %2F rather than a new segment.
     */
    @FormUrlEncoded
    @PUT("users/{userid}")
    Call<CommonResponse> changefullname(@Header("Authorization") String userToken, @Path("userid") String userid, @Field("username") String username);

    /**
     * Targets the same celebrity/{userid} endpoint as getCelebrity further down, but parses the
     * reply into CelebrityLoginResponseModel instead of CelebrityById.
     */
    @GET("celebrity/{userid}")
    Call<CelebrityLoginResponseModel> celebrityById(@Header("Authorization") String userToken, @Path("userid") String userid);

    /**
     * Multipart PUT to the same users/{userid} path as changefullname and changeProfilePic. Parts
     * are written in parameter order, and Retrofit skips a null image part or a null RequestBody,
     * so a caller can send only the text fields.
     */
    @Multipart
    @PUT("users/{userid}")
    Call<CommonResponse> editCelebrityProfile(
            @Header("Authorization") String userToken,
            @Path("userid") String userid,
            @Part MultipartBody.Part imageFile,
            @Part("username") RequestBody username,
            @Part("email") RequestBody email,
            @Part("country") RequestBody country,
            @Part("social_media") RequestBody social_media,
            @Part("field_of_experties") RequestBody field_of_experties,
            @Part("ref_code") RequestBody ref_code
    );

    /**
     * The annotation gives no part name, so the MultipartBody.Part must carry its own form-data
     * name and filename.
     */
    @Multipart
    @PUT("users/{userid}")
    Call<UserDetailsResponseModel> changeProfilePic(
            @Header("Authorization") String authToken,
            @Path("userid") String userid,
            @Part MultipartBody.Part imageFile);

    /**
     * getMyExplore and getMyExploreCeleb hit the same video path. Retrofit omits a null query
     * value, so getMyExploreCeleb(token, null) sends the same request as getMyExplore, while "42"
     * produces video?celebrityId=42.
     */
    @GET("video")
    Call<ResponseMyExplore> getMyExplore(
            @Header("Authorization") String authToken);

    @GET("video")
    Call<ResponseMyExplore> getMyExploreCeleb(
            @Header("Authorization") String authToken,
            @Query("celebrityId") String celebrityId);

    /**
     * Sends no Authorization header. The hash is URL-encoded into the single path segment.
     */
    @GET("v/{hash}")
    Call<ResponseHashVideo> videoHash(
            @Path("hash") String hash);

    /**
     * Posts a JsonObject body with the Authorization header; the reply is parsed only into
     * CommonResponse.
     */
    @POST("v/mark-in-appropriate")
    Call<CommonResponse> sendReportVideo(@Header("Authorization") String userToken, @Body JsonObject jsonObject);

    /**
     * Uses PATCH with a JsonObject body, and parses the reply into BlockUserModelClass rather than
     * CommonResponse.
     */
    @PATCH("users/report-user")
    Call<BlockUserModelClass> blockUserApi(@Header("Authorization") String userToken, @Body JsonObject jsonObject);

    /**
     * forgotPassword and forgotResetPassword send no Authorization header, so both can run without
     * a session.
     */
    @POST("users/forgotPassword")
    Call<CommonResponse> forgotPassword(@Body Map<String, String> map);

    @POST("users/resetPassword")
    Call<CommonResponse> forgotResetPassword(@Body Map<String, String> map);

    @GET("users")
    Call<UserListResponse> getAllUsers(@Header("Authorization") String userToken
    );

    /**
     * followCelebrity and removeFollowCelebrity take the same header and Map body, and both parse
     * into CelebrityFollowModel, so one callback type can handle either result.
     */
    @POST("challenge/follow")
    Call<CelebrityFollowModel> followCelebrity(@Header("Authorization") String userToken, @Body Map<String, String> map);

    @POST("challenge/removeFollow")
    Call<CelebrityFollowModel> removeFollowCelebrity(@Header("Authorization") String userToken, @Body Map<String, String> map);

    /**
     * The caller passes the Content-Type header value on each call, alongside the token.
     */
    @GET("celebrity/followerList/{celebrityId}")
    Call<FollowersListResponse> getFollowerList(@Header("Authorization") String userToken, @Header("Content-Type") String content,
                                                @Path("celebrityId") String celebrityId);


    /**
     * The content argument fills the Content-Type header on each call, as in getFollowerList.
     */
    @GET("kseries/get/by/user/{userid}")
    Call<KSeriesVideoResponse> getKSeries(@Header("Authorization") String userToken, @Header("Content-Type") String content,
                                          @Path("userid") String userid
    );

    /**
     * The String parameter named userid fills the {seriesid} path segment. The request body is a
     * KseriesReportsRequest.
     */
    @POST("kseries/report/by/{seriesid}")
    Call<KseriesReportsResponse> getKSeriesReports(@Header("Authorization") String userToken, @Header("Content-Type") String content,
                                          @Path("seriesid") String userid, @Body KseriesReportsRequest kseriesReportsRequest
    );



    /**
     * The may-have and must-have variants share the KSeriesPerformerModel response. They differ
     * only in the path segment, so the same parsing code can serve both.
     */
    @GET("kseries/category-wise/may-have/subscriber/{userid}")
    Call<KSeriesPerformerModel> getKSeriesPerformerVideos(@Header("Authorization") String userToken, @Path("userid") String userid
    );


    @GET("kseries/category-wise/must-have/subscriber/{userid}")
    Call<KSeriesPerformerModel> getMyKSeriesPerformerVideos(@Header("Authorization") String userToken, @Path("userid") String userid
    );

    /**
     * getKSeriesVideos and getKSeriesSubscribePlan both take the series id as their path value and
     * a caller-supplied Content-Type header.
     */
    @GET("kseries/get/details/by/series/{seriesid}")
    Call<KSeriesVideoListResponse> getKSeriesVideos(@Header("Authorization") String userToken,
                                                    @Header("Content-Type") String content,
                                                    @Path("seriesid") String seriesid);

    @GET("kseries/validity/get/by/{seriesid}")
    Call<KSeriesSubscribePlanModel> getKSeriesSubscribePlan(@Header("Authorization") String userToken,
                                                        @Header("Content-Type") String content,
                                                        @Path("seriesid") String seriesid);

    /**
     * Posts a Map body with both Authorization and Content-Type headers. The reply is only a
     * CommonResponse.
     */
    @POST("kseries/add/subscriber")
    Call<CommonResponse> kSeriesSubscription(@Header("Authorization") String userToken, @Header("Content-Type") String content, @Body Map<String, String> map);

    /**
     * Path values bind by name, not by parameter position. So getKSeriesCelebrityVideos(token,
     * "u1", "c9") requests kseries/get/by/celebrity/c9/performer/u1.
     */
    @GET("kseries/get/by/celebrity/{celebid}/performer/{userid}")
    Call<KSeriesPerformerModel> getKSeriesCelebrityVideos(@Header("Authorization") String userToken,
                                                          @Path("userid") String userid,
                                                          @Path("celebid") String celebid
    );


    /**
     * Each map entry becomes a query pair, so {"page":"1"} yields users/{id}?page=1. A null key or
     * value makes Retrofit throw IllegalArgumentException. getUserDetils uses the same path but
     * parses into UserbyId.
     */
    @GET("users/{userid}")
    Call<UserDetailsResponseModel> getAllUsersByID(@Header("Authorization") String userToken, @Path("userid") String userid,
                                                   @QueryMap Map<String, String> map
    );

    /**
     * HTTP DELETE without a body. A null userId throws in Retrofit when the request is built.
     */
    @DELETE("users/{userid}")
    Call<CommonResponse> deleteUser(@Header("Authorization") String userToken,
                                    @Path("userid") String userId);

    /**
     * One of two getChallenge overloads. Java picks between them by the static type of the body
     * argument, Map or FilterDataInput. With limit "10" and page "2" the URL is
     * challenge/getChallenge?limit=10&page=2, and Retrofit omits either value when it is null.
     */
    @POST("challenge/getChallenge")
    Call<GetChallenge> getChallenge(@Header("Content-Type") String content,
                                    @Header("Authorization") String userToken,
                                    @Query("limit") String limit, @Query("page") String page,
                                    @Body Map<String, String> map);

    /**
     * Same endpoint, headers and paging as the Map overload, but the body is serialized from a
     * FilterDataInput object.
     */
    @POST("challenge/getChallenge")
    Call<GetChallenge> getChallenge(@Header("Content-Type") String content,
                                    @Header("Authorization") String userToken,
                                    @Query("limit") String limit, @Query("page") String page,
                                    @Body FilterDataInput map);

    /**
     * Sends no Authorization header. Only the challenge id in the path selects the result.
     */
    @GET("challenge/getChallenge/{challengeId}")
    Call<GetChallengeResultDetailResponse> getChallengeResultDetail(@Path("challengeId") String challengeId);

    /**
     * The paging values are Strings, so callers format numbers themselves. A null value drops that
     * query parameter.
     */
    @GET("challenge/getAllWinners")
    Call<WinnerResponse> getWinner(@Header("Authorization") String userToken,
                                   @Query("limit") String limit, @Query("page") String page);

    /**
     * Posts to the same path as addViewCount, but sends no Authorization header. It returns the
     * raw ResponseBody, which the caller must read and close.
     */
    @POST("challenge/addCount")
    Call<ResponseBody> addCount(@Body Map<String, String> map);

    /**
     * Returns the raw ResponseBody without conversion, so the caller parses and closes it.
     */
    @POST("challenge/addComment")
    Call<ResponseBody> addComment(@Header("Authorization") String userToken, @Body Map<String, String> map);

    /**
     * Uses POST with a Map body, although it only fetches comments. No Authorization header is
     * sent.
     */
    @POST("challenge/getComments")
    Call<GetComments> getComments(@Body Map<String, String> map);

    /**
     * addLike and addLikeGyaanSeries share the addLike endpoint. A null type is omitted, so
     * addLikeGyaanSeries(token, id, null, by) sends the same request as addLike.
     */
    @PUT("challenge/addLike")
    Call<CommonResponse> addLike(@Header("Authorization") String userToken, @Query("id") String id, @Query("challengeBy") String challengeBy);

    @PUT("challenge/addLike")
    Call<CommonResponse> addLikeGyaanSeries(@Header("Authorization") String userToken, @Query("id") String id,@Query("type")String type ,@Query("challengeBy") String challengeBy);

    /**
     * addDisLike posts to the removeLike path. The GyaanSeries variant adds only the optional type
     * query value.
     */
    @PUT("challenge/removeLike")
    Call<CommonResponse> addDisLike(@Header("Authorization") String userToken, @Query("id") String id, @Query("challengeBy") String challengeBy);

    @PUT("challenge/removeLike")
    Call<CommonResponse> addDisLikeGyaanSeries(@Header("Authorization") String userToken, @Query("id") String id,@Query("type")String type, @Query("challengeBy") String challengeBy);

    /**
     * Same path as addCount, but with an Authorization header and a CommonResponse reply.
     */
    @POST("challenge/addCount")
    Call<CommonResponse> addViewCount(@Header("Authorization") String userToken, @Body Map<String, String> map);

    /**
     * lastId is sent under the query name id. Retrofit skips each null argument, so callers can
     * leave out any filter by passing null.
     */
    @GET("userChallenge")
    Call<UserChallenge> getUserChallenge(@Header("Authorization") String userToken,
                                         @Query("limit") String limit, @Query("page") String page, @Query("userId") String userId,
                                         @Query("id") String lastId, @Query("status") String status);

    /**
     * Sends no Authorization header. The name value and the Map body go to the celebrity challenge
     * filter.
     */
    @POST("celebrityChallenge/filter?")
    Call<GetChallenge> searchResult(@Query("name") String name, @Body Map<String, String> map);


    /**
     * Passes Content-Type and Authorization per call. The rank filter travels as a RankBody
     * object, and name goes in the query.
     */
    @POST("celebrity/getbyrank")
    Call<GetRank> getRank(@Header("Content-Type") String content,
                          @Header("Authorization") String userToken,
                          @Query("name") String name, @Body RankBody rankBody
    );

    /**
     * Paged form of searchResult: it adds limit and page query values to the filter request.
     */
    @POST("celebrityChallenge/filter")
    Call<GetChallenge> searchChallenge(@Query("name") String name, @Query("limit") String limit,
                                       @Query("page") String page, @Body Map<String, String> map
    );

    @GET("users/{userid}")
    Call<UserbyId> getUserDetils(@Header("Authorization") String userToken, @Path("userid") String userid
    );

    /**
     * The int and boolean values are always sent, because primitives cannot be null. With 20 and
     * true the URL carries limit=20&isNewFirst=true. Retrofit omits a null startDate or endDate.
     */
    @GET("challenge/getReports?")
    Call<ReportResponse> getReport(@Header("Authorization") String userToken,
                                   @Query("limit") int limit, @Query("isNewFirst") boolean isNewFirst, @Query("startDate") String startDate, @Query("endDate") String endDate
    );


    /**
     * Uses a GET, with the challenge id in the path, to update the share count. It returns the raw
     * body.
     */
    @GET("celebrityChallenge/updateShareCount/{challengeId}")
    Call<ResponseBody> updateShare(@Header("Authorization") String userToken,
                                   @Path("challengeId") String challengeId
    );

    /**
     * deductPoints and deductGyaanPoints differ only in path. Both send a JsonObject body and
     * return the raw ResponseBody.
     */
    @POST("users/deductPoints")
    Call<ResponseBody> deductPoints(@Header("Authorization") String userToken,
                                    @Body JsonObject jsonObject
    );

    @POST("users/deductGyaanPoints")
    Call<ResponseBody> deductGyaanPoints(@Header("Authorization") String userToken,
                                    @Body JsonObject jsonObject
    );


    /**
     * makePayment and makePaymentCardList post to the same endpoint. They differ only in which
     * model, MakePayment or MakePaymentCardList, is serialized as the body.
     */
    @POST("payment/makePayment")
    Call<ResponseBody> makePayment(@Header("Authorization") String userToken,
                                   @Body MakePayment makePayment
    );

    /**
     * Sends the same part names to the same endpoint as uploadCelebVideo. Parts are written in
     * parameter order, and here startDate comes right after status rather than after points. Each
     * RequestBody part carries only its form-data name, with no filename.
     */
    @Multipart
    @POST("celebrityChallenge/add")
    Call<CommonResponse> scheduleCelebVideo(@Header("Authorization") String userToken,
                                            @Part("thumbnail_file") RequestBody thumbnail_file,
                                            @Part("videoUrl") RequestBody videoUrl, @Part("name") RequestBody name,
                                            @Part("description") RequestBody description,
                                            @Part("categoryId") RequestBody categoryId,
                                            @Part("noofRetakes") RequestBody noofRetakes,
                                            @Part("time") RequestBody time, @Part("questionarrie") RequestBody questionarrie,
                                            @Part("videoDuration") RequestBody videoDuration,@Part("status") RequestBody status, @Part("startDate") RequestBody startData, @Part("isEliteChallenge") RequestBody isEliteChallenge, @Part("maxParticipant") RequestBody maxParticipant, @Part("paymentType") RequestBody paymentType, @Part("points") RequestBody points,  @Part("endDate") RequestBody endDate);

    /**
     * Same request as scheduleCelebVideo, except that startDate is written after points, just
     * before endDate.
     */
    @Multipart
    @POST("celebrityChallenge/add")
    Call<CommonResponse> uploadCelebVideo(@Header("Authorization") String userToken,
                                          @Part("thumbnail_file") RequestBody thumbnail_file,
                                          @Part("videoUrl") RequestBody videoUrl, @Part("name") RequestBody name,
                                          @Part("description") RequestBody description,
                                          @Part("categoryId") RequestBody categoryId,
                                          @Part("noofRetakes") RequestBody noofRetakes,
                                          @Part("time") RequestBody time, @Part("questionarrie") RequestBody questionarrie,
                                          @Part("videoDuration") RequestBody videoDuration,@Part("status") RequestBody status,@Part("isEliteChallenge") RequestBody isEliteChallenge, @Part("maxParticipant") RequestBody maxParticipant, @Part("paymentType") RequestBody paymentType, @Part("points") RequestBody points, @Part("startDate") RequestBody startData, @Part("endDate") RequestBody endDate);

    /**
     * Multipart post of text parts only: no file part is declared, so the video itself is
     * referenced through videoUrl.
     */
    @Multipart
    @POST("userChallenge/add")
    Call<CommonResponse> uploadVideo(@Header("Authorization") String userToken,
                                     @Part("videoUrl") RequestBody videoUrl, @Part("name") RequestBody name,
                                     @Part("celebritychallengeId") RequestBody celebritychallengeId,
                                     @Part("questionarrie") RequestBody questionarrie);

    /**
     * Redeems a coupon through a Map body. The reply is parsed into the coupancode model.
     */
    @POST("users/addCouponPoints")
    Call<coupancode> addCouponPoint(@Header("Authorization") String userToken,
                                    @Body Map<String, String> map);


    /**
     * A POST with no body parameter, for which Retrofit sends an empty request body.
     */
    @POST("users/getPoints")
    Call<GetPoints> getPoints(@Header("Authorization") String authToken);

    /**
     * Same endpoint as celebrityById, but the reply is parsed into the CelebrityById model.
     */
    @GET("celebrity/{userid}")
    Call<CelebrityById> getCelebrity(@Header("Authorization") String authToken,
                                             @Path("userid") String userid);


    /**
     * Sends the same request as celebrityGetBanks, including the same GET path and response type.
     */
    @GET("bankDetails")
    Call<ResponseGetBanks> getBanks(@Header("Authorization") String authToken);


    @POST("payment/makePayment")
    Call<ResponseBody> makePaymentCardList(@Header("Authorization") String userToken,
                                           @Body MakePaymentCardList makePayment);

    @HTTP(method = "DELETE", path = "payment/deleteCard", hasBody = true)
    Call<ResponseBody> deleteCard(@Header("Authorization") String userToken,
                                  @Body Map<String, String> map);

    /**
     * One of three methods posting to addBankWithdrawal. They differ only in the body type: a Map
     * here, then a JsonObject, then an InputCelebWithdraw.
     */
    @POST("bankWithdrawals/addBankWithdrawal")
    Call<CommonResponse> addBankWithdrawal(@Header("Authorization") String userToken, @Body Map<String, String> map);

    /**
     * Same bankDetails/{id} DELETE as celebrityDeleteBanks, but with a String id and a raw
     * ResponseBody reply.
     */
    @DELETE("bankDetails/{cardId}")
    Call<ResponseBody> deletewithdrawCard(@Header("Authorization") String userToken,
                                          @Path("cardId") String cardId);

    @POST("bankWithdrawals/addBankWithdrawal")
    Call<CommonResponse> celebrityWithdraw(@Header("Authorization") String userToken, @Body JsonObject jsonObject);

    @POST("bankWithdrawals/addBankWithdrawal")
    Call<CommonResponse> celebrityWithdrawPaypal(@Header("Authorization") String userToken, @Body InputCelebWithdraw inputCelebWithdraw);

    /**
     * Takes only the token and parses the reply into GetBankWithdrawCharge.
     */
    @GET("payment/getWithdrarCharge")
    Call<GetBankWithdrawCharge> getWithdrarCharge(@Header("Authorization") String userToken);

    /**
     * Posts a JsonObject describing the post to video/add. The reply is only a CommonResponse.
     */
    @POST("video/add")
    Call<CommonResponse> newPost(@Header("Authorization") String userToken, @Body JsonObject jsonObject);

    /**
     * Sends no Authorization header. The upload part comes first, carrying its own name, followed
     * by text parts named in the annotations.
     */
    @Multipart
    @POST("celebrity/register")
    Call<ResponseCelebRegister> celebrityRegisterMultipart(    @Part MultipartBody.Part upload,
                                                               @Part("username") RequestBody userName,
                                                               @Part("password") RequestBody password,
                                                               @Part("email") RequestBody email,
                                                               @Part("country") RequestBody country,
                                                               @Part("social_media") RequestBody social_media,
                                                               @Part("field_of_experties") RequestBody field_of_experties,
                                                               @Part("fcm_token") RequestBody fcm_token);



    /**
     * Adding, updating and fetching banks all use the bankDetails resource; update appends the
     * numeric id to the path.
     */
    @POST("bankDetails")
    Call<ResponseAddCelebBank> celebrityAddBanks(@Header("Authorization") String userToken, @Body InputCelebAddBank inputCelebAddBank);

    /**
     * The int id is written as its decimal string, so 7 produces bankDetails/7.
     */
    @PUT("bankDetails/{bankid}")
    Call<ResponseAddCelebBank> celebrityUpdateBanks(@Header("Authorization") String userToken,
                                                          @Path("bankid") int bankid ,
                                                          @Body InputCelebAddBank inputCelebAddBank);

    @GET("bankDetails")
    Call<ResponseGetBanks> celebrityGetBanks(@Header("Authorization") String userToken);


    /**
     * Sends no Authorization header. The credentials travel as an InputCelebrityLogin body, and
     * the reply reuses CelebrityLoginResponseModel.
     */
    @POST("celebrity/login")
    Call<CelebrityLoginResponseModel> celebrityLogin(@Body InputCelebrityLogin inputCelebrityLogin);


    /**
     * Same DELETE as deletewithdrawCard, but with an int id and a CommonResponse reply.
     */
    @DELETE("bankDetails/{bankid}")
    Call<CommonResponse> celebrityDeleteBanks(@Header("Authorization") String userToken,
                                                           @Path("bankid") int bankid );

    /**
     * Uses a POST to video/enabled with a Map body, and parses the reply into DeleteModel.
     */
    @POST("video/enabled")
    Call<DeleteModel> deleteMyUploadVideo(@Header("Authorization") String userToken,
                                          @Body Map<String, String> map);

    /**
     * Both the token and the Content-Type value are passed per call.
     */
    @POST("app/validate_code")
    Call<ValidateCelebCodeModel> validateCleberityCode(@Header("Authorization") String userToken,
                                          @Header("Content-Type") String contentType, @Body Map<String, String> map);

    /**
     * Posts an InputCreateTicket body to the support resource.
     */
    @POST("support/")
    Call<AddNewSupportResponse> createNewticket(@Header("Authorization") String userToken ,
                                                @Body InputCreateTicket body);

    /**
     * Retrofit omits a null page, leaving the support list request without paging.
     */
    @GET("support/?")
    Call<GetSupportNetworkResponse> getHelpDeskList(@Header("Authorization") String userToken  ,
                                                    @Query("page") String page);

    /**
     * General notifications need no token, unlike userNotifications below, which adds an
     * Authorization header to the same offset and limit query values.
     */
    @GET("notifications?")
    Call<GeneralNotificationResponse> generalNotification(@Query("offset") String offset,
                                                          @Query("limit") String limit);

    @GET("payment/getCards")
    Call<SavedCardsResponse> getAllSavedCards(@Header("Authorization") String userToken);

    @GET("notifications/user?")
    Call<GeneralNotificationResponse> userNotifications(@Header("Authorization") String userToken,
                                                        @Query("offset") String offset,
                                                          @Query("limit") String limit);


    /**
     * Passes Authorization and Content-Type per call, with a Map body, and parses the reply into
     * AppSubscribeModel.
     */
    @POST("app/subscribe")
    Call<AppSubscribeModel> subscribeApp(@Header("Authorization") String authorization,
                                         @Header("Content-Type") String contentType,
                                         @Body Map<String, String> map);

    /**
     * updateTalentShareCount and updateVideoShareCount send identical requests. Only the name of
     * the path placeholder differs.
     */
    @POST("video/updateShareCount/{talentid}")
    Call<AddNewSupportResponse> updateTalentShareCount(@Header("Authorization") String userToken ,
                                                @Path("talentid") String talentId);

    @POST("video/updateShareCount/{videoid}")
    Call<AddNewSupportResponse> updateVideoShareCount(@Header("Authorization") String userToken ,
                                                       @Path("videoid") String videoId);


    /**
     * Returns the plan list as SubscriptionPlanModel. The caller passes the Content-Type value.
     */
    @GET("app/subscription_plans")
    Call<SubscriptionPlanModel> getSubscriptionPlan(@Header("Authorization") String authToken,
                                                    @Header("Content-Type") String type);

    /**
     * Sends no header at all. addCategory below also posts without a token.
     */
    @GET("category/")
    Call<CategoryResponseModel> categoryExpertise();

    @POST("category/add")
    Call<CategoryNetworkResponse> addCategory(@Body InputCategory inputCategory);

    /**
     * The user point reports take the same two headers. The coupon and purchase reports share
     * PurchasePointModel.
     */
    @GET("reports/user/kseries-points")
    Call<KseriesPointsModel> getTalentPoints(@Header("Authorization") String authToken,
                                             @Header("Content-Type") String type);

    @GET("reports/user/purchase-points")
    Call<PurchasePointModel> getPurchasePoints(@Header("Authorization") String authToken,
                                               @Header("Content-Type") String type);

    @GET("reports/user/coupon-points")
    Call<PurchasePointModel> getCouponPoints(@Header("Authorization") String authToken,
                                               @Header("Content-Type") String type);

    @GET("reports/user/performance-points")
    Call<PerformancePointsModel> getPerformancePoints(@Header("Authorization") String authToken,
                                                     @Header("Content-Type") String type);

    /**
     * The three celebrity income reports share ChallengeIncomeModel and the same start and limit
     * String query values. Only the path differs.
     */
    @GET("reports/celebrity/income-kseries")
    Call<ChallengeIncomeModel> getKSeriesIncome(@Header("Authorization") String authToken,
                                                    @Header("Content-Type") String type,
                                                    @Query("start") String start,
                                                    @Query("limit") String limit);

    @GET("reports/celebrity/income-challange")
    Call<ChallengeIncomeModel> getChallengeIncome(@Header("Authorization") String authToken,
                                              @Header("Content-Type") String type,
                                              @Query("start") String start,
                                              @Query("limit") String limit);

    @GET("reports/celebrity/income-subscription")
    Call<ChallengeIncomeModel> getSubscriptionIncome(@Header("Authorization") String authToken,
                                                  @Header("Content-Type") String type,
                                                  @Query("start") String start,
                                                  @Query("limit") String limit);

    /**
     * Takes the token and Content-Type value, and parses the reply into
     * CelebrityTotalBalanceModel.
     */
    @GET("reports/celebrity/total-balance")
    Call<CelebrityTotalBalanceModel> getTotalBalance(@Header("Authorization") String authToken,
                                                     @Header("Content-Type") String type);

    /**
     * The two getAllSounds overloads are chosen by argument count. This one authenticates with
     * Authorization, and the three-argument form uses an Api-Key header plus Content-Type.
     */
    @POST("mobileapp_api/api/showSounds")
    Call<CategoryListModel> getAllSounds(@Header("Authorization") String authToken, @Body Map<String,String> map);

    @POST("mobileapp_api/api/showSounds")
    Call<CategoryListModel> getAllSounds(@Header("Api-Key") String apiKey, @Header("Content-Type") String type,@Body Map<String,String> map);

    /**
     * The sound favourite and section calls all pass an Api-Key header instead of Authorization.
     * Retrofit omits a null key.
     */
    @POST("mobileapp_api/api/addSoundFavourite")
    Call<AddFavouriteSoundModel> addFavouriteSound(@Header("Api-Key") String apiKey, @Header("Content-Type") String type, @Body Map<String,String> map);

    @POST("mobileapp_api/api/showFavouriteSounds")
    Call<FavouriteSoundModel> getFavouriteSounds(@Header("Api-Key") String apiKey, @Header("Content-Type") String type,@Body Map<String,String> map);

    @POST("mobileapp_api/api/showSoundsAgainstSection")
    Call<RecommendedSoundSectionModel> getSoundsInSection(@Header("Api-Key") String apiKey, @Header("Content-Type") String type,@Body Map<String,String> map);

    /**
     * createKSeries and addKSeriesVideo take Content-Type first, then Authorization, and both
     * parse into ResponseCelebRegister.
     */
    @POST("kseries/add")
    Call<ResponseCelebRegister> createKSeries(
            @Header("Content-Type") String type ,
            @Header("Authorization") String userToken,
            @Body KSeriesCreationRequest kSeriesCreationRequest);

    @POST("kseries/add/details")
    Call<ResponseCelebRegister> addKSeriesVideo(
            @Header("Content-Type") String type ,
            @Header("Authorization") String userToken,
            @Body KSeriesAddVideoRequest kSeriesAddVideoRequest);


    @HTTP(method = "DELETE", path = "kseries/delete/by/{seriesid}", hasBody = true)
    Call<KseriesDeleteResponse> deleteKSeries(@Header("Authorization") String userToken,
                                              @Header("Content-Type") String contentType,
                                              @Path("seriesid") String seriesid,
                                              @Body KseriesDeleteRequest kseriesDeleteRequest);

    /**
     * Same shape as deleteKSeries, but the path id selects a single video rather than a series.
     */
    @HTTP(method = "DELETE", path = "kseries/delete/details/by/{videoid}", hasBody = true)
    Call<KseriesDeleteResponse> deleteKSeriesVideo(@Header("Authorization") String userToken,
                                              @Header("Content-Type") String contentType,
                                              @Path("videoid") String videoid,
                                              @Body KseriesDeleteRequest kseriesDeleteRequest);


    /**
     * PUT whose path carries the series id, with the changes sent as a KSeriesUpdationRequest body
     * and the reply parsed into KseriesEditResponse.
     */
    @PUT("kseries/update/by/{kseriesid}")
    Call<KseriesEditResponse> updateKseriesData(
            @Header("Content-Type") String type ,
            @Header("Authorization") String userToken,
            @Path("kseriesid") String kseriesid,
            @Body KSeriesUpdationRequest kSeriesUpdationRequest);


}
