/*
 * Reads a provider's ad settings as a JSON string from Firebase Remote Config under the given key
 * and maps it onto ProviderConfig with Gson. If fetching or parsing throws, a ProviderConfig with
 * its field defaults is returned instead.
 */
package com.valmeria.mr.ads;

import android.text.TextUtils;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class AdConfigLoader {
    public static ProviderConfig loadConfig(String key) {
        String configString;
        ProviderConfig adConfig;
        try {
            configString = FirebaseRemoteConfig.getInstance().getString(key);
            Gson gson = new Gson();
            adConfig = gson.fromJson(configString, ProviderConfig.class);
        } catch (Exception e) {
            adConfig = new ProviderConfig();
        }
        return adConfig;
    }

    /**
     * JSON keys are single letters mapped to these fields. Keys absent from the JSON keep the
     * defaults shown, such as three ads and 60 000 ms refresh and cache windows.
     */
    public static class ProviderConfig {
        @SerializedName("a")
        public boolean enabled = false;
        @SerializedName("b")
        public String unitId = "";
        @SerializedName("c")
        public int count = 3;
        @SerializedName("d")
        public long refreshDuration = 60 * 1000;
        @SerializedName("e")
        public long cacheDuration = 60 * 1000;

        @Override
        public boolean equals(Object o) {
            if (o instanceof ProviderConfig) {
                ProviderConfig other = (ProviderConfig) o;
                // Compares all five fields by value. TextUtils.equals treats two null unit ids as
                // equal.
                return enabled == other.enabled && TextUtils.equals(unitId, other.unitId) && count == other.count && refreshDuration == other.refreshDuration && cacheDuration == other.cacheDuration;
            }
            return false;
        }
    }
}
