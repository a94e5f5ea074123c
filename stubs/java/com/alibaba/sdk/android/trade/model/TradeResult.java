/* Stand-in for the Alibaba SDK's trade result (see AlibabaSDK). */
package com.alibaba.sdk.android.trade.model;

public class TradeResult {
}
