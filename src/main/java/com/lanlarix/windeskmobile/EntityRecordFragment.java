/*
 * Shows three swipeable pages for one entity, its work orders, cases and maintenance records, with
 * a dot indicator that tracks the pager. The entity code comes from the host activity's intent
 * extra "entityCode" and is copied into each page fragment before the adapter is set.
 */
package com.lanlarix.windeskmobile;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;

import me.relex.circleindicator.CircleIndicator;

public class EntityRecordFragment extends Fragment {
  public Entity entity;
  public String entityCode;

  EntityWorkordersFragment workordersFragment;
  EntityCaseFragment caseFragment;
  EntityOverhaulFragment overhaulFragment;

  @BindView(R.id.emptyText) @Nullable TextView title;
  public RadioButton radioButton0, radioButton1, radioButton2;

  private ViewPager viewPager;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    View mView = inflater.inflate(R.layout.entity_records_fragment_layout, container, false);

    viewPager = (ViewPager) mView.findViewById(R.id.viewpager);

    // Must run before setupViewPager, which copies entityCode into the child fragments as it
    // creates them.
    entityCode = getActivity().getIntent().getStringExtra("entityCode");


    setupViewPager();

    CircleIndicator indicator = (CircleIndicator) mView.findViewById(R.id.indicator);
    indicator.setViewPager(viewPager);

    return mView;
  }


  private void setupViewPager() {
    // The child fragment manager ties the pages to this fragment's lifecycle, not the activity's.
    ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());

    //Initialize Fragments
    workordersFragment = new EntityWorkordersFragment();
    workordersFragment.entityCode = entityCode;
    caseFragment = new EntityCaseFragment();
    caseFragment.entityCode = entityCode;
    overhaulFragment = new EntityOverhaulFragment();
    overhaulFragment.entityCode = entityCode;

    // Pages appear in the order added: work orders first, maintenance records last.
    adapter.addFragment(workordersFragment);
    adapter.addFragment(caseFragment);
    adapter.addFragment(overhaulFragment);


    viewPager.setAdapter(adapter);
  }

}
