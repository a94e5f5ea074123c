package com.cytavel.gifttalk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The browser's web view.
 */
public class ObservableWebView extends WebView {

    /**
     * The two-argument constructor lets the view be inflated from layout XML.
     */
    public ObservableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
