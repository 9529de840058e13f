// Stand-in for the Brightcove player SDK's source collection: the sources of a video of one
// delivery type.
package com.brightcove.player.model;

public class SourceCollection {
  private final DeliveryType deliveryType;
  private final String url;

  SourceCollection(DeliveryType deliveryType, String url) {
    this.deliveryType = deliveryType;
    this.url = url;
  }
}
