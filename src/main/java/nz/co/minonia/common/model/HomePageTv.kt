/*
 * Holds a TV home page, which is only a list of belts.
 */
package nz.co.minonia.common.model

data class HomePageTv(val belts: List<Belt>)
