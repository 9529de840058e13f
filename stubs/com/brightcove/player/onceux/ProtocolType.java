// Stand-in for the Brightcove player SDK's OnceUX ad schedule protocol.
package com.brightcove.player.onceux;

public enum ProtocolType { VMAP }
