/*
 * Turns each shareable model into ShareSDK ShareParams by visitor dispatch. Articles, products and
 * topics start from the inherited template and get a web URL built from a type-specific path plus
 * the item id. Web locations keep the template unchanged, and the app entry is built solely from
 * string resources. Subclasses override single visits and post-process the returned params.
 */
package com.cytavel.gifttalk.share.translator;

import android.content.Context;

import cn.sharesdk.framework.Platform;

import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.model.App;
import com.cytavel.gifttalk.model.Article;
import com.cytavel.gifttalk.model.Product;
import com.cytavel.gifttalk.model.Topic;
import com.cytavel.gifttalk.model.WebLocation;

/**
 * Default share message converter, providing basic converting and is intended to subclass.
 */
public class GenericMessageTranslator extends MessageTranslator {

	/**
	 * Instances come through this factory, since the constructor is protected. Each call returns a
	 * new translator bound to the given context.
	 */
	public static final Factory FACTORY = new Factory() {
		@Override
		public MessageTranslator create(Context context) {
			return new GenericMessageTranslator(context);
		}
	};

	protected GenericMessageTranslator(Context context) {
		super(context);
	}

	@Override
	public Platform.ShareParams visit(Article article) {
		Platform.ShareParams shareParams = fromTemplate(article);

		String url = "http://gifts.example/posts/" + article.getId();
		shareParams.setUrl(url);

		return shareParams;
	}

	@Override
	public Platform.ShareParams visit(Product product) {
		Platform.ShareParams shareParams = fromTemplate(product);

		String url = "http://gifts.example/items/" + product.getId();
		shareParams.setUrl(url);

		return shareParams;
	}

	@Override
	public Platform.ShareParams visit(Topic topic) {
		Platform.ShareParams shareParams = fromTemplate(topic);

		String url = "http://gifts.example/channels/" + topic.getId();
		shareParams.setUrl(url);

		return shareParams;
	}

	@Override
	public Platform.ShareParams visit(WebLocation webLocation) {
		Platform.ShareParams shareParams = fromTemplate(webLocation);

		return shareParams;
	}

	/**
	 * Skips fromTemplate, so nothing the template would set carries over. Image, title, text and
	 * download URL all come from resources.
	 */
	@Override
	public Platform.ShareParams visit(App app) {
		Platform.ShareParams shareParams = new Platform.ShareParams();

		shareParams.setImageUrl(getContext().getString(R.string.url_app_icon));
		shareParams.setTitle(getContext().getString(R.string.app_share_message_title));
		shareParams.setText(getContext().getString(R.string.app_share_message_text));
		shareParams.setUrl(getContext().getString(R.string.url_app_download));

		return shareParams;
	}
}
