/* Stand-in for the Alibaba SDK's affiliate parameters (see AlibabaSDK). */
package com.alibaba.sdk.android.trade.model;

public class TaokeParams {
}
