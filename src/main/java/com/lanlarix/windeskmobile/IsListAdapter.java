/*
 * Adapts a list of Issue objects to a ListView. Each row shows the issue code and the full status
 * name, reusing the same row layout as FragmentListAdapter.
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

public class IsListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflater;
    private List<Issue> mIssuelists;

    /**
     * Stores the caller's list as given; getCount and getView read it on every call.
     */
    public IsListAdapter(Activity activity, List<Issue> issues) {
        mInflater = (LayoutInflater) activity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        this.mIssuelists = issues;
        this.context = activity;

    }

    @Override
    public int getCount() {
        return mIssuelists.size();
    }

    @Override
    public Issue getItem(int position) {
        return mIssuelists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Issue issue = mIssuelists.get(position);

        View satirView;
        // A new row is inflated for each position and convertView is not reused.
        satirView = mInflater.inflate(R.layout.fragment_list_adapter_layout,
                null);


        TextView code = (TextView) satirView.findViewById(R.id.issueCodeList);
        TextView status = (TextView) satirView.findViewById(R.id.issueStatus);

        code.setText(issue.code);
        // Shows statusname in the same field where FragmentListAdapter shows the shortened
        // category.
        status.setText(issue.statusname);


        return satirView;
    }

}
