// Stand-in for the Brightcove player SDK's playback token handling; plain: no job runs the
// plugins that use it, and no video carries a token here.
package com.brightcove.player.edge;

import com.brightcove.player.model.Video;

public class BrightcoveTokenAuthorizer {
  public String findAuthorizationToken(Video video) {
    return null;
  }

  public void configure(Video video, String token) {
  }
}
