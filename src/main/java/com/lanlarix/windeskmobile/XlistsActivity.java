/*
 * Shows the lists returned by WebServiceHelper.getLists and opens the matching issue or work order
 * list when an entry with a non-zero count is tapped. onCreate sets up the drawer through
 * BaseActivity, starts a GetXlistTask at once, and starts another one on each pull to refresh. The
 * task fetches the lists on a background thread. On the main thread it then hides both progress
 * indicators and installs a new XlistAdapter over the result. A tapped entry's code and name go to
 * the next activity as extras, together with that activity's XLISTACTIVITY origin marker.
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
import android.widget.ListView;

import java.util.List;

public class XlistsActivity extends BaseActivity {

    ListView mXlistView;
    SwipeRefreshLayout mSwipeRefreshLayout;
    GetXlistTask mAsyncTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.xlists_activity);
        super.onCreateDrawer(savedInstanceState);
        super.upperClass = 2;

        mXlistView = (ListView) findViewById(R.id.xlistListView);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshxlists);

        mXlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Xlist xlist = (Xlist) parent.getItemAtPosition(position);
                // A tap does nothing when the count is zero or the module is neither "issue" nor
                // "workorder".
                if(xlist.count != 0){
                    if(xlist.module.equals("issue")){
                        Intent intent = new Intent(XlistsActivity.this,IssueListActivity.class);
                        intent.putExtra("fromActivity",IssueListActivity.XLISTACTIVITY);
                        intent.putExtra("listCode",xlist.code);
                        // The name passed on is Xlist.name, which is shortened with "..." when
                        // longer than 22 characters.
                        intent.putExtra("listName",xlist.name);
                        startActivity(intent);

                    } else if(xlist.module.equals("workorder")){
                        Intent intent = new Intent(XlistsActivity.this, WorkorderListActivity.class);
                        intent.putExtra("fromActivity",WorkorderListActivity.XLISTACTIVITY);
                        intent.putExtra("listCode",xlist.code);
                        intent.putExtra("listName",xlist.name);
                        startActivity(intent);
                    }
                }


            }
        });

        super.showProgress(true);
        mAsyncTask = new GetXlistTask();
        mAsyncTask.execute((Void) null);

        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        Log.i("swipe", "onRefresh called from SwipeRefreshLayout");
                        mSwipeRefreshLayout.setRefreshing(true);
                        XlistsActivity.super.showProgress(true);
                        // No check is made for a task already running, so two can overlap;
                        // whichever finishes last sets the adapter.
                        mAsyncTask = new GetXlistTask();
                        mAsyncTask.execute((Void) null);
                    }
                }
        );

    }

    public class GetXlistTask extends AsyncTask<Void, Void, Boolean> {

        private List<Xlist> mResult;

        GetXlistTask(){
        }

        @Override
        protected Boolean doInBackground(Void... params) {
                WebServiceHelper wsh = new WebServiceHelper(XlistsActivity.this);

                mResult = wsh.getLists();

            // Returns true whatever getLists gives, so onPostExecute always takes its first
            // branch.
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // Clearing the field marks that no load is pending, before the indicators are hidden
            // and the adapter is replaced.
            mAsyncTask = null;
            mSwipeRefreshLayout.setRefreshing(false);
            XlistsActivity.super.showProgress(false);
            if (success) {

                XlistAdapter adaptorumuz = new XlistAdapter(XlistsActivity.this, mResult);
                mXlistView.setAdapter(adaptorumuz);

            } else {
                Snackbar.make(mXlistView, "Bir Hata Oluştu", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        }

        @Override
        protected void onCancelled() {
            // A cancelled task hides the BaseActivity progress but leaves the pull-to-refresh
            // indicator as it is.
            mAsyncTask = null;
            XlistsActivity.super.showProgress(false);
        }
    }

}
