/*
 * Shows a space's notes as cards and lets the user send a new note or pull to reload. NotesTask
 * does both jobs: onPreExecute takes the typed text for an add, doInBackground posts it through
 * WebServiceHelper and then fetches the notes again, and onPostExecute stores them in space.notes.
 * A refresh then redraws the cards and stops the indicator. An add closes the dialog opened by
 * sendNote, then either confirms and reloads the fragment or reports the failure. The caller must
 * set space; while it is null, neither cards nor the empty page are shown.
 */
package com.lanlarix.windeskmobile;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import java.util.List;

public class SpaceNotesFragment extends Fragment {

    public Space space;
    public String mModule = "space";
    ProgressDialog nDialog;
    private String mWoCode;
    private String module;
    /**
     * mOp is "addNote" when started from sendNote and "getNotes" when started from the refresh
     * listener.
     */
    public class NotesTask extends AsyncTask<Void, Void, Boolean> {

        public String mOp;
        public String result;
        public String desc;
        public String errorInfo;
        /**
         * Set on the background thread and read in onPostExecute, which runs after doInBackground
         * returns.
         */
        List<Notes> notes;

        NotesTask(String op) {
            mOp = op;
        }

        @Override
        protected void onPreExecute()
        {
            // Only an add reads the text field. A refresh leaves desc null, so doInBackground
            // skips the post.
            if(mOp.equals("addNote"))
            {
                // Any non-null text passes this test, so desc can be empty here. The emptiness
                // check in doInBackground is what keeps an empty note from being posted.
                if(enterNote.getText() != null || !enterNote.getText().toString().isEmpty()
                        || !enterNote.getText().toString().equals(""))
                {
                    desc=enterNote.getText().toString();
                }
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            WebServiceHelper wsh = new WebServiceHelper(getContext());

            if(desc != null && !desc.toString().isEmpty() && !desc.toString().equals(""))
            {

                String[] res = wsh.addNote(spaceDetailActivity.tempModule, spaceDetailActivity.tempSpaceCode,desc);
                // Success needs a non-null reply whose first element is "true". Any other reply
                // leaves result null, and the task returns false.
                if (res != null && res[0].equals("true")) {
                    result = "success";
                }
            }
            // Notes are reloaded after every attempt, and by a pull to refresh.
            notes = wsh.getNotes(spaceDetailActivity.tempModule, spaceDetailActivity.tempSpaceCode);


            if(result != null && result.equals("success"))
            {
                return true;
            }
            else
            {
                return false;
            }

        }

        @Override
        protected void onPostExecute(final Boolean success) {

            // A null reply keeps the previous space.notes.
            if(notes != null)
            {
                space.notes = notes;
            }
            if (mOp.equals("getNotes")) {
                // A pull to refresh redraws the cards and stops its indicator.
                setupNoteCards(mView, true);
                swipeRefreshLayout.setRefreshing(false);
                return;
            }
            // nDialog is created only in sendNote, and only an add gets this far.
            nDialog.cancel();
            // A sent note reloads the page; a failed one is said so and the typed text stays.
            if (success)
                warningPopup("Not Gönderildi");
            else
                new AlertDialog.Builder(getActivity()).setMessage("Not Gönderilemedi")
                        .setPositiveButton("Tamam", null).show();
        }

        @Override
        protected void onCancelled() {

        }
    }

    private SpaceDetailActivity spaceDetailActivity;
    NotesTask mOperationsTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This is a SpaceDetailActivity object made with new, not the hosting activity. NotesTask
        // reads its tempModule and tempSpaceCode fields.
        spaceDetailActivity = new SpaceDetailActivity();
    }
    @BindView(R.id.swiperefreshnoteslist)
    SwipeRefreshLayout swipeRefreshLayout;
    View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.detail_notes_fragment, container, false);
        // This has to run before the refresh listener is set, because setupNoteCards is where
        // ButterKnife binds swipeRefreshLayout.
        setupNoteCards(mView, false);

        // Sets a permissive main-thread policy; the notes themselves are fetched off that thread,
        // by NotesTask.
        if (Build.VERSION.SDK_INT > 8){
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);

            // The listener is attached only inside the version check, so at SDK_INT 8 or lower a
            // pull does not reload the notes.
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    Log.i("swipe", "onRefresh called from SwipeRefreshLayout");
                    mOperationsTask = new NotesTask("getNotes");
                    mOperationsTask.execute((Void) null);
                }

            });
        }
        return mView;
    }

    private void setupNoteCards(View mView, boolean isUpdate) {

        // Rebinds every @BindView field on each call, including the redraw after a refresh.
        ButterKnife.bind(this,mView);

        if (space != null)
        {
            if (space.notes != null && space.notes.size() != 0) {
                notesCard.setVisibility(View.VISIBLE);
                emptyPage.setVisibility(View.GONE);
                // The old cards are cleared first so that a redraw does not add duplicates. A null
                // or empty list hides the container and shows the empty page instead.
                notesCard.removeAllViewsInLayout();
                for (final Notes note : space.notes )
                {
                    setNoteCard(notesCard,note);
                }

            } else {
                notesCard.setVisibility(View.GONE);
                emptyPage.setVisibility(View.VISIBLE);
            }
        }
    }

    @BindView(R.id.emptyLL)
    LinearLayout emptyPage;
    @BindView(R.id.notesCard)
    LinearLayout notesCard;
    @BindView(R.id.enterNote)
    EditText enterNote;

    /**
     * Inflates one card, appends it to the container, and fills it with the note's user, body and
     * date.
     */
    private void setNoteCard(LinearLayout notesCard, Notes note)
    {

        RelativeLayout noteCard = (RelativeLayout) View.inflate(getActivity(),
                R.layout.wo_note_card, null);
        TextView titleText = (TextView) noteCard.findViewById(R.id.notesTitleTV);
        TextView descText = (TextView) noteCard.findViewById(R.id.notesDescTV);
        TextView dateText = (TextView) noteCard.findViewById(R.id.notesDateTV);

        notesCard.addView(noteCard);

        titleText.setText(note.getIuser());
        descText.setText(note.getBody());
        dateText.setText(note.getIdate());

    }


    @OnClick(R.id.sendBtn)
    @Optional
    public void sendNote() {
        nDialog= new ProgressDialog(getActivity());
        nDialog.setMessage("Gönderiliyor..");

        nDialog.show();
        mOperationsTask = new NotesTask("addNote");
        mOperationsTask.execute((Void)null);
    }

    private void warningPopup(String text) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(text)
                .setCancelable(false)
                .setPositiveButton("Tamam", null);
        final AlertDialog dialog = builder.create();

        dialog.show();

        // getButton returns null until the dialog is created, so the listener is swapped after
        // show(). The new listener dismisses the dialog and then reloads the fragment.
        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                dialog.dismiss();
                ReloadFragment();
            }
        });

    }

    /**
     * Detaching and reattaching the fragment makes onCreateView run again, which redraws the cards
     * from the current space.notes.
     */
    public void ReloadFragment() {
        FragmentTransaction Ft = getFragmentManager().beginTransaction();
        Ft.detach(this).attach(this).commit();
        enterNote.setText("");
    }

}
