package com.brightcove.iab.vmap;

import com.brightcove.iab.impl.XppBase;
import com.brightcove.player.onceux.OnceUxAdSegment;

/**
 * Wrapper class for {@link OnceUxAdSegment}.
*/
public class AdSegment extends XppBase implements OnceUxAdSegment {

    /**
     * The log tag.
     */
    final static private String TAG = AdSegment.class.getSimpleName();
    /**
     * The actual ad segment delegated to this class. 
     */
    private OnceUxAdSegment adSegment;

    public AdSegment(OnceUxAdSegment adSegment) {
        // No parser is given. Every getter delegates to the wrapped segment, so a null adSegment
        // makes each call throw NullPointerException.
        super(null);
        this.adSegment = adSegment;
    }

    @Override
    public int getDuration() {
        return adSegment.getDuration();
    }

    @Override
    public int getContentPosition() {
        return adSegment.getContentPosition();
    }
    
    @Override
    public Object getAdWrappers() {
        return adSegment.getAdWrappers();
    }

}
