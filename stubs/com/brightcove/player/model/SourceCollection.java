// Stand-in for the Brightcove player SDK's source collection: the sources of a video of one
// delivery type.
package com.brightcove.player.model;

import java.util.ArrayList;
import java.util.List;

public class SourceCollection {
  private final List<Source> sources = new ArrayList<>();

  public List<Source> getSources() {
    return sources;
  }
}
