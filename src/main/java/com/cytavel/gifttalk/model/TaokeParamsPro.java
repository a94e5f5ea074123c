package com.cytavel.gifttalk.model;

import com.alibaba.sdk.android.trade.model.TaokeParams;

/**
 * The app's affiliate parameters for the trade page.
 */
public class TaokeParamsPro extends TaokeParams {
}
