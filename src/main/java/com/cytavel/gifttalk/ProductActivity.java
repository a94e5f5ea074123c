/*
 * Loads a ProductDetail through ProductRequest using the id extra, then adds a ProductFragment
 * showing it to fragment_container. onCreate also sets the shared analytics category to "product".
 */
package com.cytavel.gifttalk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.cytavel.gifttalk.fragment.ProductFragment;
import com.cytavel.gifttalk.model.ProductDetail;
import com.cytavel.gifttalk.net.content.ProductRequest;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

/**
 * The product screen: loads the product, then shows it in a ProductFragment.
 */
public class ProductActivity extends BaseActivity {
    private static final String EXTRA_PRODUCT_ID = "com.cytavel.gifttalk.extras.ProductId";

    /**
     * The analytics category of the product screen's events.
     */
    public static String mAnalyticCategory;

    public static Intent createIntent(Context context, String productId) {
        return new Intent(context, ProductActivity.class).putExtra(EXTRA_PRODUCT_ID, productId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        mAnalyticCategory = "product";
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Once a fragment is in the container, either restored or added by an earlier start,
        // nothing is fetched again and no second fragment is added.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null) {
            return;
        }
        getJacksonSpiceManager().execute(new ProductRequest(getIntent().getStringExtra(EXTRA_PRODUCT_ID)),
                new RequestListener<ProductDetail>() {
                    @Override
                    public void onRequestFailure(SpiceException spiceException) {
                        // On failure the container stays empty, so the next onStart passes the
                        // check above and requests again.
                        Toast.makeText(ProductActivity.this, R.string.error_general_network_failure,
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onRequestSuccess(ProductDetail productDetail) {
                        // The fragment is added only after the data arrives, so it is created with
                        // the loaded detail.
                        getSupportFragmentManager().beginTransaction()
                                .add(R.id.fragment_container, ProductFragment.newInstance(productDetail)).commit();
                    }
                });
    }
}
