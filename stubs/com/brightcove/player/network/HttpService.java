// Stand-in for the Brightcove player SDK's HTTP client: a GET's body as text.
package com.brightcove.player.network;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;

public class HttpService {
  public String doGetRequest(URI uri) throws IOException {
    try (InputStream in = uri.toURL().openStream()) {
      return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
  }
}
