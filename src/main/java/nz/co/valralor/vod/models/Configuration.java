/*
 * Holds the static ad parameters map, decoded from the "staticAdParams" JSON field, and passes it
 * between components as a Parcelable. merge combines several configurations into one map.
 * getAdParams hands out a read-only copy, optionally with a "ksg" entry added, so callers never
 * change the stored map.
 */
package nz.co.valralor.vod.models;

import android.os.Parcel;
import android.os.Parcelable;

import ads.logging.StringUtilsKt;
import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Configuration API model holding static ad parameters.
 */
public class Configuration implements Parcelable {

    /**
     * Key in the ad parameter map whose value getAdUnitId returns.
     */
    private static final String AD_UNIT_ID_KEY = "slotname";

    @SerializedName("staticAdParams")
    private final HashMap<String,String> adParams;

    private Configuration(HashMap<String,String> adParams) {
        this.adParams = adParams;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this.adParams);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads back the map that writeToParcel stored with writeSerializable; the cast to HashMap is
     * unchecked.
     */
    protected Configuration(Parcel in) {
        this.adParams = (HashMap<String, String>) in.readSerializable();
    }

    public static final Creator<Configuration> CREATOR = new Creator<Configuration>() {
        @Override
        public Configuration createFromParcel(Parcel source) {
            return new Configuration(source);
        }

        @Override
        public Configuration[] newArray(int size) {
            return new Configuration[size];
        }
    };

    public boolean isValid() {
        return adParams != null;
    }

    /**
     * Expects isValid() to be true, because both this and getAdUnitId call into adParams directly.
     */
    public boolean hasAdUnitId() {
        return adParams.containsKey(AD_UNIT_ID_KEY);
    }

    public String getAdUnitId() {
        return adParams.get(AD_UNIT_ID_KEY);
    }

    /**
     * Copies adParams, or starts from an empty map when it is null. It then puts ksg under "ksg"
     * only when isNotNullOrBlank accepts it, replacing any "ksg" already present, and wraps the
     * copy so the result cannot be modified.
     */
    public Map<String,String> getAdParams(String ksg) {
        Map<String,String> newAdParams = new HashMap<>();
        if (this.adParams != null) {
            newAdParams.putAll(this.adParams);
        }
        // LATCH IN KSG
        if (StringUtilsKt.isNotNullOrBlank(ksg)) {
            newAdParams.put("ksg", ksg);
        }
        return Collections.unmodifiableMap(newAdParams);
    }

    /**
     * Later arguments win on shared keys, so merging {slotname=a} then {slotname=b} gives
     * slotname=b. Null and invalid entries are skipped, and the result always holds a non-null
     * map, so it is valid even when given no arguments.
     */
    public static Configuration merge(Configuration... configurations) {

        HashMap<String,String> adParams = new HashMap<>();

        for (Configuration config : configurations) {
            if (config != null && config.isValid()) {
                adParams.putAll(config.adParams);
            }
        }

        return new Configuration(adParams);
    }

}
