/*
 * Hosts a screen of channel tabs: a ViewPager with a tab strip over the current Channels, plus an
 * editor view for reordering them. On a new view, channels come from mChannels if it is still set;
 * otherwise stored channels fill the editor while a request fetches the defaults. Both request
 * callbacks build the list, save it locally, rebuild the pager adapter and refill the editor. A
 * broadcast receiver, registered in onCreate and removed in onDestroy, triggers a refresh that
 * ignores the stored order. The action bar adds scanner, search and a night-mode switch, whose
 * visibility a self-posting LazyRunnable rechecks until onPause cancels it.
 */
package com.cytavel.gifttalk.fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cytavel.gifttalk.BaseActivity;
import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.SearchActivity;
import com.cytavel.gifttalk.ZebraActivity;
import com.cytavel.gifttalk.adapter.SpecialViewPagerAdapter;
import com.cytavel.gifttalk.analytics.AnalyticsManager;
import com.cytavel.gifttalk.bean.ApiObject;
import com.cytavel.gifttalk.bean.Channel;
import com.cytavel.gifttalk.bean.Channels;
import com.cytavel.gifttalk.fragment.base.RetrofitBaseFragment;
import com.cytavel.gifttalk.network.ChannelsRequest;
import com.cytavel.gifttalk.receiver.IdentifyChangedReceiver;
import com.cytavel.gifttalk.util.ChannelUtils;
import com.cytavel.gifttalk.util.CommonLog;
import com.cytavel.gifttalk.util.LazyRunnable;
import com.cytavel.gifttalk.util.SideEffects;
import com.cytavel.gifttalk.view.ChannelEditView;
import com.cytavel.gifttalk.view.PagerSlidingTabStrip;
import com.cytavel.gifttalk.view.dynamicgrid.DynamicGridView;

import java.util.Collections;
import java.util.Comparator;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class SpecialFragment extends RetrofitBaseFragment implements View.OnClickListener,
        IdentifyChangedReceiver.OnIdentifyChangedListener {

    private View rootView;

    private IdentifyChangedReceiver mIdentifyChangedReceiver;
    /**
     * This field outlives onDestroyView, so a recreated view reuses it without a request;
     * onDestroyView reloads it from storage when the editor was open.
     */
    private Channels mChannels;
    private SpecialViewPagerAdapter mViewPagerAdapter;
    private PagerSlidingTabStrip mTabStrip;
    private ViewPager mViewPager;
    private ImageView mChannelIndex;
    private View mNightModeSwitch;
    private ChannelEditView mChannelEditView;

    public static final String TAG = SpecialFragment.class.getSimpleName();

    public SpecialFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered on the activity and must stay paired with the unregister in
        // onDestroy, otherwise it outlives this fragment.
        mIdentifyChangedReceiver = new IdentifyChangedReceiver(this);
        IntentFilter intentFilter = new IntentFilter("com.cytavel.gifttalk.intent.identity_changed");
        getActivity().registerReceiver(mIdentifyChangedReceiver, intentFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_special, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getYaActionBar().setTitle(R.string.app_name);

        mTabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
        mViewPager = (ViewPager) view.findViewById(R.id.pager);
        mViewPager.setOffscreenPageLimit(0);
        mTabStrip.setIndicatorColor(getResources().getColor(R.color.tab_strip_indicator));
        mChannelEditView = (ChannelEditView) view.findViewById(R.id.channel_editor);
        mChannelIndex = (ImageView) view.findViewById(R.id.iv_arrow_index);
        mChannelIndex.setOnClickListener(this);

        mChannelEditView.setOnVisibilityChangedListener(new ChannelEditView.OnVisibilityChangedListener() {
            @Override
            public void onVisibilityChanged(int visibility, boolean itemPositionChanged) {
                // The pager is rebuilt only when the editor closes after items were moved.
                // Resetting the flag stops a later close without moves from rebuilding it again.
                if (ChannelEditView.GONE == visibility && itemPositionChanged) {
                    mChannels = ChannelUtils.getLocalChannelFromStream(getActivity());
                    setAdapter();
                    mChannelEditView.resetItemPositionChanged();
                }
            }
        });
        mChannelEditView.setOnEditModeChangeListener(new DynamicGridView.OnEditModeChangeListener() {
            @Override
            public void onEditModeChanged(boolean isEditMode) {
                // Leaving edit mode only reloads mChannels from storage; the pager is rebuilt when
                // the editor closes.
                if(!isEditMode) {
                    mChannels = ChannelUtils.getLocalChannelFromStream(getActivity());
                }
            }
        });

        // With channels already in memory, the pager and editor are filled at once. Otherwise any
        // stored channels fill the editor right away, while the pager and the clickable arrow wait
        // for the request callback.
        if (isChannelsNotEmpty(mChannels)) {
            setAdapter();
            initChannelData(mChannels);
            mChannelIndex.setClickable(true);
        }else {
            Channels localChannels = ChannelUtils.getLocalChannelFromStream(getActivity());
            if(localChannels != null) {
                initChannelData(localChannels);
            }
            requestDefaultChannels(false);
        }
    }

    private boolean isChannelsNotEmpty(Channels channels) {
        // A null Channels object, a null list and an empty list all count as empty.
        return channels != null && channels.getChannels() != null && channels.getChannels().size() != 0;
    }

    /**
     * refresh selects RefreshChannelsCallback, which replaces the list with network channels;
     * otherwise RequestChannelsCallback merges them with any stored channels.
     */
    private void requestDefaultChannels(boolean refresh) {
        if (refresh) {
            createApi(ChannelsRequest.class).requestDefaultChannels(
                    getParametersByIdentity(),
                    new RefreshChannelsCallback(this));
        } else {
            createApi(ChannelsRequest.class).requestDefaultChannels(
                    getParametersByIdentity(),
                    new RequestChannelsCallback(this));

        }
    }

    @Override
    public void onIdentifyChanged() {
        // An identity change refetches the defaults and discards the stored order.
        requestDefaultChannels(true);
    }

    /**
     * 请求频道回调
     */
    class RequestChannelsCallback extends FragmentCallBack<ApiObject<Channels>> {

        protected RequestChannelsCallback(RetrofitBaseFragment fragment) {
            super(fragment);
        }

        @Override
        public void success(ApiObject<Channels> channelsApiObject, Response response) {
            Channels localChannels = ChannelUtils.getLocalChannelFromStream(getActivity());
            // 把第一个频道添加到候选频道里面

            Channels netChannels = channelsApiObject.getData();
            // This reads index 0, so the response must contain at least one channel. That channel
            // is also inserted at the front of the candidates.
            Channel channel = netChannels.getChannels().get(0);
            netChannels.getCandidates().add(0, channel);

            // With nothing stored, the network channels are filtered and then sorted so that fixed
            // channels come first.
            if (null == localChannels) {
                mChannels = ChannelUtils.filtNetChannels(channelsApiObject.getData());
                Collections.sort(mChannels.getChannels(), new Comparator<Channel>() {
                    @Override
                    public int compare(Channel lhs, Channel rhs) {
                        // Non-editable channels sort before editable ones, and Collections.sort is
                        // stable, so each group keeps its order: editable A, fixed B, editable C
                        // becomes B, A, C.
                        return lhs.isEditable() == rhs.isEditable() ? 0 : (lhs.isEditable() ? 1 : -1);
                    }
                });

                ChannelUtils.saveLocalChannelToStream(getActivity(), mChannels);
            } else {
                // With a stored list, filtLocalChannels is given both the stored and the network
                // channels to produce the new list.
                mChannels = ChannelUtils.filtLocalChannels(getActivity(), localChannels, channelsApiObject.getData());

            }
            // Whichever list resulted is saved, then the pager is rebuilt, the arrow made
            // clickable and the editor refilled.
            ChannelUtils.saveLocalChannelToStream(getActivity(), mChannels);
            setAdapter();
            mChannelIndex.setClickable(true);
            initChannelData(mChannels);
        }

        @Override
        public void failure(RetrofitError error) {
            // Failure is only logged, so the pager and the arrow stay as they were.
            CommonLog.e("channelRequest ============== failure   call : " + error.getMessage());
        }
    }

    /**
     * 刷新频道回调
     */
    class RefreshChannelsCallback extends FragmentCallBack<ApiObject<Channels>> {

        protected RefreshChannelsCallback(RetrofitBaseFragment fragment) {
            super(fragment);
        }

        @Override
        public void success(ApiObject<Channels> channelsApiObject, Response response) {
            Channels netChannels = channelsApiObject.getData();
            Channel channel = netChannels.getChannels().get(0);
            netChannels.getCandidates().add(0, channel);

            // Unlike the first request, a refresh ignores the stored list and rebuilds from the
            // network data alone, using the same fixed-first sort.
            mChannels = ChannelUtils.filtNetChannels(channelsApiObject.getData());
            Collections.sort(mChannels.getChannels(), new Comparator<Channel>() {
                @Override
                public int compare(Channel lhs, Channel rhs) {
                    return lhs.isEditable() == rhs.isEditable() ? 0 : (lhs.isEditable() ? 1 : -1);
                }
            });
            ChannelUtils.saveLocalChannelToStream(getActivity(), mChannels);

            setAdapter();
            mChannelIndex.setClickable(true);
            initChannelData(mChannels);
        }

        @Override
        public void failure(RetrofitError error) {
            CommonLog.e("channelRequest ============== failure   call : " + error.getMessage());
        }
    }

    /**
     * Each call creates a new adapter from the current list. It is attached only while the
     * activity exists and is not finishing, because callbacks can arrive after the screen starts
     * closing.
     */
    public void setAdapter() {
        if (isChannelsNotEmpty(mChannels)) {
            mViewPagerAdapter = new SpecialViewPagerAdapter(getChildFragmentManager(), mChannels.getChannels());
            if (getActivity() != null && !getActivity().isFinishing()) {
                mViewPager.setAdapter(mViewPagerAdapter);
                mTabStrip.setViewPager(mViewPager);
            }
        }
    }

    private void showChannelEditView() {
        // onDestroyView calls the same method with 0 when the editor is visible.
        mChannelEditView.setStatus(1);
    }

    private void initChannelData(Channels channels) {
        mChannelEditView.initData(channels);
    }

    @Override
    public void onPopulateLeftAreaItems(LinearLayout root) {
        getLayoutInflater(null).inflate(R.layout.menu_scanner, root);
        root.findViewById(R.id.action_open_scanner).setOnClickListener(this);
    }

    @Override
    public void onPopulateRightAreaItems(LinearLayout root) {
        super.onPopulateRightAreaItems(root);
        getLayoutInflater(null).inflate(R.layout.menu_home, root);
        root.findViewById(R.id.action_search).setOnClickListener(this);
        mNightModeSwitch = root.findViewById(R.id.action_night_switch);
        mNightModeSwitch.setOnClickListener(this);
        // Running the poll here sets the switch's visibility as soon as it is inflated; each run
        // then posts itself again.
        mNightModeSwitchPolling.run();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_search:
                startActivity(SearchActivity.createIntent(getActivity()));
                break;

            case R.id.iv_arrow_index:
                showChannelEditView();
                break;

            case R.id.action_night_switch:
                // The mode is flipped, recorded as an analytics event, and the activity recreated
                // so the whole screen is rebuilt under the new mode.
                boolean turnOnNightMode = !((BaseActivity)getActivity()).isNightMode();
                ((BaseActivity)getActivity()).setNightMode(turnOnNightMode);
                AnalyticsManager.getInstance(getActivity()).putEvent("night_mode", turnOnNightMode ? "night_mode_on" : "night_mode_off", 0);
                getActivity().recreate();
                break;

            case R.id.action_open_scanner:
                startActivity(new Intent(getActivity(), ZebraActivity.class));
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling stops the self-posting poll; it starts again when the right action area is
        // populated.
        mNightModeSwitchPolling.cancelImmediate();
    }

    private LazyRunnable mNightModeSwitchPolling = new LazyRunnable(60 * 1000) {
        @Override
        public void run() {
            // The switch is null until onPopulateRightAreaItems has inflated it, and every run
            // leaves it hidden.
            if (mNightModeSwitch != null) {
                if (!((BaseActivity)getActivity()).isNightMode() && SideEffects.connect(getActivity()).checkIfNightModeSwitchEnabled()) {
                }
                // the switch is hidden in either case
                mNightModeSwitch.setVisibility(View.GONE);
            }
            // Re-posting keeps the check repeating at the interval given to the LazyRunnable.
            post();
        }
    };

    @Override
    public String getScreenName() {
        return "post_selection";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here balances the registration in onCreate.
        getActivity().unregisterReceiver(mIdentifyChangedReceiver);
        mIdentifyChangedReceiver = null;
    }

    @Override
    public void onDestroyView() {
        // An editor left open is closed, and mChannels is reloaded from storage so the next view
        // starts from the stored order.
        if (mChannelEditView.getVisibility() == ChannelEditView.VISIBLE) {
            mChannelEditView.setStatus(0);
            mChannels = ChannelUtils.getLocalChannelFromStream(getActivity());
        }
        super.onDestroyView();
    }
}
