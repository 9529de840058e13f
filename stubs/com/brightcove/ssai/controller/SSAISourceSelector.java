// Stand-in for a part of the Brightcove SSAI plugin that its copy here lacks: the source of a video
// that carries a VMAP URL; plain: no job runs the plugin, so it finds none.
package com.brightcove.ssai.controller;

import com.brightcove.player.controller.NoSourceFoundException;
import com.brightcove.player.controller.SourceSelector;
import com.brightcove.player.model.Source;
import com.brightcove.player.model.Video;

public class SSAISourceSelector implements SourceSelector {
  @Override
  public Source selectSource(Video video) throws NoSourceFoundException {
    throw new NoSourceFoundException();
  }
}
