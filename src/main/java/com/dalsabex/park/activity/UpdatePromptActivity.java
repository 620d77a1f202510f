package com.dalsabex.park.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dalsabex.park.dialog.VersionCheckDialog;
import com.dalsabex.park.http.entity.CheckVersion;
import com.dalsabex.uparking.R;

/**
 * Shows the version dialog for the Version in the "new_version" extra and broadcasts the user's
 * choice as "com.dalsabex.park.update.user.choice" with extras user_choice and version, to the app's own
 * receivers only (the signature permission UPDATE_CHOICE).
 */
public class UpdatePromptActivity extends Activity implements VersionCheckDialog.VersionCheckCallback {

    int userChoice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent i = getIntent();
        CheckVersion.Version version = (CheckVersion.Version) i.getSerializableExtra("new_version");
        VersionCheckDialog dialog = new VersionCheckDialog(this, R.style.BlankDialog, version);
        dialog.setOnDismissListener(new UpdatePromptDismissListener(this));
        dialog.show();
    }

    @Override
    public void onResult(VersionCheckDialog dialog, int choice, CheckVersion.Version newVersion) {
        userChoice = choice;
        Intent intent = new Intent("com.dalsabex.park.update.user.choice");
        intent.putExtra("user_choice", choice);
        intent.putExtra("version", newVersion);
        sendBroadcast(intent, "com.dalsabex.uparking.permission.UPDATE_CHOICE");
        // Dismissing triggers UpdatePromptDismissListener.
        dialog.dismiss();
    }
}
