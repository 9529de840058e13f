/*
 * Returns the name unchanged, so any class name string is its own key.
 */
package inject

/**
 * View-model keys are the view models' class names, as the view-model map holds them.
 */
object ClassKeys {
    @JvmStatic
    fun keyFor(className: String): String = className
}
