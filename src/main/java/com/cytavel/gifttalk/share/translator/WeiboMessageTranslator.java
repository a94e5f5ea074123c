/*
 * Reuses every generic visit and rewrites the result for Weibo. For content items, wrap() passes
 * the URL through the inherited wrapUrl with a "weibo" tag, then sets the text to the title
 * followed by a signature formatted with that URL. The app entry is not wrapped: it gets a fixed
 * image URL and a Weibo-specific text built around the download URL.
 */
package com.cytavel.gifttalk.share.translator;

import android.content.Context;
import android.support.annotation.NonNull;

import cn.sharesdk.framework.Platform;

import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.model.App;
import com.cytavel.gifttalk.model.Article;
import com.cytavel.gifttalk.model.Product;
import com.cytavel.gifttalk.model.Topic;
import com.cytavel.gifttalk.model.WebLocation;

/**
 * Message translator for Sina Weibo.
 *
 * Appends a signature containing the URL to the end of the text field in {@link Platform.ShareParams}.
 */
public class WeiboMessageTranslator extends GenericMessageTranslator {

	public static final Factory FACTORY = new Factory() {
		@Override
		public MessageTranslator create(Context context) {
			return new WeiboMessageTranslator(context);
		}
	};

	protected WeiboMessageTranslator(Context context) {
		super(context);
	}

	@Override
	public Platform.ShareParams visit(Article article) {
		return wrap(super.visit(article));
	}

	@Override
	public Platform.ShareParams visit(Product product) {
		return wrap(super.visit(product));
	}

	@Override
	public Platform.ShareParams visit(Topic topic) {
		return wrap(super.visit(topic));
	}

	@Override
	public Platform.ShareParams visit(WebLocation webLocation) {
		return wrap(super.visit(webLocation));
	}

	@Override
	public Platform.ShareParams visit(App app) {
		Platform.ShareParams shareParams = super.visit(app);

		shareParams.setImageUrl("http://gifts-data.example/image/141018/wjobysg12.png");
		shareParams.setText(getContext().getString(R.string.app_share_message_text_weibo, shareParams.getUrl()));

		return shareParams;
	}

	/**
	 * Mutates and returns the same params object. wrapUrl runs first so the signature carries the
	 * adjusted URL. A null title is concatenated as the text "null".
	 */
	public Platform.ShareParams wrap(@NonNull Platform.ShareParams shareParams) {
		wrapUrl(shareParams, "weibo");

		String text = shareParams.getTitle() +
				getContext().getString(R.string.share_message_weibo_signature, shareParams.getUrl());
		shareParams.setText(text);

		return shareParams;
	}
}
