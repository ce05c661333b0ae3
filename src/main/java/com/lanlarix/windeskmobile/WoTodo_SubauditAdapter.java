/*
 * Feeds a ListView with checklist items shown as yes/no rows: each row shows the item's text and
 * two radio buttons, with hasError checked when status is "1" and noError checked otherwise. The
 * row's listeners keep the two buttons opposite and write the answer back into the item's status,
 * so the checklist objects carry the user's answers.
 */
package com.lanlarix.windeskmobile;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.List;

public class WoTodo_SubauditAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List <Checklist> mChecklists;
    private Context context;

    public WoTodo_SubauditAdapter(Activity activity, List <Checklist> checklists) {
        mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mChecklists = checklists;
        context = activity;
    }

    @Override
    public int getCount() {
        return mChecklists.size();
    }

    @Override
    public Checklist getItem(int position){
        return mChecklists.get(position);
    }

    @Override
    public long getItemId(int position){
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Checklist checklist = mChecklists.get(position);

        // Every call builds a new row whose state comes from checklist.status. Toggling a button
        // writes the answer back to checklist.status, so a row scrolled back in shows it again.
        View satirView = mInflater.inflate(R.layout.todolist_subaudit_layout, null);

        final RadioButton hasError = satirView.findViewById(R.id.hasError);
        // The tags make a row's button and text findable by the item's code through
        // findViewWithTag.
        hasError.setTag(checklist.code+"RDB");
        final RadioButton noError = satirView.findViewById(R.id.noError);
        final TextView info = satirView.findViewById(R.id.todo_information);
        info.setTag(checklist.code+"INFO");

        // The initial state is set before the listeners are attached, so filling the row does not
        // write to status; any status other than "1" shows as noError, and a null status throws
        // here.
        if (checklist.status.equals("1")){
            hasError.setChecked(true);
            noError.setChecked(false);
        }else{
            hasError.setChecked(false);
            noError.setChecked(true);
        }
        info.setText(checklist.checklist);


        hasError.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checklist.status = isChecked ? "1" : "0";
                if (isChecked){
                    noError.setChecked(false);
                }else{
                    noError.setChecked(true);
                }
            }
        });
        // noError does not write status itself: changing it flips hasError, whose listener then
        // stores "1" or "0". Checking noError unchecks hasError, which stores "0" and checks
        // noError again; noError is already checked, so no further listener fires.
        noError.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    hasError.setChecked(false);
                }else{
                    hasError.setChecked(true);
                }
            }
        });

        return satirView;
    }

}
