/*
 * Checks the support chat screen and push handling. The chat test follows the support tab to
 * SupportChatActivity, then reads the URL and query its WebView loaded. It also drives the page's
 * recharge link and the JavaScript bridge, and checks the activity each one starts. The push tests
 * check token upload for user 101 and topic subscription on main start. They also check how
 * MyFirebaseMessagingService turns a received message into one notification that opens
 * MainActivity.
 */
package com.zaltalio.mtk_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.zaltalio.mtk_app.Activity.CommonActivitie.MainActivity;
import com.zaltalio.mtk_app.Activity.CommonActivitie.PaymentRequest;
import com.zaltalio.mtk_app.Activity.CommonActivitie.SupportChatActivity;
import com.zaltalio.mtk_app.Utils.MyFirebaseMessagingService;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

/** J43 support chat page, J46 push: token upload, topics and received messages. */
public class SupportAndPushTest extends AppTest {

    @Test
    public void supportTabOpensTheChatPageWithItsBridgeAndRechargeLink() throws Exception {
        loggedIn();
        MainActivity main = start(MainActivity.class);
        click(main, R.id.support);
        SupportChatActivity chat = next(main, SupportChatActivity.class);
        WebView web = chat.findViewById(R.id.supportWebView);
        // The query is removed before comparing the page address; uid, token, fullscreen and
        // realtime_url are then checked one by one.
        Uri url = Uri.parse(shadowOf(web).getLastLoadedUrl());
        assertEquals("https://support.example/pages/support_chat.php", url.buildUpon().clearQuery().build().toString());
        assertEquals("101", url.getQueryParameter("uid"));
        assertEquals("token-101", url.getQueryParameter("token"));
        assertEquals("1", url.getQueryParameter("fullscreen"));
        assertEquals("wss://panel-host.example/realtime-ws/live", url.getQueryParameter("realtime_url"));

        // The client claims a link with the app's own recharge scheme (it returns true) and opens
        // PaymentRequest.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link("kalyan://recharge")));
        next(chat, PaymentRequest.class);

        // The shadow hands the bridge back as a plain Object, so its methods are looked up and
        // called by reflection.
        Object bridge = shadowOf(web).getJavascriptInterface("AndroidBridge");
        bridge.getClass().getMethod("openRecharge").invoke(bridge);
        // Idling runs whatever the bridge call posted to the main looper before the started
        // activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        next(chat, PaymentRequest.class);
        // The bridge's close finishes the chat activity.
        bridge.getClass().getMethod("close").invoke(bridge);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(chat.isFinishing());
    }

    @Test
    public void mainStoresThePushTokenAndSubscribesTopics() throws Exception {
        FirebaseMessaging messaging = FirebaseMessaging.getInstance();
        // getInstance returns one shared object, so topics from earlier tests are cleared first.
        messaging.getTopics().clear();
        loggedIn();
        start(MainActivity.class);
        String token = messaging.getToken().getResult();
        // The upload is asynchronous; the wait ends when the server holds this token for user 101.
        waitFor(() -> token.equals(pushToken("101")));
        assertTrue(messaging.getTopics().containsAll(
                Arrays.asList("general", "promo", "sevenupdown", "dragontiger", "dehli", "color")));

        // A renewed token given to the service must replace the stored one.
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("renewed-token");
        waitFor(() -> "renewed-token".equals(pushToken("101")));
    }

    @Test
    public void receivedMessageIsShownAsANotificationOpeningMain() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        NotificationManager manager = service.getSystemService(NotificationManager.class);

        // A message with only a notification block shows that block's title and body.
        service.onMessageReceived(new RemoteMessage(null, new RemoteMessage.Notification("Bid result", "Pana 370 won")));
        assertShown(service, manager, "Bid result", "Pana 370 won");
        manager.cancelAll();

        // When the data map has a title and message, these win over the notification block.
        Map<String, String> data = Map.of("title", "KALYAN result", "message", "Open 345-2");
        service.onMessageReceived(new RemoteMessage(data, new RemoteMessage.Notification("Old title", "Old body")));
        assertShown(service, manager, "KALYAN result", "Open 345-2");
        manager.cancelAll();

        // A message with an empty data map and no notification block posts nothing.
        service.onMessageReceived(new RemoteMessage(Collections.emptyMap(), null));
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
    }

    private static void assertShown(Context context, NotificationManager manager, String title, String message) {
        // Exactly one notification is expected; the test calls cancelAll between cases so that
        // each case counts only its own.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification n = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("firebase_notification_channel", n.getChannelId());
        // contentView is a RemoteViews, so it is inflated into a real view before its texts can be
        // read.
        View shown = n.contentView.apply(context, new FrameLayout(context));
        assertEquals(title, text(shown, R.id.notification_title));
        assertEquals(message, text(shown, R.id.notification_subtitle));
        // The tap intent must open MainActivity.
        assertEquals(MainActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    /** A link tapped in the page, as the WebView hands it to its client. */
    private static WebResourceRequest link(String url) {
        // The request reports a main-frame GET from a user gesture with no headers.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }
}
