package com.lanlarix.windeskmobile;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

/**
 * Adapter for maintenance checklist rows, each with a checkbox and a description.
 */
public class WoTodo_SubmAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List <Checklist> mwolists;
    private Context context;
    private Handler handler = new Handler();
    private int lastFocussedPosition = -1;


    public WoTodo_SubmAdapter(Activity activity, List <Checklist> xlists) {
        mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mwolists = xlists;
        context = activity;
    }

    @Override
    public int getCount() {
        return mwolists.size();
    }

    @Override
    public Checklist getItem(int position){
        return mwolists.get(position);
    }

    @Override
    public long getItemId(int position){
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is built only when there is no recycled view. A recycled view is returned
        // unchanged, still showing the checklist it was first built for.
        if (convertView == null){
            final Checklist checklist = mwolists.get(position);
            View satirView = mInflater.inflate(R.layout.todolist_subm_layout, null);

            final CheckBox checkBox = satirView.findViewById(R.id.todo_checkbox);
            // The tags built from the checklist code plus "CHK" and "DESC" identify this row's
            // views by checklist code.
            checkBox.setTag(checklist.code+"CHK");
            final TextView desc = satirView.findViewById(R.id.todo_description);
            desc.setTag(checklist.code+"DESC");
            convertView=satirView;
            Log.v("Submaintainaces",checklist.status);
            // A status of "1" checks the box. status must not be null.
            if (checklist.status.equals("1")){
                checkBox.setChecked(true);
            }else{
                checkBox.setChecked(false);
            }
            checkBox.setText(checklist.checklist);
            desc.setText(checklist.description);
        }
        return convertView;
    }
}
