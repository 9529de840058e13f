/*
 * Two kinds of channel entry: live viewing or a promotion.
 */
package nz.co.minonia.common.model

enum class ChannelType {
    WATCH_LIVE,
    PROMO,
}
