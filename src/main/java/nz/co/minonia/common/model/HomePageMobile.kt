/*
 * Holds a mobile home page: its belts and an optional hero item.
 */
package nz.co.minonia.common.model

data class HomePageMobile(val belts: List<Belt>, val heroItem: BeltItem?)
