/*
 * Holds one recent-search entry: a show id and name, a user id and a timestamp. DBFlow stores it
 * through RecentSearch_Table, and it can be passed between Android components as a Parcelable.
 */
package nz.co.valralor.vod.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class RecentSearch extends BaseModel implements Parcelable {

	public String showId;

	public String name;

	public String userId;

	public long lastUpdatedTimestamp;

	/**
	 * The table adapter's newInstance uses this no-argument constructor before loadFromCursor
	 * fills the fields.
	 */
	public RecentSearch() {
	}

	public RecentSearch(String showId, String showName, String userId, long lastUpdatedTimestamp) {
		this.showId = showId;
		this.name = showName;
		this.userId = userId;
		this.lastUpdatedTimestamp = lastUpdatedTimestamp;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.showId);
		dest.writeString(this.name);
		dest.writeString(this.userId);
		dest.writeLong(this.lastUpdatedTimestamp);
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them; reordering either side silently
	 * mixes up values.
	 */
	protected RecentSearch(Parcel in) {
		this.showId = in.readString();
		this.name = in.readString();
		this.userId = in.readString();
		this.lastUpdatedTimestamp = in.readLong();
	}

	public static final Creator<RecentSearch> CREATOR = new Creator<RecentSearch>() {
		@Override
		public RecentSearch createFromParcel(Parcel source) {
			return new RecentSearch(source);
		}

		@Override
		public RecentSearch[] newArray(int size) {
			return new RecentSearch[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}
}
