/*
 * Provides a call-to-action handler for belts that ignores every call.
 */
package vod.compose.components

import nz.co.minonia.common.model.CallToAction

internal object BeltCallToActionNoOp: (CallToAction) -> Unit {
  override fun invoke(it: CallToAction) {
    // do nothing
  }
}
