/*
 * Lists the dashboard sections, each bundling a label string and two icons (a normal one and an
 * active one) that the bottom navigation reads when drawing its buttons. Declaration order sets
 * the default button order, since values() returns the constants in that order.
 */
package app.toolbar

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.valralor.android.R

enum class DashboardSection(
    @StringRes val labelRes: Int,
    @DrawableRes val iconRes: Int,
    @DrawableRes val activeIconRes: Int
) {
    HOME(
        R.string.dashboard_home,
        R.drawable.ic_dash_home,
        R.drawable.ic_dash_home_active
    ),
    LIVE_TV(
        R.string.dashboard_live_tv,
        R.drawable.ic_dash_live_tv,
        R.drawable.ic_dash_live_tv_active
    ),
    CATEGORIES(
        R.string.dashboard_categories,
        R.drawable.ic_dash_categories,
        R.drawable.ic_dash_categories_active
    ),
    WATCHLIST(
        R.string.watchlist,
        R.drawable.ic_dash_watchlist,
        R.drawable.ic_dash_watchlist_active
    ),
    MORE(
        R.string.dashboard_more,
        R.drawable.ic_dash_more,
        R.drawable.ic_dash_more_active
    )
}
