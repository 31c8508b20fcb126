/*
 * Lets a logged-in agent move an amount from their wallet to their head marketing. onCreate reads
 * the login record from the local database, then starts two asynchronous lookups: loadData(1)
 * fills mSaldoSaatIni and the balance label, and getHeadMarketing fills mIdHeadmarketing and the
 * receiver's name. The transfer button reads both fields, so until those callbacks land it does
 * nothing for lack of a receiver and skips the client-side balance check. The transfer posts a
 * TransferTrx through a Retrofit 1 RestAdapter while the head-marketing lookup uses a Retrofit 2
 * client, and on success the activity closes and asks the open wallet screen to reload.
 */
package calvitro.amarta.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import calvitro.amarta.API.OtodisAPI;
import calvitro.amarta.R;
import calvitro.amarta.config.Config;
import calvitro.amarta.database.DatabaseHelper;
import calvitro.amarta.database.Queries;
import calvitro.amarta.model.AgenModel;
import calvitro.amarta.model.GenericModel;
import calvitro.amarta.model.LoginModel;
import calvitro.amarta.pojos.DompetTransaksiPojo;
import calvitro.amarta.pojos.Result;
import calvitro.amarta.utilities.Utilities;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

import retrofit2.Call;

public class TransferDana extends AppCompatActivity {
    
    /**
     * Balance held as a numeric string. It stays null until page 1 of showMarketingWallet returns,
     * and while it is null the server's own balance check decides.
     */
    String mSaldoSaatIni = null;
    /**
     * Receiving agent id, where "0" means the lookup has not succeeded; getHeadMarketing
     * overwrites it and the button handler reads it.
     */
    String mIdHeadmarketing = "0";
    /**
     * Set in onCreate before either lookup starts, because loadData, getHeadMarketing and the
     * transfer all take the agent and dealer ids from it.
     */
    LoginModel loginModel;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_dana);
        
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        DatabaseHelper databaseHelper = new DatabaseHelper(this);
        Queries queries = new Queries(databaseHelper);
        loginModel = queries.getLogin();

        // The two lookups run in parallel and may finish in any order; the click handler uses
        // whatever they have stored by the time it is tapped.
        loadData(1);
        getHeadMarketing();

        ((EditText) findViewById(R.id.etJumlahTransfer)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirrors the typed amount with locale grouping, e.g. 1500000 shows as 1,500,000
                // in an English locale; an empty field shows a single space instead.
                String originalString = s.toString();
                if (!originalString.equals("")) {
                    ((TextView) findViewById(R.id.formatedNumber)).setText
                            (NumberFormat.getNumberInstance(Locale.getDefault()).format(Double.parseDouble(originalString)));
                } else {
                    ((TextView) findViewById(R.id.formatedNumber)).setText(" ");
                }

            }
        });
        
        ((Button) findViewById(R.id.btnTransferDana)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                String jumlah = ((EditText) findViewById(R.id.etJumlahTransfer)).getText().toString();
                // An empty field returns without any message.
                if (jumlah.equals("")) {
                    return;
                }
                
                // A transfer needs a head marketing that is not the agent itself
                if (mIdHeadmarketing.equals("0") || mIdHeadmarketing.equals(loginModel.getIdAgen())) {
                    return;
                }
                
                // Order of checks matters for the message: 0 gets the "check the amount" text,
                // while 50000 passes this check and fails the 100,000 minimum below.
                if (Double.parseDouble(jumlah) <= 0) {
                    show(getString(R.string.tolong_periksan_jumlah_transfer), Toast.LENGTH_SHORT);
                    return;
                }
                
                if (Double.parseDouble(jumlah) < 100_000) {
                    show(getString(R.string.minimal_pembayaran_100rb), Toast.LENGTH_SHORT);
                    return;
                }
                
                // Only applies once the balance is known: with mSaldoSaatIni "250000", 300000 is
                // rejected here and 200000 goes on.
                if (mSaldoSaatIni != null && Double.parseDouble(jumlah) > Double.parseDouble(mSaldoSaatIni)) {
                    show(getString(R.string.jumlah_melebihi_saldo_tersedia), Toast.LENGTH_SHORT);
                    return;
                }
                
                // The dialog cannot be cancelled, so every outcome below (success, server failure,
                // exception, no network) dismisses it itself.
                final ProgressDialog pDialog = new ProgressDialog(TransferDana.this);
                pDialog.setMessage(getString(R.string.mohon_ditunggu_kemungkinan_membutuhkan_waktu_cukup_lama) + "...");
                pDialog.setIndeterminate(false);
                pDialog.setCancelable(false);
                pDialog.show();
                
                // Closes the soft keyboard using the tapped button's window token.
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                
                if (Utilities.isNetworkAvailable(TransferDana.this)) {
                    try {
                        // This adapter points at OTODIS_API, while OTODIS_API3 travels inside the
                        // body as the url field.
                        RestAdapter restAdapter = new RestAdapter.Builder()
                                .setEndpoint(Config.OTODIS_API)
                                .build();

                        OtodisAPI api = restAdapter.create(OtodisAPI.class);
                        
                        String token = Config.OTODIS_TOKEN_WALLET;
                        String url = Config.OTODIS_API3;
                        String idAgenSend = loginModel.getIdAgen();
                        String idAgentReceive = mIdHeadmarketing;
                        String idDealer = loginModel.getIdDealer();
                        // The date is sent as the literal word "now", not a timestamp.
                        String trxDate = "now";
                        // The amount goes out as the typed string, not the parsed double, so
                        // "150000" is sent exactly as entered.
                        String amount = jumlah;
                        String description = "TRANSFER DANA DOMPET AGEN AMARTA DARI " + loginModel.getNamaAgen();
                        
                        TransferTrx transferTrx = new TransferTrx(token, url, idDealer, idAgenSend, idAgentReceive, trxDate, amount, description);

                        // Retrofit 1 runs these callbacks on the Android main thread, so they can
                        // touch views and show toasts directly.
                        api.TransferDanaDompetAgenAmarta(transferTrx, new retrofit.Callback<GenericModel>() {
                            @Override
                            public void success(GenericModel result, Response response) {
                                pDialog.dismiss();
                                // A false status is a server-side rejection; its info text is
                                // shown and the screen stays open for another attempt.
                                if (!result.isStatus()) {
                                    show(result.getInfo(), Toast.LENGTH_LONG);
                                    return;
                                }

                                show(getString(R.string.transfer_dana_berhasil), Toast.LENGTH_LONG);
                                // finish() only schedules the close, so reloadRecycler on
                                // Dompet.instance still runs afterwards. A wallet screen the
                                // system destroyed loads afresh when it is made again.
                                finish();
                                if (Dompet.instance != null) Dompet.instance.reloadRecycler();
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                error.printStackTrace();
                                pDialog.dismiss();
                                show(getString(R.string.kesalahan_ketika_bayar_dompet_agen_amarta), Toast.LENGTH_SHORT);
                            }
                        });
                    } catch (Exception e) {
                        // Catches errors thrown while building the adapter or issuing the call,
                        // and reports them with the same message as a network failure.
                        e.printStackTrace();
                        pDialog.dismiss();
                        show(getString(R.string.kesalahan_ketika_bayar_dompet_agen_amarta), Toast.LENGTH_SHORT);
                    }
                } else {
                    // Without a network nothing is sent; the dialog was already shown, so it is
                    // dismissed here.
                    pDialog.dismiss();
                    show(getString(R.string.peringatan_koneksi_inet), Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * Fetches wallet records for the given page. Page 1 stores disbursementBalance in
     * mSaldoSaatIni and shows it formatted. A failure leaves the balance unknown and tells the
     * user.
     */
    void loadData(final int page) {
        // Without a network nothing is requested and no message appears, so the balance stays
        // unknown.
        if (Utilities.isNetworkAvailable(this)) {
            try {
                // Unlike the transfer, the wallet lookup uses OTODIS_API3 as its endpoint.
                RestAdapter restAdapter = new RestAdapter.Builder()
                        .setEndpoint(Config.OTODIS_API3)
                        .build();

                OtodisAPI otodisAPI = restAdapter.create(OtodisAPI.class);
                String token = Config.OTODIS_TOKEN_WALLET;
                String idAgen = loginModel.getIdAgen();
                String idDealer = loginModel.getIdDealer();
                // A limit of "1" requests a single record per page.
                String limit = "1";
                
                MyClass myClass = new MyClass(token, idAgen, idDealer, page, limit);
                otodisAPI.showMarketingWallet(myClass, new retrofit.Callback<GenericModel<DompetTransaksiPojo>>() {
                    @Override
                    public void success(GenericModel<DompetTransaksiPojo> result, Response response) {
                        // A false status is ignored without a message, leaving mSaldoSaatIni null.
                        if (result.isStatus()) {
                            List<DompetTransaksiPojo> list = result.getMessage();
                            for (DompetTransaksiPojo pojo : list) {
                                // Only page 1 sets the balance, taken from the first record; an
                                // empty list skips the loop and leaves mSaldoSaatIni null.
                                if (page == 1) {
                                    TextView saldoSaatIni = (TextView) findViewById(R.id.tvSaldoTersedia);
                                    mSaldoSaatIni = list.get(0).disbursementBalance;
                                    // The stored string is parsed and regrouped for display, e.g.
                                    // "1250000" shows as 1,250,000.
                                    saldoSaatIni.setText(NumberFormat.getInstance(Locale.getDefault()).format(Double.parseDouble(mSaldoSaatIni)));
                                }
                            }
                            
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        error.printStackTrace();
                        show(getString(R.string.galat_load_dompet), Toast.LENGTH_SHORT);
                    }
                });
            } catch (Exception e) {
                // Setup errors are only logged; no toast is shown and the balance stays unknown.
                e.printStackTrace();
            }
        }
    }

    /**
     * Looks up the agent's head marketing and stores its id and name; without a network nothing is
     * requested and transfers stay blocked.
     */
    void getHeadMarketing() {
        if (Utilities.isNetworkAvailable(this)) {
            try {
                String idAgen = loginModel.getIdAgen();
                // Only the agent id matters here: token and dealer are empty, with page 1 and
                // limit "1".
                MyClass myClass = new MyClass("", idAgen, "", 1, "1");

                // Retrofit 2 rejects a base URL that does not end in "/", hence the appended
                // slash.
                retrofit2.Retrofit retrofit = Utilities.initializeRetrofit(Config.OTODIS_API + "/");
                OtodisAPI otodisAPI = retrofit.create(OtodisAPI.class);

                Call<Result<AgenModel>> call = otodisAPI.getHeadMarketing(myClass);
                // enqueue runs the request off the main thread and delivers both callbacks on the
                // Android main thread.
                call.enqueue(new retrofit2.Callback<Result<AgenModel>>() {
                    @Override
                    public void onResponse(Call<Result<AgenModel>> call, retrofit2.Response<Result<AgenModel>> response) {
                        try {
                            Result<AgenModel> result = response.body();
                            if (result != null && result.getMessage() != null) {
                                List<AgenModel> list = result.getMessage();
                                // Only the first agent returned is used; an empty list throws here
                                // and is caught below.
                                AgenModel agen = list.get(0);
                                mIdHeadmarketing = agen.getIdAgen();
                                TextView tvHead = (TextView) findViewById(R.id.tvHeadMarketing);
                                tvHead.setText(agen.getName());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // A server error's empty body or an empty list leaves the receiver unknown
                        // too, so the user is told as on a failure.
                        if (mIdHeadmarketing.equals("0")) {
                            show(getString(R.string.galat_head_marketing), Toast.LENGTH_SHORT);
                        }
                    }

                    // mIdHeadmarketing stays "0" and transfers remain blocked, so the user is
                    // told.
                    @Override
                    public void onFailure(Call<Result<AgenModel>> call, Throwable t) {
                        show(getString(R.string.galat_head_marketing), Toast.LENGTH_SHORT);
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Request payload shared by showMarketingWallet and getHeadMarketing; page is an int while
     * limit is a string.
     */
    class MyClass {
        private String token;
        private String idAgen;
        private String idDealer;
        private int page;
        private String limit;

        MyClass(String token, String idAgen, String idDealer, int page, String limit) {
            this.token = token;
            this.idAgen = idAgen;
            this.idDealer = idDealer;
            this.page = page;
            this.limit = limit;
        }
    }
    
    /**
     * Payload for TransferDanaDompetAgenAmarta, with every field, amount and date included, held
     * as a string.
     */
    class TransferTrx {
        private String  token;
        private String  url;
        private String  idDealer;
        private String  idAgenSend;
        private String  idAgenReceive;
        private String  trxDate;
        private String  amount;
        private String  description;

        public TransferTrx(String token, String url, String idDealer, String idAgenSend, String idAgenReceive, String trxDate, String amount, String description) {
            this.token = token;
            this.url = url;
            this.idDealer = idDealer;
            this.idAgenSend = idAgenSend;
            this.idAgenReceive = idAgenReceive;
            this.trxDate = trxDate;
            this.amount = amount;
            this.description = description;
        }
    }
    
    /**
     * Shared toast helper; showTime takes Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
     */
    public void show(String message, int showTime) {
        Toast.makeText(this, message, showTime).show();
    }
}
