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

/**
 * Shows the entity's notes as cards and sends new notes. Cards are built when the view is
 * created, if entity is set by then, and again after a pull to refresh.
 */
public class EntityNotesFragment extends Fragment {
    public Entity entity;

    private String mWoCode;
    private String module;
    public String mModule = "cfg";

    @BindView(R.id.enterNote)
    EditText enterNote;

    @BindView(R.id.emptyLL)
    LinearLayout emptyPage;

    @BindView(R.id.notesCard)
    LinearLayout notesCard;

    @BindView(R.id.swiperefreshnoteslist)
    SwipeRefreshLayout swipeRefreshLayout;

    private EntityDetailActivity entityDetailActivity ;

    private ProgressDialog nDialog;

    View mView;

    NotesTask mOperationsTask;

    private String result;

    public EntityNotesFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is a new EntityDetailActivity object, not the host returned by getActivity(). All
        // note calls read tempModule and tempEntityCode from it.
        entityDetailActivity = new EntityDetailActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // newly created fragment’s view

        mView = inflater.inflate(R.layout.detail_notes_fragment, container, false);
        // Binds views and draws cards before the view is returned. Later changes to entity.notes
        // show after a pull to refresh or when the view is recreated by ReloadFragment.
        setupNoteCards(mView, false);

        if (Build.VERSION.SDK_INT > 8)
        {
            // permitAll lets disk and network work run on the UI thread without StrictMode
            // rejecting it.
            final StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

            swipeRefreshLayout.setOnRefreshListener(
                    new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            Log.i("swipe", "onRefresh called from SwipeRefreshLayout");

                            // The notes are reloaded off the UI thread by the notes task.
                            mOperationsTask = new NotesTask("getNotes");
                            mOperationsTask.execute((Void) null);

                        }
                    }
            );


        }
        return mView;
    }

    /**
     * Must bind before any view field is used. A null entity leaves the view untouched. An empty
     * or null note list shows emptyPage instead of the cards.
     */
    private void setupNoteCards(View mView,boolean isUpdate)  {
        ButterKnife.bind(this, mView);
                if (entity != null) {
                    if (entity.notes != null && entity.notes.size()!=0) {
                        notesCard.setVisibility(View.VISIBLE);
                        emptyPage.setVisibility(View.GONE);
                        for (Notes notes : entity.notes) {
                            setNoteCard(notesCard, notes);
                        }
                    } else {
                        notesCard.setVisibility(View.GONE);
                        emptyPage.setVisibility(View.VISIBLE);
                    }

                }

    }

    /**
     * Inflated with no parent, then appended, so notes keep the order of entity.notes.
     */
    private void setNoteCard(LinearLayout notesCard, final Notes notes) {
        RelativeLayout noteCard = (RelativeLayout)View.inflate(this.getActivity(), R.layout.wo_note_card, null);
        TextView titleText = (TextView) noteCard.findViewById(R.id.notesTitleTV);
        TextView descText = (TextView) noteCard.findViewById(R.id.notesDescTV);
        TextView dateText = (TextView) noteCard.findViewById(R.id.notesDateTV);

        notesCard.addView(noteCard);
        titleText.setText(notes.getIuser());
        descText.setText(notes.getBody());
        dateText.setText(notes.getIdate());
    }

    @Optional
    @OnClick(R.id.sendBtn)
    public void sendNote(){
        nDialog = new ProgressDialog(this.getActivity());
        nDialog.setMessage("Gönderiliyor..");
        nDialog.show();
        // The note text is read in onPreExecute on the UI thread and sent from the background
        // thread.
        mOperationsTask = new NotesTask("addNote");
        mOperationsTask.execute((Void) null);
    }

    public class NotesTask extends AsyncTask<Void, Void, Boolean> {
        public String mOp;
        public String desc;

        public String result;

        NotesTask(String op) {
            mOp = op;
        }

        @Override
        protected void onPreExecute() {

            // desc stays null for any operation other than "addNote". Empty text is filtered out
            // in doInBackground.
            if (mOp.equals("addNote") && (enterNote.getText() != null || !enterNote.getText().toString().isEmpty() || !enterNote.getText().toString().equals(""))) {
                desc = enterNote.getText().toString();
            }

        }

        @Override
        protected Boolean doInBackground(Void... params) {
            WebServiceHelper wsh = new WebServiceHelper(getContext());
            // Nothing is sent for empty text, so result stays null and the task returns false.
            if (desc != null && !desc.toString().isEmpty() && !desc.toString().equals("")) {
                String[] res = wsh.addNote(entityDetailActivity.tempModule, entityDetailActivity.tempEntityCode, desc);
                if (res != null && res[0].equals("true"))
                    result = "success";
            }
            // The list is reloaded here, off the UI thread, after every outcome.
            List<Notes> notes = wsh.getNotes(entityDetailActivity.tempModule, entityDetailActivity.tempEntityCode);
            if (notes != null) {
                entity.notes = notes;
            }

            if (result != null && result.equals("success"))
                return true;

            return false;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            if (mOp.equals("getNotes")) {
                // A pull to refresh redraws the cards while the page is shown and stops its
                // indicator.
                if (getActivity() != null) {
                    notesCard.removeAllViews();
                    setupNoteCards(mView, true);
                }
                swipeRefreshLayout.setRefreshing(false);
                return;
            }

            // A sent note reloads the page; a failed one is said so and the typed text stays.
            nDialog.cancel();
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

    /**
     * Shows a dialog that cannot be cancelled; its button dismisses it and rebuilds the view.
     */
    private void warningPopup(String message) {
        final android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());

        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Tamam", null);
        final android.support.v7.app.AlertDialog dialog = builder.create();
        dialog.show();
        // getButton returns the button only after show(). This listener replaces the default one
        // so the press also reloads the fragment.
        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                ReloadFragment();
            }
        });
    }

    public void ReloadFragment() {
        // Detaching and reattaching recreates the view, so onCreateView redraws the cards from
        // entity.notes.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.detach(this).attach(this).commit();
        enterNote.setText("");

    }
}
