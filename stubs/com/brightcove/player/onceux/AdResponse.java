// Stand-in for the Brightcove player SDK's OnceUX ad response: the timeline of an ad request, or
// what failed.
package com.brightcove.player.onceux;

public interface AdResponse {
  Exception getErrorException();

  String getErrorMessage();

  String getErrorUrl();

  Timeline getTimeline();

  Object getBinding();

  boolean hasError();
}
