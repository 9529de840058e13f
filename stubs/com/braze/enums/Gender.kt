// Stand-in for the Braze SDK (not served here): a user's gender.
package com.braze.enums

/**
 * Braze's own enum has further values, such as OTHER.
 */
enum class Gender { MALE, FEMALE, UNKNOWN }
