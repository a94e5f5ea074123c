/*
 * Opens a brand page from the two extras that createIntent sets. The name becomes the bar title,
 * and the id is wrapped in a BrandParticulars that is passed to a BrandCommodityFragment in
 * fragment_container.
 */
package com.cytavel.gifttalk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cytavel.gifttalk.fragment.BrandCommodityFragment;
import com.cytavel.gifttalk.model.BrandParticulars;

/**
 * A brand's page: its name in the bar above the grid of its products.
 */
public class BrandActivity extends BaseActivity {
    private static final String EXTRA_BRAND_ID = "com.cytavel.gifttalk.extras.BrandId";
    private static final String EXTRA_BRAND_NAME = "com.cytavel.gifttalk.extras.BrandName";

    public static Intent createIntent(Context context, String brandId, String name) {
        return new Intent(context, BrandActivity.class).putExtra(EXTRA_BRAND_ID, brandId)
                .putExtra(EXTRA_BRAND_NAME, name);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        getYaActionBar().setTitle(getIntent().getStringExtra(EXTRA_BRAND_NAME));
        // After recreation the fragment manager restores the earlier fragment. Adding only when no
        // saved state exists keeps a second copy out of the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, BrandCommodityFragment
                    .newInstance(new BrandParticulars(getIntent().getStringExtra(EXTRA_BRAND_ID)))).commit();
        }
    }
}
