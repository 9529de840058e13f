/*
 * Wraps a CallToAction as a belt item whose sponsor is always null.
 */
package nz.co.minonia.common.model

data class CallToActionItem(
    override val id: String,
    val callToAction: CallToAction,
    var isPromo: Boolean? = false,
) : BeltItem() {
    override val sponsor: Sponsor? = null
}
