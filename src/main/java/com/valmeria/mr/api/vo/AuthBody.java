/*
 * Request body for the auth call. It carries fixed client version fields, optional social sign-in
 * details and two helpers that derive display strings.
 */
package com.valmeria.mr.api.vo;

import android.text.TextUtils;

public class AuthBody {

  public String devicemode = "android";
  public String versionname = "2.3.0";
  public int versioncode = 2018061305;
  public Boolean adsDisabled;
  public Integer id_otaku;
  public String socialToken;
  public SocialType socialType;
  public String socialId;
  public String socialDisplayName;
  public String tokenpushandroid;
  public String email;

  /**
   * Facebook sign-ins always use the display name. Otherwise the email is used only when it is
   * non-empty and contains @.
   */
  public String getAccountName() {
    if (socialType == SocialType.Facebook) return socialDisplayName;
    return !TextUtils.isEmpty(email) && email.contains("@") ? email : socialDisplayName;
  }

  /**
   * A null adsDisabled counts as Free.
   */
  public String getAccountType() {
    return (adsDisabled != null && adsDisabled) ? "Premium" : "Free";
  }

  public enum SocialType {
    Facebook, Google
  }
}
