/*
 * Shows the signed-in user's profile screen: avatar, nickname, an unread-notification badge and a
 * pager with two tabs, favourite products and favourite articles, built by the adapter defined
 * here. onViewCreated binds the views and looks up the Alibaba item and login services. Each
 * onResume reloads the stored User and refills the header, and mUserModel then decides whether
 * taps on the profile or notification rows open the login screen or the signed-in actions. Signing
 * out sends a server request, and its listener clears the stored user, linked accounts, request
 * cache and both tab lists before ending the Alibaba session.
 */
package com.cytavel.gifttalk.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.login.LoginService;
import com.alibaba.sdk.android.login.callback.LogoutCallback;
import com.alibaba.sdk.android.trade.ItemService;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TradeResult;
import com.cytavel.gifttalk.LoginActivity;
import com.cytavel.gifttalk.MainActivity;
import com.cytavel.gifttalk.MoreActivity;
import com.cytavel.gifttalk.NotificationActivity;
import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.UserActivity;
import com.cytavel.gifttalk.analytics.AnalyticsManager;
import com.cytavel.gifttalk.fragment.base.FragmentPagerFragment;
import com.cytavel.gifttalk.fragment.base.PagerTabbedScrollableComplexFragment;
import com.cytavel.gifttalk.fragment.base.ScrollablePaginationListFragment;
import com.cytavel.gifttalk.model.User;
import com.cytavel.gifttalk.net.user.UserSignOutRequest;
import com.cytavel.gifttalk.share.OpenPlatformService;
import com.cytavel.gifttalk.util.Router;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.squareup.picasso.Picasso;

public class ProfileFragment extends PagerTabbedScrollableComplexFragment implements View.OnClickListener {

    public static final String TAG = ProfileFragment.class.getSimpleName();

    private static final int TAB_FAVOURITE_PRODUCT = 0;

    private static final int TAB_FAVOURITE_ARTICLE = 1;

    /**
     * The tab count follows the last index, so indices 0 and 1 give 2 tabs; a new tab needs a
     * higher index and matching cases in createItem and indexOf.
     */
    private static final int COUNT_TAB_FAVOURITE = TAB_FAVOURITE_ARTICLE + 1;

    private ImageView mAvatarView;

    private TextView mNicknameView;

    private TextView mMessageCountView;

    /**
     * Null when no user is stored. It is refreshed on every resume and after sign-out, and onClick
     * reads it to send signed-out users to LoginActivity.
     */
    private User mUserModel;

    private ItemService mItemService;
    private LoginService mLoginService;

    @Override
    protected FragmentPagerFragment.FragmentPagerAdapter createPagerAdapter() {
        // The adapter is built on the child fragment manager, so the tab fragments belong to this
        // fragment rather than to the activity.
        return new FragmentPagerFragment.FragmentPagerAdapter(getChildFragmentManager()) {

            @Override
            public Fragment createItem(int position) {
                // A position matching neither tab constant leaves this null; getCount limits the
                // pager to positions 0 and 1.
                ScrollablePaginationListFragment fragment = null;
                switch (position) {
                    case TAB_FAVOURITE_PRODUCT:
                        fragment = new ProductCollectionListFragment();
                        break;
                    case TAB_FAVOURITE_ARTICLE:
                        fragment = new FavouriteArticleListFragment();
                }
                return fragment;
            }

            @Override
            public int indexOf(Fragment fragment) {
                if (fragment instanceof FavouriteArticleListFragment) return TAB_FAVOURITE_ARTICLE;
                else if (fragment instanceof ProductCollectionListFragment) return TAB_FAVOURITE_PRODUCT;
                // -1 marks a fragment that belongs to neither tab.
                return -1;
            }

            @Override
            public int getCount() {
                return COUNT_TAB_FAVOURITE;
            }
        };
    }

    public ProfileFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getYaActionBar().setTitle(R.string.page_title_profile);
        view.findViewById(R.id.profile).setOnClickListener(this);
        view.findViewById(R.id.notification).setOnClickListener(this);
        view.findViewById(R.id.my_order).setOnClickListener(this);
        mAvatarView = (ImageView) view.findViewById(R.id.avatar);
        mNicknameView = (TextView) view.findViewById(R.id.nickname);
        mMessageCountView = (TextView) view.findViewById(R.id.notification_count);

        // The services are fetched only here, so showPage and logoutAlibaba depend on
        // onViewCreated having run first.
        mItemService = AlibabaSDK.getService(ItemService.class);
        mLoginService = AlibabaSDK.getService(LoginService.class);
    }

    /**
     * Returns without effect when called before onViewCreated has bound the badge. A count of 0
     * hides the badge with INVISIBLE, so it keeps its layout space; any other value, for example
     * 5, is shown as the text "5".
     */
    public void setUnreadMessageCounter(int count) {
        if (mMessageCountView == null)
            return;
        if (count == 0) {
            mMessageCountView.setVisibility(View.INVISIBLE);
        } else {
            mMessageCountView.setVisibility(View.VISIBLE);
            mMessageCountView.setText(String.valueOf(count));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reading the user on every resume means a sign-in completed in LoginActivity shows up as
        // soon as this fragment returns to the foreground.
        mUserModel = loadObjectFromStorage("USER_STORE_KEY", User.class);
        if (mUserModel != null) {
            Picasso.with(getActivity())
                    .load(mUserModel.getAvatarURL())
                    .into(mAvatarView);
            mNicknameView.setText(mUserModel.getNickname(getResources()));
        } else {
            Picasso.with(getActivity())
                    .load(R.drawable.ig_profile_photo_default)
                    .into(mAvatarView);
            mNicknameView.setText(getString(R.string.text_nickname_invalid));
        }
        // Only MainActivity supplies the count; under any other host the badge keeps its previous
        // state.
        if (getActivity() instanceof MainActivity) {
            setUnreadMessageCounter(((MainActivity)getActivity()).getUnreadMessageCount());
        }
    }

    @Override
    public void onPopulateRightAreaItems(LinearLayout root) {
        super.onPopulateRightAreaItems(root);
        getLayoutInflater(null).inflate(R.layout.menu_profile, root);
        // The more button is bound after inflating the menu layout into the right action area, and
        // onClick handles it with the other rows.
        root.findViewById(R.id.action_open_more).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.profile:
                // Signed-in users get the action dialog; everyone else is sent to the login
                // screen.
                if (mUserModel != null) {
                    showDialog();
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;

            case R.id.my_order:
                showPage(null);
                break;

            case R.id.notification:
                if (mUserModel == null) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), NotificationActivity.class));
                }
                break;

            case R.id.action_open_more:
                startActivity(new Intent(getActivity(), MoreActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * onRequestFailure forwards to onRequestSuccess, so the local sign-out runs whether or not the
     * server request succeeds.
     */
    private class UserLogoutListener implements RequestListener<Object> {
        @Override
        public void onRequestFailure(SpiceException spiceException) {
            onRequestSuccess(null);
        }

        @Override
        public void onRequestSuccess(Object object) {
            saveObjectToStorage("USER_STORE_KEY", null);
            OpenPlatformService.removeAllAccounts(getActivity());
            getSpiceHub().getJacksonSpiceManager().removeAllDataFromCache();
            mAvatarView.setImageResource(R.drawable.ig_profile_photo_default);
            mNicknameView.setText(getString(R.string.text_nickname_invalid));
            // mUserModel is reloaded after the stored user is overwritten, so the field matches
            // what storage now holds for later clicks.
            mUserModel = loadObjectFromStorage("USER_STORE_KEY", User.class);
            // After the analytics event, each tab's list source is cleared and its adapter
            // notified, so the signed-out user's favourites stop showing. The casts rely on
            // createItem placing those fragment types at these indices.
            AnalyticsManager.getInstance(getActivity()).putEvent("user", "user_sign_out", 0);
            ((FavouriteArticleListFragment) getPagerAdapter().getFragmentAt(TAB_FAVOURITE_ARTICLE))
                    .getPaginationAdapter().getSource().clear();
            ((FavouriteArticleListFragment) getPagerAdapter().getFragmentAt(TAB_FAVOURITE_ARTICLE))
                    .getPaginationAdapter().notifyDataSetChanged();
            ((ProductCollectionListFragment) getPagerAdapter().getFragmentAt(TAB_FAVOURITE_PRODUCT))
                    .getPaginationAdapter().getSource().clear();
            ((ProductCollectionListFragment) getPagerAdapter().getFragmentAt(TAB_FAVOURITE_PRODUCT))
                    .getPaginationAdapter().notifyDataSetChanged();
            // The Alibaba session is ended last. Its callbacks are empty, so a failure there
            // leaves the local sign-out in place.
            logoutAlibaba(null);
        }
    }

    /**
     * Opens the order list through the Alibaba item service. Both trade callbacks are empty, so no
     * result is handled here; onClick passes null for the view.
     */
    public void showPage(View view) {
        mItemService.showPage(getActivity(), new TradeProcessCallback() {

            @Override
            public void onPaySuccess(TradeResult tradeResult) {
            }

            @Override
            public void onFailure(int errorCode, String msg) {

            }
        }, null, "http://h5.m.taobao.com/awp/mtb/mtb.htm?#!/awp/mtb/olist.htm?sta=4 ");
    }

    private void showDialog() {
        // The listener below switches on the item's index, so this order is binding: 0 opens
        // UserActivity, 1 launches the credit page through Router, and 2 starts sign-out.
        String[] dialogs = new String[]{"查看资料", "我的积分", "退出登录"};

        new AlertDialog.Builder(getActivity()).setItems(dialogs, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        startActivity(new Intent(getActivity(), UserActivity.class));
                        break;
                    case 1:
                        String creditUri = "wuliaoribao:///page?type=url&url=http%3a%2f%2fwww.app-site.example%2fcredit%2fgifts%0d%0a" +
                            "&right_item_title=%e8%ae%b0%e5%bd%95&right_item_callback=lwsApp.goCreditRecord()";
                        Router.launchActivity(getActivity(), creditUri);
                        break;
                    case 2:
                        // Sign-out reaches the server first; UserLogoutListener then clears local
                        // state in either outcome.
                        getSpiceHub().getJacksonSpiceManager().execute(new UserSignOutRequest(), new UserLogoutListener());
                        break;
                    default:
                        break;
                }
            }
        }).show();
    }

    /**
     * Both logout callbacks are empty, so callers get no signal of success or failure.
     */
    public void logoutAlibaba(View view) {
        mLoginService.logout(getActivity(), new LogoutCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });

    }
}
