/*
 * Shows one space, named by the spaceCode intent extra, as a header with name and status over a
 * three-page ViewPager tied to a bottom navigation bar. onCreate wires the views and starts
 * GetSpaceDetailTask, which fetches the space and its notes into mSpace. Only after a successful
 * fetch is the header filled and the pager built with the info, record and notes fragments, each
 * handed the same mSpace. The module name and space code are copied into static fields on creation
 * and whenever the notes tab is picked.
 */
package com.lanlarix.windeskmobile;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

public class SpaceDetailActivity extends BaseActivity {

    GetSpaceDetailTask mAsyncTask;

    public String mSpaceCode;
    TextView mNameView;
    TextView mStatusView;
    /**
     * Bound by ButterKnife.bind in onCreate and made visible there for this screen.
     */
    @Nullable
    @BindView(R.id.EntityDetailsBar)
    LinearLayout EntityDetails;
    public String mModule = "space";

    private ViewPager viewPager;
    BottomNavigationView bottomNavigationView;

    /**
     * Static, so they are shared by every instance, and the last activity to write them wins.
     */
    static String tempModule;
    static String tempSpaceCode;

    SpaceInfoFragment spaceInfoFragment;
    SpaceRecordFragment spaceRecordFragment;
    SpaceNotesFragment spaceNotesFragment;

    MenuItem prevMenuItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.entity_row_detail_activity);
        super.onCreateDrawer(savedInstanceState);
        // Binding must follow setContentView so that the bound views exist.
        ButterKnife.bind(this);
        mSpaceCode = getIntent().getStringExtra("spaceCode");

        viewPager = (ViewPager)findViewById(R.id.viewpager);
        tempModule = mModule;
        tempSpaceCode = mSpaceCode;

        setTitle(mSpaceCode);

        EntityDetails.setVisibility(View.VISIBLE);

        mNameView = (TextView) findViewById(R.id.entityName);
        mStatusView = (TextView) findViewById(R.id.entityStatus);


        Log.v("fonksiyondisi", "b");
        // If mSpace is already set, the header is filled at once; otherwise it stays blank until
        // the fetch ends.
        if (mSpace != null) {
            mNameView.setText(mSpace.name);
            mStatusView.setText(mSpace.status);
        }

        bottomNavigationView = (BottomNavigationView) findViewById(R.id.bottom_navigation_entity);
        bottomNavigationView.setVisibility(View.VISIBLE);

        bottomNavigationView.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                        // Menu items map to pager pages 0, 1 and 2 in the order the fragments are
                        // added in setupViewPager.
                        switch (item.getItemId()) {

                            case R.id.action_summary:
                                viewPager.setCurrentItem(0);
                                break;
                            case R.id.action_info:
                                viewPager.setCurrentItem(1);
                                break;
                            case R.id.action_notes:
                                tempModule = mModule;
                                tempSpaceCode = mSpaceCode;
                                viewPager.setCurrentItem(2);
                                break;
                        }
                        // Returning false leaves the item unmarked; the checked state is set in
                        // onPageSelected, which the page change triggers.
                        return false;
                    }
                });


        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // No page has been selected yet, so menu item 0 is the one unchecked.
                if (prevMenuItem != null) {
                    prevMenuItem.setChecked(false);
                } else {
                    bottomNavigationView.getMenu().getItem(0).setChecked(false);
                }
                Log.d("page", "onPageSelected: " + position);
                // Relies on page order matching menu item order.
                bottomNavigationView.getMenu().getItem(position).setChecked(true);
                prevMenuItem = bottomNavigationView.getMenu().getItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The pager is built when this fetch ends; the progress indicator is cleared by this
        // task's onPostExecute or onCancelled.
        super.showProgress(true);
        mAsyncTask = new GetSpaceDetailTask();
        mAsyncTask.execute((Void) null);
    }

    public void setupViews() {
        setupViewPager(viewPager);
    }

    /**
     * The fragments share the mSpace reference, so this must run after the fetch has set it; the
     * order of addFragment sets the page indexes.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

        spaceInfoFragment = new SpaceInfoFragment();
        spaceInfoFragment.space = mSpace;

        spaceRecordFragment = new SpaceRecordFragment();
        spaceRecordFragment.space = mSpace;

        spaceNotesFragment = new SpaceNotesFragment();
        spaceNotesFragment.space = mSpace;

        adapter.addFragment(spaceInfoFragment);
        adapter.addFragment(spaceRecordFragment);
        adapter.addFragment(spaceNotesFragment);
        viewPager.setAdapter(adapter);
    }

    public class GetSpaceDetailTask extends AsyncTask<Void, Void, Boolean> {

        GetSpaceDetailTask() {
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            WebServiceHelper wsh = new WebServiceHelper(SpaceDetailActivity.this);
            Log.v("fonksiyonici", "a");
            // A null space makes the task fail: no pager is built and an error Snackbar is shown.
            mSpace = wsh.getSpaceDetail(mSpaceCode);
            if (mSpace == null) {
                return false;
            }
            // Notes are fetched with module "space"; a null result leaves the space's notes as
            // returned by getSpaceDetail.
            List<Notes> notes = wsh.getNotes(mModule,mSpaceCode);
            if (notes!=null)
            {
                mSpace.notes = notes;
            }

            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            mAsyncTask = null;
            showProgress(false);

            if (success) {
                // The header shows the space just loaded, not the one handed over before it.
                mNameView.setText(mSpace.name);
                mStatusView.setText(mSpace.status);
                setupViews();
            } else {
                Snackbar.make(viewPager, "Bir Hata Olu\u015ftu", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        }

        @Override
        protected void onCancelled() {
            // Clears only the progress view; the header and the pager stay unbuilt.
            mAsyncTask = null;
            showProgress(false);
        }
    }

}
