/*
 * Wraps a Show as a belt item and takes its sponsor from that show.
 */
package nz.co.minonia.common.model

data class ShowItem(
    override val id: String,
    val show: Show,
    var beltName: String? = null,
    var verticalPos: Int? = 0,
    var orientation: String? = null
) : BeltItem() {
    override val sponsor: Sponsor?
        get() = show.sponsor
}
