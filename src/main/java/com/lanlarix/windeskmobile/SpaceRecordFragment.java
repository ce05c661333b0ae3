/*
 * Shows three swipeable pages for one space (work orders, cases and entities) in a ViewPager with
 * a circle indicator. The space code comes from the activity's intent extra "spaceCode" and is
 * given to each page fragment before the adapter is set.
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

public class SpaceRecordFragment extends Fragment {
    private ViewPager viewPager;
    public RadioButton radioButton0,radioButton1,radioButton2;
    public String spaceCode;
    public Space space;
    SpaceWorkordersFragment workordersFragment;

    SpaceCaseFragment caseFragment;
    SpaceEntityFragment entityFragment;
    @Nullable
    @BindView(R.id.emptyText)
    TextView title;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.entity_records_fragment_layout, container, false);

        viewPager = (ViewPager) mView.findViewById(R.id.viewpager);

        // A missing extra gives null, and every page then receives null as its spaceCode.
        spaceCode = getActivity().getIntent().getStringExtra("spaceCode");
        setupViewPager();

        CircleIndicator indicator = (CircleIndicator) mView.findViewById(R.id.indicator);
        indicator.setViewPager(viewPager);

        return mView;
    }

    private void setupViewPager() {
        // Uses the child fragment manager, so the page fragments belong to this fragment and not
        // to the activity.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        workordersFragment = new SpaceWorkordersFragment();
        workordersFragment.spaceCode = spaceCode;
        caseFragment = new SpaceCaseFragment();
        caseFragment.spaceCode = spaceCode;
        entityFragment = new SpaceEntityFragment();
        entityFragment.spaceCode = spaceCode;
        adapter.addFragment(workordersFragment);
        adapter.addFragment(caseFragment);
        adapter.addFragment(entityFragment);
        viewPager.setAdapter(adapter);
    }
}
