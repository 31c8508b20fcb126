/*
 * Signs an agent in against the Otodis REST service and fills local storage from the reply. The
 * start click checks the agent number and PIN, shows a progress dialog and posts the credentials
 * through Retrofit without waiting for the reply. The success callback reads one flat message list
 * by position and writes the parts into the login row, the motor type and business partner tables
 * and several SharedPreferences files, then opens Main. A rejected login closes the screen with a
 * toast, while a transport error leaves it open with a toast.
 */
package calvitro.amarta;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.login.widget.LoginButton;

import calvitro.amarta.API.OtodisAPI;
import calvitro.amarta.config.Config;
import calvitro.amarta.database.DatabaseHelper;
import calvitro.amarta.database.Queries;
import calvitro.amarta.model.GenericModel;
import calvitro.amarta.model.LoginModel;
import calvitro.amarta.model.PartnerBisnisModel;
import calvitro.amarta.model.TipeMotorModel;
import calvitro.amarta.utilities.Utilities;

import java.util.List;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class Login extends AppCompatActivity{
	/**
	 * Created anew on each login attempt in action and dismissed by whichever Retrofit callback
	 * runs for that attempt.
	 */
	private ProgressDialog pDialog;
	private EditText tv1, tv2, tv4;
	
	@SuppressWarnings("unused")
	private TextView info;
	
	@SuppressWarnings("unused")
	private LoginButton loginButton;
	
	private CallbackManager callbackManager;
	private Queries q;
	private DatabaseHelper dbHelper;
	
	/**
	 * Copied from the input fields on every start click; pesan holds the toast text for a rejected
	 * login.
	 */
	private String no_agen, kode_dealer, pin, pesan;

    SharedPreferences sharedpreferences;

	/**
	 * Used only for the Signin navigation; the success callback declares its own Intent and loop
	 * counters named i, which shadow this field.
	 */
	Intent i = null;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The SDK is initialized and the callback manager created before super.onCreate and
		// setContentView, so Facebook state exists before the layout is inflated.
		FacebookSdk.sdkInitialize(getApplicationContext());
		callbackManager = CallbackManager.Factory.create();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		
        tv1 = (EditText) findViewById(R.id.kode_dealer);
        tv2 = (EditText) findViewById(R.id.kode_agen);
        tv4 = (EditText) findViewById(R.id.password2);
        info = (TextView) findViewById(R.id.info);
		
		// One helper per activity instance; Queries wraps it for every insert, update and truncate
		// done by the login callback.
		dbHelper = new DatabaseHelper(this);
		q = new Queries(dbHelper);
	}
	
	/**
	 * Click handler that branches on the clicked view's id. For start, an empty agent number is
	 * reported before an empty PIN, and when no network is available nothing happens and no
	 * message appears.
	 */
	public void action(View v){
		switch(v.getId()){
			case R.id.start:
				kode_dealer = tv1.getText().toString();
				no_agen = tv2.getText().toString();
				pin = tv4.getText().toString();

				if(no_agen == null || no_agen.equals("")){
					show(getString(R.string.peringatan_no_agen_harus_diisi));
				}else{
					if(pin.equals("")){
						show(getString(R.string.peringatan_pin_harus_diisi));
					}else{
						if(Utilities.isNetworkAvailable(Login.this)){
							try{

								// The dialog is cancelable, so the user can dismiss it with back;
								// the callback still arrives later and calls dismiss again.
								pDialog = new ProgressDialog(Login.this);
								pDialog.setMessage(getString(R.string.memproses) +"...");
								pDialog.setIndeterminate(false);
								pDialog.setCancelable(true);
								pDialog.show();

                                RestAdapter adapter = new RestAdapter.Builder()
                                        .setEndpoint(Config.OTODIS_API)
                                        .build();
                                OtodisAPI api = adapter.create(OtodisAPI.class);

                                // Only the agent number and PIN fill the request; the first and
                                // last constructor arguments are empty strings and the dealer code
                                // read above is not part of it.
                                LoginModel param = new LoginModel("", no_agen, pin, "");

                                // Retrofit 1 runs this callback later, so the surrounding
                                // try/catch only sees exceptions thrown while building and queuing
                                // the call, not ones raised inside success or failure.
                                api.login(param, new retrofit.Callback<GenericModel<LoginModel>>() {
                                    @Override
                                    public void success(GenericModel<LoginModel> obj, Response response) {
                                        // Entry 0 carries the verdict, and both the envelope
                                        // status and this entry's status must be true. An empty
                                        // message list makes get(0) throw here.
                                        LoginModel parameter = obj.getMessage().get(0);
                                        if (obj.isStatus() == true && parameter.isStatus() == true) {
                                            // Copies four fields into a fresh model before
                                            // inserting; both updateLogin calls further down use
                                            // this same id agen as their key.
                                            LoginModel login = new LoginModel();
                                            login.setIdAgen(parameter.getIdAgen());
                                            login.setUsername(parameter.getUsername());
                                            login.setPassword(parameter.getPassword());
                                            login.setIdDealer(parameter.getIdDealer());
                                            q.insertLogin(login);

                                            // The message list holds counted blocks: a count entry followed by its items
                                            q.truncateTipeMotor();
                                            // The motor count sits in idDealer of entry 1.
                                            // Example: a count of "3" gives size 4, and the loop
                                            // with i from 1 to 3 reads entries 2, 3 and 4. A
                                            // non-numeric count throws NumberFormatException.
                                            int size = Integer.parseInt(obj.getMessage().get(1).getIdDealer()) + 1;

                                            for (int i = 1; i < size; i++) {
                                                LoginModel param = obj.getMessage().get(i + 1);

                                                TipeMotorModel model = new TipeMotorModel();
                                                // These entries reuse LoginModel fields: idDealer
                                                // holds the motor type id, username its name and
                                                // password its sale price, while every row gets the
                                                // logged-in dealer id.
                                                model.setId(param.getIdDealer());
                                                model.setIdDealer(parameter.getIdDealer());
                                                model.setName(param.getUsername());
                                                model.setHargaJual(param.getPassword());
                                                q.insertTipeMotor(model);
                                            }

                                            // Steps past the last motor entry onto the partner
                                            // count. Continuing the example, size becomes 5; a
                                            // count of "2" at entry 5 gives size2 7, and the loop
                                            // reads entries 6 and 7.
                                            size++;
                                            q.truncatePartnerBisnis();
                                            int size2 = size + Integer.parseInt(obj.getMessage().get(size).getIdDealer());

                                            for (int i = size; i < size2; i++) {
                                                LoginModel param = obj.getMessage().get(i + 1);

                                                PartnerBisnisModel model = new PartnerBisnisModel();
                                                // In partner entries idAgen carries the partner id
                                                // and username its name.
                                                model.setId(param.getIdAgen());
                                                model.setIdDealer(parameter.getIdDealer());
                                                model.setName(param.getUsername());
                                                q.insertPartnerBisnis(model);
                                            }

                                            // A fixed trailer follows the partners at size2+1 to
                                            // size2+6, indices 8 to 13 in the example, so the list
                                            // needs at least size2+7 entries. The first of these
                                            // is the Facebook sync flag, which is stored and also
                                            // passed to Main.
                                            boolean isSyncFb = obj.getMessage().get(size2 + 1).isStatus();
                                            sharedpreferences = getSharedPreferences(Config.MYFBPREFS, Context.MODE_PRIVATE);
                                            SharedPreferences.Editor editor = sharedpreferences.edit();
                                            editor.putBoolean(Config.MYFB, isSyncFb);
                                            editor.apply();

                                            // Contact fields from entry size2+2 go into the login
                                            // row by a second write keyed on the agent id.
                                            LoginModel mod = obj.getMessage().get(size2 + 2);
                                            ContentValues initialValues = new ContentValues();
                                            initialValues.put(DatabaseHelper.COLUMN_NO_REK, mod.getNoRek());
                                            initialValues.put(DatabaseHelper.COLUMN_NO_HP, mod.getNoHp());
                                            initialValues.put(DatabaseHelper.COLUMN_TWITTER, mod.getTwitter());
                                            initialValues.put(DatabaseHelper.COLUMN_INSTAGRAM, mod.getInstagram());
                                            initialValues.put(DatabaseHelper.COLUMN_LINE, mod.getLine());
                                            q.updateLogin(initialValues, parameter.getIdAgen());

                                            // Head-agent flag, kept in its own preferences file.
                                            boolean isHeadAgen = obj.getMessage().get(size2 + 3).isStatus();
                                            sharedpreferences = getSharedPreferences(Config.AGENPREFS, Context.MODE_PRIVATE);
                                            SharedPreferences.Editor editor2 = sharedpreferences.edit();
                                            editor2.putBoolean(Config.HEADAGEN, isHeadAgen);
                                            editor2.apply();

                                            // The app version string travels in the idAgen field
                                            // of entry size2+4.
                                            String isVer = obj.getMessage().get(size2 + 4).getIdAgen();
                                            sharedpreferences = getSharedPreferences(Config.VERPREFS, Context.MODE_PRIVATE);
                                            SharedPreferences.Editor editor4 = sharedpreferences.edit();
                                            editor4.putString(Config.VER, isVer);
                                            editor4.apply();

                                            // The agent name comes in username and the create date
                                            // in idAgen.
                                            LoginModel modelAgn = obj.getMessage().get(size2 + 5);
                                            ContentValues values = new ContentValues();
                                            values.put(DatabaseHelper.COLUMN_NAMA_AGEN, modelAgn.getUsername());
                                            values.put(DatabaseHelper.COLUMN_CREATE_DATE, modelAgn.getIdAgen());
                                            q.updateLogin(values, parameter.getIdAgen());

                                            // The last trailer entry holds the mandatory-pooling
                                            // flag.
                                            boolean isWajibPooling = obj.getMessage().get(size2 + 6).isStatus();
                                            sharedpreferences = getSharedPreferences(Config.POOLINGPREFS, Context.MODE_PRIVATE);
                                            SharedPreferences.Editor wajibEditor = sharedpreferences.edit();
                                            wajibEditor.putBoolean(Config.WAJIBPOOLING, isWajibPooling);
                                            wajibEditor.apply();

                                            // Main receives the sync flag as the isSyncFB extra.
                                            // This screen then finishes, and the Welcome activity
                                            // is closed too when its static instance is set, with
                                            // any exception from that printed and ignored.
                                            Intent i = new Intent(getApplicationContext(), Main.class);
                                            i.putExtra("isSyncFB", isSyncFb);
                                            startActivity(i);
                                            finish();
                                            if (Welcome.instance != null) {
                                                try {
                                                    Welcome.instance.finish();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        } else {
                                            // A rejected login shows a toast and closes this
                                            // screen; the dialog is dismissed after either branch.
                                            pesan = getString(R.string.pesan_login_salah);
                                            show(pesan);
                                            finish();
                                        }
                                        pDialog.dismiss();
                                    }

                                    @Override
                                    public void failure(RetrofitError error) {
                                        error.printStackTrace();
                                        pDialog.dismiss();
                                        show(getString(R.string.pesan_login_gagal));
                                    }
                                });

							}catch(Exception e){
								e.printStackTrace();
							}
						}
					}
				}

				break;
				
			// Opens Signin with a slide-from-top animation and finishes this screen.
			case R.id.signin2:
				i = new Intent(Login.this, Signin.class);
				startActivityForResult(i, 500);
				overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_bottom);
				finish();
				break;	
		}		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes results to the Facebook callback manager, then plays the left-slide transition.
		callbackManager.onActivityResult(requestCode, resultCode, data);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	
	/**
	 * Long-duration toast used for every message on this screen.
	 */
	public void show(String s){
		Toast.makeText(Login.this, s, Toast.LENGTH_LONG).show();
	}

}
