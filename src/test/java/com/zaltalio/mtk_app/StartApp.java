/*
 * Walks the app from launch as a user would and prints each screen. It starts a StubServer and
 * points the mtk.server property at it. It then builds SplashActivity and keeps following
 * whichever activity each screen starts, printing the visible views of every screen. The walk ends
 * when a screen finishes or starts nothing within its waiting time.
 */
package com.zaltalio.mtk_app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltalio.mtk_app.Activity.CommonActivitie.SplashActivity;
import com.zaltalio.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Paths;
import java.time.Duration;

/**
 * Starts the app the way a user does, in its host here (README: "Start the app"): the stand-in
 * server from stubs/, the setting pointed at it, then SplashActivity, followed to the login screen,
 * printing what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Port 0 lets the system pick any free port; url() reports the port that was chosen.
        StubServer server = StubServer.start(0, Paths.get("stubs/server/seed.json"));
        System.setProperty("mtk.server", server.url());
        System.out.println("Stand-in server at " + server.url());
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        while (screen != null) {
            show(screen);
            Intent next = null;
            // Each try advances the main looper by 100 ms and sleeps 20 ms for background threads;
            // 100 tries give a screen about 10 s of looper time before the walk stops.
            for (int i = 0; i < 100 && next == null && !screen.isFinishing(); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
                next = shadowOf(screen).getNextStartedActivity();
            }
            // The next activity is rebuilt from the class name in the intent, and the intent
            // itself is passed on so its extras reach the new screen.
            screen = next == null ? null : Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        server.stop();
    }

    private static void show(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        // A view that is not VISIBLE is skipped along with all of its children.
        if (view.getVisibility() != View.VISIBLE) return;
        // EditText and Button are subclasses of TextView, so they are tested first; an empty plain
        // TextView matches no branch and prints nothing.
        if (view instanceof EditText) {
            System.out.println(indent + "[" + ((EditText) view).getHint() + "] " + ((EditText) view).getText());
        } else if (view instanceof Button) {
            System.out.println(indent + "(" + ((Button) view).getText() + ")");
        } else if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent);
        }
    }
}
