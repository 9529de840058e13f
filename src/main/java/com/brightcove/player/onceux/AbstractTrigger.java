package com.brightcove.player.onceux;

import com.brightcove.iab.impl.XppBase;

/**
 * The base {@link AbstractTrigger} abstract class, implements all common logic of the OnceX {@link Trigger} abstraction.
 */
public abstract class AbstractTrigger implements Trigger {

    private static final String TAG = AbstractTrigger.class.getSimpleName();

    private XppBase binding;
    private TriggerType type;
    /**
     * Milliseconds on the stitched timeline, so ads placed earlier count toward it: a trigger 5000
     * ms into content after a 30000 ms pre-roll sits at 35000.
     */
    private int stitchedPosition;

    @Override
    public TriggerType getType() {
        return type;
    }

    @Override
    public int getStitchedPosition() {
        return stitchedPosition;
    }

    @Override
    public XppBase getBinding() {
        return binding;
    }

    /**
     * Constructor that takes the binding, type and stitched position of the trigger.
     *
     * @param binding the binding to this trigger.
     * @param type the {@link TriggerType} for this trigger.
     * @param stitchedPosition the absolute position on the stitched asset timeline that contains this trigger.
     */
    public AbstractTrigger(XppBase binding, TriggerType type, int stitchedPosition) {
        // The fields are set only here and have no setters, so a trigger's binding, type and
        // position never change after construction.
        this.binding = binding;
        this.type = type;
        this.stitchedPosition = stitchedPosition;
    }

}
