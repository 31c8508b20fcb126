/*
 * Lets the user pick a CMO for a credit order: the screen loads a paged list of CMOs for the
 * logged-in dealer and a prospect, and a nested confirm dialog sends the order. Pages arrive
 * through loadData, which appends each reply to mListCmo and refreshes the adapter, while
 * MyListener asks for later pages as the list scrolls. The static instance field links the screen
 * to ConfirmDialogFragmentKirimOrderKredit, which reads the selected ids and name from it when
 * shown and when OK is pressed. The dialog is therefore only usable while a PilihCmo is alive, and
 * finish() clears the field.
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
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import calvitro.amarta.API.OtodisAPI;
import calvitro.amarta.R;
import calvitro.amarta.adapters.PilihCmoAdapter;
import calvitro.amarta.config.Config;
import calvitro.amarta.database.DatabaseHelper;
import calvitro.amarta.database.Queries;
import calvitro.amarta.helpers.EndlessRecyclerOnScrollListener;
import calvitro.amarta.model.GenericModel;
import calvitro.amarta.model.LoginModel;
import calvitro.amarta.pojos.OrderKreditKirimOrderPojo;
import calvitro.amarta.pojos.PilihCmoPojo;
import calvitro.amarta.utilities.Utilities;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PilihCmo extends AppCompatActivity {
    /**
     * Set in onCreate and cleared in finish(). The confirm dialog reaches this screen's fields
     * only through it, so any code reading it must allow for null once the screen has finished.
     */
    public static PilihCmo instance = null;
    RecyclerView mRecyclerView;
    PilihCmoAdapter mPilihCmoAdapter;
    DatabaseHelper dbHelper;
    Queries q;
    LoginModel loginModel;
    LinearLayoutManager mLinearLayoutManager;
    private ProgressBar mProgressBar;
    private MyListener mListener;
    /**
     * These order fields are read by the confirm dialog at the moment OK is pressed. The ids start
     * at "0" and the text fields start empty, and idTipeMotor and tenor are overwritten from the
     * intent extras when onCreate receives extras.
     */
    public String idSO = "0", idCmo = "0", idPartnerBisnis = "0", idPic = "0", idTipeMotor = "", tenor = "", namaCmo = "";
    /**
     * This is the backing list given to PilihCmoAdapter. loadData appends to it and reloadRecycler
     * clears it, so it must stay the same object the adapter holds.
     */
    ArrayList<PilihCmoPojo> mListCmo = new ArrayList<>();
    String mIdDealer;
    String mIdAgen;
    /**
     * Stays empty until onCreate copies the idProspek extra into it, and every page request sends
     * it.
     */
    String mIdProspek = "";

    /**
     * Clears the static link as the screen finishes, so the dialog cannot read a screen that is
     * closing.
     */
    @Override
    public void finish() {
        super.finish();
        instance = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = PilihCmo.this;
        setContentView(R.layout.activity_pilih_cmo);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }

        dbHelper = new DatabaseHelper(this);
        q = new Queries(dbHelper);
        loginModel = q.getLogin();

        // Only an intent with extras triggers the first page request. Without extras the list is
        // left empty.
        if(getIntent().getExtras() != null){
            Bundle extras = getIntent().getExtras();
            mIdProspek = extras.getString("idProspek");

            idTipeMotor = extras.getString("idTipeMotor");
            tenor = extras.getString("tenor");

            Log.d("SO", mIdProspek);

            // The request is asynchronous and its callback runs only after onCreate returns. By
            // then the adapter and the scroll listener created below exist when the first page
            // arrives or fails.
            loadData(1);
        }

        // mIdAgen is what the confirm dialog sends as the agent id, while the dealer id sent there
        // is read from loginModel directly.
        mIdDealer = loginModel.getIdDealer();
        mIdAgen = loginModel.getIdAgen();

        mRecyclerView = (RecyclerView) findViewById(R.id.orderClosedList);
        mPilihCmoAdapter = new PilihCmoAdapter(this, mListCmo);
        mLinearLayoutManager = new LinearLayoutManager(this);

        // The progress bar stays shown until the first page's callback hides it.
        setVisibility(View.VISIBLE);

        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setAdapter(mPilihCmoAdapter);

        mListener = new MyListener(mLinearLayoutManager);
        mRecyclerView.addOnScrollListener(mListener);

    }

    /**
     * Looks the progress bar up again on every call, and this is the only place mProgressBar is
     * assigned.
     */
    public void setVisibility(int visibility){
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
        mProgressBar.setVisibility(visibility);
    }

    /**
     * Appends the given page of the CMO list for the current dealer and prospect. Without a network
     * connection nothing is requested and nothing changes.
     */
    public void loadData(int page){
        if(Utilities.isNetworkAvailable(this)){
            try{
                OtodisAPI api = new RestAdapter.Builder().setEndpoint(Config.OTODIS_API).build().create(OtodisAPI.class);
                // Sends the dealer id, prospect id and page number. The reply's message list holds
                // that page of CMOs.
                api.getPilihCmo(new MyClass(loginModel.getIdDealer(), mIdProspek, page), new Callback<GenericModel<PilihCmoPojo>>() {
                    @Override
                    public void success(GenericModel<PilihCmoPojo> cmoPojoGenericModel, Response response) {
                        // A true status appends the page, so page 2 follows page 1's rows instead
                        // of replacing them. A false status leaves the list as it was and only
                        // shows a warning.
                        if(cmoPojoGenericModel.isStatus()){
                            try{
                                List<PilihCmoPojo> list = cmoPojoGenericModel.getMessage();
                                mListCmo.addAll(list);
                                setVisibility(View.GONE);
                                mPilihCmoAdapter.notifyDataSetChanged();
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        }else{
                            setVisibility(View.GONE);
                            show(getString(R.string.galat_pilih_cmo));
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        error.printStackTrace();
                        setVisibility(View.GONE);
                        show(getString(R.string.galat_pilih_cmo));
                        // Tells the scroll listener that this page's request failed.
                        mListener.failed();
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }

        }

    }

    /**
     * Starts the list over from page 1. The rows are cleared before the request so the reply is
     * not appended to the old rows, and the scroll listener is reset afterwards as well.
     */
    public void reloadRecycler(){
        setVisibility(View.VISIBLE);

        mListCmo.clear();
        loadData(1);
        mListener.reset();
    }

    public void show(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }


    /**
     * Asks the user to confirm the chosen CMO and, on OK, sends the credit order built from the
     * screen's fields. It must only be shown while PilihCmo.instance is set, because both the
     * message and the order read from it.
     */
    public static class ConfirmDialogFragmentKirimOrderKredit extends DialogFragment {
        /**
         * Request payload for orderKreditPilihCmo that holds eight ids in the order the
         * constructor takes them. Its fields are never read in this code.
         */
        class OrderData{
            private String idDealer, idAgen, idSO, idCmo, idPic, idPartnerBisnis, idTipeMotor, tenor;

            public OrderData(String idDealer, String idAgen, String idSO, String idCmo, String idPic, String idPartnerBisnis, String idTipeMotor, String tenor) {
                this.idDealer = idDealer;
                this.idAgen = idAgen;
                this.idSO = idSO;
                this.idCmo = idCmo;
                this.idPic = idPic;
                this.idPartnerBisnis = idPartnerBisnis;
                this.idTipeMotor = idTipeMotor;
                this.tenor = tenor;
            }
        }

        @Override
        @NonNull
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            // Use the Builder class for convenient dialog construction
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            // instance must be non-null here. The message puts the CMO name on its own line above
            // the are-you-sure text.
            String confirmText = "CMO: " + instance.namaCmo + "\n";
            confirmText += getResources().getString(R.string.are_you_sure);
            builder.setMessage(confirmText)
                    // Add action buttons
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            System.out.println("batal");
                        }
                    });

            final AlertDialog dialog = builder.create();

            // The dialog's buttons only exist once it is shown, so the positive button's click
            // listener is set here. It replaces the builder's listener, and the handler dismisses
            // the dialog itself.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {

                    Button button = ((AlertDialog) dialogInterface).getButton(AlertDialog.BUTTON_POSITIVE);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                            final ProgressDialog pDialog = new ProgressDialog(getActivity());
                            pDialog.setMessage(getString(R.string.memproses)+"...");
                            pDialog.setIndeterminate(false);
                            // The progress dialog can be cancelled, but the request keeps running
                            // and its callback still shows the result and finishes the screen it
                            // was sent from, even if the user has left it.
                            pDialog.setCancelable(true);
                            // The screen is kept in a local before the request, so the callbacks
                            // still reach it after finish() sets instance to null.
                            final PilihCmo screen = instance;
                            OtodisAPI api = new RestAdapter.Builder().setEndpoint(Config.OTODIS_API).build().create(OtodisAPI.class);
                            // When offline, no progress dialog appears and nothing is sent; only a
                            // warning toast is shown.
                            if(Utilities.isNetworkAvailable(instance)){
                                pDialog.show();
                                try{
                                    // Every order value is read when OK is pressed, not when the
                                    // dialog was created.
                                    String idSO = instance.idSO;
                                    String tenor = instance.tenor;
                                    String tipeMotor = instance.idTipeMotor;
                                    String dealer = instance.loginModel.getIdDealer();
                                    String agen = instance.mIdAgen;
                                    String cmo = instance.idCmo;
                                    String pic = instance.idPic;
                                    String partnerBisnis = instance.idPartnerBisnis;

                                    api.orderKreditPilihCmo(new OrderData(dealer, agen, idSO, cmo, pic, partnerBisnis, tipeMotor, tenor), new Callback<GenericModel<OrderKreditKirimOrderPojo>>() {
                                        @Override
                                        public void success(GenericModel<OrderKreditKirimOrderPojo> orderKreditKirimOrderPojoGenericModel, Response response) {
                                            pDialog.dismiss();
                                            // The toast shows the text of the first entry in the
                                            // reply's message list whatever the status. Only a
                                            // true status then finishes the screen, so on false
                                            // the user stays on it and can pick again.
                                            Toast.makeText(screen, orderKreditKirimOrderPojoGenericModel.getMessage().get(0).getMessage(), Toast.LENGTH_SHORT).show();
                                            if (orderKreditKirimOrderPojoGenericModel.isStatus()) screen.finish();
                                        }

                                        @Override
                                        public void failure(RetrofitError error) {
                                            error.printStackTrace();
                                            pDialog.dismiss();
                                            Toast.makeText(screen, screen.getString(R.string.pesan_order_kredit_gagal), Toast.LENGTH_LONG).show();
                                        }
                                    });
                                }catch (Exception e){
                                    // An exception while building or sending the request closes
                                    // the progress dialog and shows the same order-failed message
                                    // as a network failure.
                                    e.printStackTrace();
                                    pDialog.dismiss();
                                    Toast.makeText(instance, getString(R.string.pesan_order_kredit_gagal), Toast.LENGTH_LONG).show();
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
    }

    /**
     * Pages the CMO list as it scrolls. onLoadMore shows the progress bar and loads the page
     * number it is given, and reset only defers to the base listener.
     */
    private class MyListener extends EndlessRecyclerOnScrollListener {
        public MyListener(LinearLayoutManager layoutManager) {
            super(layoutManager);
        }

        @Override
        public void onLoadMore(int current_page) {
            setVisibility(View.VISIBLE);
            loadData(current_page);
        }

        @Override
        public void reset() {
            super.reset();
        }
    }

    /**
     * Payload for getPilihCmo that holds the dealer id, prospect id and page number. Its fields
     * are not read in this code.
     */
    class MyClass{
        private String idDealer, idProspek;
        private int currentPage;

        public MyClass(String idDealer, String idprospek, int currentPage) {
            this.idDealer = idDealer;
            this.idProspek = idprospek;
            this.currentPage = currentPage;
        }
    }
}
