/*
 * Lets the user of the OrderOffice activity pick a motor type and then a colour, writing the
 * choices and the price into the activity's spkBaruModel and showing stock location and
 * availability. The type spinner is backed by the activity's tipeMotors list, while the colour
 * spinner is rebuilt from local storage each time a type is chosen. Choosing a colour sends a
 * stock request with mIdDealer and fills the two read-only fields from the reply. Both spinners
 * end with an entry whose id is reloadCode. Picking it opens a progress dialog and downloads that
 * list again, and the download closes the dialog.
 */
package calvitro.amarta.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import calvitro.amarta.API.OtodisAPI;
import calvitro.amarta.OrderOffice;
import calvitro.amarta.R;
import calvitro.amarta.adapters.TipeMotorAdapter;
import calvitro.amarta.adapters.WarnaMotorAdapter;
import calvitro.amarta.config.Config;
import calvitro.amarta.model.GenericModel;
import calvitro.amarta.model.StockBarangModel;
import calvitro.amarta.model.TipeMotorModel;
import calvitro.amarta.model.WarnaMotorModel;
import calvitro.amarta.utilities.AsyncTaskHelper;
import calvitro.amarta.utilities.JSONHelper;
import calvitro.amarta.utilities.Utilities;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MotorFragmentOffice extends Fragment {

    /**
     * Host activity: its spkBaruModel gathers the order choices, its getQueries gives local
     * storage, and its show reports errors.
     */
    private OrderOffice                     mActivity;
    private View                            rootView;
    private TextView                        mOtr, mLokasi, mKetersediaan;
    private Spinner                         mTipeMotor, mWarnaMotor;
    private ProgressDialog                  pDialog;
    /**
     * After onCreateView this is the activity's own list object, so the reload entry added here is
     * also in the activity's list.
     */
    private ArrayList<TipeMotorModel>       tipeMotors          = new ArrayList<>();
    private TipeMotorAdapter                tipeMotorAdapter;
    private ArrayList<WarnaMotorModel>      warnaMotors         = new ArrayList<>();
    private WarnaMotorAdapter               warnaMotorAdapter;
    /**
     * Dealer id sent with every stock query, read from the first type in the list; empty until
     * onCreateView runs.
     */
    private String                          mIdDealer           = "";
    /**
     * Selling price of the last chosen type, kept as the text the server sent.
     */
    private String                          mHargaJual          = "";
    /**
     * Id of the entry at the end of both spinners; selecting it starts a download of the list
     * rather than making a choice.
     */
    private String                          reloadCode          = "999999999";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onCreateView casts again if this is still null.
        mActivity   = (OrderOffice) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance survives activity recreation while its view is made again, so fields such
        // as tipeMotors persist and onCreateView can run more than once over the same list.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(mActivity == null){
            mActivity   = (OrderOffice) getActivity();
        }
        // Same object, not a copy: adding to tipeMotors changes the activity's list too.
        tipeMotors = mActivity.tipeMotors;
        // The reload entry always sits after the loaded types. It is added only when not already
        // last, so a view made again over the same list does not add it twice.
        if(tipeMotors.isEmpty() || !tipeMotors.get(tipeMotors.size()-1).getId().equals(reloadCode)){
            tipeMotors.add(tipeMotors.size(), new TipeMotorModel(reloadCode, reloadCode, mActivity.getString(R.string.reload_type_of_motor), "0"));
        }
        tipeMotorAdapter = new TipeMotorAdapter(mActivity, R.layout.spinner_row, tipeMotors);
        // Item 0 is the first loaded type, or the reload entry when the list was empty.
        mIdDealer   = tipeMotorAdapter.getItem(0).getIdDealer();
        // Kept so onViewCreated can look up its child views.
        rootView    = inflater.inflate(R.layout.fragment_motor, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views and listeners are wired on every view creation, also when a saved state is passed
        // in.
        {
            mOtr        = (TextView) rootView.findViewById(R.id.fragment_motor_otr);
            mLokasi     = (TextView) rootView.findViewById(R.id.fragment_motor_lokasi);
            mKetersediaan   = (TextView) rootView.findViewById(R.id.fragment_motor_ketersediaan);

            // With TYPE_NULL no soft keyboard edits these fields; only the code below fills them.
            mOtr.setInputType(InputType.TYPE_NULL);
            mLokasi.setInputType(InputType.TYPE_NULL);
            mKetersediaan.setInputType(InputType.TYPE_NULL);

            mTipeMotor  = (Spinner) rootView.findViewById(R.id.fragment_motor_tipe_motor_spinner);
            // The listener also runs for the spinner's initial selection, so the first type is
            // applied without a tap.
            mTipeMotor.setAdapter(tipeMotorAdapter);
            mTipeMotor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    TipeMotorModel tipeMotor    = (TipeMotorModel) parent.getItemAtPosition(position);

                    // LOAD ULANG TYPE OF MOTOR
                    if(tipeMotor.getId().equals(reloadCode)){

                        // The dialog must exist before the load, since every branch of
                        // loadTypeOfMotor dismisses pDialog.
                        showProcess();
                        loadTypeOfMotor();

                    } else{

                        // SIMPAN ID TIPE MOTOR KE FORM UTAMA
                        mActivity.spkBaruModel.setIdTipeMotor(tipeMotor.getId());
                        // The price text must parse as a double or this throws; the reload entry
                        // never reaches this branch.
                        mActivity.spkBaruModel.setOtr(Double.parseDouble(tipeMotor.getHargaJual()));
                        // TAMPILKAN HARGA TIPE MOTOR YANG DITERIMA DARI SERVER DAN DIFORMAT SEBAGAI ANGKA
                        mHargaJual    = tipeMotor.getHargaJual();
                        NumberFormat defaultFormat = NumberFormat.getNumberInstance(Locale.getDefault());
                        // Formatted with the device locale, e.g. "15000000" shows as "15,000,000"
                        // in a US locale; the unformatted text goes to the activity.
                        String formatted = defaultFormat.format(Double.parseDouble(mHargaJual));
                        mOtr.setText(formatted);
                        mActivity.setOtr(mHargaJual);

                        // RESET MLOKASI DAN KETERSEDIAAN
                        resetLocation();

                        // TAMPILKAN DATA WARNA MOTOR YANG BERASAL DARI DATABASE
                        final String idTypeMotor    = tipeMotor.getId();

                        // Colours come from local storage, not the network, and are sorted
                        // case-insensitively by name.
                        warnaMotors = mActivity.getQueries().getAllWarnaByIdTipeMotor(idTypeMotor);
                        Collections.sort(warnaMotors, new Comparator<WarnaMotorModel>() {
                            @Override
                            public int compare(WarnaMotorModel lhs, WarnaMotorModel rhs) {
                                return lhs.getName().compareToIgnoreCase(rhs.getName());
                            }
                        });
                        // Example: colours "Red" and "black" sort to [black, Red], then become
                        // [prompt, black, Red, reload]. The prompt at index 0 has an empty id.
                        warnaMotors.add(0, new WarnaMotorModel("", "", mActivity.getString(R.string.pilih_warna_motor)));
                        warnaMotors.add(warnaMotors.size(), new WarnaMotorModel(reloadCode, reloadCode, mActivity.getString(R.string.reload_color_of_motor)));

                        // The earlier colour belonged to the earlier type, so it is cleared until
                        // a new colour is picked.
                        mActivity.spkBaruModel.setIdWarna("");
                        // A new adapter and listener replace the old ones each time a type is
                        // chosen.
                        warnaMotorAdapter = new WarnaMotorAdapter(mActivity, R.layout.spinner_row, warnaMotors);
                        mWarnaMotor = (Spinner) rootView.findViewById(R.id.fragment_motor_warna_motor_spinner);
                        mWarnaMotor.setAdapter(warnaMotorAdapter);
                        mWarnaMotor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                // Runs for every colour choice, the prompt included, so no stock
                                // from an earlier colour stays on screen.
                                resetLocation();
                                WarnaMotorModel warnaMotor  = (WarnaMotorModel) parent.getItemAtPosition(position);

                                // LOAD ULANG COLOR OF MOTOR
                                if(warnaMotor.getId().equals(reloadCode)){

                                    showProcess();
                                    // idTypeMotor is captured by this listener, so the reload
                                    // rebuilds the colours of the same type.
                                    loadColorOfMotor(idTypeMotor);

                                } else if(position > 0){

                                    // SAVE
                                    mActivity.spkBaruModel.setIdWarna(warnaMotor.getId());

                                    // Position 0 is the prompt, so only a real colour saves its id
                                    // and asks for stock; without a network nothing more happens
                                    // and no message is shown.
                                    if(Utilities.isNetworkAvailable(mActivity)){
                                        // PROGRESS DIALOG KETIKA MENUNGGU RESPONSE
                                        showProcess();
                                        try{
                                            // A new RestAdapter and service are built for each
                                            // query; the Callback form makes the call
                                            // asynchronous.
                                            RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(Config.OTODIS_API).build();
                                            OtodisAPI service =  restAdapter.create(OtodisAPI.class);

                                            // The request carries the colour's type id, the colour
                                            // id and the dealer id; its last two fields are empty.
                                            service.getStock(new StockBarangModel(warnaMotor.getidTipeMotor(), warnaMotor.getId(), mIdDealer, "", ""), new Callback<GenericModel<StockBarangModel>>() {
                                                @Override
                                                public void success(GenericModel<StockBarangModel> genericModel, Response response) {
                                                    // Closed first, so the dialog goes away whatever the
                                                    // reply holds.
                                                    pDialog.dismiss();

                                                    if(genericModel.isStatus()){
                                                        try{
                                                            // Only the first stock record is used. An empty list
                                                            // throws here, is caught and printed, and leaves
                                                            // both fields blank.
                                                            StockBarangModel stockBarang   = genericModel.getMessage().get(0);
                                                            // A quantity of exactly "1" counts as available; any
                                                            // other value shows as not available.
                                                            String mKetersediaannya   = stockBarang.getQty().equals("1") ? getString(R.string.tersedia) : getString(R.string.tidak_tersedia);
                                                            mLokasi.setText(stockBarang.getLokasi());
                                                            mKetersediaan.setText(mKetersediaannya);
                                                        } catch (Exception e){
                                                            e.printStackTrace();
                                                        }
                                                    } else{
                                                        // A reply whose status is false shows the stock
                                                        // error.
                                                        mActivity.show(getString(R.string.galat_stok_barang));
                                                    }
                                                }

                                                @Override
                                                public void failure(RetrofitError error) {
                                                    error.printStackTrace();
                                                    pDialog.dismiss();
                                                    // Network or parse failures show the same stock
                                                    // error as a false status.
                                                    mActivity.show(mActivity.getString(R.string.galat_stok_barang));
                                                }
                                            });
                                        } catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {}
            });
        }
    }

    /**
     * Fetches the types for the logged-in dealer and replaces both the local table and the spinner
     * list. The caller must call showProcess first, because every outcome, no network included,
     * dismisses pDialog.
     */
    private void loadTypeOfMotor(){

        if(Utilities.isNetworkAvailable(mActivity)){
            try{
                // The dealer id comes from the stored login, not from the current list.
                String idDealer = mActivity.getQueries().getLogin().getIdDealer();
                RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(Config.OTODIS_API).build();
                OtodisAPI service =  restAdapter.create(OtodisAPI.class);

                // DealerRequest is the request body; the types arrive in the callback.
                service.getTypeOfMotor(new DealerRequest(idDealer), new Callback<GenericModel<TipeMotorModel>>() {
                    @Override
                    public void success(GenericModel<TipeMotorModel> genericModel, Response response) {
                        pDialog.dismiss();
                        // When the status is false the dialog closes but the table, the lists and
                        // the spinner stay as they were and no message is shown.
                        if(genericModel.isStatus()){
                            try{
                                // The local table is truncated and refilled with exactly the
                                // downloaded types.
                                mActivity.getQueries().truncateTipeMotor();
                                // Cleared in place, not replaced, because tipeMotorAdapter holds
                                // this list object.
                                tipeMotors.clear();
                                for(TipeMotorModel tipeMotorModel: genericModel.getMessage()){
                                    mActivity.getQueries().insertTipeMotor(tipeMotorModel);
                                    tipeMotors.add(tipeMotorModel);
                                }

                                // The activity now points to a new list read from storage, so from
                                // here on it no longer shares tipeMotors; only the fragment's list
                                // is sorted and gets the reload entry.
                                mActivity.tipeMotors  = mActivity.getQueries().getAllTipeMotor();
                                Collections.sort(tipeMotors, new Comparator<TipeMotorModel>() {
                                    @Override
                                    public int compare(TipeMotorModel lhs, TipeMotorModel rhs) {
                                        return lhs.getName().compareToIgnoreCase(rhs.getName());
                                    }
                                });
                                // Added after sorting so it stays last.
                                tipeMotors.add(tipeMotors.size(), new TipeMotorModel(reloadCode, reloadCode, mActivity.getString(R.string.reload_type_of_motor), "00"));

                                // Returns the spinner to the first type, away from the reload
                                // entry that started the download.
                                mTipeMotor.setSelection(0);
                                // Told after the selection, so the spinner keeps index 0.
                                tipeMotorAdapter.notifyDataSetChanged();
                                // If the server sent no types, index 0 is the reload entry and its
                                // id is saved here.
                                mActivity.spkBaruModel.setIdTipeMotor(tipeMotors.get(0).getId());
                                // The stock query's dealer is read again from the first type, as in
                                // onCreateView, now that the types are loaded.
                                mIdDealer   = tipeMotors.get(0).getIdDealer();
                                // Prints the saved type id to standard output.
                                System.out.println("Tipe Motor: " + mActivity.spkBaruModel.getIdTipeMotor());
                            } catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        pDialog.dismiss();
                        // The type list and table are left unchanged on failure.
                        mActivity.show(mActivity.getString(R.string.error_load_tipe_motor));
                    }
                });
            } catch (Exception e){
                pDialog.dismiss();
                e.printStackTrace();
            }
        } else{
            pDialog.dismiss();
        }
    }

    // RESET LOKASI
    private void resetLocation(){
        // Empties the stock fields so they never show the stock of an earlier type or colour.
        mLokasi.setText("");
        mKetersediaan.setText("");
    }

    // PROGRESS DIALOG
    private void showProcess(){
        // Each call makes a new dialog and overwrites pDialog, so a later dismiss acts only on the
        // newest dialog.
        pDialog = new ProgressDialog(mActivity);
        pDialog.setMessage(getString(R.string.memproses) + "...");
        pDialog.setIndeterminate(true);
        // The user can close the dialog with back before the load ends.
        pDialog.setCancelable(true);
        pDialog.show();
    }

    /**
     * Downloads all colours in the background, replaces the local colour table, then rebuilds the
     * colour spinner for idTypeMotor. Without a network connection only the dialog is dismissed.
     */
    private void loadColorOfMotor(final String idTypeMotor){
        if(Utilities.isNetworkAvailable(mActivity)){
            try{
                AsyncTaskHelper asyncTaskHelper = new AsyncTaskHelper(mActivity, false);
                asyncTaskHelper.setAsyncTaskListener(new AsyncTaskHelper.OnAsyncTaskListener() {
                    // Filled on the background thread and read in onAsyncTaskPostExecute after it.
                    ArrayList<Object>   localColors     = new ArrayList<>();
                    @Override
                    public void onAsyncTaskPreExecute(AsyncTaskHelper asyncTaskHelper) {}

                    @Override
                    public void onAsyncTaskProgressUpdate(AsyncTaskHelper asyncTaskHelper) {}

                    @Override
                    public void onAsyncTaskPostExecute(AsyncTaskHelper asyncTaskHelper) {
                        // The colour table is emptied even when nothing was downloaded; a null
                        // result leaves it empty.
                        mActivity.getQueries().truncateColorOfMotor();
                        if(localColors != null){
                            for(int i=0; i<localColors.size(); i++){
                                Object colorMotor     = localColors.get(i);
                                // Each parsed item is written back as it came, with no type check
                                // here.
                                mActivity.getQueries().insert(colorMotor);
                            }
                        }

                        // Rebuilt exactly as in the type listener: sorted, prompt first, reload
                        // last.
                        warnaMotors = mActivity.getQueries().getAllWarnaByIdTipeMotor(idTypeMotor);
                        Collections.sort(warnaMotors, new Comparator<WarnaMotorModel>() {
                            @Override
                            public int compare(WarnaMotorModel lhs, WarnaMotorModel rhs) {
                                return lhs.getName().compareToIgnoreCase(rhs.getName());
                            }
                        });
                        warnaMotors.add(0, new WarnaMotorModel("", "", mActivity.getString(R.string.pilih_warna_motor)));
                        warnaMotors.add(warnaMotors.size(), new WarnaMotorModel(reloadCode, reloadCode, mActivity.getString(R.string.reload_color_of_motor)));

                        // Cleared because the new list may not contain the earlier colour.
                        mActivity.spkBaruModel.setIdWarna("");
                        warnaMotorAdapter = new WarnaMotorAdapter(mActivity, R.layout.spinner_row, warnaMotors);
                        // Only the adapter is replaced; the listener set earlier stays on this
                        // spinner with the same idTypeMotor.
                        mWarnaMotor.setAdapter(warnaMotorAdapter);
                        // The dialog closes only after the spinner has its new adapter.
                        pDialog.dismiss();
                    }

                    @Override
                    public void onAsyncTaskDoInBackground(AsyncTaskHelper asyncTaskHelper) {
                        // Runs off the main thread: downloads every colour, not just this type's,
                        // and parses it with the "warnaMotor" argument.
                        localColors    = JSONHelper.parseJSONData(JSONHelper.getJSONFromUrl(Config.OTODIS_WARNA_MOTOR_SOURCE), "warnaMotor");
                    }
                });
                asyncTaskHelper.execute();
            } catch (Exception e){
                pDialog.dismiss();
                e.printStackTrace();
            }
        } else{
            pDialog.dismiss();
        }
    }

    /**
     * These lifecycle overrides only call the superclass and add no behaviour.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Body of the type request. With no converter set, Retrofit's default serialises the private
     * field by its name, idDealer.
     */
    class DealerRequest{
        private String idDealer;

        public DealerRequest(String idDealer){
            this.idDealer   = idDealer;
        }
    }
}
