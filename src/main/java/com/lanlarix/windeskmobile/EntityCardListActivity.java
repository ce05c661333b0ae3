/*
 * Lists entity cards page by page and opens the detail of a tapped entity. The fromActivity extra
 * picks the source: a saved list code, or search criteria sent from the search screen. The first
 * load, paging, swipe refresh and item taps each start a fresh GetEntitylistTask, which reads
 * these fields and currentPage on a background thread. The task either fetches the current page
 * and recomputes totalPage, or, when entityCode is set, loads that entity's detail and starts
 * EntityDetailActivity.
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

public class EntityCardListActivity extends BaseActivity {

    /**
     * These are the recognised values of the fromActivity extra: one loads a saved list by
     * listCode, the other runs a search with the s-prefixed criteria, and any other value loads
     * nothing.
     */
    public static final int XLISTACTIVITY = 1;
    public static final int ENTITYCARDACTIVITY = 6;

    /**
     * This is the number of entries per page used to derive totalPage from totalCount; for
     * example, 45 entries give 45 / 20 = 2 with remainder 5, so 3 pages.
     */
    public static final int ONEPAGECOUNT = 20;

    SwipeRefreshLayout mSwipeRefreshLayout;
    View mPagingButtons;
    Button mPagingNextButton;
    Button mPagingPrevButton;
    TextView mPagingTitle;
    /**
     * This paging state is shared with the background task: currentPage 0 means nothing has loaded
     * yet, so the first request asks for page 0, and a non-empty result then sets it to 1.
     */
    int totalCount = 0;
    int currentPage = 0;
    int totalPage = 0;
    ListView mEntityListView;
    GetEntitylistTask mAsyncTask;
    String listCode;
    String listName;
    /**
     * When non-null, the next task run fetches this entity's detail instead of redrawing the list;
     * only an item tap sets it, and every other trigger clears it before starting a task.
     */
    private String entityCode;
    private Intent detailIntent;

    /**
     * These search criteria are passed to getEntity; they start empty, an extra missing from the
     * intent makes the matching field null, and sSpaceCode is only ever the empty string.
     */
    String sCaseNo = "";
    String sSeriNo = "";
    String sRfid = "";
    String sService = "";
    String sType = "";
    String sDefn = "";
    String sBrand = "";
    String sModel = "";
    String sModelFT = "";
    String sMahalNo = "";
    String sSpaceCode = "";

    int fromActivity;

    @Nullable
    @BindView(R.id.emptyRL)
    RelativeLayout emptyPage;
    @Nullable
    @BindView(R.id.emptyText)
    TextView emptyText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.issuelist_activity);
        super.onCreateDrawer(savedInstanceState);
        // This must follow setContentView so the optional emptyPage and emptyText fields can find
        // their views.
        ButterKnife.bind(this);
        mAsyncTask = new GetEntitylistTask();
        mEntityListView = (ListView) findViewById(R.id.issueListView);

        mPagingTitle = (TextView) findViewById(R.id.issueListPagingTitle);
        mPagingButtons = findViewById(R.id.issueListPagingButtons);
        mPagingNextButton = (Button) findViewById(R.id.btnNext);
        mPagingPrevButton = (Button) findViewById(R.id.btnPrev);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshissuelist);

        Intent intent = getIntent();
        entityCode = null;
        // A missing extra gives 0, which matches neither source, so no task runs and no list is
        // shown.
        fromActivity = intent.getIntExtra("fromActivity", 0);
        if (fromActivity == XLISTACTIVITY) {
            listCode = intent.getStringExtra("listCode");
            listName = intent.getStringExtra("listName");
            setTitle(listName);
            super.showProgress(true);
            mAsyncTask = new GetEntitylistTask();
            mAsyncTask.execute((Void) null);

        } else if (fromActivity == ENTITYCARDACTIVITY) {
            sCaseNo = intent.getStringExtra("entityCode");
            sSeriNo = intent.getStringExtra("seriNo");
            sRfid = intent.getStringExtra("rfidET");
            sBrand = intent.getStringExtra("brandET");
            sService = intent.getStringExtra("serviceET");
            sType = intent.getStringExtra("typeET");
            sDefn = intent.getStringExtra("defnET");
            sModel = intent.getStringExtra("modelET");
            sModelFT = intent.getStringExtra("modelFT");
            sMahalNo = intent.getStringExtra("mahalNo");
            setTitle("Varlık");
            entityCode = null;
            super.showProgress(true);
            mAsyncTask = new GetEntitylistTask();
            mAsyncTask.execute((Void) null);

        }

        mPagingPrevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                entityCode = null;
                // Nothing happens on page 1; otherwise the page is decremented before the task
                // reads it.
                if (currentPage > 1) {
                    currentPage--;
                    EntityCardListActivity.super.showProgress(true);
                    mAsyncTask = new GetEntitylistTask();
                    mAsyncTask.execute((Void) null);
                }
            }
        });

        mPagingNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                entityCode = null;
                // Nothing happens on the last page, for example page 3 of 3; totalPage stays 0
                // until a non-empty load, so Next does nothing before then.
                if (currentPage < totalPage) {
                    currentPage++;
                    EntityCardListActivity.super.showProgress(true);
                    mAsyncTask = new GetEntitylistTask();
                    mAsyncTask.execute((Void) null);
                }
            }
        });

        mEntityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // A tap shows no progress indicator; the task still requests the current page, but
                // with entityCode set it uses only the detail and leaves the list alone.
                mAsyncTask = new GetEntitylistTask();
                entityCode = ((Entity) parent.getItemAtPosition(position)).code;
                detailIntent = new Intent(EntityCardListActivity.this,
                        EntityDetailActivity.class);
                detailIntent.putExtra("entityCode", entityCode);
                mAsyncTask.execute((Void) null);
            }

        });

        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        Log.i("swipe", "onRefresh called from SwipeRefreshLayout");
                        entityCode = null;
                        EntityCardListActivity.super.showProgress(true);
                        mAsyncTask = new GetEntitylistTask();
                        mAsyncTask.execute((Void) null);
                    }
                }
        );
    }

    /**
     * Shows the page position, for example page 2 of 3, from the values the task last set.
     */
    public void setPagingTitle() {
        mPagingTitle.setText("Sayfa: " + currentPage + "  " + "Toplam sayfa: " + totalPage);
    }

    /**
     * With one page or none, the title and buttons are hidden; otherwise Prev is hidden on the
     * first page and Next on the last. The mPagingButtons container is set visible only for a
     * middle page.
     */
    public void setPagingVisibility() {
        if (totalPage <= 1) {
            mPagingTitle.setVisibility(TextView.GONE);
            mPagingButtons.setVisibility(Button.GONE);
        } else {
            mPagingTitle.setVisibility(TextView.VISIBLE);
            if (currentPage == 1) {
                mPagingPrevButton.setVisibility(Button.GONE);
                mPagingNextButton.setVisibility(Button.VISIBLE);
            }
            if (currentPage == totalPage) {
                mPagingPrevButton.setVisibility(Button.VISIBLE);
                mPagingNextButton.setVisibility(Button.GONE);
            }
            if (currentPage != 1 && currentPage != totalPage) {
                mPagingPrevButton.setVisibility(Button.VISIBLE);
                mPagingNextButton.setVisibility(Button.VISIBLE);
                mPagingButtons.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns to EntitySearchActivity whichever source opened this screen, then finishes this one.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, EntitySearchActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Runs one load, either a page of entities or one entity's detail, chosen by entityCode at the
     * time doInBackground runs.
     */
    public class GetEntitylistTask extends
            AsyncTask<Void, Void, Boolean> {
        private List<Entity> mResult;
        private List<EntityListInfos> entityListInfos;

        GetEntitylistTask() {
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            WebServiceHelper wsh = new WebServiceHelper(
                    EntityCardListActivity.this);
            List<Object> result = null;
            if (fromActivity == XLISTACTIVITY) {
                result = wsh.getListEntityCards(listCode, currentPage);
            } else if (fromActivity == ENTITYCARDACTIVITY) {
                result = wsh.getEntity(sCaseNo, sSeriNo, sRfid, sService, sType, sDefn, sBrand, sModel, sModelFT, sMahalNo, sSpaceCode, currentPage);
            }
            // On the detail path, the detail goes into the static BaseActivity.mEntity, then
            // EntityDetailActivity starts with the code as an extra; the page result is not used.
            if (entityCode != null) {
                BaseActivity.mEntity = wsh.getEntityDetail(entityCode);
                startActivity(detailIntent);
            } else {
                // Opened without a known fromActivity, there is no list to load.
                if (result == null) {
                    return false;
                }
                // The helper's result carries the page of entities at index 0 and, at index 1, the
                // total entry count used for paging.
                mResult = (List<Entity>) result.get(0);
                totalCount = (Integer) result.get(1);
                // An empty page updates totalCount but leaves totalPage and currentPage at their
                // previous values.
                if (mResult.isEmpty()) {
                    // Views may only be touched on the UI thread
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
                    // On the first load, for example with totalCount 41: 41 / 20 = 2 with
                    // remainder 1, so totalPage is 3 and currentPage moves from 0 to 1.
                    if (currentPage == 0) {
                        totalPage = totalCount / ONEPAGECOUNT;
                        if ((totalCount % ONEPAGECOUNT) > 0) {
                            totalPage++;
                        }
                        currentPage = 1;
                    } else {
                        // Later loads count the pages again; a total that fits one page returns
                        // to page 1.
                        totalPage = totalCount / ONEPAGECOUNT;
                        if ((totalCount % ONEPAGECOUNT) > 0) {
                            totalPage++;
                        }
                        // For example, totalCount 15 gives one page and resets currentPage to 1;
                        // with more entries, the requested page is kept.
                        if (totalCount <= ONEPAGECOUNT) {
                            currentPage = 1;
                        }
                    }
                }
            }
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // This runs on the UI thread for both paths and ends the swipe spinner and the
            // progress indicator first.
            mAsyncTask = null;
            mSwipeRefreshLayout.setRefreshing(false);
            EntityCardListActivity.super.showProgress(false);

            if (success) {
                // A detail load leaves the list and paging as they are.
                if (entityCode == null) {
                    setPagingTitle();
                    setPagingVisibility();
                    // A new adapter is built over each page's result, and on an empty result it
                    // has no rows.
                    EntityListAdapter eAdapter = new EntityListAdapter(
                            EntityCardListActivity.this, mResult);
                    mEntityListView.setAdapter(eAdapter);
                }
            } else {
                Snackbar.make(mEntityListView, "Bir Hata Oluştu", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        }

        @Override
        protected void onCancelled() {
            mAsyncTask = null;
            EntityCardListActivity.super.showProgress(false);
        }
    }
}
