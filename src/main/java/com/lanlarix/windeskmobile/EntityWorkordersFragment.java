/*
 * Shows one entity's work orders as a paged list inside an EntityDetailActivity. Each load is a
 * new GetWorkorders task. It sends the filter strings, entityCode and currentPage to
 * WebServiceHelper.getWorkorder in the background, stores the rows in mResult and computes
 * totalPage. onPostExecute then shows the rows and paging controls. Tapping a row reuses the same
 * task: it sets woCode and detailIntent first, and the task then fetches that order's detail and
 * opens the detail screen. Every other trigger clears woCode first so the detail screen does not
 * open again.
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
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

public class EntityWorkordersFragment extends Fragment {


    /**
     * Previous and next page buttons; setPagingVisibility hides one of them on the first and last
     * page.
     */
    Button mPagingPrevButton,mPagingNextButton;
    View mPagingButtons;

    public Entity entity;
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Holds the most recent task; onPostExecute and onCancelled set it back to null.
     */
    GetWorkorders mAsyncTask;
    /**
     * Written by doInBackground off the UI thread and read by onPostExecute to build the list
     * adapter.
     */
    private List<Workorder> mResult;


    ListView mWorkorderListView;
    TextView mPagingTitle,emptyText,fragmentTitleET;
    /**
     * Shown in the fragment header and, when a load returns no rows, in fragmentTitleET.
     */
    String title = "I\u015f Emirleri";
    String workorder = "I\u015f Emirleri";
    /**
     * Passed to getWorkorder along with the filters below, so the service returns only this
     * entity's work orders.
     */
    String entityCode;
    String spaceCode;
    int fromActivity;



    RelativeLayout emptyPage;

    /**
     * Page size used to turn totalCount into totalPage.
     */
    public static final int ONEPAGECOUNT = 20;

    /**
     * Zero means no rows have loaded yet. The first non-empty load sets it to 1, and an empty
     * result leaves it at 0.
     */
    int currentPage = 0;



    /**
     * Filter values sent to getWorkorder exactly as they are; empty strings are the default.
     */
    String sWorkorderCode = "";
    String sWorkorderPriority = "";
    String sWorkorderStatus = "";
    String sWorkorderLocus = "";
    String sWorkorderIdate = "";
    String sWorkorderDevice = "";
    String sSpaceCode= "";

    /**
     * Total number of matching work orders across all pages, taken from the second element of the
     * service result.
     */
    int totalCount = 0;
    int totalPage = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View mView = inflater.inflate(R.layout.fragment_layout, container, false);

        mWorkorderListView = (ListView) mView.findViewById(R.id.fragmentListView);
        mSwipeRefreshLayout  = (SwipeRefreshLayout)mView.findViewById(R.id.swiperefreshspacelist);
        TextView fragmentTitle = (TextView) mView.findViewById(R.id.fragmentTitle);
        fragmentTitleET = (TextView) mView.findViewById(R.id.fragmentTitleET);
        mPagingTitle = (TextView) mView.findViewById(R.id.pagingTitle);
        mPagingButtons = mView.findViewById(R.id.issueListPagingButtons);
        mPagingNextButton =(Button) mView.findViewById(R.id.btnNext);
        mPagingPrevButton = (Button) mView.findViewById(R.id.btnPrev);

        emptyText = (TextView) mView.findViewById(R.id.emptyText);
        emptyPage = (RelativeLayout) mView.findViewById(R.id.emptyRL);

        fragmentTitle.setText(title);

        // A null woCode makes the task load only the list. A non-null code also makes it fetch
        // that work order's detail and start detailIntent.
        woCode = null;
        // Starts the first load as soon as the view exists. setUserVisibleHint may start another
        // load through loadData.
        mAsyncTask = new EntityWorkordersFragment.GetWorkorders();
        mAsyncTask.execute((Void) null);


        // Opening a row needs woCode and detailIntent to be set before execute, because
        // doInBackground reads both of them to decide whether to open the detail screen.
        mWorkorderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {

                ((EntityDetailActivity) getActivity()).showProgressDialog("Lütfen Bekleyiniz", getActivity());

                mAsyncTask = new EntityWorkordersFragment.GetWorkorders();
                // The adapter's items are Workorder objects, so the code of the tapped row is read
                // directly from it.
                woCode = ((Workorder)adapterView.getItemAtPosition(position)).code;
                detailIntent = new Intent(getActivity(), WorkorderDetailActivity.class);
                detailIntent.putExtra("fromActivity",true);
                detailIntent.putExtra("workorderCode",woCode);
                mAsyncTask.execute((Void) null);


            }
        });

        // Steps back one page only when the current page is above 1; on page 1 nothing is loaded.
        mPagingPrevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                woCode = null;
                if (currentPage > 1) {
                    currentPage = currentPage - 1;
                    ((EntityDetailActivity) getActivity()).showProgressDialog(getActivity().getApplication().getResources().getString(R.string.prevpage),getActivity());
                    mAsyncTask = new EntityWorkordersFragment.GetWorkorders();
                    mAsyncTask.execute((Void) null);
                }
            }
        });
        // Steps forward only while currentPage is below totalPage, so no request goes past the
        // last page.
        mPagingNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                woCode = null;
                if (currentPage < totalPage) {
                    currentPage = currentPage + 1;

                    ((EntityDetailActivity) getActivity()).showProgressDialog(getActivity().getApplication().getResources().getString(R.string.nextpage),getActivity());
                    mAsyncTask = new EntityWorkordersFragment.GetWorkorders();
                    mAsyncTask.execute((Void) null);
                }
            }
        });
        // Reloads the page that is already shown. No progress dialog appears here; the swipe
        // indicator shows the wait instead.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.i("swipe", "onRefresh called from SwipeRefreshLayout");
                woCode = null;
                // This method performs the actual data-refresh operation.
                // The method calls setRefreshing(false) when it's finished.
                mAsyncTask = new EntityWorkordersFragment.GetWorkorders();
                mAsyncTask.execute((Void) null);

            }
        });

        return mView;
    }

    /**
     * For example, page 2 of 3 reads "Sayfa: 2  Toplam sayfa: 3".
     */
    public void setPagingTitle(){
        mPagingTitle.setText("Sayfa: " + currentPage + "  "+"Toplam sayfa: " + totalPage);
    }

    /**
     * With one page or none, all paging controls are hidden. Otherwise "previous" is hidden on
     * page 1 and "next" on the last page. For example, totalPage 3 with currentPage 1 shows only
     * "next", and currentPage 2 shows both.
     */
    public void setPagingVisibility(){
        if(totalPage<=1)
        {
            mPagingTitle.setVisibility(View.GONE);
            mPagingButtons.setVisibility(View.GONE);
        }
        else
        {
            mPagingTitle.setVisibility(View.VISIBLE);
            mPagingButtons.setVisibility(View.VISIBLE);
            if(currentPage==1)
            {
                mPagingPrevButton.setVisibility(View.GONE);
                mPagingNextButton.setVisibility(View.VISIBLE);
            }
            if(currentPage==totalPage)
            {
                mPagingPrevButton.setVisibility(View.VISIBLE);
                mPagingNextButton.setVisibility(View.GONE);
            }
            if(currentPage!=1 && currentPage!=totalPage)
            {
                mPagingPrevButton.setVisibility(View.VISIBLE);
                mPagingNextButton.setVisibility(View.VISIBLE);
                mPagingButtons.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Built by the row click listener and started from doInBackground when woCode is set.
     */
    private Intent detailIntent;
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed())
        {loadData();
        }else{
            if(getActivity()!=null)
                ((EntityDetailActivity) getActivity()).cancelProgressDialog();
        }
    }

    /**
     * Reloads the current page with a progress dialog. Clearing woCode makes sure only the list
     * refreshes.
     */
    public void loadData(){
        woCode = null;
        mAsyncTask = new GetWorkorders();
        ((EntityDetailActivity) getActivity()).showProgressDialog(getActivity().getApplication().getResources().getString(R.string.waitload),getActivity());
        mAsyncTask.execute((Void) null);
    }
    public void onRadioButtonClicked(RadioButton radioButton) {
    }

    /**
     * Code of the tapped work order. When it is non-null, the next task also loads that order's
     * detail and opens detailIntent.
     */
    private String woCode;

    /**
     * Returns false only when the fragment is not attached to an activity; otherwise it returns
     * true, even when the list is empty.
     */
    public class GetWorkorders extends AsyncTask<Void,Void,Boolean>{
        public String result,errorInfo,desc,mOp;

        GetWorkorders(){}

        @Override
        protected void onPreExecute() {
        }
        @Override
        protected Boolean doInBackground(Void... params) {

            // The host is kept for this load, since the user may leave the screen while it runs.
            final EntityDetailActivity activity = (EntityDetailActivity) getActivity();
            if (activity == null) {
                return false;
            }
            WebServiceHelper wsh = new WebServiceHelper(activity);
            // The service returns a two-element list: element 0 holds the page's Workorder rows
            // and element 1 holds the total count.
            List result = wsh.getWorkorder(sWorkorderCode,sWorkorderStatus,sWorkorderPriority,sWorkorderIdate,sWorkorderLocus,sWorkorderDevice,entityCode,sSpaceCode,currentPage);
            if(woCode!=null){
                // The detail is stored in the static BaseActivity.mWo2 before the detail activity
                // starts, so that screen can read it there.
                BaseActivity.mWo2 = wsh.getWorkorderDetail(woCode);
                activity.startActivity(detailIntent);
            }
            mResult = (List<Workorder>) result.get(0);
            totalCount =(int) result.get(1);
            // Empty result: the empty-state view is shown, and totalPage and currentPage keep
            // their previous values.
            if(mResult.isEmpty()){
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        emptyPage.setVisibility(View.VISIBLE);
                        emptyText.setText(activity.getApplication().getResources().getString(R.string.empty_page_text));
                        fragmentTitleET.setText(title);
                    }
                });
            }
            else{
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        emptyPage.setVisibility(View.GONE);
                    }
                });
                // First load: for example, totalCount 45 gives 45/20 = 2 with remainder 5, so
                // totalPage is 3 and currentPage becomes 1.
                if(currentPage == 0) {
                    totalPage = totalCount / ONEPAGECOUNT;
                    if (totalCount % ONEPAGECOUNT > 0)
                        totalPage=totalPage+1;
                    currentPage=1;
                }
                else
                {
                    // Later loads count the pages again; a total that fits one page returns to
                    // page 1.
                    totalPage = totalCount / ONEPAGECOUNT;
                    if (totalCount % ONEPAGECOUNT > 0)
                        totalPage=totalPage+1;
                    if(totalCount<= ONEPAGECOUNT)
                        currentPage=1;
                }
            }


            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // Clears the reference first, so it is cleared even when the fragment has already left
            // its activity.
            mAsyncTask = null;
            // Once the user has left the screen there is nothing to show.
            if (getActivity() == null) {
                return;
            }

            ((EntityDetailActivity) getActivity()).showProgress(false);
            ((EntityDetailActivity) getActivity()).cancelProgressDialog();
            // Stops the swipe indicator that a pull-to-refresh started; for other loads it has no
            // visible effect.
            mSwipeRefreshLayout.setRefreshing(false);

            // Each successful load builds a new adapter over the freshly fetched mResult,
            // replacing the previous page's rows.
            if (success) {
                setPagingTitle();
                setPagingVisibility();
                WoListAdapter adapter = new WoListAdapter(getActivity(), mResult);
                mWorkorderListView.setAdapter(adapter);


            } else {
                // Reached only when doInBackground found no activity but the fragment is attached
                // again by the time this runs.
                Snackbar.make(mWorkorderListView, "Bir Hata Oluştu", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();

            }
        }

        @Override
        protected void onCancelled() {
            // A cancelled task never reaches onPostExecute, so the reference is cleared here
            // instead.
            mAsyncTask = null;

        }

    }


}
