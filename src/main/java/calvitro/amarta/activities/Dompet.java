/*
 * Shows the signed-in agent's wallet: a balance summary at the top and a paged list of
 * transactions below, fetched five at a time from the wallet endpoint. onCreate reads the login
 * from the local database, binds mDompetTransaksiList to the RecyclerView through the adapter and
 * asks for page 1. After that, the scroll listener asks for later pages through loadData. Each
 * accepted response appends to the shared list and refreshes the adapter, and page 1 also fills
 * the three balance fields. reloadRecycler starts over from page 1, and the mReload counter makes
 * late answers to earlier requests fall away.
 */
package calvitro.amarta.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import calvitro.amarta.API.OtodisAPI;
import calvitro.amarta.R;
import calvitro.amarta.adapters.DompetTransaksiAdapter;
import calvitro.amarta.config.Config;
import calvitro.amarta.database.DatabaseHelper;
import calvitro.amarta.database.Queries;
import calvitro.amarta.helpers.EndlessRecyclerOnScrollListener;
import calvitro.amarta.model.GenericModel;
import calvitro.amarta.model.LoginModel;
import calvitro.amarta.pojos.DompetTransaksiPojo;
import calvitro.amarta.utilities.Utilities;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class Dompet extends AppCompatActivity {

    /**
     * Set in onCreate and cleared in finish and onDestroy, so other classes can reach the open
     * screen, for example to call reloadRecycler or setVisibility.
     */
    public static Dompet instance = null;
    /**
     * Read once in onCreate; loadData takes the agent and dealer ids from it for every request.
     */
    private LoginModel loginModel;
    /** Counts the reloads, so that a page asked for before the latest reload is dropped. */
    private int mReload;
    /**
     * Filled only by the success callback, one page at a time in arrival order, and emptied by
     * reloadRecycler.
     */
    ArrayList<DompetTransaksiPojo> mDompetTransaksiList = new ArrayList<>();
    DompetTransaksiAdapter mDompetTransaksiAdapter;
    /**
     * Kept so the failure callback can call failed() on it and reloadRecycler can reset it.
     */
    private MyListener mListener;
    ProgressBar mProgressBar;

    /**
     * Parameters handed to showMarketingWallet for one page: the wallet token, the agent and
     * dealer ids, the one-based page number and the page size.
     */
    class MyClass {
        private String token;
        private String idAgen;
        private String idDealer;

        private int page;
        private String limit;

        MyClass(String coToken, String coIdAgen, String coIdDealer, int coPage, String coLimit) {

            this.token = coToken;
            this.idAgen = coIdAgen;
            this.idDealer = coIdDealer;

            this.page = coPage;
            this.limit = coLimit;
        }
    }

    @Override
    public void finish() {
        super.finish();
        instance = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_dompet);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        RecyclerView rvListDompetTransaksi = (RecyclerView) findViewById(R.id.dompatTransaksi);
        mDompetTransaksiAdapter = new DompetTransaksiAdapter(this, mDompetTransaksiList);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        rvListDompetTransaksi.setLayoutManager(mLinearLayoutManager);
        rvListDompetTransaksi.setAdapter(mDompetTransaksiAdapter);

        DatabaseHelper databaseHelper = new DatabaseHelper(this);
        loginModel = new Queries(databaseHelper).getLogin();

        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
        // Stays visible until a page arrives with a true status or the call fails.
        mProgressBar.setVisibility(View.VISIBLE);

        // Built before the first request, because that request's failure callback calls
        // mListener.failed().
        mListener = new MyListener(mLinearLayoutManager);

        loadData(1);
        // Page 1 was requested above; the listener's onLoadMore asks for the pages after it.
        rvListDompetTransaksi.addOnScrollListener(mListener);

        Button btnTransferDana = (Button) findViewById(R.id.btnTransferDana);
        btnTransferDana.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent transferDana = new Intent(Dompet.this, TransferDana.class);
                startActivity(transferDana);
            }
        });
    }

    /**
     * Requests page currentPage (one-based) of the wallet transactions and appends the result.
     * Without a network no request is made and the progress bar is left as it is. An exception
     * while building or sending the request is only logged.
     */
    void loadData(final int currentPage) {
        if (Utilities.isNetworkAvailable(this)) {
            try {
                OtodisAPI otodisApi = new RestAdapter.Builder().setEndpoint(Config.OTODIS_API3).build().create(OtodisAPI.class);

                String token = Config.OTODIS_TOKEN_WALLET;
                String coIdAgen = loginModel.getIdAgen();
                String coIdDealer = loginModel.getIdDealer();
                String limit = "5";

                MyClass myClass = new MyClass(token, coIdAgen, coIdDealer, currentPage, limit);
                // Snapshot of the reload counter at request time. If reloadRecycler runs before
                // the answer arrives, mReload has moved on (say from 0 to 1), and both callbacks
                // return without touching the list, so old rows never mix into the new one.
                final int reload = mReload;
                otodisApi.showMarketingWallet(myClass, new Callback<GenericModel<DompetTransaksiPojo>>() {
                    @Override
                    public void success(GenericModel<DompetTransaksiPojo> data, Response response) {
                        if (reload != mReload) return;
                        if (data.isStatus()) {

                            List<DompetTransaksiPojo> message = data.getMessage();

                            for (int i = 0; i < message.size(); i++) {
                                mDompetTransaksiList.add(message.get(i));

                                // the balance summary is taken from the first item of the first page
                                if (currentPage == 1) {
                                    // Uses the default locale's grouping, so a totalSaldo of
                                    // "150000" shows as 150,000 in an English (US) locale. The
                                    // third field is the difference of the two balances:
                                    // totalSaldo 150000 and disbursementBalance 100000 give
                                    // 50,000. Both strings must parse as numbers, or
                                    // Double.parseDouble throws a NumberFormatException.
                                    NumberFormat nf = NumberFormat.getInstance(Locale.getDefault());
                                    ((TextView) findViewById(R.id.jmlSaldoSaatIni)).setText(
                                            nf.format(Double.parseDouble(message.get(0).totalSaldo))
                                    );
                                    ((TextView) findViewById(R.id.jmlSaldoGaji)).setText(
                                            nf.format(Double.parseDouble(message.get(0).disbursementBalance))
                                    );
                                    ((TextView) findViewById(R.id.jmlSaldoDiskon)).setText(
                                            nf.format(
                                                    Double.parseDouble(message.get(0).totalSaldo) -
                                                            Double.parseDouble(message.get(0).disbursementBalance))
                                    );
                                }
                            }
                            mProgressBar.setVisibility(View.GONE);
                            mDompetTransaksiAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Logged before the stale check, so even a dropped failure leaves a trace.
                        error.printStackTrace();
                        if (reload != mReload) return;
                        mProgressBar.setVisibility(View.GONE);
                        Toast.makeText(Dompet.this, getString(R.string.galat_load_dompet), Toast.LENGTH_SHORT).show();
                        mListener.failed();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Drives paging: when the base listener calls onLoadMore, the progress bar is shown and the
     * page number it passes is loaded.
     */
    private class MyListener extends EndlessRecyclerOnScrollListener {

        public MyListener(LinearLayoutManager mLinearLayoutManager) {
            super(mLinearLayoutManager);
        }

        @Override
        public void onLoadMore(int current_page) {
            mProgressBar.setVisibility(View.VISIBLE);
            loadData(current_page);
        }

        @Override
        public void reset() {
            super.reset();
        }
    }

    /**
     * Public so that other classes holding instance can show or hide the progress bar; takes a
     * View visibility constant such as View.GONE.
     */
    public void setVisibility(int visible) {
        mProgressBar.setVisibility(visible);
    }

    /**
     * Starts the list over. mReload is raised before loadData(1), so the new request captures the
     * new value and only its answer is accepted. The list is cleared first, so page 1 is not
     * appended to the old rows.
     */
    public void reloadRecycler() {
        setVisibility(View.VISIBLE);
        mReload++;
        mDompetTransaksiList.clear();
        mDompetTransaksiAdapter.notifyDataSetChanged();
        loadData(1);
        mListener.reset();
    }
}
