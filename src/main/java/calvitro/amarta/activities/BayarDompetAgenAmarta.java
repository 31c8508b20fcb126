/*
 * Lets the agent pay part or all of what is left on one SPK from their wallet. onCreate copies
 * idSpk, sisa and metodeBayar from the extras and shows the SPK, the method and the remaining
 * amount. The pay button passes the typed text to bayar. bayar rejects empty, non-positive and
 * too-large amounts before any request is made. It then shows a blocking progress dialog and posts
 * a BayarTrx built from the wallet token and the login's dealer and agent ids.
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
import calvitro.amarta.model.GenericModel;
import calvitro.amarta.model.LoginModel;
import calvitro.amarta.utilities.Utilities;

import java.text.NumberFormat;
import java.util.Locale;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Pays what is left of one SPK from the agent's wallet. Opened from a BayarSpk row with idSpk,
 * noSpk, noPs, name, sisa, metodeBeli and metodeBayar (DISKON, GAJI or PS); on success the BayarSpk
 * list is loaded again through BayarSpk.instance.
 */
public class BayarDompetAgenAmarta extends AppCompatActivity {
    /**
     * mSisa is kept as the raw extra string. It is parsed to a double both for display and as the
     * upper limit in bayar, so it must be numeric.
     */
    String mIdSpk, mSisa, mMetodeBayar;
    LoginModel loginModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bayar_dompet_agen_amarta);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The login row supplies the dealer and agent ids that go into the payment body.
        loginModel = new Queries(new DatabaseHelper(this)).getLogin();

        Bundle extras = getIntent().getExtras();
        // The extras are used without a null check, so this screen expects to be started with
        // them.
        mIdSpk = extras.getString("idSpk");
        mSisa = extras.getString("sisa");
        mMetodeBayar = extras.getString("metodeBayar");

        ((TextView) findViewById(R.id.tvSpkBayar)).setText(extras.getString("noSpk") + " / " + extras.getString("noPs") + "\n" + extras.getString("name"));
        ((TextView) findViewById(R.id.tvMetodeBayar)).setText(extras.getString("metodeBeli") + " - " + mMetodeBayar);
        ((TextView) findViewById(R.id.tvSisaBayar)).setText(getString(R.string.sisa) + ": "
                + NumberFormat.getNumberInstance(Locale.getDefault()).format(Double.parseDouble(mSisa)));

        findViewById(R.id.btnBayarDompet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bayar(((EditText) findViewById(R.id.etJumlahBayar)).getText().toString());
            }
        });
    }

    /**
     * Checks the amount against what is left of the SPK, then asks the server to pay it from the
     * wallet part that metodeBayar names. The server answers a false status with its reason in info.
     */
    void bayar(String jumlah) {
        // An empty field is ignored without a message. Any other text must parse as a number.
        if (jumlah.equals("")) {
            return;
        }
        // Zero and negative amounts are refused with a prompt to check the amount.
        if (Double.parseDouble(jumlah) <= 0) {
            show(getString(R.string.tolong_periksa_jumlah_bayar));
            return;
        }
        // The amount may equal the rest but not exceed it. With sisa "500000", typing 500000
        // passes and 600000 is refused.
        if (Double.parseDouble(jumlah) > Double.parseDouble(mSisa)) {
            show(getString(R.string.jumlah_melebihi_sisa));
            return;
        }
        if (!Utilities.isNetworkAvailable(this)) {
            show(getString(R.string.peringatan_koneksi_inet));
            return;
        }

        // Not cancelable, so the user cannot leave or pay twice while the request runs. Both
        // callback paths dismiss it.
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage(getString(R.string.memproses) + "...");
        pDialog.setCancelable(false);
        pDialog.show();

        OtodisAPI api = new RestAdapter.Builder().setEndpoint(Config.OTODIS_API).build().create(OtodisAPI.class);
        // The amount goes to the server as the typed string, not as the parsed double.
        BayarTrx bayarTrx = new BayarTrx(Config.OTODIS_TOKEN_WALLET, loginModel.getIdDealer(), loginModel.getIdAgen(), mIdSpk, mMetodeBayar, jumlah);
        api.bayarSpkDompetAgenAmarta(bayarTrx, new retrofit.Callback<GenericModel>() {
            @Override
            public void success(GenericModel result, Response response) {
                pDialog.dismiss();
                // A false status shows the server's info text and keeps the screen open, so the
                // user can correct the amount and try again.
                if (!result.isStatus()) {
                    show(result.getInfo());
                    return;
                }
                show(getString(R.string.pembayaran_berhasil));
                // The screen closes before the BayarSpk list is reloaded. The null check covers
                // BayarSpk having been closed meanwhile.
                finish();
                if (BayarSpk.instance != null) {
                    BayarSpk.instance.reloadRecycler();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                error.printStackTrace();
                pDialog.dismiss();
                // A transport failure only shows a message; the entered amount stays so the
                // payment can be retried.
                show(getString(R.string.kesalahan_ketika_bayar_dompet_agen_amarta));
            }
        });
    }

    /**
     * Request body for bayarSpkDompetAgenAmarta. The amount is sent as typed.
     */
    class BayarTrx {
        private String token;
        private String idDealer;
        private String idAgen;
        private String idSpk;
        private String metodeBayar;
        private String amount;

        BayarTrx(String token, String idDealer, String idAgen, String idSpk, String metodeBayar, String amount) {
            this.token = token;
            this.idDealer = idDealer;
            this.idAgen = idAgen;
            this.idSpk = idSpk;
            this.metodeBayar = metodeBayar;
            this.amount = amount;
        }
    }

    /**
     * Short toast used for every message on this screen.
     */
    public void show(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
