/*
 * Wraps the "channels" JSON list of LiveTv entries so Gson can parse it as a single object.
 */
package nz.co.valralor.vod.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Channels {
    @SerializedName("channels")
    public final List<LiveTv> channels;

    public Channels(List<LiveTv> channels) {
        this.channels = channels;
    }

}
