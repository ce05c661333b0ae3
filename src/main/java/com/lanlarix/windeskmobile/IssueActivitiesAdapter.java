/*
 * Adapts a list of IssueActivity objects to a ListView. Each row shows the activity's name, date,
 * user name, location code and description in its own text view. The adapter keeps the given list
 * and reads it again each time the list view asks for a count or a row.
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

public class IssueActivitiesAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflater;
    private List<IssueActivity> mActLists;

    /**
     * Keeps the caller's list itself, so changes made to it appear when the list view next
     * redraws.
     */
    public IssueActivitiesAdapter(Activity activity, List<IssueActivity> activities){
        mInflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        this.mActLists = activities;
        this.context = activity;
    }

    @Override
    public int getCount() {
        return mActLists.size();
    }

    @Override
    public IssueActivity getItem(int position) {
        return mActLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IssueActivity act = mActLists.get(position);

        View satirView;
        // A new row is inflated on every call and convertView is not reused; a null parent means
        // the layout gets no parent layout params.
        satirView = mInflater.inflate(R.layout.issue_activities_layout, null);

        TextView nameView = (TextView) satirView
                .findViewById(R.id.issueActName);
        TextView idateView = (TextView) satirView.findViewById(R.id.issueActIdate);
        TextView iuserView = (TextView) satirView.findViewById(R.id.issueActUsr);
        TextView locView = (TextView) satirView.findViewById(R.id.issueActLoc);
        TextView descView = (TextView) satirView.findViewById(R.id.issueActDesc);

        // Values are copied as they are, so a null field shows as an empty text view.
        nameView.setText(act.name);
        idateView.setText(act.idate);
        iuserView.setText(act.iusername);
        locView.setText(act.locationcode);
        descView.setText(act.description);


        return satirView;
    }
}
