/*
 * Shows the stored identity as tappable text and offers an update check. A tap on the identity
 * opens two dialogs in turn: gender first, then generation. The second dialog saves both through
 * GenderGenerationInfo.init, broadcasts identity_changed and redraws the text. The update check
 * runs ApplicationUpdateRequest on the Jackson spice manager. It shows a dialog with the version
 * and description on success and a toast on failure.
 */
package com.cytavel.gifttalk;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cytavel.gifttalk.update.ApplicationUpdateInformation;
import com.cytavel.gifttalk.update.ApplicationUpdateRequest;
import com.cytavel.gifttalk.util.GenderGenerationInfo;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

/**
 * Settings: the user's gender and generation, and the update check.
 */
public class MoreActivity extends BaseActivity implements View.OnClickListener {

    private TextView mIdentityView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        getYaActionBar().setTitle(R.string.page_title_more);
        mIdentityView = (TextView) findViewById(R.id.identity);
        mIdentityView.setOnClickListener(this);
        findViewById(R.id.check_update).setOnClickListener(this);
        showIdentity();
    }

    private void showIdentity() {
        GenderGenerationInfo info = GenderGenerationInfo.getInstance(this);
        // A gender of 0 means nothing is chosen yet. Otherwise bFemale picks the gender label, and
        // the generation code is turned into text by getGenerationString.
        if (info.getGender() == 0) {
            mIdentityView.setText(R.string.text_identity_unset);
        } else {
            mIdentityView.setText(getString(R.string.text_identity,
                    getString(info.bFemale() ? R.string.gender_female : R.string.gender_male),
                    GenderGenerationInfo.getGenerationString(info.getGeneration())));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.identity:
                // Row 0 is male and row 1 is female. The listener maps which == 0 to GENDER_MALE,
                // so the array order and that mapping must stay in step.
                String[] genders = {getString(R.string.gender_male), getString(R.string.gender_female)};
                new AlertDialog.Builder(this).setItems(genders, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        chooseGeneration(which == 0 ? GenderGenerationInfo.GENDER_MALE : GenderGenerationInfo.GENDER_FEMALE);
                    }
                }).show();
                break;
            case R.id.check_update:
                // Runs on the manager started in BaseActivity.onStart; the result comes back in
                // UpdateListener.
                getJacksonSpiceManager().execute(new ApplicationUpdateRequest(), new UpdateListener());
                break;
        }
    }

    private void chooseGeneration(final int gender) {
        // Sizing the array MIDDLE_STUDENT + 1 makes row i the label for generation code i, from 0
        // to MIDDLE_STUDENT. The tapped index is therefore stored directly as the generation: the
        // third row stores 2.
        String[] generations = new String[GenderGenerationInfo.MIDDLE_STUDENT + 1];
        for (int i = 0; i < generations.length; i++) {
            generations[i] = GenderGenerationInfo.getGenerationString(i);
        }
        new AlertDialog.Builder(this).setItems(generations, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // gender is the value captured from the first dialog; both values are saved
                // together only once a generation is picked.
                GenderGenerationInfo.init(MoreActivity.this, gender, which);
                // Announces the new identity with this action so that receivers outside this
                // screen can react.
                sendBroadcast(new Intent("com.cytavel.gifttalk.intent.identity_changed"));
                showIdentity();
            }
        }).show();
    }

    /**
     * Reports the check's result: a toast on network failure, or a dialog with the update
     * information on success.
     */
    private class UpdateListener implements RequestListener<ApplicationUpdateInformation> {
        @Override
        public void onRequestFailure(SpiceException spiceException) {
            Toast.makeText(MoreActivity.this, R.string.error_general_network_failure, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onRequestSuccess(ApplicationUpdateInformation information) {
            // The dialog shows for any successful response, with the returned version name in the
            // title and its description as the message.
            new AlertDialog.Builder(MoreActivity.this)
                    .setTitle(getString(R.string.text_update_version, information.getVersionName()))
                    .setMessage(information.getDescription())
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
    }
}
