// Stand-in for the Brightcove player SDK's error for a video without a playable source.
package com.brightcove.player.controller;

public class NoSourceFoundException extends RuntimeException {
  public NoSourceFoundException() {
  }

  public NoSourceFoundException(String message) {
    super(message);
  }
}
