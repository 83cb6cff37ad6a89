/*
 * Builds a house-ad view from a layout, fills it from an optional Remote Config JSON object, and
 * makes the whole view open a link when tapped. ViewBuilder collects the context, layout, size and
 * config key, and build() passes it to the constructor. The constructor does all inflation and
 * binding at once, so getView just returns the finished view. Each widget is looked up by id and
 * skipped when absent, so a layout may contain any subset of them.
 */
package com.valmeria.mr.ads;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valmeria.mangareader.global.R;
import com.valmeria.mr.codec.AesCipher;
import com.valmeria.mr.util.MiscUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.google.android.gms.ads.o;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class AdCreativeView {

  /**
   * Carries the constructor inputs. configKey is optional; when it is null or empty, the view
   * shows only the layout's own content plus the fallback click target.
   */
  public static final class ViewBuilder {

    @SerializedName("a")
    private final Context context;

    @SerializedName("b")
    private final int layoutId;

    @SerializedName("c")
    private final int width;

    @SerializedName("d")
    private final int height;

    @SerializedName("e")
    private String configKey;

    public ViewBuilder(Context context, int layoutId, int width, int height) {
      this.context = context;
      this.layoutId = layoutId;
      this.width = width;
      this.height = height;
    }

    public ViewBuilder setConfigKey(String configKey) {
      this.configKey = configKey;
      return this;
    }

    public AdCreativeView build() {
      return new AdCreativeView(this);
    }

  }

  private final View view;
  private static class AdCreativeConfig {
    @SerializedName("a")
    public String containerColor;

    @SerializedName("b")
    public String iconUrl;

    @SerializedName("c")
    public String title;

    @SerializedName("d")
    public String body;

    @SerializedName("e")
    public String ctaText;

    @SerializedName("f")
    public String clickUrl;

    @SerializedName("g")
    public String imageBackgroundColor;

    @SerializedName("h")
    public String imageUrl;
  }

  /**
   * Config loading never fails the constructor. An empty key or empty JSON leaves config null, and
   * a parse error is logged and also leaves it null. In those cases only the layout defaults and
   * the fallback click target apply.
   */
  public AdCreativeView(final ViewBuilder builder) {
    AdCreativeConfig config = null;
    if (!TextUtils.isEmpty(builder.configKey)) {
      try {
        String json = FirebaseRemoteConfig.getInstance().getString(builder.configKey);
        if (!TextUtils.isEmpty(json)) {
          config = new Gson().fromJson(json, AdCreativeConfig.class);
        }
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
    // Inflated with a null parent, so the layout root's own params are dropped; the explicit
    // setLayoutParams below supplies the width and height instead.
    View view = LayoutInflater.from(builder.context).inflate(builder.layoutId, null);

    View containerForm = view.findViewById(R.id.containerForm);
    View iconForm = view.findViewById(R.id.iconForm);
    SimpleDraweeView icon = (SimpleDraweeView) view.findViewById(R.id.icon);
    TextView title = (TextView) view.findViewById(R.id.title);
    TextView text = (TextView) view.findViewById(R.id.text);
    TextView ctaText = (TextView) view.findViewById(R.id.ctaText);
    View imageForm = view.findViewById(R.id.imageForm);
    SimpleDraweeView image = (SimpleDraweeView) view.findViewById(R.id.image);

    View reviewUs = view.findViewById(R.id.reviewUs);

    view.setLayoutParams(new ViewGroup.LayoutParams(builder.width, builder.height));

    // Fallback click target, used when the remote config gives none
    String defaultClickUrl = AesCipher.getInstance().decrypt("PvtNK++LRm81H3nSoEG42XXOwawaAZ1nNYaphZVsB913zJ5o9EiORtSV1Kvz9KajZ0M+rYsDMLeE\n"
      + "eO4VZt2ytIZFZ+fdeJ8vchtj57HZV4USMi3OAtDnaDDjkpz7zD9n");
    // Trims the decrypted value by dropping its first 12 characters and as many trailing
    // characters as o.a holds. A null result gives an empty string.
    final String clickUrl = defaultClickUrl == null ? "" : defaultClickUrl.substring(12, defaultClickUrl.length() - o.a.length());
    String finalClickUrl = clickUrl;
    // A non-empty clickUrl from the config takes priority over the fallback value.
    if (config != null && !TextUtils.isEmpty(config.clickUrl)) {
      finalClickUrl = config.clickUrl;
    }
    // Copied into a final local so the anonymous click listener can capture it.
    final String finalClickUrl1 = finalClickUrl;
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // If no activity can handle the intent, the exception is logged and the tap does nothing.
        try {
          builder.context.startActivity(
            new Intent(o.a, Uri.parse(finalClickUrl1)));
        } catch (ActivityNotFoundException ex) {
          ex.printStackTrace();
        }
      }
    });
    if (config != null) {
      if (containerForm != null && !TextUtils.isEmpty(config.containerColor)) {
        // Color.parseColor throws on a malformed color string; the layout's own color then stays.
        try {
          containerForm.setBackgroundColor(Color.parseColor(config.containerColor));
        } catch (IllegalArgumentException ex) {
          ex.printStackTrace();
        }
      }
      // The icon request is sized from iconForm's layout params, so those must hold concrete pixel
      // sizes. MATCH_PARENT or WRAP_CONTENT would pass -1 or -2.
      if (iconForm != null && icon != null && !TextUtils.isEmpty(config.iconUrl)) {
        // iconForm is made visible only when an icon URL is present; otherwise it keeps the
        // visibility the layout gives it.
        iconForm.setVisibility(View.VISIBLE);
        ImageRequest request = MiscUtils.createSizedImageRequest(Uri.parse(config.iconUrl), iconForm.getLayoutParams().width, iconForm.getLayoutParams().height);
        icon.setController(Fresco.newDraweeControllerBuilder().setImageRequest(request).setOldController(icon.getController()).build());
      }

      if (title != null && !TextUtils.isEmpty(config.title)) {
        title.setText(config.title);
      }

      if (text != null && !TextUtils.isEmpty(config.body)) {
        text.setText(config.body);
      }

      if (ctaText != null && !TextUtils.isEmpty(config.ctaText)) {
        ctaText.setText(config.ctaText);
      }

      if (imageForm != null && !TextUtils.isEmpty(config.imageBackgroundColor)) {
        try {
          imageForm.setBackgroundColor(Color.parseColor(config.imageBackgroundColor));
        } catch (IllegalArgumentException ex) {
          ex.printStackTrace();
        }
      }

      if (image != null && !TextUtils.isEmpty(config.imageUrl)) {
        image.setImageURI(config.imageUrl);
      }

      // reviewUs is hidden when the config has no call-to-action text and left as laid out when it
      // has one. It is untouched when config is null.
      if (reviewUs != null) {
        if (TextUtils.isEmpty(config.ctaText)) {
          reviewUs.setVisibility(View.GONE);
        }
      }
    }
    this.view = view;
  }

  public View getView() {
    return view;
  }
}
