/*
 * Turns a list of nullable shows into belt items. Null entries are skipped, and a show without an
 * id gets an empty one.
 */
@file:JvmName("ShowKt")

package nz.co.minonia.common.model

fun List<Show?>.toBeltItems(): List<BeltItem> {
    val itemList = mutableListOf<BeltItem>()
    this.forEach { show ->
        show?.let {
            val beltItem = ShowItem(it.id ?: "", it)
            itemList.add(beltItem)
        }
    }
    return itemList
}
