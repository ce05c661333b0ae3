/*
 * Builds a read-only detail view of one work order: after inflating the layout, onCreateView fills
 * five tables from the lists held in the workorder field, one row per entry. Each setup method
 * looks up its TableLayout in the freshly inflated view. When the matching list is null it adds
 * nothing, so the table keeps only what the layout defines. Rows in the documents table open a
 * dialog that loads the attachment image over the network with Picasso. The workorder field must
 * be set before the view is created, because every setup method dereferences it.
 */
package com.lanlarix.windeskmobile;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

public class WorkorderInfoFragment extends Fragment {


    /**
     * Assigned from outside the fragment and read by every setup method during onCreateView, so a
     * null value there throws a NullPointerException.
     */
    public Workorder workorder;
    /**
     * Holds width then height; it is overwritten with the host activity's values each time a
     * document row is tapped.
     */
    int [] screenSize = new int[2];
    /**
     * Reassigned on every document tap, as is attachmentPath below, so both hold only the most
     * recent dialog's values.
     */
    ImageView popupImage;
    WebServiceHelper webServiceHelper;
    String attachmentPath;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView;

        mView = inflater.inflate(R.layout.workorder_info_fragment,container,false);

        // Display density, passed to each setup method so that cell padding of 3 dp can be
        // converted to pixels.
        float scale = getResources().getDisplayMetrics().density;
        setupResourcesTable(mView,scale);
        setupMaterialsTable(mView,scale);
        setupServicesTable(mView,scale);
        setupDocumentsTable(mView,scale);
        setupEffortsTable(mView,scale);

        return mView;

    }
    /**
     * Adds one three-column row per resource: module code at default gravity, name centred, and
     * the vardiya value right-aligned.
     */
    private void setupResourcesTable(View mView, float scale) {
        TableLayout tl = (TableLayout) mView.findViewById(R.id.resourcesTable);
        TableRow tr;
        TextView tw;
        if (workorder.resources != null) {

            for (Wo_resource recource : this.workorder.resources) {

                tr = new TableRow(getActivity());

                tw = new TextView(getActivity());
                tw.setText(recource.modulecode);
                // 3 * scale + 0.5f, truncated by the int cast, rounds 3 dp to the nearest pixel:
                // at scale 1.5 this is 4.5 + 0.5 = 5 px, and at scale 2.0 it is 6.5, truncated to
                // 6 px; every cell below uses the same expression.
                tw.setPadding((int) (3 * scale + 0.5f), (int) (3 * scale + 0.5f), (int) (3 * scale + 0.5f), (int) (3 * scale + 0.5f));
                tr.addView(tw);

                tw = new TextView(getActivity());
                tw.setText(recource.name);
                tw.setGravity(Gravity.CENTER);
                tw.setPadding((int) (3 * scale + 0.5f), (int) (3 * scale + 0.5f), (int) (3 * scale + 0.5f), (int) (3 * scale + 0.5f));
                tr.addView(tw);
                tw = new TextView(getActivity());
                tw.setText(recource.vardiya);
                tw.setGravity(Gravity.RIGHT);
                tw.setPadding((int) (3 * scale + 0.5f), (int) (3 * scale + 0.5f), (int) (3 * scale + 0.5f), (int) (3 * scale + 0.5f));
                tr.addView(tw);

                // The row is attached only after all its cells are added; addView appends, so rows
                // appear in list order after any rows the layout already holds.
                tl.addView(tr);
            }
        }
    }
    /**
     * Four columns per material: module code, name, amount centred, then unit aligned right.
     */
    private void setupMaterialsTable(View mView,float scale) {
        TableLayout tl = (TableLayout) mView.findViewById(R.id.sparepartsTable);
        TableRow tr;
        TextView tw;

        if (workorder.materials != null) {

            for (Wo_materials material : this.workorder.materials) {
                tr = new TableRow(getActivity());

                tw = new TextView(getActivity());
                tw.setText(material.modulecode);
                tw.setPadding((int) (3 * scale + 0.5f), (int) (3 * scale + 0.5f), (int) (3 * scale + 0.5f), (int) (3 * scale + 0.5f));
                tr.addView(tw);

                tw = new TextView(getActivity());
                tw.setText(material.name);
                tw.setGravity(Gravity.CENTER);
                tw.setPadding((int) (3 * scale + 0.5f), (int) (3 * scale + 0.5f), (int) (3 * scale + 0.5f), (int) (3 * scale + 0.5f));
                tr.addView(tw);
                tw = new TextView(getActivity());
                tw.setText(material.amount);
                tw.setGravity(Gravity.CENTER);
                tw.setPadding((int) (3 * scale + 0.5f), (int) (3 * scale + 0.5f), (int) (3 * scale + 0.5f), (int) (3 * scale + 0.5f));
                tr.addView(tw);
                tw = new TextView(getActivity());
                tw.setText(material.unit);
                tw.setGravity(Gravity.RIGHT);
                tw.setPadding((int) (3 * scale + 0.5f), (int) (3 * scale + 0.5f), (int) (3 * scale + 0.5f), (int) (3 * scale + 0.5f));
                tr.addView(tw);
                tl.addView(tr);
            }
        }

    }
    /**
     * Four columns per service: bill number, name, company centred, total right-aligned.
     */
    private void setupServicesTable(View mView,float scale) {
        TableLayout tl = (TableLayout) mView.findViewById(R.id.servicesTable);
        TableRow tr;
        TextView tw;
        if (workorder.services != null) {

            for (Wo_services service : this.workorder.services) {
                tr = new TableRow(getActivity());

                tw = new TextView(getActivity());
                tw.setText(service.billno);
                tw.setPadding((int) (3 * scale + 0.5f), (int) (3 * scale + 0.5f), (int) (3 * scale + 0.5f), (int) (3 * scale + 0.5f));
                tr.addView(tw);

                tw = new TextView(getActivity());
                tw.setText(service.name);
                tw.setGravity(Gravity.CENTER);
                tw.setPadding((int) (3 * scale + 0.5f), (int) (3 * scale + 0.5f), (int) (3 * scale + 0.5f), (int) (3 * scale + 0.5f));
                tr.addView(tw);
                tw = new TextView(getActivity());
                tw.setText(service.company);
                tw.setGravity(Gravity.CENTER);
                tw.setPadding((int) (3 * scale + 0.5f), (int) (3 * scale + 0.5f), (int) (3 * scale + 0.5f), (int) (3 * scale + 0.5f));
                tr.addView(tw);
                tw = new TextView(getActivity());
                tw.setText(service.total);
                tw.setGravity(Gravity.RIGHT);
                tw.setPadding((int) (3 * scale + 0.5f), (int) (3 * scale + 0.5f), (int) (3 * scale + 0.5f), (int) (3 * scale + 0.5f));
                tr.addView(tw);

                tl.addView(tr);
            }
        }

    }
    /**
     * Each attachment gets a single-cell row showing its display name; the listener sits on the
     * row, so a tap anywhere in it opens the preview.
     */
    private void setupDocumentsTable(View mView,float scale) {
        TableLayout tl = (TableLayout) mView.findViewById(R.id.documentsTable);
        TableRow tr;
        TextView tw;

        if (workorder.wo_attachments!=null) {
            // document is final so the anonymous click listener can capture it, which ties each
            // row's listener to its own attachment.
            for (final WorkerorderAttachment document : this.workorder.wo_attachments) {
                tr = new TableRow(getActivity());

                tw = new TextView(getActivity());
                tw.setText(document.dispfilename);
                tw.setPadding((int) (3 * scale + 0.5f), (int) (3 * scale + 0.5f), (int) (3 * scale + 0.5f), (int) (3 * scale + 0.5f));
                tr.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        LayoutInflater layoutInflater = (LayoutInflater)getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);

                        // Inflated with no parent because the layout becomes the content of the
                        // AlertDialog built below.
                        final View layout = layoutInflater.inflate(R.layout.images_popup_layout, null);
                        popupImage = (ImageView) layout.findViewById(R.id.popupImage);

                        // The URL is the attachPathLive prefix joined directly to the server's file
                        // name, with no separator added; dispfilename is the label.
                        attachmentPath = webServiceHelper.attachPathLive + document.filename;
                        Log.v("pathh:",attachmentPath );

                        // The cast requires the fragment to be hosted by WorkorderDetailActivity;
                        // any other host throws ClassCastException on tap.
                        screenSize = ((WorkorderDetailActivity)getActivity()).getScreenSize();
                        int width = screenSize[0];
                        int height = screenSize[1];

                        // Picasso loads asynchronously: the launcher icon shows at once, and the
                        // downloaded image, resized to the full screen width and height, replaces
                        // it when ready.
                        Picasso.with(getActivity())
                                .load(attachmentPath)
                                .placeholder(R.mipmap.ic_launcher)
                                .resize(width, height)
                                .into(popupImage);

                        // A fresh dialog is built on every tap, with the popup layout as its only
                        // content.
                        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                        alertDialog.setView(layout);
                        alertDialog.show();

                    }
                });
                tr.addView(tw);

                tl.addView(tr);
            }
        }
    }
    /**
     * Three columns per worklog entry: module code, name centred, and the effort value
     * right-aligned.
     */
    private void setupEffortsTable(View mView,float scale) {
        TableLayout tl = (TableLayout) mView.findViewById(R.id.worklogTable);
        TableRow tr;
        TextView tw;
        if (workorder.efforts != null) {

            for (Wo_worklogs effort : this.workorder.efforts) {
                tr = new TableRow(getActivity());

                tw = new TextView(getActivity());
                tw.setText(effort.modulecode);
                tw.setPadding((int) (3 * scale + 0.5f), (int) (3 * scale + 0.5f), (int) (3 * scale + 0.5f), (int) (3 * scale + 0.5f));
                tr.addView(tw);

                tw = new TextView(getActivity());
                tw.setText(effort.name);
                tw.setGravity(Gravity.CENTER);
                tw.setPadding((int) (3 * scale + 0.5f), (int) (3 * scale + 0.5f), (int) (3 * scale + 0.5f), (int) (3 * scale + 0.5f));
                tr.addView(tw);
                tw = new TextView(getActivity());
                tw.setText(effort.effort);
                tw.setGravity(Gravity.RIGHT);
                tw.setPadding((int) (3 * scale + 0.5f), (int) (3 * scale + 0.5f), (int) (3 * scale + 0.5f), (int) (3 * scale + 0.5f));
                tr.addView(tw);
                tl.addView(tr);
            }
        }
    }


}
