package basewidget;

/**
 * Hears a checkable view's checked state change.
 */
public interface CheckedChangeListener {
}
