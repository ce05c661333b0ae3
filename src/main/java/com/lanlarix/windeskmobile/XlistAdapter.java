/*
 * Turns a list of Xlist entries into rows showing each entry's name and count, with the name
 * greyed when the count is zero. Each row is inflated anew on every call, and the position serves
 * as the item id.
 */
package com.lanlarix.windeskmobile;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class XlistAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<Xlist> mXlists;
    private Context context;


    public XlistAdapter (Activity activity, List<Xlist> xlists) {
        mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mXlists = xlists;

    }

    @Override
    public int getCount() {
        return mXlists.size();
    }

    @Override
    public Xlist getItem(int position) {
        return mXlists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The constructor leaves context unset, so it is taken from the parent on each call;
        // ContextCompat.getColor below needs it.
        context = parent.getContext();
        View satirView = mInflater.inflate(R.layout.xlist_list_layout, null);

        TextView nameView = (TextView) satirView.findViewById(R.id.listName);
        TextView countView = (TextView) satirView.findViewById(R.id.listCount);

        Xlist xlist = mXlists.get(position);

        nameView.setText(xlist.name);
        // Single-digit counts get a space on each side, so 7 becomes " 7 " while 12 stays "12".
        countView.setText(Integer.toString(xlist.count).length()==1? " "+Integer.toString(xlist.count)+" " : Integer.toString(xlist.count));
        // Only zero counts are recolored; the other rows are freshly inflated and keep the
        // layout's color.
        if (xlist.count==0){
            nameView.setTextColor(ContextCompat.getColor(context,R.color.ligth_grey));
        }
        return satirView;

    }
}
