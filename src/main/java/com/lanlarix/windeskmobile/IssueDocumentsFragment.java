/*
 * Shows an issue's attachments as a list, or the shared empty page with the no_file text when
 * there are none. IssueDocumentsAdapter binds each row and handles downloads. Tapping a row itself
 * opens a dialog that loads the attachment from the live attachment path into an image view
 * through Picasso, sized to the screen dimensions reported by the hosting IssueDetailActivity.
 */
package com.lanlarix.windeskmobile;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

public class IssueDocumentsFragment extends Fragment {
    public Issue issue;
    public View mView;
    public TextView attachmentsEmptyView;
    public ListView mListView;

    ImageView popupImage;
    String attachmentPath;
    /**
     * Holds width then height as read from the host activity; each tap replaces it.
     */
    int[] screenSize = new int[2];
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // issue must be set before the view is created, since its attachments are read here and a
        // null issue fails.
        if (issue.attachments==null || issue.attachments.size()==0) {
            mView = inflater.inflate(R.layout.empty_page_layout, container, false);
            TextView text = (TextView) mView.findViewById(R.id.emptyText);
            text.setText(getResources().getString(R.string.no_file));
        }
        else {
            mView = inflater.inflate(R.layout.issue_documents_fragment, container, false);
            attachmentsEmptyView = (TextView) mView.findViewById(R.id.attachmentsEmpty);
            mListView = (ListView) mView.findViewById(R.id.issueAtcListView);

            attachmentsEmptyView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);

            IssueDocumentsAdapter atcadapter = new IssueDocumentsAdapter(getActivity(), issue.attachments);
            mListView.setAdapter(atcadapter);

            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                    LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
                    // A new popup layout is inflated on every tap, so each dialog gets its own
                    // image view.
                    View layout = inflater.inflate(R.layout.images_popup_layout, null);

                    popupImage = (ImageView) layout.findViewById(R.id.popupImage);

                    // The preview URL uses the server's filename, as the adapter's download does;
                    // dispfilename is the label.
                    attachmentPath = WebServiceHelper.attachPathLive + ((IssueAttachment) mListView.getItemAtPosition(i)).filename ;

                    // This cast requires the fragment to be hosted by IssueDetailActivity.
                    screenSize = ((IssueDetailActivity) getActivity()).getScreenSize();

                    int width = screenSize[0];
                    int height = screenSize[1];
                    // Picasso shows the launcher icon while loading and resizes the image to
                    // exactly the screen width and height, which stretches images of another
                    // aspect ratio.
                    Picasso.with(getActivity()).load(attachmentPath).placeholder(R.mipmap.ic_launcher).resize(width, height).into(popupImage);

                    AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                    alertDialog.setView(layout);
                    alertDialog.show();
                }
            });
        }



        return mView;
    }
}
