// Stand-in for Hilt's Android runtime (hilt-android; its AAR needs newer AndroidX than this build
// links): the lifecycles handed to the activity-retained and view-model components.
package dagger.hilt.android

/**
 * Both interfaces are empty in this stub, unlike Hilt, whose ActivityRetainedLifecycle and
 * ViewModelLifecycle let callers add and remove on-cleared listeners.
 */
interface ActivityRetainedLifecycle

interface ViewModelLifecycle
