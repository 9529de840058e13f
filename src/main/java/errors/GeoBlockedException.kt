package errors

/**
 * The video may not be played in the viewer's region.
 */
class GeoBlockedException : RuntimeException()
