/*
 * Reads a JSON object from a Firebase Remote Config key and picks one of two ad placement settings
 * based on a device-size resource flag. loadConfig builds the instance. getForDevice then returns
 * the large-device or small-device entry. If that entry is missing, it returns an all-zero
 * PositionConfig, which places no ads.
 */
package com.valmeria.mr.ads;

import android.content.Context;

import com.valmeria.mangareader.global.R;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class AdConfig {

  @SerializedName("a") public PositionConfig largeDeviceConfig;
  @SerializedName("b") public PositionConfig smallDeviceConfig;

  /**
   * Any exception while reading or parsing gives an AdConfig with both entries null. So does a
   * null result, which Gson returns for empty input. Callers therefore never get null back.
   */
  public static AdConfig loadConfig(String configKey) {
    AdConfig config;
    try {
      String json = FirebaseRemoteConfig.getInstance().getString(configKey);
      config = new Gson().fromJson(json, AdConfig.class);
    } catch (Exception ex) {
      config = new AdConfig();
    }
    if (config == null) {
      config = new AdConfig();
    }
    return config;
  }

  public PositionConfig getForDevice(Context context) {
    boolean isLargeDevice = context.getResources().getInteger(R.integer.is_large_device) == 1;
    PositionConfig config;
    if (isLargeDevice) {
      config = largeDeviceConfig;
    } else {
      config = smallDeviceConfig;
    }
    if (config == null) {
      config = new PositionConfig();
      config.firstAdPosition = 0;
      config.interval = 0;
      config.adCount = 0;
    }
    return config;
  }

  public static class PositionConfig {

    @SerializedName("a")
    public int firstAdPosition = 5;
    @SerializedName("b")
    public int interval = 7;
    @SerializedName("c")
    public int adCount = 3;
  }
}
