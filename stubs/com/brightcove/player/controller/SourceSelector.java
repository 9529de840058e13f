// Stand-in for the Brightcove player SDK's choice of the source a video plays.
package com.brightcove.player.controller;

import com.brightcove.player.model.Source;
import com.brightcove.player.model.Video;

public interface SourceSelector {
  Source selectSource(Video video) throws NoSourceFoundException;
}
