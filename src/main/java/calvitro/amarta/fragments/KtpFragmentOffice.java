/*
 * Collects the identity-card data for an office order, copying each value into the host activity's
 * spkBaruModel as soon as the user leaves a text field, picks a spinner item or confirms a date.
 * The instance is retained across configuration changes, so onCreateView rebuilds the adapters
 * from activity data and onViewCreated rewires every view and listener, while the agen list and
 * the province and city positions live on in fields. The province spinner drives the city spinner
 * by querying cities for the chosen province. getDownline fetches the agen list once over Retrofit
 * and selects the default entry. onActivityCreated then shows the identity-card photo from
 * whichever path the activity holds.
 */
package calvitro.amarta.fragments;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import calvitro.amarta.API.OtodisAPI;
import calvitro.amarta.OrderOffice;
import calvitro.amarta.R;
import calvitro.amarta.adapters.AgamaAdapter;
import calvitro.amarta.adapters.AgenAdapter;
import calvitro.amarta.adapters.KewarganegaraanAdapter;
import calvitro.amarta.adapters.KotaAdapter;
import calvitro.amarta.adapters.ProvinsiAdapter;
import calvitro.amarta.config.Config;
import calvitro.amarta.database.DatabaseHelper;
import calvitro.amarta.model.AgamaModel;
import calvitro.amarta.model.AgenModel;
import calvitro.amarta.model.GenericModel;
import calvitro.amarta.model.KewarganegaraanModel;
import calvitro.amarta.model.KotaModel;
import calvitro.amarta.model.LoginModel;
import calvitro.amarta.model.ProvinsiModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class KtpFragmentOffice extends Fragment{

    // Instance variables
    private View rootView;
    private Button btnFotoKtp;
    private Button btnGaleri;

    // Class Scope Variables
    private ArrayList<AgenModel> agenModels = new ArrayList<>();
    /**
     * Hidden in onViewCreated, so the agen is chosen through the default entry found in
     * getDownline rather than by the user.
     */
    private Spinner mAgenSpinner;
    /**
     * Replaced with a fresh adapter over the same agenModels list once the downline response
     * arrives.
     */
    private AgenAdapter mAgenAdapter;

    /**
     * Reassigned in onCreateView to the activity's own province list, so this initial empty list
     * is discarded.
     */
    private ArrayList<ProvinsiModel> provinces = new ArrayList<>();
    /**
     * Reloaded from the activity's queries every time the province spinner fires.
     */
    private ArrayList<KotaModel> kotas = new ArrayList<>();
    private Spinner mPropinsiSpinner;
    private ProvinsiAdapter provinsiAdapter;
    private KotaAdapter kotaAdapter;
    private Spinner mKotaSpinner;
    /**
     * Index of the selected city. It survives view recreation because the instance is retained,
     * and it resets to 0 when a different province is picked.
     */
    private int kotasPosition = 0;
    /**
     * Index of the selected province. It is compared with each new selection to tell a restore
     * from a real change.
     */
    private int provincesPosition = 0;
    private String idCity = "";
    private String idProvinsi = "";

    private EditText tglLahir;
    private DatePickerDialog tglLahirDatePickerDialog;
    private EditText tglBerlakuHingga;
    private DatePickerDialog tglBerlakuHinggaDatePickerDialog;
    private SimpleDateFormat dateFormatter;
    private Spinner mAgamaSpinner;
    /**
     * Reassigned in onCreateView to mActivity.agamas, so this six-slot array is only the value
     * before the first view is created.
     */
    private AgamaModel[] agamas = new AgamaModel[6];
    private AgamaModel mAgama;
    private AgamaAdapter agamaAdapter;
    private KewarganegaraanAdapter kewarganegaraanAdapter;
    private Spinner mKewarganegaraanSpinner;
    /**
     * Fixed two-entry list whose entries are rebuilt in onCreateView: index 0 carries ID_WNI and
     * index 1 carries ID_WNA.
     */
    private KewarganegaraanModel[] kewarganegaraans = new KewarganegaraanModel[2];
    private OrderOffice mActivity;
    private EditText etName;
    private EditText etAlamat;
    private EditText etAlamatPengiriman;
    private EditText etNoTelp;
    private RadioGroup radioGroup;
    private int agenPosition = 0;
    /**
     * getDownline runs from onViewCreated only when this is false, and it is set to true before
     * the request, so the list is fetched once per retained instance.
     */
    private boolean isLoadAgen = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps every field across rotation. onCreate runs only once, while
        // onCreateView and onViewCreated run for each new view, which is why isLoadAgen and the
        // position fields keep their values.
        this.setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        /*Mengaktifkan layout fragment ini*/
        rootView = inflater.inflate(R.layout.fragment_ktp, container, false);

        // Variable declration
        mActivity = (OrderOffice) getActivity();
        // agenModels is the same list object the downline callback appends to. On the first view
        // it is still empty, and on a recreated view it already holds the loaded agen entries.
        mAgenAdapter = new AgenAdapter(mActivity, R.layout.spinner_row, agenModels);
        provinces = mActivity.provinces;
        provinsiAdapter = new ProvinsiAdapter(mActivity, R.layout.spinner_row, provinces);
        // Display format only. For example, onDateSet(..., year, 2, 5) shows "05-03-" followed by
        // the year, because Calendar months are zero-based and MM prints them one-based.
        dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        agamas = mActivity.agamas;
        agamaAdapter = new AgamaAdapter(mActivity, R.layout.spinner_row, agamas);
        // The two entries are recreated on every onCreateView, so the array always holds exactly
        // these two.
        kewarganegaraans[0] = new KewarganegaraanModel();
        kewarganegaraans[0].setId(DatabaseHelper.ID_WNI);
        kewarganegaraans[0].setName("WNI");
        kewarganegaraans[1] = new KewarganegaraanModel();
        kewarganegaraans[1].setId(DatabaseHelper.ID_WNA);
        kewarganegaraans[1].setName("WNA");
        kewarganegaraanAdapter = new KewarganegaraanAdapter(mActivity, R.layout.spinner_row, kewarganegaraans);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fields and listeners are wired on every view creation, saved state or not.
        {
            /*Mamanggil data agen / downline*/
            if (!isLoadAgen){
                isLoadAgen = true;
                // Relies on mActivity, which onCreateView assigns and which runs before
                // onViewCreated.
                getDownline();
            }

            // Header TextView
            TextView tvAgen = (TextView) rootView.findViewById(R.id.fragment_ktp_tv12);
            // With both the header and the spinner set to GONE, the agen selection stays invisible
            // to the user.
            tvAgen.setVisibility(View.GONE); /*Header No Agen*/

            // Set an adapter Agen
            mAgenSpinner = (Spinner) rootView.findViewById(R.id.fragment_ktp_agen_spinner);
            mAgenSpinner.setAdapter(mAgenAdapter);

            mAgenSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The agen id and the agen number are always written together, so spkBaruModel
                    // never holds an id from one agen and a number from another.
                    AgenModel agenModel = (AgenModel) parent.getItemAtPosition(position);
                    // Mengupdate data object spk utama
                    mActivity.spkBaruModel.setIdAgen(agenModel.getIdAgen());
                    mActivity.spkBaruModel.setNoAgen(agenModel.getNoAgen());
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            mAgenSpinner.setVisibility(View.GONE);

            // Set provinces/propinsi adapter
            mPropinsiSpinner = (Spinner) rootView.findViewById(R.id.fragment_ktp_propinsi_spinner);
            mPropinsiSpinner.setAdapter(provinsiAdapter);
            mPropinsiSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, final View view, int position, long id) {
                    // A position equal to the stored one means a restore, such as the first
                    // callback after setSelection(provincesPosition). The else branch then reloads
                    // the cities but keeps kotasPosition. A different position is a real change:
                    // the city index resets and the province id is stored. Example: after rotation
                    // with province 2 and city 5 stored, the callback fires with 2, the cities for
                    // province 2 are loaded and city 5 is reselected. Picking province 3 instead
                    // resets the city to 0.
                    if (provincesPosition != position) {
                        // Update position state
                        provincesPosition= position;
                        kotasPosition = 0;

                        ProvinsiModel provinsiModel = (ProvinsiModel) parent.getItemAtPosition(position);

                        // Cities are looked up by the id of the province just picked, via the
                        // activity's getQueries.
                        kotas = mActivity.getQueries().getAllKotaByIdProvinsi(provinsiModel.getId());

                        // Menyimpan data propinsi ke spkBaruModel
                        mActivity.spkBaruModel.setIdProvinsi(provinsiModel.getId());
                    } else {
                        ProvinsiModel provinsiModel = (ProvinsiModel) parent.getItemAtPosition(provincesPosition);
                        kotas = mActivity.getQueries().getAllKotaByIdProvinsi(provinsiModel.getId());
                    }

                    // Set cities spinner
                    kotaAdapter = new KotaAdapter(mActivity, R.layout.spinner_row, kotas);
                    mKotaSpinner = (Spinner) rootView.findViewById(R.id.fragment_ktp_city_spinner);
                    mKotaSpinner.setAdapter(kotaAdapter);
                    mKotaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // Records the city index so a later restore can reselect it.
                            if (kotasPosition != position) {
                                // Update position state
                                kotasPosition = position;
                            }

                            KotaModel kotaModel = (KotaModel) parent.getItemAtPosition(position);

                            // Menambahkan id kota ke spkBaru model
                            mActivity.spkBaruModel.setIdKota(kotaModel.getId());
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                    // Restores the stored city index, which is 0 right after a province change.
                    mKotaSpinner.setSelection(kotasPosition);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            // Menyeting posisi propinsi
            mPropinsiSpinner.setSelection(provincesPosition);

            // Nomor KTP EditText
            final EditText etNoKtp = (EditText) rootView.findViewById(R.id.fragment_ktp_no_ktp);
            // The value is copied into spkBaruModel only when the field loses focus, not on each
            // keystroke. The other text fields below work the same way.
            etNoKtp.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        // Set spkBaru model
                        mActivity.spkBaruModel.setNoKtp(etNoKtp.getText().toString());
                    }
                }
            });

            // Nama / Name
            etName = (EditText) rootView.findViewById(R.id.fragment_ktp_name);
            etName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        // Set SpkBaru
                        mActivity.spkBaruModel.setNama(etName.getText().toString());
                    }
                }
            });

            // Nomor Telp / Handphone
            etNoTelp = (EditText) rootView.findViewById(R.id.fragment_ktp_mobile_no);
            etNoTelp.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        // Set SpkBaru
                        mActivity.spkBaruModel.setNoTelp(etNoTelp.getText().toString());
                    }
                }
            });

            // Tanggal Lahir DatePicker
            tglLahir = (EditText) mActivity.findViewById(R.id.fragment_ktp_tgl_lahir);
            // TYPE_NULL keeps the soft keyboard from opening, and the touch listener consumes
            // every event by returning true, so the date can only be entered through the dialog.
            tglLahir.setInputType(InputType.TYPE_NULL);
            tglLahir.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Shows the dialog only on ACTION_UP, so one tap opens it once rather than on
                    // both down and up.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // Mengatifkan datepicker
                        tglLahirDatePickerDialog.show();
                    }
                    return true;
                }
            });
            // One calendar supplies the starting date for both dialogs.
            Calendar newCalendar = Calendar.getInstance();
            // The displayed text uses dd-MM-yyyy, while spkBaruModel receives yyyy-MM-dd for the
            // same date.
            tglLahirDatePickerDialog = new DatePickerDialog(mActivity, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    Calendar newDate = Calendar.getInstance();
                    newDate.set(year, monthOfYear, dayOfMonth);

                    tglLahir.setText(dateFormatter.format(newDate.getTime()));
                    // Set pada SPKBaru Object global variable
                    SimpleDateFormat setDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                    mActivity.spkBaruModel.setTglLahir(setDateFormat.format(newDate.getTime()));
                }
            }, newCalendar.get(Calendar.YEAR) - 20, newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
            tglLahirDatePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    tglLahirDatePickerDialog.dismiss();
                }
            });

            // Gender / Jenis Kelamin RadioGroup
            radioGroup = (RadioGroup) rootView.findViewById(R.id.fragment_ktp_gender_radio_group);
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Any checked id other than fragment_ktp_wanita maps to ID_PRIA. The gender is
                    // written only when the checked button changes.
                    if (checkedId == R.id.fragment_ktp_wanita) {
                        mActivity.spkBaruModel.setGender(Integer.toString(DatabaseHelper.ID_WANITA));
                    } else {
                        mActivity.spkBaruModel.setGender(Integer.toString(DatabaseHelper.ID_PRIA));
                    }
                }
            });


            // Tanggal Berlaku Hingga DatePicker
            tglBerlakuHingga = (EditText) mActivity.findViewById(R.id.fragment_ktp_berlaku_hingga);
            tglBerlakuHingga.setInputType(InputType.TYPE_NULL);
            tglBerlakuHingga.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // Mengatifkan datepicker
                        tglBerlakuHinggaDatePickerDialog.show();
                    }
                    return true;
                }
            });
            // Sets only the field's text in the dd-MM-yyyy display format.
            tglBerlakuHinggaDatePickerDialog = new DatePickerDialog(mActivity, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    Calendar newDate = Calendar.getInstance();
                    newDate.set(year, monthOfYear, dayOfMonth);

                    tglBerlakuHingga.setText(dateFormatter.format(newDate.getTime()));
                }
            }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
            tglBerlakuHinggaDatePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    tglBerlakuHinggaDatePickerDialog.dismiss();
                }
            });

            // Alamat / Address
            etAlamat = (EditText) rootView.findViewById(R.id.fragment_ktp_alamat);
            etAlamat.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        // Menyimpan data ke global SPK Model
                        mActivity.spkBaruModel.setAlamat(etAlamat.getText().toString());
                    }
                }
            });

            // Agama Spinner adapter
            mAgamaSpinner = (Spinner) rootView.findViewById(R.id.fragment_ktp_agama);
            mAgamaSpinner.setAdapter(agamaAdapter);
            mAgamaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The agama id is an int and is stored in spkBaruModel as its decimal string.
                    AgamaModel agamaModel = (AgamaModel) parent.getItemAtPosition(position);
                    // Menyimpan data ke global spkModel
                    mActivity.spkBaruModel.setAgama(Integer.toString(agamaModel.getId()));
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // Alamat Pengiriman / Shipping Address
            etAlamatPengiriman = (EditText) rootView.findViewById(R.id.fragment_ktp_alamat_pengiriman);
            etAlamatPengiriman.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        // Menyimpan data ke global SPK variable
                        mActivity.spkBaruModel.setAlamatPengiriman(etAlamatPengiriman.getText().toString());
                    }
                }
            });

            // Kewarganegaraan / Nationality
            mKewarganegaraanSpinner = (Spinner) rootView.findViewById(R.id.fragment_ktp_kewarganegaraan);
            mKewarganegaraanSpinner.setAdapter(kewarganegaraanAdapter);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Menampilkan path dari foto ktp
        if (!mActivity.mPicturePath.equals("")) {
            mActivity.decodeImage(mActivity.mPicturePath, R.id.fragment_ktp_image_ktp);
        } else if (null != mActivity.mCurrentPhotoPath) {
            mActivity.displayGallery(mActivity.mCurrentPhotoPath, R.id.fragment_ktp_image_ktp, false);
        }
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

    // Request json agen / downline
    class DownlineRequest{
        private String idDealer;
        private String idAgen;

        DownlineRequest (String idDealer, String idAgen){
            this.idDealer = idDealer;
            this.idAgen = idAgen;
        }
    }

    private void getDownline(){
        try{

            // A new RestAdapter is built on each call, aimed at Config.OTODIS_API.
            RestAdapter restAdapter = new RestAdapter.Builder()
                    .setEndpoint(Config.OTODIS_API)
                    .build();

            OtodisAPI otodisAPI = restAdapter.create(OtodisAPI.class);
            // Declared final because the callback reads it later to build the fallback agen entry.
            final LoginModel loginModel = mActivity.getQueries().getLogin();
            String idDealer = loginModel.getIdDealer();
            String idAgen = loginModel.getIdAgen();

            // The request runs asynchronously. Retrofit delivers success or failure later on
            // Android's main thread, which is what lets the callback touch the spinner.
            otodisAPI.getDownline(new DownlineRequest(idDealer, idAgen), new Callback<GenericModel<AgenModel>>() {
                @Override
                public void success(GenericModel<AgenModel> responseModelGenericModel, Response response) {
                    // -1 marks that no entry in the response was flagged as the default.
                    int defaultPosition = -1;
                    for (AgenModel agen : responseModelGenericModel.getMessage()){
                        // Each agen is copied into a new AgenModel and appended to the end of the
                        // shared list that backs the spinner.
                        agenModels.add(agenModels.size(), new AgenModel(agen.getDefault(), agen.getIdAgen(), agen.getName(), agen.getNoAgen()));
                        // If several entries are flagged as the default, the last one wins. For a
                        // response of A(false), B(true), C(true), defaultPosition ends at 2 and
                        // spkBaruModel holds C's id and number.
                        if (agen.getDefault()) {
                            defaultPosition = agenModels.size() - 1;
                            agenPosition = defaultPosition;
                            mActivity.spkBaruModel.setIdAgen(agen.getIdAgen());
                            mActivity.spkBaruModel.setNoAgen(agen.getNoAgen());
                        }
                    }
                    // With none flagged, the logged-in agen is appended as the default.
                    if (defaultPosition == -1) {
                        // Fallback entry built from the login, using the username as the agen
                        // number. For example, three unflagged entries put it at index 3.
                        agenModels.add(agenModels.size(), new AgenModel(true, loginModel.getIdAgen(), loginModel.getNamaAgen(), loginModel.getUsername()));
                        defaultPosition = agenModels.size() - 1;
                    }

                    // A fresh adapter over the updated list replaces the one set on the spinner in
                    // onViewCreated.
                    mAgenAdapter = new AgenAdapter(mActivity, R.layout.spinner_row, agenModels);
                    mAgenSpinner.setAdapter(mAgenAdapter);
                    // At this point defaultPosition is never -1, because either a flagged entry or
                    // the fallback entry set it.
                    mAgenSpinner.setSelection(defaultPosition);
                }

                @Override
                public void failure(RetrofitError error) {
                    // isLoadAgen stays true after a failure, so the list is not fetched again for
                    // this retained instance.
                    mActivity.show(mActivity.getString(R.string.error_load_agen));
                }
            });
        }
        catch (Exception ex){
            // Catches only exceptions thrown while building or sending the request. Network and
            // server errors reach failure instead.
            ex.printStackTrace();
        }
    }
}
