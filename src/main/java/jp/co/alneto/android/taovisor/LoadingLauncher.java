/*
 * Runnable that opens the component named by EXTRA_PACKAGE_NAME and EXTRA_CLASS_NAME in
 * LoadingActivity's launching intent. It forwards the caller name and turns confirmation off. The
 * launching intent must carry extras.
 */
package jp.co.alneto.android.taovisor;

import android.content.Intent;
import android.os.Bundle;

class LoadingLauncher implements Runnable {

    final LoadingActivity activity;

    LoadingLauncher(LoadingActivity loadingActivity) {
        this.activity = loadingActivity;
    }

    public void run() {
        Bundle extras = this.activity.getIntent().getExtras();
        Intent intent = new Intent();
        intent.setClassName(
                extras.getString("EXTRA_PACKAGE_NAME"),
                extras.getString("EXTRA_CLASS_NAME"));
        intent.putExtra("EXTRA_FROM_ACTIVITY_CLASS_NAME",
                extras.getString("EXTRA_FROM_ACTIVITY_CLASS_NAME"));
        // This is always false. VrMainActivity reads this extra in onCreate and onNewIntent and
        // skips its confirm screen when it is false.
        intent.putExtra("EXTRA_HAVE_TO_CONFIRM", false);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        this.activity.startActivity(intent);
    }
}
