package di

/**
 * The app's dependency-injection component.
 */
interface DiComponent
