/*
 * Loads one issue in the background and shows it on three pager pages, with a bottom navigation
 * bar kept in step with the pager. onCreate shows the shared progress view and starts
 * GetIssueDetailTask. The task fills mIssue on a worker thread. Its onPostExecute runs on the main
 * thread, hides the progress view, and then either builds the pager or shows an error. A tab tap
 * moves the pager, and a swipe checks the matching tab.
 */
package com.lanlarix.windeskmobile;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;

import java.util.List;

/**
 * Shows one issue as summary, activities and documents pages. Started with the extras issueCode
 * and issueRelatedCode.
 */
public class IssueDetailActivity extends BaseActivity {

    String mIssueCode;
    String mIssueRelatedCode;
    Issue mIssue;
    ViewPager viewPager;
    BottomNavigationView bottomNavigationView;
    GetIssueDetailTask mAsyncTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls BaseActivity's override, which wraps the layout in the drawer frame; this must
        // come before onCreateDrawer, which looks up that frame's views.
        super.setContentView(R.layout.list_row_detail_activity);
        super.onCreateDrawer(savedInstanceState);

        mIssueCode = getIntent().getStringExtra("issueCode");
        mIssueRelatedCode = getIntent().getStringExtra("issueRelatedCode");
        // Uses the related code unless it is null or empty; for example, a related code of null
        // gives the issue code as the title.
        setTitle(mIssueRelatedCode != null && !mIssueRelatedCode.isEmpty() ? mIssueRelatedCode : mIssueCode);

        // The layout is shared with the work order detail, so only the issue's SLA bars are shown.
        findViewById(R.id.issueDetailSlaBars).setVisibility(View.VISIBLE);
        findViewById(R.id.workOrderDetailSlaBars).setVisibility(View.GONE);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        bottomNavigationView = (BottomNavigationView) findViewById(R.id.bottom_navigation_wo);
        // Reuses the work order menu ids for the activities and documents pages; only their titles
        // change.
        bottomNavigationView.getMenu().findItem(R.id.action_info).setTitle("Aktiviteler");
        bottomNavigationView.getMenu().findItem(R.id.action_notes).setTitle("Dokümanlar");
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Each id maps to the page index fixed by the addFragment order in setupViewPager;
                // returning true shows the tapped item as checked.
                switch (item.getItemId()) {
                    case R.id.action_summary:
                        viewPager.setCurrentItem(0);
                        break;
                    case R.id.action_info:
                        viewPager.setCurrentItem(1);
                        break;
                    case R.id.action_notes:
                        viewPager.setCurrentItem(2);
                        break;
                }
                return true;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The page position is used as the menu index, which holds because the menu order
                // matches the page order.
                bottomNavigationView.getMenu().getItem(position).setChecked(true);
            }
        });

        // Stays visible until onPostExecute or onCancelled hides it.
        showProgress(true);
        mAsyncTask = new GetIssueDetailTask();
        mAsyncTask.execute((Void) null);
    }

    /**
     * The order of addFragment calls sets the page indices used by the bottom navigation:
     * summary 0, activities 1, documents 2.
     */
    private void setupViewPager() {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        IssueSummaryFragment summaryFragment = new IssueSummaryFragment();
        // Each fragment receives the loaded issue before it is added, because the fragments read
        // these fields rather than loading anything.
        summaryFragment.issue = mIssue;
        IssueActivitiesFragment activitiesFragment = new IssueActivitiesFragment();
        activitiesFragment.activities = mIssue.activities;
        IssueDocumentsFragment documentsFragment = new IssueDocumentsFragment();
        documentsFragment.issue = mIssue;
        adapter.addFragment(summaryFragment);
        adapter.addFragment(activitiesFragment);
        adapter.addFragment(documentsFragment);
        viewPager.setAdapter(adapter);
    }

    /**
     * Loads the issue with its activities and attachments; false only when the issue itself
     * could not be read.
     */
    public class GetIssueDetailTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            WebServiceHelper wsh = new WebServiceHelper(IssueDetailActivity.this);
            // Written on the worker thread, and read by setupViewPager on the main thread only
            // after onPostExecute.
            mIssue = wsh.getIssueDetail(mIssueCode);
            if (mIssue == null) {
                return false;
            }
            List<IssueActivity> activities = wsh.getIssueActivities(mIssueCode);
            // If either later call returns null, the issue keeps whatever getIssueDetail set, and
            // the load still counts as a success.
            if (activities != null) {
                mIssue.activities = activities;
            }
            List<IssueAttachment> attachments = wsh.getIssueAttachments(mIssueCode);
            if (attachments != null) {
                mIssue.attachments = attachments;
            }
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // A null field marks the load as finished.
            mAsyncTask = null;
            showProgress(false);
            if (success) {
                setupViewPager();
            } else {
                // The pager keeps no adapter, so the pages stay empty.
                Snackbar.make(viewPager, "Bir Hata Oluştu", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        }

        @Override
        protected void onCancelled() {
            // Called instead of onPostExecute after a cancel; the pager is not built.
            mAsyncTask = null;
            showProgress(false);
        }
    }
}
