// Stand-in for a part of the Brightcove SSAI plugin that its copy here lacks: a video source without a
// VMAP URL.
package com.brightcove.ssai.exception;

import com.brightcove.player.controller.NoSourceFoundException;

public class NoVMAPSourceFoundException extends NoSourceFoundException {
  public NoVMAPSourceFoundException(String message) {
    super(message);
  }
}
