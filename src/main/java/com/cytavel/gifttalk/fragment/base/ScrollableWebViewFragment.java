/*
 * Shows given HTML in a WebView built in code, with relative links resolved against a base URL.
 * createInstance makes a fragment of the requested subclass and stores both strings in its
 * arguments. Because the strings live in the arguments, they are still there when the system
 * recreates the fragment.
 */
package com.cytavel.gifttalk.fragment.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * Shows an HTML text in a web view, resolved against a base URL.
 */
public class ScrollableWebViewFragment extends BaseFragment {
    private static final String ARG_BASE_URL = "base_url";
    private static final String ARG_HTML = "html";

    public static <F extends ScrollableWebViewFragment> F createInstance(Class<F> type, String baseUrl, String html) {
        F fragment;
        try {
            // The subclass needs an accessible no-argument constructor. Any failure to make one,
            // such as with an abstract class, is rethrown as IllegalArgumentException.
            fragment = type.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
        Bundle args = new Bundle();
        args.putString(ARG_BASE_URL, baseUrl);
        args.putString(ARG_HTML, html);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView view = new WebView(getActivity());
        // The arguments are read each time the view is built, so a recreated view loads the same
        // page. The history URL is passed as null.
        view.loadDataWithBaseURL(getArguments().getString(ARG_BASE_URL), getArguments().getString(ARG_HTML),
                "text/html", "utf-8", null);
        return view;
    }
}
