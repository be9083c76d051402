/*
 * Shows the splash screen, fetches app-wide settings from the server, caches them into Session,
 * and after a fixed delay replaces itself with LoginActivity. Settings count as cached when
 * Session holds a non-blank WhatsApp number. A timestamp kept in a private SharedPreferences file
 * throttles requests: with a cache present and a request made under a minute ago, the fetch is
 * skipped. A failure, a non-success status or empty data falls back to the cache when there is
 * one; without a cache the error is shown and the screen stays.
 */
package com.zaltalio.mtk_app.Activity.CommonActivitie;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;

import com.google.gson.Gson;
import com.zaltalio.mtk_app.Model.SettingsModel.SettingsData;
import com.zaltalio.mtk_app.Model.SettingsModel.SettingsRequest;
import com.zaltalio.mtk_app.Model.SettingsModel.SttingsModel;
import com.zaltalio.mtk_app.R;
import com.zaltalio.mtk_app.RetroFit.ApiClient;
import com.zaltalio.mtk_app.RetroFit.ApiInterface;
import com.zaltalio.mtk_app.Utils.NetworkUtil;
import com.zaltalio.mtk_app.Utils.Session;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends AppCompatActivity {
    /**
     * Example: a request made at time t, then a relaunch with cached settings at t plus 45
     * seconds, skips the fetch; a relaunch at t plus 61 seconds fetches again.
     */
    private static final long SETTINGS_RETRY_COOLDOWN_MS = 60_000L;
    private static final String PREF_SPLASH = "splash_meta";
    private static final String KEY_LAST_SETTINGS_REQUEST_AT = "last_settings_request_at";
    /**
     * Delay in milliseconds before leaving for LoginActivity, applied on every path that
     * navigates.
     */
    private final int SPLASH_DISPLAY_LENGTH = 2000;

    Session session;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        setContentView(R.layout.activity_splash);
        session = new Session(this);

        // Without a connection only a toast appears; nothing schedules navigation, so the splash
        // stays on screen.
        if (NetworkUtil.isInternetAvailable(SplashActivity.this)){
            checkData();
        }else{
            Toast.makeText(this, "No internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    private void checkData() {
        // Both tests are needed: the cooldown alone would skip the fetch on a device that has
        // nothing cached and so has nothing to fall back on.
        if (hasCachedSettings() && isWithinRetryCooldown()) {
            Log.w("TAG", "checkDataSplash: using cached settings due to cooldown window");
            navigateToLoginDelayed();
            return;
        }

        // The timestamp is stored before the call, so a failed attempt also starts the cooldown; a
        // relaunch within a minute then skips the fetch only if settings are already cached.
        markSettingsRequestAttempt();
        SettingsRequest settingsRequest = new SettingsRequest("get_app_controller_data", "YOUR_API_KEY");
        ApiInterface apiInterface = ApiClient.getRetrofit().create(ApiInterface.class);
        Log.d("TAG", "checkDataSplash: " + new Gson().toJson(settingsRequest));

        apiInterface.setting(settingsRequest).enqueue(new Callback<SttingsModel>() {
            @Override
            public void onResponse(Call<SttingsModel> call, Response<SttingsModel> response) {
                SttingsModel body = response.body();

                if (response.isSuccessful() && body != null) {
                    Log.d("TAG","checkDataSplash: " + new Gson().toJson(body.getData()));

                    // Only the first element of the data list is cached. Calling equalsIgnoreCase
                    // on the literal keeps a null status from throwing, because a null status
                    // simply fails the test.
                    if ("success".equalsIgnoreCase(body.getStatus()) && body.getData() != null && !body.getData().isEmpty()) {
                        // Valid payload: cache settings
                        session.setWhtsap(body.getData().get(0).getWhatNum());
                        // The minimum bet is fixed to 10 here and is not taken from the reply.
                        session.setKeyMinBet("10");
                        session.setClingnum(body.getData().get(0).getCallingNum());
                        session.setMinimumdeposit(body.getData().get(0).getMinimumdeposit());
                        session.setMinimumwith(body.getData().get(0).getMinimumwith());
                        session.setTeleGroup(body.getData().get(0).getTeleGroup());
                        session.setWhatsapGrp(body.getData().get(0).getWhatsappGroup());
                        session.setAppVersion(body.getData().get(0).getAppVersion());
                        session.setUpiid(body.getData().get(0).getUpiid());
                        session.setPrivacyPolicy(body.getData().get(0).getPrivacyPolicy());
                        session.setHowToPlay(body.getData().get(0).getHowToPlay());
                        session.setGameRates(body.getData().get(0).getGameRates());
                        session.setStructuredGameRates(
                                body.getData().get(0).getSingle(),
                                body.getData().get(0).getJodi(),
                                body.getData().get(0).getSp(),
                                body.getData().get(0).getDp(),
                                body.getData().get(0).getTp(),
                                body.getData().get(0).getHs(),
                                body.getData().get(0).getFs()
                        );
                        session.setIsAgentAllowed(body.getData().get(0).getAgentPolicy());
                        session.setIsAgentAllowed(body.getData().get(0).getIsAgentallowed());
                        session.setAllowDelhiGame(body.getData().get(0).getAllowdehligame());
                        session.setAllowBombayGame(body.getData().get(0).getAllowbombaygame());
                        session.setAllowStarline(body.getData().get(0).getAllowstarline());
                        session.setAllowJackpot(body.getData().get(0).getAllowjackpot());
                        session.setAllow7UpDown(body.getData().get(0).getAllow7updown());
                        session.setAllowDragonTiger(body.getData().get(0).getAllowdragontiger());


                        session.setYtblink(body.getData().get(0).getYtblink());
                        session.setDownloadUrl(body.getData().get(0).getDownloadUrl());
                        session.setReferralBonuses(
                                body.getData().get(0).getRefSenderBonus(),
                                body.getData().get(0).getRefReceiverBonus()
                        );

                        session.setGamerules(body.getData().get(0).getHowitwork());
                        session.setNotice(body.getData().get(0).getNotice());
                        session.setHwitwork(body.getData().get(0).getHowitwork());
                        // This flag is read back through getRefallow when the registration screen
                        // decides whether to show its referral field.
                        session.setRefallow(body.getData().get(0).getIs_allow_reffral());


                        session.setBrandInfo(
                                body.getData().get(0).getBrandName(),
                                body.getData().get(0).getAppName()
                        );

                        // Navigation is scheduled only after every Session write above has run.
                        navigateToLoginDelayed();
                    } else {
                        // A null server message is replaced with a default text, used only when
                        // there is no cache to fall back on.
                        String msg = body.getMessage() != null ? body.getMessage() : "No settings data received";
                        if (hasCachedSettings()) {
                            Toast.makeText(SplashActivity.this, "Using cached settings", Toast.LENGTH_LONG).show();
                            navigateToLoginDelayed();
                        } else {
                            Toast.makeText(SplashActivity.this, msg, Toast.LENGTH_LONG).show();
                            Log.e("TAG", "checkDataSplash non-success: status=" + body.getStatus() + ", message=" + msg);
                        }
                    }
                } else {
                    String errMsg = response.message();
                    try {
                        if (response.errorBody() != null) {
                            // string() reads the error stream; if that throws, the catch keeps the
                            // HTTP reason phrase taken from response.message().
                            errMsg = response.errorBody().string();
                        }
                    } catch (Exception ignored) {
                    }

                    if (hasCachedSettings()) {
                        Toast.makeText(SplashActivity.this, "Server busy, using cached settings", Toast.LENGTH_LONG).show();
                        navigateToLoginDelayed();
                    } else {
                        Toast.makeText(SplashActivity.this, "Server error: " + errMsg, Toast.LENGTH_LONG).show();
                        Log.e("TAG", "checkDataSplash error: code=" + response.code() + ", msg=" + errMsg);
                    }
                }
            }

            @Override
            public void onFailure(Call<SttingsModel> call, Throwable t) {
                // Reached when no HTTP reply arrives at all; the same cache rule decides between
                // moving on and stopping with an error.
                if (hasCachedSettings()) {
                    Toast.makeText(SplashActivity.this, "Network issue, using cached settings", Toast.LENGTH_LONG).show();
                    navigateToLoginDelayed();
                } else {
                    Toast.makeText(SplashActivity.this, "Failed to fetch market data: " + t.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void navigateToLoginDelayed() {
        // The Handler is not bound to this activity's lifecycle, so the run rechecks the
        // finishing state: LoginActivity does not open once the user has backed out.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                Intent mainIntent = new Intent(SplashActivity.this, LoginActivity.class);
                startActivity(mainIntent);
                // finish removes the splash from the back stack, so back from LoginActivity does
                // not land here.
                finish();
            }
        }, SPLASH_DISPLAY_LENGTH);
    }

    private boolean hasCachedSettings() {
        // One value stands for the whole cache: a non-blank WhatsApp number counts as cached
        // settings even if other entries are empty.
        return session.getWhtsap() != null && !session.getWhtsap().trim().isEmpty();
    }

    private boolean isWithinRetryCooldown() {
        android.content.SharedPreferences prefs = getSharedPreferences(PREF_SPLASH, MODE_PRIVATE);
        // A missing timestamp reads as 0, so the difference is the full current epoch time and the
        // first request is never inside the cooldown.
        long lastAt = prefs.getLong(KEY_LAST_SETTINGS_REQUEST_AT, 0L);
        return (System.currentTimeMillis() - lastAt) < SETTINGS_RETRY_COOLDOWN_MS;
    }

    private void markSettingsRequestAttempt() {
        android.content.SharedPreferences prefs = getSharedPreferences(PREF_SPLASH, MODE_PRIVATE);
        // apply writes to disk in the background but updates the in-memory preferences at once, so
        // a read in the same process sees the new time right away.
        prefs.edit().putLong(KEY_LAST_SETTINGS_REQUEST_AT, System.currentTimeMillis()).apply();
    }
}
