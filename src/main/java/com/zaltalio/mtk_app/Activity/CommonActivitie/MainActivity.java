/*
 * Runs the app's main screen: a drawer and a bottom bar whose entries swap fragments into one
 * container or open other activities and external chat links, under a header showing the user's
 * name, mobile and balance. On create it builds the views, asks for the notification permission on
 * newer Android versions, fetches the messaging token to send it to the server under the resolved
 * user id, and subscribes to a fixed list of topics. The profile loads on create and again on
 * every resume. A profile failure that looks like a session problem raises a guarded dialog that
 * clears the session and restarts at the splash screen. On resume a background thread also reads
 * the unread notification count to toggle the header badge.
 */
package com.zaltalio.mtk_app.Activity.CommonActivitie;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.core.view.WindowCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.zaltalio.mtk_app.Fragments.FundsFragment;
import com.zaltalio.mtk_app.Fragments.GameRateFragment;
import com.zaltalio.mtk_app.Fragments.HomeFragment;
import com.zaltalio.mtk_app.Fragments.MpinResetFragment;
import com.zaltalio.mtk_app.Fragments.MyBidFragment;
import com.zaltalio.mtk_app.Fragments.NotificationFragment;
import com.zaltalio.mtk_app.Fragments.ReferAndEarnFragment;
import com.zaltalio.mtk_app.Fragments.SettingsFragment;
import com.zaltalio.mtk_app.Model.Profile.ProfileData;
import com.zaltalio.mtk_app.Model.Profile.ProfileRequest;
import com.zaltalio.mtk_app.Model.TransModel.TransModel;
import com.zaltalio.mtk_app.R;
import com.zaltalio.mtk_app.RetroFit.ApiClient;
import com.zaltalio.mtk_app.RetroFit.ApiInterface;
import com.zaltalio.mtk_app.Utils.Constant;
import com.zaltalio.mtk_app.Utils.ProfileDataHelper;
import com.zaltalio.mtk_app.Utils.Session;
import com.zaltalio.mtk_app.Utils.ShareInviteHelper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Owns the shared Session and the drawer for the fragments it hosts; fragments are always placed
 * in R.id.fragment_container through loadFragment.
 */
public class MainActivity extends AppCompatActivity {

    private static final String TAG = "FCM";
    /**
     * Codes that showHomeToast puts in brackets before a message, so a profile failure shows as
     * "[HM-01] Profile data failed to load. Please try again.".
     */
    private static final String TOAST_PROFILE_ERROR = "HM-01";
    private static final String TOAST_WHATSAPP_MISSING = "HM-02";
    private static final String TOAST_WHATSAPP_OPEN_FAILED = "HM-03";
    /**
     * Created first in initializeView; every handler, profile callback and the token upload read
     * stored ids, group names, the content switch and the referral code from it.
     */
    Session session;
    ImageView nav;
    private DrawerLayout drawerLayout;

    TextView balance;

    LinearLayout
            sidenav_fund,
            sidenav_logout,
            side_nav_mybids,
            sidenav_mpin,
            sidenav_passbook,
            sidenav_referern,
            sidenav_vidos,
            sidenav_gamerate,
            sidenav_gamerules,
            sidenav_settings,
            sidenav_jointele,
            sidenav_joinwhatsapp,
            sidenav_sharenow,
            sidenav_chart,
            sidenav_home,
            funds, home, passbook,
            my_bids, not_view, support;
    FrameLayout fragmentContainer;
    private BroadcastReceiver dialogReceiver;
    /**
     * Set once the session-expired dialog is shown and never cleared, because the only way out of
     * that dialog finishes this activity.
     */
    private boolean loginAgainDialogShowing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turning off decor fitting lets the layout draw behind the system bars, so the layout
        // itself must handle insets.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        setContentView(R.layout.activity_main);
        // Runs before the token request so that session exists by the time the asynchronous token
        // callback calls updateToken.
        initializeView();
        
        // Request notification permission and generate FCM token
        checkNotificationPermission();
        generateFCMToken();
        
        // Subscribe to topics
        List<String> topics = Arrays.asList(
                "general",
                "promo",
                "sevenupdown",
                "dragontiger",
                "dehli",
                "color"
        );
        // Each topic is subscribed independently, so one failure does not stop the rest.
        subscribeToMultipleTopics(topics);
    }

    /**
     * The runtime request applies only on API 33 and above; older versions show notifications
     * without asking. The request is made only while the permission is not yet granted.
     */
    private void checkNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (checkSelfPermission(android.Manifest.permission.POST_NOTIFICATIONS) != 
                    android.content.pm.PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{android.Manifest.permission.POST_NOTIFICATIONS}, 101);
            }
        }
    }

    private void subscribeToMultipleTopics(List<String> topics) {
        for (String topic : topics) {
            // The lambda captures the loop's own topic, so each log line names the topic that
            // succeeded or failed.
            FirebaseMessaging.getInstance().subscribeToTopic(topic)
                    .addOnCompleteListener(task -> {
                        if (task.isSuccessful()) {
                            Log.d("Subscribe", "Subscribed to topic: " + topic);
                        } else {
                            Log.e("Subscribe", "Failed to subscribe to topic: " + topic, task.getException());
                        }
                    });
        }
    }

    /**
     * The token arrives asynchronously; on failure it is only logged, and on success updateToken
     * sends it only when a user id can be resolved.
     */
    private void generateFCMToken() {
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        if (!task.isSuccessful()) {
                            Log.e(TAG, "Fetching FCM token failed", task.getException());
                            return;
                        }

                        // Get new FCM registration token
                        String token = task.getResult();

                        // Log token for debugging
                        Log.d(TAG, "FCM Token: " + token);
                        updateToken(token);
                    }
                });
    }

    private void initializeView() {

        // Must come before bindDrawerCommunity and getProfile, which read from the session.
        session = new Session(this);

        my_bids = findViewById(R.id.my_bids);
        passbook = findViewById(R.id.passbook);
        home = findViewById(R.id.homenav);
        funds = findViewById(R.id.funds);
        support = findViewById(R.id.support);
        nav = findViewById(R.id.nav);
        drawerLayout = findViewById(R.id.drawer);
        balance = findViewById(R.id.balance);
        sidenav_fund = findViewById(R.id.funds_nav);
        sidenav_logout = findViewById(R.id.logout);
        side_nav_mybids = findViewById(R.id.game_history);
        sidenav_mpin = findViewById(R.id.mpin);
        sidenav_passbook = findViewById(R.id.passbook_nav);
        sidenav_referern = findViewById(R.id.refer);
        sidenav_vidos = findViewById(R.id.videos);
        sidenav_gamerate = findViewById(R.id.game_rate);
        sidenav_gamerules = findViewById(R.id.how_to_play);
        sidenav_settings = findViewById(R.id.profile);
        sidenav_jointele = findViewById(R.id.telegram_group);
        sidenav_joinwhatsapp = findViewById(R.id.whatsapp_group);
        sidenav_sharenow = findViewById(R.id.share_now);
        sidenav_chart = findViewById(R.id.chart);
        sidenav_home = findViewById(R.id.home);
        bindDrawerCommunity();

        not_view = findViewById(R.id.not_view);
        View walletView = findViewById(R.id.wallet_view);
        // The wallet view is optional in the layout; without it no wallet shortcut is wired.
        if (walletView != null) {
            walletView.setOnClickListener(v ->
                    startActivity(new Intent(MainActivity.this, PaymentRequest.class)));
        }

        not_view.setOnClickListener(v -> {
            // The badge is hidden at once when notifications are opened; onResume recomputes it
            // from the server count.
            ImageView notificationBadge = findViewById(R.id.new_notification);
            if (notificationBadge != null) {
                notificationBadge.setVisibility(View.INVISIBLE);
            }
            loadFragment(new NotificationFragment(), true);
        });
        sidenav_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Home, Funds and My Bids load with false, which empties the back stack so the
                // chosen screen becomes the new root; most other drawer entries push onto the
                // stack. checkDrawer toggles, and since the drawer is open when an item is tapped,
                // it closes.
                loadFragment(new HomeFragment(), false);
                checkDrawer();
            }
        });
        sidenav_fund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFragment(new FundsFragment(), false);
                checkDrawer();
            }
        });
        side_nav_mybids.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFragment(new MyBidFragment(), false);
                checkDrawer();
            }
        });
        sidenav_mpin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFragment(new MpinResetFragment(), true);
                checkDrawer();
            }
        });
        sidenav_passbook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The passbook is the transaction history that TransActivity shows.
                startActivity(new Intent(MainActivity.this, TransActivity.class));
                checkDrawer();
            }
        });
        sidenav_referern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFragment(new ReferAndEarnFragment(), true);
                checkDrawer();
            }
        });
        sidenav_vidos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The content switch is written before the shared web-view fragment is created, so
                // one fragment class serves videos, game rules and the chart with only this stored
                // value differing.
                session.setContentSwitch("VIDEO");
                loadFragment(new WebViewComonFragment(), true);
                checkDrawer();
            }
        });
        sidenav_gamerate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFragment(new GameRateFragment(), true);
                checkDrawer();
            }
        });
        sidenav_gamerules.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                session.setContentSwitch("GAMERULE");
                loadFragment(new WebViewComonFragment(), true);
                checkDrawer();
            }
        });
        sidenav_chart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                session.setContentSwitch("GAMECHART");
                loadFragment(new WebViewComonFragment(), true);
                checkDrawer();
            }
        });
        sidenav_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFragment(new SettingsFragment(), true);
                checkDrawer();
            }
        });
        sidenav_jointele.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored Telegram group value is appended to a t.me link and handed to
                // whichever app handles it, in a new task.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://t.me/" + session.getTeleGroup()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                checkDrawer();
            }
        });
        sidenav_joinwhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String groupId = session.getWhatsapGrp();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://chat.whatsapp.com/" + groupId));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // With no app able to open the chat link, ActivityNotFoundException is caught and
                // a toast shown; the drawer is toggled either way.
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(MainActivity.this, "WhatsApp is not installed on your device.", Toast.LENGTH_SHORT).show();
                }

                checkDrawer();
            }
        });
        sidenav_sharenow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareApp();
                checkDrawer();
            }
        });
        // No drawer toggle here, since logout finishes this activity.
        sidenav_logout.setOnClickListener(view -> logoutData());

        // Fills the header as soon as views exist; onResume calls it again.
        getProfile();

        nav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle as checkDrawer, driven by the header's menu icon.
                if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                    drawerLayout.closeDrawer(GravityCompat.START);
                } else {
                    drawerLayout.openDrawer(GravityCompat.START);
                }
            }
        });
        fragmentContainer = findViewById(R.id.fragment_container);

        // Load the default fragment (Home) when the activity starts
        loadFragment(new HomeFragment(), false);

        // Handle category selection
        my_bids.setOnClickListener(view -> {
            loadFragment(new MyBidFragment(), false);
        });

        passbook.setOnClickListener(view -> {
            loadFragment(new ReferAndEarnFragment(), false);
        });

        home.setOnClickListener(view -> {
            loadFragment(new HomeFragment(), false);
        });

        funds.setOnClickListener(view -> {
            loadFragment(new FundsFragment(), false);
        });

        support.setOnClickListener(view -> {
            Intent intent = new Intent(MainActivity.this, SupportChatActivity.class);
            startActivity(intent);
        });
    }

    /**
     * Shows the stored WhatsApp number and Telegram group, falling back to fixed labels when the
     * value is null or only whitespace; either view may be absent from the layout.
     */
    private void bindDrawerCommunity() {
        TextView tvWhatsapp = findViewById(R.id.whatsapp_number);
        TextView tvTelegram = findViewById(R.id.tele_num);
        if (tvWhatsapp != null) {
            String wp = session.getWhtsap();
            tvWhatsapp.setText(
                    (wp == null || wp.trim().isEmpty()) ? "Chat and updates" : wp);
        }
        if (tvTelegram != null) {
            String tg = session.getTeleGroup();
            tvTelegram.setText(
                    (tg == null || tg.trim().isEmpty()) ? "Join community" : tg);
        }
    }

    /**
     * Back is consumed in a fixed order: close the drawer, let a web-view fragment go back in its
     * own history, pop the fragment stack, replace any non-home root with Home, and only then
     * finish. Example: from Funds (a root) back loads Home, and back again on Home exits.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
            return;
        }

        Fragment top =
                getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // handleBackPressed returning true means the web view consumed the press, so nothing else
        // runs.
        if (top instanceof WebViewComonFragment
                && ((WebViewComonFragment) top).handleBackPressed()) {
            return;
        }

        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
            return;
        }

        if (!(top instanceof HomeFragment)) {
            loadFragment(new HomeFragment(), false);
            return;
        }

        super.onBackPressed();
    }


    /**
     * Toggles rather than closes, so it relies on the drawer being open when a drawer item is
     * tapped.
     */
    public void checkDrawer() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            drawerLayout.openDrawer(GravityCompat.START);
        }
    }

    /**
     * Without stacking, popping every entry first (null name with INCLUSIVE) makes the replaced
     * fragment the new root; with stacking, the entry is tagged by class simple name, e.g.
     * "SettingsFragment". The pending pop is queued ahead of the new transaction, so the two run
     * in that order.
     */
    private void loadFragment(Fragment fragment, boolean addToBackStack) {
        FragmentManager fm = getSupportFragmentManager();
        if (!addToBackStack) {
            fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.fragment_container, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(fragment.getClass().getSimpleName());
        }
        transaction.commit();
    }


    /**
     * Public entry point for logout; all the work is in logoutToSplash.
     */
    public void logoutData() {
        logoutToSplash();
    }


    public void getProfile() {
        // resolveUserId starts from the stored user id and returns null when no usable id exists,
        // which is treated as an expired session.
        String uid = ProfileDataHelper.resolveUserId(this, session.getUserId());
        if (uid == null) {
            promptLoginAgain();
            return;
        }
        ProfileDataHelper.getProfileData(this, uid, new ProfileDataHelper.MarketDataCallback() {
            @Override
            public void onSuccess(ProfileData profileData) {
                // Views are looked up inside the callback; name and mobile are also cached in the
                // session, and the referral code is cached so shareApp can skip a network call.
                TextView uName = findViewById(R.id.navname);
                TextView uMobile = findViewById(R.id.mobile);
                uName.setText(profileData.getName());
                uMobile.setText(profileData.getMob());
                balance.setText(profileData.getCoin());
                session.setUname(profileData.getName());
                session.setMob(profileData.getMob());
                session.setMyRefcode(profileData.getRefcode());
            }

            @Override
            public void onFailure(String issue) {
                Log.d(TAG, "onFailure: uid=" + uid + " " + issue);
                // Only session-like failures force a re-login; anything else, including a null
                // message, just shows a toast and keeps the user here.
                if (isSessionProfileError(issue)) {
                    promptLoginAgain();
                } else {
                    showHomeToast(TOAST_PROFILE_ERROR, "Profile data failed to load. Please try again.");
                }
            }
        });
    }

    /**
     * Case-insensitive substring match against known session and HTTP status phrases. Example:
     * "HTTP 401 Unauthorized" lowercases to "http 401 unauthorized", which matches, while a
     * timeout message does not; null returns false.
     */
    private boolean isSessionProfileError(String issue) {
        if (issue == null) {
            return false;
        }
        String m = issue.toLowerCase();
        return m.contains("user session missing")
                || m.contains("user id is required")
                || m.contains("user not found")
                || m.contains("forbidden")
                || m.contains("unauthorized")
                || m.contains("invalid session token")
                || m.contains("session token missing")
                || m.contains("http 401")
                || m.contains("http 403")
                || m.contains("http 404");
    }

    private void promptLoginAgain() {
        // getProfile runs on create and on each resume, so the flag stops a second dialog
        // stacking; finishing or destroyed activities get no dialog because their window is going
        // away.
        if (loginAgainDialogShowing || isFinishing() || isDestroyed()) {
            return;
        }
        loginAgainDialogShowing = true;
        new AlertDialog.Builder(this)
                .setTitle("Session expired")
                .setMessage("User session missing. Please login again.")
                .setCancelable(false)
                .setPositiveButton("Logout", (d, w) -> {
                    d.dismiss();
                    logoutToSplash();
                })
                .show();
    }

    private void logoutToSplash() {
        // The login flag is set to "NO" after the reset, then the task is cleared so back cannot
        // return to this screen.
        session.resetData();
        session.setLgn("NO");
        Intent i = new Intent(MainActivity.this, SplashActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        finish();
    }

    public void shareApp() {
        // Prefers the referral code cached by getProfile; with no user id it shares without a
        // code, otherwise it fetches the profile and caches the code before sharing.
        String cachedRef = session.getMyRefcode();
        if (cachedRef != null && !cachedRef.trim().isEmpty()) {
            ShareInviteHelper.share(this, session, cachedRef);
            return;
        }
        String uid = ProfileDataHelper.resolveUserId(this, session.getUserId());
        if (uid == null) {
            ShareInviteHelper.share(this, session, null);
            return;
        }
        ProfileDataHelper.getProfileData(this, uid, new ProfileDataHelper.MarketDataCallback() {
            @Override
            public void onSuccess(ProfileData profileData) {
                session.setMyRefcode(profileData.getRefcode());
                ShareInviteHelper.share(MainActivity.this, session, profileData.getRefcode());
            }

            @Override
            public void onFailure(String issue) {
                // Falls back to whatever code the session holds, which was blank when checked
                // above unless a profile load has filled it since.
                ShareInviteHelper.share(MainActivity.this, session,
                        session.getMyRefcode());
            }
        });
    }

    /**
     * Builds a wa.me link from the number; a blank or null number shows the missing-number toast
     * instead. Any exception while starting the chat, including no app to handle it, is caught and
     * reported with the open-failed toast.
     */
    private void openWhatsAppChat(String phoneNumber) {
        try {
            if (phoneNumber == null || phoneNumber.trim().isEmpty()) {
                showHomeToast(TOAST_WHATSAPP_MISSING, "WhatsApp number missing.");
                return;
            }
            String url = "https://wa.me/" + phoneNumber;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            } else {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }

        } catch (Exception e) {
            e.printStackTrace();
            showHomeToast(TOAST_WHATSAPP_OPEN_FAILED, "Unable to open WhatsApp chat.");
        }
    }


    private void updateToken(String token) {
        // Skips the upload when no user id resolves, so a token fetched before login is not sent.
        String uid = ProfileDataHelper.resolveUserId(this, session.getUserId());
        if (uid == null) {
            return;
        }
        ProfileRequest profileRequest = new ProfileRequest("updateToken", "YOUR_API_KEY", uid, token);
        ApiInterface apiInterface = ApiClient.getRetrofit().create(ApiInterface.class);
        Call<TransModel> call = apiInterface.getTrans(profileRequest);

        // Both callbacks are empty, so the upload's result is neither shown nor retried.
        call.enqueue(new Callback<TransModel>() {
            @Override
            public void onResponse(Call<TransModel> call, Response<TransModel> response) {
            }

            @Override
            public void onFailure(Call<TransModel> call, Throwable t) {
            }
        });
    }

    @Override
    protected void onResume() {
        // Running both on every resume refreshes the balance and badge after returning from
        // screens such as PaymentRequest or the notification list.
        super.onResume();
        refreshNotificationBadge();
        getProfile();
    }

    private void refreshNotificationBadge() {
        // Uses the raw stored id rather than resolveUserId, and does nothing when it is null or
        // empty.
        if (session == null || session.getUserId() == null || session.getUserId().isEmpty()) {
            return;
        }
        final String uid = session.getUserId();
        // The network read runs on a plain thread; only the badge update hops back with
        // runOnUiThread, and any exception leaves the badge as it was.
        new Thread(() -> {
            try {
                // A missing "unread" field reads as 0, which hides the badge.
                int unread = fetchNotifications("count", uid).optInt("unread", 0);
                runOnUiThread(() -> {
                    ImageView notificationBadge = findViewById(R.id.new_notification);
                    if (notificationBadge != null) {
                        notificationBadge.setVisibility(unread > 0 ? View.VISIBLE : View.INVISIBLE);
                    }
                });
            } catch (Exception ignored) {
            }
        }).start();
    }

    /**
     * Reads fetch_notification.php for one action ("count" or "list") of the user; call it off the
     * main thread.
     */
    public static JSONObject fetchNotifications(String action, String uid) throws Exception {
        // The action and a trailing userId= are passed through Constant.server with the base path,
        // then the URL-encoded id is appended, so an id "12 3" becomes "12+3".
        URL url = new URL(
                Constant.server("https://app.example/fetch_notification.php" + "?action=" + action + "&userId=")
                        + URLEncoder.encode(uid, "UTF-8"));
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // Each timeout is 8000 ms, so a stalled server only stops the background fetch
        // and never blocks the screen.
        conn.setConnectTimeout(8000);
        conn.setReadTimeout(8000);
        // A non-2xx response makes getInputStream throw, so the caller sees an exception rather
        // than a JSON body.
        InputStream is = conn.getInputStream();
        // The "\\A" delimiter makes the whole stream one token; an empty body yields "{}", which
        // parses to an empty object.
        Scanner scanner = new Scanner(is).useDelimiter("\\A");
        String response = scanner.hasNext() ? scanner.next() : "{}";
        scanner.close();
        return new JSONObject(response);
    }

    /**
     * Uses the long duration and prefixes the bracketed code to the message.
     */
    private void showHomeToast(String code, String message) {
        Toast.makeText(this, "[" + code + "] " + message, Toast.LENGTH_LONG).show();
    }
}
