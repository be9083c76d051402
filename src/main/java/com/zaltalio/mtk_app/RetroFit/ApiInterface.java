/*
 * Retrofit service in which every call POSTs to the same relative path, public/api.php, resolved
 * against the base URL of the Retrofit instance that creates it. Because the URL never varies, the
 * request body alone must tell the server which operation is meant; SevenUpDownRequest, for one,
 * carries a route field. Each method returns a Call that sends nothing until execute() or
 * enqueue() is invoked on it.
 */
package com.zaltalio.mtk_app.RetroFit;

import com.zaltalio.mtk_app.Activity.GameHistory.TransRequest;
import com.zaltalio.mtk_app.Model.ArcadeHistoryModel.DragonTigerStateModel;
import com.zaltalio.mtk_app.Model.ArcadeHistoryModel.SevenUpDownStateModel;
import com.zaltalio.mtk_app.Model.BaseModel;
import com.zaltalio.mtk_app.Model.BidHistoryModel.BidHistoryModel;
import com.zaltalio.mtk_app.Model.BidHistoryModel.BidRequest;
import com.zaltalio.mtk_app.Model.DehliMarketModel.DehliMarketModel;
import com.zaltalio.mtk_app.Model.GameModel.GameModel;
import com.zaltalio.mtk_app.Model.Login.LoginModel;
import com.zaltalio.mtk_app.Model.Login.LoginRequest;
import com.zaltalio.mtk_app.Model.MarketModel.MarketModel;
import com.zaltalio.mtk_app.Model.MarketModel.MarketRequest;
import com.zaltalio.mtk_app.Model.MarketModel.MarketRequestNew;
import com.zaltalio.mtk_app.Model.PlayGame.GameDataRequest;
import com.zaltalio.mtk_app.Model.Profile.MpinRequest;
import com.zaltalio.mtk_app.Model.Profile.ProfileModel;
import com.zaltalio.mtk_app.Model.Profile.ProfileRequest;
import com.zaltalio.mtk_app.Model.Register.RegisterModel;
import com.zaltalio.mtk_app.Model.Register.RegisterRequest;
import com.zaltalio.mtk_app.Model.SettingsModel.SettingsRequest;
import com.zaltalio.mtk_app.Model.SettingsModel.SttingsModel;
import com.zaltalio.mtk_app.Model.SevenUpDownModel.SevenUpDownModel;
import com.zaltalio.mtk_app.Model.SevenUpDownModel.SevenUpDownRequest;
import com.zaltalio.mtk_app.Model.TransModel.TransModel;
import com.zaltalio.mtk_app.Model.WitdhModel.WitdhdrawModel;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ApiInterface {
    @POST("public/api.php")
    Call<RegisterModel> regUs(@Body RegisterRequest registerRequest);

    @POST("public/api.php")
    Call<LoginModel> logUs(@Body LoginRequest loginRequest);

    /**
     * getMarkets is overloaded: Java picks the version by the static type of the body argument,
     * and both expect the same MarketModel reply.
     */
    @POST("public/api.php")
    Call<MarketModel> getMarkets(@Body MarketRequestNew marketRequest);

    @POST("public/api.php")
    Call<MarketModel> getMarkets(@Body MarketRequest marketRequest);
    @POST("public/api.php")
    Call<DehliMarketModel> getDehliMarket(@Body MarketRequest marketRequest);

    @POST("public/api.php")
    Call<ProfileModel> getProfile(@Body ProfileRequest profileRequest);

    /**
     * This overload and the one below differ only in body type, ProfileRequest or TransRequest,
     * and both decode a TransModel.
     */
    @POST("public/api.php")
    Call<TransModel> getTrans(@Body ProfileRequest profileRequest);

    @POST("public/api.php")
    Call<TransModel> getTrans(@Body TransRequest transRequest);

    @POST("public/api.php")
    Call<BidHistoryModel> getBids(@Body BidRequest bidRequest);

    @POST("public/api.php")
    Call<BaseModel> saveGameData(@Body GameDataRequest gameRequest);

    @POST("public/api.php")
    Call<SttingsModel> setting(@Body SettingsRequest settingsRequest);

    @POST("public/api.php")
    Call<BaseModel> resetMpin(@Body MpinRequest mpinRequest);

    /**
     * A withdrawal reuses TransRequest as its body, so the fields set on it decide what the server
     * does.
     */
    @POST("public/api.php")
    Call<WitdhdrawModel>sendWithdrawal(@Body TransRequest transRequest);


    /**
     * These three calls send the same SevenUpDownRequest and differ only in the reply type they
     * decode. The server can tell them apart only by what the request contains.
     */
    @POST("public/api.php")
    Call<SevenUpDownModel>getSevenupDown(@Body SevenUpDownRequest sevenUpDownRequest);
    @POST("public/api.php")
    Call<SevenUpDownStateModel>getSevenUpDownState(@Body SevenUpDownRequest sevenUpDownRequest);
    @POST("public/api.php")
    Call<DragonTigerStateModel>getDragonTigerState(@Body SevenUpDownRequest sevenUpDownRequest);

    /**
     * Takes a raw okhttp RequestBody, so no converter touches it; the caller must build both the
     * content and its media type.
     */
    @POST("public/api.php")
    Call<GameModel>saveDehliGame(
            @Body RequestBody body
            );
}
