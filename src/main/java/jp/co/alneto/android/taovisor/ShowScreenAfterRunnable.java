/*
 * Holds the arguments for a showScreen call so the call can run later, for example after being
 * posted to a handler.
 */
package jp.co.alneto.android.taovisor;

import android.os.Bundle;

import jp.co.alneto.android.taovisor.common.ScreenEntry;
import jp.co.alneto.android.taovisor.common.ScreenId;

/**
 * Runnable that shows the given screen when it is run.
 */
class ShowScreenAfterRunnable implements Runnable {
    final VrMainActivity activity;
    final ScreenId screenId;
    final ScreenEntry screenEntry;
    /**
     * This is passed to showScreen unchanged.
     */
    final boolean rememberPrevious;
    final Bundle arguments;

    ShowScreenAfterRunnable(VrMainActivity activity, ScreenId screenId, ScreenEntry screenEntry,
                            boolean rememberPrevious, Bundle arguments) {
        this.activity = activity;
        this.screenId = screenId;
        this.screenEntry = screenEntry;
        this.rememberPrevious = rememberPrevious;
        this.arguments = arguments;
    }

    @Override
    public void run() {
        // The third argument is always null when a screen is shown this way.
        activity.showScreen(screenId, screenEntry, null, rememberPrevious, arguments);
    }
}
