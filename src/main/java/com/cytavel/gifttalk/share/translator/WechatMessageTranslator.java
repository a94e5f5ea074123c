/*
 * Prepares WeChat shares by taking the inherited translation and marking its share type as a web
 * page.
 */
package com.cytavel.gifttalk.share.translator;

import android.content.Context;

import cn.sharesdk.framework.Platform;

import com.cytavel.gifttalk.model.aspect.ContentVisitable;

/**
 * WeChat shares the content as a web page link.
 */
public class WechatMessageTranslator extends GenericMessageTranslator {

    public static final Factory FACTORY = new Factory() {
        @Override
        public MessageTranslator create(Context context) {
            return new WechatMessageTranslator(context);
        }
    };

    protected WechatMessageTranslator(Context context) {
        super(context);
    }

    @Override
    public Platform.ShareParams translate(ContentVisitable content) {
        final Platform.ShareParams params = super.translate(content);
        // This is set after the inherited translation, so it overrides any share type that step
        // may have chosen.
        params.setShareType(Platform.SHARE_WEBPAGE);
        return params;
    }
}
