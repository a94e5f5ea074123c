package com.cytavel.gifttalk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytavel.gifttalk.SpiceHub;
import com.cytavel.gifttalk.bean.CategoryTopicItem;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * The topic banners of the explore header: the cover with the title over it, tagged with the topic.
 */
public class TopicCategoryAdapter extends PagerAdapter {
    private final List<CategoryTopicItem> mItems;
    private View.OnClickListener mOnItemClickListener;

    public TopicCategoryAdapter(SpiceHub spiceHub, List<CategoryTopicItem> items) {
        mItems = items;
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        CategoryTopicItem item = mItems.get(position);
        Context context = container.getContext();
        FrameLayout page = new FrameLayout(context);
        ImageView cover = new ImageView(context);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        page.addView(cover);
        Picasso.with(context).load(item.getCoverImageUrl()).into(cover);
        TextView title = new TextView(context);
        title.setText(item.getTitle());
        title.setTextColor(Color.WHITE);
        title.setBackgroundColor(0x80000000);
        title.setPadding(16, 8, 16, 8);
        page.addView(title, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        page.setTag(item);
        page.setOnClickListener(mOnItemClickListener);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
