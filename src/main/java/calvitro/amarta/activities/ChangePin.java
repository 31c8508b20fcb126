/*
 * Changes the agent's PIN on the server. onCreate loads the stored login and shows its username;
 * saveChangePin checks the three PIN fields and, when online, sends the current and new PIN with
 * the agent and dealer ids through Retrofit 2 while a progress dialog is shown. The first message
 * of the reply is shown as a toast, and the screen closes when the reply's status is true.
 */
package calvitro.amarta.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import calvitro.amarta.API.OtodisAPI;
import calvitro.amarta.R;
import calvitro.amarta.config.Config;
import calvitro.amarta.database.DatabaseHelper;
import calvitro.amarta.database.Queries;
import calvitro.amarta.model.LoginModel;
import calvitro.amarta.pojos.Result;
import calvitro.amarta.utilities.Utilities;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ChangePin extends AppCompatActivity {
    private Queries q;
    /**
     * Replaced by the stored login in onCreate; its agent and dealer ids go into the request.
     */
    private LoginModel mLoginModel = new LoginModel();
    /**
     * A new dialog is made for each save and dismissed in both callbacks and in the catch below.
     */
    ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pin);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        DatabaseHelper dbHelper = new DatabaseHelper(ChangePin.this);
        q = new Queries(dbHelper);
        mLoginModel = q.getLogin();

        TextView tvNoAgen = (TextView) findViewById(R.id.tvNoAgen);
        tvNoAgen.setText(getString(R.string.no_agen) + ":  " + mLoginModel.getUsername());
    }

    public void saveChangePin(View v) {
        String currentPin = ((EditText) findViewById(R.id.etCurrentPin)).getText().toString();
        String newPin = ((EditText) findViewById(R.id.etNewPin)).getText().toString();
        String confirmPin = ((EditText) findViewById(R.id.etConfirmPin)).getText().toString();

        // Checks run in order and only the first failure is shown. For example, filled current and
        // new PINs with an empty confirmation give the confirmation warning, and a mismatch is
        // reported only once all three fields are filled.
        if (currentPin.equals("")) {
            show(getString(R.string.peringatan_pin_saat_ini));
        } else if (newPin.equals("")) {
            show(getString(R.string.peringatan_pin_baru));
        } else if (confirmPin.equals("")) {
            show(getString(R.string.peringatan_pin_konfirmasi));
        } else if (!newPin.equals(confirmPin)) {
            show(getString(R.string.peringatan_pin_baru_beda_konfirmasi_pin));
        } else {
            if(Utilities.isNetworkAvailable(ChangePin.this)) {
                try {
                    mProgressDialog = new ProgressDialog(this);
                    mProgressDialog.setMessage(getString(R.string.memproses)+"...");
                    mProgressDialog.setIndeterminate(false);
                    mProgressDialog.setCancelable(true);
                    mProgressDialog.show();

                    // The current PIN is only checked here for being non-empty.
                    MyClass mc = new MyClass(currentPin, newPin, mLoginModel.getIdAgen(), mLoginModel.getIdDealer());

                    // The trailing slash is added because Retrofit 2 requires a base URL ending in
                    // "/".
                    Retrofit retrofit = Utilities.initializeRetrofit(Config.OTODIS_API + "/");
                    OtodisAPI api = retrofit.create(OtodisAPI.class);
                    api.changePin(mc).enqueue(new Callback<Result>() {
                        @Override
                        public void onResponse(Call<Result> call, Response<Result> response) {
                            mProgressDialog.dismiss();
                            try {
                                final Result result = response.body();
                                // A reply with no body, which Retrofit 2 gives for an unsuccessful
                                // HTTP status, only dismisses the dialog.
                                if (result != null) {
                                    if (result.getMessage() != null) {
                                        // Only the first message is shown. An empty message list
                                        // throws here, and the catch below only prints it.
                                        String pesan = result.getMessage().get(0).toString();
                                        show(pesan);
                                        // The screen closes only on a true status, so after a
                                        // refusal the user can correct the fields and retry.
                                        if (result.isStatus()) {
                                            finish();
                                            onBackPressed();
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Call<Result> call, Throwable t) {
                            mProgressDialog.dismiss();
                            t.printStackTrace();
                            // Reached on network errors or when the reply can't be converted.
                            show(getString(R.string.pesan_ganti_pin_gagal));
                        }
                    });
                } catch (Exception e) {
                    // Covers exceptions thrown before the call is queued, such as while building
                    // the client.
                    mProgressDialog.dismiss();
                    e.printStackTrace();
                }
            } else {
                show(getString(R.string.peringatan_koneksi_inet));
            }
        }
    }

    public void show(String str) {
        Toast.makeText(ChangePin.this, str, Toast.LENGTH_SHORT).show();
    }

    /**
     * Request object for changePin. Its fields are set only by the constructor and carry both PINs
     * with the agent and dealer ids.
     */
    private class MyClass{
        private String currentPin;
        private String newPin;
        private String idAgen;
        private String idDealer;

        public MyClass(String currentPin, String newPin, String idAgen, String idDealer) {
            this.currentPin = currentPin;
            this.newPin = newPin;
            this.idAgen = idAgen;
            this.idDealer = idDealer;
        }
    }

}
