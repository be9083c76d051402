// Stand-in for Firebase Cloud Messaging (firebase-messaging is not served here): only the members
// that the app calls. It hands out one registration token per process and records the topics.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private final String token = UUID.randomUUID().toString();
    private final Set<String> topics = new CopyOnWriteArraySet<>();

    /**
     * Firebase throws here without an initialized FirebaseApp; this stub never does.
     */
    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<String> getToken() {
        return Tasks.forResult(token);
    }

    public Task<Void> subscribeToTopic(String topic) {
        topics.add(topic);
        return Tasks.forResult(null);
    }

    /** The topics subscribed so far; the push service itself is not part of this stand-in. */
    public Set<String> getTopics() {
        return topics;
    }
}
