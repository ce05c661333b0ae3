/*
 * Turns a list of Space records into list rows, each showing the space's code, name, class and
 * location tree. Only the reference to the caller's list is stored, so the count and the items
 * follow whatever that list holds at each call.
 */
package com.lanlarix.windeskmobile;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class SpaceListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<Space> mSpaces;
    private Context context;

    public SpaceListAdapter(Activity activity, List<Space> spaces)
    {
        super();

        mInflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mSpaces = spaces;
        context = activity;
    }

    @Override
    public int getCount() {
        return mSpaces.size();
    }

    @Override
    public Space getItem(int position) {
        return mSpaces.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Space space = mSpaces.get(position);


        // A new row is inflated on every call and convertView is never reused. With a null parent,
        // the layout's root layout parameters are not applied.
        View satirView = mInflater.inflate(R.layout.space_listadapter, null);


        TextView aCode = (TextView) satirView.findViewById(R.id.spaceCode);
        TextView aName = (TextView) satirView.findViewById(R.id.spaceName);
        TextView aClass = (TextView) satirView.findViewById(R.id.spaceClass);
        TextView aLoc = (TextView) satirView.findViewById(R.id.spaceLocTree);

        aCode.setText(space.code);
        aName.setText(space.name);
        aClass.setText(space.sClass);
        aLoc.setText(space.locTree);


        return satirView;
    }

    /**
     * Maps an SLA class name to its colour resource, and any other name gives -1. A null name
     * throws NullPointerException in the string switch.
     */
    private int getColorFromClassName(String classname)
    {
        int color = -1;
        switch (classname)
        {
            case "sla-danger":
                color = context.getResources().getColor(R.color.sladanger);
                break;
            case "sla-warning":
                color = context.getResources().getColor(R.color.slawarning);
                break;
            case "sla-info":
                color = context.getResources().getColor(R.color.slainfo);
                break;
            case "sla-success":
                color = context.getResources().getColor(R.color.slasuccess);
                break;
            case "sla-paused":
                color = context.getResources().getColor(R.color.slapaused);
                break;
        }

        return color;
    }

}
