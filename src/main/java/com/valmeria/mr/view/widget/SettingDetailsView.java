/*
 * Shows one entry from the store's mangaList tree, either as plain text or in a WebView. A list of
 * integer indexes from the page bundle walks down nested "data" lists to pick the entry. Its
 * "format" field chooses the text or web path, and "des" or "link" supplies the content. For web
 * content, wrapHtml adds viewport meta and default styles before loading. Progress callbacks drive
 * the progress bar, and every link tap is sent out as a view intent instead of navigating inside
 * the WebView.
 */
package com.valmeria.mr.view.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;

import com.valmeria.mangareader.global.R;
import com.valmeria.mr.cache.MangaController;
import com.valmeria.mr.view.activity.BaseActivity;
import com.bridedex.core.typeface.FontManager;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;

import javax.inject.Inject;

public class SettingDetailsView extends BaseView {
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.description)
    TextView descriptionView;
    @BindView(R.id.webView)
    WebView webView;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    /**
     * Filled by the dependency component in onFinishInflate; it is null until that injection has
     * run.
     */
    @Inject
    MangaController store;


    public SettingDetailsView(Context context, Bundle bundle) {
        super(context, bundle);
    }

    @Override
    protected View createView() {
        // Inflated with attachToRoot false, so the view returned here is not yet attached to this
        // page.
        return inflater.inflate(R.layout.view_setting_details, this, false);
    }

    @Override
    protected void onFinishInflate() {
        ((BaseActivity) getActivity()).getComponent().injectSettingDetailsView(this);
        // Injection is done just above this call, so store is set before the base class binds
        // views and calls onViewReady.
        super.onFinishInflate();
        FontManager.getInstance().applyFontToView(descriptionView, "fonts/SF-UI-Text-Regular.otf");

        // Each index selects one element at its depth; for example indexes [2, 0, 3] take
        // mangaList[2], descend into its "data" list, take element 0, descend into that element's
        // "data", and finally take element 3 as the entry to show.
        ArrayList indexes = getBundle().getIntegerArrayList("indexes");
        ArrayList<LinkedTreeMap> dataList = (ArrayList) store.mangaList;
        // A null index list, a missing key, an out-of-range index or a wrong cast all throw and
        // are only printed by the catch below, leaving the views as the layout declared them.
        try {
            for (int i = 0; i < indexes.size() - 1; i++) {
                LinkedTreeMap map = dataList.get((Integer) indexes.get(i));
                dataList = (ArrayList<LinkedTreeMap>) map.get("data");
            }
            LinkedTreeMap map = dataList.get((Integer) indexes.get(indexes.size() - 1));
            // Either field may be absent and then stays null; the web branch treats null and empty
            // alike.
            String des = null, link = null;
            if (map.containsKey("des")) {
                des = map.get("des").toString();
            }
            if (map.containsKey("link")) {
                link = map.get("link").toString();
            }
            // A missing "format" key throws here; a format other than "textview" or "webview"
            // shows nothing.
            if (TextUtils.equals("textview", map.get("format").toString())) {
                descriptionView.setText(des);
                scrollView.setVisibility(VISIBLE);

            } else if (TextUtils.equals("webview", map.get("format").toString())) {
                // Progress resets to 0 and the bar appears when a page starts, and the bar hides
                // at 100 when the page finishes.
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        progressBar.setProgress(100);
                        progressBar.setVisibility(GONE);
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        progressBar.setProgress(0);
                        progressBar.setVisibility(VISIBLE);
                    }

                    /**
                     * 用于在新的浏览器中打开网页
                     */
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Returning true for every URL keeps the WebView on the loaded content; a
                        // failure to start the view intent, such as no app handling the URL, is
                        // only printed.
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            getContext().startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                });
                webView.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onProgressChanged(WebView view, int newProgress) {
                        // Intermediate load progress from 0 to 100 feeds the same bar between the
                        // start and finish callbacks.
                        progressBar.setProgress(newProgress);
                    }
                });

                webView.getSettings().setJavaScriptEnabled(true);
                webView.setVisibility(VISIBLE);
                // Inline HTML in des takes priority over link; if both are empty the WebView is
                // made visible but loads nothing.
                if (!TextUtils.isEmpty(des)) {
                    // Loaded with an empty base URL and history URL, with wrapHtml supplying the
                    // viewport and styles.
                    webView.loadDataWithBaseURL("", wrapHtml(des), "text/html", "utf-8", "");
                } else if (!TextUtils.isEmpty(link)) {
                    webView.loadUrl(link);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Adds a head with viewport meta and default styles to the given HTML.
     */
    public static String wrapHtml(String htmlText) {
        // Null and empty input both give an empty string.
        if (TextUtils.isEmpty(htmlText)) {
            return "";
        }

        // The tag checks are exact and case-sensitive, so text with "<BODY>" or "<body class=...>"
        // counts as having no body and is wrapped whole in a new document; for example "<p>Hi</p>"
        // becomes a full html page whose body is "<p>Hi</p>".
        if (!htmlText.contains("<body>")) {
            return "<html><head>\n" +
                    "<meta http-equiv=\"content-type\" content=\"text/html; charset=UTF-8\">\n" +
                    "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1,maximum-scale=1,user-scalable=no\">\n" +
                    "<style>\n" +
                    "html, body {\n" +
                    "text-align: justify;\n" +
                    "font-family: Helvetica;\n" +
                    "font-size: 14px;\n" +
                    "word-wrap: break-word;\n" +
                    "-webkit-text-size-adjust:none;\n" +
                    "-webkit-nbsp-mode: space;\n" +
                    "background: transparent;\n" +
                    "image-rendering:optimizeSpeed;\n" +
                    "-webkit-transform: translate3d(0,0,0);\n" +
                    "-webkit-backface-visibility: hidden;\n" +
                    "-webkit-perspective: 1000;\n" +
                    "-webkit-transform-style: flat;}\n" +
                    "pre {\n" +
                    "white-space: pre-wrap;\n" +
                    "}\n" +
                    "img {\n" +
                    "display: inline;\n" +
                    "max-width: 99%;\n" +
                    "height:auto;\n" +
                    "}\n" +
                    "</style>\n" +
                    "</head><body>" + htmlText + "</body></html>";
        } else if (htmlText.contains("<head>")) {
            // String.replace rewrites every "<head>" occurrence, so the meta and style block is
            // inserted at each one.
            return htmlText.replace("<head>", "<head>" + "<head>\n" +
                    "<meta http-equiv=\"content-type\" content=\"text/html; charset=UTF-8\">\n" +
                    "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1,maximum-scale=1,user-scalable=no\">\n" +
                    "<style>\n" +
                    "html, body {\n" +
                    "text-align: justify;\n" +
                    "font-family: Helvetica;\n" +
                    "font-size: 14px;\n" +
                    "word-wrap: break-word;\n" +
                    "-webkit-text-size-adjust:none;\n" +
                    "-webkit-nbsp-mode: space;\n" +
                    "background: transparent;\n" +
                    "image-rendering:optimizeSpeed;\n" +
                    "-webkit-transform: translate3d(0,0,0);\n" +
                    "-webkit-backface-visibility: hidden;\n" +
                    "-webkit-perspective: 1000;\n" +
                    "-webkit-transform-style: flat;}\n" +
                    "pre {\n" +
                    "white-space: pre-wrap;\n" +
                    "}\n" +
                    "img {\n" +
                    "display: inline;\n" +
                    "max-width: 99%;\n" +
                    "height:auto;\n" +
                    "}\n" +
                    "</style>\n" +
                    "</head>");
        } else {
            // With a body but no head, each "<body>" is replaced by the head block followed by a
            // fresh "<body>", putting the styles just before the body.
            return htmlText.replace("<body>", "<head>\n" +
                    "<meta http-equiv=\"content-type\" content=\"text/html; charset=UTF-8\">\n" +
                    "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1,maximum-scale=1,user-scalable=no\">\n" +
                    "<style>\n" +
                    "html, body {\n" +
                    "text-align: justify;\n" +
                    "font-family: Helvetica;\n" +
                    "font-size: 14px;\n" +
                    "word-wrap: break-word;\n" +
                    "-webkit-text-size-adjust:none;\n" +
                    "-webkit-nbsp-mode: space;\n" +
                    "background: transparent;\n" +
                    "image-rendering:optimizeSpeed;\n" +
                    "-webkit-transform: translate3d(0,0,0);\n" +
                    "-webkit-backface-visibility: hidden;\n" +
                    "-webkit-perspective: 1000;\n" +
                    "-webkit-transform-style: flat;}\n" +
                    "pre {\n" +
                    "white-space: pre-wrap;\n" +
                    "}\n" +
                    "img {\n" +
                    "display: inline;\n" +
                    "max-width: 99%;\n" +
                    "height:auto;\n" +
                    "}\n" +
                    "</style>\n" +
                    "</head><body>");
        }
    }
}
