/*
 * Wraps a show with its page sections and configuration as Gson parses them. The page is
 * Parcelable so it can move between Android components, and reading order in the private
 * constructor mirrors writeToParcel.
 */
package nz.co.valralor.vod.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@SuppressWarnings("unused")
public class ShowPage implements Parcelable {

	@SerializedName("show")
	public final Show show;

	@SerializedName("sections")
	public final List<Section> sections;

	@SerializedName("configuration")
	public final Configuration configuration;

	/**
	 * Not parceled, so after a Parcel round trip channel is null until set again.
	 */
	public String channel;

	public ShowPage(Show show, List<Section> sections, Configuration configuration) {
		this.show = show;
		this.sections = sections;
		this.configuration = configuration;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(this.show, 0);
		// Sections go through Section.writeToParcel and are read back with Section.CREATOR.
		dest.writeTypedList(this.sections);
		dest.writeParcelable(this.configuration, 0);
	}

	@Override
	public String toString() {
		return "ShowPage{" +
				"show=" + show +
				", sections=" + sections +
				'}';
	}

	private ShowPage(Parcel in) {
		this.show = in.readParcelable(Show.class.getClassLoader());
		this.sections = in.createTypedArrayList(Section.CREATOR);
		this.configuration = in.readParcelable(Configuration.class.getClassLoader());
	}

	public static final Parcelable.Creator<ShowPage> CREATOR = new Parcelable.Creator<ShowPage>() {
		@Override
		public ShowPage createFromParcel(Parcel source) {
			return new ShowPage(source);
		}

		@Override
		public ShowPage[] newArray(int size) {
			return new ShowPage[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}
}
