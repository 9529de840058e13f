package app.ui

/**
 * Listener interface for keyboard height changes
 */
interface KeyboardHeightListener {
    /**
     * Called when keyboard height changes
     * @param isOpen Whether the keyboard is open
     * @param keyboardHeight The current keyboard height in pixels
     */
    fun onKeyboardHeightChanged(isOpen: Boolean, keyboardHeight: Int)
}
