package com.brightcove.player.onceux;

import android.util.Log;
import android.util.SparseArray;

import com.brightcove.iab.vmap.VMAP;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.List;

/**
 * Utility methods.
 */
public final class OnceUxUtils {

    private static final String TAG = OnceUxUtils.class.getSimpleName();
    /**
     * Initial capacity only; the builder grows as needed for larger maps.
     */
    private static final int MINIMUM_STRING_BUILDER_SIZE = 70;

    /**
     * A private constructor to prevent instantiation.
     */
    private OnceUxUtils() {}

    /**
     * Get the content URI for the video that the provided VMAP document describes.
     *
     * @param vmap the VMAP document to get the URI from.
     * @return the URI as a String; if there is an issue accessing the URI, return "n/a".
     */
    public static String getContentUri(VMAP vmap) {
        // Any failure along the chain, including a missing extensions or SSAI element, is caught
        // so callers that are logging always get a string; "n/a" marks the fallback.
        try {
            return vmap.getExtensions().getBrightcoveSSAI().getContenturi();
        } catch (Exception e) {
            Log.w(TAG, "Could not access the content URI.", e);
            return "n/a";
        }
    }

    /**
     * Get the provided trigger map as a String for inspection or printing.
     *
     * @param triggerMap the trigger map to generate the String for.
     * @return a String representation of the provided trigger map.
     */
    public static String getTriggerMapAsString(SparseArray<List<Trigger>> triggerMap) {
        StringBuilder builder = new StringBuilder(MINIMUM_STRING_BUILDER_SIZE);

        // The leading newline puts the map on its own lines after the caller's label, one position
        // per line, e.g. "\n0=[START_AD_BREAK, START_AD]\n".
        builder.append('\n');

        try {
            for (int i = 0; i < triggerMap.size(); i++) {
                builder.append(String.format("%s=[", triggerMap.keyAt(i)));

                List<Trigger> triggers = triggerMap.valueAt(i);

                int count = 0;
                for (Trigger trigger : triggers) {
                    builder.append(trigger.getType());
                    // The separator goes only between entries, so the last type has no trailing
                    // comma and an empty list prints as "[]".
                    if (++count < triggers.size()) {
                        builder.append(", ");
                    }
                }

                builder.append("]\n");
            }
        } catch(Exception e) {
            builder.append("Failed to convert the trigger map due to exception: ");
            builder.append(e.getMessage());
        }

        return builder.toString();
    }

    /**
     * Get the provided segment map as a String for inspection or printing.
     *
     * @param segmentMap the segment map to generate the String for.
     * @return a String representation of the provided segment map.
     */
    public static String getSegmentMapAsString(SparseArray<SegmentDescriptor> segmentMap) {

        StringBuilder builder = new StringBuilder(MINIMUM_STRING_BUILDER_SIZE);

        builder.append('\n');

        try {
            for (int i = 0; i < segmentMap.size(); i++) {
                // One line per segment as start=[type, contentPosition, duration], e.g.
                // "30000=[CONTENT, 0, 20000]".
                builder.append(String.format("%s=[", segmentMap.keyAt(i)));

                SegmentDescriptor segment = segmentMap.valueAt(i);

                builder.append(segment.getType());
                builder.append(", ");
                builder.append(segment.getContentPosition());
                builder.append(", ");
                builder.append(segment.getDuration());

                builder.append("]\n");
            }
        } catch(Exception e) {
            builder.append("Failed to convert the segment map due to exception: ");
            builder.append(e.getMessage());
        }

        return builder.toString();
    }

    /**
     * Given a tag and some plain text data, write the data line by line to LogCat at verbose level.
     *
     * @param tag the tag for filtering in Android Studio/Logcat.
     * @param data the data to log.
     */
    public static void logData(String tag, String data) {

        BufferedReader reader = null;

        try {
            // readLine splits on \n, \r or \r\n; lines are numbered from 1 and padded to four
            // columns.
            reader = new BufferedReader(new StringReader(data));

            String line = reader.readLine();
            int lineNumber = 1;

            while (line != null) {
                Log.v(tag, String.format("Line %4d: %s", lineNumber++, line));
                line = reader.readLine();
            }
        } catch (IOException e) {
            Log.e(tag, "Failed to log the XML data read from the OnceUx ad server.");
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
                Log.e(tag, "Failed to close the reader.");
            }
        }
    }

}
