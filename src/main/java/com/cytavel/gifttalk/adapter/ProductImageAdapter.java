package com.cytavel.gifttalk.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cytavel.gifttalk.SpiceHub;
import com.squareup.picasso.Picasso;

/**
 * The product's image banner. With more than one image the pager goes round: it offers many
 * positions, and position p shows image p % count.
 */
public class ProductImageAdapter extends PagerAdapter {
    /**
     * With more than one image the pager offers the images this many times over; for example, 3
     * images give 300 positions.
     */
    private static final int ROUNDS = 100;

    private final String[] mImages;

    /** A product without an image group has no images. */
    public ProductImageAdapter(SpiceHub spiceHub, String[] images) {
        mImages = images != null ? images : new String[0];
    }

    @Override
    public int getCount() {
        // A single image gets exactly one position, so it does not loop. No images give a count of
        // 0, so instantiateItem is never called and the modulo never divides by zero.
        return mImages.length > 1 ? mImages.length * ROUNDS : mImages.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView view = new ImageView(container.getContext());
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // For example, with 3 images, position 7 shows image 1.
        Picasso.with(container.getContext()).load(mImages[position % mImages.length]).into(view);
        container.addView(view);
        return view;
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
