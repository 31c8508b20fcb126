/*
 * Lists the logged-in dealer's orders whose PO is still open and lets the user cancel one.
 * onCreate stores the activity in the static instance, reads the login row from the local database
 * and binds a RecyclerView to mListBatalPo. reloadRecycler then asks getBatalPo for that dealer's
 * orders and hands the same list and adapter to a ListCallback. ConfirmDialogFragment has no
 * activity state of its own and reads the dealer, idSO and the context through instance. After a
 * cancel succeeds it calls reloadRecycler again. instance must therefore stay set while the dialog
 * is open; finish clears it.
 */
package calvitro.amarta.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.Toast;

import calvitro.amarta.API.OtodisAPI;
import calvitro.amarta.R;
import calvitro.amarta.adapters.BatalPoAdapter;
import calvitro.amarta.config.Config;
import calvitro.amarta.database.DatabaseHelper;
import calvitro.amarta.database.Queries;
import calvitro.amarta.helpers.ListCallback;
import calvitro.amarta.model.GenericModel;
import calvitro.amarta.model.LoginModel;
import calvitro.amarta.pojos.BatalPoPojo;
import calvitro.amarta.pojos.HasilDisetujuiPojo;
import calvitro.amarta.utilities.Utilities;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The logged-in dealer's orders whose PO is still open. The adapter's Batalkan button opens the
 * dialog that cancels the PO of instance.idSO.
 */
public class BatalPo extends AppCompatActivity {

    /**
     * Static handle through which the dialog fragment and its network callback reach the live
     * screen. It is set in onCreate and nulled in finish.
     */
    public static BatalPo instance;
    /**
     * Order whose PO the dialog cancels. It starts as "0" and is read only when OK is pressed, so
     * it must hold the chosen order by then.
     */
    public String idSO = "0";
    LoginModel loginModel;

    BatalPoAdapter mBatalPoAdapter;
    /**
     * One list object is shared by the adapter and every ListCallback. It is cleared and refilled
     * in place, never replaced, so the adapter always sees the current rows.
     */
    ArrayList<BatalPoPojo> mListBatalPo = new ArrayList<>();

    @Override
    public void finish() {
        super.finish();
        // Dropping the static reference here stops the finished activity from being reachable
        // through instance.
        instance = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before anything else so the dialog code can find this activity as soon as the list
        // shows.
        instance = this;
        setContentView(R.layout.activity_batal_po);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The stored login supplies idDealer for both the list request and the cancel request.
        loginModel = new Queries(new DatabaseHelper(this)).getLogin();

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.batalPoList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mBatalPoAdapter = new BatalPoAdapter(this);
        mBatalPoAdapter.setListBatalPo(mListBatalPo);
        recyclerView.setAdapter(mBatalPoAdapter);

        reloadRecycler();
    }

    /**
     * Empties the list and fetches it again.
     */
    public void reloadRecycler() {
        // Clearing and notifying before the request means the old rows disappear at once. If the
        // fetch fails or there is no network, the list stays empty.
        mListBatalPo.clear();
        mBatalPoAdapter.notifyDataSetChanged();
        if (Utilities.isNetworkAvailable(this)) {
            RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(Config.OTODIS_API).build();
            OtodisAPI api = restAdapter.create(OtodisAPI.class);
            // The body carries only idDealer. galat_batal_po is the message resource given to
            // ListCallback.
            api.getBatalPo(new MyClass(loginModel.getIdDealer()),
                    new ListCallback<>(this, mListBatalPo, mBatalPoAdapter, R.string.galat_batal_po));
        } else {
            // Offline, nothing is requested and the emptied list stays empty.
            Toast.makeText(this, getString(R.string.peringatan_koneksi_inet), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Request body for getBatalPo. The field names are the JSON keys.
     */
    class MyClass {
        private String idDealer;

        MyClass(String idDealer) {
            this.idDealer = idDealer;
        }
    }

    /**
     * Asks for confirmation, cancels the PO of instance.idSO and reloads the list.
     */
    public static class ConfirmDialogFragment extends DialogFragment {
        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(getResources().getString(R.string.are_you_sure))
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            batalkan();
                        }
                    })
                    .setNegativeButton(R.string.kembali, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // The back button sends nothing; the dialog just closes.
                            System.out.println("Kembali");
                        }
                    });
            return builder.create();
        }

        /**
         * The reply arrives after the dialog has closed, so it reports through instance.
         */
        void batalkan() {
            // instance is used as the context because the fragment's dialog has already been
            // dismissed when this runs.
            if (!Utilities.isNetworkAvailable(instance)) {
                Toast.makeText(instance, instance.getString(R.string.peringatan_koneksi_inet), Toast.LENGTH_SHORT).show();
                return;
            }
            RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(Config.OTODIS_API).build();
            OtodisAPI api = restAdapter.create(OtodisAPI.class);
            // The request pairs the logged-in dealer with whatever instance.idSO holds at the
            // moment OK is pressed.
            api.orderBatalPo(new OrderData(instance.loginModel.getIdDealer(), instance.idSO), new Callback<GenericModel<HasilDisetujuiPojo>>() {
                @Override
                public void success(GenericModel<HasilDisetujuiPojo> hasilGenericModel, Response response) {
                    // The first message entry's text is shown whatever the outcome, so the
                    // server's own wording reaches the user.
                    Toast.makeText(instance, hasilGenericModel.getMessage().get(0).getMessage(), Toast.LENGTH_SHORT).show();
                    // The list is reloaded only when both the overall status and the first entry's
                    // status are true. Otherwise the rows stay as they were.
                    if (hasilGenericModel.isStatus() && hasilGenericModel.getMessage().get(0).isStatus()) {
                        instance.reloadRecycler();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    error.printStackTrace();
                    // A transport or parse failure shows a fixed message for longer and leaves the
                    // list unchanged.
                    Toast.makeText(instance, instance.getString(R.string.pesan_batal_po_gagal), Toast.LENGTH_LONG).show();
                }
            });
        }

        /**
         * Request body for orderBatalPo. The field names are the JSON keys.
         */
        class OrderData {
            private String idDealer, idSO;

            OrderData(String idDealer, String idSO) {
                this.idDealer = idDealer;
                this.idSO = idSO;
            }
        }
    }
}
