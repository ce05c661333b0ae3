/*
 * Lets the user filter entity cards by code, serial number, RFID, location and a chain of service,
 * type, definition, brand and model, then opens EntityCardListActivity with those values; a QR
 * scan instead opens one entity's detail. Each list comes from a new GetAsyncTask: doInBackground
 * calls WebServiceHelper and stores a two-row array, and onPostExecute binds it to the matching
 * spinner. Choosing an item in one spinner starts the lookup for the next, so the levels load
 * strictly in order. Services 12 to 16 go through type and definition before brand and take the
 * model as free text; other services go straight to brand and then a model list.
 */
package com.lanlarix.windeskmobile;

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
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

public class EntitySearchActivity extends BaseActivity {

	@Nullable
	@BindView(R.id.entityCode) EditText entityCode;
	@Nullable
	@BindView(R.id.brandET) SearchableSpinner brand;
	@Nullable
	@BindView(R.id.modelET) SearchableSpinner model;
	@Nullable
	@BindView(R.id.modelFT) EditText modelFT;
	@Nullable
	@BindView(R.id.typeSpinner) SearchableSpinner type;
	@Nullable
	@BindView(R.id.tanimSpinner) SearchableSpinner defn;
	@Nullable
	@BindView(R.id.entityCard) LinearLayout entityForm;
	@Nullable
	@BindView(R.id.spaceCard) LinearLayout spaceForm;
	@Nullable
	@BindView(R.id.servicesET) Spinner service;
	@Nullable
	@BindView(R.id.seriNo) EditText seriNo;
	@Nullable
	@BindView(R.id.searchBtn) Button searchBtn;
	@Nullable
	@BindView(R.id.mahalNo) EditText mahalNo;
	@Nullable
	@BindView(R.id.rfidET) EditText rfid;
	@Nullable
	@BindView(R.id.btnBarcodeScan) ImageButton barcodeBtn;
	@Nullable
	@BindView(R.id.cardformLL) LinearLayout cardformLL;

	/**
	 * These action names are both the task parameter and the switch keys in doInBackground and
	 * onPostExecute, so both switches must change together.
	 */
	private static final String SERVICE_ACTION_GETSERVICES ="getservices";
	private static final String SERVICE_ACTION_GETTYPE ="gettypes";
	private static final String SERVICE_ACTION_GETDEFN= "getdefinitions";
	private static final String SERVICE_ACTION_GETBRAND = "getbrand";
	private static final String SERVICE_ACTION_GETMODEL = "getmodel";
	private Intent detailIntent;
	/**
	 * Each lookup result is two parallel rows: row 0 holds codes and row 1 holds display labels,
	 * so one spinner position indexes both.
	 */
	String[][] eServicesList;
	String[][] eTypeList;
	String[][] eDefnList;
	String[][] eBrandList;
	String[][] eModelList;
	private String eService = "";
	private String eType = "";
	private String eDefn = "";
	private String eBrand = "";
	private String eModel = "";
	/**
	 * Placeholder list with a single empty code; the selection handlers treat an empty code as
	 * "nothing chosen".
	 */
	String[][] brandList =  {
			{""},
			{"Marka (Seçiniz)"}
	};
	String[][]  modelList=  {{""},{"Model (Seçiniz)"}};
	private ProgressDialog nDialog;
	private Boolean flag = false;
	/**
	 * Parsed code of the selected service, 0 until one is chosen; several branches test whether it
	 * lies in 12 to 16.
	 */
	private Integer serviceCode = 0;
	/**
	 * The three parts of a definition code, kept between lookups; if a brand lookup gets an empty
	 * code, the previous parts are sent again.
	 */
	private String sCode = "";
	private String sType = "";
	private String sDefn = "";
	/**
	 * Set when a type is chosen and read by the definition lookup in doInBackground.
	 */
	private String typeCode = "";
	private String defnCode = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.card_search_layout);
            ButterKnife.bind(this);
		super.onCreateDrawer(savedInstanceState);

		upperClass= 6;

		modelFT = findViewById(R.id.modelFT);
		setTitle(R.string.wo_entity_card);
		// At start only the service spinner and the text fields are shown; each dependent spinner
		// appears once the level above it has a choice.
		entityForm.setVisibility(View.VISIBLE);
		spaceForm.setVisibility(View.GONE);
		type.setVisibility(View.GONE);
		defn.setVisibility(View.GONE);
		brand.setVisibility(View.GONE);
		model.setVisibility(View.GONE);
		modelFT.setVisibility(View.GONE);


		final int SDK_INT = Build.VERSION.SDK_INT;
		// permitAll lets disk and network work run on the main thread without StrictMode
		// complaining.
		if (SDK_INT > 8)
		{
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}



		barcodeBtn.setOnClickListener (new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The scan starts only if the camera permission is already held; otherwise the
				// same tap only requests it.
				if (isCameraPermissionGranted()) {
					IntentIntegrator integrator = new IntentIntegrator(EntitySearchActivity.this);
					integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE_TYPES);
					integrator.setPrompt(getApplication().getResources().getString(R.string.read_barcod));
					integrator.setResultDisplayDuration(0);
					integrator.setWide();
					integrator.setCameraId(0);
					integrator.initiateScan();
				}
            }
        });

        searchBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Levels that were never chosen or were reset are sent as empty strings, because
                // the selection handlers clear their codes.
                Intent intent = new Intent(EntitySearchActivity.this, EntityCardListActivity.class);
                // ENTITYCARDACTIVITY is the same value set in upperClass in onCreate.
                intent.putExtra("fromActivity", EntityCardListActivity.ENTITYCARDACTIVITY);
                intent.putExtra("entityCode", entityCode.getText().toString());
                intent.putExtra("seriNo", seriNo.getText().toString());
                intent.putExtra("rfidET", rfid.getText().toString());
                intent.putExtra("mahalNo", mahalNo.getText().toString());
                intent.putExtra("brandET", eBrand);
                intent.putExtra("serviceET", eService);
                intent.putExtra("typeET", eType);
                intent.putExtra("defnET", eDefn);
                intent.putExtra("modelET", eModel);
                intent.putExtra("modelFT", modelFT.getText().toString());
                startActivity(intent);
                Log.d("this is my deep array", "deep arr: " + seriNo);
            }
        });

		super.showProgress(true);
		// The services lookup needs no code, so params[0] is null; onPostExecute hides the
		// progress shown just above.
		newLookupTask().execute(new String[]{null, SERVICE_ACTION_GETSERVICES});

	}

	private GetAsyncTask newLookupTask()
	{
		return new GetAsyncTask();
	}

	@Override
	public void onBackPressed()
	{
		// Back always opens XlistsActivity and finishes this screen rather than returning to the
		// previous one.
		Intent intent = new Intent(this, XlistsActivity.class);
		startActivity(intent);
		finish();
	}
	
	/**
	 * Builds the service spinner and loads the brand and model placeholder labels.
	 */
	private void setupViews()
	{
		setupServicesSpinner();
		setupSpinner(brandList, brand, eBrand);
		setupSpinner(modelList, model, eModel);
	}
	
	/**
	 * Binds row 1 of values as the labels; a null array leaves the spinner unchanged.
	 */
	private void setupSpinner(String[][] values, Spinner spinner, String selectedValue)
	{
		if(values != null)
		{
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(EntitySearchActivity.this, android.R.layout.simple_spinner_item, values[1]);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setAdapter(adapter);
			selectedValue = values[0][0];
		}		
	}

	/**
	 * The listener set here starts the chain: each real service choice opens a dialog and starts
	 * the type or brand lookup.
	 */
	private void setupServicesSpinner()
	{
		if(eServicesList != null)
		{
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(EntitySearchActivity.this, android.R.layout.simple_spinner_item, eServicesList[1]);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			service.setAdapter(adapter);
			service.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
				{
					// The position picks the code from row 0 because the adapter shows row 1 in
					// the same order.
					eService = eServicesList[0][position];

					String sService = service.getSelectedItem().toString();
					
					if(!eService.equals("") && !sService.equals(eServicesList[0]))
					{
						// A service code that is not numeric throws NumberFormatException here.
						serviceCode= Integer.parseInt(eService);
						// services 12-16 are filtered by type and definition before brand
						if (serviceCode >=12 && serviceCode <=16){
							type.setVisibility(View.VISIBLE);
							defn.setVisibility(View.GONE);
							brand.setVisibility(View.GONE);
							model.setVisibility(View.GONE);
							// For these services the model is typed into modelFT, because no model
							// list is fetched for them.
							modelFT.setVisibility(View.VISIBLE);
							setProgressDialog();
							newLookupTask().execute(new String[]{eService,SERVICE_ACTION_GETTYPE});
						}
						else{
							type.setVisibility(View.GONE);
							defn.setVisibility(View.GONE);
							brand.setVisibility(View.VISIBLE);
							model.setVisibility(View.GONE);
							modelFT.setVisibility(View.GONE);
							// Clears type and definition so a search does not carry filters left
							// from an earlier 12 to 16 choice.
							eType = ""; eDefn = "";
							setProgressDialog();
							newLookupTask().execute(new String[]{eService, SERVICE_ACTION_GETBRAND});
						}
					}
					else
					{
						// The placeholder hides every dependent level and clears its code, so the
						// search sends none of them.
						type.setVisibility(View.GONE);
						defn.setVisibility(View.GONE);
						brand.setVisibility(View.GONE);
						model.setVisibility(View.GONE);
						modelFT.setVisibility(View.GONE);
						eType = ""; eDefn="";eBrand=""; eModel="";
					}
				}
				@Override
				public void onNothingSelected(AdapterView<?> parent) 
				{
					final Snackbar mySnackbar =
							Snackbar.make(brand, "Nothing Selected", Snackbar.LENGTH_LONG);
							mySnackbar.setAction("Action", null).show();
				}
			});
		}
	}

	/**
	 * Each real type choice shows the definition spinner and fetches definitions; the placeholder
	 * hides the lower levels and clears their codes.
	 */
	private void setupTypeSpinner()
	{
		if(eTypeList != null)
		{
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(EntitySearchActivity.this, android.R.layout.simple_spinner_item, eTypeList[1]);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			type.setAdapter(adapter);
			type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					eType = eTypeList[0][position];
					// Closes the dialog opened before the type lookup by the service handler.
					closeProgressDialog();

					String sType = type.getSelectedItem().toString();

					if(!eType.equals("") && !sType.equals(eTypeList[0]))
					{
						typeCode=eType;
						defn.setVisibility(View.VISIBLE);
						brand.setVisibility(View.GONE);
						model.setVisibility(View.GONE);
						modelFT.setVisibility(View.VISIBLE);
						setProgressDialog();
						newLookupTask().execute(new String[]{eType, SERVICE_ACTION_GETDEFN});
					}
					else
					{
						defn.setVisibility(View.GONE);
						brand.setVisibility(View.GONE);
						model.setVisibility(View.GONE);
						eDefn="";eBrand=""; eModel="";
					}
				}
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					final Snackbar mySnackbar =
							Snackbar.make(brand, "Nothing Selected", Snackbar.LENGTH_LONG);
							mySnackbar.setAction("Action", null).show();

				}
			});
		}
	}

	/**
	 * A real definition choice stores it in defnCode and fetches brands using the full definition
	 * code.
	 */
	private void setupDefnSpinner()
	{
		if(eDefnList != null)
		{
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(EntitySearchActivity.this, android.R.layout.simple_spinner_item, eDefnList[1]);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			defn.setAdapter(adapter);
			defn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					eDefn = eDefnList[0][position];
					// Closes the dialog opened by the type handler before the definition lookup.
					closeProgressDialog();

					String sDefn = defn.getSelectedItem().toString();

					if(!eDefn.equals("") && !sDefn.equals(eDefnList[0]))
					{
						defnCode= eDefn;
						brand.setVisibility(View.VISIBLE);
						model.setVisibility(View.GONE);
						modelFT.setVisibility(View.VISIBLE);
						setProgressDialog();
						newLookupTask().execute(new String[]{eDefn, SERVICE_ACTION_GETBRAND});
					}
					else
					{
						brand.setVisibility(View.GONE);
						model.setVisibility(View.GONE);
						eBrand=""; eModel="";
					}
				}
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					final Snackbar mySnackbar =
							Snackbar.make(brand, "Nothing Selected", Snackbar.LENGTH_LONG);
							mySnackbar.setAction("Action", null).show();
				}
			});
		}
	}

	/**
	 * A real brand choice starts the model lookup; the placeholder hides the model spinner and
	 * clears the model code.
	 */
	private void setupBrandSpinner()
	{
		if(eBrandList != null)
		{
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(EntitySearchActivity.this, android.R.layout.simple_spinner_item, eBrandList[1]);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			brand.setAdapter(adapter);
			brand.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					eBrand = eBrandList[0][position];
					closeProgressDialog();

					String sBrand = brand.getSelectedItem().toString();

					if(!eBrand.equals("") && !sBrand.equals(eBrandList[0]))
					{
						// Only services outside 12 to 16 open a dialog here, because only they
						// reach setupModelSpinner, whose selection handler cancels it.
						if (serviceCode < 12 || serviceCode > 16){
							setProgressDialog();
						}
						newLookupTask().execute(new String[]{eBrand, SERVICE_ACTION_GETMODEL});
					}
					else
					{
						model.setVisibility(View.GONE);
						eModel="";
					}
				}
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					final Snackbar mySnackbar =
							Snackbar.make(brand, "Nothing Selected", Snackbar.LENGTH_LONG);
							mySnackbar.setAction("Action", null).show();
				}
			});
		}
	}

	/**
	 * Last level of the chain: a selection only records the model code and closes the dialog
	 * opened by the brand handler.
	 */
	private void setupModelSpinner()
	{
		if(eModelList != null)
		{
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(EntitySearchActivity.this, android.R.layout.simple_spinner_item, eModelList[1]);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			model.setAdapter(adapter);
			model.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					eModel = eModelList[0][position];
					closeProgressDialog();
					
				}
				@Override
				public void onNothingSelected(AdapterView<?> parent) {					
					final Snackbar mySnackbar =
							Snackbar.make(model, "Nothing Selected", Snackbar.LENGTH_LONG);
							mySnackbar.setAction("Action", null).show();
				}
			});
		}			
	}

	/**
	 * An AsyncTask runs only once, so each request uses a new instance from newLookupTask.
	 */
	public class GetAsyncTask extends AsyncTask<String, Void, Boolean>
	{
		/**
		 * Set in doInBackground and read in onPostExecute, so each task instance knows which
		 * spinner to set up.
		 */
		private String action;
		@SuppressWarnings("unused")
		private ProgressDialog dialog;

		GetAsyncTask() {}

		// params[0] is the lookup code, params[1] the service action
		@Override
		protected Boolean doInBackground(String... params)
		{
			// A new helper is made for each request; the results are written straight into the
			// activity's list fields.
			WebServiceHelper wsh = new WebServiceHelper(EntitySearchActivity.this);
			final String code = params[0];
			action = params[1];
			switch(action)
			{
				case SERVICE_ACTION_GETSERVICES:
					eServicesList = wsh.getServices();
					break;
				case SERVICE_ACTION_GETTYPE:
					eTypeList = wsh.getTur(code);
					break;
				case SERVICE_ACTION_GETDEFN:
					// Uses the typeCode field rather than params[0]; the type handler sets both
					// from the same eType.
					eDefnList = wsh.getTanim(typeCode);
					break;
				case SERVICE_ACTION_GETBRAND:
					if (serviceCode >=12 && serviceCode <=16) {
						// definition code has the form "service-type-definition"
						if (!code.equals("") && code != null) {
							// Example: "13-4-9" gives sCode "13", sType "4" and sDefn "9"; a code
							// with fewer than three parts throws ArrayIndexOutOfBoundsException.
							String[] tokens = code.split("-");
							sCode = tokens[0];
							sType = tokens[1];
							sDefn = tokens[2];
						}
						eBrandList = wsh.getBrand(sCode, sType, sDefn);
					}
					else{
						modelFT.setVisibility(View.GONE);
						// Other services send only the service code, with empty type and
						// definition.
						sType = "";
						sDefn = "";
						eBrandList = wsh.getBrand(code, sType, sDefn);
					}
					break;
				case SERVICE_ACTION_GETMODEL:
					// The visibility changes must run on the UI thread. getModel runs here in the
					// background, so eModelList is set before onPostExecute reads it.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (serviceCode >=12 && serviceCode <=16){
								model.setVisibility(View.GONE);
								modelFT.setVisibility(View.VISIBLE);
							} else {
								model.setVisibility(View.VISIBLE);
								modelFT.setVisibility(View.GONE);
							}
						}
					});
					// For services 12 to 16 no model list is fetched, so eModelList keeps its
					// earlier value and onPostExecute does not use it.
					if (serviceCode < 12 || serviceCode > 16) {
						eModelList = wsh.getModel(code);
					}
					break;				
			}
			// Every completed lookup reports success; the error Snackbar below shows only on a
			// false result.
			return true;
		}

		@Override
		protected void onPostExecute(final Boolean success)
		{
			// Hides the progress shown in onCreate; the per-step dialogs are closed by the spinner
			// handlers instead.
			showProgress(false);
			
			if(success)
			{
				// An action matching none of the constants leaves -1, and then no spinner is set
				// up.
				int action_id = -1;
			
				switch(action)
				{
					case SERVICE_ACTION_GETSERVICES:
						action_id=0;
						break;
					case SERVICE_ACTION_GETTYPE:
						action_id=1;
						break;
					case SERVICE_ACTION_GETDEFN:
						action_id=2;
						break;
					case SERVICE_ACTION_GETBRAND:
						action_id=3;
						break;
					case SERVICE_ACTION_GETMODEL:
						action_id=4;
						break;
				}		
				switch(action_id)
				{
				case 0:
					setupServicesSpinner();
					break;
				case 1:
					setupTypeSpinner();
					break;
				case 2:
					setupDefnSpinner();
					break;
				case 3:
					setupBrandSpinner();
					break;
				case 4:
					// For services 12 to 16 nothing is bound; only the service code is logged.
					if (serviceCode >=12 && serviceCode <=16){Log.v("SERVICE_ACTION_GETMODEL", SERVICE_ACTION_GETMODEL+String.valueOf(serviceCode));} else{ setupModelSpinner(); }
					break;
				}
			}
			else
			{
				final Snackbar mySnackbar =
						Snackbar.make(brand, "Bir Hata Oluştu", Snackbar.LENGTH_LONG);
						mySnackbar.setAction("Action", null).show();
			}
		}
		
		@Override
		protected void onCancelled()
		{
			showProgress(false);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		Log.v("rCode", Integer.toString(requestCode));
		switch (requestCode){
			case IntentIntegrator.REQUEST_CODE:
				IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
				if (scanningResult != null) {
					final WebServiceHelper wsh = new WebServiceHelper(this);
					final String scanContent = scanningResult.getContents();
					if (scanContent != null) {
						detailIntent = new Intent(this, EntityDetailActivity.class);
						detailIntent.putExtra("entityCode", scanContent);
						// The entity detail is fetched in the background and stored in mEntity
						// before the detail screen opens. It gets only the scanned code as an extra.
						new AsyncTask<Void, Void, Boolean>() {
							@Override
							protected Boolean doInBackground(Void... params) {
								mEntity = wsh.getEntityDetail(scanContent);
								return true;
							}

							@Override
							protected void onPostExecute(final Boolean success) {
								// Opens the detail screen only after the background fetch
								// finishes, whatever its result.
								startActivity(detailIntent);
							}
						}.execute();
					}

				}
				break;
		}
	}

	@Override
	public boolean isCameraPermissionGranted() {
		// Below API 23 the permission is granted at install, so no check is made.
		if (Build.VERSION.SDK_INT >= 23) {
			if (checkSelfPermission(android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
				return true;
			} else {
				// Asks with request code 1 and returns false, so the user must tap the scan button
				// again after granting.
				ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA}, 1);
				return false;
			}
		}
		else {
			return true;
		}
	}

	/**
	 * setProgressDialog replaces nDialog each time, so this closes only the most recently opened
	 * dialog.
	 */
	public void closeProgressDialog(){
		nDialog.cancel();
	}

	/**
	 * Creates and shows a new dialog on each call; the next spinner's selection handler closes it
	 * through closeProgressDialog.
	 */
	public void setProgressDialog() {
		nDialog = new ProgressDialog(this);
		nDialog.setMessage("Lütfen Bekleyiniz");
		nDialog.show();
	}


}
