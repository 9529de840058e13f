/*
 * Distinguishes REGULAR from PROMO; the enum carries no data or behavior.
 */
package vod.compose.components

enum class PromoType {
    REGULAR,
    PROMO
}
