package com.google.firebase;

import android.content.Context;

import com.valmeria.mr.App;
import com.valmeria.mr.vo.Source;

import java.io.IOException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The project's own OkHttp interceptor of the image client, under the library package name that
 * the obfuscator gave it. An image URL carries its source id in the "mangasid" query parameter
 * (MiscUtils.appendMangaSid); the request gets that source's headers (Source.headers).
 */
public class f implements Interceptor {

    private final Context context;

    public f(Context context) {
        this.context = context;
    }

    /**
     * A request passes on unchanged in three cases: it has no "mangasid" parameter, the source is
     * unknown, or the source has no headers.
     */
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // queryParameter gives null when the parameter is absent and the first value when it
        // repeats. The parameter itself stays in the URL that is sent.
        String sourceId = request.url().queryParameter("mangasid");
        if (sourceId != null) {
            // The value must be a decimal int. For "" or "abc", parseInt throws
            // NumberFormatException, and that exception leaves intercept. The cast requires the
            // application context to be App.
            Source source = ((App) context.getApplicationContext()).getComponent().getApplicationComponent().getSourceById(Integer.parseInt(sourceId));
            if (source != null && source.getHeaders() != null) {
                Request.Builder builder = request.newBuilder();
                for (Map.Entry<String, Object> header : source.getHeaders().entrySet()) {
                    // header() replaces any header of the same name already on the request, so the
                    // source's value wins. String.valueOf turns a null value into the text "null".
                    builder.header(header.getKey(), String.valueOf(header.getValue()));
                }
                request = builder.build();
            }
        }
        return chain.proceed(request);
    }
}
