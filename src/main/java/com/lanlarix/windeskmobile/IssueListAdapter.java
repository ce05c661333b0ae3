/*
 * Builds one list row per Issue. Code, category, status, date, location and description come
 * straight from the Issue, while two service-time fields are filled from its slas list. Each
 * matching Sla supplies a prefix chosen by its direction plus its formatted seconds, coloured by
 * getColorFromClassName.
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

public class IssueListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context context;
    private List<Issue> mIssuelists;

    public IssueListAdapter(Activity activity, List<Issue> issues) {
        mInflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
        mIssuelists = issues;
        context = activity;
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
        View satirView = mInflater.inflate(R.layout.issue_list_layout, null);

        TextView codeView = (TextView) satirView.findViewById(R.id.issueCodeList);
        TextView cat1View = (TextView) satirView.findViewById(R.id.issueCat1List);
        TextView statusView = (TextView) satirView.findViewById(R.id.issueStatusNameList);
        TextView idateView = (TextView) satirView.findViewById(R.id.issueIdateList);
        TextView slaYView = (TextView) satirView.findViewById(R.id.issueSlaYList);
        TextView slaDView = (TextView) satirView.findViewById(R.id.issueSlaDList);
        TextView locView = (TextView) satirView.findViewById(R.id.issueLocationList);
        TextView descView = (TextView) satirView.findViewById(R.id.issueDescList);

        codeView.setText(issue.code);
        cat1View.setText(issue.getCastedCat1());
        statusView.setText(issue.statusname);
        idateView.setText("A.T: " + issue.idate);
        locView.setText(issue.loc);
        descView.setText(issue.getCastedDesc());

        // Only SLAs whose name equals one of the two strings below fill a field; others are
        // skipped, and if a name repeats, the last match wins. A field with no match keeps the
        // layout's default text. name and direction must be non-null, since equals is called on
        // them.
        for (int i =0; i<issue.slas.size(); i++){
            Sla sla = issue.slas.get(i);

            if (sla.name.equals("Yanıtlama Süresi")){
                // A direction of forward picks the first prefix and any other direction the
                // second.
                slaYView.setText((sla.direction.equals("forward")?"Geçen YS:":"Kalan YS:") + sla.secToStringFormat());
                slaYView.setTextColor(getColorFromClassName(sla.classname));
            }else if(sla.name.equals("Düzeltme Süresi")){
                slaDView.setText((sla.direction.equals("forward")?"Geçen DS:":"Kalan DS:") + sla.secToStringFormat());
                slaDView.setTextColor(getColorFromClassName(sla.classname));
            }
        }

        return satirView;
    }

    /**
     * Maps the five known class names to colour resources; any other name leaves -1, which as an
     * ARGB int is opaque white. A null classname throws, because a switch on a null String does.
     */
    private int getColorFromClassName(String classname) {
        int color=-1;
        switch (classname){
            case "sla-danger":
                color = context.getResources().getColor(R.color.sladanger);
                break;
            case "sla-warning":
                color = context.getResources().getColor(R.color.slawarning);
                break;
            case "sla-info":
                color = context.getResources().getColor(R.color.slainfo);
                break;
            case "sla-success":
                color = context.getResources().getColor(R.color.slasuccess);
                break;
            case "sla-paused":
                color = context.getResources().getColor(R.color.slapaused);
                break;
        }
        return color;
    }
}
