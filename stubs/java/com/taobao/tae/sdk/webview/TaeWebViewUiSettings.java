/* Stand-in for the Taobao SDK's trade page settings (see com.alibaba.sdk.android.AlibabaSDK). */
package com.taobao.tae.sdk.webview;

public class TaeWebViewUiSettings {
}
