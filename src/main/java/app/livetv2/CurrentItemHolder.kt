/*
 * Keeps a single process-wide live TV item, null until set.
 */
package app.livetv2

object CurrentItemHolder {
    var currentItem: LiveTvItem? = null
}
