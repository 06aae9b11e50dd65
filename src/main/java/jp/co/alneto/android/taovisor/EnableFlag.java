/*
 * When run, sets the activity's tiltPending field to true; nothing here ever clears it.
 */
package jp.co.alneto.android.taovisor;

class EnableFlag implements Runnable {
    final VrMainActivity activity;

    EnableFlag(VrMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.tiltPending = true;
    }
}
