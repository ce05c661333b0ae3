/*
 * Hosts one of four forms, chosen by the "layoutName" extra: adding a service record, a material
 * or a responsible staff entry to a work order, or editing the work order's checklist. The form
 * fields are cascading spinners: each load runs an IssueOperationsGetTask that calls
 * WebServiceHelper in the background and stores the reply in an activity field, then builds the
 * matching spinner, whose selection listener stores a value and key and starts the load for the
 * next spinner. send() validates the visible form and starts an IssueOperationsTask that reads the
 * stored selections and, on success, reopens WorkorderDetailActivity. On the checklist path the
 * items load into a list adapter chosen by their type, and save() reads the edited rows back from
 * the list views before IssueTodoTask sends them. Later loads depend on earlier picks through
 * shared fields, for example the product list is fetched for the stored store value and the unit
 * for the stored product value.
 */
package com.lanlarix.windeskmobile;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import java.util.Calendar;
import java.util.List;

public class WorkorderActionMenuActivity extends Activity{
    View layout;
    private ViewPager viewPager;
    private String module;
    private String workordercode;
    private String moduleCode;
    private String activityLayoutName;
    /**
     * Passed to getResponsible when the responsible list loads, and forwarded unchanged to the
     * detail screen after a successful add.
     */
    public String mWoService;
    /**
     * Only the addActivity branch of IssueOperationsTask reads these: it takes
     * mActTypes.get(currentActTypeIndex - 1), so the index counts from 1 and must be at least 1,
     * with the list set, before that branch runs.
     */
    List<ActivityType> mActTypes;
    int currentActTypeIndex = 0;
    AlertDialog addActivityDialog;
    GetIssueDetailTask mAsyncTask;
    public String mModuleCode;
    LinearLayout submaintenance_LL = null;
    LinearLayout subaudit_LL = null;
    public String mModule = "workorder";
    /**
     * setPopup binds spinners and fields only for the shown form and the rest stay null, which is
     * why send() and each selection listener touch only the views of one form.
     */
    Spinner serviceType, storeSpinner,productSpinner,unitSpinner,
            responsibleSpinner,turnofwork,company,payType,billType;
    EditText billDate, billNo, amount, totalcost,companyName,companyExp;
    CheckBox activeCompany;
    Button sendBtn;
    /**
     * mWoCode holds the same "workorderCode" extra as workordercode; addMaterial and addActivity
     * send mWoCode while the other calls send workordercode. mWoStatus is only forwarded to the
     * detail screen.
     */
    public String mWoCode, mWoStatus;
    IssueOperationsTask mOperationsTask;
    /**
     * Copied from the add-company dialog on the UI thread when its add button is pressed, because
     * AddWorkorderCompanyTask reads them in doInBackground instead of touching the dialog views;
     * cStatus is "1" when the active box is checked and "0" otherwise.
     */
    String cName, cDescription,cStatus;
    AddWorkorderCompanyTask addWorkorderCompanyTask;
    /**
     * Tracks whether billDate has focus. The tap that gives the field focus opens a picker through
     * the focus listener; later taps on the already focused field come through the click listener,
     * which opens one only while this is true, so each tap opens at most one picker.
     */
    private boolean isFocus = false;
    /**
     * Set once in onCreate to the current date; every bill date picker opens on it, not on a date
     * picked earlier. month is Calendar's zero-based month, the form DatePickerDialog takes.
     */
    private int year, month, day;
    /**
     * The unit load returns a single string, not an array, so the unit spinner holds at most one
     * choice after its placeholder.
     */
    String menuUnit;
    /**
     * These service-chain selections start null, so the listeners' null checks on them stay false
     * until a real row has been picked in that spinner.
     */
    private String menuServiceTypeValue,menuCompanyValue,menuPaymentTypeValue,menuBillTypeValue,
            menuServiceTypeKey,menuCompanyKey,menuPaymentTypeKey,menuBillTypeKey;
    /**
     * Each list has two rows indexed alike: row 0 fills the matching *Value field and row 1 the
     * *Key field, and spinner position p maps to column p - 1 because position 0 is the
     * placeholder. All four of these spinners show row 1 as their labels.
     */
    String [][] menuServiceType, menuCompany, menuPaymentType,menuBillType;
    private boolean woModuleCode;
    IssueOperationsGetTask mOperationsGetTask;
    ListView todoList;
    Workorder mWo;
    /**
     * The "---" defaults are non-null, so the null checks in the selection listeners pass; send()
     * refuses a form whose spinners are not all picked, so they are never sent.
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
     * Same two-row layout as the service lists. The responsible spinner shows row 0 and the other
     * three show row 1; whichever row is shown, a pick stores row 0 as the value and row 1 as the
     * key.
     */
    String[][] menuResponsible, menuTurnofWork, menuStore, menuProduct;
    SwipeRefreshLayout mSwipeRefreshLayout;
    RelativeLayout saveButtonRL;
    List<Checklist> todoItems, editedTodoItems;
    IssueTodoTask issueTodoTask;
    /**
     * Checklist type taken from the first loaded item; it chooses the row adapter in setToDoList
     * and which views save() reads back, and it is sent along with the items.
     */
    String  type;
    /**
     * Only the most recent progress dialog is kept; showing a second one replaces this reference,
     * so cancelProgressDialog closes just the newest.
     */
    ProgressDialog nDialog;
    /**
     * Reads the work order extras, records today's date for the bill date picker and builds the
     * form named by "layoutName"; setPopup runs last because it, and the loads it starts, read
     * these fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.workorder_info_modal);
        // Binding follows setContentView so the @OnClick methods attach to views of the shown
        // layout; @Optional lets a click method bind even when its view is absent from the layout.
        ButterKnife.bind(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService( LAYOUT_INFLATER_SERVICE );
        layout = inflater.inflate(R.layout.workorder_info_modal, null);
        module = getIntent().getStringExtra("module");
        activityLayoutName = getIntent().getStringExtra("layoutName");
        // These extras are forwarded unchanged to WorkorderDetailActivity after a successful add,
        // so the detail screen reopens on the same work order.
        mWoService = getIntent().getStringExtra("workorderService");
        workordercode = getIntent().getStringExtra("workorderCode");
        mWoCode = getIntent().getStringExtra("workorderCode");
        mWoStatus = getIntent().getStringExtra("workorderStatus");
        moduleCode = getIntent().getStringExtra("moduleCode");
        module = getIntent().getExtras().getString("module");
        moduleCode = getIntent().getExtras().getString("moduleCode");
        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        setPopup(activityLayoutName);
    }

    /**
     * Closes the form without sending anything.
     */
    @Optional
    @OnClick(R.id.cancelBtnRL)
    public void cancel(){
        finish();
    }

    /**
     * Checks the fields of the visible form and, only when all required ones are filled, starts
     * IssueOperationsTask with the op name of that form. A failed check shows a warning and leaves
     * the form as it is, so the user can complete it and press send again.
     */
    @Optional
    @OnClick(R.id.sendBtn)
    public void send(){
        String layoutItemName = null;
        // Stays false for any other layout name, such as the checklist form, so send() then does
        // nothing at all.
        boolean isAvailable = false;
        if(activityLayoutName.equals("service")) {
            // A spinner counts only with a row picked that is not a "(Seçiniz)" placeholder, the
            // generic one shown while its list loads included.
            if (!billNo.getText().toString().isEmpty() && !billNo.getText().toString().equals("") &&
                    WorkorderDetailActivity.picked(serviceType) && WorkorderDetailActivity.picked(company) &&
                    !billDate.getText().toString().isEmpty() && !billDate.getText().toString().equals("") && !totalcost.getText().toString().isEmpty() && !totalcost.getText().toString().equals("") &&
                    WorkorderDetailActivity.picked(payType)) {
                layoutItemName = "addService";
                isAvailable = true;
            } else {
                warningPopup("Lütfen tüm alanları doldurunuz!");
            }
        }else if(activityLayoutName.equals("material")) {
            if (WorkorderDetailActivity.picked(storeSpinner) && WorkorderDetailActivity.picked(productSpinner) &&
                    !amount.getText().toString().isEmpty() && !amount.getText().toString().equals("") && WorkorderDetailActivity.picked(unitSpinner)) {
                layoutItemName = "addMaterial";
                isAvailable = true;
            } else {
                warningPopup("Lütfen tüm alanları doldurunuz!");
            }
        }else if(activityLayoutName.equals("responsible")){
            if (WorkorderDetailActivity.picked(responsibleSpinner) && WorkorderDetailActivity.picked(turnofwork)) {
                layoutItemName = "addResponsible";
                isAvailable = true;
            } else {
                warningPopup("Lütfen tüm alanları doldurunuz!");
            }
        }
        // The op name chosen above selects the branch of IssueOperationsTask.doInBackground and of
        // its onPreExecute, so it must match one of their labels exactly.
        if(isAvailable) {
            mOperationsTask = new IssueOperationsTask(layoutItemName);
            mOperationsTask.execute((Void) null);
        }
    }

    /**
     * Copies each checklist row's on-screen state into editedTodoItems and then sends the list
     * with IssueTodoTask. The save button stays hidden until setToDoList has loaded items and set
     * type, which this method needs to be non-null.
     */
    @Optional
    @OnClick(R.id.saveBtn)
    public void save(){
        String status = null;
        String desc = null;
        if(type.equals("submaintenance")){
            // Adapter position i is used as an index into editedTodoItems; the two line up because
            // setToDoList builds the adapter from that very list, in the same order.
            for(int i=0;i<todoList.getAdapter().getCount();i++) {
                status = editedTodoItems.get(i).status;
                desc = editedTodoItems.get(i).description;
                try {
                    // Each row's views are found by tag, the item code plus "CHK" and "DESC" here
                    // or "RDB" and "INFO" below, so these suffixes must match the tags the row
                    // views carry. A row scrolled off has no views; the exception is only logged
                    // and the row keeps the status and description its item already holds.
                    if (((CheckBox) todoList.findViewWithTag(editedTodoItems.get(i).code + "CHK")).isChecked())
                        status = "1";
                    else
                        status = "0";
                    desc = ((EditText) todoList.findViewWithTag(editedTodoItems.get(i).code + "DESC")).getText().toString();
                } catch (Exception e) {
                    Log.v("setToDoList", e.toString());
                }
                editedTodoItems.get(i).status = status;
                editedTodoItems.get(i).description = desc;
            }
        }else if (type.equals("subaudit")){
            for(int i=0;i<todoList.getAdapter().getCount();i++) {
                status = editedTodoItems.get(i).status;
                desc = editedTodoItems.get(i).description;
                try {
                    if (((RadioButton) todoList.findViewWithTag(editedTodoItems.get(i).code + "RDB")).isChecked())
                        status = "1";
                    else
                        status = "0";
                    desc = ((TextView) todoList.findViewWithTag(editedTodoItems.get(i).code + "INFO")).getText().toString();
                } catch (Exception e) {
                    Log.v("setToDoList", e.toString());
                }
                editedTodoItems.get(i).status = status;
                editedTodoItems.get(i).description = desc;
            }
        }
        // Started after the loop so the task sends the updated items; for a type other than the
        // two handled, the list is sent unchanged.
        issueTodoTask = new IssueTodoTask();
        issueTodoTask.execute((Void) null);
    }


    /**
     * Shows the section for the given form, binds its views and starts the first load. Dependent
     * spinners begin disabled on a one-row placeholder adapter and are filled in turn as the
     * earlier picks are made.
     */
    private void setPopup(String layoutName){
        // One placeholder adapter instance is set on every dependent spinner of the form until its
        // real list arrives, so they all show "(Seçiniz)" at first.
        String[] spinnerList = { "(Seçiniz)" };
        ArrayAdapter<String> adapter = new ArrayAdapter<>(WorkorderActionMenuActivity.this, android.R.layout.simple_spinner_item, spinnerList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // With a null or empty name no section is shown and nothing is loaded.
        if(layoutName != null && !layoutName.isEmpty()) {
            if (layoutName.equals("service")) {
                setTitle(R.string.service_serve);
                LinearLayout activityLayout = (LinearLayout) findViewById(R.id.serviceLL);
                RelativeLayout buttonsRL = (RelativeLayout) findViewById(R.id.buttonsRL);
                activityLayout.setVisibility(View.VISIBLE);


                serviceType = (Spinner) activityLayout.findViewById(R.id.serviceType);
                company = (Spinner) activityLayout.findViewById(R.id.companySP);
                billDate = (EditText) activityLayout.findViewById(R.id.billDateET);
                billNo = (EditText) activityLayout.findViewById(R.id.billNoET);
                totalcost = (EditText) activityLayout.findViewById(R.id.totalcostET);
                payType = (Spinner) activityLayout.findViewById(R.id.payTypeSP);
                billType = (Spinner) activityLayout.findViewById(R.id.billTypeSP);
                // sendBtn is kept so the billing type listener can change its look once a billing
                // type is picked.
                sendBtn = (Button) buttonsRL.findViewById(R.id.sendBtn);
                // In the service form only the service type spinner starts usable; the company,
                // payment and billing spinners and the three bill fields stay hidden until the
                // pick before them has been made.
                company.setAdapter(adapter);company.setEnabled(false);company.setVisibility(View.GONE);
                payType.setAdapter(adapter);payType.setEnabled(false);payType.setVisibility(View.GONE);
                billType.setAdapter(adapter);billType.setEnabled(false);billType.setVisibility(View.GONE);
                billNo.setVisibility(View.GONE);billDate.setVisibility(View.GONE);totalcost.setVisibility(View.GONE);


                // Tap handler for a field that already has focus; see isFocus. The keyboard is
                // closed after every tap since the date comes from the picker, not from typing.
                billDate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isFocus) {
                            DatePickerDialog dialog = new DatePickerDialog(WorkorderActionMenuActivity.this, R.style.picker, new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                    // DatePicker months are zero-based, so the +1 writes the third
                                    // month, passed in as 2, as 3; the text is laid out
                                    // day/month/year.
                                    billDate.setText(WorkOrderSearchActivity.padding_str(dayOfMonth) + "/" + WorkOrderSearchActivity.padding_str(monthOfYear + 1) + "/" + year);
                                }
                            }, year, month, day);
                            dialog.show();
                        }
                        closeKeyboard(WorkorderActionMenuActivity.this);
                    }
                });
                // Opens a picker when the field gains focus and records the focus state for the
                // click handler.
                billDate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                        isFocus = hasFocus;
                        if (isFocus) {
                            DatePickerDialog dialog = new DatePickerDialog(WorkorderActionMenuActivity.this, R.style.picker, new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                    billDate.setText(WorkOrderSearchActivity.padding_str(dayOfMonth) + "/" + WorkOrderSearchActivity.padding_str(monthOfYear + 1) + "/" + year);
                                }
                            }, year, month, day);
                            dialog.show();
                        }
                    }
                });
            } else if (layoutName.equals("material")) {
                // In the material form the store spinner waits for its own list; product and unit
                // stay disabled on the placeholder until a store and then a product are picked.
                LinearLayout activityLayout = (LinearLayout) findViewById(R.id.materail_LL);
                activityLayout.setVisibility(View.VISIBLE);

                storeSpinner = (Spinner) activityLayout.findViewById(R.id.storeSP);
                productSpinner = (Spinner) activityLayout.findViewById(R.id.productSP);
                amount = (EditText) activityLayout.findViewById(R.id.amountET);
                unitSpinner = (Spinner) activityLayout.findViewById(R.id.unitSP);
                productSpinner.setAdapter(adapter);productSpinner.setEnabled(false);
                unitSpinner.setAdapter(adapter);unitSpinner.setEnabled(false);

            }else if(layoutName.equals("responsible")) {
                // The responsible form loads the responsible list first; the turn-of-work spinner
                // is disabled until a responsible has been picked.
                LinearLayout activityLayout = (LinearLayout) findViewById(R.id.resource_staff_LL);
                activityLayout.setVisibility(View.VISIBLE);

                responsibleSpinner = (Spinner) activityLayout.findViewById(R.id.responsibleSP);
                turnofwork = (Spinner) activityLayout.findViewById(R.id.turnofworkSP);
                turnofwork.setAdapter(adapter);turnofwork.setEnabled(false);

            }else if(layoutName.equals("addtodolist")) {
                // The checklist form shows a progress dialog that setToDoList cancels, and keeps
                // the save button hidden until items have loaded.
                LinearLayout activityLayout = (LinearLayout) findViewById(R.id.addToDoList_LL);
                showProgressDialog("Yükleniyor...");
                activityLayout.setVisibility(View.VISIBLE);
                todoList = (ListView) findViewById(R.id.toDoListView);
                mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshtodolist);
                saveButtonRL = (RelativeLayout) findViewById(R.id.WoInfoModel_TODO_RL);
                saveButtonRL.setVisibility(View.GONE);
                // Pull-to-refresh reloads the checklist; the load's onPostExecute turns the
                // refresh indicator off and rebuilds the list from the new reply.
                mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        mOperationsGetTask = new IssueOperationsGetTask(layoutName);
                        mOperationsGetTask.execute((Void) null);
                    }
                });
            }
            // Every non-empty name starts a load named after the form: "service" loads service
            // types, "material" stores, "responsible" the responsible list and "addtodolist" the
            // checklist; any other name matches no case and loads nothing.
            mOperationsGetTask = new IssueOperationsGetTask(layoutName);
            mOperationsGetTask.execute((Void) null);
        }
    }


    /**
     * Hides the soft keyboard from the window of the focused view, and only when an input method
     * is currently taking text.
     */
    private void closeKeyboard(Context c) {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        if (imm.isAcceptingText()) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Shows a message with one OK button that only closes it. The button is looked up after show()
     * because AlertDialog creates its buttons then; the listener set here replaces the builder's
     * null one and lets the button text take the primary colour.
     */
    private void warningPopup(String message){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Tamam", null);
        final AlertDialog dialog = builder.create();
        dialog.show();
        final Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setTextColor(getApplication().getResources().getColor(R.color.colorPrimary));
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Same dialog as warningPopup, but its button also finishes the activity, so the form closes
     * once the user acknowledges the message.
     */
    private void warningPopupAndFinish(String message){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Tamam", null);
        final AlertDialog dialog = builder.create();
        dialog.show();
        final Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setTextColor(getApplication().getResources().getColor(R.color.colorPrimary));
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                dialog.dismiss();
            }
        });
    }


    /**
     * Fills the responsible spinner from row 0 of menuResponsible behind a placeholder. With two
     * people the list is {placeholder, name0, name1}; picking position 2 stores
     * menuResponsible[0][1] as the value and menuResponsible[1][1] as the key, then loads turns of
     * work.
     */
    public void setResponsibleSpinner(){
        if(menuResponsible!= null){
            String[]spinnerList = new String[menuResponsible[0].length+1];
            spinnerList[0] = "Sorumlu (Seçiniz)";
            for(int i = 0;i<menuResponsible[0].length;i++){
                if(menuResponsible[0][i]!= null)
                    spinnerList[i+1]= menuResponsible[0][i];
            }
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(WorkorderActionMenuActivity.this,android.R.layout.simple_spinner_item, spinnerList);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            responsibleSpinner.setAdapter(dataAdapter);
            responsibleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Position 0 is the placeholder and leaves the stored selection unchanged.
                    // Setting an adapter selects position 0 first, so this listener also runs once
                    // before the user picks anything.
                    if(i!=0) {
                        menuResponsibleValue = menuResponsible[0][i - 1];
                        menuResponsibleKey = menuResponsible[1][i - 1];
                    }
                    String selected = responsibleSpinner.getSelectedItem().toString();
                    // The load starts only when the shown row is not the placeholder; each new
                    // pick starts another load and rebuilds the turn-of-work spinner.
                    if (menuResponsibleValue != null && !selected.equals(spinnerList[0])){
                        turnofwork.setEnabled(true);
                        mOperationsGetTask = new IssueOperationsGetTask("turnofwork");
                        mOperationsGetTask.execute((Void) null);
                    }

                }
                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }

    }

    /**
     * Shows row 1 of menuTurnofWork behind a placeholder while a pick stores row 0 as the value
     * and row 1 as the key; addResponsible sends that value. Nothing further loads from here.
     */
    public void setTurnofWorkSpinner(){
        if(menuTurnofWork!= null){
            String[]spinnerList = new String[menuTurnofWork[0].length+1];
            spinnerList[0] = "Vardiya (Seçiniz)";
            for(int i = 0;i<menuTurnofWork[0].length;i++){
                if(menuTurnofWork[1][i]!= null)
                    spinnerList[i+1]= menuTurnofWork[1][i];
            }
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(WorkorderActionMenuActivity.this,android.R.layout.simple_spinner_item, spinnerList);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            turnofwork.setAdapter(dataAdapter);
            turnofwork.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    if(i!=0) {
                        menuTurnofWorkValue = menuTurnofWork[0][i - 1];
                        menuTurnofWorkKey = menuTurnofWork[1][i - 1];
                    }
                }
                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }
    }

    /**
     * Fills the store spinner from row 1 of menuStore; with three stores the list has four rows
     * and position 3 maps to column 2. A real pick stores row 0 as menuStoreValue before the
     * product load starts, whose doInBackground sends that value.
     */
    public void setStoreSpinner(){
        if(menuStore!= null){
            String[]spinnerList = new String[menuStore[1].length+1];
            spinnerList[0] = "Depo (Seçiniz)";
            for(int i = 0;i<menuStore[1].length;i++){
                if(menuStore[1][i]!= null)
                    spinnerList[i+1]= menuStore[1][i];
            }
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(WorkorderActionMenuActivity.this,android.R.layout.simple_spinner_item, spinnerList);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            storeSpinner.setAdapter(dataAdapter);
            storeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    if(i!=0) {
                        menuStoreValue = menuStore[0][i - 1];
                        menuStoreKey = menuStore[1][i - 1];
                    }
                    String selected = storeSpinner.getSelectedItem().toString();
                    if (menuStoreValue != null && !selected.equals(spinnerList[0])) {
                        productSpinner.setEnabled(true);
                        mOperationsGetTask = new IssueOperationsGetTask("product");
                        mOperationsGetTask.execute((Void) null);
                    }
                }
                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }
    }

    /**
     * Fills the product spinner from row 1 of menuProduct; a list of one goes straight to position
     * 1. A real pick stores the value that the unit load then sends to getUnit, and enables the
     * unit spinner.
     */
    public void setProductSpinner(){
        if(menuProduct!= null){
            String[]spinnerList = new String[menuProduct[1].length+1];
            spinnerList[0] = "Ürün (Seçiniz)";
            if(menuProduct[1].length==1){
                spinnerList[1]= menuProduct[1][0];
            } else {
                for(int i = 0;i<menuProduct[1].length;i++){
                    if(menuProduct[1][i]!= null)
                        spinnerList[i+1]= menuProduct[1][i];
                }
            }
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(WorkorderActionMenuActivity.this,android.R.layout.simple_spinner_item, spinnerList);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            productSpinner.setAdapter(dataAdapter);
            productSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    if(i!=0) {
                        menuProductValue = menuProduct[0][i - 1];
                        menuProductKey = menuProduct[1][i - 1];
                    }
                    String selected = productSpinner.getSelectedItem().toString();
                    if (menuProductValue != null && !selected.equals(spinnerList[0])) {
                        unitSpinner.setEnabled(true);
                        mOperationsGetTask = new IssueOperationsGetTask("unit");
                        mOperationsGetTask.execute((Void) null);
                    }
                }
                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }
    }

    /**
     * Builds a two-row list from the placeholder and the single unit string, when one was
     * returned.
     */
    public void setUnitSpinner(){
        if(menuUnit!= null){
            String [] spinnerList = {"Birim (Seçiniz)",menuUnit};
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(WorkorderActionMenuActivity.this,android.R.layout.simple_spinner_item, spinnerList);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            unitSpinner.setAdapter(dataAdapter);
            unitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Stores the shown text itself, so picking the unit stores the unit string and
                    // position 0 stores the placeholder text; send() refuses the form until a real
                    // row is picked, and addMaterial sends this text.
                    menuUnitKey = unitSpinner.getSelectedItem().toString();
                }
                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }
    }

    /**
     * Fills the service type spinner from row 1 of menuServiceType. A real pick reveals and
     * enables the company spinner and loads the company list.
     */
    public void setServiceTypeSpinner(){
        if(menuServiceType!= null){
            String[]spinnerList = new String[menuServiceType[1].length+1];
            spinnerList[0] = "Servis Tipi (Seçiniz)";
            for(int i = 0;i<menuServiceType[1].length;i++){
                if(menuServiceType[1][i]!= null)
                    spinnerList[i+1]= menuServiceType[1][i];
            }
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(WorkorderActionMenuActivity.this,android.R.layout.simple_spinner_item, spinnerList);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            serviceType.setAdapter(dataAdapter);
            serviceType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    if(i!=0) {
                        menuServiceTypeValue = menuServiceType[0][i - 1];
                        menuServiceTypeKey = menuServiceType[1][i - 1];
                    }
                    String selected = serviceType.getSelectedItem().toString();
                    if (menuServiceTypeValue != null && !selected.equals(spinnerList[0])) {
                        company.setVisibility(View.VISIBLE);
                        company.setEnabled(true);
                        mOperationsGetTask = new IssueOperationsGetTask("company");
                        mOperationsGetTask.execute((Void) null);
                    }
                }
                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }
    }

    /**
     * Fills the company spinner from row 1 of menuCompany or, when the first value in row 0 is
     * empty, asks whether to add a new company. Reading [0][0] needs at least one column in the
     * reply.
     */
    public void setCompanySpinner(){
        if(menuCompany!= null){
            if(!menuCompany[0][0].equals("")) {
                String[]spinnerList = new String[menuCompany[1].length+1];
                spinnerList[0] = "Firma (Seçiniz)";
                for(int i = 0;i<menuCompany[1].length;i++){
                    if(menuCompany[1][i]!= null)
                        spinnerList[i+1]= menuCompany[1][i];
                }
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(WorkorderActionMenuActivity.this,android.R.layout.simple_spinner_item, spinnerList);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                company.setAdapter(dataAdapter);
                company.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        if(i!=0) {
                            menuCompanyValue = menuCompany[0][i - 1];
                            menuCompanyKey = menuCompany[1][i - 1];
                        }
                        String selected = company.getSelectedItem().toString();
                        // A real company pick reveals bill number, bill date, total cost and the
                        // payment type spinner, then loads payment types.
                        if (menuCompanyValue != null && !selected.equals(spinnerList[0])) {
                            billNo.setVisibility(View.VISIBLE);billDate.setVisibility(View.VISIBLE);totalcost.setVisibility(View.VISIBLE);payType.setVisibility(View.VISIBLE);
                            payType.setEnabled(true);
                            mOperationsGetTask = new IssueOperationsGetTask("paymenttype");
                            mOperationsGetTask.execute((Void) null);
                        }
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
            }else{
                // Offered when the company list's first value is empty; the positive button opens
                // the add-company dialog and the negative one only closes this one, leaving the
                // company spinner on its placeholder.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Firma bulunamadı, yeni firma eklemek istiyor musunuz?")
                        .setCancelable(false)
                        .setNegativeButton("Vazgeç", null)
                        .setPositiveButton("Tamam", null);
                final AlertDialog dialog = builder.create();
                dialog.show();
                final Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                positiveButton.setTextColor(getApplication().getResources().getColor(R.color.colorPrimary));
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        addWorkorderCompany();

                    }
                });
                final Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                negativeButton.setTextColor(getApplication().getResources().getColor(R.color.colorPrimary));
                negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }
        }
    }

    /**
     * Opens a form for a new company. Its add button copies the fields and starts
     * AddWorkorderCompanyTask with this dialog; the dialog stays open until that task succeeds, so
     * a failed add can be retried without retyping.
     */
    public void  addWorkorderCompany(){
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.picker);
        LayoutInflater inflater = getLayoutInflater();

        builder.setTitle(R.string.add_company);
        View dialogView = inflater.inflate(R.layout.add_wo_company, null);
        builder.setView(dialogView);

        final Button addBtn = (Button) dialogView.findViewById(R.id.addBtn);
        final Button cancelBtn = (Button) dialogView.findViewById(R.id.cancelBtn);
        final EditText name = (EditText) dialogView.findViewById(R.id.companyName);
        final EditText description = (EditText) dialogView.findViewById(R.id.companyDesc);
        final CheckBox checkBox =  (CheckBox) dialogView.findViewById(R.id.activeCompany);


        final AlertDialog alert = builder.create();
        alert.show();

        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cName =  name.getText().toString();
                cDescription = description.getText().toString();
                cStatus = checkBox.isChecked() ? "1" : "0";
                // Each press starts its own task, so pressing add twice sends two requests.
                addWorkorderCompanyTask = new AddWorkorderCompanyTask(alert);
                addWorkorderCompanyTask.execute((Void) null);
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.cancel();
            }
        });
    }

    /**
     * Creates and shows a new progress dialog with the given message; used while the checklist
     * loads.
     */
    public void showProgressDialog(String message){
        nDialog = new ProgressDialog(WorkorderActionMenuActivity.this);
        nDialog.setMessage(message);
        nDialog.show();
    }

    /**
     * Closes the dialog from showProgressDialog, and does nothing when none has been shown.
     */
    public void cancelProgressDialog(){
        if(nDialog!=null) {
            nDialog.cancel();
        }
    }

    /**
     * Ends the checklist load: closes the progress dialog, then either builds the list for the
     * loaded items or, when there are none, shows a message whose button finishes the activity.
     */
    public void setToDoList(){
        cancelProgressDialog();
        if(todoItems.size()!=0) {
            // The first item's type stands for the whole list; every row is shown with the adapter
            // for that type.
            type = todoItems.get(0).type;
            // editedTodoItems is the same list object as todoItems, not a copy, so the edits save()
            // makes to editedTodoItems also show in todoItems.
            editedTodoItems = todoItems;
            saveButtonRL.setVisibility(View.VISIBLE);
            if (type.equals("submaintenance")) {
                WoTodo_SubmAdapter woTodoSubmAdapter = new WoTodo_SubmAdapter(this, todoItems);
                todoList.setAdapter(woTodoSubmAdapter);
                todoList.setFocusable(true);
            } else if (type.equals("subaudit")) {
                WoTodo_SubauditAdapter woTodoSubauditAdapter = new WoTodo_SubauditAdapter(this, todoItems);
                todoList.setAdapter(woTodoSubauditAdapter);
            }else
                Log.v("setToDoList",type);
        }else{
            warningPopupAndFinish("Yapılacaklar Listesi Boş");
        }
    }

    /**
     * Fills the payment type spinner from row 1 of menuPaymentType. A real pick, with a company
     * value already stored by the company listener, reveals and enables the billing type spinner
     * and loads billing types.
     */
    public void setPaymentTypeSpinner(){
        if(menuPaymentType!= null){
            String[]spinnerList = new String[menuPaymentType[1].length+1];
            spinnerList[0] = "Ödeme Türü (Seçiniz)";
            for(int i = 0;i<menuPaymentType[1].length;i++){
                if(menuPaymentType[1][i]!= null)
                    spinnerList[i+1]= menuPaymentType[1][i];
            }
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(WorkorderActionMenuActivity.this,android.R.layout.simple_spinner_item, spinnerList);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            payType.setAdapter(dataAdapter);
            payType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    if(i!=0) {
                        menuPaymentTypeValue = menuPaymentType[0][i - 1];
                        menuPaymentTypeKey = menuPaymentType[1][i - 1];
                    }
                    String selected = payType.getSelectedItem().toString();
                    if (menuCompanyValue != null && !selected.equals(spinnerList[0])) {
                        billType.setVisibility(View.VISIBLE);
                        billType.setEnabled(true);
                        mOperationsGetTask = new IssueOperationsGetTask("billtype");
                        mOperationsGetTask.execute((Void) null);
                    }
                }
                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }
    }

    /**
     * Fills the billing type spinner from row 1 of menuBillType. A real pick only changes the send
     * button's background; send() does not check this spinner.
     */
    public void setBillTypeSpinner(){
        if(menuBillType!= null){
            String[]spinnerList = new String[menuBillType[1].length+1];
            spinnerList[0] = "Fatura Türü (Seçiniz)";
            for(int i = 0;i<menuBillType[1].length;i++){
                if(menuBillType[1][i]!= null)
                    spinnerList[i+1]= menuBillType[1][i];
            }
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(WorkorderActionMenuActivity.this,android.R.layout.simple_spinner_item, spinnerList);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            billType.setAdapter(dataAdapter);
            billType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    if(i!=0) {
                        menuBillTypeValue = menuBillType[0][i - 1];
                        menuBillTypeKey = menuBillType[1][i - 1];
                    }
                    String selected = billType.getSelectedItem().toString();
                    if (menuBillTypeValue != null && !selected.equals(spinnerList[0])) {
                        sendBtn.setBackground(getResources().getDrawable(R.drawable.red_shadow_button));
                    }
                }
                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }
    }

    // Binds the operation fields to views of a freshly inflated, detached copy of the layout.
    public void setupOperationButtons(){
        View activityLayout = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.workorder_info_modal, null);
        serviceType = (Spinner) activityLayout.findViewById(R.id.serviceType);
        company = (Spinner) activityLayout.findViewById(R.id.companySP);
        billDate = (EditText) activityLayout.findViewById(R.id.billDateET);
        billNo = (EditText) activityLayout.findViewById(R.id.billNoET);
        totalcost = (EditText) activityLayout.findViewById(R.id.totalcostET);
        payType = (Spinner) activityLayout.findViewById(R.id.payTypeSP);
        storeSpinner = (Spinner) activityLayout.findViewById(R.id.storeSP);
        productSpinner = (Spinner) activityLayout.findViewById(R.id.productSP);
        amount = (EditText) activityLayout.findViewById(R.id.amountET);
        unitSpinner = (Spinner) activityLayout.findViewById(R.id.unitSP);
        responsibleSpinner = (Spinner) activityLayout.findViewById(R.id.responsibleSP);
        turnofwork = (Spinner) activityLayout.findViewById(R.id.turnofworkSP);
    }



    /**
     * Its background step does no work and always returns true, so onPostExecute always calls
     * setupOperationButtons; the field is cleared on finish or cancel.
     */
    public class GetIssueDetailTask extends AsyncTask<Void, Void, Boolean> {

        GetIssueDetailTask() {
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean result) {
            mAsyncTask = null;

            if (result) {
                setupOperationButtons();
            } else {
                Snackbar.make(viewPager, "Bir Hata Oluştu", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        }

        @Override
        protected void onCancelled() {
            mAsyncTask = null;
        }
    }


    /**
     * Loads the choices for one named spinner, or the checklist, in the background and builds the
     * matching view on the UI thread. The reply is written straight into the activity field for
     * that name, where the set*Spinner method and later loads find it.
     */
    public class IssueOperationsGetTask extends AsyncTask<Void, Void, Boolean> {
        public String result;
        public String mOp;

        IssueOperationsGetTask(String op) {


            mOp = op;

        }
        @Override
        protected Boolean doInBackground(Void... params) {
            WebServiceHelper wsh = new WebServiceHelper(WorkorderActionMenuActivity.this);
            // Each case writes one field from the worker thread, which the UI reads only once
            // onPostExecute runs. "product" and "unit" send the store and product values stored by
            // the earlier picks, so those picks must come first.
            switch (mOp) {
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
                case "billtype":
                    menuBillType = wsh.getBillTypes();
                    break;
                case "addtodolist":
                    todoItems = wsh.getWorkorderChecklist(workordercode);
                    break;
            }

            // Success is always reported here, so onPostExecute always reaches the branch matching
            // mOp; each spinner setter does nothing while its field is still null.
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            mOperationsGetTask = null;
            if (success) {
                if(mOp.equals("responsible"))
                    setResponsibleSpinner();
                if(mOp.equals("turnofwork"))
                    setTurnofWorkSpinner();
                if(mOp.equals("material"))
                    setStoreSpinner();
                if(mOp.equals("product"))
                    setProductSpinner();
                if(mOp.equals("unit"))
                    setUnitSpinner();
                if(mOp.equals("service"))
                    setServiceTypeSpinner();
                if(mOp.equals("company"))
                    setCompanySpinner();
                if(mOp.equals("paymenttype"))
                    setPaymentTypeSpinner();
                if(mOp.equals("billtype"))
                    setBillTypeSpinner();
                // The checklist branch also stops the pull-to-refresh indicator, then rebuilds the
                // list.
                if(mOp.equals("addtodolist")) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    setToDoList();
                }

            } else {
                Snackbar.make(viewPager, (result ==null?"Bir Hata oluştu": result), Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();

            }
        }

        @Override
        protected void onCancelled() {
            mOperationsGetTask = null;
        }


    }

    /**
     * Sends one add request for the form that send() validated and, on success, returns to the
     * work order detail screen. The op name chooses the call; the spinner selections come from the
     * activity fields.
     */
    public class IssueOperationsTask extends AsyncTask<Void, Void, Boolean> {
        public String errorInfo;
        public String result;
        public String mOp;
        public String desc;
        public String bill_no,bill_date,total_cost,amount_text;


        IssueOperationsTask(String op) {
            mOp = op;
        }
        /**
         * Runs on the UI thread before doInBackground, so the text fields are read here and kept
         * in the task; doInBackground runs on a worker thread and uses these copies.
         */
        protected void onPreExecute(){

            if (mOp.equals("addService")) {
                bill_no=billNo.getText().toString();
                bill_date=billDate.getText().toString();
                total_cost=totalcost.getText().toString();
            }else if(mOp.equals("addMaterial")) {
                amount_text = amount.getText().toString();
            }

        }

            @Override
        protected Boolean doInBackground(Void... params) {
            WebServiceHelper wsh = new WebServiceHelper(WorkorderActionMenuActivity.this);
            String[] reply = null;
            switch (mOp) {
                case "addService":
                    reply = wsh.addService(workordercode,menuServiceTypeValue,bill_no,
                            menuCompanyValue,bill_date,total_cost, menuPaymentTypeValue, menuBillTypeValue);
                    break;
                case "addResponsible" :
                    // The responsible add sends the responsible key but the turn-of-work value, as
                    // stored by their listeners.
                    reply = wsh.addResourceStaff("xusr",
                            menuResponsibleKey, workordercode,menuTurnofWorkValue);
                    break;
                case "addMaterial" :
                    // menuUnitKey here is the shown unit text stored by the unit listener, and
                    // menuProductValue is row 0 of the picked product.
                    reply = wsh.addMaterial(module, menuProductValue,mWoCode,amount_text,menuUnitKey);
                    break;
                // This branch checks its own reply and returns false directly on failure; on
                // success it sets result, while reply stays null so the line below leaves result
                // as it is.
                case "addActivity":
                    String[] res = wsh.addActivity(mWoCode,
                            mActTypes.get(currentActTypeIndex - 1).code, desc, null,null,null,"","workorder");
                    if (res[0].equals("true")) {
                        errorInfo = res[1];
                        result = "success";
                    }else {
                        errorInfo = res[1];
                        return  false;
                    }
            }

            // Each add call answers {"true"/"false", info}, or null when the request fails; only a
            // reply of "true" becomes "success", and only "success" counts as success.
            if (reply != null) result = reply[0].equals("true") ? "success" : "false";
            return result != null && result.equals("success");
        }

        @Override
        protected void onPostExecute(final Boolean result) {
            mOperationsTask = null;
            // A failed add is shown and the form stays open. On success the activity finishes
            // and opens the detail screen with the extras it was given.
            if(!result) {
                warningPopup("Bir Hata Oluştu");
                return;
            }
            Intent detail = new Intent(WorkorderActionMenuActivity.this, WorkorderDetailActivity.class);
            finish();
            detail.putExtra("workorderCode", workordercode);
            detail.putExtra("moduleCode", moduleCode);
            detail.putExtra("module", module);
            detail.putExtra("workorderService", mWoService);
            detail.putExtra("workorderStatus", mWoStatus);
            detail.putExtra("fromWorkorder", true);
            startActivity(detail);
        }

        @Override
        protected void onCancelled() {
            mOperationsTask = null;
        }
    }

    /**
     * Sends the company typed into the add dialog. The dialog is passed in so the task can close
     * it once the add succeeds.
     */
    public class AddWorkorderCompanyTask extends AsyncTask<Void, Void, Boolean> {
        public AlertDialog alert;

        AddWorkorderCompanyTask(AlertDialog alert) {
            this.alert  = alert;
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            WebServiceHelper wsh = new WebServiceHelper(WorkorderActionMenuActivity.this);
            // The service call's Boolean answer is returned as it stands.
            return wsh.addWoCompany(cName,cDescription,cStatus);
        }

        @Override
        protected void onPostExecute(final Boolean result) {
            addWorkorderCompanyTask = null;
            // On success the dialog closes and the company list loads again so the new company can
            // be picked; on failure a toast asks for a retry and the dialog stays open.
            if(result) {
                Toast.makeText(WorkorderActionMenuActivity.this, "Firma Eklendi", Toast.LENGTH_SHORT).show();
                alert.cancel();
                mOperationsGetTask = new IssueOperationsGetTask("company");
                mOperationsGetTask.execute((Void) null);
            }
            else
                Toast.makeText(WorkorderActionMenuActivity.this, "Firma Eklenemedi, Lütfen Tekrar Deneyiniz", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Sends the edited checklist with its type. On success the activity finishes once the user
     * confirms the message; on failure the form stays open for another save.
     */
    public class IssueTodoTask extends AsyncTask<Void, Void, Boolean> {

        IssueTodoTask() {
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            issueTodoTask = null;
            WebServiceHelper wsh = new WebServiceHelper(WorkorderActionMenuActivity.this);
            // The whole editedTodoItems list is sent with the type taken from its first item.
            return wsh.setWorkorderChecklist(workordercode,editedTodoItems,type);
        }

        @Override
        protected void onPostExecute(final Boolean result) {
            issueTodoTask = null;
            if(result)
                warningPopupAndFinish("Değişiklikler Kaydedildi");
            else
                warningPopup("Değişiklikler Kaydedilemedi. Lütfen Tekrar Deneyiniz");
        }
    }


}
