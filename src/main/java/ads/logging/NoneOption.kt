/*
 * Empty Option singleton whose value is always null, printed as None.
 */
package ads.logging

object NoneOption : Option<Nothing?> {
    override val value: Nothing? = null

    override fun toString() = "None"
}
