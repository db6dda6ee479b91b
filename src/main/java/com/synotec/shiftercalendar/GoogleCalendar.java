/*
 * Lets the user download a public holiday calendar from Google Calendar into one of ten local
 * calendar databases (dbCal1 to dbCal10), or upload that database's notes and shift days to a new
 * Google calendar. Each button checks the accounts permission, Play Services, a chosen account and
 * the network, then runs an AsyncTask. If no account has been chosen, the account picker runs
 * first, and llamadaDesde records which task onActivityResult should start afterwards. Both tasks
 * read state that the activity's listeners set: the calendar fields from the spinner listener,
 * mOutputText (switched when the tab changes) and the shared progress dialog. A task that fails
 * cancels itself, and its onCancelled either shows the Play Services dialog or starts an
 * authorization intent whose result comes back to onActivityResult.
 */
package com.synotec.shiftercalendar;

import android.Manifest;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.GooglePlayServicesAvailabilityIOException;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.DateTime;
import com.google.api.client.util.ExponentialBackOff;
import com.google.api.services.calendar.CalendarScopes;
import com.google.api.services.calendar.model.CalendarList;
import com.google.api.services.calendar.model.CalendarListEntry;
import com.google.api.services.calendar.model.Event;
import com.google.api.services.calendar.model.EventDateTime;
import com.google.api.services.calendar.model.Events;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

@SuppressWarnings("deprecation")
@SuppressLint("Recycle")
public class GoogleCalendar extends AppCompatActivity {

	/**
	 * Built in onCreate with the saved account name. An account chosen later is set on it
	 * directly, so tasks created afterwards use that account.
	 */
	GoogleAccountCredential mCredential;
	private TextView mOutputText;
	/**
	 * Static so the holiday task can read the selected position. The position indexes
	 * listaFestivos, because the adapter is built from that same list in the same order.
	 */
	static Spinner spinnerFestivos;
	static Spinner spinnerCalendarios;
	ProgressDialog mProgress;
	Context contexto;
	/**
	 * The app's default shared preferences. Each calendar's last holiday choice is stored here
	 * under "Festivo" plus the database name.
	 */
	static SharedPreferences pref;
	/**
	 * Holiday options shown in spinnerFestivos. Entry 0 has a null id, which means "remove
	 * holidays" rather than "download".
	 */
	static ArrayList<SpinnerFestivosDatos> listaFestivos;

	private static final String PREF_ACCOUNT_NAME = "accountName";
	/**
	 * Requests both read-write and read-only calendar scopes for the OAuth2 credential.
	 */
	private static final String[] SCOPES = {CalendarScopes.CALENDAR, CalendarScopes.CALENDAR_READONLY};

	static final int REQUEST_ACCOUNT_PICKER = 1000;
	static final int REQUEST_AUTHORIZATION = 1001;
	static final int REQUEST_GOOGLE_PLAY_SERVICES = 1002;

	static TabHost mTabHost;
	static TextView textoTabFestivos;
	static TextView textoTabUpload;

	/**
	 * Values for llamadaDesde that say which action to resume once an account has been picked.
	 * Zero means nothing is resumed.
	 */
	final int DESCARGAR_FESTIVOS = 1;
	final int SUBIR_A_GOOGLE_CALENDAR = 2;

	int llamadaDesde = 0;

	/**
	 * Set together by the calendar spinner listener: the local database name ("dbCal" plus
	 * position+1), the visible label, and the 1-based position. The remote calendar is named after
	 * the label and identified by the position.
	 */
	String nombreCalendario;
	String nombreDelCalendario;
	int posicionDelCalendario;


	/**
	 * Builds the two tabs, fills both spinners and wires the buttons. All the later actions depend
	 * on the fields set here.
	 */
	@SuppressLint({"InlinedApi", "Recycle"})
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.google_calendar);

		contexto = this;

		// TabHost.setup() must run before tabs are added. Each tab shows an included layout, and
		// each layout has its own output TextView.
		mTabHost = findViewById(R.id.tabHostGoogleCalendar);
		mTabHost.setup();
		TabHost.TabSpec tab1 = mTabHost.newTabSpec("mitab1");
		tab1.setContent(R.id.include);
		tab1.setIndicator(getString(R.string.Festivos), null);
		mTabHost.addTab(tab1);

		TabHost.TabSpec tab2 = mTabHost.newTabSpec("mitab2");
		tab2.setContent(R.id.include2);
		tab2.setIndicator(getString(R.string.Subir), null);
		mTabHost.addTab(tab2);

		mOutputText = findViewById(R.id.mOutputTextFestivos);
		// Keeps mOutputText pointed at the TextView of the visible tab, so messages from the tasks
		// appear where the user is looking.
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
		    @Override
		    public void onTabChanged(String tabId) {
		    	if (tabId.equals("mitab1")){
		    	    mOutputText = findViewById(R.id.mOutputTextFestivos);
				} else {
		    		mOutputText = findViewById(R.id.mOutputTextUpload);
				}

			}
		});
		mTabHost.setCurrentTab(0);

		// The width is WRAP_CONTENT and the height is -1 (MATCH_PARENT). The titles sit at the
		// bottom centre, with a bottom margin scaled by MainActivity.escala.
		TableLayout.LayoutParams layoutParams= new TableLayout.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, -1);
		int alignment = Gravity.CENTER | Gravity.BOTTOM;
		layoutParams.gravity = alignment;
		layoutParams.setMargins(0, 0, 0, 8 * MainActivity.escala);

		// The default title TextView of each tab indicator is looked up by android.R.id.title and
		// restyled to white 12sp text.
		textoTabFestivos = mTabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.title);
		textoTabFestivos.setTextColor(Color.parseColor("#FFFFFF"));
		textoTabFestivos.setTextSize(12);
		textoTabFestivos.setGravity(Gravity.CENTER | Gravity.BOTTOM);
		textoTabFestivos.setLayoutParams(layoutParams);

		textoTabUpload = mTabHost.getTabWidget().getChildAt(1).findViewById(android.R.id.title);
		textoTabUpload.setTextColor(Color.parseColor("#FFFFFF"));
		textoTabUpload.setTextSize(12);
		textoTabUpload.setGravity(Gravity.CENTER | Gravity.BOTTOM);
		textoTabUpload.setLayoutParams(layoutParams);

		mProgress = new ProgressDialog(this);
		pref = PreferenceManager.getDefaultSharedPreferences(contexto);

		Button VolverFestivos = findViewById(R.id.VolverFestivos);
		VolverFestivos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

        // Each entry pairs a display label with the prefix of a public holiday calendar id.
        // getDataFromApi appends the fixed holiday suffix to that prefix.
        listaFestivos = new ArrayList<SpinnerFestivosDatos>();

		listaFestivos.add(new SpinnerFestivosDatos(getString(R.string.Ninguno), null));
		listaFestivos.add(new SpinnerFestivosDatos("Festivos en España", "es.spain"));
		listaFestivos.add(new SpinnerFestivosDatos("Argentina Holidays", "es.ar"));
		listaFestivos.add(new SpinnerFestivosDatos("Australian Holidays", "en.australian"));
		listaFestivos.add(new SpinnerFestivosDatos("Austria Holidays", "de.austrian"));
		listaFestivos.add(new SpinnerFestivosDatos("Belgium Holidays", "en.be"));
		listaFestivos.add(new SpinnerFestivosDatos("Brazilian Holidays", "pt.brazilian"));
		listaFestivos.add(new SpinnerFestivosDatos("Canadian Holidays", "en.canadian"));
		listaFestivos.add(new SpinnerFestivosDatos("Chile Holidays", "es.cl"));
		listaFestivos.add(new SpinnerFestivosDatos("China Holidays", "zh.china"));
		listaFestivos.add(new SpinnerFestivosDatos("Colombia Holidays", "es.co"));
		listaFestivos.add(new SpinnerFestivosDatos("Christian Holidays", "en.christian"));
		listaFestivos.add(new SpinnerFestivosDatos("Croatian Holidays", "en.croatian"));
		listaFestivos.add(new SpinnerFestivosDatos("Czech Republic Holidays", "cs.czech"));
		listaFestivos.add(new SpinnerFestivosDatos("Danish Holidays", "da.danish"));
		listaFestivos.add(new SpinnerFestivosDatos("Dutch Holidays", "nl.dutch"));
		listaFestivos.add(new SpinnerFestivosDatos("Ecuador Holidays", "es.ec"));
		listaFestivos.add(new SpinnerFestivosDatos("Slovakia Holidays", "en.slovak"));
		listaFestivos.add(new SpinnerFestivosDatos("Finnish Holidays", "fi.finnish"));
		listaFestivos.add(new SpinnerFestivosDatos("French Holidays", "fr.french"));
		listaFestivos.add(new SpinnerFestivosDatos("Deutschland Feiertage", "de.german"));
		listaFestivos.add(new SpinnerFestivosDatos("Greek Holidays", "el.greek"));
		listaFestivos.add(new SpinnerFestivosDatos("Hong Kong Holidays", "zh-hk.hong_kong"));
		listaFestivos.add(new SpinnerFestivosDatos("Hungarian Holidays", "hu.hungarian"));
		listaFestivos.add(new SpinnerFestivosDatos("Indian Holidays", "en.indian"));
		listaFestivos.add(new SpinnerFestivosDatos("Indonesian Holidays", "id.indonesian"));
		listaFestivos.add(new SpinnerFestivosDatos("Irish Holidays", "en.irish"));
		listaFestivos.add(new SpinnerFestivosDatos("Islamic Holidays", "en.islamic"));
		listaFestivos.add(new SpinnerFestivosDatos("Italian Holidays", "it.italian"));
		listaFestivos.add(new SpinnerFestivosDatos("Japanese Holidays", "ja.japanese"));
		listaFestivos.add(new SpinnerFestivosDatos("Jewish Holidays", "en.jewish"));
		listaFestivos.add(new SpinnerFestivosDatos("Malaysian Holidays", "en.malaysia"));
		listaFestivos.add(new SpinnerFestivosDatos("Mexican Holidays", "es.mexican"));
		listaFestivos.add(new SpinnerFestivosDatos("New Zealand Holidays", "en.new_zealand"));
		listaFestivos.add(new SpinnerFestivosDatos("Norwegian Holidays", "no.norwegian"));
		listaFestivos.add(new SpinnerFestivosDatos("Perú Holidays", "es.pe"));
		listaFestivos.add(new SpinnerFestivosDatos("Philippines Holidays", "es.philippines"));
		listaFestivos.add(new SpinnerFestivosDatos("Polish Holidays", "pl.polish"));
		listaFestivos.add(new SpinnerFestivosDatos("Portuguese Holidays", "pt.portuguese"));
		listaFestivos.add(new SpinnerFestivosDatos("Russian Holidays", "ru.russian"));
		listaFestivos.add(new SpinnerFestivosDatos("Singapore Holidays (Chinese)", "zh.singapore"));
		listaFestivos.add(new SpinnerFestivosDatos("Singapore Holidays (English)", "en.singapore"));
		listaFestivos.add(new SpinnerFestivosDatos("South Africa Holidays", "en.sa"));
		listaFestivos.add(new SpinnerFestivosDatos("South Korean Holidays", "ko.south_korea"));
		listaFestivos.add(new SpinnerFestivosDatos("Swedish Holidays", "sv.swedish"));
		listaFestivos.add(new SpinnerFestivosDatos("Taiwan Holidays", "zh.taiwan"));
		listaFestivos.add(new SpinnerFestivosDatos("Thailand Holidays", "th.th"));
		listaFestivos.add(new SpinnerFestivosDatos("Turkish Holidays", "en.turkish"));
		listaFestivos.add(new SpinnerFestivosDatos("UK Holidays", "en.uk"));
		listaFestivos.add(new SpinnerFestivosDatos("US Holidays", "en.usa"));
		listaFestivos.add(new SpinnerFestivosDatos("Venezuela Holidays", "es.ve"));
		listaFestivos.add(new SpinnerFestivosDatos("Vietnamese Holidays", "vi.vietnamese"));

		SpinnerFestivosAdapter spinnerFestivosAdapter = new SpinnerFestivosAdapter(this, R.layout.layout_spinner_festivos, R.id.textoFestivo, listaFestivos);

		spinnerFestivos = findViewById(R.id.spinnerFestivos);
		spinnerFestivos.setAdapter(spinnerFestivosAdapter);

		spinnerCalendarios = findViewById(R.id.spinnerCalendarios);
		List<String> entries = new ArrayList<String>();
		BaseDeDatos adminCalendario;
		Cursor c=null;
		String calendario;
		// Opens each of the ten local databases in turn to label its spinner entry. A database
		// with no row in nombreCalendario shows Vacio, and one with an empty name shows SinNombre.
		for (int i = 0; i < 10; i++) {
			calendario = "dbCal"+(i+1);
			adminCalendario = new BaseDeDatos(this.getBaseContext(), calendario, null, BaseDeDatos.v_db);
			SQLiteDatabase dbCal = adminCalendario.getReadableDatabase();
			c = dbCal.rawQuery("SELECT _id, nombre FROM nombreCalendario", null);
			if (c.moveToFirst()) {
				// Only the first row's name is used. The equals("") and isEmpty() tests both
				// reject the same empty name.
				if (c.getString(1) != null && !c.getString(1).equals("") && !c.getString(1).isEmpty()) {
					entries.add(c.getString(1));
				} else {
					entries.add(getString(R.string.SinNombre));
				}
			} else {
				entries.add(getString(R.string.Vacio));
			}
			// The cursor, the database and the helper are closed on every pass, so only one
			// database is open at a time.
			if (c != null) c.close();
			if (dbCal != null) {
				if (dbCal.isOpen()) dbCal.close();
			}
			if (adminCalendario != null) adminCalendario.close();
		}

		ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(contexto, R.layout.spinner_item_texto_negro, R.id.texto, entries);
		spinnerCalendarios.setAdapter(dataAdapter2);

		// Spinner position p maps to database "dbCal"+(p+1) and posicionDelCalendario p+1. For
		// example, position 2 gives dbCal3 and position 3.
		spinnerCalendarios.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long id) {
				nombreCalendario = "dbCal" + (pos + 1);
				nombreDelCalendario = spinnerCalendarios.getSelectedItem().toString();
				posicionDelCalendario = pos+1;
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		// Preselects the calendar that MainActivity shows. That calendar number is 1-based and the
		// spinner is 0-based, hence the -1.
		spinnerCalendarios.setSelection(MainActivity.numeroCalendarioActual - 1);

		Button SubirAGoogleCalendar = findViewById(R.id.botonSubirAGoogleCalendar);
		SubirAGoogleCalendar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only runs the upload when SplashScreen.PRO_VERSION is 1. Any other value shows a
				// toast and does nothing else.
				if (SplashScreen.PRO_VERSION == 1) {
					// When the permission is missing, this call asks for it and returns false, so
					// the current click stops here and must be repeated after the user grants it.
					if (isAccountsPermissionGranted()) {
						mProgress.setMessage(getString(R.string.Subiendo)+"\r\n"+spinnerCalendarios.getSelectedItem());
						if (isGooglePlayServicesAvailable()) {
							creaEvento();
						} else {
							mOutputText.setText("Google Play Services required: " + "after installing, close and relaunch this app.");
						}
					}
				} else {
					Toast.makeText(contexto, getString(R.string.OnlyProVersion), Toast.LENGTH_LONG).show();
				}
			}
		});

		SharedPreferences settings = getPreferences(Context.MODE_PRIVATE);
		// Restores the account name saved by an earlier account pick from this activity's private
		// preferences. When none was saved, the name is null and the next action opens the picker.
		mCredential = GoogleAccountCredential.usingOAuth2(getApplicationContext(), Arrays.asList(SCOPES))
		        .setBackOff(new ExponentialBackOff())
		        .setSelectedAccountName(settings.getString(PREF_ACCOUNT_NAME, null));

		Button CuentaGoogle = findViewById(R.id.botonCuentaGoogle);
		CuentaGoogle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				llamadaDesde = 0;
				chooseAccount();
			}
		});
		
		Button Aceptar = findViewById(R.id.BotonAceptar);
		Aceptar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The first spinner entry has a null id, so choosing it empties the local holiday
				// table instead of downloading anything.
				if (listaFestivos.get(spinnerFestivos.getSelectedItemPosition()).getidFestivo() == null) {
					BaseDeDatos admin21 = new BaseDeDatos(contexto, nombreCalendario, null, BaseDeDatos.v_db);
			        SQLiteDatabase db21 = admin21.getWritableDatabase();
					db21.delete("festivos", null, null);
					db21.close();
					admin21.close();
					// Stores 0 as this calendar's holiday choice, then redraws the main calendar
					// through MainActivity's static objects so the removed holidays disappear
					// right away.
					pref.edit().putInt("Festivo"+nombreCalendario, 0).apply();
					MainActivity.ObjetoClaseCalendario.mesActual();
					MainActivity.ObjetoClaseCalendario.setVisibility(View.INVISIBLE);
					MainActivity.botonHoy.setText(MainActivity.ObjetoClaseCalendario.dibujaCalendario());
					MainActivity.ObjetoClaseCalendario.setVisibility(View.VISIBLE);
					mOutputText.setText(getString(R.string.Fin));
				} else {
					if (isAccountsPermissionGranted()) {
						mProgress.setMessage(getString(R.string.Descargando) + "\r\n"+listaFestivos.get(spinnerFestivos.getSelectedItemPosition()).getText());
						if (isGooglePlayServicesAvailable()) {
							descargarFestivos();
						} else {
							mOutputText.setText("Google Play Services required: after installing, close and relaunch this app.");
						}
					}
                }
			}
		});

	}


	/**
	 * The result comes back to onActivityResult under REQUEST_ACCOUNT_PICKER.
	 */
	private void chooseAccount() {
	    startActivityForResult(mCredential.newChooseAccountIntent(), REQUEST_ACCOUNT_PICKER);
	}

	/**
	 * Starts the upload only when an account is known and the device is online. Otherwise it first
	 * records SUBIR_A_GOOGLE_CALENDAR so the upload resumes after the account is picked.
	 */
	private void creaEvento() {
	    if (mCredential.getSelectedAccountName() == null) {
			llamadaDesde = SUBIR_A_GOOGLE_CALENDAR;
			chooseAccount();
	    } else {
	        if (isDeviceOnline()) {
	            new CreateEventTask(mCredential).execute();
	        } else {
	            mOutputText.setText("No network connection available.");
	        }
	    }
	}

	/**
	 * Works the same way as creaEvento, but for the holiday download, marking the pending action
	 * as DESCARGAR_FESTIVOS.
	 */
	private void descargarFestivos() {
	    if (mCredential.getSelectedAccountName() == null) {
			llamadaDesde = DESCARGAR_FESTIVOS;
	        chooseAccount();
	    } else {
	        if (isDeviceOnline()) {
	            new MakeRequestTask(mCredential).execute();
	        } else {
	            mOutputText.setText("No network connection available.");
	        }
	    }
	}
	
	/**
	 * Online means an active network that reports itself connected. No active network counts as
	 * offline.
	 */
	private boolean isDeviceOnline() {
	    ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
	    return (networkInfo != null && networkInfo.isConnected());
	}

	/**
	 * A user-recoverable status shows the system dialog and returns false. Otherwise the result is
	 * true only for SUCCESS.
	 */
	private boolean isGooglePlayServicesAvailable() {
	    int connectionStatusCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
	    if (GooglePlayServicesUtil.isUserRecoverableError(connectionStatusCode)) {
	        showGooglePlayServicesAvailabilityErrorDialog(connectionStatusCode);
	        return false;
	    } else return connectionStatusCode == ConnectionResult.SUCCESS;
	}

	void showGooglePlayServicesAvailabilityErrorDialog(final int connectionStatusCode) {
		GooglePlayServicesUtil.getErrorDialog(connectionStatusCode, GoogleCalendar.this, REQUEST_GOOGLE_PLAY_SERVICES).show();
	}

	/**
	 * Returns the device's UTC offset in "+HH:MM" form. SimpleDateFormat formats in the default
	 * zone, so the GMT calendar only supplies the instant.
	 */
	public static String timeZoneOffset() {
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault());
		String ret = new SimpleDateFormat("Z").format(cal.getTime());
		// Turns the RFC 822 form "+0530" into "+05:30" by inserting a colon after the sign and the
		// hours.
		return ret.substring(0,3) + ":" + ret.substring(3,5);
	}

	/**
	 * Before API 23 the permission is granted at install time, so this returns true.
	 */
	public boolean isAccountsPermissionGranted() {
		if (Build.VERSION.SDK_INT >= 23) {
			if (checkSelfPermission(Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED) {
				return true;
			} else {
				// Request code 2 is passed with the request.
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.GET_ACCOUNTS}, 2);
				return false;
			}
		} else {
			return true;
		}
	}


	/**
	 * Handles the results of the three activities this class starts, using their request codes.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    switch(requestCode) {
	        case REQUEST_GOOGLE_PLAY_SERVICES:
	            // On a non-OK result the check runs again, which shows the dialog again if the
	            // error can still be fixed.
	            if (resultCode != RESULT_OK) {
	                isGooglePlayServicesAvailable();
	            }
	            break;
	        case REQUEST_ACCOUNT_PICKER:
	            // Saves the picked account both on the credential and in the activity preferences
	            // read by onCreate. Then it starts whichever task llamadaDesde says was waiting.
	            // When llamadaDesde is 0, only the account is stored.
	            if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
	                String accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
	                if (accountName != null) {
	                    mCredential.setSelectedAccountName(accountName);
	                    SharedPreferences settings = getPreferences(Context.MODE_PRIVATE);
	                    SharedPreferences.Editor editor = settings.edit();
	                    editor.putString(PREF_ACCOUNT_NAME, accountName);
	                    editor.apply();

						if (llamadaDesde == DESCARGAR_FESTIVOS) {
							if (isDeviceOnline()) {
								new MakeRequestTask(mCredential).execute();
							} else {
								mOutputText.setText("No network connection available.");
							}
						} else if (llamadaDesde == SUBIR_A_GOOGLE_CALENDAR) {
							if (isDeviceOnline()) {
								new CreateEventTask(mCredential).execute();
							} else {
								mOutputText.setText("No network connection available.");
							}
						}
	                }
	            } else if (resultCode == RESULT_CANCELED) {
	                mOutputText.setText("Account unspecified.");
	        	}
	        	break;
	        // If the user declines authorization, the account picker opens again with no pending
	        // action.
	        case REQUEST_AUTHORIZATION:
	        	if (resultCode != RESULT_OK) {
					llamadaDesde = 0;
	                chooseAccount();
	            }
	            break;
	    }
	    super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Downloads holiday events and merges them into the festivos table of the selected local
	 * database. It returns one display line per event for onPostExecute.
	 */
	private class MakeRequestTask extends AsyncTask<Void, Void, List<String>> {
	    private com.google.api.services.calendar.Calendar mService = null;
	    private Exception mLastError = null;

	    /**
	     * Builds a Calendar API client over the credential. This runs on the calling thread, and
	     * the network calls run later in doInBackground.
	     */
	    public MakeRequestTask(GoogleAccountCredential credential) {
	        HttpTransport transport = AndroidHttp.newCompatibleTransport();
	        JsonFactory jsonFactory = JacksonFactory.getDefaultInstance();
	        mService = new com.google.api.services.calendar.Calendar.Builder(
	                transport, jsonFactory, credential)
	                .setApplicationName("Google Calendar API Android Quickstart")
	                .build();
	    }


		private List<String> getDataFromApi() throws IOException {
			// Turns a prefix such as "es.spain" into the full public holiday calendar id. The
			// selected spinner position picks the prefix from listaFestivos.
			String calendarFestivoId = listaFestivos.get(spinnerFestivos.getSelectedItemPosition()).getidFestivo() + "#holiday@group.v.calendar.google.com";
			DateTime now = new DateTime(System.currentTimeMillis());
			List<String> eventStrings = new ArrayList<String>();
			// Requests single events ordered by start time, and only the description, id and
			// summary fields, since the date is taken from the event id.
			Events events = mService.events().list(calendarFestivoId)
					.setOrderBy("startTime")
					.setFields("items(description,id,summary)")
					.setSingleEvents(true)
					.execute();
			List<Event> items = events.getItems();
			BaseDeDatos admin21 = new BaseDeDatos(contexto, nombreCalendario, null, BaseDeDatos.v_db);
			SQLiteDatabase db21 = admin21.getWritableDatabase();

			// The first eight characters of each id are read as YYYYMMDD. The month is stored
			// zero-based, so an id starting "20240315" gives NumeroMes 2 and the key "20240215".
			for (Event event : items) {
				String fechaEvento;
				String mesAMostrar;

				// Stored months are zero-based
				int NumeroMes = Integer.parseInt(event.getId().substring("YYYY".length(), "YYYYMM".length()))-1;
				if (NumeroMes < 10) {
					mesAMostrar = "0" + NumeroMes;
				} else {
					mesAMostrar = NumeroMes + "";
				}

				// Builds the local date key from the year, the padded zero-based month and the
				// day.
				fechaEvento = event.getId().substring(0, "YYYY".length()) + mesAMostrar + event.getId().substring("YYYYMM".length(), "YYYYMMDD".length());

				// A date that already has a row, such as two holidays on the same day, gets this
				// summary appended on a new line with a leading "*". The update matches every row
				// with that date.
				Cursor fila = db21.rawQuery("SELECT fecha, fiesta FROM festivos WHERE fecha = ?", new String[]{fechaEvento});
				if (fila.moveToFirst()) {
					do {
						ContentValues nuevoRegistro = new ContentValues();
						if (event.getDescription() != null) {
							nuevoRegistro.put("fiesta", fila.getString(1) + "\r\n*" + event.getSummary() + "\r\n" + event.getDescription());
						} else {
							nuevoRegistro.put("fiesta", fila.getString(1) + "\r\n*" + event.getSummary());
						}
						nuevoRegistro.put("fecha", fechaEvento);
						db21.update("festivos", nuevoRegistro, "fecha=?", new String[]{fechaEvento});
					} while(fila.moveToNext());
				} else {
					// With no row for the date, a new one is inserted whose text starts with "*"
					// and the summary, followed by the description when there is one.
					ContentValues nuevoRegistro = new ContentValues();
					if (event.getDescription() != null) {
						nuevoRegistro.put("fiesta", "*" + event.getSummary() + "\r\n" + event.getDescription());
					} else {
						nuevoRegistro.put("fiesta",  "*" + event.getSummary());
					}
					nuevoRegistro.put("fecha", fechaEvento);
					db21.insert("festivos", null, nuevoRegistro);
				}

				fila.close();
	            // The display line uses the id's 1-based month in DD/MM/YYYY order. For example,
	            // "20240315" shows as "(15/03/2024) summary".
	            eventStrings.add(
	                    String.format("(%s) %s", event.getId().substring("YYYYMM".length(), "YYYYMMDD".length()) + "/" +
	                    						 event.getId().substring("YYYY".length(), "YYYYMM".length()) + "/" +
	                    						 event.getId().substring(0, "YYYY".length()), event.getSummary()));
	        }

			db21.close();
			admin21.close();

	        return eventStrings;
		}

	/**
	 * Any exception, including the recoverable auth and Play Services ones, is kept in mLastError.
	 * Cancelling makes AsyncTask call onCancelled instead of onPostExecute.
	 */
	@Override
	protected List<String> doInBackground(Void... params) {
		try {
			return getDataFromApi();
		} catch (Exception e) {
			mLastError = e;
			cancel(true);
			return null;
		}
	}

	    /**
	     * Runs on the UI thread before the download and empties the festivos table, so the new
	     * holiday set replaces the old one rather than merging into it.
	     */
	    @Override
	    protected void onPreExecute() {
	    	mOutputText.setText("");
	    	mProgress.show();
			// Before the download, this clears the festivos table of the selected calendar.
			BaseDeDatos admin21 = new BaseDeDatos(contexto,nombreCalendario,null, BaseDeDatos.v_db);
			SQLiteDatabase db21 = admin21.getWritableDatabase();
			db21.delete("festivos", null, null);
			db21.close();
			admin21.close();

	    }

	    /**
	     * Runs only when the task was not cancelled. An empty result still counts as success, so
	     * the holiday choice is saved and the calendar is redrawn anyway.
	     */
	    @Override
	    protected void onPostExecute(List<String> output) {
	        mProgress.hide();
	        if (output == null || output.size() == 0) {
	            mOutputText.setText("No results returned.");
	        } else {
	        	// Puts the Fin header first, then joins the lines with newlines.
	        	output.add(0, getString(R.string.Fin)+ ": \r\n");
	            mOutputText.setText(TextUtils.join("\n", output));
	        }
	        // Remembers which holiday entry this local database now holds, stored by spinner
	        // index.
	        pref.edit().putInt("Festivo"+nombreCalendario, spinnerFestivos.getSelectedItemPosition()).apply();

	    	MainActivity.ObjetoClaseCalendario.mesActual();
	    	MainActivity.ObjetoClaseCalendario.setVisibility(View.INVISIBLE);
	    	MainActivity.botonHoy.setText(MainActivity.ObjetoClaseCalendario.dibujaCalendario());
	    	MainActivity.ObjetoClaseCalendario.setVisibility(View.VISIBLE);
	    }

	    /**
	     * Handles the error kept by doInBackground. An auth error starts the consent intent, and
	     * onActivityResult handles its result under REQUEST_AUTHORIZATION.
	     */
	    @Override
	    protected void onCancelled() {
	        mProgress.hide();
	        if (mLastError != null) {
	            if (mLastError instanceof GooglePlayServicesAvailabilityIOException) {
	                showGooglePlayServicesAvailabilityErrorDialog(
	                        ((GooglePlayServicesAvailabilityIOException) mLastError)
	                                .getConnectionStatusCode());
	            } else if (mLastError instanceof UserRecoverableAuthIOException) {
	                startActivityForResult(
	                        ((UserRecoverableAuthIOException) mLastError).getIntent(),
	                        GoogleCalendar.REQUEST_AUTHORIZATION);
	            } else {
	                mOutputText.setText("The following error occurred:\n"+ mLastError.getMessage());
	            }
	        } else {
	            mOutputText.setText("Request cancelled.");
	        }
	    }
	}

	/**
	 * Recreates the selected local calendar as a Google calendar. It first deletes the copy that
	 * an earlier upload of the same name and position made, then adds the notes and shift events.
	 */
	private class CreateEventTask extends AsyncTask<Void, Void, List<String>> {
		private com.google.api.services.calendar.Calendar mService = null;
		private Exception mLastError = null;
        /**
         * Shared by creaEventosNotas and both creaEventosTurnos calls, so it collects the lines
         * from all three. The last call's return value therefore holds every uploaded entry.
         */
        List<String> eventStrings = new ArrayList<String>();

		public CreateEventTask(GoogleAccountCredential credential) {
			HttpTransport transport = AndroidHttp.newCompatibleTransport();
			JsonFactory jsonFactory = JacksonFactory.getDefaultInstance();
			mService = new com.google.api.services.calendar.Calendar.Builder(
					transport, jsonFactory, credential)
					.setApplicationName("Google Calendar API Android Quickstart")
					.build();
		}

		/**
		 * Deletes the whole remote calendar by id, including all its events.
		 */
		private void borraCalendario(String calendarId) throws IOException {
			mService.calendars().delete(calendarId).execute();
		}

		/**
		 * Returns the date one day after the given 1-based year, month and day as an all-day
		 * DateTime. For example, ("2024","02","29") gives 2024-03-01, and GregorianCalendar
		 * handles the month and year rollover.
		 */
		private DateTime fechaDiaSiguiente(String ano, String mes, String dia) {
			GregorianCalendar gc = new GregorianCalendar(Integer.parseInt(ano), Integer.parseInt(mes) - 1, Integer.parseInt(dia));
			gc.add(Calendar.DATE, 1);
			return new DateTime(String.format(Locale.US, "%04d-%02d-%02d", gc.get(Calendar.YEAR), gc.get(Calendar.MONTH) + 1, gc.get(Calendar.DATE)));
		}

		/**
		 * Reads hora as "HH:mm" and builds the instant in the device's default zone. For example,
		 * "07:45" gives hour 7 and minute 45.
		 */
		private DateTime fechaHoraLocal(String ano, String mes, String dia, String hora) {
			GregorianCalendar gc = new GregorianCalendar(Integer.parseInt(ano), Integer.parseInt(mes) - 1, Integer.parseInt(dia),
					Integer.parseInt(hora.substring(0, "HH".length())), Integer.parseInt(hora.substring("HH:".length(), "HH:mm".length())));
			return new DateTime(gc.getTime());
		}

		/**
		 * Creates an empty remote calendar in the device's time zone. Its description carries the
		 * app name and the position, and existeEnListaCalendarios matches on that text.
		 */
		private String creaCalendario(String nombreCalendario, int posicionDelCalendario) throws IOException {
		    TimeZone timeZone = TimeZone.getDefault();
			com.google.api.services.calendar.model.Calendar calendar = new com.google.api.services.calendar.model.Calendar();
		    calendar.setSummary(nombreCalendario);
		    calendar.setTimeZone(timeZone.getID());
			calendar.setDescription(getString(R.string.app_name) + " (Position "+posicionDelCalendario+")");
		    com.google.api.services.calendar.model.Calendar createdCalendar = mService.calendars().insert(calendar).execute();
		    return createdCalendar.getId();
		}
		
		/**
		 * Uploads each non-empty note of the local dias table as an all-day event on its date.
		 */
		private List<String> creaEventosNotas(String idCalendario) throws IOException {
			BaseDeDatos admin21 = new BaseDeDatos(contexto, nombreCalendario, null, BaseDeDatos.v_db);
			SQLiteDatabase db21 = admin21.getWritableDatabase();

			String fechaEvento;
			String descripcion;

			// Only rows with a non-empty note are returned.
			Cursor fila = db21.rawQuery("SELECT fecha, notas FROM dias WHERE notas IS NOT NULL AND notas != '' AND fecha > 1000", null);
			if (fila.moveToFirst()) {
				do {
					fechaEvento = fila.getString(fila.getColumnIndex("fecha"));
					// Notes are stored as HTML, and Html.fromHtml reduces them to plain text. A
					// note that is only markup becomes empty and is skipped by the check below.
					descripcion = Html.fromHtml(fila.getString(fila.getColumnIndex("notas"))).toString();
					if (fechaEvento != null) {
						if (!descripcion.trim().equals("") && !descripcion.isEmpty()) {
							TimeZone timeZone = TimeZone.getDefault();
							Event event = new Event().setSummary(descripcion);
							String ano = fechaEvento.substring(0, "YYYY".length());
							// The stored month is zero-based, so 1 is added and the result padded
							// to two digits. For example, stored "02" becomes "03".
							int iMes = Integer.parseInt(fechaEvento.substring("YYYY".length(), "YYYYMM".length()))+1;
							String mes;
							if (iMes < 10) {mes = "0"+iMes;} else {mes = ""+iMes;}
							String dia = fechaEvento.substring("YYYYMM".length(), "YYYYMMDD".length());

							// An all-day event ends on the next date, as the end date is exclusive.
							DateTime startDateTime1 = new DateTime(ano+"-"+mes+"-"+dia);

							EventDateTime start = new EventDateTime().setDate(startDateTime1).setTimeZone(timeZone.getID());
							event.setStart(start);

							// The end date is the next calendar day, which crosses month and year
							// boundaries correctly.
							DateTime endDateTime1 = fechaDiaSiguiente(ano, mes, dia);

							EventDateTime end = new EventDateTime().setDate(endDateTime1).setTimeZone(timeZone.getID());

							event.setEnd(end);

							// A failed insert is printed and skipped. The note is still added to
							// the result list, and the loop moves on to the next note.
							try {
								event = mService.events().insert(idCalendario, event).execute();
							} catch (IOException e) {
								e.printStackTrace();
							}
							// The result line is built from the formatted 1-based date and the
							// note text.
							eventStrings.add(OperacionesTurnos.formatoFecha(contexto, Integer.parseInt(dia), Integer.parseInt(mes), Integer.parseInt(ano)) + ": " + descripcion);
						}
					}
				} while (fila.moveToNext());
			}
			fila.close();
			db21.close();
			admin21.close();

			return eventStrings;
		}

		/**
		 * For each row in tablaTurnos, makes one event on the first day found for that id in the
		 * given dias column, and lists all the days found as RDATE recurrences. The turno argument
		 * is a column name, turno1 or turno2.
		 */
		private List<String> creaEventosTurnos(String idCalendario, String turno) throws IOException {
			// Counts events across the shifts of one call to cycle their color ids.
			int iColorId = 0;
			BaseDeDatos admin21 = new BaseDeDatos(contexto, nombreCalendario, null, BaseDeDatos.v_db);
			SQLiteDatabase db21 = admin21.getWritableDatabase();
			Cursor registrosTurno = db21.rawQuery("SELECT _id, texto, " +
							"horaAlarma, alarma, alarmaDiaAntes, " +
							"color, colorTexto, " +
							"horaAlarma2, alarma2, alarma2DiaAntes, " +
							"horaInicio1, horaFinal1, horaInicio2, horaFinal2, turnoPartido, abreviatura FROM tablaTurnos", null);

			if (registrosTurno.moveToFirst()) {
				do {
					String vFechaRecurrencia = "";
					// Selects the days whose turno column holds this shift's _id.
					Cursor registrosDia = db21.rawQuery("SELECT fecha, turno1, turno2, notas FROM dias WHERE " + turno + " = '" + registrosTurno.getInt(registrosTurno.getColumnIndex("_id")) + "' AND fecha > 1000", null);

					String ehObjetivo = "";

					if (registrosDia.moveToFirst()) {
						String fechaEvento = registrosDia.getString(registrosDia.getColumnIndex("fecha"));

						String horaInicio = null;
						String horaFin = null;
						// Times are used only when horaInicio1 is non-empty. Otherwise horaInicio
						// and horaFin stay null and the event is all-day.
						if (registrosTurno.getString(registrosTurno.getColumnIndex("horaInicio1")) != null &&
								!registrosTurno.getString(registrosTurno.getColumnIndex("horaInicio1")).equals("") &&
								!registrosTurno.getString(registrosTurno.getColumnIndex("horaInicio1")).isEmpty()) {
							horaInicio = registrosTurno.getString(registrosTurno.getColumnIndex("horaInicio1"));
							horaFin = registrosTurno.getString(registrosTurno.getColumnIndex("horaFinal1"));
							if (registrosTurno.getString(registrosTurno.getColumnIndex("horaFinal2")) != null &&
									!registrosTurno.getString(registrosTurno.getColumnIndex("horaFinal2")).equals("") &&
									!registrosTurno.getString(registrosTurno.getColumnIndex("horaFinal2")).isEmpty()) {
								// For a split shift (turnoPartido 1) with a second end time, the
								// single event runs from the first start to the second end,
								// covering both parts.
								if (registrosTurno.getInt(registrosTurno.getColumnIndex("turnoPartido")) == 1) {
									horaFin = registrosTurno.getString(registrosTurno.getColumnIndex("horaFinal2"));
								}
							}
						}

						// Collect every day of this shift as a recurrence date
						do {
							if (ehObjetivo != null) {
								String fecha = registrosDia.getString(registrosDia.getColumnIndex("fecha"));
								String ano = fecha.substring(0, "YYYY".length());
								int iMes = Integer.parseInt(fecha.substring("YYYY".length(), "YYYYMM".length())) + 1;
								String mes;
								if (iMes < 10) {
									mes = "0" + iMes;
								} else {
									mes = "" + iMes;
								}
								String dia = fecha.substring("YYYYMM".length(), "YYYYMMDD".length());
								// Each day adds one recurrence value: "YYYYMMDD," for all-day
								// shifts, or "YYYYMMDDTHHmm00," when times are known. For example,
								// a stored date 20240215 with a start of 08:30 gives
								// "20240315T083000,".
								if (horaInicio == null || horaFin == null) {
									vFechaRecurrencia = vFechaRecurrencia + ano + mes + dia + ",";
								} else {
									vFechaRecurrencia = vFechaRecurrencia + ano + mes + dia + "T" + horaInicio.substring(0, "HH".length()) + horaInicio.substring("HH:".length(), "HH:mm".length()) + "00,";
								}
							}
						} while (registrosDia.moveToNext());

						TimeZone timeZone = TimeZone.getDefault();
						String[] recurrence;
						// The trailing comma is removed before the list is wrapped in an RDATE
						// property.
						if (vFechaRecurrencia.length() > 0) {
							if (horaInicio == null || horaFin == null) {
								vFechaRecurrencia = vFechaRecurrencia.substring(0, vFechaRecurrencia.length() - 1);
								// All-day form: RDATE with the device zone id and VALUE=DATE, for
								// example "...;VALUE=DATE:20240315,20240316".
								recurrence = new String[] { "RDATE;TZID=" + timeZone.getID() + ";VALUE=DATE:" + vFechaRecurrencia };
							} else {
								vFechaRecurrencia = vFechaRecurrencia.substring(0, vFechaRecurrencia.length() - 1);
								// Timed form: RDATE with the device zone id and local date-times,
								// for example "...:20240315T083000,20240316T083000".
								recurrence = new String[] { "RDATE;TZID=" + timeZone.getID() + ":" + vFechaRecurrencia };
							}
	                    } else {
							recurrence = null;
						}

						if (fechaEvento != null) {
							// Color ids go 1 to 11 and then wrap, so the 12th event of this call
							// gets color 1 again.
							iColorId++;
							if (iColorId > 11) iColorId = 1;

							Event event = new Event();

							// The summary is the shift's text when it is non-empty, and its
							// abbreviation otherwise.
							if (registrosTurno.getString(registrosTurno.getColumnIndex("texto")) != null &&
									!registrosTurno.getString(registrosTurno.getColumnIndex("texto")).equals("") &&
									!registrosTurno.getString(registrosTurno.getColumnIndex("texto")).isEmpty()) {
								event.setSummary(registrosTurno.getString(registrosTurno.getColumnIndex("texto")));
							} else {
								event.setSummary(registrosTurno.getString(registrosTurno.getColumnIndex("abreviatura")));
							}

							event.setColorId(iColorId + "");

							// The recurrence is attached only when at least one day was collected.
							if (vFechaRecurrencia.length() > 0 && recurrence != null) {
								event.setRecurrence(Arrays.asList(recurrence));
							}

							// The event's own start is the first day returned by the query,
							// converted to a 1-based month.
							String ano = fechaEvento.substring(0, "YYYY".length());
							int iMes = Integer.parseInt(fechaEvento.substring("YYYY".length(), "YYYYMM".length()))+1;
							String mes;
							if (iMes < 10) {mes = "0"+iMes;} else {mes = ""+iMes;}
							String dia = fechaEvento.substring("YYYYMM".length(), "YYYYMMDD".length());

							EventDateTime start;
							DateTime startDateTime;
							// A shift without a start time becomes an all-day event.
							if (horaInicio == null) {
								startDateTime = new DateTime(ano+"-"+mes+"-"+dia);
								start = new EventDateTime().setDate(startDateTime).setTimeZone(timeZone.getID());
							} else {
								// The start time is read in the device zone, which is also set
								// through setTimeZone.
								startDateTime = fechaHoraLocal(ano, mes, dia, horaInicio);
								start = new EventDateTime().setDateTime(startDateTime).setTimeZone(timeZone.getID());
							}
							event.setStart(start);

							EventDateTime end;
							DateTime endDateTime;
							// When both times are known and the end is earlier than the start, the
							// end date moves forward one day. For example, 22:00 to 06:00 on
							// 2024-03-31 ends on 2024-04-01 at 06:00.
							if (horaInicio != null && horaFin != null) {
								int horaInicioInt = Integer.parseInt(horaInicio.substring(0, "00".length()));
								int minutoInicioInt = Integer.parseInt(horaInicio.substring("00:".length(), "00:00".length()));
								int horaFinInt = Integer.parseInt(horaFin.substring(0, "00".length()));
								int minutoFinInt = Integer.parseInt(horaFin.substring("00:".length(), "00:00".length()));
								// A shift ending before it starts ends on the next day
								if (horaFinInt < horaInicioInt || ((horaFinInt == horaInicioInt) && minutoFinInt < minutoInicioInt)) {
									// gc.set takes a zero-based month, so 1 is subtracted from the
									// 1-based mes before adding a day.
									GregorianCalendar gc = new GregorianCalendar();
									gc.set(Integer.parseInt(ano), Integer.parseInt(mes) - 1, Integer.parseInt(dia));
									gc.add(Calendar.DATE, 1);
									int intDiaSig = gc.get(Calendar.DATE);
									String diaNueNue;

									if (intDiaSig < 10) {diaNueNue = "0"+intDiaSig;} else {diaNueNue = ""+intDiaSig;}
									dia = diaNueNue;
									ano = "" + gc.get(Calendar.YEAR);
									int intMesSig = gc.get(Calendar.MONTH) + 1;
									if (intMesSig < 10) {mes = "0"+intMesSig;} else {mes = ""+intMesSig;}
									// ano, mes y dia siguiente tienen el dia real
								}
							}
							// Without an end time, the event is all-day and ends on the next
							// date.
							if (horaFin == null) {
								endDateTime = fechaDiaSiguiente(ano, mes, dia);
								end = new EventDateTime().setDate(endDateTime).setTimeZone(timeZone.getID());
							} else {
								// With an end time, the end is that time on the end date worked
								// out above, in the device zone.
								endDateTime = fechaHoraLocal(ano, mes, dia, horaFin);
								end = new EventDateTime().setDateTime(endDateTime).setTimeZone(timeZone.getID());
							}

							event.setEnd(end);

							// A failed insert is printed and skipped. The shift is still added to
							// the result list.
							try {
								event = mService.events().insert(idCalendario, event).execute();
							} catch (IOException e2) {
								e2.printStackTrace();
							}

							// The result line uses the shift's texto column even when the summary
							// came from the abbreviation.
							eventStrings.add(registrosTurno.getString(registrosTurno.getColumnIndex("texto")));
						}
					}
					registrosDia.close();
				} while (registrosTurno.moveToNext());
			}
			registrosTurno.close();
			db21.close();
			admin21.close();
			return eventStrings;
		}

		/**
		 * Pages through every entry in the user's calendar list and returns the id of the one
		 * whose summary and description match what creaCalendario writes. If several match, the
		 * last one seen is returned, and null if none match.
		 */
		private String existeEnListaCalendarios(String nombreCalendario, int posicionDelCalendario) throws IOException {

			String idCalendarioParaEliminar = null;

			String pageToken = null;
			// Starts with a null token and stops when the API returns no next page token.
			do {
				CalendarList calendarList = mService.calendarList().list().setPageToken(pageToken).execute();

			    List<CalendarListEntry> items = calendarList.getItems();

				for (CalendarListEntry calendarListEntry : items) {
					String nombreCal;
					String descripcion = null;
					nombreCal = calendarListEntry.getSummary();
					descripcion = calendarListEntry.getDescription();
					// The name alone is not enough, because the description must also carry the
					// same position. This way calendars with the same name from different local
					// positions are kept apart.
					if (nombreCal.equals(nombreCalendario) && descripcion.equals(getString(R.string.app_name) + " (Position "+posicionDelCalendario+")")) {
						idCalendarioParaEliminar = calendarListEntry.getId();
					}
			    }
				pageToken = calendarList.getNextPageToken();
				} while (pageToken != null);

			return idCalendarioParaEliminar;

		}

	/**
	 * First replaces the remote calendar, then uploads the notes, turno2 and turno1 events. A
	 * failure in either stage stores the error and cancels the task.
	 */
	@Override
	protected List<String> doInBackground(Void... params) {
		String idCalendario = null;
		try {
            // Deleting the old calendar before creating the new one means each upload replaces the
            // previous copy instead of adding a duplicate.
            String idCalendarioParaEliminar = existeEnListaCalendarios(nombreDelCalendario, posicionDelCalendario);
            if (idCalendarioParaEliminar != null) {
                borraCalendario(idCalendarioParaEliminar);
            }
			idCalendario = creaCalendario(nombreDelCalendario, posicionDelCalendario);
		} catch (Exception e) {
			mLastError = e;
			cancel(true);
			return null;
		}

		try {
			creaEventosNotas(idCalendario);
			creaEventosTurnos(idCalendario,"turno2");
			// Returns the shared eventStrings list, which by now also holds the note and turno2
			// lines.
			return creaEventosTurnos(idCalendario,"turno1");
	} catch (Exception e2) {
		mLastError = e2;
		cancel(true);
		return null;
	}

	}

	    /**
	     * Clears the current tab's output and shows the progress dialog, whose message the upload
	     * button has already set.
	     */
	    @Override
	    protected void onPreExecute() {
	    	mOutputText.setText("");
	    	mProgress.show();
	    }

	    /**
	     * An empty list shows Vacio. Otherwise the lines are shown under the Fin header.
	     */
	    @Override
	    protected void onPostExecute(List<String> output) {
	        mProgress.hide();
	        if (output == null || output.size() == 0) {
	            mOutputText.setText(getString(R.string.Vacio));
	        } else {
	        	output.add(0, getString(R.string.Fin)+ ": \r\n");
	            mOutputText.setText(TextUtils.join("\n", output));
	        }
	
	    }

	    /**
	     * Handles errors the same way as MakeRequestTask.onCancelled. An auth error starts the
	     * consent intent, and a decline there reopens the account picker with no pending action.
	     */
	    @Override
	    protected void onCancelled() {
	        mProgress.hide();
	        if (mLastError != null) {
	            if (mLastError instanceof GooglePlayServicesAvailabilityIOException) {
	                showGooglePlayServicesAvailabilityErrorDialog(
	                        ((GooglePlayServicesAvailabilityIOException) mLastError)
	                                .getConnectionStatusCode());
	            } else if (mLastError instanceof UserRecoverableAuthIOException) {
	                startActivityForResult(
	                        ((UserRecoverableAuthIOException) mLastError).getIntent(),
	                        GoogleCalendar.REQUEST_AUTHORIZATION);
	            } else {
	                mOutputText.setText("The following error occurred:\n"+ mLastError.getMessage());
	            }
	        } else {
	            mOutputText.setText("Request cancelled.");
	        }
	    }
	}

}
