/*
 * Runs the ID-card step of a new-order screen. It fills and wires the applicant's fields and a
 * second set of "_spk" fields, and writes each edit into the host OrderBaru's spkBaruModel. Most
 * text fields share GenericTextWatcher, which dispatches by view id. Typing an ID number of 16 or
 * more characters looks up province and city in the local database, and after a one-second pause
 * it decodes birth date and gender into widgets whose own listeners then update the model.
 * onViewCreated starts the agent and leasing downloads once per retained instance, two check
 * buttons fetch a stored record by ID number to prefill the form, and onActivityCreated restores
 * photos and calls the activity's contact and call/SMS helpers.
 */
package calvitro.amarta.fragments;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import calvitro.amarta.API.OtodisAPI;
import calvitro.amarta.OrderBaru;
import calvitro.amarta.R;
import calvitro.amarta.adapters.AgamaAdapter;
import calvitro.amarta.adapters.AgenAdapter;
import calvitro.amarta.adapters.KewarganegaraanAdapter;
import calvitro.amarta.adapters.KotaAdapter;
import calvitro.amarta.adapters.ProvinsiAdapter;
import calvitro.amarta.config.Config;
import calvitro.amarta.database.DatabaseHelper;
import calvitro.amarta.database.Queries;
import calvitro.amarta.model.AgamaModel;
import calvitro.amarta.model.AgenModel;
import calvitro.amarta.model.CustomerModel;
import calvitro.amarta.model.GenericModel;
import calvitro.amarta.model.KewarganegaraanModel;
import calvitro.amarta.model.KotaModel;
import calvitro.amarta.model.LoginModel;
import calvitro.amarta.model.PartnerBisnisModel;
import calvitro.amarta.model.ProvinsiModel;
import calvitro.amarta.model.SuratKendaraanModel;
import calvitro.amarta.utilities.Utilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The instance is retained across configuration changes (see onCreate). Its fields, such as the
 * loaded agent list, spinner positions and one-shot flags, outlive each view it inflates, while
 * view references are looked up again in every onViewCreated.
 */
public class KtpFragment extends Fragment {
    /**
     * The host activity is cast again in each onCreateView. Its spkBaruModel is the one object
     * that every listener here writes into, and its queries, provinces and agamas feed the
     * spinners.
     */
    OrderBaru mActivity;
    View rootView;
    /**
     * Backs the agent spinner. It is filled only by getDownline's success callback and is kept
     * across view recreation, so the adapter built in onCreateView already shows agents loaded
     * earlier.
     */
    ArrayList<AgenModel> agenModels = new ArrayList<AgenModel>();
    AgenAdapter mAgenAdapter;
    Spinner mAgenSpinner;

    private DatePickerDialog tglLahirDatePickerDialog;
    private RadioGroup radioGroup;
    /**
     * Used by GenericTextWatcher for the province and city lookups. It is created in onViewCreated
     * before any watcher is attached, so every lookup finds it set.
     */
    private Queries queries;

    private EditText etAlamatPengiriman, tglBerlakuHingga, tglLahir, etAlamat, etName, etNoTelp;

    private Spinner mAgamaSpinner, mKewarganegaraanSpinner, mKotaSpinner, mPropinsiSpinner;
    private ProvinsiAdapter provinsiAdapter;
    private KotaAdapter kotaAdapter;
    private AgamaAdapter agamaAdapter;
    private KewarganegaraanAdapter kewarganegaraanAdapter;
    private Button btnFotoKtp, btnGaleri;

    /**
     * Replaced by the activity's list in onCreateView before the province adapter is built.
     */
    private ArrayList<ProvinsiModel> provinces = new ArrayList<ProvinsiModel>();
    /**
     * Holds the cities of the province currently selected; it is reloaded from the activity's
     * queries on every province selection.
     */
    private ArrayList<KotaModel> kotas = new ArrayList<KotaModel>();

    private DatePickerDialog tglBerlakuHinggaDatePickerDialog;

    private SimpleDateFormat dateFormatter;
    /**
     * Hold the last chosen city and province positions. Because the instance is retained, they
     * survive a rotation and are reapplied through setSelection when the new view is wired, so the
     * same province and city come back.
     */
    private int kotasPosition = 0;
    private int provincesPosition = 0;
    private String idCity = "";
    private String idProvinsi = "";

    /**
     * Overwritten with the activity's array in onCreateView; the six-slot array created here is
     * not what the adapter shows.
     */
    private AgamaModel[] agamas = new AgamaModel[6];
    private AgamaModel mAgama;
    /**
     * Two fixed entries, WNI at position 0 and WNA at position 1, filled in each onCreateView.
     */
    private KewarganegaraanModel[] kewarganegaraans = new KewarganegaraanModel[2];

    private int agenPosition = 0;

    /**
     * One-shot guard so getDownline and loadPartnerBisnis run once per fragment instance rather
     * than once per created view.
     */
    private boolean isLoadAgen = false;
    /**
     * Set when the buyer came prefilled or once onShowContact has been called, so
     * onActivityCreated calls it at most once per retained instance.
     */
    private boolean isOpenContact = false;

    /**
     * Bound to the looper of the thread that creates the fragment, so the delayed decoding
     * runnables run on that thread and can touch views. Each ID field posts with its own EditText
     * as token, so the two fields can be cancelled separately.
     */
    final Handler handler = new Handler();

    public KtpFragment() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this object through configuration changes. This lets the flags and positions above
        // persist and stops the network loads from repeating on rotation.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_ktp, container, false);

        // The host must be an OrderBaru; any other activity makes this cast throw
        // ClassCastException.
        mActivity = (OrderBaru) getActivity();

        // Built over the shared agenModels list, so after a view is recreated it already holds any
        // agents that were loaded before.
        mAgenAdapter = new AgenAdapter(mActivity, R.layout.spinner_row, agenModels);

        provinces = mActivity.provinces;

        // When the activity's isFromPeluang flag is set, the name (upper-cased to match the
        // field's AllCaps filter) and phone are shown and stored in the model directly.
        // isOpenContact is set so that onActivityCreated skips onShowContact.
        if (mActivity.isFromPeluang) {
            isOpenContact = true;
            String buyerName =  mActivity.nama;
            buyerName = buyerName.toUpperCase();
            String buyerMobileNo = mActivity.phone;

            ((TextView) rootView.findViewById(R.id.fragment_ktp_mobile_no)).setText(buyerMobileNo);
            ((TextView) rootView.findViewById(R.id.fragment_ktp_name)).setText(buyerName);

            mActivity.spkBaruModel.setNama(buyerName);
            mActivity.spkBaruModel.setNoTelp(buyerMobileNo);
        }
        provinsiAdapter = new ProvinsiAdapter(mActivity, R.layout.spinner_row, provinces);

        // Format for the validity date; for example 5 August 2030 becomes 05-08-2030. Locale.US
        // keeps the digits Western whatever the device locale.
        dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

        agamas = mActivity.agamas;
        agamaAdapter = new AgamaAdapter(mActivity, R.layout.spinner_row, agamas);

        kewarganegaraans[0] = new KewarganegaraanModel();
        kewarganegaraans[0].setId(DatabaseHelper.ID_WNI);
        kewarganegaraans[0].setName("WNI");

        kewarganegaraans[1] = new KewarganegaraanModel();
        kewarganegaraans[1].setId(DatabaseHelper.ID_WNA);
        kewarganegaraans[1].setName("WNA");

        kewarganegaraanAdapter = new KewarganegaraanAdapter(mActivity,
                R.layout.spinner_row, kewarganegaraans);


        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The views are wired on every view creation, a view recreated with saved state included.
        {
            // The network loads happen only for the first view created for this instance; later
            // views reuse agenModels and the leasings already stored in the activity.
            if (!isLoadAgen) {
                isLoadAgen = true;
                getDownline();
                loadPartnerBisnis();
            }

            // A new DatabaseHelper and Queries are made for each view. queries must be set before
            // any watcher fires, which holds because the listeners are attached after this line.
            final DatabaseHelper databaseHelper = new DatabaseHelper(mActivity);
            queries = new Queries(databaseHelper);

            mAgenSpinner = (Spinner) rootView.findViewById(R.id.fragment_ktp_agen_spinner);
            mAgenSpinner.setAdapter(mAgenAdapter);
            // Each agent pick writes both the agent id and the agent number into the model,
            // replacing whatever getDownline stored for the default agent.
            mAgenSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    AgenModel model = (AgenModel) parent.getItemAtPosition(position);
                    mActivity.spkBaruModel.setIdAgen(model.getIdAgen());
                    mActivity.spkBaruModel.setNoAgen(model.getNoAgen());
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            mPropinsiSpinner = (Spinner) rootView.findViewById(R.id.fragment_ktp_propinsi_spinner);
            mPropinsiSpinner.setAdapter(provinsiAdapter);
            // The province listener rebuilds the city spinner on every call, including the first
            // automatic selection after layout.
            mPropinsiSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    // The same position means the province is unchanged, as on the initial
                    // setSelection or after a view is recreated: the cities are reloaded but
                    // kotasPosition is kept, so the previous city comes back. A new position
                    // resets the city to the first entry and stores the province id in the model.
                    if (provincesPosition != position) {
                        provincesPosition = position;
                        kotasPosition = 0;

                        ProvinsiModel model = (ProvinsiModel) parent.getItemAtPosition(position);
                        kotas = mActivity.getQueries().getAllKotaByIdProvinsi(model.getId());

                        mActivity.spkBaruModel.setIdProvinsi(model.getId());
                    } else {
                        ProvinsiModel model = (ProvinsiModel) parent.getItemAtPosition(provincesPosition);
                        kotas = mActivity.getQueries().getAllKotaByIdProvinsi(model.getId());
                    }
                    // A new city adapter and listener are installed on each province pick, because
                    // every query returns a new list object.
                    kotaAdapter = new KotaAdapter(mActivity, R.layout.spinner_row,
                            kotas);
                    mKotaSpinner = (Spinner) rootView.findViewById(R.id.fragment_ktp_city_spinner);
                    mKotaSpinner.setAdapter(kotaAdapter);
                    mKotaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // kotasPosition remembers the pick so that a same-province reload or a
                            // rotation restores it. The city id goes to the model on every call,
                            // including the initial selection.
                            if (kotasPosition != position) {
                                kotasPosition = position;
                            }
                            KotaModel model = (KotaModel) parent.getItemAtPosition(position);
                            mActivity.spkBaruModel.setIdKota(model.getId());
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                    // Restores the remembered city, or the first city after a province change.
                    mKotaSpinner.setSelection(kotasPosition);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // Reapplies the retained province; the listener above then rebuilds and restores the
            // city spinner.
            mPropinsiSpinner.setSelection(provincesPosition);

            final EditText etNoKtp = (EditText) rootView.findViewById(R.id.fragment_ktp_no_ktp);
            // The model also gets the ID number when the field loses focus, because the watcher
            // only stores it once it reaches 16 characters.
            etNoKtp.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        mActivity.spkBaruModel.setNoKtp(etNoKtp.getText().toString());
                    }
                }
            });
            etNoKtp.addTextChangedListener(new GenericTextWatcher(etNoKtp));

            // The watcher enables this button only while the ID number has 16 or more characters.
            Button btnCek = (Button) rootView.findViewById(R.id.fragment_ktp_cek_no_ktp);
            btnCek.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.fragment_ktp_cek_no_ktp) {
                        cekData();
                    }
                }
            });

            etName = (EditText) rootView.findViewById(R.id.fragment_ktp_name);
            etName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        mActivity.spkBaruModel.setNama(etName.getText().toString());
                    }
                }
            });
            // setFilters replaces the EditText's whole filter array, so AllCaps becomes the only
            // filter on the name field. It also upper-cases text set from code, such as cekData's
            // result.
            InputFilter[] filterArray = new InputFilter[1];
            filterArray[0] = new InputFilter.AllCaps();
            etName.setFilters(filterArray);
            etName.addTextChangedListener(new GenericTextWatcher(etName));

            etNoTelp = (EditText) rootView.findViewById(R.id.fragment_ktp_mobile_no);
            // TYPE_NULL gives the phone field no soft keyboard, so its value comes from code, such
            // as the prefill or the check results, rather than from typing.
            etNoTelp.setInputType(InputType.TYPE_NULL);
            etNoTelp.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        mActivity.spkBaruModel.setNoTelp(etNoTelp.getText().toString());
                    }
                }
            });
            etNoTelp.addTextChangedListener(new GenericTextWatcher(etNoTelp));

            Button btnShowContact = (Button) rootView.findViewById(R.id.fragment_ktp_show_contact);
            btnShowContact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActivity.onShowContact();
                }
            });

            // The birth date accepts no keyboard input. It is filled by the ID-number decoder or
            // by cekData, and its watcher converts dd-MM-yyyy into the yyyy-MM-dd form the model
            // stores.
            tglLahir = (EditText) mActivity.findViewById(R.id.fragment_ktp_tgl_lahir);
            tglLahir.setInputType(InputType.TYPE_NULL);
            // Today's date, used only as the starting value of the validity-date picker.
            final Calendar calendar = Calendar.getInstance();
            tglLahir.addTextChangedListener(new GenericTextWatcher(tglLahir));

            radioGroup = (RadioGroup) rootView.findViewById(R.id.fragment_ktp_gender_radio_group);
            // Any checked id other than the female button is stored as ID_PRIA, including -1 when
            // the group is cleared.
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    if (i == R.id.fragment_ktp_wanita)
                        mActivity.spkBaruModel.setGender(Integer.toString(DatabaseHelper.ID_WANITA));
                    else
                        mActivity.spkBaruModel.setGender(Integer.toString(DatabaseHelper.ID_PRIA));
                }
            });

            tglBerlakuHingga = (EditText) mActivity.findViewById(R.id.fragment_ktp_berlaku_hingga);
            tglBerlakuHingga.setInputType(InputType.TYPE_NULL);
            // Returning true consumes every touch, so the field never takes focus or raises a
            // keyboard, and the picker opens when the finger lifts. The dialog it shows is created
            // just below, before any touch can arrive.
            tglBerlakuHingga.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        tglBerlakuHinggaDatePickerDialog.show();

                    }
                    return true;
                }
            });
            // Writes the picked date as dd-MM-yyyy: year 2030, monthOfYear 7 and day 5 give
            // 05-08-2030, because monthOfYear is zero-based. No watcher is attached to this field,
            // so this code writes the value only to the field itself.
            tglBerlakuHinggaDatePickerDialog = new DatePickerDialog(mActivity, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    Calendar newDate = Calendar.getInstance();
                    newDate.set(year, monthOfYear, dayOfMonth);
                    tglBerlakuHingga.setText(dateFormatter.format(newDate.getTime()));
                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            tglBerlakuHinggaDatePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    tglBerlakuHinggaDatePickerDialog.dismiss();
                }
            });
            // The job and ward fields push every edit into the model through GenericTextWatcher
            // only.
            EditText etPekerjaan = (EditText) rootView.findViewById(R.id.fragment_ktp_pekerjaan);
            etPekerjaan.addTextChangedListener(new GenericTextWatcher(etPekerjaan));
            // The address is stored both on each edit, through the watcher, and when the field
            // loses focus.
            etAlamat = (EditText) rootView.findViewById(R.id.fragment_ktp_alamat);
            etAlamat.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        mActivity.spkBaruModel.setAlamat(etAlamat.getText().toString());
                    }
                }
            });
            etAlamat.addTextChangedListener(new GenericTextWatcher(etAlamat));

            EditText etKelurahan = (EditText) rootView.findViewById(R.id.fragment_ktp_kelurahan);
            etKelurahan.addTextChangedListener(new GenericTextWatcher(etKelurahan));

            mAgamaSpinner = (Spinner) rootView.findViewById(R.id.fragment_ktp_agama);
            mAgamaSpinner.setAdapter(agamaAdapter);
            mAgamaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    AgamaModel model = (AgamaModel) parent.getItemAtPosition(position);
                    mActivity.spkBaruModel.setAgama(Integer.toString(model.getId()));
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // The delivery address is stored only when the field loses focus; no text watcher is
            // attached to it here.
            etAlamatPengiriman = (EditText) rootView.findViewById(R.id.fragment_ktp_alamat_pengiriman);
            etAlamatPengiriman.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        mActivity.spkBaruModel.setAlamatPengiriman(etAlamatPengiriman.getText().toString());
                    }
                }
            });

            // Citizenship has an adapter but no selection listener, so choosing WNI or WNA writes
            // nothing to the model in this code.
            mKewarganegaraanSpinner = (Spinner) rootView.findViewById(R.id.fragment_ktp_kewarganegaraan);
            mKewarganegaraanSpinner.setAdapter(kewarganegaraanAdapter);

            CheckBox checkSamaDenganPemohon = (CheckBox) rootView.findViewById(R.id.fragment_ktp_sama_dengan_pemohon);
            // The copy runs only when the box becomes checked; unchecking it leaves the copied
            // values in place. Each setText below fires the target field's GenericTextWatcher, and
            // the radio and spinner changes fire their listeners, so the spk model fields follow
            // the copy. A copied ID of 16 or more characters also triggers the spk lookup and the
            // delayed decode.
            checkSamaDenganPemohon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        String noKtp = ((EditText) rootView.findViewById(R.id.fragment_ktp_no_ktp)).getText().toString();
                        String nama = ((EditText) rootView.findViewById(R.id.fragment_ktp_name)).getText().toString();
                        String noTelp = ((EditText) rootView.findViewById(R.id.fragment_ktp_mobile_no)).getText().toString();
                        String tglLahir = ((EditText) rootView.findViewById(R.id.fragment_ktp_tgl_lahir)).getText().toString();
                        int genderId = ((RadioGroup) rootView.findViewById(R.id.fragment_ktp_gender_radio_group)).getCheckedRadioButtonId();
                        // Mirrors the applicant's gender onto the spk buttons; with nothing
                        // checked, both spk buttons are cleared.
                        switch (genderId) {
                            case R.id.fragment_ktp_pria:
                                ((RadioButton) rootView.findViewById(R.id.fragment_ktp_pria_spk)).setChecked(true);
                                ((RadioButton) rootView.findViewById(R.id.fragment_ktp_wanita_spk)).setChecked(false);
                                break;
                            case R.id.fragment_ktp_wanita:
                                ((RadioButton) rootView.findViewById(R.id.fragment_ktp_pria_spk)).setChecked(false);
                                ((RadioButton) rootView.findViewById(R.id.fragment_ktp_wanita_spk)).setChecked(true);
                                break;
                            default:
                                ((RadioButton) rootView.findViewById(R.id.fragment_ktp_pria_spk)).setChecked(false);
                                ((RadioButton) rootView.findViewById(R.id.fragment_ktp_wanita_spk)).setChecked(false);
                                break;
                        }
                        String alamat = ((EditText) rootView.findViewById(R.id.fragment_ktp_alamat)).getText().toString();
                        // Religion is copied by position, which lines up because both religion
                        // spinners share agamaAdapter.
                        int agamaPos = ((Spinner) rootView.findViewById(R.id.fragment_ktp_agama)).getSelectedItemPosition();

                        ((EditText) rootView.findViewById(R.id.fragment_ktp_no_ktp_spk)).setText(noKtp);
                        ((EditText) rootView.findViewById(R.id.fragment_ktp_name_spk)).setText(nama);
                        ((EditText) rootView.findViewById(R.id.fragment_ktp_mobile_no_spk)).setText(noTelp);
                        ((EditText) rootView.findViewById(R.id.fragment_ktp_tgl_lahir_spk)).setText(tglLahir);
                        ((EditText) rootView.findViewById(R.id.fragment_ktp_alamat_spk)).setText(alamat);
                        ((Spinner) rootView.findViewById(R.id.fragment_ktp_agama_spk)).setSelection(agamaPos);
                    }
                }
            });

            // Also stores the spk ID number when the field loses focus, since the watcher only
            // stores values of 16 or more characters.
            final EditText etNoKtpSpk = (EditText) rootView.findViewById(R.id.fragment_ktp_no_ktp_spk);
            etNoKtpSpk.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        mActivity.spkBaruModel.setNoKtpSpk(etNoKtpSpk.getText().toString());
                    }
                }
            });
            etNoKtpSpk.addTextChangedListener(new GenericTextWatcher(etNoKtpSpk));

            Button btnCekSpk = (Button) rootView.findViewById(R.id.fragment_ktp_cek_no_ktp_spk);
            btnCekSpk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.fragment_ktp_cek_no_ktp_spk) {
                        cekDataSpk();
                    }
                }
            });

            EditText etNameSpk = (EditText) rootView.findViewById(R.id.fragment_ktp_name_spk);
            filterArray = new InputFilter[1];
            filterArray[0] = new InputFilter.AllCaps();
            etNameSpk.setFilters(filterArray);
            etNameSpk.addTextChangedListener(new GenericTextWatcher(etNameSpk));

            EditText etMobileNoSpk = (EditText) rootView.findViewById(R.id.fragment_ktp_mobile_no_spk);
            etMobileNoSpk.addTextChangedListener(new GenericTextWatcher(etMobileNoSpk));

            // Like the applicant birth date, it takes no keyboard input; its watcher converts
            // dd-MM-yyyy into the spk birth date in the model.
            EditText etTglLahirSpk = (EditText) mActivity.findViewById(R.id.fragment_ktp_tgl_lahir_spk);
            etTglLahirSpk.setInputType(InputType.TYPE_NULL);
            etTglLahirSpk.addTextChangedListener(new GenericTextWatcher(etTglLahirSpk));

            EditText etAlamatSpk = (EditText) rootView.findViewById(R.id.fragment_ktp_alamat_spk);
            etAlamatSpk.addTextChangedListener(new GenericTextWatcher(etAlamatSpk));

            RadioGroup radioGroupSpk = (RadioGroup) rootView.findViewById(R.id.fragment_ktp_gender_radio_group_spk);
            // Any id other than the spk female button, including -1 when the group is cleared, is
            // stored as ID_PRIA.
            radioGroupSpk.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    if (i == R.id.fragment_ktp_wanita_spk)
                        mActivity.spkBaruModel.setGenderSpk(Integer.toString(DatabaseHelper.ID_WANITA));
                    else
                        mActivity.spkBaruModel.setGenderSpk(Integer.toString(DatabaseHelper.ID_PRIA));
                }
            });

            Spinner mAgamaSpinnerSpk = (Spinner) rootView.findViewById(R.id.fragment_ktp_agama_spk);
            // Shares the applicant's adapter, which keeps positions aligned both for the checkbox
            // copy and for cekDataSpk's mapping from religion id to position.
            mAgamaSpinnerSpk.setAdapter(agamaAdapter);
            mAgamaSpinnerSpk.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    AgamaModel model = (AgamaModel) adapterView.getItemAtPosition(i);
                    mActivity.spkBaruModel.setAgamaSpk(Integer.toString(model.getId()));
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Photos are restored from the activity's state: a non-empty mPicturePath is decoded, and
        // otherwise a non-null mCurrentPhotoPath goes through displayGallery. The family-card
        // image follows the same order. mPicturePath and mPicturePathKk must be non-null, because
        // equals is called on them.
        super.onActivityCreated(savedInstanceState);

        //Menampilkan foto ktp
        if (!mActivity.mPicturePath.equals("")) {
            mActivity.decodeImage(mActivity.mPicturePath, R.id.fragment_ktp_image_ktp);
        } else if (mActivity.mCurrentPhotoPath != null) {
            mActivity.displayGallery(mActivity.mCurrentPhotoPath, R.id.fragment_ktp_image_ktp, false);
        }

        //Menampilkan foto kartu keluarga
        if (!mActivity.mPicturePathKk.equals("")) {
            mActivity.decodeImage(mActivity.mPicturePathKk, R.id.fragment_ktp_image_kk);
        } else if (mActivity.mPhotoKartuKeluarga != null) {
            mActivity.displayGallery(mActivity.mPhotoKartuKeluarga, R.id.fragment_ktp_image_kk, false);
        }

        // Calls onShowContact once per retained instance, and skips it entirely when onCreateView
        // has prefilled the buyer.
        if (!isOpenContact) {
            isOpenContact = true;
            mActivity.onShowContact();
        }

        // Runs on every activity creation, so after a rotation the call details are fetched again.
        // getSmsDetails is called only on API 19 (KitKat) and above.
        if (mActivity.isFromPeluang) {
            String phone = mActivity.phone;
            mActivity.isVertel = false;
            mActivity.getCallDetails(phone);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                mActivity.getSmsDetails(phone);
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

    /**
     * A single watcher class is created once per field and dispatches on that field's id in
     * afterTextChanged. The ID-number branches and the birth-date branches come in mirrored pairs,
     * one for the applicant and one for the spk fields; a field id with no case is ignored.
     */
    private class GenericTextWatcher implements TextWatcher {

        private View view;

        GenericTextWatcher(View v) {
            view = v;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(final Editable editable) {
            // value is captured as a final copy, so the delayed runnable decodes the text as it
            // stood at this edit, not at the moment it runs.
            final String value = editable.toString();
            switch (view.getId()) {
                case R.id.fragment_ktp_no_ktp:
                    // 16 characters is the threshold used throughout; below it, this watcher
                    // neither stores the number nor runs a lookup. Characters 1–2 select the
                    // province by COLUMN_KODE_MDAG, and characters 3–4 select the city within that
                    // province. For example, 3174… looks up province code 31 and then city code 74
                    // under that province's id.
                    if (value.length() >= 16) {
                        mActivity.spkBaruModel.setNoKtp(value);

                        //cari id provinsi
                        String kodeProvinsi = value.substring(0, 2);
                        String queryProv = "SELECT * FROM " +
                                DatabaseHelper.TABLE_PROVINSI + " WHERE " +
                                DatabaseHelper.COLUMN_KODE_MDAG + "=? " +
                                "LIMIT 1 ";
                        ProvinsiModel provinsiModel = queries.getProvinsi(queryProv, new String[]{kodeProvinsi});
                        System.out.println("id Provinsi: " + provinsiModel.getId());
                        mActivity.spkBaruModel.setIdProvinsi(provinsiModel.getId());

                        //cari id kota
                        String kodeKota = value.substring(2, 4);
                        String queryKota = "SELECT * FROM " +
                                DatabaseHelper.TABLE_CITY + " WHERE " +
                                DatabaseHelper.COLUMN_KODE_MDAG + "=? AND " +
                                DatabaseHelper.COLUMN_ID_PROVINSI + "=? " +
                                "LIMIT 1 ";
                        KotaModel kotaModel = queries.getKota(queryKota, new String[]{kodeKota, provinsiModel.getId()});
                        System.out.println("id Kota: " + kotaModel.getId());
                        mActivity.spkBaruModel.setIdKota(kotaModel.getId());
                    }

                    // Decodes birth date and gender from indexes 6–11: day, month and two-digit
                    // year. A day raised by 40 marks a female holder. For example, in
                    // 3174054508900001 index 6 is 4, so the holder is female, the day is 45−40=5,
                    // and the result is 05-08-1990. With 150885 at indexes 6–11 the holder is male
                    // and the date is 15-08-1985.
                    final Runnable tglRunnable = new Runnable() {
                        @Override
                        public void run() {
                            if (value.length() >= 16) {
                                // Only the first day digit decides gender: real days stop at 31,
                                // so a first digit above 3 can only come from the +40 form.
                                // parseInt throws NumberFormatException if these positions hold
                                // non-digits.
                                int tglInt = Integer.parseInt(value.substring(6, 7));
                                String tahunParts = "19";
                                int yearTahun = Integer.parseInt(value.substring(10, 12));

                                // Years 00–39 become 20xx and years 40–99 become 19xx; for
                                // example, 05 gives 2005 and 85 gives 1985.
                                if (yearTahun < 40) {
                                    tahunParts = "20";
                                }

                                if (tglInt > 3) {
                                    ((RadioButton) rootView.findViewById(R.id.fragment_ktp_wanita)).setChecked(true);
                                    tglInt = Integer.parseInt(value.substring(6, 8));
                                    tglInt -= 40;
                                    String tglValue = "";
                                    // Pads single-digit days so the text stays 10 characters long,
                                    // the length the birth-date watcher requires; for example, 41
                                    // − 40 = 1 becomes 01.
                                    if (tglInt<10) tglValue = "0" + Integer.toString(tglInt);
                                    else tglValue = Integer.toString(tglInt);

                                    ((EditText) rootView.findViewById(R.id.fragment_ktp_tgl_lahir)).setText(tglValue + "-"
                                            + value.substring(8, 10) + "-" + tahunParts + value.substring(10, 12));

                                } else {
                                    ((RadioButton) rootView.findViewById(R.id.fragment_ktp_pria)).setChecked(true);
                                    ((EditText) rootView.findViewById(R.id.fragment_ktp_tgl_lahir)).setText(value.substring(6, 8) + "-"
                                            + value.substring(8, 10) + "-" + tahunParts + value.substring(10, 12));
                                }
                            }
                        }
                    };

                    final Button cekNoKtp = (Button) rootView.findViewById(R.id.fragment_ktp_cek_no_ktp);

                    // Re-evaluated on every edit, so deleting a character below 16 disables the
                    // check button again.
                    if (value.length() >= 16) {
                        cekNoKtp.setEnabled(true);
                    } else {
                        cekNoKtp.setEnabled(false);
                    }

                    // Posted under this field's token, so an edit drops the decoding still
                    // pending from the previous one and only the last edit's runs.
                    handler.removeCallbacksAndMessages(view);
                    // Runs one second after the last edit, measured on the uptime clock that
                    // postAtTime expects. For shorter text the runnable still runs but does
                    // nothing.
                    handler.postAtTime(tglRunnable, view, SystemClock.uptimeMillis() + 1000);
                    break;
                case R.id.fragment_ktp_name:
                    mActivity.spkBaruModel.setNama(((EditText) view).getText().toString());
                    break;
                case R.id.fragment_ktp_mobile_no:
                    mActivity.spkBaruModel.setNoTelp(((EditText) view).getText().toString());
                    break;
                case R.id.fragment_ktp_tgl_lahir:
                    String tglLahir = ((EditText) view).getText().toString();
                    // Only a full dd-MM-yyyy string of 10 characters is converted; partial text
                    // leaves the model's earlier date in place. For example, 05-08-1990 gives year
                    // 1990, month index 7 and day 5, stored as 1990-08-05. Calendar is lenient by
                    // default, so day 32 rolls into the next month instead of failing.
                    if (tglLahir.length() == 10) {
                        // getInstance keeps the current time of day, which the date-only format
                        // below drops.
                        Calendar c = Calendar.getInstance();
                        // Calendar months are zero-based
                        c.set(Integer.parseInt(tglLahir.substring(6, 10)),
                                Integer.parseInt(tglLahir.substring(3, 5)) - 1,
                                Integer.parseInt(tglLahir.substring(0, 2)));
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                        mActivity.spkBaruModel.setTglLahir(sdf.format(c.getTime()));
                    }
                    break;
                case R.id.fragment_ktp_pekerjaan:
                    mActivity.spkBaruModel.setPekerjaan(((EditText) view).getText().toString());
                    break;
                case R.id.fragment_ktp_alamat:
                    mActivity.spkBaruModel.setAlamat(((EditText) view).getText().toString());
                    break;
                case R.id.fragment_ktp_kelurahan:
                    mActivity.spkBaruModel.setKelurahan(((EditText) view).getText().toString());
                    break;
                case R.id.fragment_ktp_alamat_pengiriman:
                    mActivity.spkBaruModel.setAlamatPengiriman(((EditText) view).getText().toString());
                    break;
                // Mirrors the applicant branch but writes the spk model fields and drives the spk
                // date, gender and check button. Its runnable is posted with the spk field as
                // token, so it never cancels a pending applicant decode.
                case R.id.fragment_ktp_no_ktp_spk:
                    if (value.length() >= 16) {
                        mActivity.spkBaruModel.setNoKtpSpk(value);

                        //cari id provinsi
                        String kodeProvinsi = value.substring(0, 2);
                        String queryProv = "SELECT * FROM " +
                                DatabaseHelper.TABLE_PROVINSI + " WHERE " +
                                DatabaseHelper.COLUMN_KODE_MDAG + "=? " +
                                "LIMIT 1 ";
                        ProvinsiModel provinsiModel = queries.getProvinsi(queryProv, new String[]{kodeProvinsi});
                        System.out.println("id Provinsi SPK: " + provinsiModel.getId());
                        mActivity.spkBaruModel.setIdProvinsiSpk(provinsiModel.getId());

                        //cari id kota
                        String kodeKota = value.substring(2, 4);
                        String queryKota = "SELECT * FROM " +
                                DatabaseHelper.TABLE_CITY + " WHERE " +
                                DatabaseHelper.COLUMN_KODE_MDAG + "=? AND " +
                                DatabaseHelper.COLUMN_ID_PROVINSI + "=? " +
                                "LIMIT 1 ";
                        KotaModel kotaModel = queries.getKota(queryKota, new String[]{kodeKota, provinsiModel.getId()});
                        System.out.println("id Kota SPK: " + kotaModel.getId());
                        mActivity.spkBaruModel.setIdKotaSpk(kotaModel.getId());
                    }

                    // Same decoding as tglRunnable, but it sets the spk gender buttons and the spk
                    // birth-date field.
                    final Runnable tglRunnableSpk = new Runnable() {
                        @Override
                        public void run() {
                            if (value.length() >= 16) {
                                int tglInt = Integer.parseInt(value.substring(6, 7));
                                String tahunParts = "19";
                                int yearTahun = Integer.parseInt(value.substring(10, 12));

                                if (yearTahun < 40) {
                                    tahunParts = "20";
                                }

                                if (tglInt > 3) {
                                    ((RadioButton) rootView.findViewById(R.id.fragment_ktp_wanita_spk)).setChecked(true);
                                    tglInt = Integer.parseInt(value.substring(6, 8));
                                    tglInt -= 40;
                                    String tglValue = "";
                                    if (tglInt<10) tglValue = "0" + Integer.toString(tglInt);
                                    else tglValue = Integer.toString(tglInt);

                                    ((EditText) rootView.findViewById(R.id.fragment_ktp_tgl_lahir_spk)).setText(tglValue + "-"
                                            + value.substring(8, 10) + "-" + tahunParts + value.substring(10, 12));

                                } else {
                                    ((RadioButton) rootView.findViewById(R.id.fragment_ktp_pria_spk)).setChecked(true);
                                    ((EditText) rootView.findViewById(R.id.fragment_ktp_tgl_lahir_spk)).setText(value.substring(6, 8) + "-"
                                            + value.substring(8, 10) + "-" + tahunParts + value.substring(10, 12));
                                }
                            }
                        }
                    };

                    final Button cekNoKtpSpk = (Button) rootView.findViewById(R.id.fragment_ktp_cek_no_ktp_spk);

                    if (value.length() >= 16) {
                        cekNoKtpSpk.setEnabled(true);
                    } else {
                        cekNoKtpSpk.setEnabled(false);
                    }
                    handler.removeCallbacksAndMessages(view);
                    handler.postAtTime(tglRunnableSpk, view, SystemClock.uptimeMillis() + 1000);
                    break;
                case R.id.fragment_ktp_name_spk:
                    mActivity.spkBaruModel.setNamaSpk(((EditText) view).getText().toString());
                    break;
                case R.id.fragment_ktp_mobile_no_spk:
                    mActivity.spkBaruModel.setNoTelpSpk(((EditText) view).getText().toString());
                    break;
                // Same 10-character dd-MM-yyyy to yyyy-MM-dd conversion as the applicant birth
                // date, stored in the spk birth-date field.
                case R.id.fragment_ktp_tgl_lahir_spk:
                    String tglLahirSpk = ((EditText) view).getText().toString();
                    if (tglLahirSpk.length() == 10) {
                        Calendar c = Calendar.getInstance();
                        // Calendar months are zero-based
                        c.set(Integer.parseInt(tglLahirSpk.substring(6, 10)),
                                Integer.parseInt(tglLahirSpk.substring(3, 5)) - 1,
                                Integer.parseInt(tglLahirSpk.substring(0, 2)));
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                        mActivity.spkBaruModel.setTglLahirSpk(sdf.format(c.getTime()));
                    }
                    break;
                case R.id.fragment_ktp_alamat_spk:
                    mActivity.spkBaruModel.setAlamatSpk(((EditText) view).getText().toString());
                    break;
            }
        }
    }

    /** Helper functions **/
    /**
     * Ambil data downline berdasarkan idDealer dan idAgen login
     */
    private void getDownline() {
        // Exceptions thrown while building or sending the request are printed and swallowed, which
        // leaves the agent spinner as it was; network errors go to failure instead.
        try {
            RestAdapter restAdapter = new RestAdapter.Builder()
                    .setEndpoint(Config.OTODIS_API)
                    .build();

            OtodisAPI api = restAdapter.create(OtodisAPI.class);
            final LoginModel mLoginModel = mActivity.getQueries().getLogin();
            String idDealer = mLoginModel.getIdDealer();
            String idAgen = mLoginModel.getIdAgen();
            DealerAgenRequest dealerAgenRequest = new DealerAgenRequest(idDealer, idAgen);
            // Retrofit 1 delivers callbacks on Android's main thread, so the success handler can
            // update the spinner directly.
            api.getDownline(dealerAgenRequest, new Callback<GenericModel<AgenModel>>() {
                @Override
                public void success(GenericModel<AgenModel> downlineGenericModel, Response response) {
                    List<AgenModel> downlines = downlineGenericModel.getMessage();
                    int defaultPosition = -1;
                    // Each downline is copied into agenModels. When several are flagged default,
                    // the last one wins, and its id and number go straight into the model. For
                    // example, [A, B default, C] leaves defaultPosition at 1.
                    for (AgenModel agenModel : downlines) {
                        agenModels.add(agenModels.size(), new AgenModel(agenModel.getDefault(),
                                agenModel.getIdAgen(), agenModel.getName(), agenModel.getNoAgen()));
                        if (agenModel.getDefault()) {
                            defaultPosition = agenModels.size() - 1;
                            agenPosition = defaultPosition;

                            mActivity.spkBaruModel.setIdAgen(agenModel.getIdAgen());
                            mActivity.spkBaruModel.setNoAgen(agenModel.getNoAgen());
                        }

                    }
                    // When no entry is flagged default, the logged-in agent is appended as the
                    // default entry, with the login username as the agent number.
                    if (defaultPosition == -1) {
                        agenModels.add(agenModels.size(), new AgenModel(true, mLoginModel.getIdAgen(),
                                mLoginModel.getNamaAgen(), mLoginModel.getUsername()));
                        defaultPosition = agenModels.size() - 1;
                    }
                    // A new adapter over the same list replaces the old one instead of notifying
                    // it, and selecting defaultPosition shows the default agent.
                    mAgenAdapter = new AgenAdapter(mActivity, R.layout.spinner_row, agenModels);
                    mAgenSpinner.setAdapter(mAgenAdapter);
                    mAgenSpinner.setSelection(defaultPosition);
                }

                @Override
                public void failure(RetrofitError error) {
                    mActivity.show(mActivity.getString(R.string.error_load_agen));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadPartnerBisnis() {
        // Skipped entirely when no network is available, which leaves the activity's current
        // leasings untouched.
        if (Utilities.isNetworkAvailable(mActivity)) {
            try {
                LoginModel model = mActivity.getQueries().getLogin();
                String idDealer = model.getIdDealer();
                String idAgen = model.getIdAgen();

                DealerAgenRequest dealerAgenRequest = new DealerAgenRequest(idDealer, idAgen);
                RestAdapter restAdapter = new RestAdapter.Builder()
                        .setEndpoint(Config.OTODIS_API)
                        .build();
                OtodisAPI api = restAdapter.create(OtodisAPI.class);
                api.getLeasing(dealerAgenRequest, new Callback<GenericModel<PartnerBisnisModel>>() {
                    @Override
                    public void success(GenericModel<PartnerBisnisModel> partnerBisnisGenericModel,
                                        Response response) {
                        if (partnerBisnisGenericModel.isStatus()) {
                            try {
                                // Replaces the local partner table with the response: truncate,
                                // insert each entry, then read the table back. The first stored
                                // row becomes the model's leasing id. With an empty list, get(0)
                                // throws and the catch leaves leasings reloaded but idLeasing
                                // unchanged.
                                mActivity.getQueries().truncatePartnerBisnis();
                                List<PartnerBisnisModel> partnerBisnisModels =
                                        partnerBisnisGenericModel.getMessage();
                                for (PartnerBisnisModel partnerBisnisModel : partnerBisnisModels) {
                                    mActivity.getQueries().insertPartnerBisnis(partnerBisnisModel);
                                }

                                mActivity.leasings = mActivity.getQueries().getAllPartnerBisnis();
                                mActivity.spkBaruModel.setIdLeasing(mActivity.leasings.get(0).getId());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else mActivity.show(getString(R.string.error_load_leasing));
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        mActivity.show(mActivity.getString(R.string.error_load_leasing));
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Get Customer By No Ktp
     */
    void cekData() {

        // Looks up an existing customer by the ID number in the model. The watcher stores that
        // number once it reaches 16 characters, the same condition that enables this button.
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(Config.OTODIS_API)
                .build();

        OtodisAPI api = restAdapter.create(OtodisAPI.class);
        api.showCustomer(new CekData(mActivity.spkBaruModel.getNoKtp()),
                new Callback<CustomerModel>() {
                    // Each setText fires that field's GenericTextWatcher, so the model picks up
                    // the returned name, job, address and ward. The name is first plus space plus
                    // last, upper-cased by the AllCaps filter. The birth date converts only if it
                    // arrives as 10-character dd-MM-yyyy. Gender "true" means male and any other
                    // non-empty value means female; the date and gender values must be non-null,
                    // because equals is called on them.
                    @Override
                    public void success(CustomerModel customerModel, Response response) {
                        ((EditText) rootView.findViewById(R.id.fragment_ktp_name)).setText(customerModel.getNamaDepan() +
                                " " + customerModel.getNamaBelakang());
                        if(!customerModel.getTanggalLahir().equals(""))
                            ((EditText) rootView.findViewById(R.id.fragment_ktp_tgl_lahir)).setText(customerModel.getTanggalLahir());
                        if (!customerModel.getGender().equals("")) {
                            if (customerModel.getGender().equals("true"))
                                ((RadioButton) rootView.findViewById(R.id.fragment_ktp_pria)).setChecked(true);
                            else
                                ((RadioButton) rootView.findViewById(R.id.fragment_ktp_wanita)).setChecked(true);
                        }

                        ((EditText) rootView.findViewById(R.id.fragment_ktp_pekerjaan)).setText(customerModel.getPekerjaan());
                        ((EditText) rootView.findViewById(R.id.fragment_ktp_alamat)).setText(customerModel.getAlamat());
                        ((EditText) rootView.findViewById(R.id.fragment_ktp_kelurahan)).setText(customerModel.getKelurahan());
                    }

                    // Errors are only printed, and the form stays as it was.
                    @Override
                    public void failure(RetrofitError error) {
                        error.printStackTrace();
                    }
                });
    }

    void cekDataSpk() {
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(Config.OTODIS_API)
                .build();

        OtodisAPI api = restAdapter.create(OtodisAPI.class);
        // Same pattern for the spk person, queried with noKtpSpk through showSuratKendaraan; here
        // gender code "1" means male and any other non-empty value means female.
        api.showSuratKendaraan(new CekData(mActivity.spkBaruModel.getNoKtpSpk()), new Callback<SuratKendaraanModel>() {
            @Override
            public void success(SuratKendaraanModel suratKendaraan, Response response) {
                ((EditText) rootView.findViewById(R.id.fragment_ktp_name_spk)).setText(suratKendaraan.getNamaDepan() +
                        " " + suratKendaraan.getNamaBelakang());
                ((EditText) rootView.findViewById(R.id.fragment_ktp_mobile_no_spk)).setText(suratKendaraan.getNoTelp());
                if(!suratKendaraan.getTanggalLahir().equals(""))
                    ((EditText) rootView.findViewById(R.id.fragment_ktp_tgl_lahir_spk)).setText(suratKendaraan.getTanggalLahir());
                if (!suratKendaraan.getJenisKelamin().equals("")) {
                    if (suratKendaraan.getJenisKelamin().equals("1"))
                        ((RadioButton) rootView.findViewById(R.id.fragment_ktp_pria_spk)).setChecked(true);
                    else
                        ((RadioButton) rootView.findViewById(R.id.fragment_ktp_wanita_spk)).setChecked(true);
                }
                ((EditText) rootView.findViewById(R.id.fragment_ktp_alamat_spk)).setText(suratKendaraan.getAlamat());

                //Parse agama
                int agamaId = 1;
                // agamaId stays 1 when parsing fails, and id n selects position n−1; for example,
                // 3 selects the third entry of the shared religion list.
                try {
                    agamaId = Integer.parseInt(suratKendaraan.getAgama());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ((Spinner) rootView.findViewById(R.id.fragment_ktp_agama_spk)).setSelection(agamaId - 1);
            }

            @Override
            public void failure(RetrofitError error) {
                error.printStackTrace();
            }
        });
    }

    /** Support classes **/
    class DealerAgenRequest {
        private String idDealer;
        private String idAgen;

        DealerAgenRequest(String idDealer, String idAgen) {
            this.idDealer = idDealer;
            this.idAgen = idAgen;
        }
    }

    /**
     * Wraps the ID number for showCustomer and showSuratKendaraan; the same field-name rule as
     * DealerAgenRequest applies.
     */
    class CekData{
        private String noKtp;

        CekData(String ktp){
            noKtp = ktp;
        }
    }
}
