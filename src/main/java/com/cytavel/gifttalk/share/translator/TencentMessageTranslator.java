/*
 * Prepares shares for QQ and QZone. It takes the inherited translation unchanged and copies its
 * URL into the title URL, which those platforms open.
 */
package com.cytavel.gifttalk.share.translator;

import android.content.Context;

import cn.sharesdk.framework.Platform;

import com.cytavel.gifttalk.model.aspect.ContentVisitable;

/**
 * QQ and QZone open the title's link, so it gets the shared URL.
 */
public class TencentMessageTranslator extends GenericMessageTranslator {

    public static final Factory FACTORY = new Factory() {
        @Override
        public MessageTranslator create(Context context) {
            return new TencentMessageTranslator(context);
        }
    };

    protected TencentMessageTranslator(Context context) {
        super(context);
    }

    @Override
    public Platform.ShareParams translate(ContentVisitable content) {
        final Platform.ShareParams params = super.translate(content);
        // Once the title URL is set, a later wrapUrl call tags it as well, with the same scene as
        // the main URL.
        params.setTitleUrl(params.getUrl());
        return params;
    }
}
