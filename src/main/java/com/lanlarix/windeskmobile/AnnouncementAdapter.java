/*
 * Feeds a ListView with announcements, turning each entry into one row that shows its name as the
 * header and its desc below it. The list passed in is stored without a copy, so counts and rows
 * follow whatever that list holds when the ListView asks for them. Item ids are simply positions.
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

public class AnnouncementAdapter extends BaseAdapter {

    private List<Announcement> mAnnouncements;
    private LayoutInflater mInflater;

    public AnnouncementAdapter(Activity activity, List<Announcement> announcements) {
        super();
        mInflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mAnnouncements = announcements;
    }

    @Override
    public int getCount() {
        return mAnnouncements.size();
    }

    @Override
    public Announcement getItem(int position) {
        return mAnnouncements.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View satirView;
        // A new row is inflated on each call rather than reusing convertView, and the null parent
        // means the row's layout params are not resolved against the list.
        satirView = mInflater.inflate(R.layout.announcement_list_layout, null);
        TextView header = (TextView) satirView.findViewById(R.id.annoHeader);
        TextView desc = (TextView) satirView.findViewById(R.id.annoDesc);
        Announcement announcement = mAnnouncements.get(position);
        header.setText(announcement.name);
        desc.setText(announcement.desc);

        return satirView;
    }
}
