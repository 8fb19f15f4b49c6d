/*
 * Declares Retrofit calls to a sounds backend. Each one POSTs a string-to-string map as the
 * request body to a path under mobileapp_api/api and returns a Call that wraps a typed response
 * model. The caller supplies the Api-Key and Content-Type headers on every call. Nothing is sent
 * until the returned Call is executed or enqueued.
 */
package com.simplemobiletools.camera.network;

import com.simplemobiletools.camera.music.model.AddFavouriteSoundModel;
import com.simplemobiletools.camera.music.model.CategoryListModel;
import com.simplemobiletools.camera.music.model.FavouriteSoundModel;
import com.simplemobiletools.camera.music.model.RecommendedSoundSectionModel;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface APIService {

    @POST("mobileapp_api/api/showSounds")
    Call<CategoryListModel> getAllSounds(@Header("Api-Key") String apikey,
                                         @Header("Content-Type") String contentType,
                                         @Body Map<String, String> body);

    /**
     * Takes the same headers and body shape as getAllSounds; only the path and the response model
     * differ.
     */
    @POST("mobileapp_api/api/showSoundsAgainstSection")
    Call<RecommendedSoundSectionModel> getSoundsInSection(@Header("Api-Key") String apikey,
                                                          @Header("Content-Type") String contentType,
                                                          @Body Map<String, String> body);


    @POST("mobileapp_api/api/addSoundFavourite")
    Call<AddFavouriteSoundModel> addFavouriteSound(@Header("Api-Key") String apikey,
                                                   @Header("Content-Type") String contentType,
                                                   @Body Map<String, String> body);

    /**
     * These paths have no leading slash, so Retrofit resolves them against the base URL of the
     * instance that creates this interface.
     */
    @POST("mobileapp_api/api/showFavouriteSounds")
    Call<FavouriteSoundModel> getFavouriteSounds(@Header("Api-Key") String apikey,
                                                 @Header("Content-Type") String contentType,
                                                 @Body Map<String, String> body);



}
