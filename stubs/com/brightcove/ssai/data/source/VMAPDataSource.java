// Stand-in for a part of the Brightcove SSAI plugin that its copy here lacks: where a VMAP document
// comes from.
package com.brightcove.ssai.data.source;

import com.brightcove.iab.vmap.VMAP;

import java.net.URI;

public interface VMAPDataSource {
  void getVMAP(URI url, SSAICallback<VMAP> vmapCallback);
}
