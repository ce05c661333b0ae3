/*
 * Shows one page of a space's entities inside SpaceDetailActivity, which must host it because the
 * fragment casts its activity to that type for progress dialogs. Each load, whether on creation,
 * on becoming visible, on swipe, on Prev/Next or on an item tap, creates a fresh GetEntitiesTask
 * that reads the shared fields entityCode, currentPage and spaceCode. With a null entityCode the
 * task fetches a list page and updates mResult, totalPage and currentPage. With a set entityCode
 * it fetches that entity's details and starts detailIntent. onPostExecute then refreshes the
 * paging controls and the list adapter on the main thread.
 */
package com.lanlarix.windeskmobile;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

public class SpaceEntityFragment extends Fragment {

    ListView mEntityListView;
    Button mPagingNextButton, mPagingPrevButton;
    View mPagingButtons;
    TextView mPagingTitle;
    TextView fragmentTitleET;
    /**
     * Rows per page, used to turn the server's total count into a page count.
     */
    public static final int ONEPAGECOUNT = 20;
    String title = "Varlıklar";
    int fromActivity;
    int page = 1;
    int totalCount = 0;
    /**
     * Zero until the first non-empty list arrives, when the task sets it to 1. It is sent as the
     * page number, so the first request asks for page 0.
     */
    int currentPage = 0;
    int totalPage = 0;
    Entity entity;
    Intent detailIntent;
    /**
     * spaceCode is passed with every list request; entityCode is read by the task to choose
     * between a list load and a detail load.
     */
    String spaceCode, entityCode;
    /**
     * Entities of the last loaded page; the adapter is rebuilt from it after every successful
     * task, detail loads included.
     */
    private List<Entity> mResult;
    GetEntitiesTask mAsyncTask;
    TextView emptyText;
    RelativeLayout emptyPage;
    SwipeRefreshLayout mSwipeRefreshLayout;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View mView = inflater.inflate(R.layout.fragment_layout, container, false);
        mEntityListView = (ListView) mView.findViewById(R.id.fragmentListView);
        TextView fragmentTitle = (TextView) mView.findViewById(R.id.fragmentTitle);
        mSwipeRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.swiperefreshspacelist);
        mPagingTitle = (TextView) mView.findViewById(R.id.pagingTitle);
        fragmentTitleET = (TextView) mView.findViewById(R.id.fragmentTitleET);
        mPagingButtons = mView.findViewById(R.id.issueListPagingButtons);
        mPagingNextButton = (Button) mView.findViewById(R.id.btnNext);
        mPagingPrevButton = (Button) mView.findViewById(R.id.btnPrev);
        emptyText = (TextView) mView.findViewById(R.id.emptyText);
        emptyPage = (RelativeLayout) mView.findViewById(R.id.emptyRL);

        fragmentTitle.setText(title);
        // A null entityCode makes GetEntitiesTask load the list instead of an entity's details.
        entityCode = null;
        // Loading starts before any listener is attached; setUserVisibleHint can start another
        // load for the same page.
        mAsyncTask = new GetEntitiesTask();
        mAsyncTask.execute((Void) null);

        mPagingPrevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                entityCode = null;
                // Prev acts only above page 1, and currentPage must change before execute because
                // the background step reads it.
                if (currentPage > 1) {
                    currentPage = currentPage - 1;
                    ((SpaceDetailActivity) getActivity()).showProgressDialog(getActivity().getApplication().getResources().getString(R.string.prevpage), getActivity());
                    mAsyncTask = new GetEntitiesTask();
                    mAsyncTask.execute((Void) null);

                }
            }

        });
        mPagingNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                entityCode = null;
                // Next acts only below totalPage, so it does nothing until a first load has set
                // totalPage.
                if (currentPage < totalPage) {
                    currentPage = currentPage + 1;
                    ((SpaceDetailActivity) getActivity()).showProgressDialog(getActivity().getApplication().getResources().getString(R.string.nextpage), getActivity());
                    mAsyncTask = new GetEntitiesTask();
                    mAsyncTask.execute((Void) null);
                }
            }
        });

        // Selecting an entity loads its details and opens the detail screen
        mEntityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                ((SpaceDetailActivity) getActivity()).showProgressDialog("Lütfen Bekleyiniz...", getActivity());
                mAsyncTask = new GetEntitiesTask();
                // entityCode and detailIntent must both be set before execute, since
                // doInBackground reads the code and starts detailIntent itself.
                entityCode = ((Entity) adapterView.getItemAtPosition(i)).code;
                detailIntent = new Intent(getActivity(), EntityDetailActivity.class);
                detailIntent.putExtra("entityCode", entityCode);
                mAsyncTask.execute((Void) null);


                fromActivity = 0;

            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // A swipe reloads the current page without a progress dialog; the spinner
                        // is stopped in onPostExecute.
                        entityCode = null;
                        mAsyncTask = new GetEntitiesTask();
                        mAsyncTask.execute((Void) null);
                    }

                }
        );

        return mView;
    }

    /**
     * A visible, resumed fragment reloads its data; any other change dismisses an open progress
     * dialog, and the null check covers calls made while the fragment is detached.
     */
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            loadData();
        } else {
            if (getActivity() != null) {
                ((SpaceDetailActivity) getActivity()).cancelProgressDialog();
            }
        }
    }
    /**
     * Reloads the current page behind a progress dialog; needs an attached SpaceDetailActivity.
     */
    public void loadData(){
        entityCode = null;
        ((SpaceDetailActivity) getActivity()).showProgressDialog("Lütfen Bekleyiniz...", getActivity());
        mAsyncTask = new GetEntitiesTask();
        mAsyncTask.execute((Void) null);
    }


    //Set paging title
    public void setPagingTitle() {
        mPagingTitle.setText("Sayfa: " + currentPage + "  Toplam sayfa: " + totalPage);
    }


    /**
     * Paging shows only with two or more pages; with totalPage 3, page 1 shows Next, page 3 shows
     * Prev and page 2 shows both.
     */
    public void setPagingVisibility() {
        if (totalPage <= 1) {
            mPagingTitle.setVisibility(View.GONE);
            mPagingButtons.setVisibility(View.GONE);
        } else {
            mPagingTitle.setVisibility(View.VISIBLE);
            mPagingButtons.setVisibility(View.VISIBLE);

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

    public class GetEntitiesTask extends AsyncTask<Void, Void, Boolean> {

        public String result;

        GetEntitiesTask() {
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Boolean doInBackground(Void... params) {

            WebServiceHelper wsh = new WebServiceHelper(getActivity());
            // The list page is requested on every run, detail loads included; index 0 of the
            // result holds the entities and index 1 the total count.
            List result = wsh.getEntity("", "", "", "", "", "", "", "", "", "", spaceCode, currentPage);
            // A fragment that left its activity during a fetch has no screen to update.
            if (getActivity() == null) {
                return false;
            }

            if (entityCode != null) {
                // The detail goes into the shared static BaseActivity.mEntity before the screen
                // starts, and the activity check is repeated because this second request can
                // outlast the attachment.
                BaseActivity.mEntity = wsh.getEntityDetail(entityCode);
                if (getActivity() == null) {
                    return false;
                }
                startActivity(detailIntent);
            } else {
                mResult = (List) result.get(0);
                totalCount = (int) result.get(1);

                // An empty page leaves currentPage and totalPage as they were.
                if (mResult.isEmpty()) {
                    // Views may only be touched on the main thread, so these updates are posted
                    // with runOnUiThread.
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
                    if (currentPage == 0) {
                        // Rounds up: 45 entities give 45 / 20 = 2 with remainder 5, so totalPage
                        // becomes 3, while 40 give exactly 2.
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
            // Clears the finished task so a new one can be created for the next load. A fragment
            // that has left its activity stops here.
            mAsyncTask = null;
            if (getActivity() == null) {
                return;
            }
            ((SpaceDetailActivity) getActivity()).showProgress(false);
            ((SpaceDetailActivity) getActivity()).cancelProgressDialog();
            mSwipeRefreshLayout.setRefreshing(false);
            // Paging controls and a new adapter are built here, on the main thread, from the
            // counters and list the background step left.
            if (success) {
                setPagingTitle();
                setPagingVisibility();
                EnListAdapter adapter = new EnListAdapter(getActivity(), mResult);
                mEntityListView.setAdapter(adapter);

            } else {
                Snackbar.make(mEntityListView, "Bir Hata Oluştu", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();

            }

        }

        @Override
        protected void onCancelled() {
            // Cancellation clears the task reference and hides the activity's progress indicator.
            mAsyncTask = null;
            ((SpaceDetailActivity) getActivity()).showProgress(false);
        }

    }
}
