/*
 * Builds and runs one share. create() gives an agent, on() stores the object to share, and to()
 * takes a ShareAdapter together with its platform. share() then shows a progress dialog, has the
 * platform turn the object into ShareSDK ShareParams, and sends them with the adapter as the
 * listener. The adapter's callbacks later show a result toast, dismiss that same dialog and pass
 * the platform id to the subclass. ShareAdapter is an inner class, so it reads its agent's dialog
 * and context, and on() and to() must come before share().
 */
package com.cytavel.gifttalk.share.integration;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.analytics.AnalyticsManager;
import com.cytavel.gifttalk.share.Constants;
import com.cytavel.gifttalk.share.NewSharingPlatforms;
import com.cytavel.gifttalk.share.SimpleSharingPlatform;
import com.cytavel.gifttalk.share.base.NewSharingPlatform;
import com.cytavel.gifttalk.util.CommonLog;
import com.cytavel.gifttalk.util.IndeterminateLoadingDialogHelper;

import java.util.HashMap;

public class NewSharingAgent {

    /**
     * Copied from the adapter in to() and read by share() and showToast. Inside ShareAdapter, the
     * adapter's own field of the same name is used instead.
     */
    private NewSharingPlatform mPlatform;
    private ShareAdapter mAdapter;
    /**
     * Created anew on each share(). The adapter callbacks dismiss it, so they rely on share()
     * having run first.
     */
    private IndeterminateSharingDialogHelper mProgressDialogHelper;
    private Activity mContext;

    private Object mShareObject;

    public static NewSharingAgent create() {
        return new NewSharingAgent();
    }

    public NewSharingAgent on(Object shareObject) {
        mShareObject = shareObject;
        return this;
    }

    public NewSharingAgent to(ShareAdapter adapter) {
        mAdapter = adapter;
        mPlatform = adapter.getPlatform();
        return this;
    }

    public void share(Activity context) {
        mContext = context;

        mProgressDialogHelper = new IndeterminateSharingDialogHelper(context);
        // Throws when to() was never called or the adapter holds no platform. No dialog has been
        // shown at that point.
        if (mPlatform == null || mAdapter == null)
            throw new RuntimeException("make sure your share platform and share Adapter is not null");

        mProgressDialogHelper.showDialog();

        Platform.ShareParams shareParams = mPlatform.parse(mContext, mShareObject);
        mPlatform.send(context, shareParams, mAdapter);
    }

    /**
     * Does nothing until share() has set the context. The platform builds the text from the result
     * code, and a null text shows no toast.
     */
    private void showToast(int resultCode, Object... params) {
        if (mPlatform == null || mContext == null) {
            return;
        }

        String message = mPlatform.createMessage(mContext, resultCode, params);
        if (message != null)
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
    }

    private NewSharingAgent() {

    }

    public class IndeterminateSharingDialogHelper extends IndeterminateLoadingDialogHelper {

        public IndeterminateSharingDialogHelper(Context context) {
            super(context, R.string.dialog_note_sharing, 200, 500);
        }

        public void showDialog() {
            post();
        }

        public void dismissDialog() {
            cancel();
        }
    }

    /**
     * Bridges ShareSDK callbacks to two abstract hooks: completion and failure hand on the
     * platform id, while cancel only shows a toast and closes the dialog. The platform must be a
     * SimpleSharingPlatform or a NewSharingPlatforms, because the else branches cast to the
     * latter.
     */
    public abstract class ShareAdapter implements PlatformActionListener {

        private NewSharingPlatform mPlatform;

        public ShareAdapter(NewSharingPlatform platforms) {
            mPlatform = platforms;
        }

        public NewSharingPlatform getPlatform() {
            return mPlatform;
        }

        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            // 2: share succeeded
            showToast(2);
            mProgressDialogHelper.dismissDialog();

            if (mPlatform instanceof SimpleSharingPlatform) {
                onShareComplete(((SimpleSharingPlatform) mPlatform).getPlatformId());
            } else {
                onShareComplete(((NewSharingPlatforms) mPlatform).getPlatformId());
            }
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            // 1: share failed
            showToast(1);
            mProgressDialogHelper.dismissDialog();
            CommonLog.e("分享失败：" + throwable.getMessage());

            if (mPlatform instanceof SimpleSharingPlatform) {
                onShareFailure(((SimpleSharingPlatform) mPlatform).getPlatformId(), throwable);
            } else {
                onShareFailure(((NewSharingPlatforms) mPlatform).getPlatformId(), throwable);
            }
        }

        @Override
        public void onCancel(Platform platform, int i) {
            // 3: share canceled
            showToast(3);
            mProgressDialogHelper.dismissDialog();
        }

        public abstract void onShareComplete(String platformId);
        public abstract void onShareFailure(String platformId, Throwable throwable);

        /**
         * Posts an event with action "share" and the platform name as label, but only when both
         * that name and the category are non-empty. It reads the agent's context, which share()
         * sets.
         */
        public void sendSuccessShareAnalytic(String platformId, String category) {
            String platformName = Constants.parsePlatformName(platformId);
            if (!TextUtils.isEmpty(platformName) && !TextUtils.isEmpty(category)) {
                AnalyticsManager
                        .getInstance(mContext)
                        .putEvent(category, "share",
                                platformName, 0);
            }
        }
    }
}
