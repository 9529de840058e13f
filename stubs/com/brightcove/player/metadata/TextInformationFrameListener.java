// Stand-in for the Brightcove player SDK's listener for a stream's text information frames.
package com.brightcove.player.metadata;

public interface TextInformationFrameListener {
  TextInformationFrameListener DISABLED = new TextInformationFrameListener() {};
}
