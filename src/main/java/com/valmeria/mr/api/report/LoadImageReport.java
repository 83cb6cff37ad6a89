/*
 * Sends one analytics event once enough distinct image URLs have been reported. The thresholds
 * come from a JSON rule, which falls back to defaults when parsing throws or yields null. Each
 * report call records the URL and then, until the event has gone out, tests the count and
 * percentage thresholds.
 */
package com.valmeria.mr.api.report;

import com.valmeria.mr.util.GoogleAnalyticsHelper;
import com.google.gson.Gson;

import java.util.HashMap;

public class LoadImageReport {

  private HashMap<String, Boolean> imageUrls = new HashMap<>();
  private boolean sentReport;

  private String label;
  private int totalImages;
  private Rule rule;

  public LoadImageReport(String rulePayload, int totalImages, String label) {
    try {
      this.rule = new Gson().fromJson(rulePayload, Rule.class);
    }
    catch (Exception e) {
      this.rule = new Rule();
    }
    if (this.rule == null) {
      this.rule = new Rule();
    }

    this.totalImages = totalImages;
    this.label = label;
    // A total of zero or less turns reporting off, so the percentage below never divides by zero.
    this.rule.enabled = this.rule.enabled && totalImages > 0;
  }

  public void report(String imageUrl) {
    if (!rule.enabled) return;
    imageUrls.put(imageUrl, true);

    if (sentReport) return;
    // Example with 20 images and the default rule: the sixth distinct URL gives 6 > 5 and 30% > 0,
    // so the event fires. Repeated URLs do not raise the size.
    float percent = (float) imageUrls.size() / totalImages * 100f;
    if (imageUrls.size() > rule.count && percent > rule.percent) {
      GoogleAnalyticsHelper.sendEvent("Reporting API Errors", "api-loadImage2", label);
      sentReport = true;
    }
  }

  private static class Rule {

    int count = 5;
    int percent = 0;
    boolean enabled = true;
  }
}
