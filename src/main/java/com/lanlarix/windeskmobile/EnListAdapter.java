/*
 * Adapts a list of Entity records to a ListView, rendering each one as a row that shows the
 * entity's code and status. Item ids are positions, and the list is used as passed, with no copy
 * made.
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

public class EnListAdapter extends BaseAdapter {

    private List<Entity> mEntities;
    private LayoutInflater mInflater;
    private android.content.Context context;

    public EnListAdapter(Activity activity, List<Entity> entities) {
        super();
        mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mEntities = entities;
        context = activity;
    }

    @Override
    public int getCount() {
        return mEntities.size();
    }

    @Override
    public Entity getItem(int position) {
        return mEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View satirView;
        Entity entity = mEntities.get(position);

        // Each call inflates a new row instead of reusing convertView, and passing null as the
        // parent means the row's layout params are not resolved against the list.
        satirView = mInflater.inflate(R.layout.fragment_list_adapter_layout, null);

        TextView tvCode = (TextView) satirView.findViewById(R.id.issueCodeList);
        TextView tvStatus = (TextView) satirView.findViewById(R.id.issueStatus);

        tvCode.setText(entity.code);
        tvStatus.setText(entity.status);
        return satirView;
    }

}
