/* Stand-in for the Alibaba SDK's trade callback (see AlibabaSDK). */
package com.alibaba.sdk.android.trade.callback;

import com.alibaba.sdk.android.trade.model.TradeResult;

public interface TradeProcessCallback {
    void onPaySuccess(TradeResult result);

    void onFailure(int code, String msg);
}
