/*
 * Feeds a ListView with checklist items shown as rows of a checkbox, labelled with the item's
 * text, and a description field. Edits go straight back into the item: the checkbox stores "1" or
 * "0" in status and each text change replaces description, so the checklist list holds the user's
 * input.
 */
package com.lanlarix.windeskmobile;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.List;

public class WoTodo_SubmAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List <Checklist> mChecklists;
    private Context context;
    private Handler handler = new Handler();
    private int lastFocussedPosition = -1;


    public WoTodo_SubmAdapter(Activity activity, List <Checklist> checklists) {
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
        // A recycled view is returned unchanged only when it already shows this checklist item;
        // otherwise a row is built for the item. The row writes its edits back to the item, so a
        // row built again after scrolling shows them.
        final Checklist checklist = mChecklists.get(position);
        // The "CHK" tag carries the item's code, so a recycled row built for another code fails
        // the lookup and is rebuilt; two items with the same code would reuse each other's row.
        if (convertView == null || convertView.findViewWithTag(checklist.code+"CHK") == null){
            View satirView = mInflater.inflate(R.layout.todolist_subm_layout, null);

            final CheckBox checkBox = satirView.findViewById(R.id.todo_checkbox);
            checkBox.setTag(checklist.code+"CHK");
            final TextView desc = satirView.findViewById(R.id.todo_description);
            desc.setTag(checklist.code+"DESC");
            convertView=satirView;
            // status must be non-null, because it is logged here and compared below.
            Log.v("Submaintainaces",checklist.status);
            // The check state and texts are filled before the listeners are added, so building the
            // row does not fire them; any status other than "1" shows as unchecked.
            if (checklist.status.equals("1")){
                checkBox.setChecked(true);
            }else{
                checkBox.setChecked(false);
            }
            checkBox.setText(checklist.checklist);
            desc.setText(checklist.description);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    checklist.status = isChecked ? "1" : "0";
                }
            });
            // After each edit the whole field text is copied into checklist.description.
            desc.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    checklist.description = s.toString();
                }
            });
        }
        // Returns the recycled view untouched when its tag matched, or else the newly built row.
        return convertView;
    }
}
