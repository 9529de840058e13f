// Stand-in for the Brightcove player SDK's OnceUX ad response format.
package com.brightcove.player.onceux;

public enum FormatType { XML }
