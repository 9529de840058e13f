/*
 * Holds two int IDs, set in a static block rather than as compile-time constants.
 */
package app.res.ids;

/**
 * Resource IDs.
 */
public final class DimenRes {
    public static final int firstId;
    public static final int secondId;

    static {
        firstId = 2131231238;
        secondId = 2131231239;
    }
}
