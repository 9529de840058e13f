/*
 * Holds three int IDs, set in a static block, so other classes read them at runtime instead of
 * inlining them.
 */
package app.res.ids;

/**
 * Resource IDs.
 */
public final class LayoutRes {
    public static final int firstId;
    public static final int secondId;
    public static final int thirdId;

    static {
        firstId = 0x7f0b0086;
        secondId = 0x7f0b04fa;
        thirdId = 0x7f0b04fb;
    }
}
