/*
 * Adapter that pairs titles[i] with bodies[i] from LegalListActivity into LegalItemView rows. The
 * row count comes from titles alone, so bodies needs at least as many entries or getView goes out
 * of bounds.
 */
package jp.co.alneto.android.taovisor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

class LegalListAdapter extends BaseAdapter {

    final LegalListActivity activity;
    private Context mContext;

    public LegalListAdapter(LegalListActivity legalListActivity,
                            Context context) {
        this.activity = legalListActivity;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return this.activity.titles.length;
    }

    @Override
    public Object getItem(int position) {
        // The item is just the boxed position, so callers index titles and bodies themselves.
        return Integer.valueOf(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView,
                        ViewGroup parent) {
        LegalItemView itemView;
        // New rows get their text through the constructor. Recycled rows are cast back to
        // LegalItemView and get new text through the setters.
        if (convertView == null) {
            itemView = new LegalItemView(this.activity,
                    this.mContext, this.activity.titles[position],
                    this.activity.bodies[position]);
        } else {
            itemView = (LegalItemView) convertView;
            itemView.setTitleText(this.activity.titles[position]);
            itemView.setBodyText(this.activity.bodies[position]);
        }
        return itemView;
    }

}
