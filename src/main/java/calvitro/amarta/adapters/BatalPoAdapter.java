/*
 * Binds a list of BatalPoPojo records into RecyclerView rows built from item_batal_po, one
 * ItemHolder per row. The list starts empty and is replaced as a whole through setListBatalPo.
 * onBindViewHolder copies the text fields, formats the two money fields with the device locale,
 * and decides for each row whether the cancel button is shown. Pressing cancel writes that row's
 * idSO into the static BatalPo.instance and opens BatalPo.ConfirmDialogFragment on the context's
 * support fragment manager, so the adapter must be built with a FragmentActivity context.
 */
package calvitro.amarta.adapters;

import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import calvitro.amarta.R;
import calvitro.amarta.activities.BatalPo;
import calvitro.amarta.pojos.BatalPoPojo;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class BatalPoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for string resources and, at click time, cast to FragmentActivity to reach its support
     * fragment manager.
     */
    Context mContext;
    private LayoutInflater inflater;
    private ArrayList<BatalPoPojo> mListBatalPo;

    public BatalPoAdapter(Context mContext) {
        this.mListBatalPo = new ArrayList<>();
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Keeps the given list by reference and sends no change notification from here, so later edits
     * to the caller's list show up in getItemCount and in binding.
     */
    public void setListBatalPo(ArrayList<BatalPoPojo> mListBatalPo) {
        this.mListBatalPo = mListBatalPo;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so that the RecyclerView, not the inflater, adds the row to the
        // parent.
        View view = inflater.inflate(R.layout.item_batal_po, parent, false);
        ItemHolder holder = new ItemHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemHolder item = (ItemHolder) holder;
        BatalPoPojo batalPo = mListBatalPo.get(position);

        item.no.setText(batalPo.no);
        item.waktuSkrg.setText(batalPo.waktuSkrg);
        item.namaAgen.setText(batalPo.namaAgen);
        item.noKtp.setText(batalPo.noKtp);
        item.namaCMO.setText(batalPo.namaCMO);
        item.namaKtp.setText(batalPo.namaKtp);
        item.noTelpCMO.setText(batalPo.noTelpCMO);
        item.tglLahir.setText(batalPo.tglLahir);
        item.tipeMotor.setText(batalPo.tipeMotor);
        item.alamat.setText(batalPo.alamat);
        // harga must parse as a double, or Double.parseDouble throws NumberFormatException during
        // binding; e.g. "15000000" shows as "15,000,000" under an English locale and "15.000.000"
        // under an Indonesian one, after the harga label and ": ".
        item.harga.setText(
                mContext.getString(R.string.harga) + ": " +
                NumberFormat.getNumberInstance(Locale.getDefault()).format(Double.parseDouble(batalPo.harga))
        );
        item.noTelpKonsumen.setText(batalPo.noTelpKonsumen);
        // Uses the same parse and locale formatting as harga, so uangMuka must also be numeric
        // text.
        item.uangMuka.setText(
                mContext.getString(R.string.uang_muka) + ": " +
                NumberFormat.getNumberInstance(Locale.getDefault()).format(Double.parseDouble(batalPo.uangMuka))
        );
        item.genderStatusPernikahan.setText(batalPo.genderStatusPernikahan);
        item.noSpk.setText(batalPo.noSpk);
        item.noKaNosin.setText(batalPo.noKaNoSin);

        //tombol batalkan hanya tampil jika status SPK kosong, "AKTIF" atau "TERPENUHI"
        if (batalPo.statusSpk.equals("") || batalPo.statusSpk.equals("AKTIF") || batalPo.statusSpk.equals("TERPENUHI")) {
            item.btnBatalkan.setVisibility(View.VISIBLE);
        } else {
            item.btnBatalkan.setVisibility(View.GONE);
        }

        // Copied to a final local so the anonymous listener captures this row's id instead of
        // reading the list at click time.
        final String idSO = batalPo.idSO;
        item.btnBatalkan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                System.out.println("Batalkan");
                // The dialog is constructed without arguments, so this static field is the only
                // value this code passes toward it, and it must be set before show.
                BatalPo.instance.idSO = idSO;
                DialogFragment newFragment = new BatalPo.ConfirmDialogFragment();
                // Not cancelable, so a back press or a touch outside does not dismiss it.
                newFragment.setCancelable(false);
                newFragment.show(((FragmentActivity) mContext).getSupportFragmentManager(), "batalkan");
            }
        });
    }

    @Override
    public int getItemCount() {
        // Size of the current list; an empty list yields no rows.
        return mListBatalPo.size();
    }

    //Holders
    private class ItemHolder extends RecyclerView.ViewHolder {
        RelativeLayout listLayout;
        TextView no, waktuSkrg;
        TextView namaAgen, noKtp;
        TextView namaCMO, namaKtp;
        TextView noTelpCMO, tglLahir;
        TextView tipeMotor, alamat;
        TextView harga, noTelpKonsumen;
        TextView uangMuka, genderStatusPernikahan;
        TextView noSpk, noKaNosin;
        Button btnBatalkan;

        /**
         * Looks up every child view once per holder so binding avoids repeated findViewById calls;
         * an id missing from item_batal_po leaves its field null and binding then throws
         * NullPointerException.
         */
        ItemHolder(View itemView) {
            super(itemView);
            listLayout = (RelativeLayout) itemView.findViewById(R.id.approvalLesingList);
            no = (TextView) itemView.findViewById(R.id.listNoSO);
            waktuSkrg = (TextView) itemView.findViewById(R.id.listWaktuSkrg);
            namaAgen = (TextView) itemView.findViewById(R.id.listNamaAgen);
            noKtp = (TextView) itemView.findViewById(R.id.listNoKtp);
            namaCMO = (TextView) itemView.findViewById(R.id.listNamaCMO);
            namaKtp = (TextView) itemView.findViewById(R.id.listNamaKtp);
            noTelpCMO = (TextView) itemView.findViewById(R.id.listNoTelpCOM);
            tglLahir = (TextView) itemView.findViewById(R.id.listTglLahir);
            tipeMotor = (TextView) itemView.findViewById(R.id.listTipeMotor);
            alamat = (TextView) itemView.findViewById(R.id.listAlamat);
            harga = (TextView) itemView.findViewById(R.id.listHarga);
            noTelpKonsumen = (TextView) itemView.findViewById(R.id.listNoTelpKonsumen);
            uangMuka = (TextView) itemView.findViewById(R.id.listUangMuka);
            genderStatusPernikahan = (TextView) itemView.findViewById(R.id.listGender);
            noSpk = (TextView) itemView.findViewById(R.id.listNoSpk);
            noKaNosin = (TextView) itemView.findViewById(R.id.listNokaNosin);
            btnBatalkan = (Button) itemView.findViewById(R.id.batal_po_btn_batalkan);
        }
    }
}
