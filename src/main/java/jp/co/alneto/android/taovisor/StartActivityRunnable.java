/*
 * When run, launches the intent given at construction from the held activity, so that starting an
 * activity can be queued as a Runnable.
 */
package jp.co.alneto.android.taovisor;

import android.content.Intent;

class StartActivityRunnable implements Runnable {
    final VrMainActivity activity;
    final Intent intent;

    StartActivityRunnable(VrMainActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void run() {
        activity.startActivity(intent);
    }
}
