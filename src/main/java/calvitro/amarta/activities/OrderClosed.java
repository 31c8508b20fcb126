/*
 * Shows a paged list of orders for one month, year and agent, and offers two confirmation dialogs
 * that lead on to the PilihCmo screen. onCreate sets up the spinners and calls getDownline.
 * Selecting an agent, month or year calls reloadRecycler, which clears the list and asks loadData
 * for page 1. Scrolling to the end asks MyListener for later pages, which loadData appends to the
 * same list. The static instance lets the dialog fragments use this activity as their context,
 * read its idSO, idTipeMotor and tenor fields, and call showCmo.
 */
package calvitro.amarta.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import calvitro.amarta.API.OtodisAPI;
import calvitro.amarta.R;
import calvitro.amarta.adapters.AgenAdapter;
import calvitro.amarta.adapters.OrderProcessAdapter;
import calvitro.amarta.config.Config;
import calvitro.amarta.database.DatabaseHelper;
import calvitro.amarta.database.Queries;
import calvitro.amarta.helpers.EndlessRecyclerOnScrollListener;
import calvitro.amarta.model.AgenModel;
import calvitro.amarta.model.GenericModel;
import calvitro.amarta.model.LoginModel;
import calvitro.amarta.pojos.Result;
import calvitro.amarta.pojos.SpkProcessPojo;
import calvitro.amarta.utilities.Utilities;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

import retrofit2.Call;

public class OrderClosed extends AppCompatActivity {

    private RecyclerView mRecyclerView;
    private OrderProcessAdapter mOrderProcessAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Pages past the first are requested from here, and reloadRecycler resets it whenever the
     * query changes.
     */
    private MyListener mListener;
    /** Counts the reloads, so that a page asked for before the latest reload is dropped. */
    private int mReload;
    private ProgressBar mProgressBar;
    private DatabaseHelper dbHelper;
    private Queries q;
    private Spinner mBulanSpinner;
    private Spinner mTahunSpinner;
    Spinner mAgenSpinner;
    LoginModel loginModel;
    /**
     * The agent whose orders are listed. It starts as the logged-in agent and is replaced by
     * whatever the agent spinner selects.
     */
    String mIdAgen;
    /**
     * A one-based month (1 to 12), sent as is in each order request.
     */
    int mMonth;
    int mYear;
    AgenAdapter mAgenAdapter;
    /**
     * The dialog fragments read these three values through instance and pass them to showCmo.
     */
    public String idSO = "0";
    public String idTipeMotor = "";
    public String tenor = "";
    /**
     * Holds every loaded page in order. loadData appends to it, reloadRecycler empties it, and
     * each change is followed by notifyDataSetChanged on the adapter built over it.
     */
    ArrayList<SpkProcessPojo> mListSpkProcess = new ArrayList<>();
    /**
     * Filled by getDownline, which onCreate calls once, so the list is not cleared before it is
     * filled.
     */
    ArrayList<AgenModel> agenModels = new ArrayList<>();
    /**
     * Each counter goes up by one on every selection of its spinner before the check below it.
     */
    int checkMonth = 0;
    int checkYear = 0;
    int checkAgen = 0;

    /**
     * Set in onCreate and set back to null in finish. The dialog fragments use it as their context
     * and as the source of order data, so between finish and the next onCreate they find null
     * here.
     */
    public static OrderClosed instance;
    @Override
    public void finish() {
        super.finish();
        instance = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        instance = this;

        setContentView(R.layout.activity_order_closed);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        dbHelper = new DatabaseHelper(this);
        q = new Queries(dbHelper);

        // The stored login supplies the dealer id for every request and the default agent id.
        loginModel = q.getLogin();

        mRecyclerView = (RecyclerView) findViewById(R.id.orderClosedList);
        mOrderProcessAdapter = new OrderProcessAdapter(this, mListSpkProcess);
        mLinearLayoutManager = new LinearLayoutManager(this);

        setVisibility(View.VISIBLE);

        mBulanSpinner = (Spinner) findViewById(R.id.order_closed_month_spinner);
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH counts from zero, so March gives 2, mMonth becomes 3, and the spinner is
        // set to position 2.
        mMonth = c.get(Calendar.MONTH) + 1;
        mBulanSpinner.setSelection(mMonth - 1, false);
        mBulanSpinner.setOnItemSelectedListener(new MyMonthOnItemSelectedListener());

        mTahunSpinner = (Spinner) findViewById(R.id.order_closed_year_spinner);
        mYear = Calendar.getInstance().get(Calendar.YEAR);
        // Utilities.getYear maps the year to a spinner position. The selection is made before the
        // listener is set, so it is not reported to the listener.
        mTahunSpinner.setSelection(Utilities.getYear(mYear), false);
        mTahunSpinner.setOnItemSelectedListener(new MyYearOnItemSelectedListener());

        mAgenAdapter = new AgenAdapter(OrderClosed.this, R.layout.spinner_row2, agenModels);
        mAgenSpinner = (Spinner) findViewById(R.id.confirm_order_agen_spinner);
        mAgenSpinner.setAdapter(mAgenAdapter);
        mAgenSpinner.setOnItemSelectedListener(new MyAgenOnItemSelectedListener());

        // This is set before getDownline, because that call's failure path reloads the list with
        // mIdAgen.
        mIdAgen = loginModel.getIdAgen();
        // The first page of orders is not requested here. It loads when getDownline selects a row
        // and the agent listener calls reloadRecycler. If that request fails, the spinner stays
        // empty and the logged-in agent's orders are loaded.
        getDownline();

        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setAdapter(mOrderProcessAdapter);

        // The Retrofit and spinner callbacks that call reloadRecycler, and so mListener.reset, run
        // on the main thread after onCreate returns, so mListener exists by then.
        mListener = new MyListener(mLinearLayoutManager);
        mRecyclerView.addOnScrollListener(mListener);
    }

    public void setVisibility(int visibility){
        ((ProgressBar) findViewById(R.id.progress_bar)).setVisibility(visibility);
    }

    /**
     * Results are appended to mListSpkProcess, so a fresh query must go through reloadRecycler,
     * which clears the list first. Without a network connection nothing is requested and the
     * progress bar stays as it is.
     */
    public void loadData(int currentpage, int month, int year, String idAgen) {
        // A copy of the reload counter taken when the request is made; the callbacks compare it
        // with mReload when the answer arrives.
        final int reload = mReload;
        if (Utilities.isNetworkAvailable(this)) {
            try {
                RestAdapter restAdapter = new RestAdapter.Builder()
                        .setEndpoint(Config.OTODIS_API)
                        .build();
                OtodisAPI otodisAPI = restAdapter.create(OtodisAPI.class);
                // Every page request carries the logged-in dealer together with the agent, page,
                // month and year passed in.
                otodisAPI.getOrderProcess(new MyClass(loginModel.getIdDealer(), idAgen, currentpage, month, year), new retrofit.Callback<GenericModel<SpkProcessPojo>>() {
                    @Override
                    public void success(GenericModel<SpkProcessPojo> spkProcessPojoGenericModel, Response response) {
                        // A false status or a transport failure hides the progress bar and shows a
                        // toast. A page asked for before the latest reload is dropped.
                        if (reload != mReload) return;
                        if (spkProcessPojoGenericModel.isStatus()) {
                            try {
                                List<SpkProcessPojo> modelDokumenPojos = spkProcessPojoGenericModel.getMessage();
                                // Pages are added in the order their answers arrive, after what is
                                // already shown.
                                mListSpkProcess.addAll(modelDokumenPojos);
                                setVisibility(View.GONE);
                                mOrderProcessAdapter.notifyDataSetChanged();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            setVisibility(View.GONE);
                            show(getString(R.string.galat_order_process));
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        error.printStackTrace();
                        if (reload != mReload) return;
                        setVisibility(View.GONE);
                        show(getString(R.string.galat_order_process));
                        // The scroll listener is told of the failure only when the failed page
                        // belongs to the current reload.
                        mListener.failed();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches the agents that can be chosen and fills the agent spinner. Selecting a row triggers
     * MyAgenOnItemSelectedListener, which starts the first order load. Page, month and year are
     * sent as zero because only the dealer and agent ids matter for this list.
     */
    private void getDownline() {
        try {
            RestAdapter restAdapter = new RestAdapter.Builder()
                    .setEndpoint(Config.OTODIS_API)
                    .build();
            OtodisAPI otodisAPI = restAdapter.create(OtodisAPI.class);
            String id_dealer = loginModel.getIdDealer();
            String id_agen = loginModel.getIdAgen();
            otodisAPI.getDownline(new MyClass(id_dealer, id_agen, 0, 0, 0), new retrofit.Callback<GenericModel<AgenModel>>() {
                @Override
                public void success(GenericModel<AgenModel> agenListModel, Response response) {
                    // The spinner row to select. It stays -1 until an agent marked as default is
                    // seen.
                    int posisi = -1;
                    for (AgenModel agen : agenListModel.getMessage()) {
                        agenModels.add(agenModels.size(),
                                new AgenModel(agen.getDefault(), agen.getIdAgen(), agen.getName(), agen.getNoAgen())
                        );
                        // If several agents are marked default, the last one wins. For example,
                        // with three agents and the second marked default, posisi ends as 1.
                        if (agen.getDefault()) posisi = agenModels.size() - 1;
                    }

                    // no default downline: fall back to the logged-in agent
                    if (posisi == -1) {
                        // The logged-in agent is appended with the username in the fourth field
                        // and selected. With three agents and no default, it lands at index 3.
                        agenModels.add(agenModels.size(),
                                new AgenModel(true, loginModel.getIdAgen(), loginModel.getNamaAgen(), loginModel.getUsername())
                        );
                        posisi = agenModels.size() - 1;
                    }

                    // A new adapter is built over the filled list. The setSelection after it makes
                    // the agent listener load that agent's orders.
                    mAgenAdapter = new AgenAdapter(OrderClosed.this, R.layout.spinner_row2, agenModels);
                    mAgenSpinner.setAdapter(mAgenAdapter);
                    mAgenSpinner.setSelection(posisi);
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    // Without a downline list the orders still load, using the logged-in agent
                    // already held in mIdAgen.
                    reloadRecycler();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the current query over from page 1. The list is emptied and shown empty before the
     * request, so stale rows never mix with the new ones.
     */
    public void reloadRecycler(){
        setVisibility(View.VISIBLE);
        mListSpkProcess.clear();
        mOrderProcessAdapter.notifyDataSetChanged();
        // The counter goes up before loadData copies it, so pages still in flight from the
        // previous query no longer match and are dropped.
        mReload++;
        loadData(1, mMonth, mYear, mIdAgen);
        mListener.reset();
    }

    public void show(String pesan) {
        Toast.makeText(this, pesan, Toast.LENGTH_SHORT).show();
    }

    /**
     * Turns scrolling near the end of the list into the next page request for the current month,
     * year and agent.
     */
    private class MyListener extends EndlessRecyclerOnScrollListener {

        public MyListener(LinearLayoutManager layoutManager) {
            super(layoutManager);
        }

        @Override
        public void onLoadMore(int page) {
            // The progress bar is shown here because loadData does not show it; the callbacks in
            // loadData hide it.
            setVisibility(View.VISIBLE);
            loadData(page, mMonth, mYear, mIdAgen);
        }

        @Override
        public void reset(){
            super.reset();
        }
    }

    /**
     * Reloads the list whenever a month is picked.
     */
    class MyMonthOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            checkMonth = checkMonth + 1;
            if(checkMonth>0){
                // The position picks the matching entry of bulan_array_values, whose text must
                // parse as an int; for example, position 0 gives the first entry.
                String month = getResources().getStringArray(R.array.bulan_array_values)[position];
                mMonth = Integer.parseInt(month);
                reloadRecycler();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    /**
     * Reloads the list whenever a year is picked. The row text itself is parsed as the year, so
     * every row must be a plain number.
     */
    class MyYearOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            checkYear = checkYear + 1;
            if(checkYear>0){
                String year = parent.getItemAtPosition(position).toString();
                mYear = Integer.parseInt(year);
                reloadRecycler();
            }

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    /**
     * Each agent selection, including the one getDownline makes, switches mIdAgen and reloads from
     * page 1.
     */
    class MyAgenOnItemSelectedListener implements AdapterView.OnItemSelectedListener{

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            AgenModel agen = (AgenModel) parent.getItemAtPosition(position);
            mIdAgen = agen.getIdAgen();
            reloadRecycler();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    /**
     * Closes this screen, which also sets instance to null, and opens PilihCmo. The order id is
     * passed under the key idProspek, together with the motor type and the tenor.
     */
    public void showCmo(String idSO, String idTipeMotor, String tenor) {
        finish();
        Intent intent = new Intent(this, PilihCmo.class);
        intent.putExtra("idProspek", idSO);
        intent.putExtra("idTipeMotor", idTipeMotor);
        intent.putExtra("tenor", tenor);
        startActivity(intent);
    }

    /**
     * The request values for both getOrderProcess and getDownline, which pass dealer and agent ids
     * plus page, month and year.
     */
    class MyClass {

        private String idDealer;
        private String idAgen;
        private int currentPage;
        private int month;
        private int year;

        public MyClass(String id_dealer, String id_agen, int currentpage, int month, int year) {
            this.idDealer = id_dealer;
            this.idAgen = id_agen;
            this.currentPage = currentpage;
            this.month = month;
            this.year = year;
        }
    }

    /**
     * Asks for confirmation, then opens PilihCmo with the idSO, idTipeMotor and tenor currently
     * held by the activity, without calling the server.
     */
    public static class ConfirmDialogSurveyFragment extends DialogFragment {
        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the Builder class for convenient dialog construction
            AlertDialog.Builder builder = new AlertDialog.Builder(instance);
            builder.setMessage(getResources().getString(R.string.are_you_sure))
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // kosong disini

                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // User cancelled the dialog
                            System.out.println("Batal");
                        }
                    });
            // Create the AlertDialog object and return it
            AlertDialog dialog = builder.create();
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface d) {
                    AlertDialog alertDialog = (AlertDialog) d;
                    Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    b.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dismiss();

                            // With no network, only a warning toast appears and the screen stays
                            // open.
                            if (Utilities.isNetworkAvailable(instance)) {
                                try {
                                    String idSO = instance.idSO;
                                    String idTipeMotor = instance.idTipeMotor;
                                    String tenor = instance.tenor;
                                    instance.showCmo(idSO, idTipeMotor, tenor);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Toast.makeText(instance, getString(R.string.pesan_aju_ulang_gagal), Toast.LENGTH_SHORT).show();
                                }
                            }else {
                                Toast.makeText(instance, getString(R.string.peringatan_koneksi_inet), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            });
            return dialog;
        }

        /**
         * The dealer, agent and prospect ids for a request body.
         */
        class OrderData {
            private String idDealer;
            private String idAgen;
            private String idProspek;

            OrderData(String id_dealer, String id_agen, String idProspek) {
                this.idDealer = id_dealer;
                this.idAgen = id_agen;
                this.idProspek = idProspek;
            }
        }
    }

    /**
     * Asks for confirmation, then sends the current order to ajuUlangSO and opens PilihCmo with
     * the order the server returns.
     */
    public static class ConfirmDialogAjuUlangFragment extends DialogFragment {
        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the Builder class for convenient dialog construction
            AlertDialog.Builder builder = new AlertDialog.Builder(instance);
            builder.setMessage(getResources().getString(R.string.are_you_sure))
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // kosong disini

                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // User cancelled the dialog
                            System.out.println("Batal");
                        }
                    });
            // Create the AlertDialog object and return it
            AlertDialog dialog = builder.create();
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface d) {
                    AlertDialog alertDialog = (AlertDialog) d;
                    Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    b.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dismiss();

                            // Shown only while the request is pending. Every outcome (response,
                            // failure or a thrown exception) dismisses it.
                            final ProgressDialog pDialog = new ProgressDialog(getActivity());
                            pDialog.setMessage(getString(R.string.memproses) + "...");
                            pDialog.setIndeterminate(false);
                            pDialog.setCancelable(true);

                            // Retrofit 2 needs a base URL that ends in a slash, so one is added to
                            // the configured endpoint.
                            String URL = Config.OTODIS_API + "/";
                            OtodisAPI otodisAPI = Utilities.initializeRetrofit(URL).create(OtodisAPI.class);

                            if (Utilities.isNetworkAvailable(instance)) {
                                try {
                                    pDialog.show();
                                    String id_prospek = instance.idSO;
                                    String id_dealer = instance.loginModel.getIdDealer();
                                    String id_agen = instance.loginModel.getIdAgen();
                                    // The current idSO is sent as the prospect id, together with
                                    // the logged-in dealer and agent.
                                    otodisAPI.ajuUlangSO(new OrderData(id_dealer, id_agen, id_prospek))
                                            .enqueue(new retrofit2.Callback<Result<SpkProcessPojo>>() {
                                                @Override
                                                public void onResponse(Call<Result<SpkProcessPojo>> call, retrofit2.Response<Result<SpkProcessPojo>> response) {
                                                    pDialog.dismiss();
                                                    try {
                                                        // Strings here come from instance, not from the
                                                        // fragment, which was dismissed before the request
                                                        // was sent.
                                                        Result<SpkProcessPojo> result = response.body();
                                                        // A response with no body or no message, such as an
                                                        // error status, shows the failure toast.
                                                        if (result != null && result.getMessage() != null) {
                                                            if (result.isStatus()) {
                                                                // Only the first returned order is used. An empty
                                                                // message list throws here, and the catch below
                                                                // shows the failure toast.
                                                                SpkProcessPojo obj = result.getMessage().get(0);
                                                                String idSO = obj.idSO;
                                                                String idTipeMotor = obj.idTipeMotor;
                                                                String tenor = obj.tenor;
                                                                instance.showCmo(idSO, idTipeMotor, tenor);
                                                            } else {
                                                                Toast.makeText(instance, instance.getString(R.string.pesan_aju_ulang_gagal), Toast.LENGTH_SHORT).show();
                                                            }
                                                        } else
                                                            Toast.makeText(instance, instance.getString(R.string.pesan_aju_ulang_gagal), Toast.LENGTH_SHORT).show();
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                        Toast.makeText(instance, instance.getString(R.string.pesan_aju_ulang_gagal), Toast.LENGTH_SHORT).show();
                                                    }
                                                }

                                                // A transport or parsing error dismisses the
                                                // progress dialog and shows the same failure toast
                                                // as a false status.
                                                @Override
                                                public void onFailure(Call<Result<SpkProcessPojo>> call, Throwable t) {
                                                    t.printStackTrace();
                                                    pDialog.dismiss();
                                                    Toast.makeText(instance, instance.getString(R.string.pesan_aju_ulang_gagal), Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                } catch (Exception e) {
                                    // Covers errors thrown while building or queuing the request,
                                    // so the progress dialog never stays on screen.
                                    e.printStackTrace();
                                    pDialog.dismiss();
                                    Toast.makeText(instance, getString(R.string.pesan_aju_ulang_gagal), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(instance, getString(R.string.peringatan_koneksi_inet), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            });
            return dialog;
        }

        /**
         * The body of the ajuUlangSO request: the dealer and agent from the login plus the
         * prospect id taken from idSO.
         */
        class OrderData {
            private String idDealer;
            private String idAgen;
            private String idProspek;

            OrderData(String id_dealer, String id_agen, String idProspek) {
                this.idDealer = id_dealer;
                this.idAgen = id_agen;
                this.idProspek = idProspek;
            }
        }
    }
}
