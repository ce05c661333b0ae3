/*
 * Shows an issue's activities in a fragment: a null or empty activities list inflates the shared
 * empty page with the no_activity text, and any other list inflates the activities layout and
 * binds an IssueActivitiesAdapter over that same list.
 */
package com.lanlarix.windeskmobile;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

public class IssueActivitiesFragment extends Fragment {
    public List<IssueActivity> activities;
    public View mView;
    public TextView activitiesEmptyView;
    public ListView mListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // activities is checked here and handed to the adapter, so the host must assign it before
        // the view is created.
        if (activities==null || activities.size()==0) {
            mView = inflater.inflate(R.layout.empty_page_layout, container, false);
            TextView text = (TextView) mView.findViewById(R.id.emptyText);
            text.setText(getResources().getString(R.string.no_activity));
        }
        else {
            mView = inflater.inflate(R.layout.issue_activities_fragment, container, false);
            activitiesEmptyView = (TextView) mView.findViewById(R.id.activitiesEmpty);
            mListView = (ListView) mView.findViewById(R.id.issueActListView);

            activitiesEmptyView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);

            IssueActivitiesAdapter actadapter = new IssueActivitiesAdapter(getActivity(), activities);
            mListView.setAdapter(actadapter);
        }


        return mView;
    }
}
