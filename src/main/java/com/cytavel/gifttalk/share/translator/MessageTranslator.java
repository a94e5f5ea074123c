/*
 * Maps share content to ShareSDK parameter sets. translate checks the content's runtime class
 * against five model types in turn and calls the matching abstract visit, which subclasses
 * implement. The protected fromTemplate helpers give those visits a shared layout of title, text,
 * image and URL. Concrete translators are built through a Factory from a Context. wrapUrl can
 * afterwards tag the URLs in a finished parameter set with a scene query parameter.
 */
package com.cytavel.gifttalk.share.translator;

import android.content.Context;
import android.net.Uri;

import cn.sharesdk.framework.Platform;

import com.cytavel.gifttalk.model.App;
import com.cytavel.gifttalk.model.Article;
import com.cytavel.gifttalk.model.Product;
import com.cytavel.gifttalk.model.Topic;
import com.cytavel.gifttalk.model.WebLocation;
import com.cytavel.gifttalk.model.aspect.ContentVisitable;

/**
 * Turns share content into ShareSDK parameters: translate visits the content by its class.
 */
public abstract class MessageTranslator {

    /**
     * Each concrete translator exposes one of these as a static FACTORY, so callers can build any
     * translator from just a Context.
     */
    public interface Factory {
        MessageTranslator create(Context context);
    }

    private final Context mContext;

    protected MessageTranslator(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public abstract Platform.ShareParams visit(Article article);

    public abstract Platform.ShareParams visit(Product product);

    public abstract Platform.ShareParams visit(Topic topic);

    public abstract Platform.ShareParams visit(WebLocation webLocation);

    public abstract Platform.ShareParams visit(App app);

    /**
     * The first instanceof that matches wins, so if one model class ever extends another, the
     * order of these checks decides which visit runs.
     */
    public Platform.ShareParams translate(ContentVisitable content) {
        if (content instanceof Article) {
            return visit((Article) content);
        } else if (content instanceof Product) {
            return visit((Product) content);
        } else if (content instanceof Topic) {
            return visit((Topic) content);
        } else if (content instanceof WebLocation) {
            return visit((WebLocation) content);
        } else if (content instanceof App) {
            return visit((App) content);
        }
        // Null content never reaches this message, because getClass on null throws a
        // NullPointerException first.
        throw new IllegalArgumentException("Cannot share " + content.getClass().getName());
    }

    protected Platform.ShareParams fromTemplate(Article article) {
        return fromTemplate(article.getTitle(), article.getTitle(), article.getCoverImageUrl(), article.getUrl());
    }

    /**
     * Products and topics get no URL from the template, and their name or title serves as both
     * title and text.
     */
    protected Platform.ShareParams fromTemplate(Product product) {
        return fromTemplate(product.getName(), product.getName(), product.getCoverImageUrl(), null);
    }

    protected Platform.ShareParams fromTemplate(Topic topic) {
        return fromTemplate(topic.getTitle(), topic.getTitle(), topic.getCoverImageUrl(), null);
    }

    protected Platform.ShareParams fromTemplate(WebLocation webLocation) {
        return fromTemplate(webLocation.getTitle(), webLocation.getTitle(), webLocation.getImageUri(),
                webLocation.getUrl());
    }

    /**
     * Title and text are separate arguments, although every caller here passes the same string for
     * both.
     */
    private static Platform.ShareParams fromTemplate(String title, String text, String imageUrl, String url) {
        final Platform.ShareParams params = new Platform.ShareParams();
        params.setTitle(title);
        params.setText(text);
        params.setImageUrl(imageUrl);
        params.setUrl(url);
        return params;
    }

    /**
     * Tags the URL (and the title URL when set) with the scene it is shared to.
     */
    public static void wrapUrl(Platform.ShareParams params, String scene) {
        params.setUrl(tag(params.getUrl(), scene));
        if (params.getTitleUrl() != null) {
            params.setTitleUrl(tag(params.getTitleUrl(), scene));
        }
    }

    private static String tag(String url, String scene) {
        return Uri.parse(url).buildUpon().appendQueryParameter("scene", scene).build().toString();
    }
}
