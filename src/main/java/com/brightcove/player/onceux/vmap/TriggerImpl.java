package com.brightcove.player.onceux.vmap;

import com.brightcove.iab.impl.XppBase;
import com.brightcove.player.onceux.AbstractTrigger;
import com.brightcove.player.onceux.TriggerType;

/**
 * The base {@link TriggerImpl} implementation of the OnceX trigger abstraction.
 */
public class TriggerImpl extends AbstractTrigger {

    /**
     * Constructor that takes a binding, type, and absolute start position for the trigger.
     *
     * @param binding the underlying binding.
     * @param type the type of trigger.
     * @param stitchedPosition the stitched position (milliseconds) of the trigger.
     */
    TriggerImpl(XppBase binding, TriggerType type, int stitchedPosition) {
        // All state lives in AbstractTrigger. The constructor is package-private, so only code in
        // this vmap package can create these triggers.
        super(binding, type, stitchedPosition);
    }

}
