/*
 * Fetches the user's profile from the backend and reports the result through MarketDataCallback.
 * getProfileData first resolves a user id with resolveUserId, which prefers the caller's trimmed
 * argument and falls back to the Session value. With neither, it fails at once without a network
 * call. Otherwise it enqueues a "getUserProfile" request and maps each result (success with data,
 * success without data, any other status, HTTP error, transport failure) to exactly one callback
 * call.
 */
package com.zaltalio.mtk_app.Utils;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.zaltalio.mtk_app.Model.Profile.ProfileData;
import com.zaltalio.mtk_app.Model.Profile.ProfileModel;
import com.zaltalio.mtk_app.Model.Profile.ProfileRequest;
import com.zaltalio.mtk_app.RetroFit.ApiClient;
import com.zaltalio.mtk_app.RetroFit.ApiInterface;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileDataHelper {

    /**
     * Null or whitespace-only values count as missing. For example, "  " falls through to the
     * session value, while " 42 " returns "42".
     */
    public static String resolveUserId(Context context, String userId) {
        if (userId != null && !userId.trim().isEmpty()) {
            return userId.trim();
        }

        Session session = new Session(context);
        String sessionUserId = session.getUserId();
        if (sessionUserId != null && !sessionUserId.trim().isEmpty()) {
            return sessionUserId.trim();
        }

        return null;
    }

    public interface MarketDataCallback {
        void onSuccess(ProfileData data);
        void onFailure(String message);
    }

    public static void getProfileData(Context context, String userId, MarketDataCallback callback) {
        String resolvedUserId = resolveUserId(context, userId);
        if (resolvedUserId == null) {
            callback.onFailure("User session missing. Please login again.");
            return;
        }

        ProfileRequest request = new ProfileRequest("getUserProfile", "YOUR_API_TOKEN", resolvedUserId);
        ApiInterface apiInterface = ApiClient.getRetrofit().create(ApiInterface.class);
        Call<ProfileModel> profileCall = apiInterface.getProfile(request);
        profileCall.enqueue(new Callback<ProfileModel>() {
            @Override
            public void onResponse(Call<ProfileModel> call, Response<ProfileModel> response) {
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        // The body is serialized only for the debug log, and a serialization error
                        // is caught so that it cannot stop the callback below.
                        Log.d("API_SUCCESS", new Gson().toJson(response.body()));
                    } catch (Exception e) {
                        Log.d("API_SUCCESS", "Unable to parse body");
                    }

                    ProfileModel body = response.body();
                    // The status is compared ignoring case, so "Success" also passes. Any other
                    // value, including null, goes to onFailure with the server's message.
                    if ("success".equalsIgnoreCase(body.getStatus())) {
                        if (body.getData() != null) {
                            callback.onSuccess(body.getData());
                        } else {
                            callback.onFailure("Empty profile data");
                        }
                    } else {
                        callback.onFailure("API error: " + body.getMessage());
                    }
                } else {
                    String errorText = "";
                    try {
                        if (response.errorBody() != null) {
                            // string() reads the error body stream. An IOException leaves
                            // errorText empty, so the message falls back to the HTTP status text.
                            errorText = response.errorBody().string();
                            Log.e("API_ERROR_BODY", errorText);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // For example, HTTP 500 with the body "oops" gives "HTTP 500 | oops". An empty
                    // body with the status text "Server Error" gives "HTTP 500 | Server Error".
                    String detailedError = "HTTP " + response.code();
                    if (!errorText.trim().isEmpty()) {
                        detailedError += " | " + errorText.trim();
                    } else if (response.message() != null && !response.message().trim().isEmpty()) {
                        detailedError += " | " + response.message().trim();
                    }

                    callback.onFailure(detailedError);
                }
            }

            @Override
            public void onFailure(Call<ProfileModel> call, Throwable t) {
                // This runs when no HTTP response was obtained or the response could not be
                // converted. If t has no message, the text ends in "null".
                Log.e("API_FAILURE", t.getMessage(), t);
                callback.onFailure("Failed to fetch profile data: " + t.getMessage());
            }
        });
    }
}
