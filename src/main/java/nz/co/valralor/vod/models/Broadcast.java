/*
 * Represents a scheduled broadcast parsed from JSON with a title, duration, start and end dates
 * and a promote flag. Three transient fields (video rendition, logo and channel title) are filled
 * afterwards through setters. Gson skips transient fields by default and writeToParcel leaves them
 * out, so they are lost on a parcel round trip. isLive tests whether a moment falls inside the
 * broadcast window.
 */
package nz.co.valralor.vod.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class Broadcast implements Parcelable {
    @SerializedName("title")
    public final String title;

    @SerializedName("duration")
    public final double duration;

    @SerializedName("startDate")
    public final Date startDate;

    @SerializedName("endDate")
    public final Date endDate;

    @SerializedName("promote")
    public final boolean promote;

    private transient VideoRendition videoRendition;
    private transient String logo;
    private transient String channelTitle;

    public Broadcast(String title, double duration, Date startDate, Date endDate, boolean promote) {
        this.title = title;
        this.duration = duration;
        this.startDate = startDate;
        this.endDate = endDate;
        this.promote = promote;
    }

    public VideoRendition getVideoRendition() {
        return videoRendition;
    }

    public String getLogo() {
        return logo;
    }

    public void setVideoRendition(VideoRendition videoRendition) {
        this.videoRendition = videoRendition;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setChannelTitle(String channelTitle) {
        this.channelTitle = channelTitle;
    }

    public String getChannelTitle() {
        return channelTitle;
    }

    @Override
    public String toString() {
        return "Broadcast{" +
                "title='" + title + '\'' +
                ", startDate=" + startDate +
                ", endDate=" + endDate +
                '}';
    }

    /**
     * Both ends of the window are inclusive. With start 10:00 and end 11:00, both 10:00 and 11:00
     * count as live, but 11:01 does not. A null argument, startDate or endDate throws
     * NullPointerException.
     */
    public boolean isLive(Date date) {
        return (date.equals(this.startDate) || date.after(this.startDate)) && (date.equals(this.endDate) || date.before(this.endDate));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeDouble(this.duration);
        // A null date is written as -1, which the Parcel constructor turns back into null.
        dest.writeLong(this.startDate != null ? this.startDate.getTime() : -1);
        dest.writeLong(this.endDate != null ? this.endDate.getTime() : -1);
        dest.writeByte(this.promote ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads fields in the order writeToParcel wrote them. The transient rendition, logo and
     * channel title stay null.
     */
    protected Broadcast(Parcel in) {
        this.title = in.readString();
        this.duration = in.readDouble();
        long tmpStartDate = in.readLong();
        this.startDate = tmpStartDate == -1 ? null : new Date(tmpStartDate);
        long tmpEndDate = in.readLong();
        this.endDate = tmpEndDate == -1 ? null : new Date(tmpEndDate);
        this.promote = in.readByte() != 0;
    }

    public static final Parcelable.Creator<Broadcast> CREATOR = new Parcelable.Creator<Broadcast>() {
        @Override
        public Broadcast createFromParcel(Parcel source) {
            return new Broadcast(source);
        }

        @Override
        public Broadcast[] newArray(int size) {
            return new Broadcast[size];
        }
    };
}
