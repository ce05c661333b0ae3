package com.lanlarix.windeskmobile;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Lists entities as rows of code and status, backed by the given list without copying it.
 */
public class EnListAdapter extends BaseAdapter {

    private List<Entity> mwolists;
    private LayoutInflater mInflater;
    private android.content.Context context;

    public EnListAdapter(Activity activity, List<Entity> xlists) {
        super();
        mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mwolists = xlists;
        context = activity;
    }

    @Override
    public int getCount() {
        return mwolists.size();
    }

    @Override
    public Entity getItem(int position) {
        return mwolists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position, so it is not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View satirView;
        Entity entity = mwolists.get(position);

        satirView = mInflater.inflate(R.layout.fragment_list_adapter_layout, null);

        TextView tvCode = (TextView) satirView.findViewById(R.id.issueCodeList);
        TextView tvName = (TextView) satirView.findViewById(R.id.issueStatus);

        tvCode.setText(entity.code);
        // tvName shows the status field, which matches the issueStatus view id.
        tvName.setText(entity.status);
        return satirView;
    }

}
