package com.cytavel.gifttalk;

import android.os.Bundle;
import android.view.View;

/**
 * The scanner screen (no camera here); its help entries open the QR and bar code guides.
 */
public class ZebraActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zebra);
        findViewById(R.id.help_qr_code).setOnClickListener(this);
        findViewById(R.id.help_bar_code).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any other view opens the bar code guide. The flag is true only for the QR entry.
        startActivity(ZebraGuideActivity.createIntent(this, v.getId() == R.id.help_qr_code));
    }
}
