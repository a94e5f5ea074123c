/*
 * Signs a user in through Weibo, QQ or WeChat, then exchanges the resulting third-party Account
 * for an app User. Weibo uses the Weibo SDK's SSO handler, whose result comes back through
 * onActivityResult, followed by a user-info call that builds the Account by hand. QQ and WeChat go
 * through OpenIDPlatforms, which parses the Account itself. Both paths then attach a
 * SignInRequestListener to any pending sign-in request for that platform and id, or start a new
 * one. On success the User is stored, mEventAction is recorded and the activity finishes.
 */
package com.cytavel.gifttalk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

import com.cytavel.gifttalk.analytics.AnalyticsManager;
import com.cytavel.gifttalk.bean.share.ShareInfo;
import com.cytavel.gifttalk.model.Account;
import com.cytavel.gifttalk.model.User;
import com.cytavel.gifttalk.net.user.UserSignInRequest;
import com.cytavel.gifttalk.share.OpenIDAuthenticationRequest;
import com.cytavel.gifttalk.share.OpenIDPlatforms;
import com.cytavel.gifttalk.share.base.CancelledByUserException;
import com.cytavel.gifttalk.util.CommonLog;
import com.cytavel.gifttalk.util.GlobPre;
import com.cytavel.gifttalk.util.Router;
import com.cytavel.gifttalk.util.ShareUtils;
import com.octo.android.robospice.exception.RequestCancelledException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.PendingRequestListener;
import com.octo.android.robospice.request.listener.RequestListener;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

import java.util.HashMap;

import weibo.UsersAPI;

public class LoginActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Intent extra key for a Uri to open after a successful sign-in; when it is absent, the
     * activity just finishes.
     */
    public static final String JUMP_URI = "jump_uri";

    public static final String TAG = LoginActivity.class.getSimpleName();

    private AuthInfo mAuthInfo;
    private SsoHandler mSsoHandler;

    private ProgressDialog mDialog;
    private Uri mJumpUri;
    /**
     * Analytics action name chosen in onClick and reported only when the sign-in request succeeds.
     */
    private String mEventAction;
    private RequestListener<Account> mPendingAuthenticationEventAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);


        findViewById(R.id.signin_weibo).setOnClickListener(this);
        findViewById(R.id.signin_qq).setOnClickListener(this);
        findViewById(R.id.signin_wechat).setOnClickListener(this);

        // May be null; SignInRequestListener checks it before routing.
        mJumpUri = getIntent().getParcelableExtra(JUMP_URI);

        AnalyticsManager.getInstance(this).putEvent("user","user_sign_in", 0);
    }

    @Override
    public void onClick(View v) {
        OpenIDPlatforms platform = null;

        // Weibo has its own SDK flow and returns early; the other two buttons only pick a
        // platform, and any other view id leaves platform null, so nothing happens.
        switch (v.getId()) {
            case R.id.signin_weibo:
                requestWeiboLogin();
                // Set after requestWeiboLogin returns; it is read only in
                // SignInRequestListener.onRequestSuccess, once the sign-in request has completed.
                mEventAction = "user_sign_in_weibo";
                return;
            case R.id.signin_qq:
                platform = OpenIDPlatforms.QQ;
                mEventAction = "user_sign_in_tencent";
                break;
            case R.id.signin_wechat:
                platform = OpenIDPlatforms.WECHAT;
                mEventAction = "user_sign_in_wechat";
                break;
        }

        if (platform != null) {
            login(platform);
        }
    }

    private void login(final OpenIDPlatforms loginPlatform) {
        loginPlatform.authenticate(this, new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
                // The platform enum turns the SDK's raw result map into an Account.
                final Account account = loginPlatform.parseAccount(platform, stringObjectHashMap);


                // addListenerIfPending reattaches to a sign-in request already running under the
                // same platform and id cache key; if none is pending, robospice calls
                // onRequestNotFound, which starts one.
                getJacksonSpiceManager().addListenerIfPending(User.class, UserSignInRequest.getCacheKey(account.getPlatform(), account.getId()),
                        new SignInRequestListener(account));
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                CommonLog.e("shareSdk 登录失败：："+throwable.getMessage());

                // dismissDialog does nothing when no dialog is showing, so every failure and
                // cancel branch can call it.
                dismissDialog();
                // The missing-WeChat case is tested first and through the cause, so a wrapped
                // WechatClientNotExistException gets its own message instead of the generic
                // network error; cancellation is recognised either directly or through the cause.
                if (throwable.getCause() instanceof WechatClientNotExistException) {
                    Toast.makeText(LoginActivity.this,
                            getString(R.string.error_share_wechat_not_installed), Toast.LENGTH_SHORT)
                            .show();
                } else if (throwable instanceof RequestCancelledException
                        || throwable.getCause() instanceof CancelledByUserException) {
                    Toast.makeText(getActivity(), R.string.toast_authentication_cancelled,
                            Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(getActivity(), R.string.error_general_network_failure,
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancel(Platform platform, int i) {
                dismissDialog();
                CommonLog.e("取消登录");
                Toast.makeText( LoginActivity.this, "登录取消", Toast.LENGTH_SHORT ).show();
            }
        });
    }

    private  void requestWeiboLogin(){
        // The Weibo app key and redirect URL come from the share configuration entry named weibo.
        final ShareInfo weiboInfo = ShareUtils.getShareInfoByName("weibo");

        // sso 验证
        mAuthInfo = new AuthInfo(getActivity(), weiboInfo.getAppkey(), weiboInfo.getRedirectUrl(), null);
        // mSsoHandler is kept in a field so that onActivityResult can forward the SSO result to
        // it.
        mSsoHandler = new SsoHandler(this, mAuthInfo);

        // The dialog is shown before authorize and stays up through the user-info and sign-in
        // requests; each failure and cancel branch below dismisses it.
        showDialog();
        //当前 Activity 必须实现 onActivityResult  方法
        mSsoHandler.authorize(  new WeiboAuthListener() {
            @Override
            public void onComplete(Bundle bundle) {
                Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken( bundle );
                // An invalid session still arrives in onComplete; the bundle's code value, empty
                // if absent, is only logged.
                if(accessToken.isSessionValid()){
                    // The raw Weibo token is persisted under the key weibo before the profile is
                    // fetched.
                    GlobPre.getIns(LoginActivity.this).saveObjectToStorage("weibo",accessToken.getToken());
                    requestWeiboUserInfo(weiboInfo, accessToken);
                }else{
                    dismissDialog();
                    String code = bundle.getString("code", "");
                    CommonLog.e("微博登陆失败：："+code);
                    Toast.makeText( LoginActivity.this,"登录失败",Toast.LENGTH_SHORT ).show();
                }
            }

            @Override
            public void onWeiboException(WeiboException e) {
                dismissDialog();
                Toast.makeText( LoginActivity.this, "登录失败", Toast.LENGTH_SHORT ).show();
                CommonLog.e("微博登陆异常："+e.getMessage());
            }

            @Override
            public void onCancel() {
                dismissDialog();
                Toast.makeText( LoginActivity.this, "登录取消", Toast.LENGTH_SHORT ).show();
                CommonLog.e("取消微博登陆");
            }
        });
    }

    private void requestWeiboUserInfo(final ShareInfo weiboInfo, final Oauth2AccessToken accessToken){
        UsersAPI usersAPI = new UsersAPI(this, weiboInfo.getAppkey(), accessToken);
        // The uid string from the token is parsed as a long because UsersAPI.show takes a numeric
        // id.
        usersAPI.show(Long.parseLong(accessToken.getUid()),  new com.sina.weibo.sdk.net.RequestListener() {
            @Override
            public void onComplete(String s) {
                // An empty response only dismisses the dialog, with no toast, and leaves the user
                // on this screen.
                if(!TextUtils.isEmpty(s)){
                    CommonLog.e("获取微博用户基本信息成功，：："+s);
                    weibo.models.User responseUser = weibo.models.User.parse(s);
                    // The Account is filled by hand from the token and the parsed profile, with
                    // platform fixed to weibo, matching the values used for the cache key below.
                    Account account=new Account();
                    account.setAccessToken(accessToken.getToken());
                    account.setId(accessToken.getUid());
                    account.setAvatarURL(responseUser.avatar_hd);
                    account.setNickname(responseUser.name);
                    account.setPlatform("weibo");
                    getJacksonSpiceManager().addListenerIfPending(User.class,
                            UserSignInRequest.getCacheKey("weibo", accessToken.getUid()),new SignInRequestListener(account));
                }else{
                    CommonLog.e("获取微博用户基本信息成功，：：但是数据为null");
                    dismissDialog();
                }
            }

            @Override
            public void onWeiboException(WeiboException e) {
                CommonLog.e("获取微博用户信息失败"+e.getMessage());
                dismissDialog();
                Toast.makeText( LoginActivity.this, "登录失败，微博账号异常", Toast.LENGTH_SHORT ).show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Returns this, so anonymous listeners can name the activity without writing
     * LoginActivity.this.
     */
    private Activity getActivity() {
        return this;
    }

    private void showDialog() {
        // The dialog is built once and reused, so the cancel listener is attached only once.
        if (mDialog == null) {
            mDialog = new ProgressDialog(this, AlertDialog.THEME_HOLO_DARK);
            mDialog.setProgress(0);
            mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    // Cancelling the dialog aborts every request on both spice managers and also
                    // the pending OpenID authentication when obtain returns one, so dismissing it
                    // by cancel stops the whole sign-in flow.
                    getOpenPlatformSpiceManager().cancelAllRequests();
                    getJacksonSpiceManager().cancelAllRequests();

                    OpenIDAuthenticationRequest request = OpenIDAuthenticationRequest.obtain();
                    if (request != null) {
                        request.cancel();
                    }
                }
            });
            mDialog.setMessage(getString(R.string.dialog_note_signing_in));
        }
        // The isShowing guard lets several steps of one flow call showDialog without showing it
        // twice.
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    private void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * One instance per Account serves both as the pending-request listener and, after
     * onRequestNotFound, as the listener of the new request, so the same success and failure
     * handling applies either way.
     */
    private class SignInRequestListener implements PendingRequestListener<User> {
        private final Account mAccount;

        private SignInRequestListener(Account account) {
            mAccount = account;
        }


        public void onRequestNotFound() {
            showDialog();

            // The dialog is shown here because the QQ and WeChat paths reach this point without
            // having shown it.
            getJacksonSpiceManager().execute(new UserSignInRequest(mAccount), this);
        }

        @Override
        public void onRequestFailure(SpiceException e) {
            CommonLog.e("login", e.getMessage());
            dismissDialog();
            Toast.makeText(getActivity(), R.string.error_general_network_failure, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onRequestSuccess(User user) {
            dismissDialog();
            // The user stored under USER_STORE_KEY is what onDestroy checks to decide whether to
            // log a cancelled sign-in.
            saveObjectToStorage("USER_STORE_KEY", user);

            AnalyticsManager.getInstance(LoginActivity.this).putEvent("user", mEventAction, 0);

            // All cached Jackson responses are dropped after sign-in, so later requests do not get
            // results cached before it.
            getJacksonSpiceManager().removeAllDataFromCache();

            if (mJumpUri != null) {
                Router.launchActivity(LoginActivity.this, mJumpUri);
            }
            // The activity finishes whether or not a jump URI was given.
            finish();
        }
    }
    @Override
    protected void onDestroy() {
        // A missing stored user at teardown counts as a cancelled sign-in; on success the user was
        // saved before finish, so no cancel event is logged.
        if (loadObjectFromStorage("USER_STORE_KEY", User.class) == null) {
            AnalyticsManager.getInstance(this).putEvent("user", "user_sign_in_cancel", 0);
        }
        super.onDestroy();
    }

    @Override
    public String getScreenName() {
        return "me_sign_in";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult( requestCode, resultCode, data );
        // SSO 授权回调
        if (mSsoHandler != null) {
            // mSsoHandler stays null until the Weibo button is used, so other activity results are
            // not forwarded.
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
}
