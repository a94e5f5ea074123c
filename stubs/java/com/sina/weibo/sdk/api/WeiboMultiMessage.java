/* Stand-in for the Weibo SDK's message (see WeiboShareSDK). */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
}
