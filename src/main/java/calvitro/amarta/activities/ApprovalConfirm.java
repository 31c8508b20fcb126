/*
 * Shows a read-only summary of an approved order passed in as intent extras and submits it after a
 * PIN check. onCreate fills six EditTexts with input disabled and reformats DP, ANGSURAN and
 * KOMISI with the default locale's number format. kirim opens ConfirmDialogFragment, whose
 * positive button first calls loginPicLeasing with the typed PIN and the device ID. Only when both
 * status flags of that reply are true does it send an OrderData, built from the fields' text, to
 * orderDisetujui. On success it closes this activity and ApprovalDisetujui.instance and reloads
 * ApprovalLeasing's list; the fragment reaches the fields and idSO through the static instance set
 * in onCreate.
 */
package calvitro.amarta.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import calvitro.amarta.API.OtodisAPI;
import calvitro.amarta.R;
import calvitro.amarta.config.Config;
import calvitro.amarta.model.GenericModel;
import calvitro.amarta.model.LoginPicLeasingModel;
import calvitro.amarta.pojos.HasilDisetujuiPojo;
import calvitro.amarta.utilities.Utilities;

import java.text.NumberFormat;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ApprovalConfirm extends AppCompatActivity {

	/**
	 * Set in onCreate and never cleared here; the static nested fragment uses it to read the
	 * fields and idSO, and as the Context for toasts and the network check.
	 */
	public static ApprovalConfirm instance;
	/**
	 * Stays "0" only when there are no extras; with extras it takes the "idSO" value, which is
	 * null if that key is absent.
	 */
	String idSO = "0";

	EditText etOtr, etDp, etPokok, etTenor, etAngsuran, etKomisi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.activity_approval_confirm);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		Bundle bundle = getIntent().getExtras();
		// Everything below runs only when extras exist; without them the EditText fields stay
		// null.
		if (bundle != null) {

			idSO = bundle.getString("idSO");
			String OTR = bundle.getString("OTR");
			String DP = bundle.getString("DP");
			String POKOK = bundle.getString("POKOK");
			String TENOR = bundle.getString("TENOR");
			String ANGSURAN = bundle.getString("ANGSURAN");
			String KOMISI = bundle.getString("KOMISI");

			Button btnKirim = (Button) findViewById(R.id.approval_disetujui_kirim);
			btnKirim.setText(R.string.kirim);
			int warna = ContextCompat.getColor(getApplicationContext(), R.color.warna_disetujui);
			btnKirim.setBackgroundColor(warna);

			// The tenor spinner is hidden and the plain text field shown, because the tenor is
			// only displayed here.
			findViewById(R.id.approval_disetujui_tenor).setVisibility(View.GONE);
			findViewById(R.id.approval_disetujui_et_tenor).setVisibility(View.VISIBLE);

			etOtr = (EditText) findViewById(R.id.approval_disetujui_otr);
			// TYPE_NULL keeps the soft keyboard from opening, so each field is display-only.
			etOtr.setInputType(InputType.TYPE_NULL);
			etOtr.setText(OTR);

			etDp = (EditText) findViewById(R.id.approval_disetujui_uang_muka_po);
			etDp.setInputType(InputType.TYPE_NULL);
			// DP arrives as raw digits and is reformatted with grouping, e.g. "15000000" becomes
			// "15,000,000" in an English locale; a null or non-numeric value throws from
			// parseDouble.
			etDp.setText(NumberFormat.getNumberInstance(Locale.getDefault()).format(Double.parseDouble(DP)));

			etPokok = (EditText) findViewById(R.id.approval_disetujui_pokok);
			etPokok.setInputType(InputType.TYPE_NULL);
			// POKOK, like OTR, arrives already formatted by ApprovalDisetujui, so it is shown as
			// is.
			etPokok.setText(POKOK);

			etTenor = (EditText) findViewById(R.id.approval_disetujui_et_tenor);
			etTenor.setInputType(InputType.TYPE_NULL);
			etTenor.setText(TENOR);

			etAngsuran = (EditText) findViewById(R.id.approval_disetujui_angsuran);
			etAngsuran.setInputType(InputType.TYPE_NULL);
			etAngsuran.setText(NumberFormat.getNumberInstance(Locale.getDefault()).format(Double.parseDouble(ANGSURAN)));

			etKomisi = (EditText) findViewById(R.id.approval_disetujui_komisi);
			etKomisi.setInputType(InputType.TYPE_NULL);
			etKomisi.setText(NumberFormat.getNumberInstance(Locale.getDefault()).format(Double.parseDouble(KOMISI)));
		}
	}

	/**
	 * setCancelable(false) stops the back key or an outside tap from dismissing the PIN dialog, so
	 * it closes only through its buttons or the success path.
	 */
	public void kirim(View view) {
		DialogFragment dialogFragment = new ConfirmDialogFragment();
		dialogFragment.setCancelable(false);
		dialogFragment.show(getSupportFragmentManager(), "approved");
	}

	@SuppressLint("ValidFragment")
	public static class ConfirmDialogFragment extends DialogFragment {
		@NonNull
		@Override
		public Dialog onCreateDialog(final Bundle savedInstanceState) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			LayoutInflater inflater = getActivity().getLayoutInflater();
			View view = inflater.inflate(R.layout.content_approval_confirm, null);
			// The reason field in the shared layout is hidden; this step needs only the PIN.
			view.findViewById(R.id.approval_confirm_alasan).setVisibility(View.GONE);
			builder.setView(view)
			       .setTitle(R.string.tolong_pin_anda)
			       .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				       public void onClick(DialogInterface dialog, int id) {
					       getActivity().finish();
					       ApprovalDisetujui.instance.finish();
					       ApprovalLeasing.instance.reloadRecycler();
				       }
			       })
			       .setNegativeButton(R.string.kembali, new DialogInterface.OnClickListener() {
				       public void onClick(DialogInterface dialog, int id) {
					       System.out.println("Batal");
				       }
			       });
			// Create the AlertDialog object and return it
			final AlertDialog d = builder.create();
			// The positive button's listener is replaced once the dialog is shown, so a tap no
			// longer auto-dismisses it and the dialog stays open while the two requests run.
			d.setOnShowListener(new DialogInterface.OnShowListener() {
				@Override
				public void onShow(DialogInterface dialog) {
					Button b = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
					b.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							final ProgressDialog pDialog = new ProgressDialog(getActivity());
							RestAdapter.Builder builder1 = new RestAdapter.Builder();
							RestAdapter restAdapter = builder1.setEndpoint(Config.OTODIS_API).build();
							final OtodisAPI myApi = restAdapter.create(OtodisAPI.class);
							// Without a network the progress dialog is never shown and only the
							// warning toast appears.
							if (Utilities.isNetworkAvailable(instance)) {
								try {
									pDialog.setMessage(getString(R.string.memproses) + "...");
									pDialog.setIndeterminate(false);
									// A cancelable progress dialog can be dismissed with back, but
									// the request already sent still completes and its callbacks
									// still run.
									pDialog.setCancelable(true);
									pDialog.show();

									// getDeviceId needs the phone-state permission; a
									// SecurityException thrown here is caught by the catch below.
									TelephonyManager tman = (TelephonyManager) getActivity().getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
									final String idDevice = tman.getDeviceId();
									System.out.println("DEV ID " + idDevice);
									EditText et = (EditText) getDialog().findViewById(R.id.approval_disetujui_pin);
									final String pin = et.getText().toString();
									// The PIN and device ID go as the first two MyClass values;
									// the third is always the empty string.
									myApi.loginPicLeasing(new MyClass(pin, idDevice, ""), new Callback<GenericModel<LoginPicLeasingModel>>() {
										@Override
										public void success(GenericModel<LoginPicLeasingModel> loginPicLeasingModelGenericModel, Response response) {
											// Login counts as passed only when both the top-level
											// status and the status of the first message entry are
											// true.
											if (loginPicLeasingModelGenericModel.isStatus() && loginPicLeasingModelGenericModel.getMessage().get(0).isStatus()) {
												System.out.println("PIN BENAR");
												// These are the displayed texts, so DP, ANGSURAN and
												// KOMISI are sent with grouping separators, e.g.
												// "15,000,000", not the raw extras.
												String OTR = instance.etOtr.getText().toString();
												String DP = instance.etDp.getText().toString();
												String POKOK = instance.etPokok.getText().toString();
												String TENOR = instance.etTenor.getText().toString();
												String ANGSURAN = instance.etAngsuran.getText().toString();
												String KOMISI = instance.etKomisi.getText().toString();

												SharedPreferences sp = getActivity().getSharedPreferences(Config.MYIDPICLEASINGPREFS, Context.MODE_PRIVATE);
												// Falls back to "0" when no PIC id was stored under
												// Config.MYIDPICLEASING.
												String idPic = sp.getString(Config.MYIDPICLEASING, "0");
												String idNota = instance.idSO;
												OrderData od = new OrderData(idPic, idDevice, pin, idNota, OTR, DP, POKOK, TENOR, ANGSURAN, KOMISI);
												// The PIN and device ID are sent again with the
												// order, alongside the PIC id.
												myApi.orderDisetujui(od, new Callback<GenericModel<HasilDisetujuiPojo>>() {
													@Override
													public void success(GenericModel<HasilDisetujuiPojo> hasilGenericModel, Response response) {
														if (hasilGenericModel.isStatus() && hasilGenericModel.getMessage().get(0).isStatus()) {
															Toast.makeText(instance, getString(R.string.pesan_disetujui_berhasil), Toast.LENGTH_SHORT).show();
															dismiss();
															getActivity().finish();
															// Closes the earlier entry screen as well, so back
															// does not return to an order that has already been
															// sent.
															ApprovalDisetujui.instance.finish();
															ApprovalLeasing.instance.reloadRecycler();
														}
														else {
															Toast.makeText(instance, getString(R.string.pesan_disetujui_gagal), Toast.LENGTH_SHORT).show();
														}
														// The progress dialog is dismissed on both branches,
														// after a success or failure toast.
														pDialog.dismiss();
													}

													@Override
													public void failure(RetrofitError error) {
														error.printStackTrace();
														pDialog.dismiss();
														Toast.makeText(instance, getString(R.string.pesan_disetujui_gagal), Toast.LENGTH_LONG).show();
													}
												});
											}
											else {
												pDialog.dismiss();
												Toast.makeText(instance, getString(R.string.pesan_login_pic_leasing_gagal), Toast.LENGTH_SHORT).show();
											}
										}

										@Override
										public void failure(RetrofitError error) {
											error.printStackTrace();
											pDialog.dismiss();
											Toast.makeText(instance, getString(R.string.pesan_disetujui_gagal), Toast.LENGTH_LONG).show();
										}
									});
								}
								catch (Exception e) {
									e.printStackTrace();
									pDialog.dismiss();
									Toast.makeText(instance, getString(R.string.pesan_disetujui_gagal), Toast.LENGTH_LONG).show();
								}
							}
							else {
								pDialog.dismiss();
								Toast.makeText(instance, getString(R.string.peringatan_koneksi_inet), Toast.LENGTH_SHORT).show();
							}
						}
					});
				}
			});
			return d;
		}

		/**
		 * Request payload for loginPicLeasing; it holds only private fields set by the
		 * constructor.
		 */
		class MyClass {
			private String pin;
			private String imeiSatu;
			private String imeiDua;

			MyClass(String pin, String imeiSatu, String imeiDua) {
				this.pin = pin;
				this.imeiSatu = imeiSatu;
				this.imeiDua = imeiDua;
			}
		}

		class OrderData {
			private String idPic, deviceId, idSO;
			private String pin, otr, dPDisetujui, pokok, tenor, angsuran, komisi;

			/**
			 * The parameter order (idPic, deviceId, pin, idSO, ...) differs from the field order,
			 * so callers must follow the constructor, as the call above does.
			 */
			public OrderData(String idPic, String deviceId, String pin, String idSO, String OTR, String DP, String POKOK, String TENOR, String ANGSURAN, String KOMISI) {
				this.idPic = idPic;
				this.deviceId = deviceId;
				this.idSO = idSO;
				this.pin = pin;
				this.otr = OTR;
				this.dPDisetujui = DP;
				this.pokok = POKOK;
				this.tenor = TENOR;
				this.angsuran = ANGSURAN;
				this.komisi = KOMISI;
			}
		}
	}
}
