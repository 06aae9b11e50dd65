/*
 * Shows a short low-memory toast and then finishes the activity.
 */
package jp.co.alneto.android.taovisor;

import android.widget.Toast;

class ShowLowMemoryToast implements Runnable {
    final VrMainActivity activity;

    ShowLowMemoryToast(VrMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Toast.makeText(activity, R.string.on_lowmemory, Toast.LENGTH_SHORT).show();
        // The toast is queued before finish, so the message is shown while the activity closes.
        activity.finish();
    }
}
