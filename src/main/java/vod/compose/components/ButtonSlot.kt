/*
 * Selects a button's shape (left or right) and gradient (primary or secondary).
 */
package vod.compose.components

enum class ButtonSlot {
    PRIMARY_LEFT,
    PRIMARY_RIGHT,
    SECONDARY_LEFT,
    SECONDARY_RIGHT
}
