/*
 * Handles Firebase Cloud Messaging callbacks. onNewToken sends a refreshed device token to the
 * backend for the user stored in Session, and skips the upload when no user id is stored.
 * onMessageReceived merges the notification and data payloads into one title and one message, then
 * showNotification posts them in a custom RemoteViews layout that opens MainActivity when tapped.
 */
package com.zaltalio.mtk_app.Utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zaltalio.mtk_app.Activity.CommonActivitie.MainActivity;
import com.zaltalio.mtk_app.Model.Profile.ProfileRequest;
import com.zaltalio.mtk_app.Model.TransModel.TransModel;
import com.zaltalio.mtk_app.R;
import com.zaltalio.mtk_app.RetroFit.ApiClient;
import com.zaltalio.mtk_app.RetroFit.ApiInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);

        Session session = new Session(this);

        String userId = session.getUserId();
        // Before login there is no user id, so the refreshed token is dropped here and this class
        // never resends it.
        if (userId == null || userId.isEmpty()) return;

        ProfileRequest request = new ProfileRequest("updateToken", "YOUR_API_TOKEN", userId, token);

        ApiInterface apiInterface = ApiClient.getRetrofit().create(ApiInterface.class);
        Call<TransModel> updateTokenCall = apiInterface.getTrans(request);

        // Both callbacks are empty, so neither success nor failure of the token upload changes any
        // app state.
        updateTokenCall.enqueue(new Callback<TransModel>() {
            @Override
            public void onResponse(Call<TransModel> call, Response<TransModel> response) {

            }

            @Override
            public void onFailure(Call<TransModel> call, Throwable t) {

            }
        });
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // This default title is used only when neither payload supplies a title.
        String title = "Kalyan Games";
        String message = "";

        // If notification payload exists
        if (remoteMessage.getNotification() != null) {

            if (remoteMessage.getNotification().getTitle() != null) {
                title = remoteMessage.getNotification().getTitle();
            }

            if (remoteMessage.getNotification().getBody() != null) {
                message = remoteMessage.getNotification().getBody();
            }
        }

        // If data payload exists, it overrides the notification payload
        if (remoteMessage.getData().size() > 0) {

            if (remoteMessage.getData().get("title") != null) {
                title = remoteMessage.getData().get("title");
            }

            // The "message" key takes priority, and "body" is read only when "message" is absent.
            if (remoteMessage.getData().get("message") != null) {
                message = remoteMessage.getData().get("message");
            } else if (remoteMessage.getData().get("body") != null) {
                message = remoteMessage.getData().get("body");
            }
        }

        // Ignore empty/ghost notifications
        if (message.isEmpty() && remoteMessage.getNotification() == null) {
            // The method returns only when there is no message text and also no notification
            // block. A notification block with an empty body is still posted, with an empty
            // subtitle.
            return;
        }

        showNotification(title, message);
    }

    private void showNotification(String title, String message) {

        NotificationManager manager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Notification channels are required from Android O. Creating the channel with the same id
        // on every message keeps the one that already exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    "firebase_notification_channel",
                    "Firebase Notifications",
                    NotificationManager.IMPORTANCE_HIGH
            );
            manager.createNotificationChannel(channel);
        }

        RemoteViews remoteViews =
                new RemoteViews(getPackageName(), R.layout.notification_custom_view);

        remoteViews.setTextViewText(R.id.notification_title, title);
        remoteViews.setTextViewText(R.id.notification_subtitle, message);
        remoteViews.setImageViewResource(R.id.notification_icon, R.mipmap.ic_launcher);

        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP brings an existing MainActivity to the front and removes any activities above
        // it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // The current time in milliseconds, cast to int, serves as the request code so that each
        // notification gets its own PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                this,
                (int) System.currentTimeMillis(),
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );

        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(this, "firebase_notification_channel")
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setCustomContentView(remoteViews)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent);

        // The notification id also comes from the current time, so a new message usually adds a
        // notification instead of replacing the previous one.
        manager.notify((int) System.currentTimeMillis(), builder.build());
    }
}
