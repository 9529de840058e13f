/*
 * Lists the two live stream URL kinds, CSAB and SSAB.
 */
package nz.co.minonia.common.model

enum class LiveTvUrlType {
  CSAB,SSAB
}
