// Stand-in for the Brightcove player SDK's source controller; plain: no job runs the plugins
// that use it.
package com.brightcove.player.controller;

import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.model.Source;
import com.brightcove.player.model.Video;

public class DefaultSourceSelectionController implements SourceSelector {
  private SourceSelector sourceSelector = this;

  public DefaultSourceSelectionController(EventEmitter eventEmitter) {
  }

  @Override
  public Source selectSource(Video video) throws NoSourceFoundException {
    // This always throws, even for a video with sources. The SDK's controller picks one of the
    // video's sources.
    throw new NoSourceFoundException();
  }

  public SourceSelector getSourceSelector() {
    return sourceSelector;
  }

  public void setSourceSelector(SourceSelector sourceSelector) {
    this.sourceSelector = sourceSelector;
  }
}
