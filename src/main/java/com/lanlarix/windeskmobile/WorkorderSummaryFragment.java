/*
 * Shows a read-only summary of one work order: name, creator, description, planned and actual
 * dates and times, and location, issue or configuration-item text taken from its related records.
 * onCreateView reads the public workorder field directly, so it must be set before the view is
 * created. The module string picks which related fields fill the location, issue and cfg views;
 * the other views get "-".
 */
package com.lanlarix.windeskmobile;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class WorkorderSummaryFragment extends Fragment {

    /**
     * Must be non-null when onCreateView runs, or the first setText call throws.
     */
    public Workorder workorder;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View mView = inflater.inflate(R.layout.workorder_detail_fragment, container, false);

        TextView nameView = (TextView) mView.findViewById(R.id.woCardName);
        TextView iuserView = (TextView) mView.findViewById(R.id.woCardIuser);
        TextView descView = (TextView) mView.findViewById(R.id.woCardDesc);
        TextView pStartDate = (TextView) mView.findViewById(R.id.woDetailPlannedStartDate);
        TextView pEndDate = (TextView) mView.findViewById(R.id.woDetailPlannedEndDate);
        TextView pTime = (TextView) mView.findViewById(R.id.woDetailPlannedTime);
        TextView locView = (TextView) mView.findViewById(R.id.woDetailLoc);
        TextView issueView = (TextView) mView.findViewById(R.id.woDetailIssue);
        TextView cfgView = (TextView) mView.findViewById(R.id.woDetailCfg);
        TextView actualizedStartDate = (TextView) mView.findViewById(R.id.woDetailActualizedStartDate);
        TextView actualizedEndDate = (TextView) mView.findViewById(R.id.woDetailActualizedEndDate);
        TextView actualizedTime = (TextView) mView.findViewById(R.id.woDetailActualizedTime);


        nameView.setText(workorder.getCastedName());
        iuserView.setText(workorder.iuser);
        descView.setText(workorder.description);
        pStartDate.setText(workorder.planned_startdate);
        pEndDate.setText(workorder.planned_enddate);
        actualizedStartDate.setText(workorder.actual_startdate);
        actualizedEndDate.setText(workorder.actual_enddate);
        pTime.setText(Issue.secToStringFormat(workorder.planned_time));
        actualizedTime.setText(Issue.secToStringFormat(workorder.actual_time));

        // module must be non-null, because a switch on a null String throws; any other value
        // leaves the three related views as inflated. Each loop overwrites the same views, so only
        // the last related record shows: under "issue" with related codes A then B, issueView ends
        // up showing B. A null or empty list changes nothing.
        switch (workorder.module){
            case "issue" :  if(workorder.relateds!=null){
                                for (Wo_related wr: workorder.relateds) {
                                    issueView.setText(wr.code);
                                    cfgView.setText("-");
                                    locView.setText("-");

                                }
                            }
                            break;
            case "space":   if(workorder.relateds!=null){
                                for (Wo_related wr: workorder.relateds){
                                    // The location is shown on three lines: the code, the name,
                                    // and then a building>floor>wing path.
                                    locView.setText(wr.loccode+"\n"+wr.locname+"\n"+wr.building+">"+wr.floor+">"+wr.wing);
                                    issueView.setText("-");
                                    cfgView.setText("-");
                                }
                            }
                            break;
            case "cfg"  :   if(workorder.relateds!=null){
                                for (Wo_related wr: workorder.relateds) {
                                    locView.setText(wr.loccode + "\n" + wr.locname + "\n" + wr.building + ">" + wr.floor + ">" + wr.wing);
                                    issueView.setText("-");
                                    // For "cfg" the item's name and serial number share the cfg
                                    // view on two lines.
                                    cfgView.setText(wr.name + "\n" + wr.serialno);
                                }
                            }
                            break;

        }

        return mView;
    }
}
