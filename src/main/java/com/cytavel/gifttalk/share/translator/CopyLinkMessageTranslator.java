/*
 * Builds share parameters for copying a link. It runs the inherited translation, reads only its
 * URL, and puts that into a fresh parameter set, so the title, text and image are left out.
 */
package com.cytavel.gifttalk.share.translator;

import android.content.Context;

import cn.sharesdk.framework.Platform;

import com.cytavel.gifttalk.model.aspect.ContentVisitable;

/**
 * Copying a link needs the URL alone.
 */
public class CopyLinkMessageTranslator extends GenericMessageTranslator {

    public static final Factory FACTORY = new Factory() {
        @Override
        public MessageTranslator create(Context context) {
            return new CopyLinkMessageTranslator(context);
        }
    };

    protected CopyLinkMessageTranslator(Context context) {
        super(context);
    }

    @Override
    public Platform.ShareParams translate(ContentVisitable content) {
        final Platform.ShareParams params = new Platform.ShareParams();
        // The other fields of the inherited result are read by nothing and discarded with it.
        params.setUrl(super.translate(content).getUrl());
        return params;
    }
}
