/*
 * Shows a paged list of a dealer's active orders, filtered by month, year and agent, fetched from
 * the Otodis web service with Retrofit. Any change of filter, or a result from the SPK screen
 * asking for it, goes through reloadRecycler, which clears the list, raises a reload counter and
 * asks for page 1. Scrolling near the end asks for later pages through MyListener. A response
 * appends rows to mListOrders only if the counter has not moved since its request was made. The
 * agent spinner is filled once, at creation, from the logged-in agent's downline, and picking an
 * agent there starts a reload.
 */
package calvitro.amarta.activities;

import android.app.Activity;
import android.content.Intent;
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
import calvitro.amarta.adapters.AgenAdapter;
import calvitro.amarta.adapters.OrderAktifAdapter;
import calvitro.amarta.config.Config;
import calvitro.amarta.database.DatabaseHelper;
import calvitro.amarta.database.Queries;
import calvitro.amarta.helpers.EndlessRecyclerOnScrollListener;
import calvitro.amarta.model.AgenModel;
import calvitro.amarta.model.GenericModel;
import calvitro.amarta.model.LoginModel;
import calvitro.amarta.pojos.Order;
import calvitro.amarta.utilities.Utilities;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The current filter lives in mMonth, mYear and mIdAgen, and every load reads those fields, so
 * they must be set before reloadRecycler runs.
 */
public class OrderAktif extends AppCompatActivity {

    AgenAdapter mAgenAdapter;
    Spinner mAgenSpinner;
    /**
     * Agent whose orders are listed. It starts as the logged-in agent and is replaced by each pick
     * in the agent spinner.
     */
    String mIdAgen;

    /**
     * Filter year and month. mMonth runs from 1 to 12, not the 0-based Calendar month.
     */
    int mYear;
    int mMonth;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    private ProgressBar mProgressBar;
    private Spinner mBulanSpinner;
    private Spinner mTahunSpinner;
    private DatabaseHelper dbHelper;
    private Queries q;
    private LoginModel loginModel;
    private MyListener mListener;
    /** Counts the reloads, so that a page asked for before the latest reload is dropped. */
    private int mReload;

    OrderAktifAdapter mOrderAktifAdapter;
    /**
     * Rows shown by the list. A reload clears it and each page appends to it.
     */
    ArrayList<Order> mListOrders = new ArrayList<>();
    /**
     * Agent entries for the spinner, filled by getDownline.
     */
    ArrayList<AgenModel> agenModels = new ArrayList<>();

    /**
     * Extra keys for the intent that opens SuratSpk.
     */
    public static final String ID_DEALER = "calvitro.amarta.ID_DEALER";
    public static final String ID_AGEN = "calvitro.amarta.ID_AGEN";
    public static final String NO_SPK = "calvitro.amarta.NO_SPK";

    private static final String STATE_ORDERS = "state_orders";

    int checkMonth = 0;
    int checkYear = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_aktif);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        dbHelper = new DatabaseHelper(this);
        q = new Queries(dbHelper);
        loginModel = q.getLogin();

        mRecyclerView = (RecyclerView) findViewById(R.id.orderAktifList);

        mOrderAktifAdapter = new OrderAktifAdapter(this);
        mLinearLayoutManager = new LinearLayoutManager(this);
        setVisibility(View.VISIBLE);

        mBulanSpinner = (Spinner) findViewById(R.id.order_aktif_month_spinner);
        // Calendar months are 0-based. In March, MONTH is 2 and mMonth becomes 3, so the spinner
        // index set below is 2 again.
        mMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
        // Passing false selects without animation, before the listener is attached, so the
        // listener hears only the user's picks.
        mBulanSpinner.setSelection(mMonth - 1, false);
        mBulanSpinner.setOnItemSelectedListener(new MyMonthOnItemSelectedListener());

        mTahunSpinner = (Spinner) findViewById(R.id.order_aktif_year_spinner);
        mYear = Calendar.getInstance().get(Calendar.YEAR);
        mTahunSpinner.setSelection(Utilities.getYear(mYear), false);
        mTahunSpinner.setOnItemSelectedListener(new MyYearOnItemSelectedListener());

        mAgenAdapter = new AgenAdapter(this, R.layout.spinner_row2, agenModels);
        mAgenSpinner = (Spinner) findViewById(R.id.order_aktif_agen_spinner);
        mAgenSpinner.setAdapter(mAgenAdapter);
        mAgenSpinner.setOnItemSelectedListener(new MyAgenOnItemSelectedListener());
        // Until an agent is picked, orders load for the logged-in agent.
        mIdAgen = loginModel.getIdAgen();
        // No order page is requested in onCreate itself. The first reload comes from the agent
        // spinner once the downline arrives, or from the downline failure handler.
        getDownline();

        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mOrderAktifAdapter.setListOrders(mListOrders);
        mRecyclerView.setAdapter(mOrderAktifAdapter);
        // reloadRecycler and the load failure handler both use mListener. The getDownline
        // callbacks run after onCreate returns, and by then this line has set it.
        mListener = new MyListener(mLinearLayoutManager);
        mRecyclerView.addOnScrollListener(mListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null){
            String reloadValue = data.getStringExtra("pleaseReload");
            // Reload only when the called activity finished OK and asked for it
            if (resultCode == Activity.RESULT_OK && "pleaseReload".equals(reloadValue)) {
                reloadRecycler();
            }
        }
    }


    /**
     * Looks up the progress bar by id on every call. It is VISIBLE while a page is pending and
     * GONE once a response arrives.
     */
    public void setVisibility(int visibility) {
        ((ProgressBar) findViewById(R.id.progress_bar)).setVisibility(visibility);
    }

    /**
     * Requests one page of orders for the given month, year and agent, and appends the rows on
     * success. Pages start at 1, as reloadRecycler asks. When no network is available, nothing is
     * sent and the progress bar keeps its current state.
     */
    public void loadData(int page, final int month, final int year, String agen) {
        // Remembers which reload this request belongs to. Both callbacks compare it with mReload
        // when they run.
        final int reload = mReload;
        if (Utilities.isNetworkAvailable(this)) {
            try {
                RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(Config.OTODIS_API).build();
                final OtodisAPI otodisAPI = restAdapter.create(OtodisAPI.class);
                // The dealer always comes from the login record; only the agent comes from the
                // spinner.
                MyClass c = new MyClass(loginModel.getIdDealer(), agen, page, month, year);
                otodisAPI.getOrderAktif(c, new Callback<GenericModel<Order>>() {
                    @Override
                    public void success(GenericModel<Order> orderGenericModel, Response response) {
                        // Rows are appended to the shared list, so a page received twice would
                        // show twice; a page asked for before the latest reload is dropped. A
                        // false status or a transport failure hides the progress bar and shows a
                        // toast.
                        if (reload != mReload) return;
                        if (orderGenericModel.isStatus()) {
                            try {
                                List<Order> message = orderGenericModel.getMessage();
                                for (int i = 0; i < message.size(); i++) {
                                    // Each row is copied field by field into a fresh Order before
                                    // it is appended.
                                    Order order = new Order();
                                    order.idProspek         = message.get(i).idProspek;
                                    order.idSpk             = message.get(i).idSpk;
                                    order.name              = message.get(i).name;
                                    order.createDate        = message.get(i).createDate;
                                    order.telp              = message.get(i).telp;
                                    order.jenisKelamin      = message.get(i).jenisKelamin;
                                    order.tipeMotor         = message.get(i).tipeMotor;
                                    order.metodeBeli        = message.get(i).metodeBeli;
                                    order.noSpk             = message.get(i).noSpk;
                                    order.noSj              = message.get(i).noSj;
                                    order.noMesin           = message.get(i).noMesin;
                                    order.noRangka          = message.get(i).noRangka;
                                    order.namaSupir         = message.get(i).namaSupir;
                                    order.noTelpSupir       = message.get(i).noTelpSupir;
                                    order.totalPembayaran   = message.get(i).totalPembayaran;
                                    order.totalTerima       = message.get(i).totalTerima;

                                    mListOrders.add(order);
                                }
                                setVisibility(View.GONE);
                                mOrderAktifAdapter.notifyDataSetChanged();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            setVisibility(View.GONE);
                            show(getString(R.string.galat_order_aktif));
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        error.printStackTrace();
                        // The stack trace is printed even for a stale request, but the screen is
                        // left alone in that case.
                        if (reload != mReload) return;
                        setVisibility(View.GONE);
                        show(getString(R.string.galat_order_aktif));
                        mListener.failed();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches the agents under the logged-in agent and fills the agent spinner. Page, month and
     * year are sent as zero.
     */
    private void getDownline() {
        try {
            RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(Config.OTODIS_API).build();
            final OtodisAPI otodisAPI = restAdapter.create(OtodisAPI.class);
            String idDealer = loginModel.getIdDealer();
            String idAgen = loginModel.getIdAgen();
            MyClass c = new MyClass(idDealer, idAgen, 0, 0, 0);
            otodisAPI.getDownline(c, new Callback<GenericModel<AgenModel>>() {
                @Override
                public void success(GenericModel<AgenModel> agenModelGenericModel, Response response) {
                    // Example: three agents with the second marked default give selectedIndex 1.
                    // If none is marked, the logged-in agent is appended as a fourth entry and
                    // selectedIndex is 3. If several are marked, the last one wins.
                    int selectedIndex = -1;
                    for (AgenModel model : agenModelGenericModel.getMessage()) {
                        // Adding at index size() appends, so entries keep the server's order.
                        agenModels.add(agenModels.size()
                                , new AgenModel(model.getDefault(),
                                        model.getIdAgen(),
                                        model.getName(),
                                        model.getNoAgen()));
                        if (model.getDefault()) {
                            selectedIndex = agenModels.size() - 1;
                        }
                    }

                    if (selectedIndex == -1) {
                        agenModels.add(
                                agenModels.size(),
                                new AgenModel(true,
                                        loginModel.getIdAgen(),
                                        loginModel.getNamaAgen(),
                                        loginModel.getUsername()));
                        selectedIndex = agenModels.size() - 1;
                    }


                    // A new adapter is built over the filled list. Setting the selection lets the
                    // agent listener set mIdAgen and call reloadRecycler.
                    mAgenAdapter = new AgenAdapter(OrderAktif.this, R.layout.spinner_row2, agenModels);
                    mAgenSpinner.setAdapter(mAgenAdapter);
                    mAgenSpinner.setSelection(selectedIndex);

                }

                @Override
                public void failure(RetrofitError error) {
                    // The list still loads for the logged-in agent, whose id mIdAgen starts with.
                    reloadRecycler();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the list over with the current filters. mReload is raised before loadData, so the new
     * request carries the new value and every earlier request still pending is dropped when it
     * answers. The list is cleared and redrawn first, so old rows vanish while page 1 loads.
     */
    public void reloadRecycler() {
        setVisibility(View.VISIBLE);
        mListOrders.clear();
        mOrderAktifAdapter.notifyDataSetChanged();
        mReload++;
        loadData(1, mMonth, mYear, mIdAgen);
        mListener.reset();
    }

    /**
     * Opens the SPK letter for one order with request code 500; its result comes back through
     * onActivityResult. The agent extra is the logged-in agent, not the one picked in the spinner.
     * Without a network, nothing happens.
     */
    public void showSuratSpk(String noSpk) {
        if (Utilities.isNetworkAvailable(this)) {
            Intent intent = new Intent(this, SuratSpk.class);
            intent.putExtra(ID_DEALER, loginModel.getIdDealer());
            intent.putExtra(ID_AGEN, loginModel.getIdAgen());
            intent.putExtra(NO_SPK, noSpk);
            startActivityForResult(intent, 500);
            // Slides the new screen in from the right. It must follow startActivityForResult to
            // apply to that transition.
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    public void show(String s) {
        Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
    }

    /**
     * Asks for the next page when the list nears its end, using whatever filters are current at
     * that moment.
     */
    private class MyListener extends EndlessRecyclerOnScrollListener {

        public MyListener(LinearLayoutManager mLinearLayoutManager) {
            super(mLinearLayoutManager);
        }

        @Override
        public void onLoadMore(int current_page) {
            setVisibility(View.VISIBLE);
            loadData(current_page, mMonth, mYear, mIdAgen);
        }

        @Override
        public void reset() {
            super.reset();
        }
    }

    private class MyYearOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            if (++checkYear > 0) {
                // The picked label is parsed as the year, so each entry in the year spinner must
                // be a plain whole number.
                String data = parent.getItemAtPosition(pos).toString();
                mYear = Integer.parseInt(data);
                reloadRecycler();
            }
        }

        public void onNothingSelected(AdapterView<?> parent) {
            // Do nothing.
        }
    }

    private class MyMonthOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            // Each pick changes mMonth and reloads. The value comes
            // from bulan_array_values at the same position, not from the displayed label.
            if (++checkMonth > 0) {
                String data = getResources().getStringArray(R.array.bulan_array_values)[pos];
                mMonth = Integer.parseInt(data);
                reloadRecycler();
            }
        }

        public void onNothingSelected(AdapterView<?> parent) {
            // Do nothing.
        }
    }

    class MyAgenOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            // Spinner items are AgenModel objects taken from agenModels, so the cast holds for
            // this adapter.
            AgenModel data = (AgenModel) parent.getItemAtPosition(pos);
            mIdAgen = data.getIdAgen();
            reloadRecycler();
        }

        public void onNothingSelected(AdapterView<?> parent) {
            // Do nothing.
        }
    }

    /**
     * Request body holding the dealer, agent, page, month and year for both service calls.
     * getDownline fills only the ids and sets the other three to zero.
     */
    class MyClass {
        private String idDealer;
        private String idAgen;
        private int currentPage;
        private int month;
        private int year;

        public MyClass(String idDealer, String idAgen, int currentPage, int month, int year) {
            this.idDealer = idDealer;
            this.idAgen = idAgen;
            this.currentPage = currentPage;
            this.month = month;
            this.year = year;
        }

    }
}
