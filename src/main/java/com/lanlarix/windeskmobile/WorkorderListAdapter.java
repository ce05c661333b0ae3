/*
 * Adapts a list of Workorder objects to rows of a list view. Each row is inflated fresh from
 * issue_list_layout and filled with the order's code, name, status, date, user and description.
 * The module string picks what goes into the two SLA text views. getCount, getItem and getItemId
 * all index straight into the list given at construction, so an item's id is its position.
 */
package com.lanlarix.windeskmobile;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class WorkorderListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * Held by reference, so the adapter reads whatever the caller's list holds at the moment each
     * method is called.
     */
    private List<Workorder> mwolists;
    private Context context;

    public WorkorderListAdapter (Activity activity, List<Workorder> workorders) {
        mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mwolists = workorders;
        context = activity;


    }

    @Override
    public int getCount() {
        return mwolists.size();
    }

    @Override
    public Workorder getItem(int position) {
        return mwolists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so an entry's id changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Workorder wo = mwolists.get(position);

        // convertView is not reused: every call inflates a new row, with no parent attached, and
        // returns it.
        View satirView = mInflater.inflate(R.layout.issue_list_layout, null);
        TextView codeView = (TextView) satirView.findViewById(R.id.issueCodeList);
        TextView nameView = (TextView) satirView.findViewById(R.id.issueCat1List);
        TextView statusView = (TextView) satirView.findViewById(R.id.issueStatusNameList);
        TextView idateView = (TextView) satirView.findViewById(R.id.issueIdateList);
        TextView slaYView = (TextView) satirView.findViewById(R.id.issueSlaYList);
        TextView slaDView = (TextView) satirView.findViewById(R.id.issueSlaDList);
        TextView iuserView = (TextView) satirView.findViewById(R.id.issueLocationList);
        TextView descView = (TextView) satirView.findViewById(R.id.issueDescList);

        codeView.setText(wo.code);


        nameView.setText(wo.getCastedName());
        statusView.setText(wo.statusname);
        // The date is shown with the "A.T: " prefix, e.g. "A.T: " followed by whatever idate
        // holds.
        idateView.setText("A.T: "+wo.idate);
        iuserView.setText(wo.iuser);
        descView.setText(wo.description);
        Log.v("module",wo.module);
        // module must be non-null, because a switch on a null String throws NullPointerException.
        // Any value other than the three cases leaves both SLA views as inflated. For example,
        // "space" puts name and code on two lines in slaYView, while "cfg" fills both views.
        switch (wo.module){
            case "issue" :slaYView.setText(wo.modulecode); break;
            case "space" :slaYView.setText(wo.modulename+"\n"+wo.modulecode); break;
            case "cfg" :slaYView.setText(wo.modulelocation);
                        slaDView.setText(wo.modulename+"\n"+wo.modulecode); break;
        }

        return satirView;

    }

    /**
     * Maps an SLA class name to its color resource and returns -1 for any other name. A null
     * classname throws in the switch.
     */
    private int getColorFromClassName(String classname){
        int colorID=-1;
        switch(classname){
            case "sla-danger":
                colorID = context.getResources().getColor(R.color.sladanger);
                break;
            case "sla-warning":
                colorID = context.getResources().getColor(R.color.slawarning);
                break;
            case "sla-success":
                colorID = context.getResources().getColor(R.color.slasuccess);
                break;
            case "sla-paused":
                colorID = context.getResources().getColor(R.color.slapaused);
                break;
            case "sla-info":
                colorID = context.getResources().getColor(R.color.slainfo);
                break;
        }
        return colorID;
    }
}
