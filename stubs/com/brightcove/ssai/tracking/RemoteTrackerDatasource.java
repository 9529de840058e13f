// Stand-in for a part of the Brightcove SSAI plugin that its copy here lacks: where tracking beacons
// are sent; plain, nothing sends them here.
package com.brightcove.ssai.tracking;

import com.brightcove.player.network.HttpService;

public class RemoteTrackerDatasource {
  private RemoteTrackerDatasource() {
  }

  public static RemoteTrackerDatasource create(HttpService httpService) {
    return new RemoteTrackerDatasource();
  }
}
