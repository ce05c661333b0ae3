/*
 * Feeds a ListView from the given work-order list, which it keeps by reference without copying;
 * each row shows one work order's code and status name.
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

public class WoListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List <Workorder> mwolists;
    private Context context;

    public WoListAdapter(Activity activity, List <Workorder> workorders){
        mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mwolists = workorders;
        context = activity;
    }

    /**
     * The row count follows the list's current size, so the list must not be null.
     */
    @Override
    public int getCount(){
        return mwolists.size();
    }

    @Override
    public Workorder getItem(int position){
        return mwolists.get(position);
    }

    @Override
    public long getItemId(int position){
        return position;
    }

    /**
     * Inflates a new row on every call and ignores convertView, so no earlier item's content can
     * remain in a row; the position also serves as the item id.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Workorder wo = mwolists.get(position);

        View satirView;

        satirView = mInflater.inflate(R.layout.fragment_list_adapter_layout, null);

        TextView code = satirView.findViewById(R.id.issueCodeList);
        TextView status = satirView.findViewById(R.id.issueStatus);

        code.setText(wo.code);
        status.setText(wo.statusname);

        return satirView;
    }

}
