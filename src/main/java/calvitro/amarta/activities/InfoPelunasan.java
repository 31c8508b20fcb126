/*
 * Lists payoff records for the signed-in agent and dealer, filtered by a month and a year picked
 * from two spinners and fetched page by page from OTODIS_API. onCreate starts the filter at the
 * current month and year and requests page 1. The scroll listener asks for later pages with
 * whatever filter is in force. Picking a new month or year clears the list, raises mReload and
 * starts again from page 1, so answers to requests made under the old filter are dropped. Each
 * accepted page is copied row by row into mListPelunasans, which the adapter shows.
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

import calvitro.amarta.API.OtodisAPI;
import calvitro.amarta.R;
import calvitro.amarta.adapters.InfoPelunasanAdapter;
import calvitro.amarta.config.Config;
import calvitro.amarta.database.DatabaseHelper;
import calvitro.amarta.database.Queries;
import calvitro.amarta.helpers.EndlessRecyclerOnScrollListener;
import calvitro.amarta.model.GenericModel;
import calvitro.amarta.model.LoginModel;
import calvitro.amarta.pojos.Pelunasan;
import calvitro.amarta.utilities.Utilities;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class InfoPelunasan extends AppCompatActivity {

    private ArrayList<Pelunasan> mListPelunasans = new ArrayList<>();
    private InfoPelunasanAdapter mInfoPelunasanAdapter;
    private LoginModel loginModel;
    private ProgressBar mProgressBar;
    /**
     * One-based month (January = 1) and four-digit year of the current filter; every loadData call
     * reads them, including the scroll listener's.
     */
    private int mMonth;
    private int mYear;
    private MyListener mListener;
    /** Counts the filter changes, so that a page asked for before the latest one is dropped. */
    private int mReload;

    /**
     * Maps the chosen spinner position to a month through the bulan_array_values array; the entry
     * at that position must be a whole number, or Integer.parseInt throws.
     */
    class MyMonthOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            String[] bulanValue = getResources().getStringArray(R.array.bulan_array_values);
            String month = bulanValue[pos];
            mMonth = Integer.parseInt(month);
            // Order matters: the list is emptied and shown empty, and mReload is raised so pending
            // pages for the old month are ignored. Only then is page 1 asked for with the new
            // month and the current year.
            mProgressBar.setVisibility(View.VISIBLE);
            mListPelunasans.clear();
            mInfoPelunasanAdapter.notifyDataSetChanged();
            mReload++;
            loadData(1, mMonth, mYear);
            mListener.reset();
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    }

    class MyYearOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            // Takes the spinner's item text as the year, so every item must be a whole number for
            // Integer.parseInt.
            String year = parent.getItemAtPosition(pos).toString();
            mYear = Integer.parseInt(year);
            mProgressBar.setVisibility(View.VISIBLE);
            mListPelunasans.clear();
            mInfoPelunasanAdapter.notifyDataSetChanged();
            // Same steps as the month listener, with the new year and the current month.
            mReload++;
            loadData(1, mMonth, mYear);
            mListener.reset();
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    }

    /**
     * Parameters sent to getInfoPelunasan for one page: dealer and agent ids, the one-based page
     * number, and the month and year filter.
     */
    class MyClass {
        private String idDealer;
        private String idAgen;

        private int currentPage;
        private int month;
        private int year;

        public MyClass(String id_dealer, String id_agen, int current_page, int month, int year) {
            this.idDealer = id_dealer;
            this.idAgen = id_agen;
            this.currentPage = current_page;
            this.month = month;
            this.year = year;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_pelunasan);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        DatabaseHelper databaseHelper = new DatabaseHelper(this);
        loginModel = new Queries(databaseHelper).getLogin();

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.infoPelunasanList);
        mInfoPelunasanAdapter = new InfoPelunasanAdapter(this);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);

        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
        mProgressBar.setVisibility(View.VISIBLE);

        //bulan
        Spinner mBulanSpinner = (Spinner) findViewById(R.id.info_pelunasan_month_spinner);
        Calendar cal = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so adding 1 gives the one-based month, and subtracting it
        // again gives the spinner position. For example, in March Calendar.MONTH is 2, mMonth
        // becomes 3 and position 2 is selected.
        mMonth = cal.get(Calendar.MONTH) + 1;
        mBulanSpinner.setSelection(mMonth - 1, false);
        mBulanSpinner.setOnItemSelectedListener(new MyMonthOnItemSelectedListener());

        //tahun
        Spinner mTahunSpinner = (Spinner) findViewById(R.id.info_pelunasan_year_spinner);
        mYear = cal.get(Calendar.YEAR);
        // The year spinner's position is whatever Utilities.getYear returns for the current year.
        mTahunSpinner.setSelection(Utilities.getYear(mYear), false);
        mTahunSpinner.setOnItemSelectedListener(new MyYearOnItemSelectedListener());

        recyclerView.setLayoutManager(mLinearLayoutManager);
        mInfoPelunasanAdapter.setListPelunasan(mListPelunasans);
        recyclerView.setAdapter(mInfoPelunasanAdapter);

        // Created before the first loadData, because that request's failure callback calls
        // mListener.failed().
        mListener = new MyListener(mLinearLayoutManager);
        loadData(1, mMonth, mYear);
        recyclerView.addOnScrollListener(mListener);
    }

    /**
     * Requests one page for the given month and year and appends the rows. Callers clear the list
     * first when the filter changes, and a page asked for before that is dropped. Nothing happens
     * without a network.
     */
    public void loadData(final int currentPage, int month, int year) {
        // Taken before the network check; a filter change after this call makes reload differ from
        // mReload, and both callbacks then return early.
        final int reload = mReload;
        if (Utilities.isNetworkAvailable(this)) {
            try {
                OtodisAPI otodisApi = new RestAdapter.Builder().setEndpoint(Config.OTODIS_API).build().create(OtodisAPI.class);

                String coIdDealer = loginModel.getIdDealer();
                String coIdAgen = loginModel.getIdAgen();

                MyClass myClass = new MyClass(coIdDealer, coIdAgen, currentPage, month, year);
                otodisApi.getInfoPelunasan(myClass, new Callback<GenericModel<Pelunasan>>() {
                    @Override
                    public void success(GenericModel<Pelunasan> data, Response response) {
                        if (reload != mReload) return;
                        if (data.isStatus()) {
                            try {
                                List<Pelunasan> message = data.getMessage();
                                for (int i = 0; i < message.size(); i++) {
                                    // Each row is copied field by field into a fresh Pelunasan,
                                    // and total gets a suffix: a total of "250000" is stored as
                                    // "250000 (TOTAL)". If a copy throws, the rows already added
                                    // stay in the list and the progress bar stays visible, since
                                    // the catch below only logs.
                                    Pelunasan dataModel = new Pelunasan();
                                    dataModel.name = message.get(i).name;
                                    dataModel.createDate = message.get(i).createDate;
                                    dataModel.telp = message.get(i).telp;
                                    dataModel.noSpk = message.get(i).noSpk;
                                    dataModel.leasing = message.get(i).leasing;
                                    dataModel.noKontrak = message.get(i).noKontrak;
                                    dataModel.PK = message.get(i).PK;
                                    dataModel.tglTagih = message.get(i).tglTagih;
                                    dataModel.PP = message.get(i).PP;
                                    dataModel.tglKliring = message.get(i).tglKliring;
                                    dataModel.total = message.get(i).total + " (TOTAL)";
                                    dataModel.tglLunas = message.get(i).tglLunas;
                                    mListPelunasans.add(dataModel);
                                }
                                mProgressBar.setVisibility(View.GONE);
                                mInfoPelunasanAdapter.notifyDataSetChanged();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // A false status shows a message and leaves the list as it was.
                            mProgressBar.setVisibility(View.GONE);
                            Toast.makeText(InfoPelunasan.this, getString(R.string.galat_order_aktif), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Logged before the stale check, so a dropped failure is still printed.
                        error.printStackTrace();
                        if (reload != mReload) return;
                        mProgressBar.setVisibility(View.GONE);
                        Toast.makeText(InfoPelunasan.this, getString(R.string.galat_order_aktif), Toast.LENGTH_SHORT).show();
                        mListener.failed();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Paging for the current filter: onLoadMore shows the progress bar and loads the given page
     * with mMonth and mYear as they stand at that moment.
     */
    private class MyListener extends EndlessRecyclerOnScrollListener {

        public MyListener(LinearLayoutManager mLinearLayoutManager) {
            super(mLinearLayoutManager);
        }

        @Override
        public void onLoadMore(int current_page) {
            mProgressBar.setVisibility(View.VISIBLE);
            loadData(current_page, mMonth, mYear);
        }

        @Override
        public void reset() {
            super.reset();
        }
    }
}
