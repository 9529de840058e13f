/*
 * Declares a public final class with no fields or methods.
 */
package nz.co.valralor.vod;

public final class UnusedMarkerFour {
}
