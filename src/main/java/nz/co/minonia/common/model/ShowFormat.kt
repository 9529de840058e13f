/*
 * Show.getFormat returns Programme for format code "P" and Series otherwise.
 */
package nz.co.minonia.common.model

enum class ShowFormat {
    Programme,
    Series
}
