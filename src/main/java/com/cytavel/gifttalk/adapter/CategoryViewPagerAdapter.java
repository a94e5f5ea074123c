/*
 * Supplies the two explore pages: position 0 is the article categories and any other position is
 * the product categories.
 */
package com.cytavel.gifttalk.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cytavel.gifttalk.fragment.ArticleCategoryFragment;
import com.cytavel.gifttalk.fragment.ProductCategoryFragment;

/**
 * The explore pages: articles, then product categories.
 */
public class CategoryViewPagerAdapter extends FragmentPagerAdapter {

    public CategoryViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls getItem only when no fragment exists for that position, so
        // creating a new instance on each call is expected.
        return position == 0 ? new ArticleCategoryFragment() : new ProductCategoryFragment();
    }

    @Override
    public int getCount() {
        // A count of 2 limits the pager to positions 0 and 1.
        return 2;
    }
}
