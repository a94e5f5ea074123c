package com.cytavel.gifttalk.fragment.base;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.cytavel.gifttalk.R;

/**
 * A header above a pager of tabs. The layout holds the ViewPager (id pager) and a ViewGroup (id
 * tab_titles) whose children are the tab title views, one for each page in page order: a tap on a
 * title shows its page, and the current page's title is selected.
 */
public abstract class PagerTabbedScrollableComplexFragment extends FragmentPagerFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Title i is bound to page i. The tab_titles children must match the pager's pages one for
        // one.
        final ViewGroup titles = (ViewGroup) view.findViewById(R.id.tab_titles);
        for (int i = 0; i < titles.getChildCount(); i++) {
            // The listener captures a final copy of i.
            final int page = i;
            titles.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getPager().setCurrentItem(page);
                }
            });
        }
        // This replaces any page change listener set on the pager before.
        getPager().setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < titles.getChildCount(); i++) {
                    titles.getChildAt(i).setSelected(i == position);
                }
            }
        });
        // onPageSelected does not fire for the starting page, so its title is selected here. A
        // title must exist at the current page's index.
        titles.getChildAt(getPager().getCurrentItem()).setSelected(true);
    }
}
