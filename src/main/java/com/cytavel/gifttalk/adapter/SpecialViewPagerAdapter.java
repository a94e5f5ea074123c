package com.cytavel.gifttalk.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cytavel.gifttalk.bean.Channel;
import com.cytavel.gifttalk.fragment.ChannelFragment;

import java.util.List;

/**
 * One page per home channel, titled with the channel's name. A page is kept under its channel's
 * id, so a rebuilt pager finds each channel's own page.
 */
public class SpecialViewPagerAdapter extends FragmentPagerAdapter {
    private final List<Channel> mChannels;

    public SpecialViewPagerAdapter(FragmentManager fm, List<Channel> channels) {
        super(fm);
        mChannels = channels;
    }

    @Override
    public Fragment getItem(int position) {
        // The page gets only the channel id and loads its own feed.
        return ChannelFragment.newInstance(mChannels.get(position).getId());
    }

    @Override
    public long getItemId(int position) {
        // FragmentPagerAdapter finds a kept fragment by this id. Channel hashes its id, so a
        // channel that moves to another position keeps its page.
        return mChannels.get(position).hashCode();
    }

    @Override
    public int getCount() {
        return mChannels.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mChannels.get(position).getName();
    }
}
