/* Stand-in for the Alibaba SDK's trade page service (see AlibabaSDK). */
package com.alibaba.sdk.android.trade;

import android.app.Activity;

import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.taobao.tae.sdk.webview.TaeWebViewUiSettings;

import java.util.Map;

public interface ItemService {
    void showPage(Activity activity, TradeProcessCallback callback, TaeWebViewUiSettings settings, String url);

    void showTaokeItemDetailByItemId(Activity activity, TradeProcessCallback callback, TaeWebViewUiSettings settings,
            long itemId, int type, Map<String, String> params, TaokeParams taokeParams);
}
