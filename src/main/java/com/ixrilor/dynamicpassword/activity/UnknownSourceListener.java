/*
 * Opens the system screen where this app can be allowed to install unknown apps, scoped to the
 * app's own package URI. It starts that screen for a result under request code 124, so
 * GuideActivity.onActivityResult can run its version check again.
 */
package com.ixrilor.dynamicpassword.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

final class UnknownSourceListener implements DialogInterface.OnClickListener {
    static final int REQUEST_CODE_NEW_VERSION_FOR_UNKNOWN_SOURCE = 124;
    private final GuideActivity activity;

    UnknownSourceListener(GuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Uri packageURI = Uri.parse("package:" + activity.getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        activity.startActivityForResult(intent, REQUEST_CODE_NEW_VERSION_FOR_UNKNOWN_SOURCE);
    }
}
