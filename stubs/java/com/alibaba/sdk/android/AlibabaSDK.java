/*
 * Stand-in for the Alibaba trade SDK, a billing service: trade pages answer unpaid (onFailure) unless a test's own
 * call setPaying(true) makes them pay; logout succeeds. Callbacks run at once; OPENED keeps the pages opened.
 */
package com.alibaba.sdk.android;

import android.app.Activity;

import com.alibaba.sdk.android.login.LoginService;
import com.alibaba.sdk.android.login.callback.LogoutCallback;
import com.alibaba.sdk.android.trade.ItemService;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.trade.model.TradeResult;
import com.taobao.tae.sdk.webview.TaeWebViewUiSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AlibabaSDK {
    public static final List<String> OPENED = new ArrayList<>();
    private static boolean sPaying;

    public static void setPaying(boolean paying) {
        sPaying = paying;
    }

    public static <T> T getService(Class<T> type) {
        return type.cast(new Services());
    }

    private static class Services implements ItemService, LoginService {
        @Override
        public void showPage(Activity activity, TradeProcessCallback callback, TaeWebViewUiSettings settings, String url) {
            // The real SDK opens the trade page and calls back after the user acts there; this
            // stub shows nothing and calls back before returning.
            trade(url, callback);
        }

        @Override
        public void showTaokeItemDetailByItemId(Activity activity, TradeProcessCallback callback,
                TaeWebViewUiSettings settings, long itemId, int type, Map<String, String> params, TaokeParams taoke) {
            trade("item:" + itemId, callback);
        }

        private void trade(String page, TradeProcessCallback callback) {
            OPENED.add(page);
            if (sPaying) {
                callback.onPaySuccess(new TradeResult());
            } else {
                callback.onFailure(10010, "not paid");
            }
        }

        @Override
        public void logout(Activity activity, LogoutCallback callback) {
            callback.onSuccess();
        }
    }
}
