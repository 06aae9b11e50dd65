/*
 * Vertical list row for the legal screen: a title TextView above a body rendered from HTML with
 * tappable links. Padding and text sizes are scaled by the owning LegalListActivity's
 * displayMetrics.density. LegalListAdapter builds rows through the constructor and refills
 * recycled rows through the two setters.
 */
package jp.co.alneto.android.taovisor;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.widget.LinearLayout;
import android.widget.TextView;

class LegalItemView extends LinearLayout {

    private TextView titleView;
    private TextView bodyView;
    final LegalListActivity activity;

    public LegalItemView(LegalListActivity legalListActivity,
                         Context context, String title,
                         String body) {
        super(context);
        this.activity = legalListActivity;
        setOrientation(LinearLayout.VERTICAL);
        // Padding is 6 times the density, truncated to whole pixels. For example, density 2.0
        // gives 12 px on every side.
        int padding = (int) (activity.displayMetrics.density * 6.0F);
        setPadding(padding, padding, padding, padding);
        this.titleView = new TextView(context);
        // setTextSize(float) takes scaled-pixel units, and the value here is already multiplied by
        // density. At density 2.0 the title is set to 28.
        this.titleView.setTextSize(14.0F * activity.displayMetrics.density);
        this.titleView.setText(title);
        addView(this.titleView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        this.bodyView = new TextView(context);
        this.bodyView.setTextSize(activity.displayMetrics.density * 6.0F);
        // Auto-linking of all patterns plus LinkMovementMethod makes links in the body respond to
        // taps.
        this.bodyView.setAutoLinkMask(Linkify.ALL);
        this.bodyView.setMovementMethod(LinkMovementMethod.getInstance());
        this.bodyView.setText(Html.fromHtml(body));
        addView(this.bodyView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * The link setup from the constructor is repeated so a recycled row shows a new body the same
     * way a freshly built row does.
     */
    public void setBodyText(String body) {
        this.bodyView.setAutoLinkMask(Linkify.ALL);
        this.bodyView.setMovementMethod(LinkMovementMethod.getInstance());
        this.bodyView.setText(Html.fromHtml(body));
    }

    public void setTitleText(String title) {
        this.titleView.setText(title);
    }

}
