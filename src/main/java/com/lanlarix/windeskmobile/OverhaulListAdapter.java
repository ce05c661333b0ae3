/*
 * Adapts a list of Overhaul objects to rows of the entity search layout, filling four text fields
 * per row from the item and using the item's position as its id. The list is kept by reference and
 * read again on each getCount and getView call.
 */
package com.lanlarix.windeskmobile;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class OverhaulListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<Overhaul> mOverhauls;
    private Context context;

    public OverhaulListAdapter(Activity activity, List<Overhaul> overhauls) {
        mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mOverhauls = overhauls;
        context = activity;
    }

    @Override
    public int getCount() {
        return mOverhauls.size();
    }

    @Override
    public Overhaul getItem(int position) {
        return mOverhauls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Burada her adapterView için ayrı bir row_layout oluşturuluyor.

        Overhaul overhaul = mOverhauls.get(position);
        View satirView;

        // Each call inflates a fresh row without a parent and ignores convertView, so scrolling a
        // long list repeats the inflation for every row that comes into view.
        satirView = mInflater.inflate(R.layout.entity_search_row, null);

        TextView code = (TextView) satirView.findViewById(R.id.entityCode);
        TextView name = (TextView) satirView.findViewById(R.id.entityName);
        TextView loc = (TextView) satirView.findViewById(R.id.entityLoc);
        TextView serino = (TextView) satirView.findViewById(R.id.entitySeriNo);

        code.setText(overhaul.code);
        name.setText(overhaul.name);
        loc.setText(overhaul.code);
        serino.setText(overhaul.code);

        return satirView;
    }
}
