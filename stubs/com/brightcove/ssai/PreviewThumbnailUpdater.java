// Stand-in for a part of the Brightcove SSAI plugin that its copy here lacks: sets a video's preview
// thumbnails from a VMAP document; plain: a VMAP here has none.
package com.brightcove.ssai;

import com.brightcove.iab.vmap.VMAP;
import com.brightcove.player.model.Video;

class PreviewThumbnailUpdater {
  void update(Video video, VMAP vmap) {
  }
}
