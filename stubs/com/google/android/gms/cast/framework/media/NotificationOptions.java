// Stand-in for the Google Cast sender SDK (not served here): the options of the media notification (no notification
// is shown here).
package com.google.android.gms.cast.framework.media;

import java.util.ArrayList;
import java.util.List;

public class NotificationOptions {
  private List<String> actions = new ArrayList<>();
  private int[] compatActionIndices = new int[0];
  private String targetActivityClassName;

  private NotificationOptions() {
  }

  public List<String> getActions() {
    return actions;
  }

  public int[] getCompatActionIndices() {
    return compatActionIndices;
  }

  public String getTargetActivityClassName() {
    return targetActivityClassName;
  }

  public static class Builder {
    private final NotificationOptions options = new NotificationOptions();

    /**
     * The indices are not checked here; the SDK refuses more than three compat indices, or one
     * outside the actions list.
     */
    public Builder setActions(List<String> actions, int[] compatActionIndices) {
      options.actions = new ArrayList<>(actions);
      options.compatActionIndices = compatActionIndices.clone();
      return this;
    }

    public Builder setTargetActivityClassName(String className) {
      options.targetActivityClassName = className;
      return this;
    }

    public NotificationOptions build() {
      return options;
    }
  }
}
