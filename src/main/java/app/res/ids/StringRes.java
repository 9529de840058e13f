/*
 * Holds one int ID, assigned in the static initializer below.
 */
package app.res.ids;

/**
 * Resource ID.
 */
public final class StringRes {
    public static final int id;

    static {
        id = 0x7f0e001c;
    }
}
