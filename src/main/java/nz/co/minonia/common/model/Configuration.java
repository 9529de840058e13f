/*
 * Holds static ad parameters read from JSON under staticAdParams and passes them between Android
 * components as a Parcelable. Several configurations can be merged into one map, with later valid
 * entries overriding earlier ones. getAdParams returns a read-only copy, optionally extended with
 * a user state entry. A configuration whose map is null counts as invalid.
 */
package nz.co.minonia.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import ads.logging.StringUtilsKt;

public class Configuration implements Parcelable {
    private static final String AD_UNIT_ID_KEY = "slotname";

    public boolean isValid() {
        return adParams != null;
    }

    /**
     * Example: merging A{slotname=x} with B{slotname=y} yields slotname=y. Null or invalid
     * arguments are skipped, so merging nothing gives a valid empty configuration.
     */
    public static Configuration merge(Configuration... configurations) {
        HashMap<String, String> newAdParams = new HashMap<>();
        for (Configuration configuration : configurations) {
            // don't overwrite any previous ad params with invalid configurations.
            if (configuration != null && configuration.isValid()) {
                newAdParams.putAll(configuration.adParams);
            }
        }

        return new Configuration(newAdParams);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Map<String, String> getAdParams(String userState) {
        Map<String, String> adParams = new HashMap<>();

        if (this.adParams != null) {
            adParams.putAll(this.adParams);
        }

        // The user state is added only when base params exist, so an invalid configuration always
        // yields an empty map.
        if (this.adParams != null && StringUtilsKt.isNotNullOrBlank(userState)) {
            adParams.put("ksg", userState);
        }

        return Collections.unmodifiableMap(adParams);
    }

    public boolean hasAdUnitId() {
        // Throws NullPointerException on an invalid configuration, as does getAdUnitId, so check
        // isValid first.
        return adParams.containsKey(AD_UNIT_ID_KEY);
    }

    public String getAdUnitId() {
        return adParams.get(AD_UNIT_ID_KEY);
    }

    @SerializedName("staticAdParams")
    private final HashMap<String, String> adParams;

    private Configuration(HashMap<String, String> adParams) {
        this.adParams = adParams;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this.adParams);
    }

    protected Configuration(Parcel in) {
        this.adParams = (HashMap<String, String>) in.readSerializable();
    }

    public static final Parcelable.Creator<Configuration> CREATOR =
        new Parcelable.Creator<Configuration>() {
            @Override
            public Configuration createFromParcel(Parcel source) {
                return new Configuration(source);
            }

            @Override
            public Configuration[] newArray(int size) {
                return new Configuration[size];
            }
    };
}
