/*
 * Shows the announcement list. On creation it binds the layout, turns on the progress indicator
 * and starts a background task that fetches announcements through WebServiceHelper. When the task
 * finishes on the UI thread, it hides the progress, shows either the list or the empty page
 * depending on whether any announcements came back, and attaches an AnnouncementAdapter over the
 * result. Back navigation opens XlistsActivity and closes this screen.
 */
package com.lanlarix.windeskmobile;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

public class AnnouncementsActivity extends BaseActivity {
    GetlistTask mAsyncTask;
    ListView mAnnouncementListView;

    @Nullable
    @BindView(R.id.emptyPage)
    RelativeLayout emptyPage;
    @Nullable
    @BindView(R.id.emptyText)
    TextView emptyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.setContentView(R.layout.announcements_activity);
        super.onCreateDrawer(savedInstanceState);

        // Binding must follow setContentView so emptyPage and emptyText can find their views in
        // the inflated layout; both are optional and stay null if the layout lacks them.
        ButterKnife.bind(this);

        upperClass = 1;

        mAnnouncementListView = (ListView) findViewById(R.id.annoListView);

        // The indicator is turned on before the task starts, and both onPostExecute and
        // onCancelled turn it off.
        super.showProgress(true);
        mAsyncTask = new GetlistTask();
        mAsyncTask.execute((Void) null);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, XlistsActivity.class);
        startActivity(intent);
        finish();
    }

    public class GetlistTask extends AsyncTask<Void, Void, Boolean> {
        private List<Announcement> mResult;

        GetlistTask() {
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            WebServiceHelper wsh = new WebServiceHelper(
                    AnnouncementsActivity.this);
            mResult = wsh.getAnnouncements();
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // Clearing the reference marks that no load is running.
            mAsyncTask = null;
            AnnouncementsActivity.super.showProgress(false);

            if (success) {

                // With no results, the empty page and its message replace the list; the adapter
                // below is still attached, just over an empty list.
                if (mResult.size() == 0) {

                    emptyText.setText(getApplication().getResources().getString(R.string.no_notification));

                    mAnnouncementListView.setVisibility(View.GONE);
                    emptyPage.setVisibility(View.VISIBLE);

                } else {
                    mAnnouncementListView.setVisibility(View.VISIBLE);
                    emptyPage.setVisibility(View.GONE);
                }

                AnnouncementAdapter adaptorumuz = new AnnouncementAdapter(
                        AnnouncementsActivity.this, mResult);
                mAnnouncementListView.setAdapter(adaptorumuz);
            } else {
                Snackbar.make(mAnnouncementListView, "Bir Hata Oluştu", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        }

        @Override
        protected void onCancelled() {
            mAsyncTask = null;
            AnnouncementsActivity.super.showProgress(false);
        }
    }
}
