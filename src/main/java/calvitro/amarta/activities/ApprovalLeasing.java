/*
 * Lists the orders awaiting a PIC leasing's decision and lets the user reject one with a reason.
 * onCreate stores itself in instance, reads the PIC id from preferences, binds the adapter to
 * mListApprovalLeasing and loads the list; reloadRecycler empties the list and fetches it again.
 * The reject dialog reads idSO and mIdPic through instance when it sends. After a successful reply
 * it reloads the list through instance, so it relies on this screen still being open.
 */
package calvitro.amarta.activities;

import android.app.Dialog;
import android.content.Context;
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
import android.widget.EditText;
import android.widget.Toast;

import calvitro.amarta.API.OtodisAPI;
import calvitro.amarta.R;
import calvitro.amarta.adapters.ApprovalLeasingAdapter;
import calvitro.amarta.config.Config;
import calvitro.amarta.helpers.ListCallback;
import calvitro.amarta.model.GenericModel;
import calvitro.amarta.pojos.ApprovalLeasingPojo;
import calvitro.amarta.pojos.HasilDisetujuiPojo;
import calvitro.amarta.utilities.Utilities;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The orders waiting for the logged-in PIC leasing's decision. A row is approved through
 * ApprovalDisetujui and ApprovalConfirm, which reload this list, or rejected here with a reason.
 */
public class ApprovalLeasing extends AppCompatActivity {

    /**
     * The adapter and the dialog reach this screen through it: the adapter sets idSO before the
     * reject dialog opens.
     */
    public static ApprovalLeasing instance;
    /**
     * The order that the reject dialog acts on; it stays "0" until the adapter sets it.
     */
    public String idSO = "0";
    /**
     * The logged-in PIC's id from preferences, or "0" when none is stored; it is sent as idPic
     * with every request here.
     */
    String mIdPic;

    ApprovalLeasingAdapter mApprovalLeasingAdapter;
    /**
     * The adapter holds this same list object, so the list must be cleared and refilled in place,
     * never replaced.
     */
    ArrayList<ApprovalLeasingPojo> mListApprovalLeasing = new ArrayList<>();

    @Override
    public void finish() {
        super.finish();
        // instance is dropped when the screen closes, so the static field does not keep a finished
        // activity.
        instance = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the list loads, since the adapter and the dialog reach the screen through it.
        instance = this;
        setContentView(R.layout.activity_approval_leasing);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        mIdPic = getSharedPreferences(Config.MYIDPICLEASINGPREFS, Context.MODE_PRIVATE).getString(Config.MYIDPICLEASING, "0");

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.approvalLeasingList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mApprovalLeasingAdapter = new ApprovalLeasingAdapter(this);
        mApprovalLeasingAdapter.setListApprovalLeasing(mListApprovalLeasing);
        recyclerView.setAdapter(mApprovalLeasingAdapter);

        reloadRecycler();
    }

    /**
     * Empties the list and fetches it again.
     */
    public void reloadRecycler() {
        mListApprovalLeasing.clear();
        // The adapter is notified before the request, so old rows disappear at once instead of
        // staying until the reply.
        mApprovalLeasingAdapter.notifyDataSetChanged();
        loadData();
    }

    void loadData() {
        // Without a network only a toast is shown, and the list stays empty.
        if (Utilities.isNetworkAvailable(this)) {
            RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(Config.OTODIS_API).build();
            OtodisAPI api = restAdapter.create(OtodisAPI.class);
            // ListCallback is given the same list and adapter that this screen shows, along with
            // the error text to use.
            api.getApprovalLeasing(new MyClass(mIdPic),
                    new ListCallback<>(this, mListApprovalLeasing, mApprovalLeasingAdapter, R.string.galat_approval_leasing));
        } else {
            Toast.makeText(this, getString(R.string.peringatan_koneksi_inet), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Request body for getApprovalLeasing. The field names are the JSON keys.
     */
    class MyClass {
        private String idPic;

        MyClass(String idPic) {
            this.idPic = idPic;
        }
    }

    /**
     * Asks for the reason and rejects the order in instance.idSO, then reloads the list. The PIN
     * field of the shared layout is not used here.
     */
    public static class ConfirmDialogFragment extends DialogFragment {
        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            final View view = getActivity().getLayoutInflater().inflate(R.layout.content_approval_confirm, null);
            view.findViewById(R.id.approval_disetujui_pin).setVisibility(View.GONE);
            builder.setView(view)
                    .setTitle(R.string.alasan_ditolak)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // The reason is sent as typed, even when it is empty.
                            String alasan = ((EditText) view.findViewById(R.id.approval_confirm_alasan)).getText().toString();
                            tolak(alasan);
                        }
                    })
                    .setNegativeButton(R.string.kembali, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            System.out.println("Kembali");
                        }
                    });
            return builder.create();
        }

        /**
         * The reply arrives after the dialog has closed, so it reports through instance.
         */
        void tolak(String alasan) {
            if (!Utilities.isNetworkAvailable(instance)) {
                Toast.makeText(instance, instance.getString(R.string.peringatan_koneksi_inet), Toast.LENGTH_SHORT).show();
                return;
            }
            RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(Config.OTODIS_API).build();
            OtodisAPI api = restAdapter.create(OtodisAPI.class);
            // mIdPic and idSO are read from instance at send time, so the row picked last in the
            // adapter is the one rejected.
            api.orderDitolak(new OrderData(instance.mIdPic, instance.idSO, alasan), new Callback<GenericModel<HasilDisetujuiPojo>>() {
                @Override
                public void success(GenericModel<HasilDisetujuiPojo> hasilGenericModel, Response response) {
                    Toast.makeText(instance, hasilGenericModel.getMessage().get(0).getMessage(), Toast.LENGTH_SHORT).show();
                    // The list is reloaded only when both the reply and its first message report
                    // success; otherwise the server's message is all the user sees.
                    if (hasilGenericModel.isStatus() && hasilGenericModel.getMessage().get(0).isStatus()) {
                        instance.reloadRecycler();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    error.printStackTrace();
                    // A failure leaves the list as it was.
                    Toast.makeText(instance, instance.getString(R.string.pesan_ditolak_gagal), Toast.LENGTH_LONG).show();
                }
            });
        }

        /**
         * Request body for orderDitolak. The field names are the JSON keys.
         */
        class OrderData {
            private String idPic, idSO, alasan;

            OrderData(String idPic, String idSO, String alasan) {
                this.idPic = idPic;
                this.idSO = idSO;
                this.alasan = alasan;
            }
        }
    }
}
