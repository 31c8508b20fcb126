/*
 * Lists DompetTransaksiPojo entries in a RecyclerView and opens a detail dialog for one of them.
 * onBindViewHolder formats the amount and the balance as locale-grouped numbers, underlines the
 * amount through fromHtml and picks a trailing lock icon from typetrx. It also attaches a click
 * listener that copies the row's values into a DompetDetailDialog. The dialog shows those four
 * strings and writes them to its saved state, so a recreated dialog can rebuild the same view. The
 * adapter's context must be an Activity, because the click handler casts it to reach the fragment
 * manager.
 */
package calvitro.amarta.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import calvitro.amarta.R;
import calvitro.amarta.pojos.DompetTransaksiPojo;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class DompetTransaksiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    /**
     * Replaced in the constructor by the caller's list object; its size sets the row count.
     */
    private ArrayList<DompetTransaksiPojo> mTransaksi = new ArrayList<>();
    Context mContext;

    public DompetTransaksiAdapter(Context context, ArrayList<DompetTransaksiPojo> listTransaksi) {
        mTransaksi = listTransaksi;
        mContext = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.item_dompet_transaksi, parent, false);

        // Only ItemHolder is ever created, which is what lets onBindViewHolder cast the holder
        // without a check.
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ItemHolder itemHolder = (ItemHolder) holder;

        DompetTransaksiPojo dompetTraksaksi = mTransaksi.get(position);

        itemHolder.tgl.setText(dompetTraksaksi.trxDate);
        // amount must be a numeric string: Double.parseDouble throws NumberFormatException on
        // other text and NullPointerException on null. The default-locale NumberFormat groups the
        // digits, so "1500000" becomes "1,500,000" in an English locale or "1.500.000" in an
        // Indonesian one.
        String nominal = NumberFormat.getInstance(Locale.getDefault()).format(Double.parseDouble(dompetTraksaksi.amount));
        // The <u> tag becomes an underline span once fromHtml parses it; the formatted number
        // holds only digits, a sign and separators, so it adds no markup of its own.
        String text = "<u>" + nominal + "</u>";
        // Only the exact string "MQ==" selects ic_lock_open after the text; any other value
        // selects ic_lock, and a null typetrx throws here.
        if (dompetTraksaksi.typetrx.equals("MQ==")) {
            // The arguments are resource ids for the left, top, right and bottom sides, and zero
            // means no drawable on that side.
            itemHolder.nominal.setCompoundDrawablesWithIntrinsicBounds(0  /*left*/, 0 /*top*/, /*right*/R.drawable.ic_lock_open /*bottom*/, 0);
        } else {
            itemHolder.nominal.setCompoundDrawablesWithIntrinsicBounds(0  /*left*/, 0 /*top*/, /*right*/R.drawable.ic_lock /*bottom*/, 0);
        }
        itemHolder.nominal.setText(fromHtml(text));

        // These labelled strings are built now and captured as finals, so the listener shows this
        // row's values; because each bind installs a fresh listener, a recycled holder never shows
        // an older row's values.
        final String idTrx = "ID Trx: #" + dompetTraksaksi.idTrx;
        final String tglTrx = "Tgl Transaksi: " + dompetTraksaksi.trxDate;
        final String nominalTrx = "Nominal Transaksi: " + nominal;
        final String keterangan = "Keterangan: " + dompetTraksaksi.description;

        itemHolder.nominal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DompetDetailDialog dialog = new DompetDetailDialog();
                dialog.setIdTrx(idTrx);
                dialog.setTglTrx(tglTrx);
                dialog.setNominal(nominalTrx);
                dialog.setDescription(keterangan);
                // The cast needs mContext to be an Activity, or the click throws
                // ClassCastException; the framework fragment manager matches the
                // android.app.DialogFragment base class.
                dialog.show(((Activity) mContext).getFragmentManager(), "detailDompet");
            }
        });

        // balance follows the same parse-and-format rules as amount, so it must also be a numeric
        // string.
        String saldo = NumberFormat.getInstance(Locale.getDefault()).format(Double.parseDouble(dompetTraksaksi.balance));
        itemHolder.saldo.setText(saldo);
    }

    @Override
    public int getItemCount() {
        // Row count comes straight from the list given to the constructor.
        return mTransaksi.size();
    }

    class ItemHolder extends RecyclerView.ViewHolder {
        TextView idTrx, tgl, nominal, saldo, keterangan;

        ItemHolder(View itemView) {
            super(itemView);
            tgl = itemView.findViewById(R.id.listTgl);
            nominal = itemView.findViewById(R.id.listNominal);
            saldo = itemView.findViewById(R.id.listSaldo);
        }
    }

    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String html) {
        Spanned result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            result = Html.fromHtml(html);
        }
        return result;
    }


    /**
     * The caller fills the fields through setters before show(), and onCreateDialog reads them
     * back to build the view. They are kept in the saved state, since a recreated dialog is built
     * with the no-argument constructor.
     */
    public static class DompetDetailDialog extends DialogFragment {
        /**
         * These hold the display strings handed over by the adapter and stay null until the
         * setters or the saved-state restore fill them.
         */
        private String idTrx, tglTrx, nominal, description;

        public String getIdTrx() {
            return idTrx;
        }

        public void setIdTrx(String idTrx) {
            this.idTrx = idTrx;
        }

        public String getTglTrx() {
            return tglTrx;
        }

        public void setTglTrx(String tglTrx) {
            this.tglTrx = tglTrx;
        }

        public String getNominal() {
            return nominal;
        }

        public void setNominal(String nominal) {
            this.nominal = nominal;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        @Override
        @NonNull
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The "detail" array is read in the same order that onSaveInstanceState writes it: id,
            // date, amount, then description.
            if (savedInstanceState != null) {
                String[] detail = savedInstanceState.getStringArray("detail");
                idTrx = detail[0];
                tglTrx = detail[1];
                nominal = detail[2];
                description = detail[3];
            }
            // Use the Builder class for convenient dialog construction
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            // Get the layout inflater
            LayoutInflater inflater = getActivity().getLayoutInflater();
            // Null root, because the view goes into the dialog and not into an existing parent.
            View v = inflater.inflate(R.layout.content_dompet_detail, null);

            ((TextView) v.findViewById(R.id.dompetDetailIdTrx)).setText(this.getIdTrx());
            ((TextView) v.findViewById(R.id.dompetDetailTglTrx)).setText(this.getTglTrx());
            ((TextView) v.findViewById(R.id.dompetDetailNominal)).setText(this.getNominal());
            ((TextView) v.findViewById(R.id.dompetDetailKeterangan)).setText(this.getDescription());

            // Set the layout for the dialog
            builder.setView(v)
                    .setTitle(R.string.detail_trx)
                    // Add action buttons
                    .setPositiveButton(R.string.kembali, new DialogInterface.OnClickListener() {
                        // The listener is empty because an AlertDialog closes itself after a
                        // button click, so this button only dismisses the dialog.
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
            return builder.create();
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            // The order of this array must match the indices read back in onCreateDialog.
            outState.putStringArray("detail", new String[]{idTrx, tglTrx, nominal, description});
        }
    }
}
