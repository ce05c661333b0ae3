/*
 * Shows a paged list of issues fetched for one space. It always casts its host to
 * SpaceDetailActivity to drive progress dialogs. Each trigger starts a new GetCasesTask: view
 * creation, becoming the visible tab, swipe refresh, the page buttons and item taps. The task
 * fetches page currentPage in the background into mResult and totalCount and recomputes totalPage,
 * then on the UI thread rebuilds the adapter and the paging controls. A currentPage of 0 means no
 * non-empty page has loaded yet. Tapping an issue opens IssueDetailActivity.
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

public class SpaceCaseFragment extends Fragment {
    ListView mCaseListView;
    String spaceCode;
    TextView fragmentTitleET;
    private List<Issue> mResult;
    public Entity entity;
    String title = "Vakalar";
    /**
     * Holds the most recently started task; set to null when a task finishes or is cancelled.
     * Starting a new task does not stop one already running.
     */
    GetCasesTask mAsyncTask;
    SwipeRefreshLayout mSwipeRefreshLayout;
    View mPagingButtons;

    Button mPagingNextButton;
    Button mPagingPrevButton;
    TextView mPagingTitle;
    /**
     * 0 until the first non-empty load, then the 1-based page number passed to getIssues.
     */
    int currentPage = 0;
    /**
     * Items per page, used here only to derive totalPage from totalCount.
     */
    public static final int ONEPAGECOUNT = 20;
    int totalCount = 0;
    int totalPage = 0;
    TextView emptyText;
    RelativeLayout emptyPage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_layout, container, false);

        mCaseListView = (ListView) mView.findViewById(R.id.fragmentListView);
        mSwipeRefreshLayout = (SwipeRefreshLayout)mView.findViewById(R.id.swiperefreshspacelist);
        TextView fragmentTitle = (TextView) mView.findViewById(R.id.fragmentTitle);
        fragmentTitleET = (TextView) mView.findViewById(R.id.fragmentTitleET);
        mPagingTitle = (TextView) mView.findViewById(R.id.pagingTitle);
        mPagingButtons = mView.findViewById(R.id.issueListPagingButtons);
        mPagingNextButton = (Button) mView.findViewById(R.id.btnNext);
        mPagingPrevButton = (Button) mView.findViewById(R.id.btnPrev);
        emptyText = (TextView) mView.findViewById(R.id.emptyText);
        emptyPage = (RelativeLayout) mView.findViewById(R.id.emptyRL);


        fragmentTitle.setText(title);

        mAsyncTask = new GetCasesTask();
        // The first load starts as soon as the view is built, without a progress dialog.
        mAsyncTask.execute((Void) null);
        mPagingPrevButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Pages are 1-based, so Prev does nothing on page 1 or before the first
                        // load, when the page is 0.
                        if (currentPage > 1) {
                            currentPage--;
                            ((SpaceDetailActivity) getActivity()).showProgressDialog(getActivity().getApplication().getResources().getString(R.string.prevpage), getActivity());
                            mAsyncTask = new GetCasesTask();
                            mAsyncTask.execute((Void) null);
                        }

                    }
                }
        );
        mPagingNextButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Stops at totalPage; before the first load both values are 0, so Next
                        // does nothing.
                        if (currentPage < totalPage) {
                            currentPage++;
                            ((SpaceDetailActivity) getActivity()).showProgressDialog(getActivity().getApplication().getResources().getString(R.string.nextpage), getActivity());
                            mAsyncTask = new GetCasesTask();
                            mAsyncTask.execute((Void) null);
                        }

                    }
                }
        );
        mCaseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapter, View v, int position,
                                    long arg3) {

                ((SpaceDetailActivity) getActivity()).showProgressDialog("L\u00fctfen Bekleyiniz...", getActivity());
                // Starts a reload of the current page, whose end closes the dialog, and then opens
                // the tapped issue.
                mAsyncTask = new GetCasesTask();
                mAsyncTask.execute((Void) null);
                // Each adapter item is an Issue; its code and related code travel as the issueCode
                // and issueRelatedCode extras.
                String issueCode = ((Issue) adapter.getItemAtPosition(position)).code;
                String issueRelatedCode = ((Issue) adapter.getItemAtPosition(position)).relatedcode;
                Intent i = new Intent(getActivity(), IssueDetailActivity.class);
                i.putExtra("issueCode",issueCode);
                i.putExtra("issueRelatedCode",issueRelatedCode);
                startActivity(i);
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.i("swipe", "onRefresh called from SwipeRefreshLayout");

                // No dialog here; the swipe spinner is stopped by setRefreshing(false) in
                // onPostExecute.
                mAsyncTask = new GetCasesTask();
                mAsyncTask.execute((Void) null);
            }
        });
        return mView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        // Refresh tab data:
        super.setUserVisibleHint(isVisibleToUser);
        // Loads only when the tab is shown and the fragment is resumed. When the tab is hidden,
        // the host's dialog is closed if the fragment is still attached.
        if (isVisibleToUser && isResumed()) {
            loadData();

        } else {
            if(getActivity()!=null)
            {
                ((SpaceDetailActivity)getActivity()).cancelProgressDialog();
            }
        }
    }

    /**
     * Shows the wait dialog, then fetches the current page; onPostExecute closes the dialog.
     */
    public void loadData() {
        ((SpaceDetailActivity) getActivity()).showProgressDialog("L\u00fctfen Bekleyiniz...", getActivity());
        mAsyncTask = new GetCasesTask();
        mAsyncTask.execute((Void) null);
    }

    public class GetCasesTask extends AsyncTask<Void, Void, Boolean> {
        public String result;

        GetCasesTask() {
        }

        @Override
        protected void onPreExecute() {


        }

        @Override
        protected Boolean doInBackground(Void... params) {
            WebServiceHelper wsh = new WebServiceHelper(getActivity());
            // The returned list holds the issues at index 0 and the total count, as an Integer, at
            // index 1.
            List result = wsh.getIssues("", "", "", "", spaceCode, "", "", currentPage);
            // A fragment that left its activity during the fetch has no screen to update.
            if (getActivity() == null) {
                return false;
            }
            mResult = (List<Issue>) result.get(0);
            totalCount = (Integer) result.get(1);
            // An empty page shows the empty-state view and leaves totalPage and currentPage as
            // they were.
            if (mResult.isEmpty()) {
                // This method runs on a worker thread, so view changes are posted to the UI
                // thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        emptyPage.setVisibility(View.VISIBLE);
                        emptyText.setText(getActivity().getApplication().getResources().getString(R.string.empty_page_text));
                        fragmentTitleET.setText(title);
                    }
                });

            } else {

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        emptyPage.setVisibility(View.GONE);
                    }
                });

                // On the first load, totalPage is the ceiling of totalCount / 20. For example, 45
                // gives 2, plus 1 for the remainder 5, so 3 pages; the list then moves to page 1.
                if (currentPage == 0) {
                    totalPage = totalCount / ONEPAGECOUNT;
                    if (totalCount % ONEPAGECOUNT > 0)
                        totalPage++;
                    currentPage = 1;
                } else {
                    // Later loads count the pages again. For example, a refresh that returns 12
                    // gives totalPage 1 and returns to page 1.
                    totalPage = totalCount / ONEPAGECOUNT;
                    if (totalCount % ONEPAGECOUNT > 0)
                        totalPage++;
                    if (totalCount <= ONEPAGECOUNT)
                        currentPage = 1;
                }

            }
            return true;
        }


        @Override
        protected void onPostExecute(final Boolean success) {
            // Null marks that no fetch is running. The adapter is rebuilt from mResult on every
            // load; a fragment that has left its activity stops here.
            mAsyncTask = null;
            if (getActivity() == null) {
                return;
            }
            // All three indicators are cleared whichever trigger started the load: the swipe
            // spinner, the progress view and the dialog.
            mSwipeRefreshLayout.setRefreshing(false);
            ((SpaceDetailActivity) getActivity()).showProgress(false);
            ((SpaceDetailActivity) getActivity()).cancelProgressDialog();
            if (success) {
                setPagingTitle();
                setPagingVisibility();
                // A fresh adapter wraps the new mResult on every successful load.
                IsListAdapter adapter = new IsListAdapter(getActivity(), mResult);
                mCaseListView.setAdapter(adapter);
            } else {
                Snackbar.make(mCaseListView, "Bir Hata Olu\u015ftu", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();

            }
        }

        @Override
        protected void onCancelled() {
            // Only the progress view is cleared; the dialog and the swipe spinner are left as they
            // are.
            mAsyncTask = null;
            ((SpaceDetailActivity) getActivity()).showProgress(false);
        }
    }

    /**
     * For example, page 2 of 3 reads "Sayfa: 2  Toplam sayfa: 3".
     */
    public void setPagingTitle() {
        mPagingTitle.setText("Sayfa: " + currentPage + "  Toplam sayfa: " + totalPage);
    }

    public void setPagingVisibility() {
        // With zero or one page, the title and both buttons are hidden.
        if (totalPage <= 1) {
            mPagingTitle.setVisibility(View.GONE);
            mPagingButtons.setVisibility(View.GONE);
        } else {
            mPagingTitle.setVisibility(View.VISIBLE);
            mPagingButtons.setVisibility(View.VISIBLE);
            // With at least two pages, page 1 and the last page never coincide. The first page
            // hides Prev, the last hides Next, and a middle page shows both.
            if (currentPage == 1) {
                mPagingPrevButton.setVisibility(View.GONE);
                mPagingNextButton.setVisibility(View.VISIBLE);
            }
            if (currentPage == totalPage) {
                mPagingPrevButton.setVisibility(View.VISIBLE);
                mPagingNextButton.setVisibility(View.GONE);
            }
            if (currentPage != 1 && currentPage != totalPage) {
                mPagingPrevButton.setVisibility(View.VISIBLE);
                mPagingNextButton.setVisibility(View.VISIBLE);
                mPagingButtons.setVisibility(View.VISIBLE);
            }
        }


    }
}
