/*
 * Singleton FeatureToggle constructed with false, the counterpart of Enabled.
 */
package nz.co.minonia.common.model

object Disabled : FeatureToggle(false)
