/*
 * Shows one issue's details in a fragment. onCreateView inflates the detail layout, binds each
 * field view and copies values from the issue field, which the caller must set before the view is
 * created. The planned-date rows and the additional-time row are made visible only when their
 * values are non-empty; otherwise they keep the visibility the layout gives them. The durations
 * hys and hds are displayed through Issue.secToStringFormat.
 */
package com.lanlarix.windeskmobile;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class IssueSummaryFragment extends Fragment {


    /**
     * Must be non-null before onCreateView, and so must its planneddate, its activities and each
     * activity's additionaltime, since equals and size are called on them.
     */
    public Issue issue;
    public TextView codeView;
    public TextView cat1View;
    public TextView assigneeView;
    public TextView statusView;
    public TextView idateView;
    public TextView hysView;
    public TextView hdsView;

    public TextView contactView;
    public TextView callReasonView;
    public TextView locLocationView;
    public View additionalTimeLayout;
    public TextView additionalTime;
    public TextView asgGroupView;
    public TextView locView;
    public TextView descView;
    public TextView aniView;
    public TextView plannedDate;
    public TextView plannedDesc;

    /**
     * The three rows of the planned section, which are only ever switched to visible, and always
     * together.
     */
    public View layoutPlanned1;
    public View layoutPlanned2;
    public View layoutPlanned3;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // Inflate the layout for this fragment
        View mView = inflater.inflate(R.layout.issue_detail_fragment, container, false);


        codeView = (TextView) mView.findViewById(R.id.issueCardCode);
        statusView = (TextView) mView.findViewById(R.id.issueCardStatus);
        cat1View = (TextView) mView.findViewById(R.id.issueCardCat1);
        idateView = (TextView) mView.findViewById(R.id.issueCardIdate);
        hysView = (TextView) mView.findViewById(R.id.issueCardHys);
        hdsView = (TextView) mView.findViewById(R.id.issueCardHds);
        contactView = (TextView) mView.findViewById(R.id.issueCardContact);
        asgGroupView = (TextView) mView.findViewById(R.id.issueCardAsgGroup);
        assigneeView = (TextView) mView.findViewById(R.id.issueCardAssignee);
        locView = (TextView) mView.findViewById(R.id.issueCardLoc);
        callReasonView = (TextView) mView.findViewById(R.id.issueCardCallReason);
        locLocationView = (TextView) mView.findViewById(R.id.issueCardLocation);
        additionalTime = (TextView) mView.findViewById(R.id.issueCardAdditionalTime);
        additionalTimeLayout = mView.findViewById(R.id.AdditionalTimeLayout);
        descView = (TextView) mView.findViewById(R.id.issueCardDesc);
        aniView = (TextView) mView.findViewById(R.id.issueCardAni);
        plannedDate = (TextView) mView.findViewById(R.id.issueCardPlannedDate);
        plannedDesc = (TextView) mView.findViewById(R.id.issueCardPlannedDesc);


        layoutPlanned1 = mView.findViewById(R.id.layoutPlanned);
        layoutPlanned2 = mView.findViewById(R.id.layoutPlanned2);
        layoutPlanned3 = mView.findViewById(R.id.layoutPlanned3);

        codeView.setText(issue.relatedcode);
        statusView.setText(issue.statusname);
        cat1View.setText(issue.cat1);
        idateView.setText(issue.idate);
        hysView.setText(Issue.secToStringFormat(issue.hys));
        hdsView.setText(Issue.secToStringFormat(issue.hds));
        contactView.setText(issue.contactname);
        asgGroupView.setText(issue.asggroupname);
        assigneeView.setText(issue.assigneecontactname);
        locView.setText(issue.location);
        callReasonView.setText(issue.title);
        locLocationView.setText(issue.locName);
        descView.setText(issue.description);
        aniView.setText(issue.ani);

        // An empty planneddate leaves the planned rows and their texts as the layout defines them.
        if (!issue.planneddate.equals("")) {
            plannedDate.setText(issue.planneddate);
            plannedDesc.setText(issue.planneddesc);

            layoutPlanned1.setVisibility(View.VISIBLE);
            layoutPlanned2.setVisibility(View.VISIBLE);
            layoutPlanned3.setVisibility(View.VISIBLE);
        }


        // With additional times "3", "", "5", "", the backward scan stops at index 2 and shows "5
        // gün". An empty activity list skips the loop and leaves the row as the layout defines it.
        int listSize = issue.activities.size();
        String additionaltime = "";
        // Use the most recent activity that has an additional time
        for (int i = listSize - 1; i>=0; i--) {
            if (!issue.activities.get(i).additionaltime.equals("")) {
                additionaltime = issue.activities.get(i).additionaltime;
                break;
            }
        }

        if (!additionaltime.equals("")) {
            additionalTime.setText(additionaltime + " gün");
            additionalTimeLayout.setVisibility(View.VISIBLE);
        }

        return mView;
    }
}
