/*
 * Builds the payment-method step of a new order, letting the user choose credit or cash and
 * writing each choice into the activity's shared order model, spkBaruModel. onCreateView appends a
 * reload entry to the activity's leasing list, builds the adapters and starts the promo-code
 * requests. onViewCreated attaches those adapters to the spinners and wires every listener, and
 * switchView shows the credit or cash panel. Retrofit callbacks clear and refill the fragment's
 * promo and PIC lists, reset the stored positions to -1 and swap in new adapters. Their index-0
 * selection then sets the discount cap and the picker value, from which setFee and the activity's
 * totals are refreshed. The instance is retained, so positions, lists and discount values kept in
 * fields outlive view recreation and are reapplied on each onViewCreated.
 */
package calvitro.amarta.fragments;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import calvitro.amarta.API.OtodisAPI;
import calvitro.amarta.OrderBaru;
import calvitro.amarta.R;
import calvitro.amarta.adapters.KodePromoAdapter;
import calvitro.amarta.adapters.PartnerBisnisAdapter;
import calvitro.amarta.adapters.PicLeasingAdapter;
import calvitro.amarta.adapters.TenorAdapter;
import calvitro.amarta.config.Config;
import calvitro.amarta.model.GenericModel;
import calvitro.amarta.model.KodePromoModel;
import calvitro.amarta.model.PartnerBisnisModel;
import calvitro.amarta.model.PicAlamatLeasingModel;
import calvitro.amarta.model.TenorModel;
import calvitro.amarta.utilities.Utilities;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import pl.polak.clicknumberpicker.ClickNumberPickerListener;
import pl.polak.clicknumberpicker.ClickNumberPickerView;
import pl.polak.clicknumberpicker.PickerClickType;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Most state lives in fields declared near the end of the class. Because the instance is retained,
 * those fields carry selections across a recreated view, while every View reference is looked up
 * again from the new rootView.
 */
public class MetodeFragment extends Fragment {

    /*
        VIEWS
    */
    private View rootView;
    /**
     * Holds the credit and cash radio buttons. Its checked id decides which panel switchView shows
     * and whether "KREDIT" or "TUNAI" is written to the model.
     */
    private RadioGroup radioGroup;

    Spinner mPartnerBisnisSpinner;
    private PartnerBisnisAdapter partnerBisnisAdapter;
    /**
     * Replaced in onCreateView by the activity's own list object, so appending the reload entry
     * changes the activity's list as well. That sharing ends once loadPartnerBisnis assigns the
     * activity a fresh list read from the database.
     */
    ArrayList<PartnerBisnisModel> leasings = new ArrayList<>();

    Spinner mPicAlamatLeasingSpinner;
    private PicLeasingAdapter mPicLeasingAdapter;

    private TenorAdapter mTenorAdapter;
    Spinner mKodePromoKreditSpinner;
    private KodePromoAdapter mKodePromoKreditAdapter;
    /**
     * Shared by showProcessDialog and hideProcessDialog. Each show creates a new dialog and
     * overwrites this reference, so hide dismisses only the most recent one. refreshKodePromoTunai
     * uses its own local dialog instead.
     */
    private ProgressDialog pDialog;

    // KREDIT

    OrderBaru mActivity;
    /**
     * Credit-panel fields. Subsidy, disbursement total and discount are parsed as doubles and
     * stored in the model when they lose focus, not on every keystroke.
     */
    TextView mSubsidiLeasing, mNoKontrak, mTotalPencairan,
            mDiskon, mTotalPembayaran;
    private TextView mBiayaTambahan;
    /**
     * Looked up once in onCreateView, before the promo requests start, because their success
     * handlers set picker values. It is looked up again in onViewCreated from the same rootView.
     */
    ClickNumberPickerView mKreditPickerView;

    private Button mFotoPobtn, mGalleryPobtn;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment object across activity recreation, so onCreate runs once and the
        // fields below keep their values while only the view is rebuilt.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Every later findViewById goes through rootView, so public methods such as setOtr and
        // switchView need onCreateView to have run first.
        rootView = inflater.inflate(R.layout.fragment_metode, container, false);

        // The cast ties this fragment to OrderBaru; any other host activity throws
        // ClassCastException here. All order data is read from and written to this activity.
        mActivity = (OrderBaru) getActivity();
        leasings = mActivity.leasings;
        // Appends the reload entry only when the last entry is not already it, so a second
        // onCreateView on the retained instance does not add a duplicate. get(size - 1) needs the
        // list to be non-empty at this point.
        if (!leasings.get(leasings.size() - 1).getId().equals(reloadCode)) {
            leasings.add(leasings.size(), new PartnerBisnisModel(reloadCode, reloadCode, getString(R.string.reload_leasing)));
        }

        partnerBisnisAdapter = new PartnerBisnisAdapter(mActivity, R.layout.spinner_row, leasings);

        // Each string in the tenor array becomes one TenorModel whose value and label are the same
        // string.
        String[] tenors = getResources().getStringArray(R.array.tenor_arrays);
        ArrayList<TenorModel> tenorList = new ArrayList<>();

        for (String tenor : tenors) {
            tenorList.add(new TenorModel(tenor, tenor));
        }
        mTenorAdapter = new TenorAdapter(mActivity, R.layout.spinner_row, tenorList);

        mKreditPickerView = (ClickNumberPickerView) rootView.findViewById(R.id.fragment_metode_kredit_diskon_picker);
        mTunaiPickerView = (ClickNumberPickerView) rootView.findViewById(R.id.fragment_metode_tunai_diskon_picker);

        // Only the first onCreateView of this instance fetches promo codes: credit with PIC
        // addresses, then cash. Both requests read leasing, tenor, dealer and agent from the model
        // as it is at this moment.
        if (!isLoadKodePromo) {
            isLoadKodePromo = true;
            refreshKodePromoKredit(true);
            refreshKodePromoTunai();
        }

        // These adapters wrap the field lists, which may still be empty here. When the requests
        // finish, refreshKodePromo and refreshPicLeasing replace them with new adapters over the
        // refilled lists.
        mKodePromoKreditAdapter = new KodePromoAdapter(mActivity, R.layout.spinner_row, mKodePromoKreditModels);
        mPicLeasingAdapter = new PicLeasingAdapter(mActivity, R.layout.spinner_pic_alamat_row, mPicAlamatLeasingModels);
        mKodePromoTunaiAdapter = new KodePromoAdapter(mActivity, R.layout.spinner_row, mKodePromoTunaiModels);
        radioGroup = (RadioGroup) rootView.findViewById(R.id.fragment_metode_radio_group);

        // Called before onViewCreated attaches the radio listener, so a setChecked inside
        // switchView sets the first panel without re-entering switchView.
        switchView();

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Everything below runs on every view creation, so a view recreated from saved state gets
        // its listeners, adapters and picker values too.

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switchView();
            }
        });

        mPartnerBisnisSpinner = (Spinner) rootView.findViewById(R.id.fragment_metode_partnerbisnis_spinner);
        mPartnerBisnisSpinner.setAdapter(partnerBisnisAdapter);
        mPartnerBisnisSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                PartnerBisnisModel mPartnerBisnisModel = (PartnerBisnisModel) adapterView.getItemAtPosition(i);

                // The reload entry is never stored as a leasing. Picking it shows the dialog and
                // refetches the list, and loadPartnerBisnis later moves the spinner off it.
                if (mPartnerBisnisModel.getId().equals(reloadCode)) {
                    showProcessDialog();
                    loadPartnerBisnis();
                } else {
                    // Spinners report a selection again when they are laid out or setSelection is
                    // called, so comparing with the stored position keeps that from refetching.
                    // partnerPosition starts at 0, so the first layout selecting index 0 fetches
                    // nothing; the onCreateView request already covers it.
                    if (partnerPosition != i) {
                        partnerPosition = i;

                        mActivity.spkBaruModel.setIdLeasing(mPartnerBisnisModel.getId());
                        // A new leasing changes the credit promos and PIC addresses, so both are
                        // refetched. The refill clears the chosen promo and sets the discount to
                        // 0.
                        refreshKodePromoKredit(true);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // Reapplies the stored leasing on a recreated view. Because the stored position equals it,
        // the listener does nothing more.
        mPartnerBisnisSpinner.setSelection(partnerPosition);

        Spinner mTenorSpinner = (Spinner) rootView.findViewById(R.id.fragment_metode_tenor_spinner);
        mTenorSpinner.setAdapter(mTenorAdapter);
        mTenorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                TenorModel tenorModel = (TenorModel) adapterView.getItemAtPosition(i);
                // The tenor value is stored on every report, even an unchanged one. The promo
                // refresh, without PIC addresses, runs only when the position changed and
                // isOrderKredit is false.
                mActivity.spkBaruModel.setTenor(tenorModel.getValue());

                if (mTenorPosition != i) {
                    mTenorPosition = i;

                    if (!mActivity.spkBaruModel.isOrderKredit()) {
                        refreshKodePromoKredit(false);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        mTenorSpinner.setSelection(mTenorPosition);


        mKodePromoKreditSpinner = (Spinner) rootView.findViewById(R.id.fragment_metode_kode_promo_kredit_spinner);
        mKodePromoKreditSpinner.setAdapter(mKodePromoKreditAdapter);
        mKodePromoKreditSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Only an actual change of promo rewrites the model. After a refresh the stored
                // position is -1, so the automatic pick of index 0 counts as a change.
                if (mKodePromoKreditPosition != i) {
                    mKodePromoKreditPosition = i;

                    KodePromoModel mKodePromoKreditModel = (KodePromoModel) adapterView.getItemAtPosition(i);
                    mActivity.spkBaruModel.setKodePromoKredit(mKodePromoKreditModel.getValue());
                    mActivity.spkBaruModel.setIdKodePromoKredit(mKodePromoKreditModel.getIdKodePromo());

                    // The chosen promo's nilaiDiskon becomes both the cap and the picker value. A
                    // promo worth 500000 sets mMaxKredit to 500000 and puts the picker at 500000;
                    // the user can then lower it.
                    mMaxKredit = mKodePromoKreditModel.getNilaiDiskon();
                    mKreditPickerView.setPickerValue(mKodePromoKreditModel.getNilaiDiskon());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // Restores the last promo on a recreated view. Since the stored position already equals
        // it, the picker keeps the restored discount instead of jumping back to the cap.
        mKodePromoKreditSpinner.setSelection(mKodePromoKreditPosition);


        mPicAlamatLeasingSpinner = (Spinner) rootView.findViewById(R.id.fragment_metode_alamat_pic_leasing_spinner);
        mPicAlamatLeasingSpinner.setAdapter(mPicLeasingAdapter);
        mPicAlamatLeasingSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Stores the chosen PIC's id in the model only on a real change. After
                // refreshPicLeasing the position is -1, so index 0 is stored.
                if (mPicAlamatLeasingPosition != i) {
                    mPicAlamatLeasingPosition = i;

                    PicAlamatLeasingModel mPicModel = (PicAlamatLeasingModel) adapterView.getItemAtPosition(i);
                    mActivity.spkBaruModel.setIdPic(mPicModel.getIdPic());

                    System.out.println("ID PIC " + mPicModel.getIdPic());
                    System.out.println("ID PIC " + mPicModel.getAddress());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        mPicAlamatLeasingSpinner.setSelection(mPicAlamatLeasingPosition);

        mSubsidiLeasing = (TextView) rootView.findViewById(R.id.fragment_metode_subsidi_leasing);
        mTotalPencairan = (TextView) rootView.findViewById(R.id.fragment_metode_total_pencairan);
        mNoKontrak = (TextView) rootView.findViewById(R.id.fragment_metode_no_kontrak);
        TextView otr = (TextView) rootView.findViewById(R.id.fragment_metode_otr);
        mDiskon = (TextView) rootView.findViewById(R.id.fragment_metode_diskon);
        mBiayaTambahan = (TextView) rootView.findViewById(R.id.fragment_metode_biaya_tambahan);
        mTotalPembayaran = (TextView) rootView.findViewById(R.id.fragment_metode_total_pembayaran);

        mKreditPickerView = (ClickNumberPickerView) rootView.findViewById(R.id.fragment_metode_kredit_diskon_picker);

        // The contract number reaches the model only when the field loses focus. Text still being
        // edited while focused is not yet stored.
        mNoKontrak.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    mActivity.spkBaruModel.setNoKontrak(mNoKontrak.getText().toString());
                }
            }
        });

        // TYPE_NULL keeps the soft keyboard from opening. These fields only display values that
        // the code computes.
        otr.setInputType(InputType.TYPE_NULL);
        mTotalPembayaran.setInputType(InputType.TYPE_NULL);
        mBiayaTambahan.setInputType(InputType.TYPE_NULL);

        // Both the OTR text and the total come from the activity. setOtr repeats this when the
        // activity's OTR changes later.
        otr.setText(mActivity.getOtrFormatted());
        setTotalPembayaran();

        mSubsidiLeasing.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // Empty text is treated as 0.0. Any other non-numeric text makes parseDouble
                    // throw NumberFormatException.
                    Double subsidi = mSubsidiLeasing.getText().toString().equals("") ? 0.0 : Double.parseDouble(mSubsidiLeasing.getText().toString());

                    mActivity.spkBaruModel.setSubsidiLeasing(subsidi);
                    setTotalPembayaran();
                }
            }
        });

        mTotalPencairan.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // The model already receives each edit through the TextWatcher below. Focus
                    // loss is where the shown total is recomputed.
                    Double total = mTotalPencairan.getText().toString().equals("") ? 0.0 : Double.parseDouble(mTotalPencairan.getText().toString());

                    mActivity.spkBaruModel.setTotalPencairan(total);
                    setTotalPembayaran();
                }
            }
        });

        mTotalPencairan.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                // Runs on every edit, so the model tracks the disbursement total as the user
                // types. Empty text is stored as 0.0.
                Double total = str.equals("") ? 0.0 : Double.parseDouble(str);

                mActivity.spkBaruModel.setTotalPencairan(total);
            }
        });

        mDiskon.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // Stores the typed discount and refreshes the total. The picker listener below
                    // also writes the same model field.
                    Double diskon = mDiskon.getText().toString().equals("") ? 0.0 : Double.parseDouble(mDiskon.getText().toString());
                    mActivity.spkBaruModel.setDiskon(diskon);
                    setTotalPembayaran();
                }
            }
        });

        mKreditPickerView.setClickNumberPickerListener(new ClickNumberPickerListener() {
            @Override
            public void onValueChange(float previousValue, float currentValue, PickerClickType pickerClickType) {
                // A value above the chosen promo's cap is not stored. OK moves the picker back to
                // the cap, which then comes back here and is stored.
                if (currentValue > mMaxKredit) {
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                mKreditPickerView.setPickerValue(mMaxKredit);
                            }
                        }

                    };

                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                    builder.setMessage(getResources().getString(R.string.disc_is_over_limit))
                            .setPositiveButton(getResources().getString(R.string.ok), dialogClickListener);

                    builder.setCancelable(false);
                    builder.show();
                } else {
                    // Going through Float.toString keeps the digits as printed, so 0.1f is stored
                    // as 0.1 rather than 0.10000000149011612. setFee runs before the total
                    // refresh, so the model's additional cost is already updated when the total is
                    // recomputed.
                    mActivity.spkBaruModel.setDiskon(Double.parseDouble(Float.toString(currentValue)));
                    mNilaiDiskonKredit = currentValue;
                    setFee();
                    setTotalPembayaran();
                }
            }
        });
        // Puts the last accepted credit discount back on a recreated view's picker.
        mKreditPickerView.setPickerValue(mNilaiDiskonKredit);

        mBiayaTambahan.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });

        mWaktuSurveyTanggalEt = (EditText) rootView.findViewById(R.id.fragment_metode_waktu_survery_datepicker);
        mWaktuSurveyTanggalEt.setInputType(InputType.TYPE_NULL);

        // Every touch is consumed by returning true, so the field never takes a cursor from touch.
        // Only the finger lift opens the date dialog.
        mWaktuSurveyTanggalEt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    mWaktuSurveyDatepickerDialog.show();
                }
                return true;
            }
        });
        // Locale.US keeps the digits ASCII whatever the device locale. Calendar months are
        // 0-based, so day 5 with month index 2 formats as 05-03 followed by the four-digit year.
        dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

        Calendar newCalendar = Calendar.getInstance();
        // Created once per view and opened with today's date. The picked date is written to both
        // the field and the model.
        mWaktuSurveyDatepickerDialog = new DatePickerDialog(mActivity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, month, day);
                String tanggal = dateFormatter.format(newDate.getTime());
                mWaktuSurveyTanggalEt.setText(tanggal);
                mActivity.spkBaruModel.setTglSurvey(tanggal);
                Log.d("TGL", mActivity.spkBaruModel.getTglSurvey());
            }
        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        mWaktuSurveyDatepickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mWaktuSurveyDatepickerDialog.dismiss();
            }
        });

        mWaktuSurveyJamEt = (EditText) rootView.findViewById(R.id.fragment_metode_waktu_survery_timepicker);
        mWaktuSurveyJamEt.setInputType(InputType.TYPE_NULL);

        mWaktuSurveyJamEt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    mWaktuSurveyTimepickerDialog.show();
                }
                return true;
            }
        });

        mWaktuSurveyTimepickerDialog = new TimePickerDialog(mActivity, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Hour and minute are joined without zero padding, so 9 and 5 become "9:5".
                String jam = hourOfDay + ":" + minute;

                mWaktuSurveyJamEt.setText(jam);
                mActivity.spkBaruModel.setJamSurvey(jam);
                Log.d("JAM", mActivity.spkBaruModel.getJamSurvey());
            }
        }, newCalendar.get(Calendar.HOUR_OF_DAY), newCalendar.get(Calendar.MINUTE), true);

        Spinner tinggalSpinner = (Spinner) rootView.findViewById(R.id.fragment_metode_status_tempat_tinggal_spinner);
        tinggalSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The item's toString is stored. The spinner reports its default item when first
                // laid out, so the first entry is stored even if the user never touches it.
                String selectedTempatTinggal = adapterView.getItemAtPosition(i).toString();
                mActivity.spkBaruModel.setStatusTempatTinggal(selectedTempatTinggal);
                Log.d("TINGGAL", mActivity.spkBaruModel.getStatusTempatTinggal());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        EditText editText = (EditText) rootView.findViewById(R.id.fragment_metode_nama_gadis_ibu_kandung);
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {

                    final EditText editText = (EditText) view;
                    // Trimmed before it is stored, so leading or trailing spaces never reach the
                    // model. The model is updated only when focus leaves the field.
                    String mIbuKandung = editText.getText().toString().trim();

                    mActivity.spkBaruModel.setNamaIbuKandung(mIbuKandung);
                    Log.d("IBU", mActivity.spkBaruModel.getNamaIbuKandung());
                }

            }
        });

        Spinner statusSpinner = (Spinner) rootView.findViewById(R.id.fragment_metode_status_perkawinan_spinner);
        statusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Like the residence status, the first entry is stored as soon as the spinner lays
                // out.
                String selectedStatus = adapterView.getItemAtPosition(i).toString();

                mActivity.spkBaruModel.setStatusPerkawinan(selectedStatus);
                Log.d("STATUS", mActivity.spkBaruModel.getStatusPerkawinan());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The cash panel mirrors the credit one: OTR and total are display-only, and the discount
        // comes from a capped picker tied to the cash promo.
        TextView otrTunai = (TextView) rootView.findViewById(R.id.fragment_metode_tunai_otr);
        mDiskonTunai = (TextView) rootView.findViewById(R.id.fragment_metode_tunai_diskon);
        mBiayaTambahanTunai = (TextView) rootView.findViewById(R.id.fragment_metode_tunai_biaya_tambahan);
        mTotalPembayaranTunai = (TextView) rootView.findViewById(R.id.fragment_metode_tunai_total_pembayaran);

        mTunaiPickerView = (ClickNumberPickerView) rootView.findViewById(R.id.fragment_metode_tunai_diskon_picker);

        otrTunai.setInputType(InputType.TYPE_NULL);
        mTotalPembayaranTunai.setInputType(InputType.TYPE_NULL);
        mBiayaTambahanTunai.setInputType(InputType.TYPE_NULL);

        otrTunai.setText(mActivity.getOtrFormatted());

        setTotalPembayaranTunai();

        mDiskonTunai.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
            }
        });

        mTunaiPickerView.setClickNumberPickerListener(new ClickNumberPickerListener() {
            @Override
            public void onValueChange(float previousValue, float currentValue, PickerClickType pickerClickType) {
                // The same cap rule as for credit, checked against mMaxTunai, which is 0 until a
                // cash promo is selected.
                if (currentValue > mMaxTunai) {
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                mTunaiPickerView.setPickerValue(mMaxTunai);
                            }
                        }
                    };

                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                    builder.setMessage(getResources().getString(R.string.disc_is_over_limit))
                            .setPositiveButton(getResources().getString(R.string.ok), dialogClickListener);

                    builder.setCancelable(false);
                    builder.show();
                } else {
                    // Accepted values update the cash discount, then the cash fee, then the cash
                    // total, in that order.
                    mActivity.spkBaruModel.setDiskonTunai(Double.parseDouble(Float.toString(currentValue)));
                    mNilaiDiskonTunai = currentValue;
                    setFeeTunai();
                    setTotalPembayaranTunai();
                }
            }
        });

        mBiayaTambahanTunai.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });

        mKodePromoTunaiSpinner = (Spinner) rootView.findViewById(R.id.fragment_metode_kode_promo_tunai_spinner);
        mKodePromoTunaiSpinner.setAdapter(mKodePromoTunaiAdapter);
        mKodePromoTunaiSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Log.d("otodis", "Item Selected");
                // Uses the same -1 reset rule as the credit promo spinner. A new cash promo sets
                // mMaxTunai and moves the picker to its full discount.
                if (mKodePromoTunaiPosition != i) {
                    mKodePromoTunaiPosition = i;

                    Log.d("otodis", "KodePromo dipilih");

                    KodePromoModel mKodePromoTunaiModel = (KodePromoModel) adapterView.getItemAtPosition(i);
                    mActivity.spkBaruModel.setKodePromoTunai(mKodePromoTunaiModel.getValue());
                    mActivity.spkBaruModel.setIdKodePromoTunai(mKodePromoTunaiModel.getIdKodePromo());

                    mMaxTunai = mKodePromoTunaiModel.getNilaiDiskon();
                    mTunaiPickerView.setPickerValue(mKodePromoTunaiModel.getNilaiDiskon());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        mKodePromoTunaiSpinner.setSelection(mKodePromoTunaiPosition);
        // Runs after the promo selection is restored, so a recreated view shows the last accepted
        // cash discount rather than the cap.
        mTunaiPickerView.setPickerValue(mNilaiDiskonTunai);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // A camera path is preferred over a gallery photo for the same slot. An empty string means
        // no path; equals("") needs the path to be non-null.
        if(!mActivity.mPicturePathPo.equals("")) {
            mActivity.decodeImage(mActivity.mPicturePathPo, R.id.fragment_metode_image_po);
        } else if(mActivity.mPhotoPo != null) {
            mActivity.displayGallery(mActivity.mPhotoPo, R.id.fragment_metode_image_po, false);
        }

        // Same rule for the payment-proof image: a decoded camera file first, otherwise the
        // gallery photo held by the activity.
        if(!mActivity.mPicturePathBb.equals("")) {
            mActivity.decodeImage(mActivity.mPicturePathBb, R.id.fragment_metode_image_bukti_bayar);
        }  else if(mActivity.mPhotoBuktiBayar != null) {
            mActivity.displayGallery(mActivity.mPhotoBuktiBayar, R.id.fragment_metode_image_bukti_bayar, false);
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState)
    {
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

    public void switchView() {
        // Order of rules: a credit order hides cash and the leasing rows; otherwise mandatory
        // pooling hides the credit button and forces cash; otherwise an order from a lead marked
        // TUNAI checks cash. With none of these, the radio group keeps its current choice.
        if (mActivity.spkBaruModel.isOrderKredit()) {
            forOrderKredit(true);
        } else {
            // WAJIBPOOLING is read from the pooling preferences and defaults to false when it is
            // absent.
            if (mActivity.getSharedPreferences(Config.POOLINGPREFS, Context.MODE_PRIVATE).getBoolean(Config.WAJIBPOOLING, false)) {
                RadioButton mRadioButton = (RadioButton) rootView.findViewById(R.id.fragment_metode_kredit);
                mRadioButton.setVisibility(View.GONE);

                mRadioButton = (RadioButton) rootView.findViewById(R.id.fragment_metode_tunai);
                mRadioButton.setChecked(true);
            } else {
                if (mActivity.isFromPeluang && mActivity.metodeBeli.equalsIgnoreCase("TUNAI")) {
                    RadioButton mRadioButton = (RadioButton) rootView.findViewById(R.id.fragment_metode_tunai);
                    mRadioButton.setChecked(true);
                }
            }
        }

        View mViewKredit = rootView.findViewById(R.id.fragment_metode_kredit_view);
        View mViewTunai = rootView.findViewById(R.id.fragment_metode_tunai_view);

        // The panel and the model's method string both follow the checked button, so each switch
        // rewrites metodeBeli.
        if (radioGroup.getCheckedRadioButtonId() == R.id.fragment_metode_kredit) {
            mViewTunai.setVisibility(View.GONE);
            mViewKredit.setVisibility(View.VISIBLE);
            mActivity.spkBaruModel.setMetodeBeli("KREDIT");
        } else {
            mViewKredit.setVisibility(View.GONE);
            mViewTunai.setVisibility(View.VISIBLE);
            mActivity.spkBaruModel.setMetodeBeli("TUNAI");

            Log.d("otodis", "refresh TUNAI");
            // Each time the cash panel is shown, a new adapter over the current cash list is set.
            // Unlike refreshKodePromo, no selection is set and the stored position is kept.
            mKodePromoTunaiAdapter = new KodePromoAdapter(mActivity, R.layout.spinner_row, mKodePromoTunaiModels);
            mKodePromoTunaiAdapter.setNotifyOnChange(true);
            mKodePromoTunaiAdapter.notifyDataSetChanged();

            mKodePromoTunaiSpinner = (Spinner) rootView.findViewById(R.id.fragment_metode_kode_promo_tunai_spinner);
            mKodePromoTunaiSpinner.setAdapter(mKodePromoTunaiAdapter);
        }
    }

    private void forOrderKredit(boolean isActive) {
        // Only true does anything. For a credit order it hides the cash choice, the leasing, PIC,
        // promo, discount, fee and total rows and both photo areas. It relabels the subsidy field
        // as down payment and shows the survey time, residence, mother's-name and marital-status
        // rows.
        if (isActive) {
            rootView.findViewById(R.id.fragment_metode_tunai).setVisibility(View.GONE);
            rootView.findViewById(R.id.fragment_metode_tv1).setVisibility(View.GONE);
            rootView.findViewById(R.id.fragment_metode_partnerbisnis_spinner).setVisibility(View.GONE);
            rootView.findViewById(R.id.fragment_metode_tv13).setVisibility(View.GONE);
            rootView.findViewById(R.id.fragment_metode_alamat_pic_leasing_spinner).setVisibility(View.GONE);
            rootView.findViewById(R.id.fragment_metode_tv15).setVisibility(View.GONE);
            rootView.findViewById(R.id.fragment_metode_kode_promo_kredit_spinner).setVisibility(View.GONE);
            rootView.findViewById(R.id.fragment_metode_tv4).setVisibility(View.GONE);
            rootView.findViewById(R.id.fragment_metode_kredit_diskon_picker).setVisibility(View.GONE);
            rootView.findViewById(R.id.fragment_metode_tv5).setVisibility(View.GONE);
            rootView.findViewById(R.id.fragment_metode_biaya_tambahan).setVisibility(View.GONE);
            rootView.findViewById(R.id.fragment_metode_tv6).setVisibility(View.GONE);
            rootView.findViewById(R.id.fragment_metode_total_pembayaran).setVisibility(View.GONE);

            rootView.findViewById(R.id.fragment_metode_foto_po_ll).setVisibility(View.GONE);
            rootView.findViewById(R.id.fragment_metode_image_po).setVisibility(View.GONE);
            rootView.findViewById(R.id.fragment_metode_foto_bukti_bayar_ll).setVisibility(View.GONE);
            rootView.findViewById(R.id.fragment_metode_image_bukti_bayar).setVisibility(View.GONE);

            TextView subsidi_ll = (TextView) rootView.findViewById(R.id.fragment_metode_tv2);
            subsidi_ll.setText(getString(R.string.uang_muka));

            EditText total_pencairan = (EditText) rootView.findViewById(R.id.fragment_metode_total_pencairan);
            total_pencairan.setHint(getString(R.string.uang_muka));

            rootView.findViewById(R.id.fragment_metode_tv17).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.fragment_metode_waktu_survey_linearlayout).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.fragment_metode_tv18).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.fragment_metode_status_tempat_tinggal_spinner).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.fragment_metode_tv19).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.fragment_metode_nama_gadis_ibu_kandung).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.fragment_metode_tv20).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.fragment_metode_status_perkawinan_spinner).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Lets the activity push a new OTR text into both panels. Both totals are then recomputed
     * through the activity, which needs the view to exist.
     */
    public void setOtr(String otr) {
        TextView otrKredit = (TextView) rootView.findViewById(R.id.fragment_metode_otr);
        otrKredit.setText(otr);

        TextView otrTunai = (TextView) rootView.findViewById(R.id.fragment_metode_tunai_otr);
        otrTunai.setText(otr);

        setTotalPembayaran();
        setTotalPembayaranTunai();
    }

    void setTotalPembayaran() {
        Double totalPembayaran = mActivity.getTotalPembayaran();
        // Formatted with the device locale's grouping, so 1500000.0 shows as 1,500,000 under an
        // English locale and 1.500.000 under an Indonesian one.
        mTotalPembayaran.setText(NumberFormat.getNumberInstance(Locale.getDefault()).format(totalPembayaran));
    }

    void setTotalPembayaranTunai() {
        Double totalPembayaran = mActivity.getTotalPembayaranTunai();
        mTotalPembayaranTunai.setText(NumberFormat.getNumberInstance(Locale.getDefault()).format(totalPembayaran));
    }

    /**
     * The additional cost is the selected promo's nilaiDiskon minus the model's discount. A 500000
     * promo with a 300000 discount gives 200000. With no promo loaded or selected the promo value
     * is 0, so a 300000 discount gives -300000.
     */
    void setFee() {
        Double diskon = mActivity.spkBaruModel.getDiskon();
        KodePromoModel mKodePromo;
        int mNilaiDiskon = 0;

        if (mKodePromoKreditModels.size() > 0) {
            // The promo is read from the spinner's current selection, not from the stored
            // position. The null check covers a spinner that has no selection yet.
            mKodePromo = (KodePromoModel) mKodePromoKreditSpinner.getItemAtPosition(mKodePromoKreditSpinner.getSelectedItemPosition());

            if (mKodePromo != null) {
                mNilaiDiskon = mKodePromo.getNilaiDiskon();
            }
        }

        // The int promo value minus the Double discount is computed as a double and boxed back
        // into a Double.
        Double total = mNilaiDiskon - diskon;
        mActivity.spkBaruModel.setBiayaTambahan(total);
        mBiayaTambahan.setText(NumberFormat.getNumberInstance(Locale.getDefault()).format(total));
    }

    /**
     * Same calculation for cash: the cash promo's nilaiDiskon minus the model's cash discount,
     * stored as the cash additional cost.
     */
    void setFeeTunai() {
        Double diskon = mActivity.spkBaruModel.getDiskonTunai();
        KodePromoModel mKodePromo;
        int mNilaiDiskon = 0;

        if (mKodePromoTunaiModels.size() > 0) {
            mKodePromo = (KodePromoModel) mKodePromoTunaiSpinner.getItemAtPosition(mKodePromoTunaiSpinner.getSelectedItemPosition());

            if (mKodePromo != null) {
                mNilaiDiskon = mKodePromo.getNilaiDiskon();
            }
        }

        Double total = mNilaiDiskon - diskon;
        mActivity.spkBaruModel.setBiayaTambahanTunai(total);
        mBiayaTambahanTunai.setText(NumberFormat.getNumberInstance(Locale.getDefault()).format(total));
    }

    void showProcessDialog() {
        // Cancelable, so the user can dismiss it with back. The request continues, and its
        // callback still calls hideProcessDialog.
        pDialog = new ProgressDialog(mActivity);
        pDialog.setMessage(getString(R.string.memproses) + "...");
        pDialog.setIndeterminate(true);
        pDialog.setCancelable(true);
        pDialog.show();
    }

    void hideProcessDialog() {
        // Dismisses whatever dialog showProcessDialog created last, so it needs showProcessDialog
        // to have run at least once.
        pDialog.dismiss();
    }

    /**
     * Without a network nothing is requested, the dialog is hidden, the user is told and the
     * spinner goes back to the leasing shown before.
     */
    void loadPartnerBisnis() {
        if (Utilities.isNetworkAvailable(mActivity)) {
            try {
                // The dealer id comes from the locally stored login record, not from the order
                // model used by the promo requests.
                String idDealer = mActivity.getQueries().getLogin().getIdDealer();

                RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(Config.OTODIS_API).build();
                OtodisAPI rest = restAdapter.create(OtodisAPI.class);
                rest.getLeasing(new MyClass(idDealer), new Callback<GenericModel<PartnerBisnisModel>>() {
                    @Override
                    public void success(GenericModel<PartnerBisnisModel> model, Response response) {
                        hideProcessDialog();

                        if (model.isStatus()) {
                            try {
                                // The local table and the fragment's list are refilled together in
                                // server order. The activity then receives its own copy read back
                                // from the database.
                                mActivity.getQueries().truncatePartnerBisnis();
                                leasings.clear();

                                for (PartnerBisnisModel leasing : model.getMessage()) {
                                    mActivity.getQueries().insertPartnerBisnis(leasing);
                                    leasings.add(leasing);
                                }

                                mActivity.leasings = mActivity.getQueries().getAllPartnerBisnis();
                                // The reload entry is appended only to the fragment's list,
                                // keeping it the last spinner item.
                                leasings.add(leasings.size(), new PartnerBisnisModel(reloadCode, reloadCode, getString(R.string.reload_leasing)));

                                // Resetting the position makes the pick of index 0 count as a change,
                                // so promo codes and PIC addresses load for the new first partner.
                                partnerPosition = -1;
                                mPartnerBisnisSpinner.setSelection(0);
                                // Told after the selection, so the spinner keeps index 0.
                                partnerBisnisAdapter.notifyDataSetChanged();
                                // Stores the first partner's id directly. With an empty server
                                // list, index 0 is the reload entry itself, so its id is what gets
                                // stored.
                                mActivity.spkBaruModel.setIdLeasing(leasings.get(0).getId());
                            } catch (Exception e) {
                                // Any failure while refilling is only printed. The dialog was
                                // already hidden before parsing began.
                                e.printStackTrace();
                            }
                        } else {
                            // A response whose status is false leaves the local table and the list
                            // untouched, and moves the spinner back off the reload entry.
                            mActivity.show(getString(R.string.error_load_leasing));
                            mPartnerBisnisSpinner.setSelection(partnerPosition);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        leasingNotLoaded(R.string.error_load_leasing);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                leasingNotLoaded(R.string.error_load_leasing);
            }
        } else {
            leasingNotLoaded(R.string.peringatan_koneksi_inet);
        }
    }

    /** Hides the dialog, tells the user why, and puts the spinner back on the leasing shown before. */
    private void leasingNotLoaded(int message) {
        hideProcessDialog();
        // The message is a string resource id, resolved through the activity before it is shown.
        mActivity.show(mActivity.getString(message));
        mPartnerBisnisSpinner.setSelection(partnerPosition);
    }

    /**
     * Each call swaps in a new adapter for the credit list (kredit true) or the cash list and
     * selects index 0. With a non-empty list that fires the selection listener, because the
     * position was reset to -1.
     */
    void refreshKodePromo(boolean kredit) {
        if (kredit) {
            // The adapter is built over the same field list the callbacks refill, so it shows the
            // current promo codes.
            mKodePromoKreditAdapter = new KodePromoAdapter(mActivity, R.layout.spinner_row, mKodePromoKreditModels);
            mKodePromoKreditAdapter.setNotifyOnChange(true);
            mKodePromoKreditAdapter.notifyDataSetChanged();

            mKodePromoKreditSpinner = (Spinner) rootView.findViewById(R.id.fragment_metode_kode_promo_kredit_spinner);
            mKodePromoKreditSpinner.setAdapter(mKodePromoKreditAdapter);
            mKodePromoKreditSpinner.setSelection(0);
        } else {
            mKodePromoTunaiAdapter = new KodePromoAdapter(mActivity, R.layout.spinner_row, mKodePromoTunaiModels);
            mKodePromoTunaiAdapter.setNotifyOnChange(true);
            mKodePromoTunaiAdapter.notifyDataSetChanged();

            mKodePromoTunaiSpinner = (Spinner) rootView.findViewById(R.id.fragment_metode_kode_promo_tunai_spinner);
            mKodePromoTunaiSpinner.setAdapter(mKodePromoTunaiAdapter);
            mKodePromoTunaiSpinner.setSelection(0);
        }
    }

    void refreshPicLeasing() {
        // Built with the plain spinner_row layout, while onCreateView uses spinner_pic_alamat_row
        // for the same list.
        mPicLeasingAdapter = new PicLeasingAdapter(mActivity, R.layout.spinner_row, mPicAlamatLeasingModels);
        mPicLeasingAdapter.setNotifyOnChange(true);
        mPicLeasingAdapter.notifyDataSetChanged();

        mPicAlamatLeasingSpinner = (Spinner) rootView.findViewById(R.id.fragment_metode_alamat_pic_leasing_spinner);
        mPicAlamatLeasingSpinner.setAdapter(mPicLeasingAdapter);
        mPicAlamatLeasingSpinner.setSelection(0);
    }

    public void refreshKodePromoKredit(final boolean isWithPicLeasing) {

        // The request uses the model's values at call time, so a leasing or tenor change must be
        // stored in the model before this is called, as the listeners do.
        String idLeasing = mActivity.spkBaruModel.getIdLeasing();
        String idTipeMotor = mActivity.spkBaruModel.getIdTipeMotor();
        String tenor = mActivity.spkBaruModel.getTenor();
        String idDealer = mActivity.spkBaruModel.getIdDealer();
        String idAgen = mActivity.spkBaruModel.getIdAgen();

        showProcessDialog();

        try {
            RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(Config.OTODIS_API).build();
            OtodisAPI rest = restAdapter.create(OtodisAPI.class);
            rest.getKodePromo(new MyClassKredit(idDealer, idAgen, idLeasing, idTipeMotor, tenor, "KREDIT", isWithPicLeasing), new Callback<GenericModel<KodePromoModel>>() {
                @Override
                public void success(GenericModel<KodePromoModel> model, Response response) {
                    List<KodePromoModel> mKodePromo = model.getMessage();

                    // The old promo list is cleared before parsing, so the spinner shows only the
                    // entries from this response.
                    mKodePromoKreditModels.clear();
                    int i = 0, j = 0;

                    System.out.println("ix: " + isWithPicLeasing);
                    // With PIC addresses requested, the response packs two counted sections into
                    // one list. Without them, every entry is a promo code.
                    if(isWithPicLeasing) {
                        System.out.println("PAKE leasing");
                        mPicAlamatLeasingModels.clear();

                        // The response holds a count entry, the promo codes, a second count entry, then the PIC addresses
                        // The first entry's value holds the number of promo codes that follow it,
                        // as a base-10 integer. With a response of [count "2", P1, P2, count "3",
                        // A, B, C], kodePromo is 2 and the loop reads indices 1 and 2.
                        int kodePromo = j + Integer.parseInt(mKodePromo.get(0).getValue(), 10);
                        for (j = 0; j < kodePromo; j++) {
                            KodePromoModel kodePromoModel = model.getMessage().get(j + 1);
                            mKodePromoKreditModels.add(i, new KodePromoModel(
                                    kodePromoModel.getValue(), kodePromoModel.getName(),
                                    kodePromoModel.getNilaiDiskon(), kodePromoModel.getIdKodePromo()));
                            i++;
                        }

                        // With the example above, j ends the first loop at 2 and becomes 3 here.
                        j++; // skip the PIC count entry
                        i = 0;
                        // Index j holds the PIC count. For count "3" the bound becomes 3 + 3 = 6,
                        // and the loop reads indices 4, 5 and 6.
                        kodePromo = j + Integer.parseInt(model.getMessage().get(j).getValue(), 10);

                        for (; j < kodePromo; j++) {
                            KodePromoModel picModel = model.getMessage().get(j + 1);
                            // A PIC address travels in the promo model's fields. Its nilaiDiskon
                            // becomes the first constructor argument as a string, followed by its
                            // name and value.
                            mPicAlamatLeasingModels.add(i, new PicAlamatLeasingModel(String.valueOf(picModel.getNilaiDiskon()),
                                    picModel.getName(), picModel.getValue()));
                            i++;
                        }

                        // Reset so that refreshPicLeasing's setSelection(0) counts as a change and
                        // stores the first PIC's id in the model.
                        mPicAlamatLeasingPosition = -1;

                        refreshPicLeasing();
                    } else {
                        System.out.println("tanpa leasing uy");
                        // Every entry is copied in order as a promo code; none is treated as a
                        // count.
                        for (KodePromoModel mKodePromo1 : mKodePromo) {
                            mKodePromoKreditModels.add(mKodePromoKreditModels.size(), new KodePromoModel(
                                    mKodePromo1.getValue(), mKodePromo1.getName(),
                                    mKodePromo1.getNilaiDiskon(), mKodePromo1.getIdKodePromo()));
                        }
                    }

                    // A refill drops the chosen promo. Promo value, id and discount in the model
                    // are cleared, and the cap goes to 0 until index 0 is selected.
                    mKodePromoKreditPosition = -1;
                    mActivity.spkBaruModel.setKodePromoKredit("");
                    mActivity.spkBaruModel.setIdKodePromoKredit("");
                    mActivity.spkBaruModel.setDiskon(0.0);

                    mMaxKredit = 0;
                    mNilaiDiskonKredit = mMaxKredit;

                    // This rebuilds the credit spinner's adapter, whichever method is shown.
                    refreshKodePromo(true);

                    // With no promo codes, no selection fires to set the picker, so it is set to
                    // the zero cap here.
                    if (mKodePromoKreditModels.size() < 1) {
                        mKreditPickerView.setPickerValue(mMaxKredit);
                    }

                    hideProcessDialog();
                }

                @Override
                public void failure(RetrofitError error) {
                    // On a failed request only the dialog is hidden. The lists, positions and
                    // model keep their earlier values.
                    hideProcessDialog();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            hideProcessDialog();
        }
    }

    public void refreshKodePromoTunai() {

        String idLeasing = mActivity.spkBaruModel.getIdLeasing();
        String idTipeMotor = mActivity.spkBaruModel.getIdTipeMotor();
        String tenor = mActivity.spkBaruModel.getTenor();
        String idDealer = mActivity.spkBaruModel.getIdDealer();
        String idAgen = mActivity.spkBaruModel.getIdAgen();

        // A local dialog rather than pDialog, because onCreateView starts this request right after
        // the credit one. Each request then dismisses its own dialog.
        final ProgressDialog pDialog = new ProgressDialog(mActivity);
        pDialog.setMessage(getString(R.string.memproses) + "...");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(true);
        pDialog.show();

        try {
            RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(Config.OTODIS_API).build();
            OtodisAPI rest = restAdapter.create(OtodisAPI.class);
            // Always asks for cash promos without PIC addresses, so the response is a flat list of
            // promo codes.
            rest.getKodePromo(new MyClassKredit(idDealer, idAgen, idLeasing, idTipeMotor, tenor, "TUNAI", false), new Callback<GenericModel<KodePromoModel>>() {
                @Override
                public void success(GenericModel<KodePromoModel> model, Response response) {
                    List<KodePromoModel> mKodePromo = model.getMessage();

                    mKodePromoTunaiModels.clear();
                    for (KodePromoModel mKodePromo1 : mKodePromo) {
                        mKodePromoTunaiModels.add(mKodePromoTunaiModels.size(), new KodePromoModel(
                                mKodePromo1.getValue(), mKodePromo1.getName(),
                                mKodePromo1.getNilaiDiskon(), mKodePromo1.getIdKodePromo()));
                    }

                    // The same reset as for credit: no cash promo in the model, a cash discount of
                    // 0, and a cap of 0 until a selection arrives.
                    mKodePromoTunaiPosition = -1;
                    mActivity.spkBaruModel.setKodePromoTunai("");
                    mActivity.spkBaruModel.setIdKodePromoTunai("");
                    mActivity.spkBaruModel.setDiskonTunai(0.0);

                    mMaxTunai = 0;
                    mNilaiDiskonTunai = mMaxTunai;

                    refreshKodePromo(false);

                    // An empty cash list fires no selection, so the picker is set to 0 directly.
                    if (mKodePromoTunaiModels.size() < 1) {
                        mTunaiPickerView.setPickerValue(mMaxTunai);
                    }

                    pDialog.dismiss();
                }

                @Override
                public void failure(RetrofitError error) {
                    pDialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            pDialog.dismiss();
        }
    }

    /*
        VARIABLES
    */
    EditText mWaktuSurveyTanggalEt, mWaktuSurveyJamEt;
    /**
     * Formats picked survey dates as dd-MM-yyyy; it is created in onViewCreated, so it exists
     * before either dialog can be shown.
     */
    SimpleDateFormat dateFormatter;
    DatePickerDialog mWaktuSurveyDatepickerDialog;
    TimePickerDialog mWaktuSurveyTimepickerDialog;
    int mYear, mMonth, mDay, mHour, mMinute;

    private TextView mTotalPembayaranTunai, mDiskonTunai, mBiayaTambahanTunai;
    ClickNumberPickerView mTunaiPickerView;
    private Button mFotoBuktiBayarbtn, mGalleryBuktiBayarbtn;

    /**
     * Last handled selection of each spinner. A value of -1 makes the next reported index count as
     * a change, which is how each refill forces index 0 to be applied.
     */
    int partnerPosition = 0, mTenorPosition = 0, mKodePromoKreditPosition = -1, mKodePromoTunaiPosition = -1, mPicAlamatLeasingPosition = -1;
    /**
     * Id and value of the extra entry at the end of the leasing list. Choosing it refetches
     * leasings instead of setting a leasing.
     */
    String reloadCode = "999999999";

    /**
     * Refilled in place by the request callbacks and wrapped by new adapters afterwards, so these
     * lists stay the same objects for the fragment's whole life.
     */
    ArrayList<KodePromoModel> mKodePromoKreditModels = new ArrayList<>();
    ArrayList<KodePromoModel> mKodePromoTunaiModels = new ArrayList<>();

    /**
     * Filled only by the credit promo response when PIC addresses were requested.
     */
    ArrayList<PicAlamatLeasingModel> mPicAlamatLeasingModels = new ArrayList<>();

    /**
     * mMaxKredit is the cap from the selected credit promo's nilaiDiskon. mNilaiDiskonKredit is
     * the last picker value accepted under that cap, restored on each new view. Both go back to 0
     * on every promo refill.
     */
    float mMaxKredit = 0, mNilaiDiskonKredit = 0;
    /**
     * The cash equivalents, set by the cash promo spinner and the cash picker.
     */
    float mMaxTunai = 0, mNilaiDiskonTunai = 0;

    /**
     * Set on the first onCreateView, so a retained instance with a recreated view does not fetch
     * promo codes again.
     */
    private boolean isLoadKodePromo = false;
    Spinner mKodePromoTunaiSpinner;
    private KodePromoAdapter mKodePromoTunaiAdapter;

    /*
        MY CLASS
    */
    class MyClassKredit {
        /**
         * Request fields for getKodePromo. idPartnerBisnis carries the order's leasing id,
         * metodeBeli is "KREDIT" or "TUNAI", and isWithPicLeasing asks for the counted
         * promo-plus-PIC layout that refreshKodePromoKredit parses.
         */
        private String idDealer, idAgen, idPartnerBisnis, idTipeMotor, tenor, metodeBeli;
        private boolean isWithPicLeasing;

        MyClassKredit(String idDealer, String idAgen, String idPartnerBisnis, String idTipeMotor, String tenor, String metodeBeli, boolean isWithPicLeasing) {
            this.idDealer = idDealer;
            this.idAgen = idAgen;
            this.idPartnerBisnis = idPartnerBisnis;
            this.idTipeMotor = idTipeMotor;
            this.tenor = tenor;
            this.metodeBeli = metodeBeli;
            this.isWithPicLeasing = isWithPicLeasing;
        }
    }

    class MyClass {
        /**
         * The only value sent with the getLeasing request in loadPartnerBisnis.
         */
        private String idDealer;

        public MyClass(String idDealer) {
            this.idDealer = idDealer;
        }
    }
}
