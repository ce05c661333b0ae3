/*
 * Provides the issue search form: a date field, free-text code, location and description fields,
 * and status and first-category spinners. onCreate wires the views and date pickers, then starts
 * GetAsyncTask, which loads the status and category lists from WebServiceHelper off the UI thread.
 * onPostExecute fills the spinners, and their selection listeners keep the chosen codes in
 * currStatus and currCat1. The search button checks the typed date, rewrites it as yyyymmdd, and
 * passes every criterion as an Intent extra to IssueListActivity. Pressing back opens
 * XlistsActivity and closes this screen.
 */
package com.lanlarix.windeskmobile;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.Calendar;

public class IssueSearchActivity extends BaseActivity {

    EditText idateView;
    EditText codeView;
    EditText locView;
    EditText descView;
    DatePicker datePicker;
    static final int DATE_DIALOG_ID = 999;
    /**
     * Two rows filled by GetAsyncTask: row 1 holds the labels shown in statusSpinner, and row 0
     * holds the code sent for the same index. Row 0 must therefore be at least as long as row 1.
     */
    String[][] statuses;
    /**
     * Same two-row layout as statuses, used for cat1Spinner.
     */
    String[][] cat1List;
    /**
     * Sent as issueStatus and stays "---" until a status is selected, including when the list
     * never loaded and no listener was attached.
     */
    private String currStatus = "---";
    private String currCat1 = "---";
    Spinner statusSpinner, cat1Spinner;
    Button btnSearch;
    GetAsyncTask mAsyncTask;
    /**
     * Set only by the focus listener, so the click handler opens a picker only while the field
     * already holds focus; the focus gain itself opens one through the other listener.
     */
    private boolean isFocus = false;

    /**
     * Today's date, captured in onCreate and used as the initial selection of every date picker;
     * month is zero-based, as Calendar.MONTH returns it and DatePickerDialog expects it.
     */
    private int year;
    private int month;
    private int day;

    /**
     * Listener for the dialog built in onCreateDialog. DatePickerDialog reports a zero-based
     * month, hence the +1: picking 5 March 2024 gives monthOfYear 2 and the text "05/03/2024".
     */
    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int selectedYear, int monthOfYear, int dayOfMonth) {
            idateView.setText(new StringBuilder().append(padding_str(dayOfMonth)).append("/")
                    .append(padding_str(monthOfYear + 1)).append("/").append(padding_str(selectedYear)));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.issue_search_activity);
        super.onCreateDrawer(savedInstanceState);
        upperClass = 3;

        idateView = (EditText) findViewById(R.id.searchIdate);
        codeView = (EditText) findViewById(R.id.searchIssueCode);
        locView = (EditText) findViewById(R.id.searchLoc);
        descView = (EditText) findViewById(R.id.searchDesc);
        datePicker = (DatePicker) findViewById(R.id.datePicker);
        statusSpinner = (Spinner) findViewById(R.id.searchIssueStatus);
        cat1Spinner = (Spinner) findViewById(R.id.searchIssueCat1);
        btnSearch = (Button) findViewById(R.id.searchButton);

        // Get current date by calendar
        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);


        // Opens the picker only when the field is already focused; the tap that first gives focus
        // is handled by the focus listener below.
        idateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFocus) {
                    DatePickerDialog datePickerDialog = new DatePickerDialog(IssueSearchActivity.this, R.style.picker, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            // Writes day/month/year with the zero-based month shifted up by one,
                            // and appends the year as it comes.
                            idateView.setText(WorkOrderSearchActivity.padding_str(dayOfMonth) + "/" + WorkOrderSearchActivity.padding_str(monthOfYear + 1) + "/" + year);
                        }
                    }, IssueSearchActivity.this.year, IssueSearchActivity.this.month, IssueSearchActivity.this.day);
                    datePickerDialog.show();
                }
            }
        });

        // Records focus for the click handler and opens a picker whenever the field gains focus,
        // however it got it.
        idateView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                isFocus = hasFocus;
                if (hasFocus) {
                    DatePickerDialog datePickerDialog = new DatePickerDialog(IssueSearchActivity.this, R.style.picker, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            idateView.setText(WorkOrderSearchActivity.padding_str(dayOfMonth) + "/" + WorkOrderSearchActivity.padding_str(monthOfYear + 1) + "/" + year);
                        }
                    }, IssueSearchActivity.this.year, IssueSearchActivity.this.month, IssueSearchActivity.this.day);
                    datePickerDialog.show();
                }
            }
        });



        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String idate = idateView.getText().toString();

                // An empty date skips all checks and is sent as an empty string.
                if (!idate.equals("")) {
                    // split drops trailing empty parts, so "5/3/" yields only two parts and is
                    // rejected, as is "5/3".
                    String[] idateArray = idate.split("/");
                    if (idateArray.length != 3) {
                        showDateError();
                        return;
                    }

                    // Limits the parts to 2, 2 and 4 characters. A two-digit year such as "5/3/24"
                    // still passes and becomes "240305".
                    if (idateArray[0].length() > 2 || idateArray[1].length() > 2 || idateArray[2].length() > 4) {
                        showDateError();
                        return;
                    }

                    // Turns dd/mm/yyyy into yyyymmdd, so "05/03/2024" becomes "20240305". One-digit
                    // day and month parts get a leading zero, so typed "5/3/2024" gives the same.
                    idate = idateArray[2] + (idateArray[1].length() == 1 ? "0" : "") + idateArray[1]
                            + (idateArray[0].length() == 1 ? "0" : "") + idateArray[0];
                }



                Intent intent = new Intent(IssueSearchActivity.this, IssueListActivity.class);
                // fromActivity tells IssueListActivity which screen sent the criteria; the text
                // fields are sent as typed, possibly empty.
                intent.putExtra("fromActivity", IssueListActivity.ISSUESEARCHACTIVITY);
                intent.putExtra("issueCode", codeView.getText().toString());
                intent.putExtra("issueIdate", idate);
                intent.putExtra("issueLoc", locView.getText().toString());
                intent.putExtra("issueDesc", descView.getText().toString());
                intent.putExtra("issueStatus", currStatus);
                intent.putExtra("issueCat1", currCat1);
                startActivity(intent);
            }
        });


        // Progress stays shown until GetAsyncTask finishes or is cancelled.
        showProgress(true);
        mAsyncTask = new GetAsyncTask();
        mAsyncTask.execute((Void) null);
    }

    /**
     * Shows the expected day/month/year format and leaves the typed text in place for correction.
     */
    private void showDateError() {
        Snackbar.make(idateView, "Lütfen tarih formatını gun/ay/yıl şeklinde giriniz.", Snackbar.LENGTH_LONG)
                .setAction("Action", null).show();
    }


    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DATE_DIALOG_ID:
                // set date picker as current date
                return new DatePickerDialog(this, datePickerListener, year, month, day);
        }
        return null;
    }


    // Adding of 0s in front of date string
    public static String padding_str(int c) {
        // 7 gives "07" and 12 stays "12"; a four-digit year comes back unchanged.
        if (c >= 10)
            return String.valueOf(c);
        else
            return "0" + String.valueOf(c);
    }


    public class GetAsyncTask extends AsyncTask<Void, Void, Boolean> {

        GetAsyncTask() {
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            WebServiceHelper wsh = new WebServiceHelper(IssueSearchActivity.this);
            statuses = wsh.getStatuses();
            cat1List = wsh.getCategory1List();
            return true;

        }

        @Override
        protected void onPostExecute(final Boolean success) {

            // Clears the task reference and hides progress before the spinners are filled.
            mAsyncTask = null;
            IssueSearchActivity.super.showProgress(false);

            if (success) {

                setupViews();
            } else {
                Snackbar.make(idateView, "Bir Hata Oluştu", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }

        }

        @Override
        protected void onCancelled() {
            mAsyncTask = null;
            IssueSearchActivity.super.showProgress(false);
        }
    }


    /**
     * Each setup skips its spinner when its list is null.
     */
    private void setupViews() {
        setupStatusSpinner();
        setupCat1Spinner();
    }

    private void setupStatusSpinner() {

        // With a null list, the spinner gets no adapter and currStatus keeps "---".
        if (statuses != null) {
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                    android.R.layout.simple_spinner_item, statuses[1]);

            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            statusSpinner.setAdapter(adapter);
            statusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // The index into the label row picks the code at the same index in row 0.
                    currStatus = statuses[0][i];
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                    Snackbar.make(idateView, "Nothing Selected", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                }
            });

        }


    }

    private void setupCat1Spinner() {

        if (cat1List != null) {
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                    android.R.layout.simple_spinner_item, cat1List[1]);

            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            cat1Spinner.setAdapter(adapter);
            cat1Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Same index mapping as the status spinner, read from cat1List row 0.
                    currCat1 = cat1List[0][i];
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                    Snackbar.make(idateView, "Nothing Selected", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                }
            });

        }

    }


    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, XlistsActivity.class);
        startActivity(intent);
        finish();
    }
}
