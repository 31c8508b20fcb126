/*
 * Lists the agent's leads and sends the take or fail action for one of them. onCreate stores the
 * activity in the static instance and loads the login. It binds the terms checkbox to a stored
 * flag and sets a RecyclerView over mListPeluang. reloadRecycler then fetches the leads for the
 * dealer and agent. ConfirmDialogAmbil and ConfirmDialogGagal both build their dialog through
 * confirmDialog. Its OK button calls kirim with a flag that selects ambilPeluang or gagalPeluang.
 * kirim reads the ids, idLead and the context through instance, so instance must be set while a
 * dialog is open; finish clears it.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import calvitro.amarta.API.OtodisAPI;
import calvitro.amarta.API.PeluangPojo;
import calvitro.amarta.R;
import calvitro.amarta.adapters.PeluangAdapter;
import calvitro.amarta.config.Config;
import calvitro.amarta.database.DatabaseHelper;
import calvitro.amarta.database.Queries;
import calvitro.amarta.helpers.ListCallback;
import calvitro.amarta.model.GenericModel;
import calvitro.amarta.model.LoginModel;
import calvitro.amarta.pojos.HasilDisetujuiPojo;
import calvitro.amarta.utilities.Utilities;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The agent's leads: the dealer's open leads, which the agent can take (Ambil), and the leads the
 * agent has taken, which can be marked failed (Gagal) or made into an order (Buat SO). Buat SO needs
 * the terms ticked; the terms checkbox stores MYPREFS/TERM.
 */
public class Peluang extends AppCompatActivity {

    /**
     * Static handle through which the dialogs and the network callback reach the live screen. It
     * is set in onCreate and nulled in finish.
     */
    public static Peluang instance;
    /** The row the adapter's buttons were tapped on. */
    public String idLead, idAgen, amount, displayName, phoneNumber;
    LoginModel loginModel;

    PeluangAdapter mPeluangAdapter;
    /**
     * Shared with the adapter and the ListCallback, and only cleared and refilled in place, so the
     * adapter keeps seeing it.
     */
    ArrayList<PeluangPojo> mListPeluang = new ArrayList<>();

    @Override
    public void finish() {
        super.finish();
        // Dropping the reference here keeps the finished activity from being reached through
        // instance.
        instance = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_peluang);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The login supplies the dealer and agent ids for every request on this screen.
        loginModel = new Queries(new DatabaseHelper(this)).getLogin();

        CheckBox term = (CheckBox) findViewById(R.id.peluang_term);
        // The box starts from the saved flag, which defaults to unticked when it was never stored.
        term.setChecked(getSharedPreferences(Config.MYPREFS, Context.MODE_PRIVATE).getBoolean(Config.TERM, false));
        term.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Every toggle is saved at once with apply(), so the choice persists across
                // restarts.
                getSharedPreferences(Config.MYPREFS, Context.MODE_PRIVATE).edit().putBoolean(Config.TERM, isChecked).apply();
            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.peluangList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mPeluangAdapter = new PeluangAdapter(this, mListPeluang);
        recyclerView.setAdapter(mPeluangAdapter);

        reloadRecycler();
    }

    /**
     * Empties the list and fetches it again.
     */
    public void reloadRecycler() {
        mListPeluang.clear();
        // Clearing and notifying before the fetch removes the old rows at once. Offline, they stay
        // gone.
        mPeluangAdapter.notifyDataSetChanged();
        if (Utilities.isNetworkAvailable(this)) {
            RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(Config.OTODIS_API).build();
            OtodisAPI api = restAdapter.create(OtodisAPI.class);
            // The list request leaves idLeads unset, so only the dealer and agent identify the
            // request.
            api.getPeluang(new MyClass(loginModel.getIdDealer(), loginModel.getIdAgen()),
                    new ListCallback<>(this, mListPeluang, mPeluangAdapter, R.string.galat_peluang));
        } else {
            Toast.makeText(this, getString(R.string.peringatan_koneksi_inet), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Request body for getPeluang, ambilPeluang and gagalPeluang. The field names are the JSON keys.
     */
    static class MyClass {
        /**
         * idLeads is assigned directly by kirim after construction, since the constructor only
         * takes the two ids.
         */
        private String idDealer, idAgen, idLeads;

        MyClass(String idDealer, String idAgen) {
            this.idDealer = idDealer;
            this.idAgen = idAgen;
        }
    }

    /**
     * Sends the lead action for instance.idLead as the logged-in agent, shows the server's message
     * and reloads the list when it went through. The reply arrives after the dialog has closed, so
     * it reports through instance.
     */
    static void kirim(boolean ambil) {
        // instance is the context because this runs after the dialog has been dismissed.
        if (!Utilities.isNetworkAvailable(instance)) {
            Toast.makeText(instance, instance.getString(R.string.peringatan_koneksi_inet), Toast.LENGTH_SHORT).show();
            return;
        }
        RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(Config.OTODIS_API).build();
        OtodisAPI api = restAdapter.create(OtodisAPI.class);
        MyClass body = new MyClass(instance.loginModel.getIdDealer(), instance.loginModel.getIdAgen());
        // Whatever row idLead points at when OK is pressed is the lead sent.
        body.idLeads = instance.idLead;
        Callback<GenericModel<HasilDisetujuiPojo>> callback = new Callback<GenericModel<HasilDisetujuiPojo>>() {
            @Override
            public void success(GenericModel<HasilDisetujuiPojo> hasilGenericModel, Response response) {
                // The first message entry's text is shown, and the list is reloaded after every
                // reply that parses, whatever its status fields say.
                Toast.makeText(instance, hasilGenericModel.getMessage().get(0).getMessage(), Toast.LENGTH_SHORT).show();
                instance.reloadRecycler();
            }

            @Override
            public void failure(RetrofitError error) {
                error.printStackTrace();
                // A transport or parse failure shows a fixed message for longer and leaves the
                // list as it was.
                Toast.makeText(instance, instance.getString(R.string.pesan_peluang_gagal), Toast.LENGTH_LONG).show();
            }
        };
        // A single callback serves both actions: true takes the lead, false marks it failed.
        if (ambil) {
            api.ambilPeluang(body, callback);
        } else {
            api.gagalPeluang(body, callback);
        }
    }

    /**
     * Builds the confirm dialog for both fragments from a message resource and the action flag.
     * The flag is final so the OK listener can carry it into kirim.
     */
    static AlertDialog confirmDialog(DialogFragment fragment, int message, final boolean ambil) {
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
        builder.setMessage(fragment.getResources().getString(message))
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        kirim(ambil);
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
     * Asks for confirmation and takes instance.idLead for the agent.
     */
    public static class ConfirmDialogAmbil extends DialogFragment {
        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The take question with true routes OK to ambilPeluang.
            return confirmDialog(this, R.string.ambil_peluang_ini, true);
        }
    }

    /**
     * Asks for confirmation and marks the agent's lead instance.idLead failed.
     */
    public static class ConfirmDialogGagal extends DialogFragment {
        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The fail question with false routes OK to gagalPeluang.
            return confirmDialog(this, R.string.gagalkan_peluang_ini, false);
        }
    }
}
