/*
 * Shows the logged-in dealer's orders for one month, year and agent as a paged list, and lets the
 * user send an orderDibatalkanAgen or orderDibuatSpkAgen request for one order through two
 * confirmation dialogs. The month, year and agent spinners each overwrite a filter field and call
 * reloadRecycler. reloadRecycler clears the list, bumps the mReload counter and fetches page 1,
 * and MyListener fetches further pages on scroll with the same filters. getDownline fills the
 * agent spinner from the server, and either its selection or its failure callback starts the first
 * load. The dialogs reach the running activity through the static instance field, read idSO and
 * the login data there, and call reloadRecycler after a successful request.
 */
package calvitro.amarta.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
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
import calvitro.amarta.adapters.ConfirmOrderAdapter;
import calvitro.amarta.config.Config;
import calvitro.amarta.database.DatabaseHelper;
import calvitro.amarta.database.Queries;
import calvitro.amarta.helpers.EndlessRecyclerOnScrollListener;
import calvitro.amarta.model.AgenModel;
import calvitro.amarta.model.GenericModel;
import calvitro.amarta.model.LoginModel;
import calvitro.amarta.pojos.ConfirmOrderPojo;
import calvitro.amarta.pojos.HasilDisetujuiPojo;
import calvitro.amarta.utilities.Utilities;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ConfirmOrder extends AppCompatActivity {

    /**
     * Login record read from the local database in onCreate. Its dealer id goes into every
     * request, and its agent id is the starting agent filter and the agent sent by getDownline and
     * by ConfirmDialogFragment.
     */
    LoginModel loginModel;
    ConfirmOrderAdapter mConfirmOrderAdapter;
    MyListener mListener;
    /**
     * Rows shown by the recycler view. It is handed to mConfirmOrderAdapter in onCreate, loadData
     * appends to it and reloadRecycler empties it, and each change is followed by
     * notifyDataSetChanged.
     */
    ArrayList<ConfirmOrderPojo> mListConfirmOrder = new ArrayList<>();
    /**
     * Id of the order that both dialogs send to the server. It is public so the static dialog
     * fragments can read it through instance, and it holds "0" until something assigns it.
     */
    public String idSO = "0";
    /**
     * Current date filters; mMonth is one-based when onCreate sets it from Calendar. Both are read
     * only when a page is requested, so changing them alone does not refresh the list.
     */
    int mMonth, mYear;
    /**
     * Backing list for the agent spinner, filled by getDownline. It starts empty, so the spinner
     * has no entries until the downline response arrives.
     */
    ArrayList<AgenModel> agenModels = new ArrayList<>();
    AgenAdapter mAgenAdapter;
    Spinner mAgenSpinner;
    /**
     * Agent whose orders are listed: the logged-in agent at first, then whatever the agent spinner
     * picks. ConfirmDialogFragmentMembuatSpk also sends this value.
     */
    String mIdAgen;
    /** Counts the reloads, so that a page asked for before the latest reload is dropped. */
    int mReload;

    /**
     * Points at the live activity so the static dialog fragments can reach its fields and
     * reloadRecycler. It is set in onCreate and cleared in finish, so it is null once the activity
     * has finished.
     */
    public static ConfirmOrder instance;

    @Override
    public void finish() {
        // super.finish runs first; then the static field stops referring to this activity.
        super.finish();
        instance = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_confirm_order);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        // Enable Home as UP navigation
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }



        // The login must be read here, before mIdAgen is initialised from it further down.
        DatabaseHelper databaseHelper = new DatabaseHelper(this);
        Queries queries = new Queries(databaseHelper);
        loginModel = queries.getLogin();

        final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.approvalConfirmOrder);
        mConfirmOrderAdapter = new ConfirmOrderAdapter(this);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);


        // The progress bar shows from the start; loadData's callbacks hide it once a page arrives
        // or fails.
        setVisibility(View.VISIBLE);

        // inisiasi bulan
        Spinner bulanSpinner = (Spinner) findViewById(R.id.confirm_order_month_spinner);

        // set bulan ke tanggal hari ini
        mMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;

        // Calendar.MONTH counts from zero, hence the +1 above and the -1 here. In March Calendar
        // gives 2, mMonth becomes 3, and the spinner is set to position 2. Passing false sets the
        // selection without animation, before the listener below is attached.
        bulanSpinner.setSelection((mMonth - 1), false);
        bulanSpinner.setOnItemSelectedListener(
                new MyMonthOnItemSelectedListener());

        // inisiasi bagian tahun
        Spinner yearSpinner = (Spinner) findViewById(R.id.confirm_order_year_spinner);

        // set tahun ke posisi saat ini dari spinner
        mYear = Calendar.getInstance().get(Calendar.YEAR);

        // panggil method getYear() untuk mendapatkan nilai yang HARUSNYA dari spinner
        yearSpinner.setSelection(Utilities.getYear(mYear), false);
        // Utilities.getYear turns the current year into a spinner position, and the listener is
        // attached after that selection, as with the month spinner.
        yearSpinner.setOnItemSelectedListener(
                new MyYearOnItemSelectedListener());

        /**
         * Inisiasi  spinnernya
         */
        mAgenAdapter = new AgenAdapter(this, R.layout.spinner_row, agenModels);
        // The adapter starts on the empty agenModels list; getDownline later replaces it with an
        // adapter over the filled list.
        mAgenSpinner = (Spinner) findViewById(R.id.confirm_order_agen_spinner);
        mAgenSpinner.setAdapter(mAgenAdapter);
        mAgenSpinner.setOnItemSelectedListener(

                new MyAgenOnItemSelectedListener()
        );

        // inisiasi default idAgen = idAgen login, nantinya bisa ditimpa dari spinner
        mIdAgen = loginModel.getIdAgen();

        // panggil download downline agen
        getDownline();

        // onCreate does not request orders itself. The first load comes from the agent spinner's
        // selection after getDownline fills it, or from getDownline's failure callback. Retrofit
        // delivers those callbacks on the main thread after onCreate returns, so mListener is
        // already assigned when reloadRecycler uses it.
        recyclerView.setLayoutManager(linearLayoutManager);

        // agar di set ke adapter
        mConfirmOrderAdapter.setListConfirmOrder(mListConfirmOrder);
        recyclerView.setAdapter(mConfirmOrderAdapter);

        // MyListener turns the scroll listener's onLoadMore calls into loadData requests that use
        // the filters current at that moment.
        mListener = new MyListener(linearLayoutManager);
        // pasi apa yang ada pada recycler view dengan listenernya
        recyclerView.addOnScrollListener(mListener);
    }


    // on click nya kumanaikan ke sini:
    class MyAgenOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

        /**
         * Takes the AgenModel at the picked position, makes its id the agent filter and reloads
         * from page 1. The selection that getDownline makes with setSelection on the filled
         * spinner also arrives here.
         */
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            AgenModel selectedAgen = (AgenModel) adapterView.getItemAtPosition(i);
            mIdAgen = selectedAgen.getIdAgen();
            reloadRecycler();
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    }


    // setSelection(i, false) runs before the listeners are set, so every callback is a user's pick
    int checkMonth = 0;
    int checkYear = 0;

    class MyMonthOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            checkMonth++;
            if (checkMonth > 0) {
                // The month number comes from the bulan_array_values resource at the picked
                // position, not from the shown text, so that array must list its values in the
                // same order as the spinner's entries. A value that is not an integer throws
                // NumberFormatException here.
                String bulanStr = getResources().getStringArray(R.array.bulan_array_values)[i];
                mMonth = Integer.parseInt(bulanStr);
                reloadRecycler();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    }

    class MyYearOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            checkYear++;
            if (checkYear > 0) {
                // The year is parsed from the item's own text, so every entry in the year spinner
                // must be a plain integer.
                String yearStr = adapterView.getItemAtPosition(i).toString();
                mYear = Integer.parseInt(yearStr);
                reloadRecycler();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    }

    /**
     * Sets the month filter only; the list keeps its rows until reloadRecycler runs.
     */
    public void setMonth(int month) {
        this.mMonth = month;
    }

    /**
     * Sets the year filter only, with no reload.
     */
    public void setYear(int year) {
        this.mYear = year;
    }

    /**
     * Shows or hides the single progress bar. reloadRecycler and onLoadMore switch it on, and
     * loadData's callbacks switch it off.
     */
    public void setVisibility(int visibility) {
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        progressBar.setVisibility(visibility);
    }

    /**
     * Fetches one page of orders and appends it to mListConfirmOrder; pages start at 1. Without a
     * network connection it returns without doing anything. A page asked for before the latest
     * reload is dropped when it arrives.
     */
    public void loadData(final int currentPage, final int month, final int year, String idAgen) {
        // The counter is taken before the request so both callbacks can compare it with mReload.
        // If reloadRecycler runs meanwhile and moves mReload from 2 to 3, a page requested under 2
        // is discarded instead of being mixed into the new list.
        final int reload = mReload;

        if (Utilities.isNetworkAvailable(ConfirmOrder.this)) {
            try {
                // A new RestAdapter and API proxy are built for each page. The request body
                // carries the dealer from the login, the given agent, the page number and the
                // month and year.
                RestAdapter restAdapter = new RestAdapter.Builder()
                        .setEndpoint(Config.OTODIS_API)
                        .build();

                OtodisAPI mApi = restAdapter.create(OtodisAPI.class);
                mApi.getConfirmOrder(new MyClass(loginModel.getIdDealer(), idAgen, currentPage, month, year),
                        new Callback<GenericModel<ConfirmOrderPojo>>() {
                            @Override
                            public void success(GenericModel<ConfirmOrderPojo> confirmOrderGenericModel, Response response) {
                                // A stale page returns before touching the progress bar or the
                                // list, leaving both to the newer request.
                                if (reload != mReload) return;

                                // A false status leaves the list unchanged and only hides the bar
                                // and shows a toast. Unlike failure, this path does not report to
                                // mListener.
                                if (confirmOrderGenericModel.isStatus()) {


                                    try {

                                        List<ConfirmOrderPojo> confirmOrderPojos =
                                                confirmOrderGenericModel.getMessage();

                                        // Each server row is copied field by field into a new
                                        // ConfirmOrderPojo and appended. After page 1 with 10 rows
                                        // and page 2 with 10 rows, the list holds 20, in the order
                                        // the responses arrived.
                                        for (int i = 0; i < confirmOrderPojos.size(); i++) {

                                            ConfirmOrderPojo item = new ConfirmOrderPojo();
                                            item.idSO = confirmOrderPojos.get(i).idSO;
                                            item.tenor = confirmOrderPojos.get(i).tenor;
                                            item.no = confirmOrderPojos.get(i).no;
                                            item.waktuSkrg = confirmOrderPojos.get(i).waktuSkrg;
                                            item.namaAgen = confirmOrderPojos.get(i).namaAgen;
                                            item.noKtp = confirmOrderPojos.get(i).noKtp;
                                            item.namaCMO = confirmOrderPojos.get(i).namaCMO;
                                            item.namaKtp = confirmOrderPojos.get(i).namaKtp;
                                            item.noTelpCMO = confirmOrderPojos.get(i).noTelpCMO;
                                            item.tglLahir = confirmOrderPojos.get(i).tglLahir;
                                            item.tipeMotor = confirmOrderPojos.get(i).tipeMotor;
                                            item.alamat = confirmOrderPojos.get(i).alamat;
                                            item.harga = confirmOrderPojos.get(i).harga;
                                            item.noTelpKonsumen = confirmOrderPojos.get(i).noTelpKonsumen;
                                            item.uangMuka = confirmOrderPojos.get(i).uangMuka;
                                            item.genderStatusPernikahan = confirmOrderPojos.get(i).genderStatusPernikahan;
                                            item.statusApproval = confirmOrderPojos.get(i).statusApproval;
                                            item.statusFlag = confirmOrderPojos.get(i).statusFlag;
                                            item.uangMukaDisetujui = confirmOrderPojos.get(i).uangMukaDisetujui;
                                            item.selisih = confirmOrderPojos.get(i).selisih;
                                            item.noSpk = confirmOrderPojos.get(i).noSpk;
                                            item.statusSpk =confirmOrderPojos.get(i).statusSpk;

                                            mListConfirmOrder.add(item);

                                        }

                                        // The bar is hidden and the adapter refreshed only after
                                        // every row is added. An exception while copying, such as
                                        // from a null message list, is printed below and skips
                                        // these two calls.
                                        setVisibility(View.GONE);
                                        mConfirmOrderAdapter.notifyDataSetChanged();

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                } else {
                                    setVisibility(View.GONE);
                                    Toast.makeText(
                                            ConfirmOrder.this
                                            , getString(R.string.galat_order_aktif)
                                            , Toast.LENGTH_SHORT)
                                            .show();
                                }

                            }

                            @Override
                            public void failure(RetrofitError error) {
                                // The error is printed even for a stale request. Only a current
                                // request hides the bar, shows the toast and reports the failure
                                // to mListener.
                                error.printStackTrace();
                                if (reload != mReload) return;
                                setVisibility(View.GONE);
                                Toast.makeText(ConfirmOrder.this, getString(R.string.galat_order_aktif), Toast.LENGTH_SHORT).show();
                                mListener.failed();
                            }
                        });
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    }

    /**
     * Starts the list over for the current mMonth, mYear and mIdAgen. The list is cleared and the
     * adapter notified before the request, so no old rows stay on screen. mReload is bumped before
     * loadData, so the new request captures the new value and any page still in flight is dropped.
     * The three spinners, getDownline's failure callback and both dialogs after a successful
     * request call this.
     */
    public void reloadRecycler() {
        setVisibility(View.VISIBLE);

        // hapus dahulu datanya
        mListConfirmOrder.clear();
        mConfirmOrderAdapter.notifyDataSetChanged();
        mReload++;

        // load data
        loadData(1, mMonth, mYear, mIdAgen);

        // MyListener.reset only delegates to EndlessRecyclerOnScrollListener.reset. It runs on
        // every reload, whether or not loadData actually sent a request.
        mListener.reset();
    }


    /**
     * Loads the agents for the spinner with the logged-in dealer and agent. The request always
     * takes the logged-in agent, so a spinner selection never changes it. On failure the spinner
     * stays empty and the list loads for the logged-in agent, whose id mIdAgen starts with.
     */
    private void getDownline() {
        try {
            RestAdapter restAdapter = new RestAdapter.Builder()
                    .setEndpoint(Config.OTODIS_API)
                    .build();
            OtodisAPI mApi = restAdapter.create(OtodisAPI.class);

            String idDealer, idAgen = loginModel.getIdAgen();
            idDealer = loginModel.getIdDealer();

            // Page, month and year go out as 0 in this request; only the dealer and the logged-in
            // agent carry values.
            mApi.getDownline(new MyClass(idDealer,
                    idAgen, 0, 0, 0), new Callback<GenericModel<AgenModel>>() {
                @Override
                public void success(GenericModel<AgenModel> agenGenericModel, Response response) {

                    // temporary variable
                    int save = -1;

                    // Each returned agent is copied to the end of agenModels, since adding at
                    // index size appends. save keeps the index of the last default agent seen:
                    // with agents A, B (default) and C, save ends at 1.
                    for (AgenModel agen : agenGenericModel.getMessage()) {
                        if (agen.getDefault()) {
                            agenModels.add(
                                    agenModels.size(),
                                    new AgenModel(
                                            agen.getDefault(),
                                            agen.getIdAgen(),
                                            agen.getName(),
                                            agen.getNoAgen()
                                    )
                            );
                            save = agenModels.size() - 1;
                        } else {
                            agenModels.add(
                                    agenModels.size(),
                                    new AgenModel(
                                            agen.getDefault(),
                                            agen.getIdAgen(),
                                            agen.getName(),
                                            agen.getNoAgen()

                                    )
                            );
                        }
                    }

                    // tambahkan saja
                    if (save == -1) {
                        // When no returned agent is marked default, the logged-in agent is
                        // appended as the default, with the username as its fourth value, and
                        // becomes the selection. After three non-default agents save becomes 3;
                        // after an empty response it becomes 0.
                        agenModels.add(
                                agenModels.size(),
                                new AgenModel(
                                        true,
                                        loginModel.getIdAgen(),
                                        loginModel.getNamaAgen(),
                                        loginModel.getUsername()
                                )
                        );

                        save = agenModels.size() - 1;

                    }

                    // A fresh adapter over the same agenModels list is set, then position save is
                    // selected. That selection reaches MyAgenOnItemSelectedListener, which sets
                    // mIdAgen and loads page 1 of the orders.
                    mAgenAdapter = new AgenAdapter(ConfirmOrder.this, R.layout.spinner_row, agenModels);
                    mAgenSpinner.setAdapter(mAgenAdapter);
                    mAgenSpinner.setSelection(save);


                }

                @Override
                public void failure(RetrofitError error) {
                    // No spinner callback follows on this path, so the first page is requested
                    // here directly.
                    reloadRecycler();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Request body for getConfirmOrder and getDownline. Its fields are set only by the constructor
     * and are sent with the request.
     */
    class MyClass {
        private String idDealer;
        private String idAgen;
        private int currentPage;
        private int month, year;

        MyClass(String idDealer, String idAgen, int currentPage, int month, int year) {
            this.idDealer = idDealer;
            this.idAgen = idAgen;
            this.currentPage = currentPage;
            this.month = month;
            this.year = year;
        }
    }

    public class MyListener extends EndlessRecyclerOnScrollListener {

        MyListener(LinearLayoutManager linearLayoutManager) {
            super(linearLayoutManager);
        }

        /**
         * Shows the bar and requests the given page with the filters current at this moment, not
         * those in force when the list was last reloaded.
         */
        @Override
        public void onLoadMore(int currentPage) {
            setVisibility(View.VISIBLE);
            loadData(currentPage, mMonth, mYear, mIdAgen);
        }

        /**
         * Only delegates to the superclass; reloadRecycler calls it on every reload.
         */
        @Override
        public void reset() {
            super.reset();
        }
    }

    /**
     * DIALOG FRAGMENT
     */

    public static class ConfirmDialogFragment extends DialogFragment {
        /**
         * Builds a confirmation dialog whose positive button, once the dialog is shown, sends
         * orderDibatalkanAgen for instance.idSO with the logged-in dealer and agent. The OK
         * listener passed to the builder does nothing. The working handler is attached in onShow,
         * because getButton returns the button only after the dialog exists. A View listener set
         * there takes the place of the builder's automatic dismiss, so the handler dismisses the
         * fragment itself.
         */
        @Override
        public @NonNull
        Dialog onCreateDialog(Bundle savedInstanceState) {

            // Use the Builder classs for convenient dialog construction
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            builder.setMessage(getResources().getString(R.string.are_you_sure))
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                        }
                    })
                    .setNegativeButton(R.string.kembali, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // The negative button only prints to standard output; the builder's
                            // button closes the dialog as usual.
                            System.out.println("Kembali");
                        }
                    });

            // Create the AlertDialog object and return it
            final Dialog dialog = builder.create();
            dialog.setOnShowListener( new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {

                    Button b = ((AlertDialog) dialogInterface).getButton(AlertDialog.BUTTON_POSITIVE);
                    b.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ConfirmDialogFragment.this.dismiss();

                            /**
                             * PROGRESSDIALOG
                             */
                            final ProgressDialog pDialog = new ProgressDialog(getActivity());
                            pDialog.setMessage(getString(R.string.memproses) + "...");
                            pDialog.setIndeterminate(false);
                            // It cannot be cancelled, so it stays until the success or failure
                            // callback or the catch block dismisses it.
                            pDialog.setCancelable(false);

                            RestAdapter restAdapter = new RestAdapter.Builder()
                                    .setEndpoint(Config.OTODIS_API)
                                    .build();
                            OtodisAPI api = restAdapter.create(OtodisAPI.class);


                            // This static fragment reaches the activity only through instance,
                            // which is null after the activity's finish.
                            if (Utilities.isNetworkAvailable(instance)) {

                                try {

                                    pDialog.show();


                                    // The order id is read when OK is pressed, so it is whatever
                                    // idSO holds at that moment.
                                    String idSO = instance.idSO;
                                    String idDealer, idAgen;
                                    idDealer = instance.loginModel.getIdDealer();
                                    // This dialog sends the logged-in agent, while
                                    // ConfirmDialogFragmentMembuatSpk sends the agent chosen in
                                    // the spinner.
                                    idAgen = instance.loginModel.getIdAgen();


                                    api.orderDibatalkanAgen(
                                            new OrderData(
                                                    idDealer,
                                                    idAgen,
                                                    idSO
                                            ),
                                            new Callback<GenericModel<HasilDisetujuiPojo>>() {
                                                @Override
                                                public void success(GenericModel<HasilDisetujuiPojo> hasilDisetujuiPojoGenericModel, Response response) {

                                                    pDialog.dismiss();

                                                    // The toast shows the text of the first result row
                                                    // whatever the outcome. The list reloads only when
                                                    // both the outer status and that row's status are
                                                    // true. A response with an empty message list fails
                                                    // at get(0).
                                                    Toast.makeText(instance
                                                            , hasilDisetujuiPojoGenericModel.getMessage().get(0).getMessage()
                                                            , Toast.LENGTH_SHORT)
                                                            .show();

                                                    if (hasilDisetujuiPojoGenericModel.isStatus() &&
                                                            hasilDisetujuiPojoGenericModel.getMessage().get(0).isStatus()) {

                                                        instance.reloadRecycler();
                                                    }


                                                }

                                                @Override
                                                public void failure(RetrofitError error) {
                                                    error.printStackTrace();

                                                    // The progress dialog is closed before the long
                                                    // failure toast.
                                                    pDialog.dismiss();

                                                    Toast.makeText(instance
                                                            , instance.getString(R.string.pesan_dibatalkan_gagal)
                                                            , Toast.LENGTH_LONG)
                                                            .show();

                                                }
                                            }
                                    );

                                } catch (Exception e) {

                                    e.printStackTrace();

                                    // An exception while sending ends the same way as the failure
                                    // callback: the progress dialog is dismissed and a long toast
                                    // is shown.
                                    pDialog.dismiss();

                                    Toast.makeText(instance
                                            , getString(R.string.pesan_dibatalkan_gagal)
                                            , Toast.LENGTH_LONG)
                                            .show();

                                }

                            } else {
                                // Without a connection nothing is sent, the progress dialog is
                                // never shown, and only a short warning toast appears.
                                Toast.makeText(instance
                                        , getString(R.string.peringatan_koneksi_inet)
                                        , Toast.LENGTH_SHORT)
                                        .show();
                            }

                        }
                    });

                }
            });

            return dialog;
        }


        /**
         * Body of the orderDibatalkanAgen request: dealer, agent and order id, set only through
         * the constructor.
         */
        class OrderData {
            private String idDealer, idAgen, idSO;

            OrderData(String idDealer, String idAgen, String idSO) {
                this.idDealer = idDealer;
                this.idAgen = idAgen;
                this.idSO = idSO;
            }
        }

        class MyClass {
            private String pin, imeiSatu, imeiDua;

            MyClass(String pin, String imeiSatu, String imeiDua) {
                this.pin = pin;
                this.imeiSatu = imeiSatu;
                this.imeiDua = imeiDua;
            }
        }

    }




    /**
     * Same flow as ConfirmDialogFragment, but it sends orderDibuatSpkAgen and uses the activity's
     * mIdAgen as the agent. The request therefore follows the agent picked in the spinner rather
     * than the login. Its failure toasts use pesan_buat_spk_gagal.
     */
    public static class ConfirmDialogFragmentMembuatSpk extends DialogFragment {
        @Override
        public @NonNull
        Dialog onCreateDialog(Bundle savedInstanceState) {

            // Use the Builder classs for convenient dialog construction
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            builder.setMessage(getResources().getString(R.string.are_you_sure))
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                        }
                    })
                    .setNegativeButton(R.string.kembali, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            System.out.println("Kembali");
                        }
                    });

            // Create the AlertDialog object and return it
            final Dialog dialog = builder.create();
            dialog.setOnShowListener( new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {

                    Button b = ((AlertDialog) dialogInterface).getButton(AlertDialog.BUTTON_POSITIVE);
                    b.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The confirmation closes first; the progress dialog then covers the
                            // request until a callback or the catch block dismisses it.
                            ConfirmDialogFragmentMembuatSpk.this.dismiss();


                            /**
                             * PROGRESSDIALOG
                             */
                            final ProgressDialog pDialog = new ProgressDialog(getActivity());
                            pDialog.setMessage(getString(R.string.memproses) + "...");
                            pDialog.setIndeterminate(false);
                            pDialog.setCancelable(false);

                            RestAdapter restAdapter = new RestAdapter.Builder()
                                    .setEndpoint(Config.OTODIS_API)
                                    .build();
                            OtodisAPI api = restAdapter.create(OtodisAPI.class);


                            if (Utilities.isNetworkAvailable(instance)) {

                                try {

                                    pDialog.show();


                                    String idSO = instance.idSO;
                                    String idDealer, idAgen;
                                    idDealer = instance.loginModel.getIdDealer();
                                    // This is the spinner's current agent, which is the logged-in
                                    // agent until another one is picked.
                                    idAgen = instance.mIdAgen;


                                    api.orderDibuatSpkAgen(
                                            new OrderData(
                                                    idDealer,
                                                    idAgen,
                                                    idSO
                                            ),
                                            new Callback<GenericModel<HasilDisetujuiPojo>>() {
                                                @Override
                                                public void success(GenericModel<HasilDisetujuiPojo> hasilDisetujuiPojoGenericModel, Response response) {

                                                    pDialog.dismiss();

                                                    // As in the other dialog, the first result row's
                                                    // text is shown, and the list reloads only when both
                                                    // statuses are true.
                                                    Toast.makeText(instance
                                                            , hasilDisetujuiPojoGenericModel.getMessage().get(0).getMessage()
                                                            , Toast.LENGTH_SHORT)
                                                            .show();

                                                    if (hasilDisetujuiPojoGenericModel.isStatus() &&
                                                            hasilDisetujuiPojoGenericModel.getMessage().get(0).isStatus()) {

                                                        instance.reloadRecycler();
                                                    }


                                                }

                                                @Override
                                                public void failure(RetrofitError error) {
                                                    error.printStackTrace();

                                                    // The progress dialog closes before the long failure
                                                    // toast.
                                                    pDialog.dismiss();

                                                    Toast.makeText(instance
                                                            , instance.getString(R.string.pesan_buat_spk_gagal)
                                                            , Toast.LENGTH_LONG)
                                                            .show();

                                                }
                                            }
                                    );

                                } catch (Exception e) {

                                    e.printStackTrace();

                                    // An exception while sending dismisses the progress dialog and
                                    // shows the same long toast as the failure callback.
                                    pDialog.dismiss();

                                    Toast.makeText(instance
                                            , getString(R.string.pesan_buat_spk_gagal)
                                            , Toast.LENGTH_LONG)
                                            .show();

                                }

                            } else {
                                // Without a connection no request is sent and only the short
                                // warning toast is shown.
                                Toast.makeText(instance
                                        , getString(R.string.peringatan_koneksi_inet)
                                        , Toast.LENGTH_SHORT)
                                        .show();
                            }


                        }
                    });

                }
            });

            return dialog;
        }


        /**
         * Same three fields as the other dialog's OrderData, declared separately inside this
         * fragment as the orderDibuatSpkAgen request body.
         */
        class OrderData {
            private String idDealer, idAgen, idSO;

            OrderData(String idDealer, String idAgen, String idSO) {
                this.idDealer = idDealer;
                this.idAgen = idAgen;
                this.idSO = idSO;
            }
        }

        class MyClass {
            private String pin, imeiSatu, imeiDua;

            MyClass(String pin, String imeiSatu, String imeiDua) {
                this.pin = pin;
                this.imeiSatu = imeiSatu;
                this.imeiDua = imeiDua;
            }
        }
    }
}
