/*
 * Lets the user enter the approved down payment, tenor and installment for an order, fetches the
 * commission for the chosen tenor, and hands the values to ApprovalConfirm. onCreate shows OTR and
 * DP from intent extras, derives pokok as OTR minus DP and selects the spinner entry matching the
 * tenor extra. Each spinner selection calls getKomisi, which refills the commission field
 * asynchronously. A focus listener on the DP field recomputes pokok whenever that field loses
 * focus. kirim checks that DP, ANGSURAN and KOMISI are non-empty, then starts ApprovalConfirm with
 * the fields' text as extras; the static instance lets that screen finish this one after a
 * successful send.
 */
package calvitro.amarta.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import calvitro.amarta.API.OtodisAPI;
import calvitro.amarta.R;
import calvitro.amarta.adapters.TenorAdapter;
import calvitro.amarta.config.Config;
import calvitro.amarta.model.GenericModel;
import calvitro.amarta.model.KomisiModel;
import calvitro.amarta.model.TenorModel;
import calvitro.amarta.utilities.Utilities;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ApprovalDisetujui extends AppCompatActivity {
	/**
	 * Set in onCreate and cleared in finish, so a lookup after finishing yields null rather than
	 * the finished activity.
	 */
	public static ApprovalDisetujui instance;
	
	String idSO = "0";
	/**
	 * Raw extra strings kept for arithmetic and requests; mOtr feeds Integer.parseInt in the DP
	 * listener, so it must be a plain integer string.
	 */
	String mOtr = "0", mDp = "0", mTenor = "0", mIdDealer = "0", mIdLeasing = "0", mIdTipeMotor = "0";

	@Override
	public void finish() {
		super.finish();
		instance = null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.activity_approval_disetujui);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		EditText etOtr = (EditText) findViewById(R.id.approval_disetujui_otr);
		// OTR is display-only; pokok is computed rather than typed, so it is locked the same way.
		etOtr.setInputType(InputType.TYPE_NULL);

		final EditText etPokok = (EditText) findViewById(R.id.approval_disetujui_pokok);
		etPokok.setInputType(InputType.TYPE_NULL);

		final EditText etDP = (EditText) findViewById(R.id.approval_disetujui_uang_muka_po);
		etDP.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean b) {
				// Runs only on focus loss, so pokok updates after editing ends, not on every
				// keystroke.
				if (!b) {
					String dpString = etDP.getText().toString();
					// An empty DP is treated as 0 and written back, which makes pokok equal to
					// OTR.
					if (dpString.equals("")) {
						dpString = "0";
						etDP.setText("0");
					}
					// Example: mOtr "20000000" and DP "3000000" give pokok 17000000, shown as
					// "17,000,000" in an English locale; DP must be plain digits within int range,
					// or parseInt throws.
					int dp = Integer.parseInt(dpString);
					int pokok = Integer.parseInt(mOtr) - dp;
					//format pokok
					etPokok.setText(NumberFormat.getNumberInstance(Locale.getDefault()).format(pokok));
				}
			}
		});

		Spinner sp = (Spinner) findViewById(R.id.approval_disetujui_tenor);
		String[]tenorArrays = getResources().getStringArray(R.array.tenor_arrays);
		ArrayList<TenorModel> list = new ArrayList<>();
		// Each tenor string serves as both label and value of its TenorModel.
		for (String tenor : tenorArrays) {
			TenorModel tm = new TenorModel(tenor, tenor);
			list.add(tm);
		}

		final TenorAdapter tenorAdapter = new TenorAdapter(this, R.layout.spinner_row, list);
		sp.setAdapter(tenorAdapter);
		// A Spinner also reports its initial selection after layout, so getKomisi runs once when
		// the screen opens, not only on user changes.
		sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long itemId) {
				TenorModel selectedItem = (TenorModel) parent.getItemAtPosition(position);
				String nilai = selectedItem.getValue();
				getKomisi(nilai);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		//ambil dari bundle
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {

			idSO = bundle.getString("idSO");
			mOtr = bundle.getString("OTR");
			mDp = bundle.getString("DP");
			mTenor = bundle.getString("TENOR");

			mIdDealer = bundle.getString("idDealer");
			mIdLeasing = bundle.getString("idLeasing");
			mIdTipeMotor = bundle.getString("idTipeMotor");
			
			// The display text is formatted, while mOtr keeps the raw value so the arithmetic
			// below and in the listener parses cleanly.
			etOtr.setText(NumberFormat.getNumberInstance(Locale.getDefault()).format(Double.parseDouble(mOtr)));
			etDP.setText(mDp);
			// parseDouble above accepts decimals, but parseInt here needs OTR and DP to be plain
			// integer strings.
			int otr = Integer.parseInt(mOtr);
			int dp = Integer.parseInt(mDp);
			int pokok = otr - dp;
			//format pokok
			etPokok.setText(NumberFormat.getNumberInstance(Locale.getDefault()).format(pokok));
			// Selecting the entry whose value matches the tenor extra fires onItemSelected, which
			// fetches the commission for that tenor.
			sp.setSelection(tenorAdapter.getPositionByValue(mTenor));
		}
	}

	/**
	 * Fetches the commission for dealer, leasing, motor type and tenor from OTODIS_API2. The field
	 * is cleared first, so a network failure, or no network, leaves it empty; a null body or false
	 * status leaves it empty too. A reply for a tenor that is no longer selected is ignored.
	 */
	void getKomisi(String tenor) {
		((EditText) findViewById(R.id.approval_disetujui_komisi)).setText("");
		if (Utilities.isNetworkAvailable(ApprovalDisetujui.this)) {
			try {
				RestAdapter.Builder builder = new RestAdapter.Builder();
				RestAdapter restAdapter = builder.setEndpoint(Config.OTODIS_API2).build();
				OtodisAPI myApi = restAdapter.create(OtodisAPI.class);
				// The four public fields form the request for this dealer, leasing, motor type and
				// tenor combination.
				MyClass myClass = new MyClass();
				myClass.idDealer = mIdDealer;
				myClass.idLeasing = mIdLeasing;
				myClass.idTipeMotor = mIdTipeMotor;
				myClass.tenor = tenor;
				myApi.getKomisi(myClass, new Callback<GenericModel<KomisiModel>>() {
					@Override
					public void success(GenericModel<KomisiModel> komisiModelGenericModel, Response response) {
						EditText etKomisi = (EditText) findViewById(R.id.approval_disetujui_komisi);
						if (!tenor.equals(((TenorModel) ((Spinner) findViewById(R.id.approval_disetujui_tenor)).getSelectedItem()).getValue())) return;
						if (komisiModelGenericModel == null) {
							etKomisi.setText("");
							return;
						}
						if (komisiModelGenericModel.isStatus()) {
							// The server's commission text is set without formatting;
							// ApprovalConfirm later parses it with parseDouble, so it must be
							// numeric.
							etKomisi.setText(komisiModelGenericModel.getMessage().get(0).getKomisi());
						}
						else {
							etKomisi.setText("");
						}
					}

					@Override
					public void failure(RetrofitError error) {
						error.printStackTrace();
					}
				});
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Request payload for getKomisi, filled field by field in getKomisi.
	 */
	class MyClass {
		public String idDealer;
		public String idLeasing;
		public String idTipeMotor;
		public String tenor;
	}

	public void kirim(View view) {
		String OTR = ((EditText) findViewById(R.id.approval_disetujui_otr)).getText().toString();
		// OTR is the formatted display text, e.g. "20,000,000", and is passed on as is.
		if (OTR.equals("")) OTR = "0";

		String DP = ((EditText) findViewById(R.id.approval_disetujui_uang_muka_po)).getText().toString();
		// An empty DP stops the submit with a toast; the same applies to ANGSURAN and KOMISI
		// below.
		if (DP.equals("")) {
			Toast.makeText(this, getResources().getString(R.string.tolong_isi_uang_muka_po), Toast.LENGTH_SHORT).show();
			return;
		}
		if (DP.equals("")) DP = "0";

		// A tap doesn't take focus in touch mode: clearing it lets the DP listener recompute pokok.
		findViewById(R.id.approval_disetujui_uang_muka_po).clearFocus();
		// Read after clearFocus so the value reflects the DP just entered.
		String POKOK = ((EditText) findViewById(R.id.approval_disetujui_pokok)).getText().toString();
		if (POKOK.equals("")) POKOK = "0";

		Spinner sp = (Spinner) findViewById(R.id.approval_disetujui_tenor);
		String[] tenorArrays = getResources().getStringArray(R.array.tenor_arrays);
		// The tenor comes from the resource array by position; the spinner list was built from the
		// same array in the same order, so the indexes match.
		String TENOR = tenorArrays[sp.getSelectedItemPosition()];

		String ANGSURAN = ((EditText) findViewById(R.id.approval_disetujui_angsuran)).getText().toString();
		if (ANGSURAN.equals("")) {
			Toast.makeText(this, getResources().getString(R.string.tolong_isi_angsuran), Toast.LENGTH_SHORT).show();
			return;
		}
		if (ANGSURAN.equals("")) ANGSURAN = "0";

		String KOMISI = ((EditText) findViewById(R.id.approval_disetujui_komisi)).getText().toString();
		if (KOMISI.equals("")) {
			Toast.makeText(this, getResources().getString(R.string.tolong_isi_komisi), Toast.LENGTH_SHORT).show();
			return;
		}
		if (KOMISI.equals("")) KOMISI = "0";

		// OTR and POKOK go formatted, while DP, ANGSURAN and KOMISI go raw, since ApprovalConfirm
		// formats only those three itself.
		Intent i = new Intent(this, ApprovalConfirm.class);
		i.putExtra("idSO", idSO);
		i.putExtra("OTR", OTR);
		i.putExtra("DP", DP);
		i.putExtra("POKOK", POKOK);
		i.putExtra("TENOR", TENOR);
		i.putExtra("ANGSURAN", ANGSURAN);
		i.putExtra("KOMISI", KOMISI);
		startActivity(i);
	}

	@SuppressLint("ValidFragment")
	public static class ConfirmDialogFragment extends DialogFragment {
		@NonNull
		@Override
		public Dialog onCreateDialog(final Bundle savedInstanceState) {
			String OTR = ((EditText) getActivity().findViewById(R.id.approval_disetujui_otr)).getText().toString();
			// Empty fields default to "0" so the parseDouble calls below always get a number.
			if (OTR.equals("")) OTR = "0";

			String DP = ((EditText) getActivity().findViewById(R.id.approval_disetujui_uang_muka_po)).getText().toString();
			if (DP.equals("")) DP = "0";

			String POKOK = ((EditText) getActivity().findViewById(R.id.approval_disetujui_pokok)).getText().toString();
			if (POKOK.equals("")) POKOK = "0";

			Spinner sp = (Spinner) getActivity().findViewById(R.id.approval_disetujui_tenor);
			String[] tenorArrays = getResources().getStringArray(R.array.tenor_arrays);
			String TENOR = tenorArrays[sp.getSelectedItemPosition()];

			String ANGSURAN = ((EditText) getActivity().findViewById(R.id.approval_disetujui_angsuran)).getText().toString();
			if (ANGSURAN.equals("")) ANGSURAN = "0";

			String KOMISI = ((EditText) getActivity().findViewById(R.id.approval_disetujui_komisi)).getText().toString();
			if (KOMISI.equals("")) KOMISI = "0";

			// 1. Instantiate an AlertDialog.Builder with its constructor
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			LayoutInflater inflater = getActivity().getLayoutInflater();
			final View view = inflater.inflate(R.layout.content_approval_disetujui, null);
			// INVISIBLE rather than GONE keeps the button's space in the layout.
			view.findViewById(R.id.approval_disetujui_kirim).setVisibility(View.INVISIBLE);

			view.findViewById(R.id.approval_disetujui_tenor).setVisibility(View.GONE);
			view.findViewById(R.id.approval_disetujui_et_tenor).setVisibility(View.VISIBLE);

			EditText etOTR = (EditText) view.findViewById(R.id.approval_disetujui_otr);
			etOTR.setInputType(InputType.TYPE_NULL);
			etOTR.setText(OTR);

			EditText etDP = (EditText) view.findViewById(R.id.approval_disetujui_uang_muka_po);
			etDP.setInputType(InputType.TYPE_NULL);
			etDP.setText(NumberFormat.getNumberInstance(Locale.getDefault()).format(Double.parseDouble(DP)));

			EditText etPokok = (EditText) view.findViewById(R.id.approval_disetujui_pokok);
			etPokok.setInputType(InputType.TYPE_NULL);
			etPokok.setText(POKOK);

			EditText etTenor = (EditText) view.findViewById(R.id.approval_disetujui_et_tenor);
			etTenor.setInputType(InputType.TYPE_NULL);
			etTenor.setText(TENOR);

			EditText etAngsuran = (EditText) view.findViewById(R.id.approval_disetujui_angsuran);
			etAngsuran.setInputType(InputType.TYPE_NULL);
			etAngsuran.setText(NumberFormat.getNumberInstance(Locale.getDefault()).format(Double.parseDouble(ANGSURAN)));

			EditText etKomisi = (EditText) view.findViewById(R.id.approval_disetujui_komisi);
			etKomisi.setInputType(InputType.TYPE_NULL);
			etKomisi.setText(NumberFormat.getNumberInstance(Locale.getDefault()).format(Double.parseDouble(KOMISI)));

			builder.setView(view)
			       // Add action buttons
			       .setTitle(R.string.confirm)
			       .setPositiveButton(R.string.continue___, new DialogInterface.OnClickListener() {
				       public void onClick(DialogInterface dialog, int id) {
					       System.out.println("Lanjut");
				       }
			       })
			       
			       .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				       public void onClick(DialogInterface dialog, int id) {
					       System.out.println("Batal");
				       }
			       });
			// Create the AlertDialog object and return it
			final Dialog d = builder.create();
			// The positive button's listener is replaced after show, which keeps the dialog open
			// on tap and lets it move through two steps.
			d.setOnShowListener(new DialogInterface.OnShowListener() {
				@Override
				public void onShow(DialogInterface dialog) {
					final Button b = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
					b.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The step is held in the button label itself: the first tap, while it
							// reads the continue text, switches it to OK, reveals the PIN row and
							// focuses the PIN field; later taps take the else branch.
							if (b.getText().toString().equals(getResources().getString(R.string.continue___))) {
								System.out.println("lanjut");
								b.setText(R.string.ok);
								view.findViewById(R.id.approval_disetujui_layout_pin).setVisibility(View.VISIBLE);
								view.findViewById(R.id.approval_disetujui_pin).requestFocus();
							}
							else {
								System.out.println("send");
							}
						}
					});
				}
			});
			return d;
		}
	}
}
