/*
 * Shows a work order's notes as stacked cards and lets the user send a new note; both sending and
 * pull-to-refresh run a NotesTask on a background thread. The host sets the public workorder
 * field. setupNoteCards binds the views through ButterKnife and then appends one card per note, or
 * shows the empty page instead. A NotesTask posts the typed note when there is one and then
 * re-reads the notes through WebServiceHelper, using tempModule and tempWoCode from the
 * workorderDetailActivity instance. Its onPostExecute stores the notes in workorder and then
 * either rebuilds the cards or reports the send result. The popup after a successful send reloads
 * the fragment by detaching and reattaching it.
 */
package com.lanlarix.windeskmobile;

import android.app.ProgressDialog;
import android.content.Context;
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

public class WorkorderNotesFragment extends Fragment {

    /**
     * Must be set by the host before the view is created; while it is null, no cards are built and
     * fetched notes are not stored.
     */
    public Workorder workorder;
    /**
     * Holds the last task started. A new send or refresh replaces the reference, but an earlier
     * task keeps running to its end.
     */
    NotesTask mOperationsTask;
    View mView;
    private String module;
    private String result;
    public String mModule = "workorder";

    private String mWoCode;
    /**
     * Created and shown by sendNote; only the addNote path of onPostExecute cancels it.
     */
    private ProgressDialog nDialog;

    @BindView(R.id.emptyLL) LinearLayout emptyPage;
    @BindView(R.id.enterNote) EditText enterNote;
    @BindView(R.id.notesCard) LinearLayout notesCard;
    @BindView(R.id.swiperefreshnoteslist) SwipeRefreshLayout swipeRefreshLayout ;

    private WorkorderDetailActivity workorderDetailActivity;

    public WorkorderNotesFragment(){

    }

    @Override
    public void onDetach(){
        Log.v("attach","detach" + this.toString());
        super.onDetach();
    }

    @Override
    public void onAttach(Context context){
        Log.v("attach","attach" + this.toString());
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getArguments();

        // The task reaches tempModule and tempWoCode through this instance to address the web
        // service.
        workorderDetailActivity = new WorkorderDetailActivity();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.detail_notes_fragment, container, false);


        // Besides building the initial cards from workorder.notes, this call does the ButterKnife
        // binding, which has to happen before swipeRefreshLayout is used below.
        setupNoteCards(mView,false);
        // StrictMode exists from API 9. Everything is permitted; the refresh listener below reads
        // the notes in a background task.
        if (android.os.Build.VERSION.SDK_INT > 8)
        {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);

            swipeRefreshLayout.setOnRefreshListener(
                    new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            Log.i("swipe", "onRefresh called from SwipeRefreshLayout");

                            // The notes are reloaded off the main thread by the notes task.
                            mOperationsTask = new NotesTask("getNotes");
                            mOperationsTask.execute((Void) null);
                        }
                    }
            );
        }

        return mView;
    }
    /**
     * Binding happens even when workorder is null, so the view fields are set either way.
     */
    private void setupNoteCards(View mView, boolean isUpdate) {
        ButterKnife.bind(this, mView);

        if(this.workorder != null) {
            if(this.workorder.notes != null && this.workorder.notes.size() != 0){
                notesCard.setVisibility(View.VISIBLE);
                emptyPage.setVisibility(View.GONE);

                // Cards are appended; a refresh empties the container first.
                for (Notes notes: this.workorder.notes) {

                    setNoteCard(notesCard,notes);

                }
            }else{
                notesCard.setVisibility(View.GONE);
                emptyPage.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Inflates one wo_note_card with the hosting activity, so the fragment must be attached. It
     * adds the card to the container and fills it with the note's user, body and date.
     */
    private void setNoteCard(LinearLayout notesCard, Notes notes) {
        RelativeLayout noteCard = (RelativeLayout) View.inflate(getActivity(), R.layout.wo_note_card, null);

        TextView titleText = (TextView) noteCard.findViewById(R.id.notesTitleTV);
        TextView descText = (TextView) noteCard.findViewById(R.id.notesDescTV);
        TextView dateText = (TextView) noteCard.findViewById(R.id.notesDateTV);

        notesCard.addView(noteCard);

        titleText.setText(notes.getIuser());
        descText.setText(notes.getBody());
        dateText.setText(notes.getIdate());
    }

    @OnClick(R.id.sendBtn)
    @Optional
    public void sendNote(){
        nDialog=new ProgressDialog(getActivity());
        nDialog.setMessage("Gönderiliyor..");
        nDialog.show();
        mOperationsTask = new NotesTask("addNote");
        mOperationsTask.execute((Void) null);
    }

    /**
     * The listener is set after show() because AlertDialog.getButton returns null before the
     * dialog is shown. Replacing the listener makes the positive button reload the fragment and
     * clear the input, besides dismissing.
     */
    private void warningPopup(String text){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(text)
                .setCancelable(false)
                .setPositiveButton("Tamam",null);
        final AlertDialog dialog = builder.create();
        dialog.show();

        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                dialog.dismiss();
                ReloadFragment();
            }
        });
    }

    /**
     * Detaching and attaching in one transaction makes onCreateView run again, which rebuilds the
     * cards from workorder.notes just updated by the task.
     */
    public void ReloadFragment(){

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.detach(this).attach(this).commit();

        enterNote.setText("");
    }

    /**
     * mOp is "addNote" or "getNotes"; onPostExecute treats any op other than "getNotes" as a send.
     */
    public class NotesTask extends AsyncTask<Void, Void, Boolean> {
        public String result;
        public String mOp;
        public String desc;
        public String errorInfo;
        public List<Notes> notes;

        NotesTask(String op){
            mOp = op;
        }

        @Override
        protected void onPreExecute() {
            if(mOp.equals("addNote")){
                // The EditText is read here because onPreExecute runs on the main thread. Whenever
                // getText() is non-null the whole test passes, so desc can be "". The emptiness
                // check that decides whether anything is sent is in doInBackground.
                if(enterNote.getText()!=null||!enterNote.getText().toString().isEmpty()||!enterNote.getText().toString().equals("")){
                    desc = enterNote.getText().toString();
                }
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            WebServiceHelper wsh = new WebServiceHelper(getContext());
            // A getNotes task never sets desc, so it only reads. An addNote with empty input sends
            // nothing and leaves result null, so the task returns false and "Not Gönderilemedi" is
            // shown.
            if(desc != null && !desc.isEmpty() && !desc.equals("")){
                String[] res = wsh.addNote(workorderDetailActivity.tempModule,workorderDetailActivity.tempWoCode, desc);
                // Success requires a non-null reply whose first element is "true"; anything else
                // gives "false".
                result = res != null && res[0].equals("true") ? "success" : "false";
            }
            // The notes are read again after every attempt, here off the main thread.
            notes = wsh.getNotes(workorderDetailActivity.tempModule,workorderDetailActivity.tempWoCode);
            // A getNotes task therefore always returns false; the refresh path of onPostExecute
            // does not look at the result.
            if(result != null && result.equals("success")){
                return true;
            }else {
                return false;
            }
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // Runs on the main thread with the notes read in doInBackground. A sent note reloads
            // the page and clears the input; a failed one is said so and the input stays.
            if (notes!=null && workorder != null){
                workorder.notes = notes;
            }
            if (mOp.equals("getNotes")) {
                // A pull to refresh rebuilds the cards when the host gave a work order; the
                // refresh indicator stops either way.
                if (workorder != null) {
                    notesCard.removeAllViews();
                    setupNoteCards(mView, true);
                }
                swipeRefreshLayout.setRefreshing(false);
                return;
            }
            nDialog.cancel();
            if (success)
                warningPopup("Not Gönderildi");
            else
                new AlertDialog.Builder(getActivity()).setMessage("Not Gönderilemedi")
                        .setPositiveButton("Tamam", null).show();

        }

        /**
         * A cancelled task skips onPostExecute, so the refresh indicator and the progress dialog
         * stay as they are.
         */
        @Override
        protected void onCancelled() {

        }
    }
}
