/*
 * Shows the issues linked to one entity as a paged list inside an EntityDetailActivity, which it
 * casts its host to. onCreateView binds the views and starts a GetCasesTask. The previous and next
 * buttons, swipe-to-refresh and becoming visible (through loadData) each start a new task. Each
 * task fetches page currentPage through WebServiceHelper.getIssues on a background thread and
 * updates mResult, totalCount, totalPage and currentPage. onPostExecute then redraws the paging
 * controls and the list from those shared fields on the UI thread.
 */
package com.lanlarix.windeskmobile;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

public class EntityCaseFragment extends Fragment {
    public Entity entity;
    private String issueCode;
    /**
     * Entity filter passed to every getIssues call, so it must be set before a task runs.
     */
    String entityCode;
    TextView fragmentTitleET;
    RelativeLayout emptyPage;
    TextView emptyText;
    ListView mCaseListView;
    /**
     * Items per page assumed when turning totalCount into totalPage.
     */
    public static final int ONEPAGECOUNT=20;
    /**
     * 0 means no page has been counted yet; it is sent to getIssues as is, and the first non-empty
     * load sets it to 1.
     */
    int currentPage =0;
    String title= "Vakalar";
    int totalCount=0;
    int totalPage=0;
    /**
     * Latest task started; each load replaces it, and onPostExecute or onCancelled clears it.
     */
    GetCasesTask mAsyncTask;
    /**
     * Written on the background thread in doInBackground and read on the UI thread in
     * onPostExecute.
     */
    private List<Issue> mResult;
    TextView mPagingTitle;
    View mPagingButtons;
    android.widget.Button mPagingNextButton;
    android.widget.Button mPagingPrevButton;
    SwipeRefreshLayout mSwipeRefreshLayout;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View mView = inflater.inflate(R.layout.fragment_layout, container, false);
        mCaseListView = (ListView) mView.findViewById(R.id.fragmentListView);
        mSwipeRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.swiperefreshspacelist);
        TextView fragmentTitle = (TextView) mView.findViewById(R.id.fragmentTitle);
        fragmentTitleET = (TextView) mView.findViewById(R.id.fragmentTitleET);
        mPagingTitle = (TextView) mView.findViewById(R.id.pagingTitle);
        mPagingButtons = mView.findViewById(R.id.issueListPagingButtons);
        mPagingNextButton = (Button) mView.findViewById(R.id.btnNext);
        mPagingPrevButton = (Button) mView.findViewById(R.id.btnPrev);
        emptyText = (TextView) mView.findViewById(R.id.emptyText);
        emptyPage= (RelativeLayout) mView.findViewById(R.id.emptyRL);


        fragmentTitle.setText(title);
        issueCode=null;
        // This first load shows no progress dialog, unlike loadData, and runs with currentPage
        // still 0.
        mAsyncTask = new GetCasesTask();
        mAsyncTask.execute((Void) null);

        mCaseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The tapped row's Issue supplies both codes that IssueDetailActivity receives as
                // extras.
                issueCode = ((Issue) parent.getItemAtPosition(position)).code;
                String issueRelatedCode = ((Issue) parent.getItemAtPosition(position)).relatedcode;
                Intent detailIntent = new Intent(getActivity(), IssueDetailActivity.class);
                detailIntent.putExtra("issueCode", issueCode);
                detailIntent.putExtra("issueRelatedCode", issueRelatedCode);
                startActivity(detailIntent);
            }

        });
        mPagingPrevButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                issueCode=null;
                // Page 1 is the lowest page, so on page 1 a tap does nothing.
                if(currentPage >1){
                    currentPage --;
                    ((EntityDetailActivity)getActivity()).showProgressDialog(getActivity().getApplication().getResources().getString(R.string.prevpage) ,getActivity());
                    mAsyncTask = new GetCasesTask();
                    mAsyncTask.execute((Void) null);
                }

            }
        });
        mPagingNextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                issueCode=null;
                // With totalPage 3, taps move 1 to 2 to 3, and further taps are ignored.
                if(currentPage <  totalPage){
                    currentPage ++;
                    ((EntityDetailActivity)getActivity()).showProgressDialog(getActivity().getApplication().getResources().getString(R.string.nextpage),getActivity());
                    mAsyncTask = new GetCasesTask();
                    mAsyncTask.execute((Void) null);
                }

            }
        });

        // Reloads the current page without changing currentPage; onPostExecute stops the spinner.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.i("swipe", "onRefresh called from SwipeRefreshLayout");
                issueCode=null;
                mAsyncTask = new GetCasesTask();
                mAsyncTask.execute((Void) null);
            }
        });
        return mView;
    }


    /**
     * For page 2 of 5 this reads "Sayfa: 2  Toplam sayfa: 5".
     */
    public void setPagingTitle(){
        mPagingTitle.setText("Sayfa: " + currentPage+ "  Toplam sayfa: "+ totalPage);
    }
    /**
     * With totalPage 3, page 1 hides previous, page 3 hides next, and page 2 shows both; with one
     * page or none, all paging controls are hidden.
     */
    public void setPagingVisibility(){
        if(totalPage<=1){
            mPagingTitle.setVisibility(View.GONE);
            mPagingButtons.setVisibility(View.GONE);
        }else{
            mPagingTitle.setVisibility(View.VISIBLE);
            mPagingButtons.setVisibility(View.VISIBLE);
            if(currentPage==1){
                mPagingPrevButton.setVisibility(View.GONE);
                mPagingNextButton.setVisibility(View.VISIBLE);
            }
            if(currentPage== totalPage){
                mPagingPrevButton.setVisibility(View.VISIBLE);
                mPagingNextButton.setVisibility(View.GONE);
            }
            if(currentPage!=1 && currentPage != totalPage){
                mPagingPrevButton.setVisibility(View.VISIBLE);
                mPagingNextButton.setVisibility(View.VISIBLE);
                mPagingButtons.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loads only when the fragment is both shown and resumed; otherwise it closes any dialog
        // the host shows, provided the fragment is attached.
        if (isVisibleToUser && this.isResumed()) {
            loadData();
        } else {
            if(getActivity() != null) {
                ((EntityDetailActivity) getActivity()).cancelProgressDialog();
            }
        }
    }

    public void loadData() {
        mAsyncTask = new GetCasesTask();
        ((EntityDetailActivity)getActivity()).showProgressDialog(getActivity().getApplication().getResources().getString(R.string.waitload),getActivity());
        mAsyncTask.execute((Void) null);
    }

    public class GetCasesTask extends AsyncTask<Void, Void, Boolean> {
        public String result;
        @Override
        protected void onPreExecute() {
        }

        GetCasesTask() {
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // The host is kept for this load, since the user may leave the screen while it runs.
            final EntityDetailActivity activity = (EntityDetailActivity) getActivity();
            // A null host makes the load fail, which onPostExecute skips once the host is gone.
            if (activity == null) {
                return false;
            }
            WebServiceHelper wsh = new WebServiceHelper(activity);
            // The helper returns a list whose element 0 is the issues and element 1 is the Integer
            // total count.
            List result =wsh.getIssues("", "","","","",entityCode,"",currentPage);
            mResult = (List<Issue>) result.get(0);
            totalCount =(Integer) result.get(1);
            // An empty page leaves totalPage and currentPage as they were.
            if(mResult.isEmpty()){
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        emptyPage.setVisibility(View.VISIBLE);
                        emptyText.setText(activity.getApplication().getResources().getString(R.string.empty_page_text));
                        fragmentTitleET.setText(title);
                    }
                });

            }else {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        emptyPage.setVisibility(View.GONE);
                    }
                });
                // page count is the total rounded up to whole pages
                if(currentPage==0){
                    // For 45 issues: 45/20 = 2, remainder 5, so totalPage is 3.
                    totalPage=totalCount/ONEPAGECOUNT;
                    if(totalCount%ONEPAGECOUNT>0){
                        totalPage++;
                    }
                    currentPage=1;
                }else{
                    // later loads count the pages again; a total that fits one page returns to page 1
                    totalPage=totalCount/ONEPAGECOUNT;
                    if(totalCount%ONEPAGECOUNT>0){
                        totalPage++;
                    }
                    // For example, refreshing on page 3 after the total drops to 15 gives
                    // totalPage 1 and sets currentPage back to 1.
                    if(totalCount<=ONEPAGECOUNT){
                        currentPage=1;
                    }
                }
            }
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // Cleared first, so later loads always start from a fresh task.
            mAsyncTask = null;
            // Once the user has left the screen there is nothing to show.
            if (getActivity() == null) {
                return;
            }
            ((EntityDetailActivity)getActivity()).showProgress(false);
            ((EntityDetailActivity)getActivity()).cancelProgressDialog();
            // The progress views and the refresh spinner are stopped before the branch, so they
            // clear on failure too.
            mSwipeRefreshLayout.setRefreshing(false);
            if (success) {
                setPagingTitle();
                setPagingVisibility();
                // A new adapter is built on each load from the page just fetched.
                IsListAdapter adapter = new IsListAdapter(getActivity(), mResult);
                mCaseListView.setAdapter(adapter);
            } else {
                Snackbar.make(mCaseListView, "Bir Hata Oluştu", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        }

        @Override
        protected void onCancelled() {
            mAsyncTask = null;
        }
    }
}
