/*
 * Shows one entity, whose code arrives in the "entityCode" intent extra. onCreate sets up the base
 * drawer, the bottom navigation and the ViewPager listeners, shows progress, and starts a
 * GetEntityDetailTask. That task loads the entity and its notes in the background. On success it
 * fills the name and status, then builds the three pager fragments, which all share the loaded
 * mEntity. Bottom navigation taps and pager page changes are kept in step through menu item
 * positions.
 */
package com.lanlarix.windeskmobile;

import android.content.Intent;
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

public class EntityDetailActivity extends BaseActivity {
    public String mEntityCode;
    /**
     * Module code passed to getNotes and copied into tempModule when the notes page is shown.
     */
    public String mModule = "cfg";


    GetEntityDetailTask mAsyncTask;


    TextView mNameView;


    TextView mStatusView;

    @Nullable @BindView(R.id.EntityDetailsBar)
    LinearLayout EntityDetails;

    private ViewPager viewPager;
    BottomNavigationView bottomNavigationView;
    MenuItem prevMenuItem;
    EntityInfoFragment entityInfoFragment;
    EntityRecordFragment recordsFragment;
    EntityNotesFragment notesFragment;

    /**
     * Static copies taken when the notes page is shown. They are shared by every instance of this
     * activity.
     */
    static String tempModule;
    static String tempEntityCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.entity_row_detail_activity);
        super.onCreateDrawer(savedInstanceState);
        ButterKnife.bind(this);
        // Serves as both the window title and the key for fetching the entity and its notes.
        mEntityCode = getIntent().getStringExtra("entityCode");
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        //Action Bar
        setTitle(mEntityCode);
        // EntityDetails is bound by ButterKnife.bind above, so this line must follow that call.
        EntityDetails.setVisibility(View.VISIBLE);

        // Name and status are shown once the task has loaded this entity.
        mNameView = (TextView) findViewById(R.id.entityName);
        mStatusView = (TextView) findViewById(R.id.entityStatus);

        bottomNavigationView = (BottomNavigationView) findViewById(R.id.bottom_navigation_entity);
        bottomNavigationView.setVisibility(View.VISIBLE);

        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Summary goes to page 0, info to page 1 and notes to page 2; notes also copies
                // the statics before switching.
                switch (item.getItemId()) {
                    case R.id.action_info:
                        viewPager.setCurrentItem(1);
                        break;
                    case R.id.action_summary:
                        viewPager.setCurrentItem(0);
                        break;
                    case R.id.action_notes:
                        tempModule = mModule;
                        tempEntityCode = mEntityCode;
                        viewPager.setCurrentItem(2);
                        break;
                    default:
                        break;
                }
                // Returning false leaves the menu item unchecked here; onPageSelected checks it
                // when the pager moves.
                return false;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Before any page change, item 0 is the one checked, so it is the item cleared.
                if (prevMenuItem != null) {
                    prevMenuItem.setChecked(false);
                } else {
                    bottomNavigationView.getMenu().getItem(0).setChecked(false);
                }

                // Covers swipes to the notes page, which do not pass through the navigation
                // listener.
                if (position == 2) {
                    tempModule = mModule;
                    tempEntityCode = mEntityCode;
                }
                Log.d("page", "onPageSelected: " + position);
                // This relies on menu item order matching page order.
                bottomNavigationView.getMenu().getItem(position).setChecked(true);
                prevMenuItem = bottomNavigationView.getMenu().getItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        //ProgressView
        super.showProgress(true);

        //Async Task
        mAsyncTask = new GetEntityDetailTask();
        // The pager stays without an adapter until this task succeeds.
        mAsyncTask.execute((Void) null);




    }


    public void setupViews() {


        setupViewPager(viewPager);
    }


    public class GetEntityDetailTask extends AsyncTask<Void, Void, Boolean> {


        GetEntityDetailTask() {

        }

        /**
         * Replaces mEntity with a fresh fetch; an unknown code or a failed fetch fails the load.
         * Notes are overwritten only when getNotes returns a non-null list.
         */
        @Override
        protected Boolean doInBackground(Void... params) {

            WebServiceHelper wsh = new WebServiceHelper(EntityDetailActivity.this);
            mEntity = wsh.getEntityDetail(mEntityCode);
            if (mEntity == null)
                return false;
            // A null notes list keeps whatever notes the fetched entity already holds.
            List<Notes> notes = wsh.getNotes(mModule, mEntityCode);
            if (notes != null)
                mEntity.notes = notes;
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            mAsyncTask = null;
            // Progress is hidden on both outcomes.
            showProgress(false);
            if (success) {
                mNameView.setText(mEntity.name);
                mStatusView.setText(mEntity.status);
                // The pager is built only after success, because each fragment needs mEntity.
                setupViews();

            } else {
                Snackbar.make(viewPager, "Bir Hata Oluştu", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        }

        @Override
        protected void onCancelled() {
            mAsyncTask = null;
            showProgress(false);
        }
    }

    private void setupViewPager(ViewPager viewPager) {
        // The order of addFragment calls sets the page indexes: info is 0, records is 1 and notes
        // is 2.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        entityInfoFragment = new EntityInfoFragment();

        // Each fragment gets the entity before it is added, since EntityInfoFragment reads it in
        // onCreateView.
        entityInfoFragment.entity = mEntity;
        recordsFragment = new EntityRecordFragment();
        recordsFragment.entity = mEntity;
        notesFragment = new EntityNotesFragment();
        notesFragment.entity = mEntity;
        adapter.addFragment(entityInfoFragment);
        adapter.addFragment(recordsFragment);
        adapter.addFragment(notesFragment);
        viewPager.setAdapter(adapter);

    }


}
