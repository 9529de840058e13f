/*
 * Formats dates, playback durations, viewing-time lengths and expiry countdowns, and fills width
 * and height placeholders in image URLs. The functions are independent of each other.
 * formatDuration takes its formatter from a per-thread two-digit number format, since a
 * DecimalFormat instance should not be shared across threads.
 */
package app.util2

import android.annotation.SuppressLint
import android.content.res.Resources
import android.text.format.DateUtils

import com.valralor.android.R

import ads.logging.isFixedSizeUrl

import java.text.DecimalFormat
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

import kotlin.math.abs

object TimeFormatter {

    @SuppressLint("SimpleDateFormat")
    fun formatDay(date: Date): String {
        val episodeYear = Calendar.getInstance().apply { timeInMillis = date.time }.get(Calendar.YEAR)
        val currentYear = Calendar.getInstance().get(Calendar.YEAR)
        // The year is added to the pattern only when the date's calendar year differs from the
        // current one.
        val dateFormat =
            if (episodeYear != currentYear) SimpleDateFormat("EEEE d MMMM y", Locale.ENGLISH)
            else SimpleDateFormat("EEEE d MMMM", Locale.ENGLISH)
        return dateFormat.format(date)
    }

    private val twoDigitFormat = object : ThreadLocal<NumberFormat>() {
        override fun initialValue(): NumberFormat = DecimalFormat("00")
    }

    fun formatDuration(positionMS: Long): CharSequence? {
        if (positionMS < 0) return null
        // Splits the time into whole hours, remaining minutes and remaining seconds, dropping
        // leftover milliseconds. 3,725,000 ms gives 1:02:05, and 65,000 ms gives 01:05 because
        // hours appear only when nonzero.
        val hours = (positionMS / DateUtils.HOUR_IN_MILLIS).toInt()
        val minutes =
            ((positionMS - (hours * DateUtils.HOUR_IN_MILLIS)) / DateUtils.MINUTE_IN_MILLIS).toInt()
        val seconds = (
                (positionMS - (minutes * DateUtils.MINUTE_IN_MILLIS) - (hours * DateUtils.HOUR_IN_MILLIS))
                        / DateUtils.SECOND_IN_MILLIS
                ).toInt()

        val format = twoDigitFormat.get()
        val builder = StringBuilder()
        if (hours > 0) builder.append(hours).append(":")
        builder.append(format.format(minutes))
            .append(":")
            .append(format.format(seconds))
        return builder.toString()
    }

    fun formatHoursMinutes(millis: Long): String {
        val hours = TimeUnit.MILLISECONDS.toHours(millis)
        // Minutes are those left after whole hours: 5,400,000 ms gives 1h 30m, and 59,999 ms gives
        // 0m.
        val minutes = TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(hours)

        return if (hours > 0) {
            String.format("%dh %dm", hours, minutes)
        } else {
            String.format("%dm", minutes)
        }
    }

    /**
     * Include "x hours left" if expires in less than 24 hours
     * Include "x days left" if expires within maxDays
     * Else show nothing
     */
    fun getExpiryMessage(
        resources: Resources,
        expiryDate: Date,
        maxDays: Int
    ): String? {
        val diffDate = Date()
        // The difference is absolute, so an expiry already past is treated like a future one at
        // the same distance.
        val diff = abs(expiryDate.getTime() - diffDate.getTime())
        val daysLeftNoFloor = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS)

        val hoursLeft = TimeUnit.HOURS.convert(diff, TimeUnit.MILLISECONDS)

        // Hours are truncated and then shown one higher, so 5.5 hours shows 6. From 24 up to 48
        // hours shows one day, and later whole days are compared with maxDays.
        return when {
            hoursLeft < 1 -> resources.getString(R.string.one_hour_left_to_watch)
            hoursLeft < 24 -> resources.getString(R.string.hours_left_to_watch, hoursLeft + 1)
            hoursLeft < 48 -> resources.getString(R.string.one_day_left_to_watch)
            daysLeftNoFloor <= maxDays -> resources.getString(R.string.days_left_to_watch, daysLeftNoFloor)
            else -> null
        }
    }

    fun fillSizePlaceholders(url: String, width: Int, height: Int): String {
        // A URL accepted by isFixedSizeUrl is returned unchanged. Otherwise a positive size fills
        // its placeholder, and zero or less removes the whole width=[...] or height=[...] text but
        // leaves its separator.
        if (url.isFixedSizeUrl()) return url
        var updatedUrl =
            if (width > 0) url.replace(Regex("\\[width\\]"), width.toString())
            else url.replace(Regex("width=\\[.+?\\]"), "")
        updatedUrl =
            if (height > 0) updatedUrl.replace(Regex("\\[height\\]"), height.toString())
            else updatedUrl.replace(Regex("height=\\[.+?\\]"), "")
        return updatedUrl
    }
}
