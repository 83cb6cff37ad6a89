// Stands in for HintCase's ContentHolder (com.joanfuentes.hintcase.ContentHolder): the hint block,
// which makes its view with FrameLayout.LayoutParams for HintCase's overlay.
package com.joanfuentes.hintcase;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public abstract class ContentHolder {
    public abstract View getView(Context context, HintCase hintCase, ViewGroup parent);
}
