/*
 * Hosts the app's four bottom tabs and runs background work while the screen is visible. onCreate
 * starts JPush and Umeng, builds the tabs in a fixed order whose last is the profile tab, and
 * registers a receiver that rebuilds that tab when the identity changes. Each onResume runs an
 * unread-notification poll, which updates the profile tab's indicator and fragment, and requests
 * push schedules that are saved to storage. onPause cancels the poll, and onDestroy unregisters
 * the receiver and stops HeartbeatService.
 */
package com.cytavel.gifttalk;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TabWidget;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.cytavel.gifttalk.bean.ApiObject;
import com.cytavel.gifttalk.bean.Schedules;
import com.cytavel.gifttalk.fragment.CategoryFragment;
import com.cytavel.gifttalk.fragment.ChosenFragment;
import com.cytavel.gifttalk.fragment.ProfileFragment;
import com.cytavel.gifttalk.fragment.SpecialFragment;
import com.cytavel.gifttalk.model.User;
import com.cytavel.gifttalk.net.user.NotificationCountRequest;
import com.cytavel.gifttalk.network.SchedulesRequest;
import com.cytavel.gifttalk.receiver.IdentifyChangedReceiver;
import com.cytavel.gifttalk.service.HeartbeatService;
import com.cytavel.gifttalk.util.CommonLog;
import com.cytavel.gifttalk.util.GenderGenerationInfo;
import com.cytavel.gifttalk.util.LazyRunnable;
import com.cytavel.gifttalk.util.OnlineParamsUtil;
import com.cytavel.gifttalk.view.ChannelEditView;
import com.cytavel.gifttalk.view.TabItemView;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.tietie.foundation.ToleratFragmentTabHost;
import com.umeng.analytics.MobclickAgent;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class MainActivity extends RetrofitBaseActivity implements IdentifyChangedReceiver.OnIdentifyChangedListener {
    /**
     * Window for the exit confirmation: a second back press within 2000 ms of the first leaves the
     * activity.
     */
    private static final long BACK_INTERVAL_LIMIT_IN_MILLISECOND = 2000L;

    private ToleratFragmentTabHost mTabHost;

    /**
     * Starts at 0, so the first back press on any tab but the first always shows the toast.
     */
    private long mBackPressedAt;
    private IdentifyChangedReceiver mIdentifyChangedReceiver;
    /**
     * Keys looked up in OnlineParamsUtil for each tab's title; each title is set together with a
     * string resource.
     */
    private final String TAB_ONE = "tab_one_title";
    private final String TAB_TWO = "tab_two_title";
    private final String TAB_THREE = "tab_three_title";
    private final String TAB_FOUR = "tab_four_title";
    /**
     * Position of the profile tab in the TabWidget: it is the fourth tab added, counting from
     * zero.
     */
    private final int PROFILE_TAB_INDEX = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);

        MobclickAgent.setDebugMode(false);
        // Umeng treats a return within 300000 ms, five minutes, as the same session.
        MobclickAgent.setSessionContinueMillis(300000L);

        setContentView(R.layout.activity_main);

        //初始化 mTabHost
        mTabHost = (ToleratFragmentTabHost) findViewById(android.R.id.tabhost);
        //设置引用（其中一个关联的视图容器，一个关联的FragmentManager,关联的FragmentManager组合。
        //用法：是要处理的视图内容仅“inside”一个Tab内并且组合的容器和Tabhost没有兄弟关系。）
        mTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);

        mTabHost.addTab(mTabHost.newTabSpec(SpecialFragment.TAG)
                .setIndicator(getTabItemView()
                        .setTitle(OnlineParamsUtil.get(getFilesDir().toString(),TAB_ONE),getResources().getString( R.string.tab_home ))
                        .setIcon(R.drawable.ic_tab_feed)), SpecialFragment.class, null);
        mTabHost.addTab(mTabHost.newTabSpec(ChosenFragment.TAG)
                .setIndicator(getTabItemView()
                        .setTitle(OnlineParamsUtil.get(getFilesDir().toString(),TAB_TWO),getResources().getString( R.string.tab_product ) )
                        .setIcon(R.drawable.ic_tab_select)), ChosenFragment.class, null);
        mTabHost.addTab(mTabHost.newTabSpec(CategoryFragment.TAG)
                .setIndicator(getTabItemView()
                        .setTitle(OnlineParamsUtil.get(getFilesDir().toString(),TAB_THREE),getResources().getString( R.string.tab_explore ) )
                        .setIcon(R.drawable.ic_tab_explore)), CategoryFragment.class, null);
        // The profile icon depends on the stored gender info; onIdentifyChanged rebuilds this tab
        // with the same expression when that changes.
        mTabHost.addTab(mTabHost.newTabSpec(ProfileFragment.TAG)
                .setIndicator(getTabItemView()
                        .setTitle(OnlineParamsUtil.get(getFilesDir().toString(),TAB_FOUR),getResources().getString( R.string.tab_profile ))
                        .setIcon(GenderGenerationInfo.getInstance(this).bFemale() ? R.drawable.ic_tab_profile_female : R.drawable.ic_tab_profile)), ProfileFragment.class, null);

        mTabHost.getTabWidget().setDividerDrawable(null);
        registIdentifyChangedReceiver();
    }

    private void registIdentifyChangedReceiver() {
        mIdentifyChangedReceiver = new IdentifyChangedReceiver(this);
        IntentFilter filter = new IntentFilter("com.cytavel.gifttalk.intent.identity_changed");
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(mIdentifyChangedReceiver, filter);
    }

    private TabItemView getTabItemView() {
        TabItemView view = new TabItemView(this);
        // Zero width with weight 1 makes the four tab views share the widget's width equally.
        view.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
        return view;
    }

    @Override
    public void onPopulateLeftAreaItems(LinearLayout panel) {

    }

    /**
     * Polls the unread notification count; onResume runs it directly and onPause cancels it, and
     * post() is reached only after a successful response.
     */
    private LazyRunnable mNotificationPolling = new LazyRunnable(60000L) {
        @Override
        public void run() {
            // Skipped entirely when no user is stored, for example after a 401 below has cleared
            // it.
            if (loadObjectFromStorage("USER_STORE_KEY", User.class) != null) {
                getJacksonSpiceManager().execute(new NotificationCountRequest(),
                        "nyan", -1L,
                        new RequestListener<Integer>() {
                            @Override
                            public void onRequestFailure(SpiceException spiceException) {
                                Throwable tr = spiceException.getCause();
                                // Only a 401 is acted on: the user is told the session expired and
                                // the stored user is cleared, which stops later polls; other
                                // failures are ignored.
                                if (tr instanceof HttpClientErrorException
                                        && ((HttpClientErrorException) tr).getStatusCode() == HttpStatus.UNAUTHORIZED) {
                                    Toast.makeText(MainActivity.this, R.string.error_session_expired, Toast.LENGTH_LONG).show();
                                    saveObjectToStorage("USER_STORE_KEY", null);
                                }
                            }

                            @Override
                            public void onRequestSuccess(Integer response) {
                                View messageTab = mTabHost.getTabWidget().getChildAt(PROFILE_TAB_INDEX);
                                // Activated marks the profile tab as having unread messages
                                // whenever the count is above zero.
                                messageTab.setActivated(response > 0);
                                // toggle selection twice to refresh the icon
                                messageTab.setSelected(!messageTab.isSelected());
                                messageTab.setSelected(!messageTab.isSelected());

                                ProfileFragment profileFragment = (ProfileFragment) getSupportFragmentManager().findFragmentByTag(ProfileFragment.TAG);
                                // The profile fragment may not exist, so it is updated only when
                                // found; mUnreadMessageCount keeps the value for
                                // getUnreadMessageCount either way.
                                if (profileFragment != null) {
                                    profileFragment.setUnreadMessageCounter(response);
                                }
                                mUnreadMessageCount = response;
                                post();
                            }
                        });
            }
        }
    };

    private int mUnreadMessageCount = 0;

    public int getUnreadMessageCount() {
        return mUnreadMessageCount;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs the poll immediately on each resume.
        mNotificationPolling.run();
        //获取推送计划
        SchedulesRequest request = createApi( SchedulesRequest.class );
        // Schedules are requested with parameters for the current identity, and the callback
        // stores them.
        request.requestContentSchedules( getParametersByIdentity() , new OnSchedulesRequestCallback( this ) );
    }

    @Override
    protected void onPause() {
        super.onPause();
        mNotificationPolling.cancelImmediate();
    }

    private void resetTabWidget(int tabIndex, View newTab) {
        TabWidget tabWidget = mTabHost.getTabWidget();

        // addView appends at the end, so the new view lands back at tabIndex only when that is the
        // last tab, which holds for PROFILE_TAB_INDEX with four tabs.
        tabWidget.removeViewAt(tabIndex);
        tabWidget.addView(newTab);

        // If the profile tab was current, the new view is focused and selected so that it shows as
        // the active tab.
        if (mTabHost.getCurrentTab() == PROFILE_TAB_INDEX) {
            mTabHost.getTabWidget().getChildTabViewAt(tabIndex).requestFocus();
            mTabHost.getTabWidget().getChildTabViewAt(tabIndex).setSelected(true);
        }
    }

    @Override
    public void onBackPressed() {
        // On the first tab, back first folds an open channel editor and is swallowed while it
        // animates; otherwise it exits at once with no confirmation.
        if (mTabHost.getCurrentTab() == 0) {
            ChannelEditView view = (ChannelEditView) findViewById(R.id.channel_editor);
            if (view.isAnimating() || view.fold()) {
                return;
            }
        } else {
            final long now = System.currentTimeMillis();
            // Example: a press at 10000 ms shows the toast; a second at 11500 ms differs by 1500,
            // not over 2000, and exits, while one at 12500 ms shows the toast again and restarts
            // the window.
            if (now - mBackPressedAt > BACK_INTERVAL_LIMIT_IN_MILLISECOND) {
                Toast.makeText( MainActivity.this, R.string.toast_exit_on_next_back_action, Toast.LENGTH_SHORT ).show();
                mBackPressedAt = now;
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onIdentifyChanged() {
        // Replaces the profile tab view so that its icon reflects the current gender setting.
        resetTabWidget(PROFILE_TAB_INDEX, getTabItemView().setTitle(OnlineParamsUtil.get(getFilesDir().toString(),TAB_FOUR),
                getResources().getString( R.string.tab_profile ) )
                .setIcon(GenderGenerationInfo.getInstance(this).bFemale() ? R.drawable.ic_tab_profile_female : R.drawable.ic_tab_profile));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mIdentifyChangedReceiver);
        mIdentifyChangedReceiver = null;
        //程序关闭 停止心跳
        this.stopService( new Intent( this , HeartbeatService.class ) );
    }

    //获取推送状态的 回调函数
     class OnSchedulesRequestCallback extends ActivityCallBack<ApiObject<Schedules>> {
        protected OnSchedulesRequestCallback(RetrofitBaseActivity activity) {
            super( activity );
        }

        @Override
        public void success(ApiObject<Schedules> schedulesApiObject, Response response) {
            // The post and item schedules are stored under post_times and item_times; failures are
            // only logged and leave earlier values in place.
            getActivity().getStorageUpstream().saveObjectToStorage("post_times", schedulesApiObject.getData().getSchedules().getPost() );
            getActivity().getStorageUpstream().saveObjectToStorage("item_times", schedulesApiObject.getData().getSchedules().getItem() );
        }

        @Override
        public void failure(RetrofitError error) {
            CommonLog.e("OnSchedulesRequestCallback ================ failure : "+error.getMessage());
        }
    }
}
