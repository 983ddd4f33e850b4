/*
 * Reads the data URI of an incoming intent and, only when its host is debugmode, shows a dialog
 * built from debug_mode_dialog_content. The open button calls DfgaPlatform's setDebug(true) and
 * closes the dialog; the cancel button only closes it.
 */
package com.wellevia.dfga.sdk.app.scheme;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.brimemex.pwassist.R;
import com.wellevia.dfga.sdk.app.DfgaPlatform;

/**
 * Handles the SDK's deep links: a link whose host is "debugmode" offers to turn SDK debug logging
 * on.
 */
public final class SchemeUtils {

    private SchemeUtils() {}

    public static void handleSchemeUrl(Activity activity, String tag, Intent intent) {
        Uri uri = intent == null ? null : intent.getData();
        // A null intent, an intent with no data, or any other host is logged under the caller's
        // tag and ignored; the host must match debugmode exactly, case included.
        if (uri == null || !"debugmode".equals(uri.getHost())) {
            Log.d(tag, "handleSchemeUrl() not an SDK link: " + uri);
            return;
        }
        View content = activity.getLayoutInflater().inflate(R.layout.debug_mode_dialog_content, null);
        // The dialog is final so that both click listeners can capture it and dismiss it.
        final AlertDialog dialog = new AlertDialog.Builder(activity).setView(content).create();
        content.findViewById(R.id.debug_mode_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DfgaPlatform.getInstance().setDebug(true);
                dialog.dismiss();
            }
        });
        content.findViewById(R.id.debug_mode_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
