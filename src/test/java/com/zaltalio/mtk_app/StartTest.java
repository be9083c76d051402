/*
 * Covers the entry flow against the server the base class provides: splash caching settings, login
 * validation and account status, the logged-in shortcut, registration with a referral, the main
 * shell, and the two ways to log out. Asynchronous results are awaited with waitFor, and timed
 * steps are driven by advancing the main looper clock. next(...) asserts which activity a screen
 * started.
 */
package com.zaltalio.mtk_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.zaltalio.mtk_app.Activity.CommonActivitie.LoginActivity;
import com.zaltalio.mtk_app.Activity.CommonActivitie.MainActivity;
import com.zaltalio.mtk_app.Activity.CommonActivitie.RegisterActivity;
import com.zaltalio.mtk_app.Activity.CommonActivitie.SplashActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** J1-J5: start, log in, register, the main shell and log out. */
public class StartTest extends AppTest {

    @Test
    public void splashCachesTheSettingsThenOpensLogin() {
        SplashActivity splash = start(SplashActivity.class);
        // The wait ends once the settings are cached; the other cached values are checked after
        // it.
        waitFor(() -> session.getWhtsap() != null);
        assertEquals("500", session.getMinimumwith());
        assertEquals("1", session.getAllowDelhiGame());
        assertEquals("KgGroupInvite01", session.getWhatsapGrp());
        // Splash moves on only after time passes on the main looper, so 2 s is advanced before
        // checking for the login screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        next(splash, LoginActivity.class);
    }

    @Test
    public void splashWithoutServerOrCacheStays() {
        // Port 1 on loopback is expected to have no listener, so the fetch fails.
        System.setProperty("mtk.server", "http://127.0.0.1:1/");
        SplashActivity splash = start(SplashActivity.class);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Failed to fetch market data"));
        // Even after 3 s of looper time, no activity may be started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void loginChecksInputThenAccountStatus() {
        LoginActivity login = start(LoginActivity.class);
        // Five digits fail the mobile check before any request is made.
        type(login, R.id.mobile, "98765");
        click(login, R.id.submit);
        assertEquals("Please Fill Correct Mobile Number", ((EditText) login.findViewById(R.id.mobile)).getError());

        type(login, R.id.mobile, "9876543210");
        // A known number with the wrong password gets the server's rejection as a toast.
        type(login, R.id.password, "ravi@124");
        click(login, R.id.submit);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid mobile number or password", ShadowToast.getTextOfLatestToast());

        // This account logs in, so a user id is stored, but the block dialog appears instead;
        // confirming it starts nothing.
        type(login, R.id.mobile, "9876500003");
        type(login, R.id.password, "amit@123");
        click(login, R.id.submit);
        waitFor(() -> session.getUserId() != null);
        assertTrue(dialogMessage().startsWith("Your Account Temporary Blocked"));
        confirmDialog();
        assertNull(shadowOf(login).getNextStartedActivity());

        type(login, R.id.mobile, "9876543210");
        type(login, R.id.password, "ravi@123");
        click(login, R.id.submit);
        // The wait is for user 101 specifically, since the blocked account's id is already in the
        // session.
        waitFor(() -> "101".equals(session.getUserId()));
        assertTrue(dialogMessage().endsWith("Play with trust"));
        confirmDialog();
        assertEquals("YES", session.getLgn());
        next(login, MainActivity.class);
    }

    @Test
    public void loggedInUserSkipsTheForm() {
        // With a session already marked as logged in, LoginActivity goes straight to MainActivity.
        loggedIn();
        next(start(LoginActivity.class), MainActivity.class);
    }

    @Test
    public void registerWithReferralOpensMain() throws Exception {
        // A refallow of "1" makes the referral field visible.
        session.setRefallow("1");
        RegisterActivity register = start(RegisterActivity.class);
        assertEquals(View.VISIBLE, register.findViewById(R.id.refcode).getVisibility());
        type(register, R.id.name, "Neha Rao");
        type(register, R.id.mobile, "9123456780");
        type(register, R.id.mpin, "4321");
        // Three spaces count as no password.
        type(register, R.id.password, "   ");
        click(register, R.id.submit);
        assertEquals("Please Fill Correct Password", ((EditText) register.findViewById(R.id.password)).getError());

        type(register, R.id.password, "neha@123");
        type(register, R.id.refcode, "RAVI101");
        click(register, R.id.submit);
        waitFor(() -> session.getUserId() != null);
        assertEquals("Welcome Neha Rao", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        confirmDialog();
        next(register, MainActivity.class);
        // After the referral, the new account holds 25 and the referrer, user 101, holds 1050.
        assertEquals(25, balance(session.getUserId()));
        assertEquals(1050, balance("101"));
    }

    @Test
    public void mainShowsTheProfileAndItsMenus() {
        loggedIn();
        MainActivity main = start(MainActivity.class);
        waitFor(() -> text(main, R.id.balance).equals("1000"));
        assertEquals("Ravi Kumar", text(main, R.id.navname));
        assertEquals("9876543210", text(main, R.id.mobile));

        // The drawer is opened before a menu item is tapped.
        click(main, R.id.nav);
        click(main, R.id.game_rate);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                instanceof com.zaltalio.mtk_app.Fragments.GameRateFragment);
        main.onBackPressed();
        // Idling lets the back-stack pop finish before the container is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                instanceof com.zaltalio.mtk_app.Fragments.HomeFragment);
    }

    @Test
    public void unknownUserIsAskedToLogInAgainAndLogsOut() {
        loggedIn();
        // User id 999 is unknown to the server, so the profile load fails.
        session.setUserId("999");
        MainActivity main = start(MainActivity.class);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("User session missing. Please login again.", dialogMessage());
        confirmDialog();
        // Confirming the dialog clears the session and returns to SplashActivity.
        assertNull(session.getUserId());
        next(main, SplashActivity.class);
    }

    @Test
    public void drawerLogoutClearsTheSession() {
        loggedIn();
        MainActivity main = start(MainActivity.class);
        // Logout clears the user id, sets lgn to "NO" and opens SplashActivity.
        click(main, R.id.logout);
        assertNull(session.getUserId());
        assertEquals("NO", session.getLgn());
        next(main, SplashActivity.class);
    }
}
