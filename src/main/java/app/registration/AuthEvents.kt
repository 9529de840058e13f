/*
 * The callbacks a registration page makes on its host. Pages are opened by tag, with optional
 * arguments, and a link message arrives together with the span that handles its click.
 */
package app.registration

import android.os.Bundle
import android.text.style.ClickableSpan

/**
 * What a registration page asks of the page host (RegistrationContainerFragment).
 */
interface AuthEvents {
    fun showPage(pageTag: String, args: Bundle?)

    fun showPage(pageTag: String)

    fun showSpinner()

    fun hideSpinner()

    fun goBack()

    fun setExtraMessage(msg: String?, linkMsg: String?, linkClickedCallbacks: ClickableSpan)

    fun openTermsPage()
}
