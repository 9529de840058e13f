/*
 * Casts Glide.with(context)'s request manager to VodRequestManager, throwing ClassCastException on
 * mismatch.
 */
package nz.co.valralor.vod;

import android.content.Context;

import com.bumptech.glide.Glide;

public final class GlideHelper {

    public static VodRequestManager with(Context context) {
        return (VodRequestManager) Glide.with(context);
    }
}
