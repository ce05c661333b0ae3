/*
 * Shows one work order on a three-page pager driven by a bottom navigation bar and lets the user
 * add materials, staff and services to it. onCreate takes the work order code from the intent or
 * from mWo2, then GetIssueDetailTask loads the order and its lists off the main thread, and
 * setupViews builds the pager and the floating menu from the result. An add dialog built by
 * setPopup fills its spinners in a chain: each IssueOperationsGetTask stores a lookup table in an
 * activity field, and its onPostExecute calls the matching set...Spinner method, whose selection
 * listener starts the next lookup. The picked keys and values stay in shared menu fields until
 * IssueOperationsTask sends them and, on success, restarts the screen.
 */
package com.lanlarix.windeskmobile;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Extends BaseActivity, from which it takes the drawer, showProgress and the inherited mWo2 read
 * in onCreate.
 */
public class WorkorderDetailActivity extends BaseActivity {

    /**
     * Read as one-based by the addActivity request, so a value n picks entry n-1 of mActTypes, the
     * same offset that spinner rows have because of their placeholder row 0.
     */
    int currentActTypeIndex = 0;

    /**
     * Holds the running add request. The task sets this field back to null in onPostExecute and
     * onCancelled.
     */
    WorkorderDetailActivity.IssueOperationsTask mOperationsTask;
    /**
     * Holds the latest lookup. Each new lookup replaces the reference, and the task clears it when
     * it ends or is cancelled.
     */
    IssueOperationsGetTask mOperationsGetTask;
    /**
     * mWoCode keys every web request on this screen. mModuleCode and mWoService are only filled
     * when the screen is not opened from a notification.
     */
    public String mWoCode, mModuleCode, mWoService;
    /**
     * Static, so the values copied when the notes page is chosen stay readable through the class
     * and are not tied to one instance.
     */
    static String tempWoCode, tempModule;
    public String mWoStatus, mWoType;
    /**
     * Fixed module name sent with the note, material and staff requests. onCreate also copies it
     * into module.
     */
    public String mModule = "workorder";

    /**
     * The form shown by setPopup. Its add button dismisses it before the request starts.
     */
    AlertDialog addActivityDialog;

    TextView mTypeView, mCodeView, mStatusView;

    View layout;

    GetIssueDetailTask mAsyncTask;

    /**
     * Null until GetIssueDetailTask has loaded it. setupViews and the fragments read it only after
     * a successful load.
     */
    Workorder mWo;
    /**
     * Activity types filled by the "activity" lookup. Spinner row n shows entry n-1.
     */
    List<ActivityType> mActTypes;
    /**
     * Copies of mModule and mWoCode made in onCreate. The requests use both spellings, and the two
     * always hold the same values.
     */
    String module, workordercode;
    Spinner activities;

    /**
     * The material and responsible selections start as "---" and keep that text until a real row
     * is picked. The add button refuses a form whose spinners are not all picked.
     */
    private String menuResponsibleValue = "---";
    private String menuResponsibleKey = "---";

    private String menuTurnofWorkValue = "---";
    private String menuTurnofWorkKey = "---";

    private String menuStoreValue = "---";
    private String menuStoreKey = "---";

    private String menuProductValue = "---";
    private String menuProductKey = "---";

    private String menuUnitKey = "---";

    /**
     * Unlike the fields above, these start null. The listeners' null checks on them stop the next
     * lookup until a real row has been picked once.
     */
    private String menuServiceTypeValue;
    private String menuServiceTypeKey;

    private String menuCompanyValue;
    private String menuCompanyKey;

    private String menuPaymentTypeValue;
    private String menuPaymentTypeKey;

    private String menuBillTypeValue;

    /*
    info popup widget definations
 */
    FloatingActionMenu menu;
    FloatingActionButton mTodoList, mResourceStaff, mMaterial, mServiceServe, mAddNotes;
    String[] woOperations;
    /**
     * Each table has two parallel rows. For spinner row p ≥ 1, column p-1 of row 0 is stored as
     * the ...Value and column p-1 of row 1 as the ...Key. The responsible spinner shows row 0, and
     * the others show row 1.
     */
    String[][] menuResponsible, menuTurnofWork, menuStore, menuProduct, menuServiceType, menuCompany, menuPaymentType;
    /**
     * A single string, so the unit spinner offers only one real row.
     */
    String menuUnit;

    /**
     * Bound by ButterKnife.bind in onCreate. This layout holds both the issue and the work order
     * bars, and onCreate shows only the work order one.
     */
    @Nullable
    @BindView(R.id.issueDetailSlaBars)
    LinearLayout issueDetailLL;
    // Tabs
    BottomNavigationView bottomNavigationView;
    WorkorderInfoFragment infoFragment;
    WorkorderSummaryFragment summaryFragment;
    WorkorderNotesFragment notesFragment;
    IssueActivitiesFragment activitiesFragment;

    private ViewPager viewPager;
    /**
     * Remembers the checked bottom bar item so that onPageSelected can uncheck it when another
     * page is selected.
     */
    MenuItem prevMenuItem;
    /**
     * Set in onCreate to true only when the effort status is "Open". It is static, so all
     * instances share it.
     */
    static private boolean isStarted = true;
    private static FragmentManager fragmentManager;
    /**
     * Taken from the intent, with 0 when the extra is missing.
     */
    int fromActivity;
    Spinner productSpinner, unitSpinner, storeSpinner, company, payType, serviceType, responsibleSpinner, turnofwork;
    EditText note, amount, totalcost;
    EditText billDate, billNo;
    @Nullable
    @BindView(R.id.workOrderDetailSlaBars)
    LinearLayout workOrderDetailLL;
    /**
     * Captured once in onCreate. Both bill date pickers open at this day, with the month
     * zero-based as Calendar returns it.
     */
    private int year;     //Calendar
    private int month;
    private int day;
    TimerTask timerTask;
    Timer timer;
    /**
     * Created with the activity on the main thread, so runnables posted to it run there.
     */
    final Handler handler = new Handler();
    /**
     * Tracks whether billDate has focus. The first tap opens a picker through the focus listener,
     * and later taps while it keeps focus open one through the click listener.
     */
    private boolean isFocus = false;
    private String effortStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view must be set before the drawer is built and before ButterKnife.bind,
        // because bind looks its views up in that content.
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.list_row_detail_activity);
        super.onCreateDrawer(savedInstanceState);
        //Inject UI

        ButterKnife.bind(this);

        issueDetailLL.setVisibility(View.GONE);
        workOrderDetailLL.setVisibility(View.VISIBLE);
        WebServiceHelper wsh = new WebServiceHelper(this);

        //Read args

        if (null != getIntent().getStringExtra("fromNotification")) {
            mWoCode = getIntent().getStringExtra("workorderCode");
        } else {
            mWoCode = mWo2.code;
            mWoService = mWo2.service;
            mModuleCode = mWo2.modulecode;
            mWoStatus = mWo2.statusname;
            mWoType = mWo2.module;
        }
        module = mModule;
        workordercode = mWoCode;

        fromActivity = getIntent().getIntExtra("fromActivity", 0);
        effortStatus = wsh.getEffortStatus(mWoCode);

        // A null status counts as not started, and so does any text other than "Open".
        if ((null != effortStatus) && (effortStatus.equals("Open"))) {

            isStarted = true;

        } else {

            isStarted = false;
        }

        fragmentManager = getSupportFragmentManager();

        String nWoTypeText = null;

        // Only a type of exactly "space" uses the locus text. Null, empty or any other type uses
        // the entity text.
        if (null != mWoType && !mWoType.isEmpty() && mWoType.equals("space")) {

            nWoTypeText = getApplication().getResources().getString(R.string.locus_ie);
        } else {

            nWoTypeText = getApplication().getResources().getString(R.string.entity_ie);
        }

        setTitle(mWoCode);

        mTypeView = (TextView) findViewById(R.id.woDetailType);
        mCodeView = (TextView) findViewById(R.id.woDetailCode);
        mStatusView = (TextView) findViewById(R.id.woDetailStatus);

        mTypeView.setText(nWoTypeText);
        mCodeView.setText(mWoCode);
        mStatusView.setText(mWoStatus);

        setupOperationButtons();
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        bottomNavigationView = (BottomNavigationView) findViewById(R.id.bottom_navigation_wo);
        bottomNavigationView.setVisibility(View.VISIBLE);

        // Each item maps to a fixed page index that must match the fragment order in
        // setupViewPager. Returning false leaves the item unchecked here, and onPageSelected
        // checks it after the page changes.
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {

                //Taking actions on which item was selected
                switch (item.getItemId()) {
                    case R.id.action_summary:
                        viewPager.setCurrentItem(0);
                        break;
                    case R.id.action_info:
                        viewPager.setCurrentItem(1);
                        break;
                    case R.id.action_notes:

                        // Copies the module and code into the statics before switching pages.
                        // onPageSelected does the same when the user swipes to page 2.
                        tempModule = mModule;
                        tempWoCode = mWoCode;
                        viewPager.setCurrentItem(2);
                        break;
                }
                return false;
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {


            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // On the first page change nothing has been remembered yet, and item 0 is the one
                // checked at start, so it is the one unchecked.
                if (prevMenuItem != null) {

                    prevMenuItem.setChecked(false);
                } else {

                    bottomNavigationView.getMenu().getItem(0).setChecked(false);

                }

                Log.d("page", "onPageSelected: " + position);
                // The page position is used as a menu index, so the bar needs at least as many
                // items as the pager has pages (three).
                bottomNavigationView.getMenu().getItem(position).setChecked(true);
                prevMenuItem = bottomNavigationView.getMenu().getItem(position);
                if (position == 2) {
                    tempModule = mModule;
                    tempWoCode = mWoCode;
                }


            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });


        // The progress view stays up until GetIssueDetailTask ends, in either onPostExecute or
        // onCancelled.
        showProgress(true);
        mAsyncTask = new GetIssueDetailTask();
        mAsyncTask.execute((Void) null);
    }


    public void alert(String message) {
        AlertDialog.Builder dialog;
        // The Material alert theme exists from API 21 on. Older devices get the builder's default
        // theme.
        if (Build.VERSION.SDK_INT >= 21) {
            dialog = new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            dialog = new AlertDialog.Builder(this);
        }

        dialog.setTitle("Uyarı")
                .setMessage(message)
                .setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert).show();
    }

    public void setupOperationButtons() {


    }

    /**
     * Inflates a fresh modal layout on each call, so no earlier form input carries over. It shows
     * only the section whose id matches the clicked view. Any other id shows nothing and opens no
     * dialog.
     */
    public void setupAddActivityModal(View view) {

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Stored in the layout field, which setPopup uses as the dialog view, so this must happen
        // before setPopup is called.
        layout = inflater.inflate(R.layout.workorder_info_modal, null);
        LinearLayout activityLayout;
        switch (view.getId()) {
            case R.id.floating_action_menu_material:
                activityLayout = (LinearLayout) layout.findViewById(R.id.materail_LL);
                activityLayout.setVisibility(View.VISIBLE);
                setPopup(activityLayout, "material");
                break;
            case R.id.floating_action_menu_resource:
                activityLayout = (LinearLayout) layout.findViewById(R.id.resource_staff_LL);
                activityLayout.setVisibility(View.VISIBLE);
                setPopup(activityLayout, "responsible");

                break;
            case R.id.floating_action_menu_service:
                activityLayout = (LinearLayout) layout.findViewById(R.id.serviceLL);
                activityLayout.setVisibility(View.VISIBLE);
                setPopup(activityLayout, "service");
                break;
        }

    }

    private void setPopup(LinearLayout activityLayout, String layoutName) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(layout);
        // A null listener here, replaced in onShow, keeps the dialog open when validation fails. A
        // builder listener would always dismiss it.
        builder.setPositiveButton(getApplication().getResources().getString(R.string.add_btn), null); //Set to null. We override the onclick
        builder.setNegativeButton(getApplication().getResources().getString(R.string.cancel_btn), null);
        // This one-row adapter is given to the dependent spinners while their lists are not
        // loaded. picked() treats its row as not picked.
        String[] spinnerList = new String[1];
        spinnerList[0] = "(Seçiniz)";
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                this,
                android.R.layout.simple_spinner_item, spinnerList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // An empty name returns before any dialog is built.
        if (!(!layoutName.isEmpty() && layoutName != null)) return;
        if (layoutName.equals("service")) {
            builder.setTitle(getApplication().getResources().getString(R.string.add_service_serve));
            serviceType = (Spinner) activityLayout.findViewById(R.id.serviceType);
            company = (Spinner) activityLayout.findViewById(R.id.companySP);
            billDate = (EditText) activityLayout.findViewById(R.id.billDateET);
            billNo = (EditText) activityLayout.findViewById(R.id.billNoET);
            totalcost = (EditText) activityLayout.findViewById(R.id.totalcostET);
            payType = (Spinner) activityLayout.findViewById(R.id.payTypeSP);
            company.setAdapter(adapter);
            // Company and payment type stay disabled until the spinner before each of them has a
            // real pick. The listeners in setServiceTypeSpinner and setCompanySpinner enable them.
            company.setEnabled(false);
            payType.setAdapter(adapter);
            payType.setEnabled(false);

            billDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // When billDate already has focus, no focus change fires on a tap, so the
                    // click opens the picker. On the first tap the focus listener opens it, and
                    // this branch is skipped so only one picker appears.
                    if (isFocus) {
                        DatePickerDialog datePickerDialog = new DatePickerDialog(WorkorderDetailActivity.this, R.style.picker,
                                new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                // DatePicker months are zero-based, so one is added. The text is
                                // day/month/year, with padding_str applied to day and month.
                                billDate.setText(WorkOrderSearchActivity.padding_str(dayOfMonth) + "/" + WorkOrderSearchActivity.padding_str(monthOfYear + 1) + "/" + year);
                            }
                        }, year, month, day);
                        datePickerDialog.show();
                    }
                }
            });
            billDate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    isFocus = hasFocus;
                    if (hasFocus) {
                        DatePickerDialog datePickerDialog = new DatePickerDialog(WorkorderDetailActivity.this, R.style.picker,
                                new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                billDate.setText(WorkOrderSearchActivity.padding_str(dayOfMonth) + "/" + WorkOrderSearchActivity.padding_str(monthOfYear + 1) + "/" + year);
                            }
                        }, year, month, day);
                        datePickerDialog.show();
                    }

                }
            });

        } else if (layoutName.equals("material")) {
            builder.setTitle(getApplication().getResources().getString(R.string.add_material));
            storeSpinner = (Spinner) activityLayout.findViewById(R.id.storeSP);
            productSpinner = (Spinner) activityLayout.findViewById(R.id.productSP);
            amount = (EditText) activityLayout.findViewById(R.id.amountET);
            unitSpinner = (Spinner) activityLayout.findViewById(R.id.unitSP);
            productSpinner.setAdapter(adapter);
            // Product and unit stay disabled until a store and then a product are picked.
            productSpinner.setEnabled(false);
            unitSpinner.setAdapter(adapter);
            unitSpinner.setEnabled(false);
        } else if (layoutName.equals("responsible")) {
            builder.setTitle(getApplication().getResources().getString(R.string.add_resource_staff));
            responsibleSpinner = (Spinner) activityLayout.findViewById(R.id.responsibleSP);
            turnofwork = (Spinner) activityLayout.findViewById(R.id.turnofworkSP);
            turnofwork.setAdapter(adapter);
            turnofwork.setEnabled(false);

        }

        // Starts the lookup named by the form: material loads the stores, responsible the staff,
        // and service the service types. onPostExecute runs later on the main thread, after the
        // spinner fields above are assigned.
        mOperationsGetTask = new IssueOperationsGetTask(layoutName);
        super.showProgress(true);
        mOperationsGetTask.execute((Void) null);
        addActivityDialog = builder.create();

        addActivityDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(final DialogInterface dialog) {
                // The buttons exist only once the dialog is shown, which is why they are styled
                // and wired here.
                Button posButton = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                Button negButton = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE);
                int color = getApplication().getResources().getColor(R.color.colorPrimary);
                posButton.setTextColor(color);
                negButton.setTextColor(color);
                posButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        String layoutItemName = null;
                        boolean isAvailable = false;
                        // The op name chosen in each branch must match a case in
                        // IssueOperationsTask.doInBackground, or the task reports failure.
                        if (layoutName.equals("note")) {
                            if (note.getText().toString().isEmpty()) {
                                warningPopup("Lütfen not giriniz!");

                            } else {
                                layoutItemName = "addNote";
                                isAvailable = true;

                            }
                        } else if (layoutName.equals("activity")) {
                            if (!picked(activities)) {
                                warningPopup("Lütfen Aktivite Seçiniz!");

                            } else {
                                layoutItemName = "addActivity";
                                isAvailable = true;

                            }
                        } else if (layoutName.equals("service")) {


                            // A service needs every text field filled and every spinner on a real
                            // row.
                            if ((billNo.getText().toString().isEmpty()) ||
                                    !picked(serviceType) ||
                                    !picked(company) ||
                                    (billDate.getText().toString().isEmpty()) ||
                                    (totalcost.getText().toString().isEmpty()) ||
                                    !picked(payType)
                                    ) {
                                warningPopup("Lütfen tüm alanları doldurunuz!");

                            } else {
                                layoutItemName = "addService";
                                isAvailable = true;
                            }

                        } else if (layoutName.equals("material")) {
                            if (!picked(storeSpinner) ||
                                    !picked(productSpinner) ||
                                    (amount.getText().toString().isEmpty()) ||
                                    !picked(unitSpinner)
                                    ) {
                                warningPopup("Lütfen tüm alanları doldurunuz!");

                            } else {
                                layoutItemName = "addMaterial";
                                isAvailable = true;
                            }

                        } else if (layoutName.equals("responsible")) {
                            if (!picked(responsibleSpinner) ||
                                    !picked(turnofwork)
                                    ) {
                                warningPopup("Lütfen tüm alanları doldurunuz!");

                            } else {
                                layoutItemName = "addResponsible";
                                isAvailable = true;
                            }

                        }


                        // The dialog is closed before the add task starts. A stored add then
                        // reloads the activity.
                        if (isAvailable) {

                            mOperationsTask = new IssueOperationsTask(layoutItemName);
                            showProgress(true);
                            addActivityDialog.dismiss();
                            mOperationsTask.execute((Void) null);

                        }

                    }
                });

                negButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Cancel only closes the form. Values already stored in the menu fields
                        // stay until a later pick replaces them.
                        dialog.dismiss();
                    }
                });
            }

        });


        addActivityDialog.show();
    }

    /**
     * A spinner counts as picked when its selected row is there and is no "(Seçiniz)" placeholder,
     * neither a list's own nor the generic one shown while the list loads.
     */
    static boolean picked(Spinner spinner) {
        return spinner.getSelectedItem() != null && !spinner.getSelectedItem().toString().endsWith("(Seçiniz)");
    }

    private void warningPopup(String text) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so only the button closes the warning. getButton is called after show
        // because the button does not exist before.
        builder.setMessage(text).setCancelable(false).setPositiveButton("Tamam", null);
        final AlertDialog dialog = builder.create();
        dialog.show();
        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setTextColor(getApplication().getResources().getColor(R.color.colorPrimary));
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }


    public void setResponsibleSpinner() {
        // With no table fetched, the spinner keeps the generic one-row adapter.
        if (menuResponsible == null) return;
        // One more row than entries, for the placeholder at row 0. For example, with 3 staff the
        // rows are 0 to 3, and picking row 2 stores column 1 of both table rows.
        String[] spinnerList = new String[menuResponsible[0].length + 1];
        spinnerList[0] = "Sorumlu (Seçiniz)";
        for (int i = 0; i < menuResponsible[0].length; i++) {

            // A null entry leaves its row null, so the positions still line up with the table
            // columns.
            if (menuResponsible[0][i] == null) continue;
            spinnerList[i + 1] = menuResponsible[0][i];
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                this,
                android.R.layout.simple_spinner_item, spinnerList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        responsibleSpinner.setAdapter(adapter);
        responsibleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                // Row 0 keeps the previous value. After a real pick and a return to the
                // placeholder, the old value stays, but the add button's picked() check rejects
                // the form.
                if (position != 0) {
                    menuResponsibleValue = menuResponsible[0][position - 1];
                    menuResponsibleKey = menuResponsible[1][position - 1];
                }

                String spinnerSelectedItem = responsibleSpinner.getSelectedItem().toString();
                // Stops the turn-of-work lookup while the placeholder is selected. That is also
                // the row selected right after setAdapter.
                if (menuResponsibleValue == null || spinnerSelectedItem.equals(spinnerList[0])) {
                    return;
                }

                turnofwork.setEnabled(true);
                mOperationsGetTask = new IssueOperationsGetTask("turnofwork");
                showProgress(true);
                mOperationsGetTask.execute((Void) null);


            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


    }

    public void setTurnofWorkSpinner() {
        if (menuTurnofWork == null) return;
        String[] spinnerList = new String[menuTurnofWork[0].length + 1];
        spinnerList[0] = "Vardiya (Seçiniz)";
        for (int i = 0; i < menuTurnofWork[0].length; i++) {

            // Shows row 1 of the table, while a pick stores row 0 as the value that the staff
            // request sends.
            spinnerList[i + 1] = menuTurnofWork[1][i];
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                this,
                android.R.layout.simple_spinner_item, spinnerList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        turnofwork.setAdapter(adapter);
        turnofwork.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                if (position != 0) {
                    menuTurnofWorkValue = menuTurnofWork[0][position - 1];
                    menuTurnofWorkKey = menuTurnofWork[1][position - 1];
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    public void setActivitySpinner() {
        if (mActTypes == null) return;
        String[] spinnerList = new String[mActTypes.size() + 1];
        spinnerList[0] = "Aktivite (Seçiniz)";
        for (int i = 0; i < mActTypes.size(); i++) {

            spinnerList[i + 1] = mActTypes.get(i).name;
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                this,
                android.R.layout.simple_spinner_item, spinnerList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        activities.setAdapter(adapter);
        activities.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // Only this spinner reacts to losing its selection, with a snackbar anchored on
                // it.
                Snackbar.make(activities, "Nothing Selected", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });

    }

    public void setStoreSpinner() {
        if (menuStore == null) return;
        // Shows row 1, but the product lookup uses row 0 through menuStoreValue.
        String[] spinnerList = new String[menuStore[1].length + 1];
        spinnerList[0] = "Depo (Seçiniz)";
        for (int i = 0; i < menuStore[1].length; i++) {

            if (menuStore[1][i] == null) continue;
            spinnerList[i + 1] = menuStore[1][i];
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                this,
                android.R.layout.simple_spinner_item, spinnerList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        storeSpinner.setAdapter(adapter);
        storeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                if (position != 0) {
                    menuStoreValue = menuStore[0][position - 1];
                    menuStoreKey = menuStore[1][position - 1];
                }
                String spinnerSelectedItem = storeSpinner.getSelectedItem().toString();
                if (menuStoreValue == null || spinnerSelectedItem.equals(spinnerList[0])) {
                    return;
                }
                // The product spinner is enabled before its list arrives and shows the generic row
                // until setProductSpinner replaces it.
                productSpinner.setEnabled(true);

                mOperationsGetTask = new IssueOperationsGetTask("product");
                showProgress(true);
                mOperationsGetTask.execute((Void) null);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    public void setProductSpinner() {
        if (menuProduct == null) return;
        String[] spinnerList = new String[menuProduct[1].length + 1];
        spinnerList[0] = "Ürün (Seçiniz)";
        // With exactly one product the entry is copied as it is, giving two rows. Longer lists go
        // through the loop, which leaves null entries as null rows.
        if (menuProduct[1].length == 1) {

            spinnerList[1] = menuProduct[1][0];
        } else {

            for (int i = 0; i < menuProduct[1].length; i++) {

                if (menuProduct[1][i] == null) continue;
                spinnerList[i + 1] = menuProduct[1][i];
            }
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                this,
                android.R.layout.simple_spinner_item, spinnerList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        productSpinner.setAdapter(adapter);
        productSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                if (position != 0) {
                    menuProductValue = menuProduct[0][position - 1];
                    menuProductKey = menuProduct[1][position - 1];
                }
                String spinnerSelectedItem = productSpinner.getSelectedItem().toString();
                if (menuProductValue == null || spinnerSelectedItem.equals(spinnerList[0])) {
                    return;
                }
                unitSpinner.setEnabled(true);
                mOperationsGetTask = new IssueOperationsGetTask("unit");
                showProgress(true);
                mOperationsGetTask.execute((Void) null);

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    public void setUnitSpinner() {
        if (menuUnit == null) return;
        // Always two rows: the placeholder and the one unit returned for the product.
        String[] spinnerList = new String[2];
        spinnerList[0] = "Birim (Seçiniz)";
        spinnerList[1] = menuUnit;

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                this,
                android.R.layout.simple_spinner_item, spinnerList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        unitSpinner.setAdapter(adapter);
        unitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                // Stores the displayed text, so row 0 stores the placeholder text. The add
                // button's picked() check keeps that text from being sent.
                menuUnitKey = unitSpinner.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    public void setServiceTypeSpinner() {
        if (menuServiceType == null) return;
        String[] spinnerList = new String[menuServiceType[1].length + 1];
        spinnerList[0] = "Servis Tipi (Seçiniz)";
        for (int i = 0; i < menuServiceType[1].length; i++) {

            if (menuServiceType[1][i] == null) continue;
            spinnerList[i + 1] = menuServiceType[1][i];
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                this,
                android.R.layout.simple_spinner_item, spinnerList);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        serviceType.setAdapter(adapter);
        serviceType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                if (position != 0) {
                    menuServiceTypeValue = menuServiceType[0][position - 1];
                    menuServiceTypeKey = menuServiceType[1][position - 1];
                }
                String spinnerSelectedItem = serviceType.getSelectedItem().toString();
                if (menuServiceTypeValue == null || spinnerSelectedItem.equals(spinnerList[0])) {
                    return;
                }

                // The company lookup takes no input from the service type. It is only held back
                // until a service type is picked.
                company.setEnabled(true);
                mOperationsGetTask = new IssueOperationsGetTask("company");
                showProgress(true);
                mOperationsGetTask.execute((Void) null);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    public void setCompanySpinner() {
        if (menuCompany == null) return;
        String[] spinnerList = new String[menuCompany[1].length + 1];
        spinnerList[0] = "Firma (Seçiniz)";
        for (int i = 0; i < menuCompany[1].length; i++) {

            if (menuCompany[1][i] == null) continue;
            spinnerList[i + 1] = menuCompany[1][i];
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                this,
                android.R.layout.simple_spinner_item, spinnerList);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        company.setAdapter(adapter);
        company.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                if (position != 0) {
                    menuCompanyValue = menuCompany[0][position - 1];
                    menuCompanyKey = menuCompany[1][position - 1];
                }
                String spinnerSelectedItem = company.getSelectedItem().toString();
                if (menuCompanyValue == null || spinnerSelectedItem.equals(spinnerList[0])) {
                    return;
                }

                payType.setEnabled(true);
                // Payment types are likewise loaded only after a company is picked, with no input
                // from it.
                mOperationsGetTask = new IssueOperationsGetTask("paymenttype");
                showProgress(true);
                mOperationsGetTask.execute((Void) null);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


    }

    public void setPaymentTypeSpinner() {
        if (menuPaymentType == null) return;
        String[] spinnerList = new String[menuPaymentType[1].length + 1];
        spinnerList[0] = "Ödeme Türü (Seçiniz)";
        for (int i = 0; i < menuPaymentType[1].length; i++) {

            if (menuPaymentType[1][i] == null) continue;
            spinnerList[i + 1] = menuPaymentType[1][i];
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                this,
                android.R.layout.simple_spinner_item, spinnerList);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        payType.setAdapter(adapter);
        payType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                // The last spinner in the service chain, so a pick only stores the value and key
                // and starts no lookup.
                if (position != 0) {
                    menuPaymentTypeValue = menuPaymentType[0][position - 1];
                    menuPaymentTypeKey = menuPaymentType[1][position - 1];
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


    }


    /**
     * Everything here reads mWo, so it is only called from GetIssueDetailTask after a successful
     * load.
     */
    public void setupViews() {
        setupFloatingActionMenu();
        setupViewPager(viewPager);
        setupInfoModal();

    }

    public void setupFloatingActionMenu() {
        // Only a work order whose status is "Open" gets the floating menu wired and made visible.
        if (mWo.status.equals("Open")) {
            menu = (FloatingActionMenu) findViewById(R.id.floating_action_menu);
            mMaterial = (FloatingActionButton) findViewById(R.id.floating_action_menu_material);
            mResourceStaff = (FloatingActionButton) findViewById(R.id.floating_action_menu_resource);
            mServiceServe = (FloatingActionButton) findViewById(R.id.floating_action_menu_service);
            mTodoList = (FloatingActionButton) findViewById(R.id.floating_action_menu_todolist);
            // Each button opens the matching form of WorkorderActionMenuActivity.
            View.OnClickListener openForm = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(WorkorderDetailActivity.this, WorkorderActionMenuActivity.class);
                    // Picks the form by comparing the clicked view with each button. Any view
                    // other than the first three, here mTodoList, opens "addtodolist".
                    intent.putExtra("layoutName", view == mMaterial ? "material" : view == mResourceStaff ? "responsible"
                            : view == mServiceServe ? "service" : "addtodolist");
                    intent.putExtra("module", mWo.module);
                    intent.putExtra("moduleCode", mWo.modulecode);
                    intent.putExtra("workorderCode", mWo.code);
                    intent.putExtra("workorderService", mWo.service);
                    intent.putExtra("workorderStatus", mWo.statusname);
                    startActivity(intent);
                }
            };
            mMaterial.setOnClickListener(openForm);
            mResourceStaff.setOnClickListener(openForm);
            mServiceServe.setOnClickListener(openForm);
            mTodoList.setOnClickListener(openForm);
            menu.setVisibility(View.VISIBLE);
        }

    }

    public void setupInfoModal() {

    }

    /**
     * Builds a task that posts to the main-thread handler, so the toast is shown on a looper
     * thread. The pattern gives the day, the full month name, the year and the 24-hour time
     * followed by the am/pm marker.
     */
    public void initializeTimerTask() {
        timerTask = new TimerTask() {
            public void run() {
                handler.post(new Runnable() {
                    public void run() {

                        Calendar c = Calendar.getInstance();
                        SimpleDateFormat df =
                                new SimpleDateFormat("dd:MMMM:yyyy HH:mm:ss a");
                        String formattedDate = df.format(c.getTime());

                        Toast.makeText(getApplicationContext(), formattedDate, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        };

    }

    /**
     * Fragments are added in the order summary, info, notes, giving pages 0, 1 and 2 as the bottom
     * bar cases expect. All three share the same mWo reference.
     */
    private void setupViewPager(ViewPager viewPager) {
        //Setup viewPager
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        summaryFragment = new WorkorderSummaryFragment();
        summaryFragment.workorder = mWo;
        infoFragment = new WorkorderInfoFragment();
        infoFragment.workorder = mWo;
        notesFragment = new WorkorderNotesFragment();
        notesFragment.workorder = mWo;
        adapter.addFragment(summaryFragment);
        adapter.addFragment(infoFragment);
        adapter.addFragment(notesFragment);
        viewPager.setAdapter(adapter);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();


    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    public class GetIssueDetailTask extends AsyncTask<Void, Void, Boolean> {

        GetIssueDetailTask() {
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            // Runs on a background thread, and each request below finishes before the next starts.
            WebServiceHelper wsh = new WebServiceHelper(WorkorderDetailActivity.this);
            woOperations = wsh.getWorkorderOperations(mWoCode);
            // A null detail ends the load with failure, and none of the list requests are made.
            mWo = wsh.getWorkorderDetail(mWoCode);
            if (mWo == null) {
                return false;
            }


            // Each non-null list replaces the one on mWo. A null reply leaves whatever the
            // Workorder already held.
            List<IssueActivity> activityList = wsh.getWorkorderActivities(mWoCode);
            if (null != activityList) {
                mWo.activities = activityList;
            }

            List<WorkerorderAttachment> attachmentList = wsh.getWorkorderAttachments(mWoCode);
            if (null != attachmentList) {
                mWo.wo_attachments = attachmentList;
            }
            List<Notes> noteList = wsh.getNotes(mModule, mWoCode);
            if (null != noteList) {
                mWo.notes = noteList;
            }

            List<Wo_related> relatedList = wsh.getRelated(module, mWoCode);
            if (null != relatedList) {
                mWo.relateds = relatedList;
            }

            List<Wo_resource> resourceList = wsh.getWorkorderResources(mWoCode);
            if (null != resourceList) {
                mWo.resources = resourceList;
            }

            List<Wo_materials> materialList = wsh.getWorkorderSpareparts(mWoCode);
            if (null != materialList) {
                mWo.materials = materialList;
            }
            List<Wo_services> serviceList = wsh.getWorkorderServices(mWoCode);
            if (null != serviceList) {
                mWo.services = serviceList;
            }
            List<Wo_worklogs> worklogList = wsh.getWorkorderWorklogs(mWoCode);
            if (null != worklogList) {
                mWo.efforts = worklogList;
            }
            return true;

        }

        @Override
        protected void onPostExecute(final Boolean success) {

            // Runs on the main thread, so setupViews may touch the views.
            mAsyncTask = null;
            showProgress(false);

            if (success) {
                setupViews();
            } else {
                // Uses viewPager as the snackbar anchor.
                Snackbar.make(viewPager, "Bir Hata Oluştu", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        }

        @Override
        protected void onCancelled() {
            mAsyncTask = null;
            showProgress(false);
        }
    }

    public class IssueOperationsTask extends AsyncTask<Void, Void, Boolean> {

        public String mOp;
        public String result;
        public String errorInfo;

        IssueOperationsTask(String op) {
            mOp = op;
        }

        /**
         * Filled in onPreExecute on the main thread, because the text fields are read there and
         * not from doInBackground.
         */
        public String desc;
        public String amount_text;
        public String bill_no;
        public String bill_date;
        public String total_cost;

        @Override
        protected void onPreExecute() {

            // Only the fields the op needs are read. The others stay null.
            if (mOp.equals("addNote"))
                desc = note.getText().toString();
            else if (mOp.equals("addService")) {
                bill_no = billNo.getText().toString();
                bill_date = billDate.getText().toString();
                total_cost = totalcost.getText().toString();
            } else if (mOp.equals("addMaterial")) {
                amount_text = amount.getText().toString();
            }


        }

        @Override
        protected Boolean doInBackground(Void... params) {

            WebServiceHelper wsh = new WebServiceHelper(WorkorderDetailActivity.this);
            String[] reply = null;
            switch (mOp) {

                case "addNote":
                    reply = wsh.addNote(module, mWoCode, desc);
                    break;
                case "addActivity":
                    // This case sets result directly and leaves reply null, so the reply check
                    // below does not overwrite it. desc is read here but is only filled for
                    // addNote.
                    String[] res = wsh.addActivity(mWoCode, mActTypes.get(currentActTypeIndex - 1).code, desc, null, null, null, "", "workorder");
                    if (res[0].equals("true")) {
                        errorInfo = res[1];
                        result = "success";
                    } else {
                        errorInfo = res[1];
                        return false;
                    }
                    break;

                case "addService":
                    // The service type and payment type send their column 0 values, while the
                    // company sends its column 1 key.
                    reply = wsh.addService(workordercode, menuServiceTypeValue, bill_no, menuCompanyKey, bill_date, total_cost,
                            menuPaymentTypeValue, menuBillTypeValue);
                    break;
                case "addMaterial":
                    // Sends the product's column 0 value and the unit text stored by the unit
                    // spinner.
                    reply = wsh.addMaterial(module, menuProductValue, mWoCode, amount_text, menuUnitKey);
                    break;
                case "addResponsible":
                    reply = wsh.addResourceStaff(module, mModule, workordercode, menuTurnofWorkValue);
                    break;
            }

            // An add reply counts only when it is there and reads "true". Only the exact text
            // "success" counts as success. Any other result, including null when no case matches
            // mOp or the request fails, makes the task report failure.
            if (reply != null) result = reply[0].equals("true") ? "success" : "false";
            if (null != result && result.equals("success")) {
                return true;
            } else {
                return false;
            }

        }

        @Override
        protected void onPostExecute(final Boolean success) {
            mOperationsTask = null;
            showProgress(false);

            // On success the screen is closed and started again with the same intent, so the
            // detail data is loaded anew. A failure is shown and the screen stays.
            if (success) {
                // add op successful, reload this screen
                finish();
                startActivity(getIntent());
            } else {
                warningPopup("Bir Hata Oluştu");
            }

        }

        @Override
        protected void onCancelled() {
            mOperationsTask = null;
            showProgress(false);
        }

    }

    public class IssueOperationsGetTask extends AsyncTask<Void, Void, Boolean> {

        public String mOp;
        public String result;

        IssueOperationsGetTask(String op) {
            mOp = op;
        }

        @Override
        protected Boolean doInBackground(Void... params) {


            WebServiceHelper wsh = new WebServiceHelper(WorkorderDetailActivity.this);
            // Each op stores its table in the matching activity field and leaves the other fields
            // as they were. An unknown op fetches nothing.
            switch (mOp) {
                case "activity":
                    mActTypes = wsh.getAvailableActivities(workordercode, "workorder");
                    break;

                case "responsible":
                    menuResponsible = wsh.getResponsible(mWoService);
                    break;
                case "turnofwork":
                    menuTurnofWork = wsh.getTurnofWork();
                    break;
                case "material":
                    menuStore = wsh.getStore();
                    break;
                case "product":
                    // Product depends on the store value set by the store listener, and unit on
                    // the product value, so these lookups only make sense in that order.
                    menuProduct = wsh.getProduct(menuStoreValue);
                    break;
                case "unit":
                    menuUnit = wsh.getUnit(menuProductValue);
                    break;
                case "service":
                    menuServiceType = wsh.getServiceType();
                    break;
                case "company":
                    menuCompany = wsh.getCompany();
                    break;
                case "paymenttype":
                    menuPaymentType = wsh.getPaymentType();
                    break;
            }


            return true;

        }

        @Override

        protected void onPostExecute(final Boolean success) {
            mOperationsGetTask = null;
            showProgress(false);

            if (success) {
                // Each op calls exactly one set method. That method's listener may start the next
                // lookup, which gives the chains store to product to unit, responsible to turn of
                // work, and service type to company to payment type.
                if (mOp.equals("activity")) {
                    setActivitySpinner();
                }
                if (mOp.equals("responsible")) {
                    setResponsibleSpinner();
                }
                if (mOp.equals("turnofwork")) {
                    setTurnofWorkSpinner();
                }
                if (mOp.equals("material")) {
                    setStoreSpinner();
                }
                if (mOp.equals("product")) {
                    setProductSpinner();
                }
                if (mOp.equals("unit")) {
                    setUnitSpinner();
                }
                if (mOp.equals("service")) {
                    setServiceTypeSpinner();
                }
                if (mOp.equals("company")) {
                    setCompanySpinner();
                }
                if (mOp.equals("paymenttype")) {
                    setPaymentTypeSpinner();
                }
            } else {
                // With no result text the snackbar shows the generic error message.
                Snackbar.make(viewPager, result == null ? "Bir Hata oluştu" : result, Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
                notesFragment.onStart();
            }

        }

        @Override
        protected void onCancelled() {
            mOperationsGetTask = null;
            showProgress(false);
        }

    }

}
