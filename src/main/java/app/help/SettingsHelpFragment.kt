/*
 * Shows a help screen of FAQ items in an expandable list and reloads them each time the fragment
 * resumes. loadHelp disposes any earlier request, clears the list and shows a spinner. It then
 * checks the connection, fetches the help content and delivers the result on the main thread,
 * either to the inner adapter or to an error banner whose retry calls loadHelp again. The adapter
 * turns each FaqItem into a group with at most one child: items with an answer become expandable
 * questions, and items without one become section headings.
 */
package app.help

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.AbsListView
import android.widget.BaseExpandableListAdapter
import android.widget.Checkable
import androidx.fragment.app.viewModels
import io.reactivex.rxjava3.disposables.Disposable
import app.rx.mainthread.MainThreadScheduler
import app.util2.DeepLinkUtils
import app.util2.ErrorLoggingObserver
import app.util2.HtmlImageGetter
import app.ui2.hide
import app.ui2.show
import com.welveza.android.widget.CheckedTextView
import com.welveza.android.widget.ExpandableListView
import com.valralor.android.R
import nz.co.valralor.vod.MediaApp
import nz.co.valralor.vod.ui.base.BaseScreen
import nz.co.valralor.vod.ui.base.ContentFragment
import nz.co.valralor.vod.ui.widget.OffsetIconDrawable
import nz.co.minonia.common.model.FaqItem
import nz.co.minonia.common.model.HelpContent
import org.sufficientlysecure.htmltextview.HtmlTextView
import ui.error.ErrorBanner

class SettingsHelpFragment : ContentFragment<BaseScreen>(R.layout.fragment_settings_help) {

    private var errorView: ErrorBanner? = null
    private var errorStub: ViewStub? = null
    private var loadingView: View? = null
    private var faqAdapter: FaqListAdapter? = null
    private var subscription: Disposable? = null

    private val viewModel: BaseScreen by viewModels()
    private val title by lazy {
        getString(R.string.settings_help)
    }

    override val layoutId: Int = R.layout.fragment_settings_help
    override fun isBackEnabled() = true

    override fun onResume() {
        super.onResume()
        // Loading here rather than once in onViewCreated refreshes the FAQs on every return to the
        // screen.
        loadHelp()
    }

    override fun onStart() {
        super.onStart()
        MediaApp.requireApp().getAnalytics().trackHelpScreen()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val helpFaqs = view.findViewById<ExpandableListView>(R.id.help_faqs)!!

        // empty footer view adds bottom padding below the last section
        val footer = View(activity)
        // List views take AbsListView.LayoutParams on their rows; the height is the triple padding
        // dimension.
        val footerParams = AbsListView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            resources.getDimensionPixelSize(R.dimen.padding_triple)
        )
        footer.layoutParams = footerParams
        helpFaqs.addFooterView(footer)

        faqAdapter = FaqListAdapter()
        helpFaqs.setAdapter(faqAdapter)
        helpFaqs.setChoiceMode(AbsListView.CHOICE_MODE_NONE)
        // Toggling the header's Checkable flips its checked look at once, and returning false
        // leaves the list to expand or collapse the group as usual.
        helpFaqs.setOnGroupClickListener { _, v, _, _ ->
            (v.findViewById<View>(R.id.faqHeader_textView) as Checkable).toggle()
            false
        }

        // The stub stays uninflated until the first error, so the banner costs nothing on a good
        // load.
        errorStub = view.findViewById<ViewStub>(R.id.help_error)
        loadingView = view.findViewById(R.id.help_loading_spinner)
    }

    override fun getScreenName() = title
    override fun isTrackable(): Boolean = false
    override fun isSwipeable(): Boolean = true

    private fun hideError() {
        // The safe call makes this do nothing until showError has created the banner.
        errorView?.showError(null)
    }

    private fun loadHelp() {
        // Disposing the running request stops a slower earlier load from overwriting the list
        // after a newer one starts.
        subscription?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
        // The old FAQs are cleared so only the spinner shows while loading.
        faqAdapter?.setFaqs(listOf())
        hideError()
        loadingView?.show()

        // The help request is only subscribed after the connection check completes; a failed check
        // goes straight to onError.
        DeepLinkUtils.checkConnectionCompletable(activity)
            .andThen(MediaApp.requireApp().getAccountBroker()!!.getHelpContent())
            .observeOn(MainThreadScheduler.mainThread())
            .doFinally {
                // doFinally hides the spinner on success, on error and on dispose alike.
                loadingView?.hide()
            }.subscribe(object : ErrorLoggingObserver<HelpContent>() {
                override fun onSuccess(helpContent: HelpContent) {
                    faqAdapter?.setFaqs(helpContent.getOrganisedFaqs())
                }

                override fun onError(e: Throwable) {
                    showError(e)
                    MediaApp.requireApp().getAnalytics().trackErrorCaptured(3)
                    super.onError(e)
                }

                override fun onSubscribe(d: Disposable) {
                    // The disposable is kept so the next loadHelp call can cancel this request.
                    subscription = addDisposable(d)
                }
            })
    }

    private fun showError(e: Throwable) {
        // The banner is built once, and later errors reuse it along with its retry listener.
        if (errorView == null) {
            val view = errorStub?.inflate()
            errorView = ErrorBanner(view)
            errorView?.setListener { loadHelp() }
        }

        errorView?.showError(e)
    }

    private inner class FaqListAdapter : BaseExpandableListAdapter() {
        private var faqs = listOf<FaqItem>()
        override fun getChild(groupPosition: Int, childPosition: Int): String {
            // childPosition is ignored because each group has at most one child; a null answer
            // gives an empty string.
            return faqs[groupPosition].answer ?: ""
        }

        // child ids start after the group ids so the two never overlap
        override fun getChildId(groupPosition: Int, childPosition: Int): Long {
            // With 5 groups, the group ids are 0 to 4 and the only child, at position 0, gets 0 +
            // 5 = 5.
            return childPosition.toLong() + groupCount
        }

        override fun getChildView(
            groupPosition: Int,
            childPosition: Int,
            isLastChild: Boolean,
            convertView: View?,
            parent: ViewGroup
        ): View {
            val view = convertView ?: LayoutInflater.from(activity).inflate(
                R.layout.view_faq_answer,
                parent,
                false
            )
            val answer = view.findViewById<HtmlTextView>(R.id.faqAnswer_text)!!
            // The answer is rendered as HTML, with its images fetched through HtmlImageGetter.
            answer.setHtml(getChild(groupPosition, childPosition), HtmlImageGetter(answer))
            return view
        }

        override fun getChildrenCount(groupPosition: Int): Int {
            // An answerless item has no child, so it cannot expand and acts as a heading.
            return if (faqs[groupPosition].answer == null) 0 else 1
        }

        override fun getGroup(groupPosition: Int) = faqs[groupPosition]
        override fun getGroupCount(): Int {
            return faqs.size
        }

        override fun getGroupId(groupPosition: Int): Long {
            return groupPosition.toLong()
        }

        override fun getGroupView(
            groupPosition: Int,
            isExpanded: Boolean,
            convertView: View?,
            parent: ViewGroup
        ): View {
            val hasAnswer = getChildrenCount(groupPosition) == 1
            val view = convertView ?: LayoutInflater.from(activity)
                .inflate(R.layout.view_faq_header, parent, false)
            val header = view.findViewById<CheckedTextView>(R.id.faqHeader_textView)!!
            val divider = view.findViewById<View>(R.id.faqHeader_divider)!!

            header.setText(getGroup(groupPosition).question)
            // An expanded question uses Body1 Bold and a collapsed one Body1; an item without an
            // answer uses Heading3, all caps and no chevron.
            header.setTextAppearance(
                context!!,
                when {
                    hasAnswer -> when {
                        isExpanded -> R.style.Text_Body1_Bold
                        else -> R.style.Text_Body1
                    }
                    else -> R.style.Text_Heading3
                }
            )
            header.isAllCaps = !hasAnswer
            header.setCompoundDrawablesWithIntrinsicBounds(null,
                null,
                when {
                    hasAnswer -> OffsetIconDrawable(
                        activity,
                        R.drawable.button_chevron_red,
                        R.dimen.padding_double
                    )
                    else -> null
                },
                null
            )
            // Recycled header views may carry a stale checked state, so it is reset from
            // isExpanded on every bind.
            header.isChecked = isExpanded
            // The divider shows only under an open question that has an answer.
            divider.visibility = when {
                isExpanded && hasAnswer -> View.VISIBLE
                else -> View.GONE
            }
            return view
        }

        /**
         * Stable ids are safe here since group ids are simply positions and child ids are computed
         * from them.
         */
        override fun hasStableIds(): Boolean {
            return true
        }

        override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
            return false
        }

        /**
         * This replaces the whole list, and notifying makes the list rebind every visible group.
         */
        fun setFaqs(questions: List<FaqItem>) {
            faqs = questions
            notifyDataSetChanged()
        }
    }
}
