/*
 * Binds a list of IssueAttachment rows for an issue's documents tab and lets each row start a file
 * download. getView fills in the display name, date and name, and puts a click listener on the
 * row's download text. That listener first calls isStoragePermissionGranted. It then reads the
 * base path from the default shared preferences under atchpath, falling back to
 * WebServiceHelper.attachPathLive, and gives base plus filename to the system DownloadManager. The
 * preferences, context and inflater all come from the Activity passed to the constructor.
 */
package com.lanlarix.windeskmobile;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class IssueDocumentsAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context context;
    private List<IssueAttachment> mAtcLists;
    private DownloadManager downloadManager;
    /**
     * Id returned by the most recent enqueue; each started download overwrites it.
     */
    private long downloadReference;
    SharedPreferences prefs;
    public IssueDocumentsAdapter(Activity activity, List<IssueAttachment> attachments) {
        mInflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
        mAtcLists = attachments;
        context = activity;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public int getCount() {
        return mAtcLists.size();
    }

    @Override
    public IssueAttachment getItem(int position) {
        return mAtcLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids shift if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final IssueAttachment atc = mAtcLists.get(position);
        View satirView = mInflater.inflate(R.layout.issue_documents_layout, null);
        TextView nameView = (TextView) satirView.findViewById(R.id.issueAtcName);
        TextView idateView = (TextView) satirView.findViewById(R.id.issueAtcIdate);
        TextView descView = (TextView) satirView.findViewById(R.id.issueAtcDesc);
        TextView downloadView = (TextView) satirView.findViewById(R.id.issueAtcDownload);

        nameView.setText(atc.dispfilename);
        idateView.setText(atc.idate);
        descView.setText(atc.name);
        downloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (isStoragePermissionGranted()){
                    downloadManager= (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

                    String atchpath = prefs.getString("atchpath", WebServiceHelper.attachPathLive);

                    // A path that is not an http(s) address (empty or a space when no path is
                    // set) shows a message instead of starting a download.
                    if(!atchpath.startsWith("http://") && !atchpath.startsWith("https://")){
                        Snackbar.make(view, "Ayarlardan indirme yolunu giriniz.", Snackbar.LENGTH_LONG).setAction("Action", null).show();
                    }else{
                        // The base path is joined to the filename with no separator, so it needs
                        // its own trailing slash; a base ending in /atc/ and filename a.pdf give
                        // .../atc/a.pdf.
                        String url = atchpath+atc.filename;
                        Uri downloadUri = Uri.parse(url);
                        DownloadManager.Request request = new DownloadManager.Request(downloadUri);

                        // Downloads may use Wi-Fi or mobile data but not roaming, and the system
                        // notification stays visible while the download runs.
                        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
                        request.setAllowedOverRoaming(false);
                        request.setTitle(atc.filename);
                        request.setDescription("Downloading File");
                        // The file is saved under its server filename in the public Downloads
                        // folder, which is why the external-storage write permission is checked
                        // first.
                        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, atc.filename);
                        request.allowScanningByMediaScanner();
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);

                        downloadReference = downloadManager.enqueue(request);
                        Snackbar.make(view, "İndiriliyor...", Snackbar.LENGTH_LONG).setAction("Action", null).show();
                    }
                }

            }
        });

        return satirView;
    }
    /**
     * On API 23 and later the write permission is checked at run time. If it is missing, a request
     * with code 1 goes to the hosting Activity and false is returned, so the tap that triggered it
     * downloads nothing and the user must tap again once it is granted. Older versions grant it at
     * install, so they get true.
     */
    public  boolean isStoragePermissionGranted() {
        boolean granted = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                granted = true;
            } else {
                ActivityCompat.requestPermissions((Activity) context, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                granted = false;
            }
        }
        else {
            granted = true;
        }
        return granted;
    }
}
