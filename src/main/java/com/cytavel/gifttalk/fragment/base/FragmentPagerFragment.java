/*
 * Base for fragments that show child fragments in a ViewPager found by the id pager in the
 * subclass's layout. Once the view exists, the subclass's createPagerAdapter supplies the adapter.
 * The adapter makes pages through createItem and records each page fragment it instantiates, so
 * callers can reach it through getFragmentAt. getPager and getPagerAdapter return null until
 * onViewCreated has run.
 */
package com.cytavel.gifttalk.fragment.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.cytavel.gifttalk.R;

/**
 * A fragment whose layout holds a ViewPager (id pager) of child fragments from createPagerAdapter().
 */
public abstract class FragmentPagerFragment extends RetrofitBaseFragment {

    /**
     * Holds the simple name of the runtime subclass, not of this base class.
     */
    protected final String TAG = getClass().getSimpleName();

    private ViewPager mPager;
    private FragmentPagerAdapter mPagerAdapter;

    protected abstract FragmentPagerAdapter createPagerAdapter();

    public FragmentPagerAdapter getPagerAdapter() {
        return mPagerAdapter;
    }

    public ViewPager getPager() {
        return mPager;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPager = (ViewPager) view.findViewById(R.id.pager);
        // A new adapter is made on every view creation, so a recreated view gets a fresh adapter
        // with an empty fragment map.
        mPagerAdapter = createPagerAdapter();
        mPager.setAdapter(mPagerAdapter);
    }

    /**
     * Pages made by createItem; the fragments in use are kept for getFragmentAt.
     */
    public abstract static class FragmentPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
        /**
         * Maps each page position to the fragment last returned by instantiateItem for it. Entries
         * are replaced by later instantiations and never removed by this class.
         */
        private final SparseArray<Fragment> mFragments = new SparseArray<>();

        public FragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public abstract Fragment createItem(int position);

        /**
         * The page of a fragment that createItem made, -1 for any other.
         */
        public abstract int indexOf(Fragment fragment);

        @Override
        public Fragment getItem(int position) {
            return createItem(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The support FragmentPagerAdapter returns the fragment the FragmentManager already
            // holds for this page and calls getItem only when there is none. The map therefore
            // records the fragment actually shown.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            mFragments.put(position, fragment);
            return fragment;
        }

        @Override
        public int getItemPosition(Object object) {
            // indexOf's -1 for an unknown fragment becomes POSITION_NONE, which drops that page on
            // notifyDataSetChanged. A known fragment keeps its index, so indexOf 2 gives position
            // 2.
            int position = indexOf((Fragment) object);
            return position < 0 ? POSITION_NONE : position;
        }

        /**
         * Returns null when no fragment has been instantiated at that position.
         */
        public Fragment getFragmentAt(int position) {
            return mFragments.get(position);
        }
    }
}
