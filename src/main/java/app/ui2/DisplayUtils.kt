/*
 * Reads a display's size into a new Point, using getRealSize or getSize as realSize chooses.
 */
@file:JvmName("DisplayUtils")

package app.ui2

import android.graphics.Point
import android.view.Display

fun Display.getDisplaySize(realSize: Boolean): Point {
	return Point().apply {
		if (realSize) {
			getRealSize(this)
		} else {
			getSize(this)
		}
	}
}
