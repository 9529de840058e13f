package app.interceptor

/**
 * The app's request preferences that a Retrofit broker is built with.
 */
interface Preferences
