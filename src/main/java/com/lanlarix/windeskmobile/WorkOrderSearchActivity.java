/*
 * Builds the work order search form and hands its inputs to WorkorderListActivity. onCreate binds
 * the views and wires up three things: a date dialog on the opening date field, a barcode scan
 * that fills the device field, and the search button. It then starts GetAsyncTask, which fetches
 * the status and priority tables from WebServiceHelper off the UI thread. When the task finishes,
 * setupViews fills both spinners, and their listeners copy the chosen value into woSituation and
 * woPriority. The search button reads those two fields and the text boxes, rewrites the date, and
 * sends everything as Intent extras.
 */
package com.lanlarix.windeskmobile;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.Calendar;

public class WorkOrderSearchActivity extends BaseActivity{

    @Nullable @BindView(R.id.workOrderNo) EditText workOrderNo;
    @Nullable @BindView(R.id.workOrderSituation) Spinner situation;
    @Nullable @BindView(R.id.workOrderPriorty) Spinner priorty;
    @Nullable @BindView(R.id.workorderOpeningDate) EditText openingDate;
    @Nullable @BindView(R.id.workOrderLocus) EditText locus;
    @Nullable @BindView(R.id.deviceET) EditText device;
    @Nullable @BindView(R.id.btnBarcodeScan) ImageButton barcodeBtn;
    @Nullable @BindView(R.id.searchBtn) Button searchBtn;
    @Nullable @BindView(R.id.datePicker) DatePicker datePicker;

    /**
     * Today's date, taken once in onCreate and used only as the date the picker dialog opens on.
     * Month is Calendar's zero-based value, and none of the three is updated after the user picks
     * a date.
     */
    private int year;
    private int month;
    private int day;

    /**
     * Set while the load runs; onPostExecute and onCancelled set it back to null.
     */
    GetAsyncTask mAsyncTask;
    /**
     * Two-row tables from the web service, matched by index: row 0 holds the value sent in the
     * search and row 1 the text shown in the spinner.
     */
    String[][] woSituationList;
    String[][] woPriortyList;

    /**
     * Sent as-is when no spinner selection has been reported, for example while the load is still
     * running or when a table came back null.
     */
    private String woSituation = "---";
    private String woPriority = "---";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {


        // setContentView must come before ButterKnife.bind, because binding looks the views up in
        // the inflated layout; any view still missing is left null.
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.workorder_search_action_form);
        ButterKnife.bind(this);
        super.onCreateDrawer(savedInstanceState);
        upperClass = 5;

        Calendar c = Calendar.getInstance();

         year = c.get(Calendar.YEAR);
         month = c.get(Calendar.MONTH);
         day = c.get(Calendar.DAY_OF_MONTH);


        // Opens the picker each time the field gains focus; losing focus does nothing.
        openingDate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    DatePickerDialog datePickerDialog = new DatePickerDialog(WorkOrderSearchActivity.this, R.style.picker,new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                            // monthOfYear is zero-based, hence the +1: dayOfMonth 5, monthOfYear 2
                            // and year y give "05/03/y", the day/month/year form that the search
                            // handler parses.
                            openingDate.setText(padding_str(dayOfMonth) + "/" + padding_str(monthOfYear + 1) + "/" + year);

                        }
                    }, year, month, day);
                    datePickerDialog.show();

                }

            }
        });

        openingDate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
              // Dropping focus before each edit, including the dialog's own setText, lets the next
              // tap give the field focus again and so reopen the picker.
              openingDate.clearFocus();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        barcodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When permission is missing, the check asks for it and returns false, so no scan
                // starts and the user has to tap again once it is granted.
                if (isCameraPermissionGranted()) {
                    IntentIntegrator integrator = new IntentIntegrator(WorkOrderSearchActivity.this);
                    // Only one-dimensional barcode formats are accepted; the result is delivered
                    // to onActivityResult under IntentIntegrator.REQUEST_CODE.
                    integrator.setDesiredBarcodeFormats(IntentIntegrator.ONE_D_CODE_TYPES);
                    integrator.setPrompt(getApplication().getResources().getString(R.string.read_barcod));
                    integrator.setResultDisplayDuration(0);
                    integrator.setWide();  // Wide scanning rectangle, may work better for 1D barcodes
                    integrator.setCameraId(0);  // Use a specific camera of the device
                    integrator.initiateScan();


                }
            }
        });

        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // An empty field skips all checks and is sent as an empty string; anything else
                // must split on "/" into exactly three parts, so "12/05" is rejected.
                String idate = openingDate.getText().toString();
                if (!idate.equals("")){
                    String[] idateArray = idate.split("/");
                    if (idateArray.length != 3) {
                        showDateError();
                        return;
                    }
                    // Day and month may have at most two characters and the year at most four. The
                    // parts are not checked for digits here.
                    if (idateArray[0].length()>2 || idateArray[1].length()>2 || idateArray[2].length()>4){
                        showDateError();
                        return;

                    }
                    // Reorders day/month/year into year, month, day with no separators.
                    // "05/03/2024" becomes "20240305". One-digit day and month parts get a leading
                    // zero, so typed "5/3/2024" gives the same.
                    idate = idateArray[2] + (idateArray[1].length() == 1 ? "0" : "") + idateArray[1]
                            + (idateArray[0].length() == 1 ? "0" : "") + idateArray[0];


                }
                // woPriority and woSituation carry the selected spinner values, or "---" if none
                // was reported; the text fields go as typed, without trimming.
                Intent intent = new Intent(WorkOrderSearchActivity.this, WorkorderListActivity.class);
                intent.putExtra("fromActivity", WorkorderListActivity.WORKORDERACTIVITY);
                intent.putExtra("workorderCode",workOrderNo.getText().toString());
                intent.putExtra("workorderLocus",locus.getText().toString() );
                intent.putExtra("workorderIdate",idate);
                intent.putExtra("workorderPriority",woPriority);
                intent.putExtra("workorderSituation",woSituation);
                intent.putExtra("workorderDevice",device.getText().toString());

                startActivity(intent);

            }
        });


        // The progress indicator stays up until GetAsyncTask's onPostExecute or onCancelled hides
        // it.
        showProgress(true);
        mAsyncTask = new GetAsyncTask();
        mAsyncTask.execute((Void) null);



    }

    /**
     * Left-pads to two characters: 5 becomes "05" and 12 stays "12"; any value below 10, negatives
     * included, just gets a "0" in front.
     */
    public static String padding_str(int c) {
        if (c >= 10)
            return String.valueOf(c);
        else
            return "0" + String.valueOf(c);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        Log.v("rCode", Integer.toString(requestCode));
        // Only the scanner's request code is handled; any other result is ignored after the log
        // line.
        switch (requestCode) {

            case IntentIntegrator.REQUEST_CODE:
                IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
                // Whatever the scanner returned replaces the device field's current text.
                if (scanningResult != null) {
                    String scanContent = scanningResult.getContents();
                    device.setText(scanContent);
                }
                break;

        }
    }


    @Override
    public void onBackPressed() {

        // Back opens XlistsActivity rather than returning to the previous screen, and finish()
        // removes this search screen from the back stack.
        Intent intent = new Intent(this, XlistsActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Shown, followed by an early return, when the typed date fails either format check in the
     * search handler.
     */
    private void showDateError() {
        Snackbar.make(openingDate, "Lütfen tarih formatını gun/ay/yıl şeklinde giriniz.", Snackbar.LENGTH_LONG)
                .setAction("Action", null).show();

    }


    /**
     * Loads both lookup tables in the background; the results reach the UI only through
     * onPostExecute, which runs on the main thread.
     */
    public class GetAsyncTask extends AsyncTask<Void, Void, Boolean> {

        GetAsyncTask() {
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            // Both web service calls run on the worker thread; the two fields are read later in
            // onPostExecute, after this method has returned.
            WebServiceHelper wsh = new WebServiceHelper(WorkOrderSearchActivity.this);
            woSituationList = wsh.getWorkorderStatuses();
            woPriortyList = wsh.getWorkorderPriority();
            return true;

        }

        @Override
        protected void onPostExecute(final Boolean success) {
            mAsyncTask = null;
            showProgress(false);

            if (success) {

                // The spinners are filled only here, so they stay empty until the load finishes.
                setupViews();

            } else {
                Snackbar.make(openingDate, "Bir Hata Oluştu", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        }

        @Override
        protected void onCancelled() {
            // A cancelled load hides the progress indicator but leaves both spinners unfilled.
            mAsyncTask = null;
            showProgress(false);
        }
    }
    private void setupViews(){
        setupSituationSpinner();
        setupPriortySpinner();
    }

    private void setupSituationSpinner(){
        // A null table leaves the spinner empty and woSituation at "---".
        if (woSituationList != null) {
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, woSituationList[1]);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            situation.setAdapter(adapter);
            situation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Position i indexes row 1 for the label shown and row 0 for the value kept,
                    // so both rows must line up and row 0 must be at least as long as row 1.
                    woSituation = woSituationList[0][i];

                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                    Snackbar.make(openingDate, "Nothing Selected", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                }
            });
        }
    }
    private void setupPriortySpinner(){
        // Works the same way as setupSituationSpinner: labels come from row 1, and the selection
        // is stored from row 0 at the same index.
        if (woPriortyList != null) {
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, woPriortyList[1]);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            priorty.setAdapter(adapter);
            priorty.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    woPriority = woPriortyList[0][i];

                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                    Snackbar.make(openingDate, "Nothing Selected", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();

                }
            });
        }

    }

    @Override
    public boolean isCameraPermissionGranted() {
        boolean permission = true;
        // Below API level M, camera access is granted at install time, so the method returns true
        // without checking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                // Starts the runtime request with request code 1 and reports false straight away;
                // the user's answer arrives later, so this call never waits for it.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
                permission = false;
            }
        }
        return permission;
    }


}
