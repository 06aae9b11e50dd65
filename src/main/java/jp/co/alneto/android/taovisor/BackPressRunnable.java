/*
 * When run, triggers the held activity's back-press handling through onBackPressed.
 */
package jp.co.alneto.android.taovisor;

class BackPressRunnable implements Runnable {
    final VrMainActivity activity;

    BackPressRunnable(VrMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.onBackPressed();
    }
}
