package di

/**
 * The signed-in user's details that analytics reports.
 */
interface AppInjector {
    fun userId(): String?

    fun birthYear(): String?

    fun gender(): String?
}
