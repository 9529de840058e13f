/*
 * Category names a genre or a channel by its slug and converts to and from a navigation route that
 * starts with "genre_id/" or "channel_id/". The Factory builds categories from show data. A round
 * trip through toRoute and fromRoute keeps only id and isGenre, so displayName, tile and logo come
 * back null.
 */
package nz.co.valralor.vod.ui.categories

import nz.co.minonia.common.model.AllShows
import nz.co.minonia.common.model.Genre
import nz.co.minonia.common.model.ShowChannel

data class Category(
    val id: String,
    val isGenre: Boolean,
    val displayName: String? = null,
    val tile: String? = null,
    val logo: String? = null
) {
    fun toRoute(): String = if (isGenre) {
        "genre_id/$id"
    } else {
        "channel_id/$id"
    }

    companion object Factory {
        /**
         * A null slug becomes an empty id, and onCategorySelected ignores such a category.
         */
        fun fromChannel(channel: ShowChannel): Category = Category(
            id = channel.slug ?: "",
            isGenre = false,
            displayName = channel.displayName,
            tile = channel.tile,
            logo = channel.logo,
        )

        fun fromGenre(genre: Genre): Category = Category(
            id = genre.slug ?: "",
            isGenre = true,
            displayName = genre.displayName,
            tile = genre.tile,
            logo = null,
        )

        /**
         * replace strips every occurrence of the prefix, not only the leading one. A route with
         * neither prefix becomes a genre whose id is the whole route, so "all-shows" gives
         * Category("all-shows", isGenre = true).
         */
        fun fromRoute(route: String): Category {
            return when {
                route.startsWith("genre_id/") -> {
                    Category(
                        isGenre = true,
                        id = route.replace("genre_id/", "")
                    )
                }

                route.startsWith("channel_id/") -> {
                    Category(
                        isGenre = false,
                        id = route.replace("channel_id/", "")
                    )
                }

                else -> {
                    Category(route, isGenre = true)
                }
            }
        }

        /**
         * Genres are added before channels, so when a genre and a channel share a slug, a search
         * by id alone finds the genre first. A null list is skipped, and if both lists are null
         * the result is empty.
         */
        fun fromShows(shows: AllShows): List<Category> {
            val categories = mutableListOf<Category>()
            shows.genres?.forEach {
                categories.add(fromGenre(it))
            }
            shows.channels?.forEach {
                categories.add(fromChannel(it))
            }
            return categories
        }
    }
}
