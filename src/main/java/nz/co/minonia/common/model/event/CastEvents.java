/*
 * Final class with no members in the cast event package.
 */
package nz.co.minonia.common.model.event;

public final class CastEvents {

}
