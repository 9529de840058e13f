/*
 * Provides a call-to-action handler for tiles that ignores every call.
 */
package vod.compose.components

import nz.co.minonia.common.model.CallToAction

internal object TileCallToActionNoOp: (CallToAction) -> Unit {
  override fun invoke(it: CallToAction) {
    // do nothing
  }
}
