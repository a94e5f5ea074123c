/*
 * Each share target pairs a platform id with a translator factory. parse turns a ContentVisitable
 * into ShareParams, send delivers them, and createMessage maps the action codes reported to the
 * listener into user-facing strings. By default, send hands the params to ShareSDK. Weibo instead
 * goes through the Weibo SDK directly, and the clipboard copies the URL on the main thread. QQ,
 * Qzone and both WeChat targets tag the URL with a scene name before the default path runs.
 */
package com.cytavel.gifttalk.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.bean.share.ShareInfo;
import com.cytavel.gifttalk.model.aspect.ContentVisitable;
import com.cytavel.gifttalk.share.base.NewSharingPlatform;
import com.cytavel.gifttalk.share.translator.CopyLinkMessageTranslator;
import com.cytavel.gifttalk.share.translator.GenericMessageTranslator;
import com.cytavel.gifttalk.share.translator.MessageTranslator;
import com.cytavel.gifttalk.share.translator.TencentMessageTranslator;
import com.cytavel.gifttalk.share.translator.WechatMessageTranslator;
import com.cytavel.gifttalk.share.translator.WeiboMessageTranslator;
import com.cytavel.gifttalk.util.ClipboardHelper;
import com.cytavel.gifttalk.util.CommonLog;
import com.cytavel.gifttalk.util.GlobPre;
import com.cytavel.gifttalk.util.ShareUtils;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public enum NewSharingPlatforms implements NewSharingPlatform {
    WEIBO("weibo", WeiboMessageTranslator.FACTORY) {

        @Override
        public void send(final Activity activity, final Platform.ShareParams params,
                         final PlatformActionListener listener) {
            // Callbacks may arrive off the main thread, so the token is saved through this
            // main-looper handler.
            final Handler handler = new Handler(Looper.getMainLooper());
            final WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
            weiboMessage.textObject = getTextObj(params.getText());
            final SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
            // The current time in milliseconds serves as the request's transaction id.
            request.transaction = String.valueOf(System.currentTimeMillis());
            request.multiMessage = weiboMessage;

            // An empty stored token is only logged; the request still goes out with that value.
            final String token = GlobPre.getIns(activity).loadObjectFromStorage("weibo", String.class);
            if (TextUtils.isEmpty(token)) {
                CommonLog.e("token == null");
            }
            // The stored share info supplies both the app key and the redirect URL used for
            // AuthInfo below.
            final ShareInfo weiboInfo = ShareUtils.getShareInfoByName("weibo");
            final IWeiboShareAPI weiboShareAPI = WeiboShareSDK.createWeiboAPI(activity, weiboInfo.getAppkey());
            final WeiboAuthListener weibolistener = new WeiboAuthListener() {
                @Override
                public void onComplete(final Bundle bundle) {
                    // The new token is saved only when it can be parsed from the bundle; success
                    // is reported either way.
                    final Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
                    if (newToken != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                GlobPre.getIns(activity).saveObjectToStorage("weibo", newToken.getToken());
                            }
                        });
                    }
                    CommonLog.e("微博分享成功");
                    // Reports the codes createMessage understands: 2 for success here, 1 for an
                    // error and 3 for a cancel, each with a null Platform.
                    listener.onComplete(null, 2, null);
                }

                @Override
                public void onWeiboException(WeiboException e) {
                    CommonLog.e("微博失败：：" + e.getMessage());
                    listener.onError(null, 1, e);
                }

                @Override
                public void onCancel() {
                    CommonLog.e("取消微博分享");
                    listener.onCancel(null, 3);
                }
            };
            // An off-screen ImageView serves as Picasso's target for getting the bitmap. Sending
            // waits until the load finishes, whether or not it succeeds.
            final ImageView imageView = new ImageView(activity);
            Picasso.with(activity).load(params.getImageUrl()).into(imageView, new Callback() {

                @Override
                public void onSuccess() {
                    BitmapDrawable bitmapDrawable = (BitmapDrawable) imageView.getDrawable();
                    // On success the downloaded bitmap is attached as the message image next to
                    // the text.
                    weiboMessage.imageObject = getImageObj(bitmapDrawable.getBitmap());
                    weiboShareAPI.sendRequest(activity, request, new
                                    AuthInfo(activity, weiboInfo.getAppkey(), weiboInfo.getRedirectUrl(),
                                    null),
                            token, weibolistener);
                }

                @Override
                public void onError() {
                    CommonLog.e("微博分享失败：下载图片失败");
                    // If the image fails to download, the message is still sent with text only.
                    weiboShareAPI.sendRequest(activity, request, new AuthInfo(activity, weiboInfo.getAppkey(),
                                    weiboInfo
                                            .getRedirectUrl(),
                                    null),
                            token, weibolistener);
                }
            });
        }

        private TextObject getTextObj(String text) {
            TextObject textObject = new TextObject();
            textObject.text = text;
            return textObject;
        }

        private ImageObject getImageObj(Bitmap bitmap) {
            ImageObject imageObject = new ImageObject();
            imageObject.setImageObject(bitmap);
            return imageObject;
        }
    },

    /**
     * Registers the client-share developer info for this platform id. It then tags the URL with
     * the qq scene and falls through to the ShareSDK send.
     */
    QQ(Constants.PLATFORM_TENCENT_QQ, TencentMessageTranslator.FACTORY) {

        @Override
        public void send(Activity context, Platform.ShareParams params, PlatformActionListener listener) {
            ShareSDK.setPlatformDevInfo(getPlatformId(), Constants.PLATFORM_CONFIG_CLIENT_SHARE);
            MessageTranslator.wrapUrl(params, SHARESDK_WXapi_PARAM_WRAP_SCENE_QQ);

            super.send(context, params, listener);
        }
    },

    /**
     * Does the same as QQ, but with the qzone scene tag.
     */
    QZONE(Constants.PLATFORM_TENCENT_QZONE, TencentMessageTranslator.FACTORY) {

        @Override
        public void send(Activity context, Platform.ShareParams params, PlatformActionListener listener) {
            ShareSDK.setPlatformDevInfo(getPlatformId(), Constants.PLATFORM_CONFIG_CLIENT_SHARE);
            MessageTranslator.wrapUrl(params, SHARESDK_WXapi_PARAM_WRAP_SCENE_QZONE);

            super.send(context, params, listener);
        }
    },

    /**
     * Unlike QQ, it sets no developer info; it only tags the URL with the wechat_session scene.
     */
    WECHAT(Constants.PLATFORM_WECHAT, WechatMessageTranslator.FACTORY) {

        @Override
        public void send(Activity context, Platform.ShareParams params, PlatformActionListener listener) {
            MessageTranslator.wrapUrl(params, SHARESDK_WXapi_PARAM_WRAP_SCENE_WECHAT);

            super.send(context, params, listener);
        }
    },

    /**
     * Differs from WECHAT only in the wechat_timeline scene tag.
     */
    WECHAT_TIMELINE(Constants.PLATFORM_WECHAT_TIMELINE, WechatMessageTranslator.FACTORY) {

        @Override
        public void send(Activity context, Platform.ShareParams params, PlatformActionListener listener) {
            MessageTranslator.wrapUrl(params, SHARESDK_WXapi_PARAM_WRAP_SCENE_WECHAT_TIMELINE);

            super.send(context, params, listener);
        }
    },

    CLIPBOARD("clipboard", CopyLinkMessageTranslator.FACTORY) {

        @Override
        public void send(final Activity context, final Platform.ShareParams params, final PlatformActionListener listener) {
            // Runs on the main thread through the shared handler, and any exception from the copy
            // is passed to onError.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        ClipboardHelper.sendToClipboard(context, params.getUrl());
                        // Both outcomes report code 9 rather than the 2 or 1 used by other
                        // targets.
                        listener.onComplete(null, SHARE_CLIPBOARD, null);
                    } catch (Exception e) {
                        listener.onError(null, SHARE_CLIPBOARD, e);
                    }
                }
            });
        }

        @Override
        public String createMessage(Context context, int action, Object... params) {
            String ret;
            switch (action) {
                case 2:
                    ret = context.getString(R.string.toast_share_success_clipboard);
                    break;
                default:
                    ret = super.createMessage(context, action, params);
                    break;
            }
            return ret;
        }
    },



    /**
     * The lone semicolon ends the constant list so that fields and methods can follow.
     */
    ;

    private static final int SHARE_CLIPBOARD = 9;



    /**
     * Scene tags passed to MessageTranslator.wrapUrl, one per QQ, Qzone and WeChat target.
     */
    private static final String SHARESDK_WXapi_PARAM_WRAP_SCENE_WECHAT = "wechat_session";
    private static final String SHARESDK_WXapi_PARAM_WRAP_SCENE_WECHAT_TIMELINE = "wechat_timeline";
    private static final String SHARESDK_WXapi_PARAM_WRAP_SCENE_QQ = "qq";
    private static final String SHARESDK_WXapi_PARAM_WRAP_SCENE_QZONE = "qzone";

    /**
     * One main-looper handler shared by all constants; in this enum only CLIPBOARD posts to it.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());
    private final String mPlatformId;
    private final MessageTranslator.Factory mTranslatorFactory;

    /**
     * Defaults to the generic translator when a constant names only its platform id.
     */
    NewSharingPlatforms(String platformId) {
        this(platformId, GenericMessageTranslator.FACTORY);
    }

    NewSharingPlatforms(String platformId, MessageTranslator.Factory factory) {
        mPlatformId = platformId;
        mTranslatorFactory = factory;
    }

    @Override
    public void send(Activity activity, Platform.ShareParams params, PlatformActionListener listener) {
        // Looks the platform up in ShareSDK by id and throws InvalidPlatformException if none is
        // found. The listener is set before share so that it receives the result callbacks.
        Platform platform = ShareSDK.getPlatform(activity, mPlatformId);
        if (platform == null) {
            throw new InvalidPlatformException(mPlatformId);
        }
        platform.setPlatformActionListener(listener);
        platform.share(params);
    }

    @Override
    public Platform.ShareParams parse(Context context, Object object) {
        // Rejects anything that is not ContentVisitable, and any constant with a null factory. A
        // fresh translator is built from the context on each call.
        if (!(object instanceof ContentVisitable) || mTranslatorFactory == null) {
            throw new RuntimeException("object cannot be parsed to share parameter.");
        }
        return mTranslatorFactory.create(context).translate((ContentVisitable) object);
    }

    @Override
    public String createMessage(Context context, int action, Object... params) {
        String ret;
        // Maps 2 to success, 3 to cancelled and 1 to failed; any other code, such as 9, returns
        // null, which callers must handle.
        switch (action) {
            case 2:
                ret = context.getString(R.string.toast_share_success);
                break;
            case 3:
                ret = context.getString(R.string.share_canceled);
                break;
            case 1:
                ret = context.getString(R.string.error_share_failed);
                break;
            default:
                ret = null;
                break;
        }
        return ret;
    }

    public String getPlatformId() {
        return mPlatformId;
    }
}
