/*
 * Reads an encrypted JSON settings object from remote config under a key the caller chooses. It
 * decrypts and parses the object, then fills any blank text field with a built-in default.
 */
package com.valmeria.mr.settings;

import android.content.Context;
import android.text.TextUtils;

import com.valmeria.mangareader.global.R;
import com.valmeria.mr.App;
import com.valmeria.mr.codec.AesCipher;
import com.google.android.gms.ads.o;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class AccountUpgradeConfig {
	/**
	 * The JSON keys are single letters: Gson maps a to enabled, b to message and so on. Because
	 * the class has a no-arg constructor, a key missing from the JSON leaves the field at its
	 * initial value.
	 */
	@SerializedName("a")
	public boolean enabled = false;

	@SerializedName("b")
	public String message = "";

	@SerializedName("c")
	public String imageUrl = "";

	@SerializedName("d")
	public String title = "";

	@SerializedName("e")
	public String link = "";

	public static AccountUpgradeConfig load(String key) {
		AccountUpgradeConfig instance;
		try {
			String value = FirebaseRemoteConfig.getInstance().getString(key);
			// An empty value, or any failure in decrypting, parsing or filling defaults, ends in a
			// new default instance with enabled false and empty strings.
			if (!TextUtils.isEmpty(value)) {
				value = AesCipher.getInstance().decrypt(value);
				instance = new Gson().fromJson(value, AccountUpgradeConfig.class);
				Context context = App.getContext();
				if (TextUtils.isEmpty(instance.message)) {
					instance.message = context.getString(R.string.ww_account_upgrade_message);
				}
				if (TextUtils.isEmpty(instance.imageUrl)) {
					instance.imageUrl = o.a;
				}
				if (TextUtils.isEmpty(instance.title)) {
					instance.title = context.getString(R.string.ww_account_upgrade);
				}
				if (TextUtils.isEmpty(instance.link)) {
					instance.link = android.support.v4.view.c.a().a("rqnReUwRziwjqxHzL95VN+4U22BB3q+EP5p3BhFkFTU=");
				}
				return instance;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		instance = new AccountUpgradeConfig();
		return instance;
	}
}
