// Stand-in for Firebase Cloud Messaging (not served here): no messaging service is reached; the
// topics the app subscribes to are kept in memory. A topic name outside [a-zA-Z0-9-_.~%]{1,900}
// fails the task, as the service refuses it.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Pattern;

public class FirebaseMessaging {
  private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
  private static final Pattern TOPIC = Pattern.compile("[a-zA-Z0-9-_.~%]{1,900}");

  public final Set<String> topics = new LinkedHashSet<>();

  public static FirebaseMessaging getInstance() {
    return INSTANCE;
  }

  public synchronized Task<Void> subscribeToTopic(String topic) {
    if (topic == null || !TOPIC.matcher(topic).matches()) {
      return Tasks.forException(new IllegalArgumentException("Invalid topic name: " + topic));
    }
    // The task is already complete on return; the SDK's subscription goes to the server and
    // completes later.
    topics.add(topic);
    return Tasks.forResult(null);
  }

  public synchronized Task<Void> unsubscribeFromTopic(String topic) {
    if (topic == null || !TOPIC.matcher(topic).matches()) {
      return Tasks.forException(new IllegalArgumentException("Invalid topic name: " + topic));
    }
    topics.remove(topic);
    return Tasks.forResult(null);
  }
}
