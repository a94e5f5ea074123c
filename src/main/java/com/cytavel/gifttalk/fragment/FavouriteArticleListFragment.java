/*
 * Supplies ScrollablePaginationListFragment with a SpiceListAdapter. The adapter fetches the
 * signed-in user's favourite posts page by page through a Spring RestTemplate and shows each
 * post's title as a text row.
 */
package com.cytavel.gifttalk.fragment;

import android.view.View;
import android.view.ViewGroup;

import com.cytavel.gifttalk.adapter.base.SpiceListAdapter;
import com.cytavel.gifttalk.fragment.base.ScrollablePaginationListFragment;
import com.cytavel.gifttalk.model.Article;
import com.cytavel.gifttalk.model.container.ApiResponse;
import com.cytavel.gifttalk.net.Api;
import com.octo.android.robospice.request.SpiceRequest;
import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

import java.util.List;

/**
 * The signed-in user's favourite posts: GET v1 /users/me/favorite_posts (offset, limit) → {"data": [post]}.
 */
public class FavouriteArticleListFragment extends ScrollablePaginationListFragment<Article, FavouriteArticleListFragment.Posts> {

    @Override
    protected SpiceListAdapter<Article, Posts> createPaginationAdapter() {
        return new SpiceListAdapter<Article, Posts>(getActivity(), getSpiceHub()) {
            @Override
            protected SpiceRequest<Posts> createRequest(final int offset, final int limit) {
                return new SpringAndroidSpiceRequest<Posts>(Posts.class) {
                    @Override
                    public Posts loadDataFromNetwork() throws Exception {
                        // Builds the v1 URI from path segments plus offset and limit queries. For
                        // example, the second page of 10 asks for offset=10&limit=10.
                        return getRestTemplate().getForObject(Api.v1().path("users", "me", "favorite_posts")
                                .query("offset", offset).query("limit", limit).buildURI(), Posts.class);
                    }
                };
            }

            @Override
            protected List<Article> unwrap(Posts result) {
                // Hands the wrapped list to the base adapter, which treats a list shorter than its
                // page size as the last page.
                return result.data;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return textRow(convertView, parent, getItem(position).getTitle());
            }
        };
    }

    /**
     * A concrete subclass gives the request a plain class to parse into, since a generic
     * List<Article> has no class literal.
     */
    public static class Posts extends ApiResponse<List<Article>> {
    }
}
