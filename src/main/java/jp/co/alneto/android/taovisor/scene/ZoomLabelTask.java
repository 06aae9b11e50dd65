/*
 * Sets the zoom text on the overlay and fades it out. In side-by-side mode both eye labels get the
 * text, otherwise only the center label does. Each label is made fully opaque first and then fades
 * to transparent over 1200 ms after a 2500 ms delay. The text stays readable for 2.5 s and is gone
 * 3.7 s after the task runs.
 */
package jp.co.alneto.android.taovisor.scene;

class ZoomLabelTask implements Runnable {

    final CameraZoomFragment fragment;
    final String label;

    ZoomLabelTask(CameraZoomFragment fragment, String zoomLabel) {
        this.fragment = fragment;
        this.label = zoomLabel;
    }

    @Override
    public void run() {
        // The mode read here must match the one onCreateView used, because only that mode's labels
        // were created.
        if (this.fragment.sideBySide) {
            fragment.leftText.setText(label);
            fragment.rightText.setText(label);
            fragment.leftText.setAlpha(1.0f);
            fragment.leftText.animate().alpha(0.0f).setStartDelay(2500).setDuration(1200).setListener(new LeftLabelFadeListener(this)).start();
            fragment.rightText.setAlpha(1.0f);
            fragment.rightText.animate().alpha(0.0f).setStartDelay(2500).setDuration(1200).setListener(new RightLabelFadeListener(this)).start();
        } else {
            fragment.centerText.setText(label);
            fragment.centerText.setAlpha(1.0f);
            fragment.centerText.animate().alpha(0.0f).setStartDelay(2500).setDuration(1200).setListener(new CenterLabelFadeListener(this)).start();
        }
    }
}
