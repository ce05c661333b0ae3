/*
 * Lists spaces page by page, either from a stored list named by listCode or from search filters
 * passed in the intent, and opens SpaceDetailActivity for a tapped space. The fromActivity extra
 * picks the source in onCreate. Every later load, whether paging, swipe or tap, creates a new
 * GetSpaceListTask that reads fromActivity, the filters, currentPage and spaceCode. A null
 * spaceCode loads a list page and updates the paging counters; a set one also fetches that space's
 * details into mSpace and starts the detail screen.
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

public class SpaceListActivity extends BaseActivity {

    ListView mSpaceListView;

    Button mPagingNextButton, mPagingPrevButton;
    View mPagingButtons;
    TextView mPagingTitle;
    private Intent detailIntent;
    String listCode,listName;
    int fromActivity;
    private String spaceCode;
    public static final int ONEPAGECOUNT=20;
    /**
     * Values of the "fromActivity" extra.
     */
    public static final int XLISTACTIVITY=1;
    public static final int ENTITYCARDACTIVITY=6;
    public static final int SPACECARDACTIVITY=7;
    /**
     * currentPage stays 0 until the first non-empty page arrives, and it is sent as the page
     * number, so the first request asks for page 0.
     */
    int totalCount=0, currentPage=0,totalPage=0;
    SwipeRefreshLayout mSwipeRefreshLayout;
    GetSpaceListTask mAsyncTask;

    /**
     * Search filters, copied from the intent only when fromActivity is SPACECARDACTIVITY;
     * otherwise they stay empty strings.
     */
    String sSpaceNo="",sSpaceName="",sBuilding="",sFloor="",sBlock="",sSpace="",sClass="",sGroup="";
    @Nullable
    @BindView(R.id.emptyText)
    TextView emptyText;

    @Nullable
    @BindView(R.id.emptyRL)
    RelativeLayout emptyPage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.setContentView(R.layout.issuelist_activity);

        super.onCreateDrawer(savedInstanceState);
        // ButterKnife looks up emptyText and emptyPage in the content layout, so it must run after
        // setContentView.
        ButterKnife.bind(this);
        mAsyncTask = new GetSpaceListTask();
        mSpaceListView = (ListView) findViewById(R.id.issueListView);
        mPagingTitle = (TextView) findViewById(R.id.issueListPagingTitle);
        mPagingButtons = findViewById(R.id.issueListPagingButtons);
        mPagingNextButton = (Button) findViewById(R.id.btnNext);
        mPagingPrevButton = (Button) findViewById(R.id.btnPrev);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshissuelist);


        Intent intent= getIntent();

        spaceCode=null;
        // A missing extra reads as 0 and matches neither source, so no first load starts; a later
        // swipe then searches with the empty filters.
        fromActivity = intent.getIntExtra("fromActivity", 0);
        if (fromActivity==XLISTACTIVITY){
            listCode = intent.getStringExtra("listCode");
            listName = intent.getStringExtra("listName");
            setTitle(listName);
            super.showProgress(true);
            mAsyncTask = new GetSpaceListTask();
            mAsyncTask.execute((Void) null);
        } else if (fromActivity==SPACECARDACTIVITY){
            sSpaceNo=intent.getStringExtra("spaceCodeET");
            sSpaceName=intent.getStringExtra("spaceNameET");
            sBuilding=intent.getStringExtra("buildingET");
            sFloor=intent.getStringExtra("floorET");
            sBlock=intent.getStringExtra("blockET");
            sSpace=intent.getStringExtra("spaceET");
            sClass=intent.getStringExtra("classET");
            sGroup=intent.getStringExtra("groupET");
            setTitle("Mahal");

            spaceCode=null;
            super.showProgress(true);
            mAsyncTask = new GetSpaceListTask();
            mAsyncTask.execute((Void) null);
        }

        mPagingPrevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                spaceCode=null;
                // Prev acts only above page 1; currentPage must change before execute because the
                // background step reads it.
                if (currentPage>1) {
                    currentPage = currentPage - 1;
                    SpaceListActivity.super.showProgress(true);
                    mAsyncTask = new GetSpaceListTask();
                    mAsyncTask.execute((Void) null);

                }
            }

        });
        mPagingNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                spaceCode=null;
                if (currentPage<totalPage) {
                    currentPage = currentPage + 1;
                    SpaceListActivity.super.showProgress(true);
                    mAsyncTask = new GetSpaceListTask();
                    mAsyncTask.execute((Void) null);
                }
            }
        });

        // Selecting a space loads its details and opens the detail screen
        mSpaceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // A tap shows no progress indicator; spaceCode and detailIntent are set before
                // execute because the background step reads both.
                mAsyncTask = new GetSpaceListTask();
                spaceCode=((Space)adapterView.getItemAtPosition(i)).code;
                detailIntent = new Intent(SpaceListActivity.this, SpaceDetailActivity.class);
                detailIntent.putExtra("spaceCode", spaceCode);
                mAsyncTask.execute((Void) null);

            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {

                        Log.i("swipe", "onRefresh called from SwipeRefreshLayout");
                        spaceCode=null;

                        SpaceListActivity.super.showProgress(true);
                        mAsyncTask = new GetSpaceListTask();
                        mAsyncTask.execute((Void) null);
                    }

                }
        );


    }

//Set paging title
    public void setPagingTitle()
    {
        mPagingTitle.setText("Sayfa: "+currentPage+"  Toplam sayfa: "+totalPage);
    }


    /**
     * Hides paging when there is at most one page. On the first page only Next shows and on the
     * last page only Prev shows.
     */
    public void setPagingVisibility()
    {
        if(totalPage<=1){
            mPagingTitle.setVisibility(View.GONE);
            mPagingButtons.setVisibility(View.GONE);
        } else{
            mPagingTitle.setVisibility(View.VISIBLE);
            mPagingButtons.setVisibility(View.VISIBLE);

            if (currentPage==1){
                mPagingPrevButton.setVisibility(View.GONE);
                mPagingNextButton.setVisibility(View.VISIBLE);
            }
            if(currentPage==totalPage){
                mPagingPrevButton.setVisibility(View.VISIBLE);
                mPagingNextButton.setVisibility(View.GONE);
            }

            if(currentPage!=1 && currentPage!=totalPage) {
                mPagingPrevButton.setVisibility(View.VISIBLE);
                mPagingNextButton.setVisibility(View.VISIBLE);
                mPagingButtons.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Each instance runs once, and mResult belongs to the instance, so it stays null on a run
     * started by a tap.
     */
    public class GetSpaceListTask extends AsyncTask<Void, Void, Boolean> {


        private List<SpaceListInfos> spaceListInfos;
        private List<Space> mResult;

        GetSpaceListTask() {
        }



        @Override
        protected Boolean doInBackground(Void... params) {

            WebServiceHelper wsh=new WebServiceHelper(SpaceListActivity.this);
            List result = null;
            // The source is chosen again on each run; any fromActivity other than XLISTACTIVITY
            // uses the search filters.
            if (fromActivity==XLISTACTIVITY) {
                result = wsh.getListEntityCards(listCode, currentPage);

            }else {
                result = wsh.getSpace(sSpaceNo,sSpaceName, sBuilding, sFloor, sBlock, sSpace, sClass, sGroup,currentPage);
            }
            if (spaceCode!=null){
                // On this path the space detail fills mSpace before the detail screen starts, and
                // the list page fetched above goes unused.
                mSpace=wsh.getSpaceDetail(spaceCode);
                SpaceListActivity.this.startActivity(detailIntent);
            }


            else {
                mResult = (List) result.get(0);
                totalCount = (int) result.get(1);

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
                    if (currentPage == 0) {
                        // Rounds up: 61 spaces give 61 / 20 = 3 with remainder 1, so totalPage
                        // becomes 4.
                        totalPage = totalCount / ONEPAGECOUNT;
                        if (totalCount % ONEPAGECOUNT > 0) {
                            totalPage++;
                        }
                        currentPage = 1;
                    } else {
                        // Later loads count the pages again; a total that fits one page returns to
                        // page 1.
                        totalPage = totalCount / ONEPAGECOUNT;
                        if (totalCount % ONEPAGECOUNT > 0) {
                            totalPage++;
                        }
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
            // Clearing mAsyncTask marks the load finished; the swipe spinner and progress
            // indicator stop whatever the outcome.
            mAsyncTask = null;
            mSwipeRefreshLayout.setRefreshing(false);
            SpaceListActivity.super.showProgress(false);

            if (success) {
                // Skips the list update after a tap, which loads no list.
                if (mResult!=null) {
                    setPagingTitle();
                    setPagingVisibility();
                    SpaceListAdapter adapter = new SpaceListAdapter(SpaceListActivity.this, mResult);
                    mSpaceListView.setAdapter(adapter);
                }

            } else {
                Snackbar.make(mSpaceListView, "Bir Hata Oluştu", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();

            }

        }

        @Override
        protected void onCancelled() {
            mAsyncTask = null;
            SpaceListActivity.super.showProgress(false);
        }

    }

    @Override
    public void onBackPressed() {
        // Back does not return to the previous screen: it opens SpaceSearchActivity and finishes
        // this one.
        Intent intent= new Intent(this, SpaceSearchActivity.class);
        startActivity(intent);
        finish();
    }

}
