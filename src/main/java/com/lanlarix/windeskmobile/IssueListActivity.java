/*
 * Lists issues twenty per page, either the contents of a named list or the results of a search,
 * chosen by the fromActivity extra the caller sets to XLISTACTIVITY or ISSUESEARCHACTIVITY.
 * onCreate stores the list code or the search parameters. Each load (first open, prev, next, swipe
 * refresh) starts a new GetIssuelistTask that queries WebServiceHelper for currentPage in the
 * background. The task updates totalCount, totalPage and currentPage, which onPostExecute then
 * uses for the paging title and buttons before binding the rows through an IssueListAdapter.
 * Tapping a row opens IssueDetailActivity with that issue's code and related code.
 */
package com.lanlarix.windeskmobile;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

public class IssueListActivity extends BaseActivity {

    GetIssuelistTask mAsyncTask;
    String listCode;
    String listName;

    ListView mIssueListView;

    TextView mPagingTitle;
    View mPagingButtons;
    Button mPagingNextButton;
    Button mPagingPrevButton;

    /**
     * Page size used to turn the server's total count into a page count.
     */
    public static final int ONEPAGECOUNT = 20;
    int totalCount =0;
    /**
     * 0 means nothing has loaded yet; the first successful load sets it to 1, and the prev and
     * next guards keep it within 1..totalPage.
     */
    int currentPage =0;
    int totalPage = 0;

    SwipeRefreshLayout mSwipeRefreshLayout;

    TextView emptyText;
    RelativeLayout emptyPage;

    public static final int XLISTACTIVITY = 1;
    public static final int ISSUESEARCHACTIVITY = 2;

    /**
     * Selects which query the task runs; any value other than the two constants, including 0 when
     * the extra is missing, starts no load in onCreate.
     */
    int fromActivity;

    //Sorgu Parametreleri

    String sIssueCode;
    String sIssueStatus;
    String sIssueCat1;
    String sIssueIdate;
    String sIssueLoc;
    /**
     * Starts empty and is passed unchanged to the search query, since no extra fills it.
     */
    String sEntityCode ="";
    String sIssueDesc;
    String sIssueRelatedCode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.issuelist_activity);

        super.onCreateDrawer(savedInstanceState);

        mIssueListView = (ListView) findViewById(R.id.issueListView);
        mPagingTitle = (TextView) findViewById(R.id.issueListPagingTitle);
        mPagingButtons = findViewById(R.id.issueListPagingButtons);
        mPagingNextButton = (Button) findViewById(R.id.btnNext);
        mPagingPrevButton = (Button) findViewById(R.id.btnPrev);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshissuelist);
        emptyText = (TextView) findViewById(R.id.emptyText);
        emptyPage = (RelativeLayout) findViewById(R.id.emptyRL);

        Intent intent = getIntent();
        fromActivity = intent.getIntExtra("fromActivity", 0);
        if (fromActivity == XLISTACTIVITY){
            listCode = intent.getStringExtra("listCode");
            listName = intent.getStringExtra("listName");
            setTitle(listName);

            showProgress(true);
            mAsyncTask = new GetIssuelistTask();
            mAsyncTask.execute((Void) null);
        } else if (fromActivity == ISSUESEARCHACTIVITY){
            sIssueCode = intent.getStringExtra("issueCode");
            sIssueRelatedCode = intent.getStringExtra("issueRelatedCode");
            sIssueStatus = intent.getStringExtra("issueStatus");
            sIssueCat1 = intent.getStringExtra("issueCat1");
            sIssueIdate = intent.getStringExtra("issueIdate");
            sIssueLoc = intent.getStringExtra("issueLoc");
            sIssueDesc = intent.getStringExtra("issueDesc");

            setTitle(getApplication().getResources().getString(R.string.problem_demand));
            showProgress(true);
            mAsyncTask = new GetIssuelistTask();
            mAsyncTask.execute((Void) null);
        }


        mPagingPrevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each guard keeps currentPage within 1..totalPage before the task fetches the
                // page it names.
                if (currentPage > 1) {
                    currentPage--;
                    showProgress(true);
                    mAsyncTask = new GetIssuelistTask();
                    mAsyncTask.execute((Void) null);
                }
            }
        });
        mPagingNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentPage < totalPage) {
                    currentPage++;
                    showProgress(true);
                    mAsyncTask = new GetIssuelistTask();
                    mAsyncTask.execute((Void) null);
                }
            }
        });

        mIssueListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String code = ((Issue) adapterView.getItemAtPosition(i)).code;
                String relatedcode = ((Issue) adapterView.getItemAtPosition(i)).relatedcode;

                Intent intent = new Intent(IssueListActivity.this, IssueDetailActivity.class);
                intent.putExtra("issueCode", code);
                intent.putExtra("issueRelatedCode", relatedcode);
                startActivity(intent);
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        Log.i("swipe", "onRefresh called from SwipeRefreshLayout");
                        // A refresh reloads the current page rather than going back to the first.
                        showProgress(true);
                        mAsyncTask = new GetIssuelistTask();
                        mAsyncTask.execute((Void) null);
                    }
                }
        );

    }

    public void setPagingTitle() {
        mPagingTitle.setText("Sayfa: " + currentPage + "  Toplam sayfa: " + totalPage);
    }
    /**
     * Hides the title and buttons for zero or one page. Otherwise prev is hidden on the first page
     * and next on the last, and both show on middle pages; with two pages, page 1 shows only next
     * and page 2 only prev.
     */
    public void setPagingVisibility() {
        if (totalPage <= 1) {
            mPagingTitle.setVisibility(View.GONE);
            mPagingButtons.setVisibility(View.GONE);
        } else {
            mPagingTitle.setVisibility(View.VISIBLE);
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

    /**
     * Runs one page query off the UI thread; it writes the activity's paging fields in
     * doInBackground, and AsyncTask makes those writes visible to onPostExecute on the UI thread.
     */
    public class GetIssuelistTask extends AsyncTask<Void, Void, Boolean> {

        private List<Issue> mResult;

        GetIssuelistTask() {

        }

        @Override
        protected Boolean doInBackground(Void... params) {
            WebServiceHelper wsh = new WebServiceHelper(IssueListActivity.this);

            List result;

            if(fromActivity == XLISTACTIVITY){
                result = wsh.getListIssues(listCode, currentPage);
            }
            else if(fromActivity ==ISSUESEARCHACTIVITY ){
                result = wsh.getIssues(sIssueCode, sIssueStatus, sIssueCat1, sIssueIdate, sIssueLoc, sEntityCode, sIssueDesc, currentPage);
            }
            else{
                // With no known source the task reports failure, which onPostExecute shows as an
                // error Snackbar.
                return false;
            }

            // The helper returns a two-item list: index 0 holds the page of issues and index 1 the
            // total count as an Integer.
            mResult = (List<Issue>) result.get(0);

            if (mResult.isEmpty()) {
                // Views can't be touched from the background thread, so the empty page is shown
                // through runOnUiThread; onPostExecute sets the same visibility again.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        emptyPage.setVisibility(View.VISIBLE);
                        emptyText.setText(getApplication().getResources().getString(R.string.empty_page_text));
                    }
                });
            }

            totalCount = (Integer) result.get(1);
            // The page count is worked out on every load and rounded up. For example, a
            // totalCount of 45 gives 45/20 = 2 with a remainder of 5, so 3 pages.
            if (currentPage == 0) {
                totalPage = totalCount / ONEPAGECOUNT;
                if (totalCount % ONEPAGECOUNT > 0) {
                    totalPage = totalPage + 1;

                }
                currentPage = 1;
            }
            else {
                totalPage = totalCount / ONEPAGECOUNT;
                if (totalCount % ONEPAGECOUNT > 0) {
                    totalPage = totalPage + 1;
                }
                // If the new total fits on one page, the current page falls back to 1; for
                // example, on page 3 a refresh that now reports 15 issues resets currentPage to 1.
                if (totalCount <= ONEPAGECOUNT) {
                    currentPage = 1;
                }
            }

            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // Clearing the reference marks that no task is running, and the swipe spinner and
            // progress overlay stop whether or not the load succeeded.
            mAsyncTask = null;
            mSwipeRefreshLayout.setRefreshing(false);
            showProgress(false);

            if (success) {
                emptyPage.setVisibility(mResult.isEmpty() ? View.VISIBLE : View.GONE);
                setPagingTitle();
                setPagingVisibility();

                // A new adapter is built for every loaded page, replacing the previous rows.
                IssueListAdapter iladapter = new IssueListAdapter(IssueListActivity.this, mResult);
                mIssueListView.setAdapter(iladapter);
            }
            else {
                Snackbar.make(mIssueListView, "Bir Hata Oluştu", Snackbar.LENGTH_LONG).setAction("Action", null).show();

            }
        }

        @Override
        protected void onCancelled() {
            mAsyncTask = null;
            showProgress(false);
        }
    }

}
