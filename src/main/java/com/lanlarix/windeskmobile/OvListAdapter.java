/*
 * Adapts a list of Overhaul objects to list rows that show each item's code and status, using the
 * item's position as its id. The list is kept by reference, so getCount and getView read whatever
 * it holds at call time.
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

public class OvListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<Overhaul> mOverhauls;
    private Context context;

    public OvListAdapter(Activity activity, List<Overhaul> overhauls) {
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

        // A new row is inflated on every call, so convertView is never reused and each row that
        // comes into view costs one inflation.
        satirView = mInflater.inflate(R.layout.fragment_list_adapter_layout, null);

        TextView code = (TextView) satirView.findViewById(R.id.issueCodeList);
        TextView status = (TextView) satirView.findViewById(R.id.issueStatus);

        code.setText(overhaul.code);
        status.setText(overhaul.status);

        return satirView;
    }
}
