/*
 * Declares AdParams, a class with no properties or methods.
 */
package nz.co.valralor.vod.models.config

class AdParams {
}
