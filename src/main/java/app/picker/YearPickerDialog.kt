/*
 * Shows a dialog that lists years from a maximum down to a minimum, highlights the default and
 * reports choices to a callback host. The Builder stores options in the fragment arguments, and
 * onViewCreated reads them to build the list, find the default's index and scroll to it.
 * selectedIndex is shared state: row taps update it, and the adapter reads it to paint the
 * highlighted row. Both a row tap and the positive button report selectedYear through
 * onYearSelected.
 */
package app.picker

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import app.dialog.CallbackDialogFragment
import app.ui.FragmentArgsUtils
import app.ui2.getViewSize
import com.welveza.android.widget.Button
import com.valralor.android.R
import java.util.Calendar
import java.util.Locale

open class YearPickerDialog : CallbackDialogFragment<YearPickerDialog.OnYearSelectedListener>(R.layout.dialog_year_picker),
    View.OnClickListener, AdapterView.OnItemClickListener {

    private var yearListView: ListView? = null
    /**
     * Stays -1 until a default year falls within the range or a row is tapped, and in that case
     * the positive button reports -1.
     */
    private var selectedYear: Int = -1
    /**
     * Stays 0, the top row holding the maximum year, when the default year lies outside the range.
     */
    private var selectedIndex = 0

    override fun getCallbackClass(): Class<OnYearSelectedListener> {
        return OnYearSelectedListener::class.java
    }

    override fun onClick(v: View) {
        if (v.id == R.id.dialog_button_positive) {
            // Passes -1 in the year slot and the selection in the month slot, the same way
            // onItemClick does.
            getCallbacks()?.onYearSelected(tag, this, -1, selectedYear)
        }
    }

    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        // The adapter holds boxed Ints, so this cast holds for any position.
        selectedYear = parent.getItemAtPosition(position) as Int
        selectedIndex = position
        getCallbacks()?.onYearSelected(tag, this, -1, selectedYear)
    }

    override fun onStart() {
        super.onStart()
        val width = resources.getDimensionPixelSize(R.dimen.year_picker_dialog_width)
        val height = resources.getDimensionPixelSize(R.dimen.year_picker_dialog_height)
        // Runs in onStart, after the dialog exists; it throws if the dialog or its window is null.
        dialog!!.window!!.setLayout(width, height)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        yearListView = view.findViewById(R.id.yearPicker);
        val positiveButton: Button = view.findViewById(R.id.dialog_button_positive)!!
        val calendar = Calendar.getInstance(Locale.getDefault())
        // Without arguments, for current year Y, the list runs from Y-3 down to Y-100, which is 98
        // entries, with Y-30 preselected.
        val maxYear = FragmentArgsUtils.getArgumentsOrEmpty(this).getInt("max_year", calendar[Calendar.YEAR] - 3)
        val minYear = FragmentArgsUtils.getArgumentsOrEmpty(this).getInt("min_year", calendar[Calendar.YEAR] - 100)
        val defaultYear = FragmentArgsUtils.getArgumentsOrEmpty(this).getInt("default_year", calendar[Calendar.YEAR] - 30)
        val positiveText = FragmentArgsUtils.getArgumentsOrEmpty(this).getString("btn_positive")
        this.isCancelable = FragmentArgsUtils.getArgumentsOrEmpty(this).getBoolean("cancelable", true)
        val items: MutableList<Int> = ArrayList()
        selectedIndex = 0
        var index = 0
        // Walks downward so that index 0 is maxYear; with maxYear Y-3 and default Y-30, the
        // default lands at index 27. If minYear exceeds maxYear, the list is empty.
        for (year in maxYear downTo minYear) {
            if (year == defaultYear) {
                selectedYear = year
                selectedIndex = index
            }
            items.add(year)
            ++index
        }
        val listView = yearListView
        if (listView != null) {
            val adapter = YearAdapter(
                items,
                this,
                requireContext()
            )
            listView.adapter = adapter
            listView.onItemClickListener = this
            // Puts the default row in view at once, before the list's size is known.
            listView.setSelection(selectedIndex)
            // Once the list is measured, scroll the selected year towards the middle
            listView.getViewSize { size ->
                listView.smoothScrollToPositionFromTop(selectedIndex, size.y / 2, 0)
                listView.invalidate()
            }
        }
        positiveButton.text = positiveText
        positiveButton.setOnClickListener(this)
    }

    class Builder {
        private val args = Bundle()
        fun defaultYear(year: Int): Builder {
            // Non-positive years are ignored, so the fallback of 30 years ago applies.
            if (year > 0) {
                args.putInt("default_year", year)
            }
            return this
        }

        fun positiveButtonText(text: String?): Builder {
            args.putString("btn_positive", text)
            return this
        }

        /**
         * Arguments are attached before show so that onViewCreated can read them. Max, min and
         * cancelable are never set here, so their defaults always apply.
         */
        fun show(fragmentManager: FragmentManager, tag: String?) {
            val dialog = YearPickerDialog()
            dialog.arguments = args
            dialog.show(fragmentManager, tag)
        }
    }

    private class YearAdapter(
        items: List<Int>,
        private val picker: YearPickerDialog,
        context: Context
    ):
        ArrayAdapter<Int>(
            context,
            R.layout.view_birthyear,
            items
        ) {
        /**
         * Both branches set a colour because convertView may be a recycled row that still carries
         * the highlight.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = super.getView(position, convertView, parent)
            if (position == picker.selectedIndex) {
                view.setBackgroundColor(ContextCompat.getColor(context, R.color.pale_grey))
            } else {
                view.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent))
            }
            return view
        }
    }

    interface OnYearSelectedListener {
        /**
         * Both callers in this dialog ignore the Boolean result.
         */
        fun onYearSelected(tag: String?, yearPicker: YearPickerDialog, year: Int, month: Int): Boolean
    }

    companion object
}
