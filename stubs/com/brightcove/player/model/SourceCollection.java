// Stand-in for the Brightcove player SDK's source collection: the sources of a video of one
// delivery type, in the order they came.
package com.brightcove.player.model;

import java.util.LinkedHashSet;
import java.util.Set;

public class SourceCollection {
  private final Set<Source> sources = new LinkedHashSet<>();

  public Set<Source> getSources() {
    return sources;
  }
}
