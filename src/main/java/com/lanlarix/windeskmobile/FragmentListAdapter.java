/*
 * Adapts a list of Issue objects to a ListView. Each row shows the issue code and a shortened
 * category. The adapter keeps the list it was given, so getCount and getView read from that same
 * list when they are called.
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

public class FragmentListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflater;
    private List<Issue> mIssuelists;

    /**
     * Keeps the caller's list itself rather than a copy, so changes to that list show up on the
     * next redraw.
     */
    public FragmentListAdapter (Activity activity, List<Issue> issues){
        mInflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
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
        // A new row is inflated on every call and convertView is ignored; the null parent means
        // the layout gets no parent layout params.
        Issue issue = mIssuelists.get(position);

        View satirView;
        satirView = mInflater.inflate(R.layout.fragment_list_adapter_layout, null);

        TextView codeView = (TextView) satirView
                .findViewById(R.id.issueCodeList);
        TextView cat1View = (TextView) satirView.findViewById(R.id.issueStatus);

        codeView.setText(issue.code);
        // getCastedCat1 cuts categories longer than 26 characters to 25 characters plus "...".
        cat1View.setText(issue.getCastedCat1());


        return satirView;
    }

    /**
     * Maps an SLA class name such as "sla-warning" to its color resource, and returns -1 for any
     * other name. Because switch on a String calls hashCode, a null name throws
     * NullPointerException.
     */
    private int getColorFromClassName(String classname){
        int color = -1;
        switch(classname){
            case "sla-danger" :
                color = context.getResources().getColor(R.color.sladanger);
                break;
            case "sla-warning" :
                color = context.getResources().getColor(R.color.slawarning);
                break;
            case "sla-info" :
                color = context.getResources().getColor(R.color.slainfo);
                break;
            case "sla-success" :
                color = context.getResources().getColor(R.color.slasuccess);
                break;
            case "sla-paused" :
                color = context.getResources().getColor(R.color.slapaused);
                break;
        }


        return color;
    }
}
