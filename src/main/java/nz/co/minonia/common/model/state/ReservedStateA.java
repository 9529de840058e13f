/*
 * Declares a public final class that has no fields or methods.
 */
package nz.co.minonia.common.model.state;

public final class ReservedStateA {

}
