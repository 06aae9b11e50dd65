/*
 * When run, asks the activity to rebuild itself through Activity.recreate.
 */
package jp.co.alneto.android.taovisor;

class RecreateRunnable implements Runnable {
    final VrMainActivity activity;

    RecreateRunnable(VrMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.recreate();
    }
}
