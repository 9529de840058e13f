// Stand-in for Hilt's Android runtime (hilt-android): the component types an app's generated
// components implement.
package dagger.hilt.android.components

interface ActivityRetainedComponent

interface ActivityComponent

interface ViewModelComponent
