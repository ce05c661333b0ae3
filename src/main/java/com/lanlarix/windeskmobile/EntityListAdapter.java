/*
 * Adapter that turns a list of Entity into search result rows. Each row shows the entity's code,
 * name, location tree and serial number. It also holds a helper that maps SLA class names to color
 * resources.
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

public class EntityListAdapter extends BaseAdapter {

    private Context context;
    private List<Entity> mEntities;
    private LayoutInflater mInflater;

    public EntityListAdapter(Activity activity, List<Entity> entities) {

        // The inflater comes from the activity, so the rows are styled with its theme.
        mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mEntities = entities;
        context = activity;
    }

    @Override
    public int getCount() {
        return mEntities.size();
    }

    @Override
    public Entity getItem(int position) {
        return mEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids change when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Entity entity = mEntities.get(position);
        // Each call inflates a fresh row with no parent, and convertView is ignored.
        View satirView = mInflater.inflate(R.layout.entity_search_row, null);
        TextView code = (TextView) satirView.findViewById(R.id.entityCode);

        TextView name = (TextView) satirView.findViewById(R.id.entityName);
        TextView loc = (TextView) satirView.findViewById(R.id.entityLoc);
        TextView serino = (TextView) satirView.findViewById(R.id.entitySeriNo);

        code.setText(entity.code);
        name.setText(entity.name);
        loc.setText(entity.locTree);
        // The row shows serialNo, not seriNo, which EntityInfoFragment displays.
        serino.setText(entity.serialNo);

        return satirView;
    }

    /**
     * Returns the color for one of five "sla-" class names, or -1 for any other name; a null name
     * throws NullPointerException, as a switch on a null String does.
     */
    private int getColorFromClassName(String classname) {
        int color = -1;

        switch (classname) {
            case "sla-danger": {
                color = context.getResources().getColor(R.color.sladanger);
                break;
            }
            case "sla-warning": {
                color = context.getResources().getColor(R.color.slawarning);
                break;
            }
            case "sla-info": {
                color = context.getResources().getColor(R.color.slainfo);
                break;
            }
            case "sla-success": {
                color = context.getResources().getColor(R.color.slasuccess);
                break;
            }
            case "sla-paused": {
                color = context.getResources().getColor(R.color.slapaused);
                break;
            }

        }
        return color;

    }
}
