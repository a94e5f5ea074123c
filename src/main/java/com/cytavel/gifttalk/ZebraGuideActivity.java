package com.cytavel.gifttalk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;

public final class ZebraGuideActivity extends BaseActivity
        implements View.OnClickListener {
    
    /**
     * Builds the launch intent; the "qr" extra decides which of the two guides onCreate reveals.
     */
    public static Intent createIntent(Context context, boolean isQRCode) {
        Intent intent = new Intent(context, ZebraGuideActivity.class);
        intent.putExtra("qr", isQRCode);
        return intent;
    }
    
    private String mAnalyticsStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zebra_guide);
        
        // A missing "qr" extra defaults to true, so an intent not built through createIntent shows
        // the QR guide.
        if (getIntent().getBooleanExtra("qr", true)) {
            // mAnalyticsStr is assigned only in these two branches, so getScreenName returns null
            // if it is asked before onCreate runs.
            mAnalyticsStr = "scan_qr_code_help";
            ImageView ivQr = (ImageView) findViewById(R.id.guide_qr_code);
            ivQr.setVisibility(View.VISIBLE);
            Picasso.with(this).load(R.drawable.ig_zebra_guide_qr_code).into(ivQr);
        } else {
            mAnalyticsStr = "scan_bar_code_help";
            ImageView ivBar = (ImageView) findViewById(R.id.guide_bar_code);
            ivBar.setVisibility(View.VISIBLE);
            Picasso.with(this).load(R.drawable.ig_zebra_guide_bar_code).into(ivBar);
        }
    }

    /**
     * Does not call super, so nothing the base class would put in the left area is added.
     */
    @Override
    public void onPopulateLeftAreaItems(LinearLayout root) {

    }

    @Override
    public void onPopulateRightAreaItems(LinearLayout root) {
        super.onPopulateRightAreaItems(root);
        getLayoutInflater().inflate(R.layout.menu_i_know, root)
                .findViewById(R.id.action_i_know)
                .setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_i_know:
                finish();
                break;
        }
    }

    @Override
    public String getScreenName() {
        return mAnalyticsStr;
    }
}
