/*
 * Builds a space-search form whose location spinners cascade: each choice fetches the next level's
 * list from WebServiceHelper on a background task. onCreate binds the views and starts the first
 * task for the top-level list. That task's onPostExecute either fills every spinner or rebuilds
 * just the one its action names, and that spinner's listener starts the task for the next level.
 * The search button sends the typed text and the chosen codes to SpaceListActivity. A QR scan
 * instead looks up one space and opens SpaceDetailActivity.
 */
package com.lanlarix.windeskmobile;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

public class SpaceSearchActivity extends BaseActivity {
    @Nullable
    @BindView(R.id.cardformLL) LinearLayout cardformLL;
    @Nullable
    @BindView(R.id.spaceCard) LinearLayout spaceForm;
    @Nullable
    @BindView(R.id.btnBarcodeScanSpace) ImageButton barcodeBtn;
    @Nullable
    @BindView(R.id.searchBtn) Button searchBtn;
    @Nullable
    @BindView(R.id.spaceCodeET) EditText spaceCode;
    @Nullable
    @BindView(R.id.spaceNameET) EditText spaceName;
    @Nullable
    @BindView(R.id.buildingET) Spinner spaceBuilding;
    @Nullable
    @BindView(R.id.floorET) Spinner spaceFloor;
    @Nullable
    @BindView(R.id.blockET) Spinner spaceBlock;
    @Nullable
    @BindView(R.id.spaceET) Spinner spaceSpace;
    @Nullable
    @BindView(R.id.classET) Spinner spaceClass;
    @Nullable
    @BindView(R.id.groupET) Spinner spaceGroup;

    /**
     * Each list has two rows of equal length. Row 0 holds the codes sent to the service and the
     * search, and row 1 holds the labels the spinner shows. A spinner position indexes both rows,
     * so position 0 pairs the empty code with the placeholder label.
     */
    String[][] sBuildingList = {{""}, {"Kampüs (Seçiniz)"}}; //Kampüs listesi
    String[][] sFloorList = {{""}, {"Bina (Seçiniz)"}}; //Bina listesi
    String[][] sBlockList = {{""}, {"Kat (Seçiniz)"}}; //Kat listesi
    String[][] sSpaceList = {{""}, {"Kanat (Seçiniz)"}}; //Kanat listesi
    /**
     * The class choices are fixed here and never fetched; only the first label differs between the
     * two rows.
     */
    String[][] sClassList = {{"", "A", "B", "C", "D", "E"}, {"Sınıf (Seçiniz)", "A", "B", "C", "D", "E"}}; //Mahalin sınıfına
    /**
     * Stays null until the first GetAsyncTask finishes, which is why setupGroupSpinner checks for
     * null.
     */
    String[][] sGroupList; //Mahalin grubuna
    /**
     * These three are used only by setupViews, as the first contents of the floor, block and space
     * spinners; the background task never writes them.
     */
    String[][] katList = {{""}, {"Kat (Seçiniz)"}};
    String[][] kanatList = {{""}, {"Kanat (Seçiniz)"}};
    String[][] mahalList = {{""}, {"Mahal (Seçiniz)"}};


    /**
     * The code currently chosen in each spinner, where "" means nothing chosen; the search button
     * copies all of them into the intent.
     */
    private String sBuilding = "";
    private String sFloor = "";
    private String sBlock = "";
    private String sSpace = "";
    private String sClass = "";
    private String sGroupType = "";
    /**
     * Turns true on the first building selection. Before that, onPostExecute rebuilds every
     * spinner; after that, it rebuilds only the spinner for the finished action.
     */
    private Boolean flag = false;

    /**
     * Set in onActivityResult and used later by the scan lookup's onPostExecute, which also reads
     * tempResult after its background step has written it.
     */
    private Intent detailIntent;
    private Space tempResult;

    /**
     * Each action string both picks the web call in doInBackground and picks the spinner to
     * rebuild in onPostExecute.
     */
    private static final String SERVICE_ACTION_GETBUILDING = "getbuilding";
    private static final String SERVICE_ACTION_GETFLOOR = "getfloor";
    private static final String SERVICE_ACTION_GETBLOCK = "getblock";
    private static final String SERVICE_ACTION_GETSPACE = "getspace";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before ButterKnife.bind, or the lookups would find no
        // views.
        super.setContentView(R.layout.card_search_layout);
        ButterKnife.bind(this);
        super.onCreateDrawer(savedInstanceState);
        upperClass = 7;
        setTitle(R.string.wo_space_card);

        // The dependent spinners stay disabled until a parent choice enables them in the listeners
        // below.
        spaceForm.setVisibility(View.VISIBLE);
        spaceFloor.setEnabled(false);
        spaceBlock.setEnabled(false);
        spaceSpace.setEnabled(false);

        // StrictMode exists from API 9. permitAll lets the UI thread do work StrictMode would
        // otherwise flag.
        if (Build.VERSION.SDK_INT > 8)
        {
            StrictMode.ThreadPolicy policy = new
                    StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

        }

        barcodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When permission is still missing, the check requests it and returns false, so
                // the scan starts only on a later tap after the user grants it.
                if (isCameraPermissionGranted()) {
                    IntentIntegrator integrator = new IntentIntegrator(SpaceSearchActivity.this);
                    integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE_TYPES);
                    integrator.setPrompt(getApplication().getResources().getString(R.string.read_barcod));
                    integrator.setResultDisplayDuration(0);
                    integrator.setWide();  // Wide scanning rectangle
                    integrator.setCameraId(0);  // Use a specific camera of the device
                    integrator.initiateScan();
                }
            }
        });

        // Spinner fields hold codes from row 0, not the visible labels; the two EditText values
        // are sent as typed.
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SpaceSearchActivity.this, SpaceListActivity.class);
                intent.putExtra("fromActivity", SpaceListActivity.SPACECARDACTIVITY);
                intent.putExtra("spaceCodeET", spaceCode.getText().toString());
                intent.putExtra("spaceNameET", spaceName.getText().toString());
                intent.putExtra("buildingET", sBuilding);
                intent.putExtra("floorET", sFloor);
                intent.putExtra("blockET", sBlock);
                intent.putExtra("spaceET", sSpace);
                intent.putExtra("classET", sClass);
                intent.putExtra("groupET", sGroupType);
                startActivity(intent);
            }
        });
        //Spinner lariin arka planda doldurulmasi
        super.showProgress(true);
        // Buildings need no parent code, so params[0] is null; the progress indicator shown above
        // is hidden in onPostExecute or onCancelled.
        getLocationTask().execute(null, SERVICE_ACTION_GETBUILDING);
    }

    /**
     * A fresh task is built per call because an AsyncTask instance may be executed only once.
     */
    private GetAsyncTask getLocationTask() {
        return new GetAsyncTask();
    }

    @Override
    public void onBackPressed() {
        // Opens XlistsActivity and finishes this screen, so Back does not return to the form.
        Intent intent = new Intent(this, XlistsActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Runs once, on the first finished task while flag is false. Only the building, class and
     * group spinners get listeners here; floor, block and space show placeholders until their own
     * setup method runs.
     */
    private void setupViews() {
        //bunlersonradan dolduralcak once sadece bunlar doldu
        setupBuildingSpinner();

        setupSpinner(katList, spaceFloor, sFloor);
        setupSpinner(kanatList, spaceBlock, sBlock);
        setupSpinner(mahalList, spaceSpace, sSpace);
        setupClassSpinner();
        setupGroupSpinner();
    }

    /**
     * Shows row 1 of the list and attaches no listener. A null list leaves the spinner as it was.
     */
    private void setupSpinner(String[][] arrayList, Spinner spinner, String selected) {
        if (arrayList != null) {
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                    android.R.layout.simple_spinner_item, arrayList[1]);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);
        }
    }

    /**
     * Disables the spinner and shows row 1 of the list passed in.
     */
    private void setDefaultAdapter(String value, String[][] list, Spinner spinner) {
        spinner.setEnabled(false);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, list[1]);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    private void setupBuildingSpinner() {
        if (sBuildingList != null) {
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                    android.R.layout.simple_spinner_item, sBuildingList[1]);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spaceBuilding.setAdapter(adapter);
            // Example: choosing position 2 sets sBuilding to sBuildingList[0][2]. Because that
            // code is not empty, the floor spinner is enabled, a dialog opens, and a GETFLOOR task
            // is started for that code. flag is now true, so the task's onPostExecute rebuilds
            // only the floor spinner.
            spaceBuilding.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // An item was selected. You can retrieve the selected item using
                    // parent.getItemAtPosition(pos) ve Değeri aktarıyor.
                    sBuilding = sBuildingList[0][position];

                    String selectedItem = spaceBuilding.getSelectedItem().toString();
                    flag = true;

                    // An empty code means the placeholder row is selected, so the three lower
                    // spinners are disabled and shown their lists again instead of starting a
                    // fetch.
                    if (sBuilding.equals("") || selectedItem.equals(sBuildingList[0])) {

                        setDefaultAdapter(sFloor, sFloorList, spaceFloor);
                        setDefaultAdapter(sBlock, sBlockList, spaceBlock);
                        setDefaultAdapter(sSpace, sSpaceList, spaceSpace);

                    } else {
                        spaceFloor.setEnabled(true);
                        setProgressDialog();
                        getLocationTask().execute(sBuilding, SERVICE_ACTION_GETFLOOR);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    Snackbar.make(spaceBuilding, "Nothing Selected", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                }
            });
        }
    }

    private void setupFloorSpinner() {
        if (sFloorList != null) {
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                    android.R.layout.simple_spinner_item, sFloorList[1]);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spaceFloor.setAdapter(adapter);
            // The floor listener works like the building listener one level down: a non-empty code
            // enables the block spinner and fetches blocks for that floor.
            spaceFloor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // An item was selected. You can retrieve the selected item using
                    // parent.getItemAtPosition(pos) ve Değeri aktarıyor.
                    sFloor = sFloorList[0][position];
                    // This closes the dialog opened by the building listener, once the rebuilt
                    // floor spinner reports its selection.
                    closeProgressDialog();
                    String selectedItem = spaceFloor.getSelectedItem().toString();

                    if (sFloor.equals("") || selectedItem.equals(sFloorList[0])) {
                        setDefaultAdapter(sBlock, sBlockList, spaceBlock);
                        setDefaultAdapter(sSpace, sSpaceList, spaceSpace);
                    } else {
                        setProgressDialog();
                        spaceBlock.setEnabled(true);
                        getLocationTask().execute(sFloor, SERVICE_ACTION_GETBLOCK);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    Snackbar.make(spaceFloor, "Nothing Selected", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                }
            });
        }
    }

    private void setupBlockSpinner() {
        if (sBlockList != null) {
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                    android.R.layout.simple_spinner_item, sBlockList[1]);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spaceBlock.setAdapter(adapter);
            // Same pattern one level lower: a non-empty block code fetches the spaces for that
            // block.
            spaceBlock.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // An item was selected. You can retrieve the selected item using
                    // parent.getItemAtPosition(pos) ve Değeri aktarıyor.
                    sBlock = sBlockList[0][position];
                    closeProgressDialog();
                    String selectedItem = spaceBlock.getSelectedItem().toString();
                    if (sBlock.equals("") || selectedItem.equals(sBlockList[0])) {
                        setDefaultAdapter(sSpace, sSpaceList, spaceSpace);
                    } else {
                        setProgressDialog();
                        spaceSpace.setEnabled(true);
                        getLocationTask().execute(sBlock, SERVICE_ACTION_GETSPACE);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    Snackbar.make(spaceBlock, "Nothing Selected", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                }
            });
        }
    }

    private void setupSpaceSpinner() {
        if (sSpaceList != null) {
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                    android.R.layout.simple_spinner_item, sSpaceList[1]);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spaceSpace.setAdapter(adapter);
            // Space is the last level, so a selection only records the code and closes the dialog
            // the block listener opened.
            spaceSpace.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // An item was selected. You can retrieve the selected item using
                    // parent.getItemAtPosition(pos) ve Değeri aktarıyor.
                    sSpace = sSpaceList[0][position];
                    closeProgressDialog();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    Snackbar.make(spaceSpace, "Nothing Selected", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                }
            });
        }
    }

    private void setupClassSpinner() {
        if (sClassList != null) {
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                    android.R.layout.simple_spinner_item, sClassList[1]);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spaceClass.setAdapter(adapter);
            // Class and group choices only record a code; nothing is fetched.
            spaceClass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // An item was selected. You can retrieve the selected item using
                    // parent.getItemAtPosition(pos) ve Değeri aktarıyor.
                    sClass = sClassList[0][position];
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    Snackbar.make(spaceClass, "Nothing Selected", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                }
            });
        }
    }

    private void setupGroupSpinner() {
        if (sGroupList != null) {
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                    android.R.layout.simple_spinner_item, sGroupList[1]);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spaceGroup.setAdapter(adapter);
            spaceGroup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // An item was selected. You can retrieve the selected item using
                    // parent.getItemAtPosition(pos) ve Değeri aktarıyor.
                    sGroupType = sGroupList[0][position];
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    Snackbar.make(spaceGroup, "Nothing Selected", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                }
            });
        }
    }

    /**
     * Loads the location lists from the web service in the background
     * and fills the matching spinners afterwards.
     */
    public class GetAsyncTask extends AsyncTask<String, Void, Boolean> {

        /**
         * Written in doInBackground and read in onPostExecute. AsyncTask runs those steps in
         * order, so the value is always set by the time it is read.
         */
        private String action;

        GetAsyncTask() {
        }

        @Override
        protected Boolean doInBackground(String... params) {
            WebServiceHelper wsh = new WebServiceHelper(SpaceSearchActivity.this);
            // params[0] is the parent code to filter by, and params[1] is one of the
            // SERVICE_ACTION constants.
            String code = params[0];
            action = params[1];
            switch (action) {
                case SERVICE_ACTION_GETBUILDING:
                    sBuildingList = wsh.getBuildings();
                    break;
                case SERVICE_ACTION_GETFLOOR:
                    sFloorList = wsh.getFloors(code);
                    break;
                case SERVICE_ACTION_GETBLOCK:
                    sBlockList = wsh.getBlocks(code);
                    break;
                case SERVICE_ACTION_GETSPACE:
                    Log.v("SpaceCode", code);
                    sSpaceList = wsh.getSpaces(code);
                    break;
            }
            // The group list is fetched again after every action, whatever the action was.
            sGroupList = wsh.getGroups();
            return true; //başarılı işlem
        }

        @Override
        protected void onPostExecute(final Boolean success) {

            //işimiz bittiğinde progressBar'a ihtiyacımız kalmıyor artık
            showProgress(false);

            if (success) {
                // flag is still false only until the first building selection, so a first load
                // fills every spinner.
                if (!flag) //İlk acılışta bütün spinnerları dolduralım
                    setupViews();
                else
                    switch (action) {
                        case SERVICE_ACTION_GETBUILDING:
                            setupBuildingSpinner();
                            break;
                        case SERVICE_ACTION_GETFLOOR:
                            setupFloorSpinner();
                            break;
                        case SERVICE_ACTION_GETBLOCK:
                            setupBlockSpinner();
                            break;
                        case SERVICE_ACTION_GETSPACE:
                            setupSpaceSpinner();
                            break;
                    }

            } else {
                Snackbar.make(spaceFloor, "Bir Hata Oluştu", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        }

        @Override
        protected void onCancelled() {
            showProgress(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.v("rCode", Integer.toString(requestCode));
        // Only the scanner's request code is handled here. The camera request made with code 1
        // does not arrive through this method.
        switch (requestCode) {
            case IntentIntegrator.REQUEST_CODE:
                // parseActivityResult returns null when the request code is not the scanner's.
                IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
                if (scanningResult != null) {
                    final WebServiceHelper wsh = new WebServiceHelper(this);
                    final String scanContent = scanningResult.getContents();
                    // getContents is null when the scan ends without a code, and then nothing
                    // opens.
                    if (scanContent != null) {
                        detailIntent = new Intent(this, SpaceDetailActivity.class);
                        detailIntent.putExtra("spaceCode", scanContent);
                        // The detail is fetched off the UI thread; the detail screen opens when
                        // it has arrived.
                        new AsyncTask<Void, Void, Boolean>() {
                            @Override
                            protected Boolean doInBackground(Void... params) {
                                // Runs off the UI thread. The result waits in tempResult until
                                // onPostExecute reads it.
                                tempResult = wsh.getSpaceDetail(scanContent);
                                return true;
                            }

                            @Override
                            protected void onPostExecute(final Boolean success) {
                                // mSpace is a field inherited from BaseActivity. It is set in the
                                // same UI-thread callback that starts the detail screen.
                                startActivity(detailIntent);
                                mSpace = tempResult;
                            }
                        }.execute((Void) null);
                    }
                }
                break;
        }
    }


    @Override
    public boolean isCameraPermissionGranted() {
        // Runtime permission checks exist from API 23; below that, the manifest grant is enough.
        if (Build.VERSION.SDK_INT < 23) return true;
        if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            // The request runs asynchronously, and the method returns false at once whatever the
            // user chooses.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
            return false;
        }
    }

    public void closeProgressDialog() {
        // nDialog always refers to the dialog opened most recently, so this closes only that one.
        nDialog.cancel();
    }

    public void setProgressDialog() {
        // Each call creates and shows a new dialog and replaces the previous reference in nDialog.
        nDialog = new ProgressDialog(SpaceSearchActivity.this);
        nDialog.setMessage("Lütfen Bekleyiniz");
        nDialog.show();
    }
}
