// Stand-in for a part of the Brightcove SSAI plugin that its copy here lacks: a VMAP document the
// plugin can't use.
package com.brightcove.ssai.exception;

public class InvalidVMAPException extends Exception {
  public InvalidVMAPException(String message) {
    super(message);
  }
}
