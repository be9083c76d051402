/*
 * Drives the signed-in app's secondary screens under Robolectric. Each test calls loggedIn() from
 * the base class, starts MainActivity, and opens a screen by tapping its drawer item. It then
 * checks the views, started intents, toasts, clipboard or saved settings that result. The helper
 * open asserts which fragment landed in the main container before handing back its view, so a
 * wrong navigation fails at that point rather than in a later view lookup. The theme test clears
 * AppCompat's register of live activity delegates before and after it runs, because the default
 * night mode is process-wide state that every test shares.
 */
package com.zaltalio.mtk_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;

import com.zaltalio.mtk_app.Activity.CommonActivitie.MainActivity;
import com.zaltalio.mtk_app.Activity.CommonActivitie.SplashActivity;
import com.zaltalio.mtk_app.Activity.CommonActivitie.WebViewComonFragment;
import com.zaltalio.mtk_app.Fragments.GameRateFragment;
import com.zaltalio.mtk_app.Fragments.MpinResetFragment;
import com.zaltalio.mtk_app.Fragments.NotificationFragment;
import com.zaltalio.mtk_app.Fragments.ReferAndEarnFragment;
import com.zaltalio.mtk_app.Fragments.SettingsFragment;
import com.zaltalio.mtk_app.Utils.ThemeController;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collection;

/** J38-J42, J44, J45, J47: refer, share, game rates, content pages, theme, M-PIN, notifications, group links. */
public class OtherScreensTest extends AppTest {

    @Test
    public void referScreenShowsTheCodeAndSharesAndCopiesIt() {
        loggedIn();
        // The assertions below show the argument order: the first value (50) is what the user
        // earns and the second (25) is the friend's bonus.
        session.setReferralBonuses("50", "25");
        MainActivity main = start(MainActivity.class);
        View screen = open(main, R.id.refer, ReferAndEarnFragment.class);
        // The referral code arrives asynchronously, so the test polls for it before asserting the
        // other texts, which are filled by then.
        waitFor(() -> text(screen, R.id.code_value).equals("RAVI101"));
        assertEquals("Hi, Ravi Kumar", text(screen, R.id.detailstxt));
        assertEquals("₹25 bonus", text(screen, R.id.friend_bonus_hint));
        assertEquals("₹50 bonus", text(screen, R.id.you_earn_hint));

        // sharedText takes the next queued started intent, so the share tap must be the latest
        // thing to start an activity.
        screen.findViewById(R.id.share).performClick();
        assertTrue(sharedText(main).contains("Mera Referral Code: RAVI101"));

        // Tapping the code view both copies it to the clipboard and shows a toast; both are
        // checked.
        screen.findViewById(R.id.code).performClick();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("RAVI101", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Referral code copied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void drawerShareSendsTheInviteWithTheCode() {
        loggedIn();
        MainActivity main = start(MainActivity.class);
        click(main, R.id.share_now);
        // The drawer share does not queue its chooser at once, so the test polls until an intent
        // is queued before reading it.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        String text = sharedText(main);
        assertTrue(text, text.contains("Mera Referral Code: RAVI101"));
        assertTrue(text, text.contains("https://invite-host.example/app/play.apk"));
    }

    @Test
    public void gameRatesShowTheServerRates() {
        // SplashActivity runs first so that the server's rates are cached in the session; the wait
        // ends once the "fs" structured rate is present, before MainActivity is started.
        start(SplashActivity.class);
        waitFor(() -> session.getStructuredGameRate("fs") != null);
        loggedIn();
        MainActivity main = start(MainActivity.class);
        ViewGroup list = open(main, R.id.game_rate, GameRateFragment.class).findViewById(R.id.rate_list);
        // Seven rows are expected in this order, and the last row is Full Sangam.
        String[] rates = {"₹9", "₹95", "₹140", "₹280", "₹600", "₹1000", "₹10000"};
        assertEquals(rates.length, list.getChildCount());
        for (int i = 0; i < rates.length; i++) {
            assertEquals(rates[i], text(list.getChildAt(i), R.id.rate_value));
            // Only rows 5 and 6 use the featured background; for example, i = 4 expects 0 (no
            // drawable) and i = 5 expects kg_rate_row_featured.
            assertEquals(i >= 5 ? R.drawable.kg_rate_row_featured : 0, featured(list.getChildAt(i)));
        }
        assertEquals("Full Sangam", text(list.getChildAt(6), R.id.rate_title));
    }

    @Test
    public void howToPlayVideosAndChartShowTheirContent() {
        loggedIn();
        session.setGamerules("Pick a market, choose a game and submit.");
        session.setYtblink("https://video.example/how-to-play");
        MainActivity main = start(MainActivity.class);
        // The rules page shows the session text in txtDetails and hides the WebView.
        View rules = open(main, R.id.how_to_play, WebViewComonFragment.class);
        assertEquals("Pick a market, choose a game and submit.", text(rules, R.id.txtDetails));
        assertEquals(View.GONE, rules.findViewById(R.id.webView).getVisibility());

        // Videos and chart use the same fragment class and differ only in the URL their WebView
        // loads.
        View videos = open(main, R.id.videos, WebViewComonFragment.class);
        assertEquals("https://video.example/how-to-play", loadedUrl(videos));
        View chart = open(main, R.id.chart, WebViewComonFragment.class);
        assertEquals("https://charts.example/pages/gamechart.php", loadedUrl(chart));
    }

    @Test
    public void themeChoiceSetsAndSavesTheNightMode() throws Exception {
        loggedIn();
        Context app = RuntimeEnvironment.getApplication();
        // A mode change recreates every AppCompat screen still registered, earlier tests' too.
        activeScreens().clear();
        // A controller is kept so that controller.get() returns the same activity for both visits
        // to the settings screen.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        try {
            View settings = open(controller.get(), R.id.profile, SettingsFragment.class);
            // Dark starts checked; the finally block restores MODE_NIGHT_YES so that later tests
            // start from the same mode.
            assertTrue(((RadioButton) settings.findViewById(R.id.theme_dark)).isChecked());
            settings.findViewById(R.id.theme_light).performClick();
            // Idling the main looper runs the work posted by the click before the mode is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
            assertEquals(AppCompatDelegate.MODE_NIGHT_NO, ThemeController.getSavedNightMode(app));
            // The app's own start applies the saved choice.
            activeScreens().clear();
            // Forcing YES before onCreate proves that onCreate applied the saved NO, rather than
            // leaving the mode unchanged.
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            ((KalyanApp) app).onCreate();
            assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());

            // Reopening settings must show the saved light choice as checked.
            settings = open(controller.get(), R.id.profile, SettingsFragment.class);
            assertTrue(((RadioButton) settings.findViewById(R.id.theme_light)).isChecked());
            settings.findViewById(R.id.theme_system).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode());
            assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, ThemeController.getSavedNightMode(app));
        } finally {
            // Clearing the register first keeps the restore of YES from recreating this activity.
            activeScreens().clear();
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        }
    }

    @Test
    public void mpinResetChecksThePinThenUpdatesIt() {
        loggedIn();
        MainActivity main = start(MainActivity.class);
        View screen = open(main, R.id.mpin, MpinResetFragment.class);
        EditText mpin = screen.findViewById(R.id.mpin);
        EditText confirm = screen.findViewById(R.id.confirm_mpin);
        // A 3-digit PIN fails the length check on the first field, and no request is made.
        mpin.setText("432");
        confirm.setText("432");
        screen.findViewById(R.id.submit).performClick();
        assertEquals("Please Fill M-PIN 4 Digit Only", mpin.getError());

        mpin.setText("4321");
        // With 4 digits but different values, the error moves to the confirm field.
        confirm.setText("4312");
        screen.findViewById(R.id.submit).performClick();
        assertEquals("M-PIN does not match", confirm.getError());

        confirm.setText("4321");
        screen.findViewById(R.id.submit).performClick();
        // A matching pair goes to the server, so the success toast arrives asynchronously.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("M-PIN updated successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void notificationsListTheUnreadOnesAndClearTheBadge() {
        loggedIn();
        // A controller is kept so the activity can be paused and resumed below.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        View badge = main.findViewById(R.id.new_notification);
        // The badge becomes visible once the unread count is fetched.
        waitFor(() -> badge.getVisibility() == View.VISIBLE);

        ViewGroup list = open(main, R.id.not_view, NotificationFragment.class).findViewById(R.id.notification_list);
        // The list fills asynchronously; two items are expected, newest first as ordered here.
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("Result declared", text(list.getChildAt(0), R.id.notification_title));
        assertEquals("KALYAN MORNING: 127-0-370", text(list.getChildAt(0), R.id.notification_subtitle));
        assertEquals("Bonus", text(list.getChildAt(1), R.id.notification_title));
        // The date is shown as dd-MM-yyyy.
        assertTrue(text(list.getChildAt(1), R.id.date).matches("\\d\\d-\\d\\d-\\d{4}"));

        // Shown again, so that only the count on the next resume can hide it.
        badge.setVisibility(View.VISIBLE);
        // Resuming refetches the count; after the list has been opened it hides the badge as
        // INVISIBLE, not GONE.
        controller.pause().resume();
        waitFor(() -> badge.getVisibility() == View.INVISIBLE);
    }

    @Test
    public void groupLinksUseTheServerGroups() {
        // Splash runs first so that the group links are cached in the session.
        start(SplashActivity.class);
        waitFor(() -> session.getTeleGroup() != null);
        loggedIn();
        MainActivity main = start(MainActivity.class);
        click(main, R.id.telegram_group);
        // getNextStartedActivity removes the intent it returns, so the second click's intent is
        // the next one read.
        Intent telegram = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, telegram.getAction());
        assertEquals("https://t.me/kalyan_games_updates", telegram.getDataString());
        click(main, R.id.whatsapp_group);
        Intent whatsapp = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, whatsapp.getAction());
        assertEquals("https://chat.whatsapp.com/KgGroupInvite01", whatsapp.getDataString());
    }

    /** Taps a drawer item and returns the view of the screen it put in the container. */
    private static View open(MainActivity main, int id, Class<? extends Fragment> type) {
        // If the container holds no fragment, shown.getClass() throws NullPointerException and the
        // test fails here.
        click(main, id);
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertEquals(type, shown.getClass());
        return shown.getView();
    }

    /** The text of the share sheet the activity opened last. */
    private static String sharedText(MainActivity main) {
        // This removes the next started intent, so each call reads a different intent. That intent
        // must be a chooser wrapping an ACTION_SEND intent, whose EXTRA_TEXT is returned.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    private static String loadedUrl(View screen) {
        // The Robolectric shadow records the last URL handed to loadUrl on the screen's webView.
        return shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    /** The drawable resource a rate row's background was made from, 0 for none. */
    private static int featured(View row) {
        Drawable background = row.findViewById(R.id.rate_row).getBackground();
        // getCreatedFromResId gives the resource id the drawable was inflated from; for example, a
        // featured row returns kg_rate_row_featured.
        return background == null ? 0 : shadowOf(background).getCreatedFromResId();
    }

    /** AppCompat's register of live screens, which setDefaultNightMode recreates. */
    private static Collection<?> activeScreens() throws Exception {
        // This reads a private static AppCompat field by reflection; if the field is renamed,
        // getDeclaredField throws NoSuchFieldException.
        Field field = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        field.setAccessible(true);
        // The live collection itself is returned, so clear() empties AppCompat's register.
        return (Collection<?>) field.get(null);
    }
}
