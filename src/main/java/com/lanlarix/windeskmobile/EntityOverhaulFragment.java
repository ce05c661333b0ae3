/*
 * Loads an entity's maintenance records from the web service one page of 20 at a time, and shows
 * them in a list with previous/next paging and pull to refresh. Each load runs in a new
 * GetOverhaulTask, started on view creation, on a paging click, on a refresh or when the page
 * becomes visible. The task fetches the page named by currentPage and updates totalCount,
 * totalPage and currentPage, then on the UI thread draws the list and the paging controls. The
 * click handlers and the task share these counters and mResult. The host must be an
 * EntityDetailActivity, because its progress dialogs are reached through casts.
 */
package com.lanlarix.windeskmobile;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

public class EntityOverhaulFragment extends Fragment {

  Entity entity;
  
  ListView mOverhaulListView;
  SwipeRefreshLayout mSwipeRefreshLayout;
  TextView fragmentTitleET, emptyText;
  RelativeLayout emptyPage;
  
  private String issueCode;
  /**
   * Records per page; the page count is derived from this and the total sent by the server.
   */
  public static final int ONEPAGECOUNT = 20;
  int page = 1;
  private List<Overhaul> mResult;
  GetOverhaulTask mAsyncTask;

  /**
   * entityCode must be set before the view is created, since the first load starts in
   * onCreateView.
   */
  String title = "Bakımlar", entityCode;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
    Bundle savedInstanceState) {

    View mView = inflater.inflate(R.layout.fragment_layout, container, false);

    mOverhaulListView = (ListView) mView.findViewById(R.id.fragmentListView);
    mSwipeRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.swiperefreshspacelist);
    TextView fragmentTitle = (TextView) mView.findViewById(R.id.fragmentTitle);
    fragmentTitleET = (TextView) mView.findViewById(R.id.fragmentTitleET);
    mPagingTitle = (TextView) mView.findViewById(R.id.pagingTitle);
    mPagingButtons = mView.findViewById(R.id.issueListPagingButtons);
    mPagingNextButton = (Button) mView.findViewById(R.id.btnNext);
    mPagingPrevButton = (Button) mView.findViewById(R.id.btnPrev);
    emptyText = (TextView) mView.findViewById(R.id.emptyText);
    emptyPage = (RelativeLayout) mView.findViewById(R.id.emptyRL);
    fragmentTitle.setText(title);

    issueCode = null;

    mAsyncTask = new GetOverhaulTask();
    mAsyncTask.execute((Void) null);

    mPagingPrevButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        issueCode = null;
        // Page 1 is the lowest, so a click there does nothing and shows no dialog.
        if (currentPage > 1) {
          currentPage--;
          ((EntityDetailActivity) getActivity())
            .showProgressDialog(getActivity().getApplication().getResources()
                .getString(R.string.prevpage),
              getActivity());

          mAsyncTask = new GetOverhaulTask();
          mAsyncTask.execute((Void) null);
        }
      }
    });

    mPagingNextButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        issueCode = null;
        // A click on the last page is refused the same way.
        if (currentPage < totalPage) {
          currentPage++;
          ((EntityDetailActivity) getActivity())
            .showProgressDialog(getActivity().getApplication().getResources()
                .getString(R.string.nextpage),
              getActivity());

          mAsyncTask = new GetOverhaulTask();
          mAsyncTask.execute((Void) null);
        }
      }
    });


    mSwipeRefreshLayout.setOnRefreshListener(
      new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            Log.i("swipe", "onRefresh called from SwipeRefreshLayout");
            // This method performs the actual data-refresh operation.
            // The method calls setRefreshing(false) when it's finished.
            issueCode = null;
            mAsyncTask = new GetOverhaulTask();
            mAsyncTask.execute((Void) null);
        }
      }
    );

    return mView;
  }

  /**
   * currentPage and totalPage stay 0 until the first non-empty load sets them, so until then the
   * paging controls stay hidden.
   */
  int currentPage = 0, totalCount = 0, totalPage = 0;

  View mPagingButtons;
  Button mPagingNextButton;
  Button mPagingPrevButton;
  TextView mPagingTitle;

  public void setPagingTitle() {
    mPagingTitle.setText("Sayfa: " + currentPage + "  Toplam sayfa: " + totalPage);
  }

  public void setPagingVisibility() {
    // With one page or none, no paging controls are needed.
    if (totalPage <= 1) {
      mPagingTitle.setVisibility(View.GONE);
      mPagingButtons.setVisibility(View.GONE);
    } else {
      mPagingTitle.setVisibility(View.VISIBLE);
      mPagingButtons.setVisibility(View.VISIBLE);

      // For example, with totalPage 3, page 1 hides Prev, page 3 hides Next, and page 2 reaches
      // the last branch and shows both.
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

  public class GetOverhaulTask extends AsyncTask<Void, Void, Boolean> {

    public String result;

    GetOverhaulTask() {

    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Boolean doInBackground(Void... params) {

      // The host is kept for this load, since the user may leave the screen while it runs.
      final EntityDetailActivity activity = (EntityDetailActivity) getActivity();
      // Returns false when the fragment is detached; onPostExecute then either exits early or
      // shows the error snackbar.
      if (activity == null) {
        return false;
      }
      WebServiceHelper wsh = new WebServiceHelper(activity);

      List result = wsh.getMaintaincesFromEntityCode(entityCode, currentPage);

      // The helper returns a two-item list: the page of records first, then the total record
      // count.
      mResult = (List) result.get(0);
      totalCount = (Integer) result.get(1);

      // An empty page leaves totalPage and currentPage as they were.
      if (mResult.isEmpty()) {
        // Views may only be touched on the UI thread, so the visibility changes are posted to it.
        activity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            emptyPage.setVisibility(View.VISIBLE);
            emptyText.setText(
                activity.getApplication().getResources().getString(R.string.empty_page_text));
            fragmentTitleET.setText(title);
          }
        });
      } else {
        activity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            emptyPage.setVisibility(View.GONE);
          }
        });
        if (currentPage == 0) {
          // Pages are counted by rounding up: 45 records give 45 / 20 = 2, plus 1 for the
          // remainder of 5, so 3 pages.
          totalPage = totalCount / ONEPAGECOUNT;
          if (totalCount % ONEPAGECOUNT > 0)
            totalPage++;
          currentPage = 1;
        } else {
          // Later loads count the pages again; a total that fits one page returns to page 1.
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
      // Clearing the reference shows that no load is running.
      mAsyncTask = null;
      // Once the user has left the screen there is nothing to show.
      if (getActivity() == null) {
        return;
      }
      ((EntityDetailActivity) getActivity()).showProgress(false);
      ((EntityDetailActivity) getActivity()).cancelProgressDialog();
      // Every finished load stops the refresh indicator and closes any progress dialog, whatever
      // its outcome.
      mSwipeRefreshLayout.setRefreshing(false);

      if (success) {

        setPagingTitle();
        setPagingVisibility();

        // A new adapter is built over mResult on each load; the old one is not updated.
        OvListAdapter adapter = new OvListAdapter(getActivity(), mResult);
        mOverhaulListView.setAdapter(adapter);

      } else {
        Snackbar.make(mOverhaulListView, "Bir Hata Oluştu", Snackbar.LENGTH_LONG)
          .setAction("Action", null).show();
      }
    }

    @Override
    protected void onCancelled() {
      mAsyncTask = null;

    }
  }
  
  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    // Data loads only when the page is shown and resumed; being hidden closes any open progress
    // dialog.
    if (isVisibleToUser && isResumed()) {
      loadData();
    } else {
      if(getActivity()!=null)
        ((EntityDetailActivity)getActivity()).cancelProgressDialog();
    }
  }
  
  /**
   * Shows a waiting dialog before the load starts; the task's onPostExecute cancels it.
   */
  public void loadData() {
    mAsyncTask = new GetOverhaulTask();
    ((EntityDetailActivity)getActivity()).showProgressDialog(
            getActivity().getApplication().getResources().getString(R.string.waitload),
                getActivity());
    mAsyncTask.execute((Void) null);
  }
}
