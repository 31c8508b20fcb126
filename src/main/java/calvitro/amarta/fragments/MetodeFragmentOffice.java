/*
 * Lets the user choose how an order is paid, on credit or in cash, and writes each choice into the
 * hosting OrderOffice activity's spkBaruModel as it is made. The radio group switches between a
 * credit panel and a cash panel through switchView. Spinner listeners, focus-loss listeners on the
 * amount fields and the discount pickers each update the model, then ask the activity to recompute
 * the total shown. Picking the extra reload entry fetches leasing partners again from the server,
 * and picking a real leasing fetches its promo codes and PIC addresses. The instance is retained,
 * so positions, loaded lists and discount limits kept in fields outlive view re-creation and are
 * used to restore the spinners and pickers; showProcessDialog and hideProcessDialog share one
 * dialog field, so a hide closes the most recently shown dialog.
 */
package calvitro.amarta.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import calvitro.amarta.API.OtodisAPI;
import calvitro.amarta.OrderOffice;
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
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import pl.polak.clicknumberpicker.ClickNumberPickerListener;
import pl.polak.clicknumberpicker.ClickNumberPickerView;
import pl.polak.clicknumberpicker.PickerClickType;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MetodeFragmentOffice extends Fragment {
    /**
     * Credit-panel views, bound in onViewCreated; the focus listeners there parse their text and
     * copy it into spkBaruModel.
     */
    TextView mNoKontrak,mSubsidiLeasing,mTotalPencairan,mDiskon,mTotalPembayaran;
    /**
     * Cash-panel counterparts; mBiayaTambahanTunai receives setFeeTunai's result, while
     * mBiayaTambahan receives setFee's.
     */
    private TextView mDiskonTunai,mTotalPembayaranTunai,mBiayaTambahan,mBiayaTambahanTunai;

    private View rootView;
    private RadioGroup radioGroup;

    private PartnerBisnisAdapter partnerBisnisAdapter;

    Spinner mPartnerBisnisSpinner,mKodePromoKreditSpinner,mPicAlamatLeasingSpinner,mKodePromoTunaiSpinner;
    /**
     * After onCreateView this points at the activity's own list, so entries added here, including
     * the reload entry, also appear in mActivity.leasings until loadPartnerBisnis reassigns that
     * field.
     */
    ArrayList<PartnerBisnisModel> leasings = new ArrayList<>();

    /**
     * Last selected spinner positions. They survive view re-creation because the instance is
     * retained, and each listener compares the new position with them to skip repeated events. A
     * value of -1 means nothing chosen yet, so the first event of a filled list, at position 0,
     * still counts as a change.
     */
    int partnerPosition = 0;
    int mTenorPosition = 0;
    int mKodePromoKreditPosition = -1;
    int mKodePromoTunaiPosition = -1;
    int mPicAlamatLeasingPosition = -1;

    private TenorAdapter mTenorAdapter;
    private KodePromoAdapter mKodePromoKreditAdapter,mKodePromoTunaiAdapter;
    private PicLeasingAdapter mPicLeasingAdapter;

    ClickNumberPickerView mKreditPickerView,mTunaiPickerView;

    ProgressDialog pDialog;

    /**
     * Id and value of the extra last leasing entry, which starts a reload instead of being a real
     * leasing; no real leasing may use this id.
     */
    String reloadCode = "999999999";

    /**
     * Backing lists for the promo and PIC spinners. The refresh methods clear and refill these
     * same objects in place, so adapters built over them see the new contents.
     */
    ArrayList<KodePromoModel> mKodePromoKreditModels = new ArrayList<>();
    ArrayList<KodePromoModel> mKodePromoTunaiModels = new ArrayList<>();

    ArrayList<PicAlamatLeasingModel> mPicAlamatLeasingModels = new ArrayList<>();

    private Button mFotoPobtn,mFotoBuktiBayarbtn,mGalleryPobtn,mGalleryBuktiBayarbtn;

    /**
     * mMaxKredit is the ceiling taken from the chosen credit promo and mNilaiDiskonKredit the last
     * discount the picker accepted; both drop to 0 when credit promo codes are reloaded. The Tunai
     * pair below works the same way for cash.
     */
    float mMaxKredit = 0.0f;
    float mNilaiDiskonKredit = 0.0f;

    float mMaxTunai = 0.0f;
    float mNilaiDiskonTunai = 0.0f;

    OrderOffice mActivity;

    /**
     * Stays true for the life of this retained instance, so the first promo load in onCreateView
     * runs once even when the view is built again.
     */
    private boolean isLoadKodePromo = false;

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them.
     */
    public MetodeFragmentOffice() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this object across configuration changes, so field state such as positions and
        // loaded lists carries over to the next onCreateView.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_metode,container,false);
        // The cast throws ClassCastException unless the host is an OrderOffice; every later step
        // reads state from it.
        mActivity = (OrderOffice) getActivity();

        leasings = mActivity.leasings;

        // Reads the last entry, so the activity's list must hold at least one item here. Because
        // the list is shared, a reload entry added on an earlier pass is still at its end, and
        // this check stops a second one being appended when the view is rebuilt.
        if(!leasings.get(leasings.size()-1).getId().equals(reloadCode)) {
            leasings.add(leasings.size(), new PartnerBisnisModel(reloadCode, reloadCode, getString(R.string.reload_leasing)));
        }

        partnerBisnisAdapter = new PartnerBisnisAdapter(mActivity,R.layout.spinner_row,leasings);

        String[] tenorArr = getResources().getStringArray(R.array.tenor_arrays);
        ArrayList<TenorModel> tenorModels = new ArrayList<>();
        // Each tenor string serves as both value and label of its model.
        for(String tenor : tenorArr) {
            tenorModels.add(new TenorModel(tenor,tenor));
        }

        mTenorAdapter = new TenorAdapter(mActivity,R.layout.spinner_row,tenorModels);

        if(!isLoadKodePromo) {
            isLoadKodePromo = true;
            // mActivity must be set first, since this shows a dialog and reads spkBaruModel. The
            // request is asynchronous, so the adapters below are created over the lists before any
            // response fills them.
            refreshKodePromoKredit(true);
        }

        mKodePromoKreditAdapter = new KodePromoAdapter(mActivity,R.layout.spinner_row,mKodePromoKreditModels);

        mPicLeasingAdapter = new PicLeasingAdapter(mActivity,R.layout.spinner_pic_alamat_row,mPicAlamatLeasingModels);

        mKodePromoTunaiAdapter = new KodePromoAdapter(mActivity,R.layout.spinner_row,mKodePromoTunaiModels);

        radioGroup = (RadioGroup) rootView.findViewById(R.id.fragment_metode_radio_group);

        // Runs before onViewCreated binds the other views; it looks up the cash promo spinner
        // itself from the freshly inflated view.
        switchView();

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views and listeners are bound on every view creation, saved state or not.
        {
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switchView();
                }
            });

            mPartnerBisnisSpinner = (Spinner) rootView.findViewById(R.id.fragment_metode_partnerbisnis_spinner);
            mPartnerBisnisSpinner.setAdapter(partnerBisnisAdapter);
            mPartnerBisnisSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    PartnerBisnisModel obj = (PartnerBisnisModel) parent.getItemAtPosition(position);

                    // The reload entry never becomes the selected leasing. It only starts a
                    // reload, and the dialog is dismissed when the reload ends.
                    if(obj.getId().equals(reloadCode)) {
                        // load leasing
                        showProcessDialog();
                        loadPartnerBisnis();
                    } else {
                        // Skips the event fired for the leasing already chosen, such as the one
                        // after setSelection(partnerPosition) below, so promo codes are not
                        // fetched again for the same leasing.
                        if(partnerPosition != position) {
                            partnerPosition = position;

                            mActivity.spkBaruModel.setIdLeasing(obj.getId());

                            // Passes true so the response also replaces the PIC address list for
                            // the new leasing.
                            refreshKodePromoKredit(true);
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            // Restores the earlier choice when the view is rebuilt for this retained instance.
            mPartnerBisnisSpinner.setSelection(partnerPosition);

            Spinner tenorSpinner = (Spinner) rootView.findViewById(R.id.fragment_metode_tenor_spinner);
            tenorSpinner.setAdapter(mTenorAdapter);
            tenorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    TenorModel obj = (TenorModel) parent.getItemAtPosition(position);

                    // Written on every event, including the first one fired after the adapter is
                    // set, so the model always holds the tenor shown.
                    mActivity.spkBaruModel.setTenor(obj.getValue());

                    if(mTenorPosition != position) {
                        mTenorPosition = position;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            tenorSpinner.setSelection(mTenorPosition);

            TextView tv15 = (TextView) rootView.findViewById(R.id.fragment_metode_tv15);
            tv15.setVisibility(View.GONE);
            mKodePromoKreditSpinner = (Spinner) rootView.findViewById(R.id.fragment_metode_kode_promo_kredit_spinner);
            mKodePromoKreditSpinner.setAdapter(mKodePromoKreditAdapter);
            mKodePromoKreditSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The stored position starts at -1 and goes back to -1 after each reload, so
                    // the first pick from a new list is always applied.
                    if(mKodePromoKreditPosition != position) {
                        mKodePromoKreditPosition = position;

                        KodePromoModel obj = (KodePromoModel) parent.getItemAtPosition(position);

                        mActivity.spkBaruModel.setKodePromoKredit(obj.getValue());

                        // The promo's discount becomes the ceiling the credit picker enforces, and
                        // the picker starts at that full amount.
                        mMaxKredit = obj.getNilaiDiskon();

                        mKreditPickerView.setPickerValue(obj.getNilaiDiskon());
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            mKodePromoKreditSpinner.setSelection(mKodePromoKreditPosition);

            tv15.setVisibility(View.GONE);
            // The spinner keeps its adapter while hidden, because setFee reads its selected promo.
            mKodePromoKreditSpinner.setVisibility(View.GONE);

            mPicAlamatLeasingSpinner = (Spinner) rootView.findViewById(R.id.fragment_metode_alamat_pic_leasing_spinner);
            mPicAlamatLeasingSpinner.setAdapter(mPicLeasingAdapter);
            mPicAlamatLeasingSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if(mPicAlamatLeasingPosition != position) {
                        mPicAlamatLeasingPosition = position;

                        PicAlamatLeasingModel obj = (PicAlamatLeasingModel) parent.getItemAtPosition(position);

                        mActivity.spkBaruModel.setIdPic(obj.getIdPic());
                        System.out.println("ID PIC " + obj.getIdPic());
                        System.out.println("ID PIC " + obj.getAddress());
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            mPicAlamatLeasingSpinner.setSelection(mPicAlamatLeasingPosition);

            mSubsidiLeasing = (TextView) rootView.findViewById(R.id.fragment_metode_subsidi_leasing);
            mTotalPencairan = (TextView) rootView.findViewById(R.id.fragment_metode_total_pencairan);
            mNoKontrak = (TextView) rootView.findViewById(R.id.fragment_metode_no_kontrak);
            TextView mOtr = (TextView) rootView.findViewById(R.id.fragment_metode_otr);

            mOtr.setInputType(InputType.TYPE_NULL);

            mDiskon = (EditText) rootView.findViewById(R.id.fragment_metode_diskon);
            mDiskon.setVisibility(View.VISIBLE);
            // New layout params make the discount field span the full width; this params type
            // assumes a LinearLayout parent.
            mDiskon.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            mBiayaTambahan = (EditText) rootView.findViewById(R.id.fragment_metode_biaya_tambahan);

            mTotalPembayaran = (TextView) rootView.findViewById(R.id.fragment_metode_total_pembayaran);

            mKreditPickerView = (ClickNumberPickerView) rootView.findViewById(R.id.fragment_metode_kredit_diskon_picker);
            mKreditPickerView.setVisibility(View.GONE);

            // The contract number reaches the model only when the field loses focus, not on each
            // keystroke.
            mNoKontrak.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if(!hasFocus)
                        mActivity.spkBaruModel.setNoKontrak(mNoKontrak.getText().toString());
                }
            });


            mOtr.setInputType(InputType.TYPE_NULL);

            mTotalPembayaran.setInputType(InputType.TYPE_NULL);

            mOtr.setText(mActivity.getOtrFormatted());
            // Must come after mTotalPembayaran is bound above, since it writes into that view.
            setTotalPembayaran();

            mSubsidiLeasing.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if(!hasFocus) {
                        // An empty field counts as 0; any other text goes through
                        // Double.parseDouble, so it must be a plain decimal number without
                        // grouping separators.
                        Double val = (mSubsidiLeasing.getText().toString().equals("")) ? 0 : Double.parseDouble(mSubsidiLeasing.getText().toString());
                        mActivity.spkBaruModel.setSubsidiLeasing(val);
                        setTotalPembayaran();
                    }
                }
            });

            mTotalPencairan.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if(!hasFocus) {
                        Double val = (mTotalPencairan.getText().toString().equals("")) ? 0 : Double.parseDouble(mTotalPencairan.getText().toString());
                        mActivity.spkBaruModel.setTotalPencairan(val);
                        setTotalPembayaran();
                    }
                }
            });

            mDiskon.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if(!hasFocus) {
                        Double val = (mDiskon.getText().toString().equals("")) ? 0 : Double.parseDouble(mDiskon.getText().toString());
                        mActivity.spkBaruModel.setDiskon(val);
                        setTotalPembayaran();
                    }
                }
            });

            mKreditPickerView.setClickNumberPickerListener(new ClickNumberPickerListener() {
                @Override
                public void onValueChange(float previousValue, float currentValue, PickerClickType pickerClickType) {
                    // Values above the promo ceiling are not stored; a non-cancelable dialog
                    // opens, and its OK button puts the picker back to the ceiling. Example: with
                    // mMaxKredit at 500000, a step to 510000 opens the dialog and OK sets 500000.
                    if(currentValue > mMaxKredit) {
                        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if(which==DialogInterface.BUTTON_POSITIVE) {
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
                        // Going through Float.toString keeps the float's short decimal form: 0.1f
                        // becomes 0.1, not the 0.10000000149011612 a direct widening would give.
                        mActivity.spkBaruModel.setDiskon(Double.parseDouble(Float.toString(currentValue)));
                        mNilaiDiskonKredit = currentValue;

                        // setFee reads the discount just stored, so it must follow the model
                        // update, and the total is refreshed after the fee.
                        setFee();
                        setTotalPembayaran();
                    }
                }
            });

            // Restores the last accepted discount when the view is rebuilt.
            mKreditPickerView.setPickerValue(mNilaiDiskonKredit);

            mBiayaTambahan.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if(!hasFocus) {
                        Double val = (mBiayaTambahan.getText().toString().equals("")) ? 0 : Double.parseDouble(mBiayaTambahan.getText().toString());
                        mActivity.spkBaruModel.setBiayaTambahan(val);
                        setTotalPembayaran();
                    }
                }
            });

            TextView mOtrTunai = (TextView) rootView.findViewById(R.id.fragment_metode_tunai_otr);

            mDiskonTunai = (EditText) rootView.findViewById(R.id.fragment_metode_tunai_diskon);
            mDiskonTunai.setVisibility(View.VISIBLE);
            mDiskonTunai.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            mBiayaTambahanTunai = (TextView) rootView.findViewById(R.id.fragment_metode_tunai_biaya_tambahan);
            mTotalPembayaranTunai = (TextView) rootView.findViewById(R.id.fragment_metode_tunai_total_pembayaran);
            mTunaiPickerView = (ClickNumberPickerView) rootView.findViewById(R.id.fragment_metode_tunai_diskon_picker);
            mTunaiPickerView.setVisibility(View.GONE);

            mOtrTunai.setInputType(InputType.TYPE_NULL);

            mTotalPembayaranTunai.setInputType(InputType.TYPE_NULL);

            mOtrTunai.setText(mActivity.getOtrFormatted());
            // Same ordering need as the credit total: mTotalPembayaranTunai is bound just above.
            setTotalPembayaranTunai();

            mDiskonTunai.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if(!hasFocus) {
                        Double val = (mDiskonTunai.getText().toString().equals("")) ? 0 : Double.parseDouble(mDiskonTunai.getText().toString());
                        mActivity.spkBaruModel.setDiskonTunai(val);
                        setTotalPembayaranTunai();
                    }
                }
            });

            mTunaiPickerView.setClickNumberPickerListener(new ClickNumberPickerListener() {
                @Override
                public void onValueChange(float previousValue, float currentValue, PickerClickType pickerClickType) {
                    // Same ceiling check as the credit picker, against mMaxTunai.
                    if(currentValue > mMaxTunai) {
                        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if(which==DialogInterface.BUTTON_POSITIVE) {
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
                        // Same float-to-double conversion as the credit branch, followed by fee
                        // and total in that order.
                        mActivity.spkBaruModel.setDiskonTunai(Double.parseDouble(Float.toString(currentValue)));
                        mNilaiDiskonTunai = currentValue;

                        setFeeTunai();
                        setTotalPembayaranTunai();
                    }
                }
            });

            mBiayaTambahanTunai.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if(!hasFocus) {
                        Double val = (mBiayaTambahanTunai.getText().toString().equals("")) ? 0 : Double.parseDouble(mBiayaTambahanTunai.getText().toString());
                        mActivity.spkBaruModel.setBiayaTambahanTunai(val);
                        setTotalPembayaranTunai();
                    }
                }
            });

            TextView tv16 = (TextView) rootView.findViewById(R.id.fragment_metode_tv16);
            tv16.setVisibility(View.GONE);
            mKodePromoTunaiSpinner = (Spinner) rootView.findViewById(R.id.fragment_metode_kode_promo_tunai_spinner);
            mKodePromoTunaiSpinner.setAdapter(mKodePromoTunaiAdapter);
            mKodePromoTunaiSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    Log.d("otodis","Item Selected");
                    // Starts from -1 and is reset to -1 on reload, so the first pick of each
                    // loaded list is applied.
                    if(mKodePromoTunaiPosition != position) {
                        mKodePromoTunaiPosition = position;
                        Log.d("otodis","KodePromo dipilih");
                        KodePromoModel obj = (KodePromoModel) parent.getItemAtPosition(position);

                        mActivity.spkBaruModel.setKodePromoTunai(obj.getValue());

                        // Sets the cash ceiling and starts the picker at the full promo discount.
                        mMaxTunai = obj.getNilaiDiskon();

                        mTunaiPickerView.setPickerValue(obj.getNilaiDiskon());
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            mKodePromoTunaiSpinner.setSelection(mKodePromoTunaiPosition);

            tv16.setVisibility(View.GONE);
            mKodePromoTunaiSpinner.setVisibility(View.GONE);

            // Restores the last accepted cash discount.
            mTunaiPickerView.setPickerValue(mNilaiDiskonTunai);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // For each of the two image views, a non-empty path in the activity is decoded first; only
        // when the path is empty is the stored photo object shown. The paths must be non-null,
        // since equals is called on them.
        if(!mActivity.mPicturePathPo.equals("")) {
            mActivity.decodeImage(mActivity.mPicturePathPo,R.id.fragment_metode_image_po);
        } else {
            if(mActivity.mPhotoPo != null) {
                mActivity.displayGallery(mActivity.mPhotoPo, R.id.fragment_metode_image_po, false);
            }
        }

        if(!mActivity.mPicturePathBb.equals("")) {
            mActivity.decodeImage(mActivity.mPicturePathBb,R.id.fragment_metode_image_bukti_bayar);
        } else {
            if(mActivity.mPhotoBuktiBayar != null) {
                mActivity.displayGallery(mActivity.mPhotoBuktiBayar, R.id.fragment_metode_image_bukti_bayar, false);
            }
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
     * Shows one panel, hides the other and records the method in the model, which refreshKodePromo
     * later reads to choose which list to rebuild.
     */
    public void switchView() {
        View kredit = rootView.findViewById(R.id.fragment_metode_kredit_view);
        View tunai = rootView.findViewById(R.id.fragment_metode_tunai_view);

        // Any other id, including -1 when no button is checked, selects the cash branch.
        if(radioGroup.getCheckedRadioButtonId() == R.id.fragment_metode_kredit) {
            tunai.setVisibility(View.GONE);
            kredit.setVisibility(View.VISIBLE);
            mActivity.spkBaruModel.setMetodeBeli("KREDIT");
        } else {
            kredit.setVisibility(View.GONE);
            tunai.setVisibility(View.VISIBLE);
            mActivity.spkBaruModel.setMetodeBeli("TUNAI");
            Log.d("otodis","refresh TUNAI");
            // Each switch to cash puts a new adapter over the current cash promo list onto the
            // spinner, so items loaded since the last switch are shown.
            mKodePromoTunaiAdapter = new KodePromoAdapter(mActivity,R.layout.spinner_row,mKodePromoTunaiModels);
            mKodePromoTunaiAdapter.setNotifyOnChange(true);
            mKodePromoTunaiAdapter.notifyDataSetChanged();
            mKodePromoTunaiSpinner = (Spinner) rootView.findViewById(R.id.fragment_metode_kode_promo_tunai_spinner);
            mKodePromoTunaiSpinner.setAdapter(mKodePromoTunaiAdapter);
        }
    }

    /**
     * Needs the view to exist, since it looks both OTR fields up in rootView; both totals are then
     * recomputed.
     */
    public void setOtr(String otr) {
        ((TextView)rootView.findViewById(R.id.fragment_metode_otr)).setText(otr);
        ((TextView)rootView.findViewById(R.id.fragment_metode_tunai_otr)).setText(otr);
        setTotalPembayaran();
        setTotalPembayaranTunai();
    }

    /**
     * The total comes from the activity; this only formats it with the default locale's grouping,
     * so 1500000 shows as 1,500,000 in an English locale.
     */
    void setTotalPembayaran() {
        Double totalPembayaran = mActivity.getTotalPembayaran();
        mTotalPembayaran.setText(NumberFormat.getNumberInstance(Locale.getDefault()).format(totalPembayaran));
    }

    void setTotalPembayaranTunai() {
        Double totalPembayaran = mActivity.getTotalPembayaranTunai();
        mTotalPembayaranTunai.setText(NumberFormat.getNumberInstance(Locale.getDefault()).format(totalPembayaran));
    }

    /**
     * Computes the additional cost as the selected credit promo's discount minus the discount the
     * user kept, then stores and shows it. Example: a promo value of 500000 and a discount of
     * 350000 give 150000. With an empty promo list or no selection, the fee stays 0 and the result
     * is the negated discount.
     */
    void setFee() {
        int kreditFee = 0;
        Double diskonKredit = mActivity.spkBaruModel.getDiskon();
        Double biayaTambahan = 0d;

        if(mKodePromoKreditModels.size() > 0) {
            // With nothing selected the position is -1, for which getItemAtPosition returns null,
            // hence the null check.
            KodePromoModel obj = (KodePromoModel) mKodePromoKreditSpinner.getItemAtPosition(mKodePromoKreditSpinner.getSelectedItemPosition());
            if(obj != null) {
                kreditFee = obj.getNilaiDiskon();
            }
        }

        // int minus Double unboxes the discount, so the model's discount must be non-null here.
        biayaTambahan = kreditFee - diskonKredit;

        mActivity.spkBaruModel.setBiayaTambahan(biayaTambahan);

        mBiayaTambahan.setText(NumberFormat.getNumberInstance(Locale.getDefault()).format(biayaTambahan));
    }

    /**
     * Cash counterpart of setFee, using the cash promo spinner and the model's cash discount.
     */
    void setFeeTunai() {
        int tunaiFee = 0;
        Double diskonTunai = mActivity.spkBaruModel.getDiskonTunai();
        Double tunaiBiayaTambahan = 0d;

        if(mKodePromoTunaiModels.size() > 0) {
            KodePromoModel obj = (KodePromoModel) mKodePromoTunaiSpinner.getItemAtPosition(mKodePromoTunaiSpinner.getSelectedItemPosition());
            if(obj != null) {
                tunaiFee = obj.getNilaiDiskon();
            }
        }
        tunaiBiayaTambahan = tunaiFee - diskonTunai;
        mActivity.spkBaruModel.setBiayaTambahanTunai(tunaiBiayaTambahan);
        mBiayaTambahanTunai.setText(NumberFormat.getNumberInstance(Locale.getDefault()).format(tunaiBiayaTambahan));
    }

    /**
     * Creates a new dialog on each call and keeps only the latest in pDialog, which
     * hideProcessDialog dismisses; like any dialog it must be shown from the UI thread.
     */
    void showProcessDialog() {

        pDialog = new ProgressDialog(mActivity);
        pDialog.setMessage(getString(R.string.memproses) + "...");
        pDialog.setIndeterminate(true);
        pDialog.setCancelable(true);
        pDialog.show();
    }

    /**
     * Expects showProcessDialog to have run first, since pDialog is null until then.
     */
    void hideProcessDialog() {
        pDialog.dismiss();
    }

    /**
     * Fetches the dealer's leasings from the server, replaces both the local table and the spinner
     * list, and puts the reload entry back at the end. The caller shows the dialog first, and
     * every path through here closes it.
     */
    void loadPartnerBisnis() {
        // Without a network connection no request is made, the dialog is hidden, the user is told
        // and the spinner goes back to the leasing shown before.
        if (Utilities.isNetworkAvailable(mActivity)) {
            try {

                // The dealer id of the stored login scopes the request.
                String idDealer = mActivity.getQueries().getLogin().getIdDealer();
                // A fresh RestAdapter on each call; on Android, Retrofit delivers the asynchronous
                // Callback on the main thread, so the views can be touched inside it.
                RestAdapter restAdapter  = new RestAdapter.Builder().setEndpoint(Config.OTODIS_API).build();
                OtodisAPI api = restAdapter.create(OtodisAPI.class);
                api.getLeasing(new LeasingRequest(idDealer), new Callback<GenericModel<PartnerBisnisModel>>() {
                    @Override
                    public void success(GenericModel<PartnerBisnisModel> partnerBisnisModelGenericModel, Response response) {

                        // The dialog closes first on every success, whether or not the server
                        // reports a good status.
                        hideProcessDialog();

                        if (partnerBisnisModelGenericModel.isStatus()) {
                            try {
                                // Clears and refills the stored partners and the spinner list in
                                // one pass, so both end up with the same leasings in server order.
                                mActivity.getQueries().truncatePartnerBisnis();
                                leasings.clear();
                                List<PartnerBisnisModel> p = partnerBisnisModelGenericModel.getMessage();
                                for (PartnerBisnisModel obj : p) {
                                    mActivity.getQueries().insertPartnerBisnis(obj);
                                    leasings.add(obj);
                                }

                                // Points the activity's field at what the database query returns,
                                // after the inserts above.
                                mActivity.leasings = mActivity.getQueries().getAllPartnerBisnis();

                                leasings.add(leasings.size(), new PartnerBisnisModel(reloadCode, reloadCode, getString(R.string.reload_leasing)));

                                // Resetting the position makes the pick of index 0 count as a
                                // change, so the PIC addresses load for the new first leasing.
                                partnerPosition = -1;
                                mPartnerBisnisSpinner.setSelection(0);
                                // Told after the selection, so the spinner keeps index 0.
                                partnerBisnisAdapter.notifyDataSetChanged();

                                // Index 0 holds the first leasing from the server when the
                                // response is non-empty.
                                mActivity.spkBaruModel.setIdLeasing(leasings.get(0).getId());

                            } catch (Exception e) {
                                // Errors while storing or listing are only printed; the dialog has
                                // already been closed.
                                e.printStackTrace();
                            }
                        } else {
                            mActivity.show(getString(R.string.error_load_leasing));
                            // Moves the spinner off the reload entry, back to the leasing shown
                            // before.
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
        mActivity.show(mActivity.getString(message));
        mPartnerBisnisSpinner.setSelection(partnerPosition);
    }

    /**
     * Rebuilds the adapter for the current method's promo spinner and selects the first entry;
     * getMetodeBeli must already be set, as switchView does.
     */
    void refreshKodePromo() {
        if(mActivity.spkBaruModel.getMetodeBeli().equals("KREDIT")) {
            mKodePromoKreditAdapter = new KodePromoAdapter(mActivity, R.layout.spinner_row, mKodePromoKreditModels);
            mKodePromoKreditAdapter.setNotifyOnChange(true);
            mKodePromoKreditAdapter.notifyDataSetChanged();
            mKodePromoKreditSpinner = (Spinner) rootView.findViewById(R.id.fragment_metode_kode_promo_kredit_spinner);
            mKodePromoKreditSpinner.setAdapter(mKodePromoKreditAdapter);
            mKodePromoKreditSpinner.setSelection(0);
        } else {
            mKodePromoTunaiAdapter = new KodePromoAdapter(mActivity,R.layout.spinner_row,mKodePromoTunaiModels);
            mKodePromoTunaiAdapter.setNotifyOnChange(true);
            mKodePromoTunaiAdapter.notifyDataSetChanged();
            mKodePromoTunaiSpinner = (Spinner) rootView.findViewById(R.id.fragment_metode_kode_promo_tunai_spinner);
            mKodePromoTunaiSpinner.setAdapter(mKodePromoTunaiAdapter);
            mKodePromoTunaiSpinner.setSelection(0);
        }
    }

    /**
     * Rebuilds the PIC spinner over mPicAlamatLeasingModels and selects the first address;
     * refreshKodePromoKredit resets the stored position to -1 beforehand, so the listener treats
     * that pick as a change and sets the PIC id.
     */
    void refreshPicLeasing() {
        mPicLeasingAdapter = new PicLeasingAdapter(mActivity,R.layout.spinner_row,mPicAlamatLeasingModels);
        mPicLeasingAdapter.setNotifyOnChange(true);
        mPicLeasingAdapter.notifyDataSetChanged();
        mPicAlamatLeasingSpinner = (Spinner) rootView.findViewById(R.id.fragment_metode_alamat_pic_leasing_spinner);
        mPicAlamatLeasingSpinner.setAdapter(mPicLeasingAdapter);
        mPicAlamatLeasingSpinner.setSelection(0);
    }

    /**
     * Asks the server for credit promo codes matching the leasing, motor type, tenor, dealer and
     * agent held in spkBaruModel, so those must be set before the call. With isWithPicLeasing, the
     * same response also carries the leasing's PIC addresses. On success the promo choice,
     * discount and ceiling are all reset, so a new promo must be picked before a discount applies.
     */
    public void refreshKodePromoKredit(final boolean isWithPicLeasing) {
        String idLeasing = mActivity.spkBaruModel.getIdLeasing();
        String idTipeMotor = mActivity.spkBaruModel.getIdTipeMotor();
        String tenor = mActivity.spkBaruModel.getTenor();
        String dealerId = mActivity.spkBaruModel.getIdDealer();
        String agenId = mActivity.spkBaruModel.getIdAgen();

        showProcessDialog();

        try {
            RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(Config.OTODIS_API).build();
            OtodisAPI api = restAdapter.create(OtodisAPI.class);
            api.getKodePromo(new KodePromoRequest(dealerId, agenId, idLeasing, idTipeMotor, tenor, "KREDIT",isWithPicLeasing), new Callback<GenericModel<KodePromoModel>>() {
                @Override
                public void success(GenericModel<KodePromoModel> msg, Response response) {
                    List<KodePromoModel> models = msg.getMessage();

                    mKodePromoKreditModels.clear();

                    System.out.println("ix: " + isWithPicLeasing);

                    // The combined response is one flat list with a count in front of each
                    // section: element 0's value is the promo count N, elements 1..N are promos,
                    // element N+1's value is the PIC count M, and elements N+2..N+M+1 are PIC
                    // rows. Example: N=2 and M=1 give ["2", p1, p2, "1", pic1].
                    if(isWithPicLeasing) {
                        System.out.println("PAKE leasing");
                        mPicAlamatLeasingModels.clear();

                        int ix = 0;
                        int index = 0;

                        // ix ends as N, the number of promo rows that follow the count.
                        int perlease = Integer.parseInt(models.get(0).getValue());
                        ix+=perlease;

                        //iterasi promo
                        for(int i=0; i<ix;i++) {
                            // Offset by one to skip the count row: i from 0 to N-1 reads elements
                            // 1..N.
                            KodePromoModel mKode = msg.getMessage().get(i + 1);
                            mKodePromoKreditModels.add(index, new KodePromoModel(mKode.getValue(), mKode.getName(), mKode.getNilaiDiskon(), mKode.getIdKodePromo()));
                            index++;
                        }

                        //iteratif PIC
                        int picIx = 0;
                        int picIx2 = 0;
                        // The PIC count sits right after the promos, and picIx = N+1+M is the loop
                        // bound. For N=2 and M=1, the count is at element 3, picIx is 4 and ix
                        // becomes 3, so k runs once and reads element 4.
                        int mPerPic = Integer.parseInt(msg.getMessage().get(ix+1).getValue());
                        picIx += ix+1+mPerPic;
                        ix++;
                        for(int k=ix; k<picIx; k++) {
                            KodePromoModel model = msg.getMessage().get(k+1);
                            // PIC rows reuse the promo model's fields: the discount number goes as
                            // a string into the first constructor slot, followed by name and
                            // value.
                            mPicAlamatLeasingModels.add(picIx2, new PicAlamatLeasingModel(String.valueOf(model.getNilaiDiskon()), model.getName(), model.getValue()));
                            ix++;
                            picIx2++;
                        }

                        // Reset so the PIC listener takes the first address of the new list as a
                        // change.
                        mPicAlamatLeasingPosition = -1;
                        refreshPicLeasing();
                    }else {
                        System.out.println("tanpa leasing uy");
                        int index = 0;
                        // Without PIC data, the whole response is promo rows.
                        for (KodePromoModel obj : models) {
                            mKodePromoKreditModels.add(index, new KodePromoModel(obj.getValue(), obj.getName(), obj.getNilaiDiskon(), obj.getIdKodePromo()));
                            index++;
                        }

                    }

                    // Clears the promo choice and discount in both the fields and the model, since
                    // they belonged to the previous list.
                    mKodePromoKreditPosition = -1;
                    mActivity.spkBaruModel.setKodePromoKredit("");
                    mActivity.spkBaruModel.setDiskon(0.0);

                    mMaxKredit = 0.0f;
                    mNilaiDiskonKredit = mMaxKredit;

                    hideProcessDialog();
                }

                @Override
                public void failure(RetrofitError error) {
                    // On a network or server failure, the lists keep their old contents and only
                    // the dialog is closed.
                    hideProcessDialog();
                }
            });
        } catch (Exception e) {
            // Reached when building or sending the request throws; the dialog shown above is
            // closed so it does not stay open.
            e.printStackTrace();
            hideProcessDialog();
        }
    }

    /**
     * Cash counterpart of refreshKodePromoKredit, without PIC data. It uses its own local dialog,
     * which shadows the pDialog field, so it neither replaces nor dismisses the shared dialog.
     */
    public void refreshKodePromoTunai() {

        String idLeasing = mActivity.spkBaruModel.getIdLeasing();
        String idTipeMotor = mActivity.spkBaruModel.getIdTipeMotor();
        String tenor = mActivity.spkBaruModel.getTenor();
        String dealerId = mActivity.spkBaruModel.getIdDealer();
        String agenId = mActivity.spkBaruModel.getIdAgen();

        ProgressDialog pDialog = new ProgressDialog(mActivity);
        pDialog.setMessage(getString(R.string.memproses) + "...");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(true);
        pDialog.show();

        try {
            RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(Config.OTODIS_API).build();
            OtodisAPI api = restAdapter.create(OtodisAPI.class);
            api.getKodePromo(new KodePromoRequest(dealerId, agenId, idLeasing, idTipeMotor, tenor,"TUNAI",false), new Callback<GenericModel<KodePromoModel>>() {
                @Override
                public void success(GenericModel<KodePromoModel> msg, Response response) {
                    List<KodePromoModel> models = msg.getMessage();

                    mKodePromoTunaiModels.clear();

                    int index = 0;
                    for(KodePromoModel obj : models) {
                        mKodePromoTunaiModels.add(index,new KodePromoModel(obj.getValue(),obj.getName(),obj.getNilaiDiskon(),obj.getIdKodePromo()));
                        index++;
                    }

                    mKodePromoTunaiPosition = -1;
                    mActivity.spkBaruModel.setKodePromoTunai("");
                    mActivity.spkBaruModel.setDiskonTunai(0.0);

                    mMaxTunai = 0.0f;
                    // Clears the cash promo choice and discount, since they belonged to the
                    // previous list.
                    mNilaiDiskonTunai = mMaxTunai;

                    // When the new list is empty, no promo selection will set the picker, so it is
                    // put back to 0 here.
                    if(mKodePromoTunaiModels.size() < 1) {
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

    /**
     * Filters for a promo-code request, built fresh from spkBaruModel on each call; the shown
     * calls pass KREDIT or TUNAI as metodeBeli.
     */
    class KodePromoRequest {
        private String idDealer;
        private String idAgen;
        private String idPartnerBisnis;
        private String idTipeMotor;
        private String tenor;
        private String metodeBeli;
        private boolean isWithPicLeasing;

        KodePromoRequest(String idDealer, String idAgen, String idPartnerBisnis, String idTipeMotor, String tenor,String metodeBeli,boolean isWithPicLeasing) {
            this.idDealer = idDealer;
            this.idAgen = idAgen;
            this.idPartnerBisnis = idPartnerBisnis;
            this.idTipeMotor = idTipeMotor;
            this.tenor = tenor;
            this.metodeBeli = metodeBeli;
            this.isWithPicLeasing = isWithPicLeasing;
        }
    }

    /**
     * Request object for the leasing list, carrying only the logged-in dealer's id.
     */
    class LeasingRequest {
        private String idDealer;

        public LeasingRequest(String idDealer) {
            this.idDealer = idDealer;
        }
    }

}
