/*
 * Signs a leasing PIC in with a PIN and the device id read from TelephonyManager. The start click
 * checks the PIN and the network, then either calls loginPic directly or first requests
 * READ_PHONE_STATE, in which case onRequestPermissionsResult resumes the login once it is granted.
 * loginPic posts the PIN and device id through Retrofit. On success it records a PIC flag, the PIC
 * id and the app version in three SharedPreferences files and opens Main; a rejected response
 * shows a toast and closes the screen, and a transport error shows a toast and leaves it open.
 */
package calvitro.amarta;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import calvitro.amarta.API.OtodisAPI;
import calvitro.amarta.config.Config;
import calvitro.amarta.database.DatabaseHelper;
import calvitro.amarta.database.Queries;
import calvitro.amarta.model.GenericModel;
import calvitro.amarta.model.LoginPicLeasingModel;
import calvitro.amarta.utilities.Utilities;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LoginPicLeasing extends AppCompatActivity {

	/**
	 * Shared between loginPic and its callbacks, which dismiss it.
	 */
	ProgressDialog pDialog;
	private EditText tv1, tv2, tv4;
	String pesan;

    /**
     * Request code echoed back to onRequestPermissionsResult to recognize this permission request.
     */
    private static final int REQUEST_READ_PHONE_STATE = 1;

    SharedPreferences sharedpreferences;

    private Queries q;
    private DatabaseHelper dbHelper;

	/**
	 * Copied from the inputs on each start click; only pin is placed in the request.
	 */
	String no_agen, kode_dealer, pin;

	Intent i = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_pic_leasing);
        tv1 = (EditText) findViewById(R.id.kode_dealer);
        tv2 = (EditText) findViewById(R.id.kode_agen);
        tv4 = (EditText) findViewById(R.id.password2);

		dbHelper = new DatabaseHelper(this);
		q = new Queries(dbHelper);
	}

	/**
	 * Only an empty PIN is rejected with a message; agent number and dealer code are not checked,
	 * and without a network nothing happens.
	 */
	public void action(View v){
		switch(v.getId()){
			case R.id.start:
				kode_dealer = tv1.getText().toString();
				no_agen = tv2.getText().toString();
				pin = tv4.getText().toString();

				if(pin.equals("")){
					show(getString(R.string.peringatan_pin_harus_diisi));
				}else{
					if(Utilities.isNetworkAvailable(LoginPicLeasing.this)){
						// getDeviceId needs READ_PHONE_STATE, so loginPic runs here only when it
						// is already granted. Otherwise a rationale toast appears when the system
						// says one should, and the request's answer arrives in
						// onRequestPermissionsResult.
						if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE)
                                == PackageManager.PERMISSION_GRANTED) {
                            loginPic();
                        } else {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    android.Manifest.permission.READ_PHONE_STATE)) {
                                Toast.makeText(this, getString(R.string.required_for_userid),
                                        Toast.LENGTH_SHORT).show();
                            }
                            ActivityCompat.requestPermissions(this,
                                    new String[]{android.Manifest.permission.READ_PHONE_STATE},
                                    REQUEST_READ_PHONE_STATE);
                        }
					}
				}

				break;

			case R.id.signin2:
				i = new Intent(LoginPicLeasing.this, Signin.class);
				startActivityForResult(i, 500);
				overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_bottom);
				finish();
				break;
		}
	}

	/**
	 * Shows the dialog, reads the device id, builds the request and queues it. Exceptions thrown
	 * before queuing are caught and printed, while the reply is handled later in the callback.
	 */
	void loginPic () {
        try {

            pDialog = new ProgressDialog(LoginPicLeasing.this);
            pDialog.setMessage(getString(R.string.memproses) + "...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();

            RestAdapter adapter = new RestAdapter.Builder()
                    .setEndpoint(Config.OTODIS_API)
                    .build();
            OtodisAPI api = adapter.create(OtodisAPI.class);

            TelephonyManager telephonyManager = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
            String imeiSatu = telephonyManager.getDeviceId();
            System.out.println("DEV ID " + imeiSatu);

            MyClass model;
            // The first device id slot gets the value from getDeviceId and the second stays an
            // empty string.
            model = new MyClass(pin, imeiSatu, "");

            api.loginPicLeasing(model, new retrofit.Callback<GenericModel<LoginPicLeasingModel>>() {
                @Override
                public void success(GenericModel<LoginPicLeasingModel> obj, Response response) {
                    LoginPicLeasingModel parameter = obj.getMessage().get(0);
                    // Both the envelope status and entry 0's status must be true for the login to
                    // count.
                    if (obj.isStatus() == true && parameter.isStatus() == true) {
                        // Three separate preference files record that a PIC is logged in, the PIC
                        // id and the app version from the reply.
                        sharedpreferences = getSharedPreferences(Config.MYPICLEASINGPREFS, Context.MODE_PRIVATE);
                        Editor editor = sharedpreferences.edit();
                        editor.putBoolean(Config.MYPICLEASING, true);
                        editor.apply();

                        sharedpreferences = getSharedPreferences(Config.MYIDPICLEASINGPREFS, Context.MODE_PRIVATE);
                        Editor editor2 = sharedpreferences.edit();
                        editor2.putString(Config.MYIDPICLEASING, parameter.getIdPic());
                        editor2.apply();

                        System.out.println("ID PIC " + parameter.getIdPic());

                        sharedpreferences = getSharedPreferences(Config.VERPREFS, Context.MODE_PRIVATE);
                        Editor editor4 = sharedpreferences.edit();
                        editor4.putString(Config.VER, parameter.getVerApp());
                        editor4.apply();

                        // Main starts with no extras; this screen finishes, and Welcome is closed
                        // too when its static instance is set, with failures printed.
                        Intent i = new Intent(getApplicationContext(), Main.class);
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
                        // A rejected response shows the failure toast and closes this screen; the
                        // dialog is dismissed after either branch.
                        pesan = getString(R.string.pesan_login_pic_leasing_gagal);
                        show(pesan);
                        finish();
                    }
                    pDialog.dismiss();
                }

                @Override
                public void failure(RetrofitError error) {
                    // A transport error dismisses the dialog and shows the same failure text but
                    // keeps the screen open.
                    error.printStackTrace();
                    pDialog.dismiss();
                    show(getString(R.string.pesan_login_pic_leasing_gagal));
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        // Only this request code is handled here; others go to super. An empty grantResults array
        // is treated as a denial and only shows the toast.
        if (requestCode == REQUEST_READ_PHONE_STATE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loginPic();
            } else Toast.makeText(this, getString(R.string.required_for_userid), Toast.LENGTH_SHORT).show();
        } else
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Nothing is forwarded here; only the return transition is applied.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	public void show(String s){
		Toast.makeText(LoginPicLeasing.this, s, Toast.LENGTH_LONG).show();
	}

    /**
     * Field-only holder for the loginPicLeasing request: a PIN and two device id slots, set once
     * in the constructor.
     */
    class MyClass {
        private String pin;
        private String imeiSatu;
        private String imeiDua;

        MyClass(String pin, String imeiSatu, String imeiDua) {
            this.pin = pin;
            this.imeiSatu = imeiSatu;
            this.imeiDua = imeiDua;
        }
    }

}
