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
import calvitro.amarta.OrderBaru;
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

/**
 * Lets the user pick a motor type and colour for the order held by the host activity, then shows
 * price, stock location and availability for that pick. Both spinners end with a reload entry
 * whose id is reloadCode; choosing it refreshes that list instead of selecting a value.
 */
public class MotorFragment extends Fragment {
    private OrderBaru mActivity;
    private View rootView;
    private ProgressDialog pDialog;
    private Spinner mTipeMotor, mWarnaMotor;
    private ArrayList<TipeMotorModel>tipeMotors        = new ArrayList<>();
    private ArrayList<WarnaMotorModel>warnaMotors      = new ArrayList<>();
    private TipeMotorAdapter tipeMotorAdapter;
    private WarnaMotorAdapter warnaMotorAdapter;
    private String mIdDealer = "";
    private String mHargaJual = "";
    private TextView mOtr, mLokasi, mKetersediaan;
    /**
     * Sentinel id for the trailing reload entry in both spinners. It must not collide with a real
     * type or colour id, or choosing that item would trigger a reload.
     */
    final private String reloadCode = "999999999";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an OrderBaru; any other activity fails here with a ClassCastException.
        mActivity = (OrderBaru) getActivity();
    }

    /**
     * Called to do initial creation of a fragment. The instance is retained
     * across configuration changes.
     *
     * @param savedInstanceState If the fragment is being re-created from
     *                           a previous saved state, this is the state.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance survives configuration changes, so the lists and selections kept in fields
        // persist while the view is rebuilt.
        setRetainInstance(true);
    }

    /**
     * Called to have the fragment instantiate its user interface view.
     * Prepares the motor type list with a trailing reload entry.
     *
     * @param inflater           The LayoutInflater object that can be used to inflate
     *                           any views in the fragment,
     * @param container          If non-null, this is the parent view that the fragment's
     *                           UI should be attached to.
     * @param savedInstanceState If non-null, this fragment is being re-created from a
     *                           previous saved state.
     * @return Return the View for the fragment's UI.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mActivity == null) mActivity = (OrderBaru) getActivity();
        // This list is the activity's own object, so the reload entry added next also appears in
        // mActivity.tipeMotors.
        tipeMotors = mActivity.tipeMotors;
        // The reload entry goes last so that real types keep positions 0 upward. It is added only
        // when not already last, so a view made again over the same list does not add it twice.
        if (tipeMotors.isEmpty() || !tipeMotors.get(tipeMotors.size() - 1).getId().equals(reloadCode)) {
            tipeMotors.add(tipeMotors.size(), new TipeMotorModel(reloadCode, reloadCode, mActivity.getString(R.string.reload_type_of_motor), "0"));
        }
        tipeMotorAdapter = new TipeMotorAdapter(mActivity, R.layout.spinner_row, tipeMotors);
        // The dealer is read from the first entry. When the list held no types, that first entry
        // is the reload entry itself.
        mIdDealer = tipeMotorAdapter.getItem(0).getIdDealer();

        rootView = inflater.inflate(R.layout.fragment_motor, container, false);

        return rootView;
    }

    /**
     * Called immediately after {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)}
     * has returned.
     *
     * @param view               The View returned by {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)}.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     *                           from a previous saved state as given here.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views and listeners are wired on every view creation, a re-creation from saved state
        // included.
        {
            mOtr = (TextView) rootView.findViewById(R.id.fragment_motor_otr);
            mLokasi = (TextView) rootView.findViewById(R.id.fragment_motor_lokasi);
            mKetersediaan = (TextView) rootView.findViewById(R.id.fragment_motor_ketersediaan);
            // These fields only display results, so no keyboard input is accepted.
            mOtr.setInputType(InputType.TYPE_NULL);
            mLokasi.setInputType(InputType.TYPE_NULL);
            mKetersediaan.setInputType(InputType.TYPE_NULL);
            mTipeMotor = (Spinner) rootView.findViewById(R.id.fragment_motor_tipe_motor_spinner);
            mTipeMotor.setAdapter(tipeMotorAdapter);
            mTipeMotor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
            {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
                {
                    TipeMotorModel tipeMotor = (TipeMotorModel) parent.getItemAtPosition(position);
                    // Checked before anything else so the sentinel is never stored as the chosen
                    // type.
                    if (tipeMotor.getId().equals(reloadCode)) {
                        showProcess();
                        loadTypeOfMotor();
                    } else {
                        mActivity.spkBaruModel.setIdTipeMotor(tipeMotor.getId());
                        // The selling price is parsed as a number. A non-numeric value throws
                        // here, before any field is updated.
                        mActivity.spkBaruModel.setOtr(Double.parseDouble(tipeMotor.getHargaJual()));
                        mHargaJual = tipeMotor.getHargaJual();
                        // The text is formatted with the device locale, e.g. "15000000" shows as
                        // 15,000,000 in an English locale.
                        String hargaJualFormatted = NumberFormat.getNumberInstance(Locale.getDefault()).format(Double.parseDouble(mHargaJual));
                        mOtr.setText(hargaJualFormatted);
                        mActivity.setOtr(mHargaJual);
                        // Location and availability belong to the previous type and colour, so
                        // they are cleared before the new colours load.
                        resetLocation();
                        final String idTypeMotor = tipeMotor.getId();
                        warnaMotors = mActivity.getQueries().getAllWarnaByIdTipeMotor(idTypeMotor);
                        // Sort warnaMotor by name
                        Collections.sort(warnaMotors, new Comparator<WarnaMotorModel>() {
                            @Override
                            public int compare(WarnaMotorModel lhs, WarnaMotorModel rhs) {
                                return lhs.getName().compareToIgnoreCase(rhs.getName());
                            }
                        });
                        warnaMotors.add(0, new WarnaMotorModel("", "", mActivity.getString(R.string.pilih_warna_motor)));
                        warnaMotors.add(warnaMotors.size(), new WarnaMotorModel(reloadCode, reloadCode, mActivity.getString(R.string.reload_color_of_motor)));
                        // Any colour chosen for the previous type is cleared until a new one is
                        // picked.
                        mActivity.spkBaruModel.setIdWarna("");
                        warnaMotorAdapter = new WarnaMotorAdapter(mActivity, R.layout.spinner_row, warnaMotors);
                        mWarnaMotor = (Spinner) rootView.findViewById(R.id.fragment_motor_warna_motor_spinner);
                        // A new adapter makes the spinner select position 0, which is the
                        // placeholder, so no stock lookup runs until a real colour is chosen.
                        mWarnaMotor.setAdapter(warnaMotorAdapter);
                        mWarnaMotor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
                        {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, final int position, long id)
                            {
                                resetLocation();
                                WarnaMotorModel warna = (WarnaMotorModel) parent.getItemAtPosition(position);
                                // The reload entry sits at a position greater than 0, so it has to
                                // be tested before the position check below.
                                if (warna.getId().equals(reloadCode)) {
                                    showProcess();
                                    loadColorOfMotor(idTypeMotor);
                                } else if (position > 0) {
                                    mActivity.spkBaruModel.setIdWarna(warna.getId());
                                    // Without a network connection the colour is still recorded,
                                    // but no stock lookup is made.
                                    if (Utilities.isNetworkAvailable(mActivity)) {
                                        showProcess();
                                        try {
                                            RestAdapter adapter = new RestAdapter.Builder().setEndpoint(Config.OTODIS_API).build();
                                            OtodisAPI api = adapter.create(OtodisAPI.class);
                                            api.getStock(new StockBarangModel(warna.getidTipeMotor(), warna.getId(), mIdDealer, "", ""),
                                                    new Callback<GenericModel<StockBarangModel>>() {
                                                        @Override
                                                        public void success(GenericModel<StockBarangModel> result, Response response) {
                                                            pDialog.dismiss();
                                                            if (result.isStatus()) {
                                                                try {
                                                                    StockBarangModel stockBarangModel = result.getMessage().get(0);
                                                                    // A quantity of exactly "1" counts as available; any
                                                                    // other value counts as unavailable.
                                                                    String status = stockBarangModel.getQty().equals("1") ? getString(R.string.tersedia) : getString(R.string.tidak_tersedia);
                                                                    mLokasi.setText(stockBarangModel.getLokasi());
                                                                    mKetersediaan.setText(status);
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }
                                                            } else {
                                                                mActivity.show(getString(R.string.galat_stok_barang));
                                                            }
                                                        }
                                                        @Override
                                                        public void failure(RetrofitError error) {
                                                            error.printStackTrace();
                                                            pDialog.dismiss();
                                                            mActivity.show(mActivity.getString(R.string.galat_stok_barang));
                                                        }
                                                    });
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {}
                        });
                    }
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent)
                {

                }
            });
        }
    }

    /**
     * Called when the fragment's activity has been created.
     *
     * @param savedInstanceState If the fragment is being re-created from
     *                           a previous saved state, this is the state.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Called when all saved state has been restored into the view hierarchy
     * of the fragment.
     *
     * @param savedInstanceState If the fragment is being re-created from
     *                           a previous saved state, this is the state.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    /**
     * Called when the Fragment is visible to the user.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Called when the fragment is visible to the user and actively running.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Called when the Fragment is no longer resumed.
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Called when the Fragment is no longer started.
     */
    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Called when the view previously created by {@link #onCreateView} has
     * been detached from the fragment.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Called when the fragment is no longer in use.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Called when the fragment is no longer attached to its activity.
     */
    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Fetches the dealer's motor types, replaces the local table with them, and rebuilds the
     * spinner list with the reload entry last. Without a network connection, no request is made
     * and the dialog is hidden.
     */
    private void loadTypeOfMotor() {
        if (Utilities.isNetworkAvailable(mActivity)) {
            try {
                String idDealer = mActivity.getQueries().getLogin().getIdDealer();
                RestAdapter adapter = new RestAdapter.Builder().setEndpoint(Config.OTODIS_API).build();
                OtodisAPI api = adapter.create(OtodisAPI.class);
                api.getTypeOfMotor(new DealerRequest(idDealer), new Callback<GenericModel<TipeMotorModel>>() {
                    @Override
                    public void success(GenericModel<TipeMotorModel> result, Response response) {
                        pDialog.dismiss();
                        if (result.isStatus()) {
                            try {
                                // The local table is emptied first, so it holds only the types
                                // from this response.
                                mActivity.getQueries().truncateTipeMotor();
                                // The list is refilled in place because the spinner adapter was
                                // built on this same list object.
                                tipeMotors.clear();
                                for (TipeMotorModel tipeMotorModel : result.getMessage()) {
                                    mActivity.getQueries().insertTipeMotor(tipeMotorModel);
                                    tipeMotors.add(tipeMotorModel);
                                }
                                // The activity now holds a fresh list from the database, separate
                                // from the list this fragment shows.
                                mActivity.tipeMotors = mActivity.getQueries().getAllTipeMotor();
                                // Sort tipeMotor by name
                                Collections.sort(tipeMotors, new Comparator<TipeMotorModel>() {
                                    @Override
                                    public int compare(TipeMotorModel lhs, TipeMotorModel rhs) {
                                        return lhs.getName().compareToIgnoreCase(rhs.getName());
                                    }
                                });
                                tipeMotors.add(tipeMotors.size(), new TipeMotorModel(reloadCode, reloadCode, mActivity.getString(R.string.reload_type_of_motor), "00"));
                                // After a reload, selection returns to the first type, and its id
                                // is stored in the order.
                                mTipeMotor.setSelection(0);
                                // Told after the selection, so the spinner keeps index 0.
                                tipeMotorAdapter.notifyDataSetChanged();
                                mActivity.spkBaruModel.setIdTipeMotor(tipeMotors.get(0).getId());
                                // The stock query's dealer is read again from the first type, as in
                                // onCreateView, now that the types are loaded.
                                mIdDealer = tipeMotors.get(0).getIdDealer();
                                System.out.println("Tipe Motor: " + mActivity.spkBaruModel.getIdTipeMotor());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    @Override
                    public void failure(RetrofitError error) {
                        pDialog.dismiss();
                        mActivity.show(mActivity.getString(R.string.error_load_tipe_motor));
                    }
                });
            } catch (Exception e) {
                pDialog.dismiss();
                e.printStackTrace();
            }
        } else {
            pDialog.dismiss();
        }
    }

    /**
     * Request body for loading motor types of a dealer.
     */
    class DealerRequest {
        /**
         * Request body that carries only the logged-in dealer's id.
         */
        private String idDealer;
        public DealerRequest(String idDealer) {
            this.idDealer = idDealer;
        }
    }

    /**
     * Clears the stock location and availability shown for the previous choice.
     */
    private void resetLocation() {
        mLokasi.setText("");
        mKetersediaan.setText("");
    }

    /**
     * Creates a new dialog on every call; pDialog always refers to the latest one, which the
     * callbacks dismiss.
     */
    private void showProcess() {
        pDialog = new ProgressDialog(mActivity);
        pDialog.setMessage(getString(R.string.memproses)+"...");
        pDialog.setIndeterminate(true);
        // The user can dismiss the dialog with back while a request is still running.
        pDialog.setCancelable(true);
        pDialog.show();
    }

    /**
     * Downloads every motor colour in the background, replaces the local colour table with them,
     * and rebuilds the colour spinner for idTypeMotor. The previous colour choice is cleared.
     * Without a network connection, nothing is downloaded and the dialog is hidden.
     */
    private void loadColorOfMotor(final String idTypeMotor) {
        if (Utilities.isNetworkAvailable(mActivity)) {
            try {
                AsyncTaskHelper task = new AsyncTaskHelper(mActivity, false);
                task.setAsyncTaskListener(new AsyncTaskHelper.OnAsyncTaskListener() {
                    ArrayList<Object> localColors = new ArrayList<>();
                    @Override
                    public void onAsyncTaskPreExecute(AsyncTaskHelper asyncTaskHelper) {

                    }
                    @Override
                    public void onAsyncTaskProgressUpdate(AsyncTaskHelper asyncTaskHelper) {

                    }
                    @Override
                    public void onAsyncTaskPostExecute(AsyncTaskHelper asyncTaskHelper) {
                        // This runs after the download. The table is emptied for all types, not
                        // only idTypeMotor, before the downloaded colours are inserted.
                        mActivity.getQueries().truncateColorOfMotor();
                        // If parsing gave no list, the table stays empty and the spinner shows
                        // only the placeholder and the reload entry.
                        if (localColors != null) {
                            for (int i = 0; i < localColors.size(); ++i) {
                                Object model = localColors.get(i);
                                mActivity.getQueries().insert(model);
                            }
                        }
                        warnaMotors = mActivity.getQueries().getAllWarnaByIdTipeMotor(idTypeMotor);
                        // Sort warnaMotor by name
                        Collections.sort(warnaMotors, new Comparator<WarnaMotorModel>() {
                            @Override
                            public int compare(WarnaMotorModel lhs, WarnaMotorModel rhs) {
                                return lhs.getName().compareToIgnoreCase(rhs.getName());
                            }
                        });
                        // These are the same placement rules as on type selection: placeholder
                        // first and reload entry last, both added after sorting.
                        warnaMotors.add(0, new WarnaMotorModel("", "", mActivity.getString(R.string.pilih_warna_motor)));
                        warnaMotors.add(warnaMotors.size(), new WarnaMotorModel(reloadCode, reloadCode, mActivity.getString(R.string.reload_color_of_motor)));
                        mActivity.spkBaruModel.setIdWarna("");
                        warnaMotorAdapter = new WarnaMotorAdapter(mActivity, R.layout.spinner_row, warnaMotors);
                        mWarnaMotor.setAdapter(warnaMotorAdapter);
                        pDialog.dismiss();
                    }
                    @Override
                    public void onAsyncTaskDoInBackground(AsyncTaskHelper asyncTaskHelper) {
                        // This runs off the UI thread, so it only fills localColors and touches no
                        // views.
                        localColors = JSONHelper.parseJSONData(JSONHelper.getJSONFromUrl(Config.OTODIS_WARNA_MOTOR_SOURCE), "warnaMotor");
                    }
                });
                task.execute();
            } catch (Exception e) {
                pDialog.dismiss();
                e.printStackTrace();
            }
        } else {
            pDialog.dismiss();
        }
    }
}
