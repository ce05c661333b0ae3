/*
 * Shows a paged list of work orders fetched from a web service and opens a chosen order's detail
 * screen. The fromActivity extra picks the query: either a saved list by listCode, or a search by
 * the code, status, priority, date, location and device extras. Every load (first open, previous
 * or next page, swipe refresh and item tap) builds a new GetWorkorderlistTask. The task fetches
 * the page for currentPage in the background and recomputes totalPage from the returned total. It
 * then rebuilds the adapter and paging controls on the UI thread. woCode decides whether a load
 * also fetches one order's detail, so every path except the item tap clears it first.
 */
package com.lanlarix.windeskmobile;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

public class WorkorderListActivity extends BaseActivity {

    /**
     * Values of the "fromActivity" extra. With any other value, onCreate starts no fetch and a
     * refresh ends with the error snackbar.
     */
    public static final int XLISTACTIVITY = 1;
    public static final int WORKORDERACTIVITY = 5;
    /**
     * Rows per page when counting pages: 45 results give 45 / 20 = 2 with remainder 5, so
     * totalPage is 3.
     */
    public static final int ONEPAGECOUNT = 20;

    /**
     * 0 when the extra is missing; after onCreate it keeps selecting the query for every later
     * load.
     */
    int fromActivity;
    String listCode;
    String listName;
    String sWorkorderCode;
    String sWorkorderLocus;
    String sWorkorderDevice;
    String sWorkorderStatus;
    String sWorkorderPriority;
    String sWorkorderIdate;
    int totalCount = 0;
    /**
     * Stays 0 until the first non-empty load sets it to 1, so the very first request passes page 0
     * to the web service.
     */
    int currentPage = 0;
    int totalPage = 0;
    String entityCode = "";
    String spaceCode = "";

    /**
     * Bound as optional by the generated binding, so this field and emptyText stay null if the
     * inflated layout lacks these ids.
     */
    @Nullable
    @BindView(R.id.emptyRL)
    RelativeLayout emptyPage;

    @Nullable
    @BindView(R.id.emptyText)
    TextView emptyText;

    GetWorkorderlistTask mAsyncTask;
    /**
     * An item tap sets woCode and detailIntent together, and the next task run consumes them;
     * woCode null means a plain list reload.
     */
    private Workorder tempResult;
    private String woCode;

    private Intent detailIntent;

    Button mPagingNextButton;
    Button mPagingPrevButton;
    View mPagingButtons;
    TextView mPagingTitle;

    ListView mWorkorderListView;
    SwipeRefreshLayout mSwipeRefreshLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before the drawer setup and ButterKnife.bind, which look up
        // views inside it.
        super.setContentView(R.layout.issuelist_activity);
        super.onCreateDrawer(savedInstanceState);
        ButterKnife.bind(this);

        // An AsyncTask instance can execute only once, so each load below creates a new task
        // instead of reusing this one.
        mAsyncTask = new GetWorkorderlistTask();


        mWorkorderListView = (ListView) findViewById(R.id.issueListView);
        mPagingTitle = (TextView) findViewById(R.id.issueListPagingTitle);
        mPagingButtons = findViewById(R.id.issueListPagingButtons);
        mPagingNextButton = (Button) findViewById(R.id.btnNext);
        mPagingPrevButton = (Button) findViewById(R.id.btnPrev);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshissuelist);



        Intent intent = getIntent();
        // Starts with no pending detail request, so the first load only lists.
        woCode = null;
        fromActivity = intent.getIntExtra("fromActivity", 0);

        if (fromActivity == XLISTACTIVITY) {
            listCode = intent.getStringExtra("listCode");
            listName = intent.getStringExtra("listName");

            setTitle(listName);

            super.showProgress(true);
            mAsyncTask = new GetWorkorderlistTask();
            mAsyncTask.execute((Void) null);
        } else if (fromActivity == WORKORDERACTIVITY) {

            sWorkorderCode = intent.getStringExtra("workorderCode");
            sWorkorderLocus = intent.getStringExtra("workorderLocus");
            sWorkorderStatus = intent.getStringExtra("workorderSituation");
            sWorkorderPriority = intent.getStringExtra("workorderPriority");
            sWorkorderIdate = intent.getStringExtra("workorderIdate");
            sWorkorderDevice = intent.getStringExtra("workorderDevice");

            setTitle("İş Emri");
            woCode=null;
            super.showProgress(true);
            mAsyncTask = new GetWorkorderlistTask();
            mAsyncTask.execute((Void) null);
        }





        // Going back is ignored on page 1; otherwise the page number drops before the reload, so
        // the task requests the earlier page.
        mPagingPrevButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                woCode=null;

                if (currentPage > 1) {
                    currentPage -= 1;
                    WorkorderListActivity.super.showProgress(true);
                    mAsyncTask = new GetWorkorderlistTask();
                    mAsyncTask.execute((Void) null);

                }
            }
        });

        mPagingNextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                woCode=null;

                // Stops at totalPage; while both counters are still 0 a tap does nothing.
                if (currentPage < totalPage) {
                    currentPage += 1;

                    WorkorderListActivity.super.showProgress(true);
                    mAsyncTask = new GetWorkorderlistTask();
                    mAsyncTask.execute((Void) null);

                }
            }
        });


        mWorkorderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // The tap reuses the list task. With woCode set, the task also fetches this
                // order's detail and starts the detail screen with detailIntent.
                mAsyncTask = new GetWorkorderlistTask();
                woCode = ((Workorder)adapterView.getItemAtPosition(i)).code;
                String woActStart = ((Workorder)adapterView.getItemAtPosition(i)).actual_startdate;
                String woActEnd = ((Workorder)adapterView.getItemAtPosition(i)).actual_enddate;
                String woModuleCode = ((Workorder)adapterView.getItemAtPosition(i)).modulecode;
                String woModule = ((Workorder)adapterView.getItemAtPosition(i)).module;

                String woService = ((Workorder)adapterView.getItemAtPosition(i)).service;
                String woStatus = ((Workorder)adapterView.getItemAtPosition(i)).statusname;
                detailIntent = new Intent(WorkorderListActivity.this,WorkorderDetailActivity.class);
                detailIntent.putExtra("workorderCode",woCode);
                detailIntent.putExtra("woActualStartDate",woActStart);
                detailIntent.putExtra("woActualEndDate",woActEnd);
                detailIntent.putExtra("moduleCode",woModuleCode);
                detailIntent.putExtra("module",woModule);
                detailIntent.putExtra("workorderService",woService);
                detailIntent.putExtra("workorderStatus",woStatus);
                detailIntent.putExtra("fromWorkorder",true);
                mAsyncTask.execute((Void) null);

            }

        });


        // Reloads the current page and clears woCode, so a refresh does not reopen the last tapped
        // order.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.i("swipe", "onRefresh called from SwipeRefreshLayout");

                woCode=null;
                WorkorderListActivity.super.showProgress(true);
                mAsyncTask = new GetWorkorderlistTask();
                mAsyncTask.execute((Void) null);

            }
        });


    }

    public void setPagingTitle() {

        mPagingTitle.setText("Sayfa: " + currentPage + "  Toplam sayfa: " + totalPage);


    }

    /**
     * Hides the title and buttons when there is at most one page. Otherwise the title shows and
     * each arrow is hidden at its own end: with totalPage 3, page 1 shows only next, page 3 only
     * previous, and page 2 both. The mPagingButtons container is set visible only in that middle
     * case.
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
            if ( currentPage == totalPage) {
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
     * Runs one load. doInBackground picks the web service call by fromActivity, may fetch and open
     * a detail screen, and updates the paging counters; onPostExecute then applies the result to
     * the views.
     */
    public class GetWorkorderlistTask extends AsyncTask<Void, Void, Boolean> {
        private List<Workorder> mResult;

        GetWorkorderlistTask() {

        }

        @Override
        protected Boolean doInBackground(Void... params) {

            // Raw list from the web service: element 0 is the page's work orders, and element 1 is
            // the total match count across all pages.
            List result = null;

            WebServiceHelper wsh = new WebServiceHelper(WorkorderListActivity.this);

            if (fromActivity == XLISTACTIVITY)
                result = wsh.getListWorkorders(listCode, currentPage);
            else if (fromActivity == WORKORDERACTIVITY)

                result = wsh.getWorkorder(sWorkorderCode, sWorkorderStatus, sWorkorderPriority, sWorkorderIdate, sWorkorderLocus, sWorkorderDevice, entityCode, spaceCode, currentPage);
            else
                return false; // an unknown origin has no list to load

            // The detail is fetched and stored in mWo and mWo2 before the detail screen starts,
            // and the list page is still reloaded afterwards.
            if (woCode != null) {
                tempResult = wsh.getWorkorderDetail(woCode);

                mWo = tempResult;
                mWo2 = tempResult;

                startActivity(detailIntent);

            }

            mResult = (List<Workorder>) result.get(0);
            // The cast unboxes the second element, so it must be an Integer.
            totalCount = (int) result.get(1);

            // An empty page leaves currentPage and totalPage unchanged. doInBackground does not
            // run on the UI thread, so view changes are posted with runOnUiThread.
            if (mResult.isEmpty()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        emptyPage.setVisibility(View.VISIBLE);
                        emptyText.setText(getApplication().getResources().getString(R.string.empty_page_text));
                    }
                });
            } else {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        emptyPage.setVisibility(View.GONE);
                    }
                });
                // First load: 45 results give 45 / 20 = 2 with remainder 5, so totalPage is 3 and
                // page 1 becomes current.
                if (currentPage == 0) {
                    totalPage = totalCount / ONEPAGECOUNT;

                    if (totalCount % ONEPAGECOUNT > 0)
                        totalPage += 1;

                    currentPage = 1;

                } else {
                    // Later loads count the pages again; a total that fits one page returns to
                    // page 1.
                    totalPage = totalCount / ONEPAGECOUNT;

                    if (totalCount % ONEPAGECOUNT > 0)
                        totalPage += 1;
                    if (totalCount <= ONEPAGECOUNT)
                        currentPage = 1;
                }

            }


            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // Runs on the UI thread after doInBackground; clearing the reference marks that no
            // load is running.
            mAsyncTask = null;

            mSwipeRefreshLayout.setRefreshing(false);
            WorkorderListActivity.super.showProgress(false);

            if (success) {

                setPagingTitle();
                setPagingVisibility();
                // A new adapter is built per load, so the list is replaced rather than appended
                // to.
                mWorkorderListView.setAdapter(new WorkorderListAdapter(WorkorderListActivity.this, mResult));

            } else {
                // Reached only when fromActivity matched neither origin, the one case in which
                // doInBackground returns false.
                Snackbar.make(mWorkorderListView, "Bir Hata Oluştu", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        }

        @Override
        protected void onCancelled() {
            // Hides the progress overlay but leaves the swipe indicator as it was.
            mAsyncTask = null;
            showProgress(false);
        }
    }



}
