/*
 * Shows a paged list of BayarSpkPojo records for the logged-in dealer and agent, filtered by a
 * month and year picked in two spinners. onCreate reads the stored login, sets both spinners to
 * today's month and year, hands mList to the adapter and asks for page 1. loadData sends the
 * dealer id, agent id, page, month and year through a Retrofit 1 client and appends each good page
 * to mList, while the scroll listener asks for the later pages. A spinner pick goes through
 * reloadRecycler, which empties the list, bumps mReload so late answers are dropped, and starts
 * again at page 1.
 */
package calvitro.amarta.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import com.squareup.okhttp.OkHttpClient;

import calvitro.amarta.API.OtodisAPI;
import calvitro.amarta.R;
import calvitro.amarta.adapters.BayarSpkAdapter;
import calvitro.amarta.config.Config;
import calvitro.amarta.database.DatabaseHelper;
import calvitro.amarta.database.Queries;
import calvitro.amarta.helpers.EndlessRecyclerOnScrollListener;
import calvitro.amarta.model.GenericModel;
import calvitro.amarta.model.LoginModel;
import calvitro.amarta.pojos.BayarSpkPojo;
import calvitro.amarta.utilities.Utilities;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

public class BayarSpk extends AppCompatActivity {

    /**
     * Static handle to the running activity, set in onCreate and set back to null in finish.
     */
    public static BayarSpk instance = null;
    @Override
    public void finish() {
        super.finish();
        instance = null;
    }

    /**
     * Endless scroll listener: it asks for later pages, loadData's failure path calls failed on
     * it, and reloadRecycler resets it.
     */
    private MyListener mListener;
    /**
     * Four-digit calendar year sent with every page request; it changes only through the year
     * spinner.
     */
    private int mYear;
    private LoginModel mLoginModel;
    /**
     * Month as 1 to 12, not Calendar's 0-based value.
     */
    private int mMonth;
    /**
     * The list handed to the adapter in onCreate. It is only changed in place (addAll, clear), and
     * each change is followed by notifyDataSetChanged.
     */
    ArrayList<BayarSpkPojo> mList = new ArrayList<>();
    BayarSpkAdapter mBayarSpkAdapter;
    /**
     * Counts selection callbacks per spinner. onCreate's setSelection runs before the listeners
     * are set, so every callback is a user's pick.
     */
    int checkMonth = 0, checkYear = 0;
    /** Counts the reloads, so that a page asked for before the latest reload is dropped. */
    int mReload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_bayar_spk);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        DatabaseHelper dbHelper = new DatabaseHelper(BayarSpk.this);
        mLoginModel = new Queries(dbHelper).getLogin();

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.bayarSpkList);
        mBayarSpkAdapter = new BayarSpkAdapter(this);
        final LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        ProgressBar loader = (ProgressBar)findViewById(R.id.progress_bar);
        loader.setVisibility(View.VISIBLE);
        final Spinner monthSpinner = (Spinner)findViewById(R.id.bayar_spk_month_spinner);
        // Calendar.MONTH counts from 0, so March gives 2, mMonth becomes 3, and the spinner is set
        // to position 3 - 1 = 2.
        mMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
        monthSpinner.setSelection(mMonth-1, false);
        monthSpinner.setOnItemSelectedListener(new MyMonthOnItemSelectedListener());
        Spinner yearSpinner = (Spinner)findViewById(R.id.bayar_spk_year_spinner);
        mYear = Calendar.getInstance().get(Calendar.YEAR);
        // Utilities.getYear supplies the year spinner's position for mYear.
        yearSpinner.setSelection(Utilities.getYear(mYear), false);
        yearSpinner.setOnItemSelectedListener(new MyYearOnItemSelectedListener());

        recyclerView.setLayoutManager(mLinearLayoutManager);
        mBayarSpkAdapter.setList(mList);
        recyclerView.setAdapter(mBayarSpkAdapter);
        mListener = new MyListener(mLinearLayoutManager);
        recyclerView.addOnScrollListener(mListener);

        // The first request uses the current month and year, so the list is never empty by filter
        // choice alone.
        loadData(1, mMonth, mYear);
    }

    public void loadData(int currentPage, int month, int year) {
        // Captures the reload count at request time; both callbacks compare it with mReload to
        // tell a current answer from a stale one.
        final int reload = mReload;
        // With no network nothing is sent and the progress bar keeps its current state.
        if(Utilities.isNetworkAvailable(BayarSpk.this)) {
            try {
                // A fresh client with 60-second read and connect timeouts is built on every call.
                OkHttpClient okHttpClient = new OkHttpClient();
                okHttpClient.setReadTimeout(60, TimeUnit.SECONDS);
                okHttpClient.setConnectTimeout(60, TimeUnit.SECONDS);

                RestAdapter restAdapter = new RestAdapter.Builder()
                        .setEndpoint(Config.OTODIS_API)
                        .setClient(new OkClient(okHttpClient)).build();
                OtodisAPI api = restAdapter.create(OtodisAPI.class);
                api.showBayarSpk(new MyClass(mLoginModel.getIdDealer(), mLoginModel.getIdAgen(), currentPage, month, year),
                        new Callback<GenericModel<BayarSpkPojo>>() {
                            @Override
                            public void success(GenericModel<BayarSpkPojo> bayarSpkGenericModel, Response response) {
                                // Example: page 2 is pending with reload 0, then the user picks
                                // another month, so mReload becomes 1. The page-2 answer then
                                // returns early instead of mixing old rows into the new list.
                                if (reload != mReload) return;
                                if (bayarSpkGenericModel.isStatus()) {
                                    try {
                                        List<BayarSpkPojo> message = bayarSpkGenericModel.getMessage();
                                        // Pages are appended in the order their answers arrive.
                                        mList.addAll(message);
                                        ProgressBar loader = (ProgressBar) findViewById(R.id.progress_bar);
                                        loader.setVisibility(View.GONE);
                                        mBayarSpkAdapter.notifyDataSetChanged();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // A reply with false status hides the progress bar and shows
                                    // the error toast, and nothing is added.
                                    setVisibility(View.GONE);
                                    show(getString(R.string.galat_order_process));
                                }
                            }

                            @Override
                            public void failure(RetrofitError retrofitError) {
                                retrofitError.printStackTrace();
                                // The stack trace is printed even for a stale failure, but only a
                                // current one shows the toast and reaches the scroll listener.
                                if (reload != mReload) return;
                                setVisibility(View.GONE);
                                show(getString(R.string.galat_order_process));
                                mListener.failed();
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    class MyYearOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
            checkYear++;
            // Each pick reloads from page 1.
            if (checkYear>0) {
                String selectedItem = adapterView.getItemAtPosition(position).toString();
                // The year comes from the spinner item's text, so each item must parse as an
                // integer.
                mYear = Integer.parseInt(selectedItem);
                reloadRecycler();
            }
        }
        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    }

    class MyMonthOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
            checkMonth++;
            if (checkMonth>0) {
                // The month number comes from bulan_array_values at the picked position, not from
                // the label shown, so both arrays must line up by index.
                String bulan = getResources().getStringArray(R.array.bulan_array_values)[position];
                mMonth = Integer.parseInt(bulan);
                reloadRecycler();
            }
        }
        @Override
        public void onNothingSelected(AdapterView<?> adapterView) { }
    }

    public void show(String message) { Toast.makeText(BayarSpk.this, message, Toast.LENGTH_SHORT).show(); }
    public void setVisibility(int visibility){ ((ProgressBar)findViewById(R.id.progress_bar)).setVisibility(visibility); }
    /**
     * Clearing the list and bumping mReload before loadData makes every answer still pending from
     * the old filter be ignored. Resetting the listener afterwards makes its page count start over
     * with the new filter.
     */
    public void reloadRecycler(){
        this.setVisibility(View.VISIBLE);
        mList.clear();
        mBayarSpkAdapter.notifyDataSetChanged();
        mReload++;
        loadData(1, mMonth, mYear);
        mListener.reset();
    }

    public class MyListener extends EndlessRecyclerOnScrollListener{
        MyListener(LinearLayoutManager layoutManager){
            super(layoutManager);
        }
        @Override
        public void onLoadMore(int currentPage) {
            setVisibility(View.VISIBLE);
            loadData(currentPage, mMonth, mYear);
        }

        @Override
        public void reset() {
            super.reset();
        }
    }

    /**
     * Request object for showBayarSpk. Its fields are set only by the constructor and carry the
     * dealer id, agent id, page, month and year.
     */
    class MyClass {
        private String idDealer;
        private String idAgen;
        private int currentPage;
        private int month;
        private int year;

        public MyClass(String idDealer, String idAgen, int currentPage, int month, int year){
            this.idDealer = idDealer;
            this.idAgen = idAgen;
            this.currentPage = currentPage;
            this.month = month;
            this.year = year;
        }
    }

}
