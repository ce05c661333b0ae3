/*
 * Shows work orders one page at a time in a list, with swipe refresh, previous and next paging,
 * and an empty-result panel, and drives the host SpaceDetailActivity's progress dialog. Each
 * trigger (view creation, becoming visible, refresh, paging, item tap) starts a new GetWorkorders
 * task. Its background step fetches the page using the filter fields and currentPage, then updates
 * mResult, totalCount, totalPage and currentPage. Its post step rebuilds the adapter and the
 * paging controls. Every trigger except an item tap clears woCode first, so only a tap also loads
 * that work order's detail into BaseActivity.mWo2 and opens the detail screen.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

public class SpaceWorkordersFragment extends Fragment {
    String title = "İş Emirleri";
    String workorder = "İş Emirleri";
    /**
     * entityCode, spaceCode and the sWorkorder filter fields go unchanged into the work-order
     * fetch on every load; all of them start empty and nothing in this class assigns them.
     */
    String entityCode = "";
    String spaceCode = "";
    String sWorkorderCode = "";
    String sWorkorderPriority = "";
    String sWorkorderStatus = "";
    String sWorkorderLocus = "";
    String sWorkorderIdate = "";
    String sWorkorderDevice = "";
    public Entity entity;
    ListView mWorkorderListView;
    TextView fragmentTitleET;
    TextView mPagingTitle;
    View mPagingButtons;
    Button mPagingNextButton;
    Button mPagingPrevButton;
    RelativeLayout emptyPage;
    TextView emptyText;

    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Holds the most recently started load; onPostExecute and onCancelled set it to null, and
     * starting a new load replaces it without reading it.
     */
    GetWorkorders mAsyncTask;
    /**
     * Page size that turns totalCount into totalPage: 45 results give 45 / 20 = 2 full pages plus
     * a remainder of 5, so 3 pages.
     */
    public static final int ONEPAGECOUNT = 20;


    // genel listeleme
    private List<Workorder> mResult;
    /**
     * When non-null, the next GetWorkorders run also fetches this work order's detail and starts
     * the detail screen. Refresh, paging and every list load set it to null so they do not
     * reopen the last tapped item.
     */
    private String woCode;
    /**
     * Built on an item tap with the tapped code, and started from the background step only after
     * the detail has been stored in BaseActivity.mWo2.
     */
    private Intent detailIntent;
    int fromActivity;

    /**
     * 0 means no page has loaded yet; that 0 is sent as-is to the first fetch and becomes 1 once a
     * non-empty result arrives, after which pages run from 1 to totalPage.
     */
    int currentPage = 0;
    int totalCount = 0;
    int totalPage = 0;

    /**
     * Caches the layout's views in fields, starts the first load and wires the tap, refresh and
     * paging handlers; each handler sets woCode before it starts a task, because the task reads
     * woCode when it runs.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_layout, container, false);
        mWorkorderListView = mView.findViewById(R.id.fragmentListView);
        mSwipeRefreshLayout = mView.findViewById(R.id.swiperefreshspacelist);
        TextView fragmentTitle = mView.findViewById(R.id.fragmentTitle);
        fragmentTitleET = mView.findViewById(R.id.fragmentTitleET);
        mPagingTitle = mView.findViewById(R.id.pagingTitle);
        mPagingButtons = mView.findViewById(R.id.issueListPagingButtons);
        mPagingNextButton = mView.findViewById(R.id.btnNext);
        mPagingPrevButton = mView.findViewById(R.id.btnPrev);
        emptyText = mView.findViewById(R.id.emptyText);
        emptyPage = mView.findViewById(R.id.emptyRL);

        fragmentTitle.setText(title);

        // Every view creation starts a load of the current page, and only the list.
        woCode = null;
        mAsyncTask = new GetWorkorders();
        mAsyncTask.execute((Void) null);


        // The tapped item's code goes into woCode and into the detail intent before execute, since
        // doInBackground reads both fields.
        mWorkorderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                ((SpaceDetailActivity)getActivity()).showProgressDialog("Lütfen Bekleyiniz", getActivity());
                mAsyncTask = new GetWorkorders();
                woCode = ((Workorder)adapterView.getItemAtPosition(position)).code;
                detailIntent = new Intent(getActivity(), WorkorderDetailActivity.class);
                detailIntent.putExtra("fromActivity", true);
                detailIntent.putExtra("workorderCode", woCode);
                mAsyncTask.execute((Void) null);
            }
        });

        //Swipe Refresh
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.i("swipe", "onRefresh called from SwipeRefreshLayout");
                woCode = null;
                mAsyncTask = new GetWorkorders();
                mAsyncTask.execute((Void) null);
            }
        });

        //Paging Layout Events
        //Önceki sayfa
        mPagingPrevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                woCode = null;
                // Prev acts only past page 1, so this button never takes currentPage below 1; the
                // new task then fetches the lowered page number.
                if (currentPage > 1) {
                    currentPage--;
                    ((SpaceDetailActivity) getActivity()).showProgressDialog(getActivity().getApplication().getResources().getString(R.string.prevpage), getActivity());
                    mAsyncTask = new GetWorkorders();
                    mAsyncTask.execute((Void) null);
                }
            }
        });
        //Sonraki sayfa
        mPagingNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                woCode = null;
                // Next acts only below totalPage; on page 3 of 3 a tap does nothing.
                if (currentPage<totalPage) {
                    currentPage++;
                    ((SpaceDetailActivity)getActivity()).showProgressDialog(getActivity().getApplication().getResources().getString(R.string.nextpage),getActivity());
                    mAsyncTask = new GetWorkorders();
                    mAsyncTask.execute((Void) null);
                }
            }
        });

        return mView;
    }


    /**
     * Shows both counters in the paging title, for example page 2 with 3 pages in total.
     */
    public void setPagingTitle() {
        mPagingTitle.setText("Sayfa: " + currentPage + "  Toplam sayfa: " + totalPage);
    }

    /**
     * At most one page hides all paging controls; otherwise Prev is hidden on the first page and
     * Next on the last. With totalPage 3, page 1 shows only Next, page 2 shows both and page 3
     * shows only Prev.
     */
    public void setPagingVisibility() {
        if (totalPage <= 1) {
            mPagingTitle.setVisibility(LinearLayout.GONE);
            mPagingButtons.setVisibility(LinearLayout.GONE);
        } else {
            mPagingTitle.setVisibility(LinearLayout.VISIBLE);
            mPagingButtons.setVisibility(LinearLayout.VISIBLE);
            if (currentPage == 1) {
                mPagingPrevButton.setVisibility(LinearLayout.GONE);
                mPagingNextButton.setVisibility(LinearLayout.VISIBLE);
            }
            if (currentPage == totalPage) {
                mPagingPrevButton.setVisibility(LinearLayout.VISIBLE);
                mPagingNextButton.setVisibility(LinearLayout.GONE);
            }
            if (currentPage != 1 && currentPage != totalPage) {
                mPagingPrevButton.setVisibility(LinearLayout.VISIBLE);
                mPagingNextButton.setVisibility(LinearLayout.VISIBLE);
                mPagingButtons.setVisibility(LinearLayout.VISIBLE);
            }
        }
    }

    /**
     * Reloads each time the fragment becomes visible after it has resumed; if it is hidden while
     * attached, it closes the host's progress dialog instead.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            // visible now and already created
            loadData();
        } else if (getActivity() != null) {
            ((SpaceDetailActivity)getActivity()).cancelProgressDialog();
        }
    }

    /**
     * Shows the wait dialog and fetches the current page without opening any detail; the fragment
     * must be attached to a SpaceDetailActivity, because getActivity() is cast and used directly.
     */
    public void loadData(){
        woCode = null;
        ((SpaceDetailActivity)getActivity()).showProgressDialog(getActivity().getApplication().getResources().getString(R.string.waitload), getActivity());
        mAsyncTask = new GetWorkorders();
        mAsyncTask.execute((Void) null);
    }

    /**
     * doInBackground calls the web service off the UI thread, updates mResult and the paging
     * fields, and posts changes to the empty panel through runOnUiThread; onPostExecute then runs
     * on the UI thread, closes the progress indicators and rebinds the list.
     */
    public class GetWorkorders extends AsyncTask<Void, Void, Boolean> {

        public String result;
        public String desc;

        GetWorkorders() {
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            WebServiceHelper wsh = new WebServiceHelper(getActivity());
            // Element 0 of the returned list is read as this page's work orders and element 1 as
            // the total count across all pages.
            List result = wsh.getWorkorder(sWorkorderCode, sWorkorderStatus, sWorkorderPriority,
                    sWorkorderIdate, sWorkorderLocus, sWorkorderDevice, entityCode, spaceCode, currentPage);
            // A fragment that left its activity during a fetch has no screen to update.
            if (getActivity() == null) {
                return false;
            }
            // Only an item tap leaves woCode set: the detail is stored in the shared
            // BaseActivity.mWo2 before startActivity runs, and the list is still updated
            // afterwards.
            if (woCode != null) {
                BaseActivity.mWo2 = wsh.getWorkorderDetail(woCode);
                if (getActivity() == null) {
                    return false;
                }
                startActivity(detailIntent);
            }
            mResult = (List<Workorder>) result.get(0);
            totalCount = (Integer) result.get(1);
            // An empty page shows the empty panel and leaves totalPage and currentPage at their
            // previous values.
            if (mResult.isEmpty()) {
                //liste boş ise sonuç yok mesajı gösteriliyor
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        emptyPage.setVisibility(LinearLayout.VISIBLE);
                        emptyText.setText(getActivity().getApplication().getResources().getString(R.string.empty_page_text));
                        fragmentTitleET.setText(title);
                    }
                });
            } else {
                //liste dolu ise emptyPage layoutu gizleniyor
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        emptyPage.setVisibility(LinearLayout.GONE);
                    }
                });
                // On the first load totalPage is computed and the unloaded page 0 becomes page 1;
                // for example 45 results give 3 pages, starting on page 1.
                if (currentPage==0){
                    totalPage = totalCount / ONEPAGECOUNT;
                    if (totalCount % ONEPAGECOUNT > 0)
                        totalPage += 1;
                    currentPage = 1;
                }else{
                    // Later loads count the pages again. For example, a refresh that returns 12
                    // gives totalPage 1 and returns to page 1.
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
            // A null value marks that no fetch is running. A fragment that has left its activity
            // stops here.
            mAsyncTask = null;
            if (getActivity() == null) {
                return;
            }
            // Stops the swipe spinner and both progress indicators after every load that reaches
            // this point, whether it succeeded or not.
            mSwipeRefreshLayout.setRefreshing(false);

            ((SpaceDetailActivity)getActivity()).showProgress(false);
            ((SpaceDetailActivity)getActivity()).cancelProgressDialog();


            // On success the paging title and buttons are updated and a new adapter wraps mResult,
            // replacing the list's previous content.
            if (success) {
                setPagingTitle();
                setPagingVisibility();
                WoListAdapter adapter = new WoListAdapter(getActivity(), mResult);
                mWorkorderListView.setAdapter(adapter);
            } else {
                Snackbar.make(mWorkorderListView, "Bir Hata Oluştu", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        }

        /**
         * A cancelled task also clears mAsyncTask; AsyncTask does not run onPostExecute for it.
         */
        @Override
        protected void onCancelled() {
            mAsyncTask = null;
        }
    }


}
