/*
 * Wraps a LiveTv entry as a belt item with promo and position fields.
 */
package nz.co.minonia.common.model

data class ChannelItem(
    override val id: String,
    val liveTv: LiveTv,
    var isPromo: Boolean? = false,
    var verticalPos: Int? = 0,
    var beltName: String? = null
) : BeltItem() {
    /**
     * Taken from liveTv on each access, not stored.
     */
    override val sponsor: Sponsor?
        get() = liveTv.sponsor
}
