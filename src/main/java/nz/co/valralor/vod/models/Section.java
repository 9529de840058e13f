/*
 * Describes one titled section of shows from a Gson-parsed response, with an optional call to
 * action and a presentation style. Both Section and its nested CallToAction are Parcelable, and
 * each reading constructor must consume fields in the same order its writeToParcel emits them.
 * presentationStyle stays private and is exposed only through displaysAsBelt.
 */
package nz.co.valralor.vod.models;

import android.os.Parcel;
import android.os.Parcelable;
import androidx.collection.ArrayMap;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Section implements Parcelable {

	@SerializedName("title")
	public final String title;

	@SerializedName("items")
	public final List<Show> shows;

	@SerializedName("callToAction")
	public final CallToAction callToAction;

	@SerializedName("presentationStyle")
	private final String presentationStyle;

	public Section(String title, List<Show> shows, CallToAction callToAction, String presentationStyle) {
		this.title = title;
		this.shows = shows;
		this.callToAction = callToAction;
		this.presentationStyle = presentationStyle;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.title);
		// Typed list writes each Show through its own writeToParcel; the reading side must use
		// Show.CREATOR to match.
		dest.writeTypedList(this.shows);
		dest.writeParcelable(this.callToAction, flags);
		dest.writeString(this.presentationStyle);
	}

	public boolean displaysAsBelt() {
		// Case-insensitive, so "Tile-Horizontal" also shows as a belt; a null style gives false.
		return "tile-horizontal".equalsIgnoreCase(presentationStyle);
	}

	@Override
	public String toString() {
		return "Section{" +
				"title='" + title + '\'' +
				'}';
	}

	protected Section(Parcel in) {
		this.title = in.readString();
		this.shows = in.createTypedArrayList(Show.CREATOR);
		// Uses CallToAction's class loader so the nested Parcelable can be recreated.
		this.callToAction = in.readParcelable(CallToAction.class.getClassLoader());
		this.presentationStyle = in.readString();
	}

	public static final Parcelable.Creator<Section> CREATOR = new Parcelable.Creator<Section>() {
		@Override
		public Section createFromParcel(Parcel source) {
			return new Section(source);
		}

		@Override
		public Section[] newArray(int size) {
			return new Section[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Action attached to a section; parameters keep the raw values Gson parsed, typed as Object.
	 */
	public static final class CallToAction implements Parcelable {

		@SerializedName("title")
		public final String title;

		@SerializedName("action")
		public final String action;

		@SerializedName("parameters")
		private final ArrayMap<String, Object> parameters;

		public CallToAction(String title, String action, ArrayMap<String, Object> parameters) {
			this.title = title;
			this.action = action;
			this.parameters = parameters;
		}

		public String getFirstParameter() {
			if (parameters == null || parameters.isEmpty()) return null;
			// Takes index 0 of the ArrayMap, whose order follows the map's internal hash layout
			// rather than insertion order, so with several parameters it is not necessarily the
			// first one in the JSON.
			return parameters.valueAt(0).toString();
		}

		public boolean isBrowseGenre() {
			// Case-insensitive comparison; a null action gives false.
			return "browse-genre".equalsIgnoreCase(action);
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(this.title);
			dest.writeString(this.action);
			dest.writeMap(this.parameters);
		}

		protected CallToAction(Parcel in) {
			this.title = in.readString();
			this.action = in.readString();
			// The field is created empty before readMap fills it, so after unparceling it is never
			// null.
			this.parameters = new ArrayMap<>();
			in.readMap(this.parameters, String.class.getClassLoader());
		}

		public static final Creator<CallToAction> CREATOR = new Creator<CallToAction>() {
			@Override
			public CallToAction createFromParcel(Parcel source) {
				return new CallToAction(source);
			}

			@Override
			public CallToAction[] newArray(int size) {
				return new CallToAction[size];
			}
		};

		@Override
		public int describeContents() {
			return 0;
		}
	}
}
