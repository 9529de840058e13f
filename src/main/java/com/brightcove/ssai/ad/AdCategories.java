/*
 * Resolves an ad's category; the shown code returns STANDARD for every input, null included.
 */
package com.brightcove.ssai.ad;

public final class AdCategories<T> {

    public static Ad.Category resolveCategory(final Ad ad) {
        Ad.Category category = Ad.Category.STANDARD;
        return category;
    }
}
