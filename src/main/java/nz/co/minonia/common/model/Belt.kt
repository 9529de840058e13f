/*
 * Groups a belt's items with its data source, orientation, presentation style, optional ad
 * positions, sponsor and call to action, and only items can be reassigned.
 */
package nz.co.minonia.common.model

data class Belt(val dataSource: DataSource,
                var items: List<BeltItem>,
                val orientation: Orientation,
                val placeholderType: String?,
                val positionOfAds: List<Int>?,
                val presentationStyle: PresentationStyle,
                val sponsor: Sponsor?,
                val title: String,
                val caption: String?,
                val callToAction: CallToAction?,
                val platformGroupConfig: PlatformGroupConfig?)
