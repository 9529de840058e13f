/*
 * Singleton FeatureToggle constructed with true; Disabled is its false counterpart.
 */
package nz.co.minonia.common.model

object Enabled : FeatureToggle(true)
