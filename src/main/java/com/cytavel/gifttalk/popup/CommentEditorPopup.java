/*
 * A dialog fragment with a text field and two buttons. Cancel reports straight to the target
 * fragment. Send posts the text through the hosting activity's Jackson spice manager and reports
 * onCommentSent only after the server accepts it. A failed send shows a toast and leaves the
 * editor open with its text. The hosting activity must be a SpiceHub, and the target fragment must
 * implement OnCommentEventListener.
 */
package com.cytavel.gifttalk.popup;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.SpiceHub;
import com.cytavel.gifttalk.net.content.CommentSendRequest;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

/**
 * The comment editor, shown on the back stack. Send posts the comment, then tells the target
 * fragment (an OnCommentEventListener) onCommentSent; cancel tells it onCommentCancel. The
 * listener takes the editor off the back stack.
 */
public class CommentEditorPopup extends DialogFragment implements View.OnClickListener {
    /**
     * Fragment tag for the editor.
     */
    public static final String TAG = "comment_editor";
    /**
     * Key for the product id in the fragment's arguments.
     */
    private static final String ARG_PRODUCT_ID = "product_id";

    private TextView mContentView;

    public interface OnCommentEventListener {
        void onCommentCancel();

        void onCommentSent();
    }

    /**
     * The product id goes into the arguments Bundle rather than a field, so it is still there when
     * Android re-creates the fragment.
     */
    public static CommentEditorPopup newInstance(String productId) {
        CommentEditorPopup popup = new CommentEditorPopup();
        Bundle args = new Bundle();
        args.putString(ARG_PRODUCT_ID, productId);
        popup.setArguments(args);
        return popup;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both buttons share this fragment as their click listener, and onClick tells them apart
        // by view id.
        View view = inflater.inflate(R.layout.popup_comment_editor, container, false);
        mContentView = (TextView) view.findViewById(R.id.comment_content);
        view.findViewById(R.id.action_send).setOnClickListener(this);
        view.findViewById(R.id.action_cancel).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Cast on every click, so a target fragment that is not set or does not implement the
        // interface fails here, on the first tap.
        final OnCommentEventListener listener = (OnCommentEventListener) getTargetFragment();
        // Any click that is not cancel is treated as send.
        if (v.getId() == R.id.action_cancel) {
            listener.onCommentCancel();
            return;
        }
        ((SpiceHub) getActivity()).getJacksonSpiceManager().execute(new CommentSendRequest(
                getArguments().getString(ARG_PRODUCT_ID), mContentView.getText().toString()), new RequestListener<Object>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                // A failed send leaves the editor on screen with its text, so the user can tap
                // send again.
                Toast.makeText(getActivity(), R.string.error_general_network_failure, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRequestSuccess(Object o) {
                // The listener is the one captured when send was tapped; it takes the editor off
                // the back stack.
                listener.onCommentSent();
            }
        });
    }
}
