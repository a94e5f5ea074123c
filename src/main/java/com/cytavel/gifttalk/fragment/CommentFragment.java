/*
 * Shows a product's comments in a list backed by an anonymous SpiceListAdapter. The adapter pages
 * CommentsRequest calls for the product id stored in the arguments and also acts as the list's
 * scroll listener, so reaching the end loads the next page. Only the id is kept from the
 * ProductDetail. The write button sends a signed-out user to the login screen; otherwise it opens
 * CommentEditorPopup with this fragment's parent as its target.
 */
package com.cytavel.gifttalk.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cytavel.gifttalk.LoginActivity;
import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.adapter.base.SpiceListAdapter;
import com.cytavel.gifttalk.fragment.base.BaseFragment;
import com.cytavel.gifttalk.model.Comment;
import com.cytavel.gifttalk.model.ProductDetail;
import com.cytavel.gifttalk.model.User;
import com.cytavel.gifttalk.model.container.Comments;
import com.cytavel.gifttalk.net.content.CommentsRequest;
import com.cytavel.gifttalk.popup.CommentEditorPopup;
import com.octo.android.robospice.request.SpiceRequest;

import java.util.List;

/**
 * The comment tab of a product: its comments, paged, and a "write" action that opens the
 * editor. The parent fragment hears what the editor does (CommentEditorPopup.OnCommentEventListener).
 */
public class CommentFragment extends BaseFragment implements View.OnClickListener {
    private static final String ARG_PRODUCT_ID = "product_id";

    /**
     * Created in onViewCreated, so requestListRefresh must not be called before the view exists.
     */
    private SpiceListAdapter<Comment, Comments> mAdapter;

    public static CommentFragment newInstance(ProductDetail product) {
        CommentFragment fragment = new CommentFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PRODUCT_ID, product.getId());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_comment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final String productId = getArguments().getString(ARG_PRODUCT_ID);
        mAdapter = new SpiceListAdapter<Comment, Comments>(getActivity(), getSpiceHub()) {
            @Override
            protected SpiceRequest<Comments> createRequest(int offset, int limit) {
                return new CommentsRequest(productId, offset, limit);
            }

            @Override
            protected List<Comment> unwrap(Comments result) {
                // Comments is returned as the list itself, so it must be a List of Comment.
                return result;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    // Platform two-line row: nickname on top, comment text below. Both lines are
                    // set on every bind, so a recycled row shows no stale text.
                    convertView = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
                }
                ((TextView) convertView.findViewById(android.R.id.text1)).setText(getItem(position).getNickname());
                ((TextView) convertView.findViewById(android.R.id.text2)).setText(getItem(position).getContent());
                return convertView;
            }
        };
        ListView list = (ListView) view.findViewById(R.id.list);
        list.setAdapter(mAdapter);
        // The adapter is also the scroll listener. Its onScroll test holds on the empty list, so
        // the first page loads without any scrolling.
        list.setOnScrollListener(mAdapter);
        view.findViewById(R.id.action_write).setOnClickListener(this);
    }

    public void requestListRefresh() {
        // Clears the held comments and fetches again from offset 0.
        mAdapter.reload();
    }

    @Override
    public void onClick(View v) {
        // A user is treated as signed in only when a stored user exists. Otherwise the login
        // screen opens instead of the editor.
        if (loadObjectFromStorage("USER_STORE_KEY", User.class) == null) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
            return;
        }
        CommentEditorPopup popup = CommentEditorPopup.newInstance(getArguments().getString(ARG_PRODUCT_ID));
        // The parent fragment is the target, so it, not this tab, gets the editor's results.
        popup.setTargetFragment(getParentFragment(), 0);
        // The popup goes through the parent's fragment manager and onto the back stack, so Back
        // dismisses it first.
        FragmentTransaction transaction = getParentFragment().getFragmentManager().beginTransaction();
        transaction.addToBackStack(null);
        popup.show(transaction, CommentEditorPopup.TAG);
    }
}
