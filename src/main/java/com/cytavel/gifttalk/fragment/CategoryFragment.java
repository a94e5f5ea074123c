/*
 * Hosts a two-page ViewPager, with article categories at page 0 and product categories at page 1,
 * and a two-part switch inflated into the action bar's center area. Tapping one half of the switch
 * styles the tabs and jumps to its page without animation. Swiping calls onPageSelected, which
 * restyles the tabs to match, so both paths go through onSwitchClick. onPopulateCenterAreaItems
 * reads mViewpager, so it must run after onViewCreated.
 */
package com.cytavel.gifttalk.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.adapter.CategoryViewPagerAdapter;
import com.cytavel.gifttalk.fragment.base.RetrofitBaseFragment;

public class CategoryFragment extends RetrofitBaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {
    public static final String TAG = CategoryFragment.class.getSimpleName();

    private static final String IMAGE_CACHE_DIR = "category";

    private ViewPager mViewpager;

    private TextView mArticleTab;

    private TextView mProductTab;
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mViewpager = (ViewPager) view.findViewById(R.id.pager);
        mViewpager.setAdapter(new CategoryViewPagerAdapter(getChildFragmentManager()));
        // Pages changed by swiping restyle the switch through onPageSelected.
        mViewpager.setOnPageChangeListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_category, container, false);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.article_switch:
                onSwitchClick(v);
                // false skips the scroll animation; the page change still fires onPageSelected,
                // which applies the same style again.
                mViewpager.setCurrentItem(0, false);
                break;
            case R.id.product_switch:
                onSwitchClick(v);
                mViewpager.setCurrentItem(1, false);
                break;
        }
    }

    /**
     * The view passed in picks the style. product_switch highlights the product half with a white
     * background and accent text and turns the article half white-on-color; any other view gets
     * the reverse, and null changes nothing.
     */
    private void onSwitchClick(View v) {
        if (v != null) {
            if (v.getId() == R.id.product_switch) {
                mArticleTab.setBackgroundResource(R.drawable.category_switch_l);
                mProductTab.setBackgroundResource(R.drawable.category_switch_r_white);
                mProductTab.setTextColor(getResources().getColor(R.color.accent));
                mArticleTab.setTextColor(getResources().getColor(R.color.white));
            } else {
                mArticleTab.setBackgroundResource(R.drawable.category_switch_l_white);
                mProductTab.setBackgroundResource(R.drawable.category_switch_r);
                mProductTab.setTextColor(getResources().getColor(R.color.white));
                mArticleTab.setTextColor(getResources().getColor(R.color.accent));
            }
        }
    }

    @Override
    public String getScreenName() {
        return "category_post";
    }

    @Override
    public void onPopulateCenterAreaItems(LinearLayout root) {
        super.onPopulateCenterAreaItems(root);
        // The switch's two TextViews are found from root after they are inflated into it.
        getLayoutInflater(null).inflate(R.layout.menu_switch, root);
        mArticleTab = (TextView) root.findViewById(R.id.article_switch);
        mArticleTab.setOnClickListener(this);
        mProductTab = (TextView) root.findViewById(R.id.product_switch);
        mProductTab.setOnClickListener(this);
        // Sets the starting style from the pager's current page. For example, page 1 after the
        // view is recreated shows the product half highlighted.
        onPageSelected(mViewpager.getCurrentItem());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Any position other than 0 is styled as the product page.
        if (position == 0) {
            onSwitchClick(mArticleTab);
        } else {
            onSwitchClick(mProductTab);
        }    
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
