/*
 * Binds ConfirmOrderPojo records into item_confirm_order rows and decides for each row which
 * actions are offered. statusFlag "2" gives the leasing-approval color, placeholder dashes and no
 * buttons. Any other flag shows the approved amounts and offers create-SPK or cancel, depending on
 * the SPK number and status. Both active buttons store the row's idSO in the static
 * ConfirmOrder.instance and then open a non-cancelable dialog class from ConfirmOrder on the
 * context's fragment manager, so the context must be a FragmentActivity.
 */
package calvitro.amarta.adapters;

import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import calvitro.amarta.R;
import calvitro.amarta.activities.ConfirmOrder;
import calvitro.amarta.pojos.ConfirmOrderPojo;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class ConfirmOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context mContext;
    private LayoutInflater inflater;
    private ArrayList<ConfirmOrderPojo> mListConfirmOrder;

    public ConfirmOrderAdapter(Context mContext) {
        this.mListConfirmOrder = new ArrayList<>();
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Replaces the list by reference, with no change notification sent from here.
     */
    public void setListConfirmOrder(ArrayList<ConfirmOrderPojo> mListConfirmOrder) {
        this.mListConfirmOrder = mListConfirmOrder;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_confirm_order, parent, false);
        ItemHolder holder = new ItemHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemHolder item = (ItemHolder) holder;
        ConfirmOrderPojo confirmOrder = mListConfirmOrder.get(position);

        item.no.setText(confirmOrder.no);
        item.waktuSkrg.setText(confirmOrder.waktuSkrg);
        item.namaAgen.setText(confirmOrder.namaAgen);
        item.noKtp.setText(confirmOrder.noKtp);
        item.namaCMO.setText(confirmOrder.namaCMO);
        item.namaKtp.setText(confirmOrder.namaKtp);
        item.noTelpCMO.setText(confirmOrder.noTelpCMO);
        item.tglLahir.setText(confirmOrder.tglLahir);
        item.tipeMotor.setText(confirmOrder.tipeMotor);
        item.alamat.setText(confirmOrder.alamat);
        // harga and uangMuka are parsed for every row and throw NumberFormatException if they are
        // not numeric; e.g. "20000000" shows as "20,000,000" in an English locale.
        item.harga.setText(
                mContext.getString(R.string.harga) + ": " +
                NumberFormat.getNumberInstance(Locale.getDefault()).format(Double.parseDouble(confirmOrder.harga))
        );
        item.noTelpKonsumen.setText(confirmOrder.noTelpKonsumen);
        item.uangMuka.setText(
                mContext.getString(R.string.uang_muka) + ": " +
                NumberFormat.getNumberInstance(Locale.getDefault()).format(Double.parseDouble(confirmOrder.uangMuka))
        );
        item.genderStatusPernikahan.setText(confirmOrder.genderStatusPernikahan);
        item.statusApproval.setText(confirmOrder.statusApproval);
        // Cleared again below when statusFlag is "2".
        item.noSpk.setText(confirmOrder.noSpk);

        //if statement waktu ganti warna background karena approval leasing
        if (confirmOrder.statusFlag.equals("2")) {
            item.statusApproval.setBackgroundColor(ContextCompat.getColor(mContext, R.color.warna_approval_leasing));
            item.btnBatalkan.setVisibility(View.GONE);
            item.btnBuatSpk.setVisibility(View.GONE);
            item.btnAlihkan.setVisibility(View.GONE);
            item.uangMukaDisetujui.setText(mContext.getString(R.string.uang_muka_disetujui) + ": -");
            item.selisih.setText(mContext.getString(R.string.selisih) + ": -");
            item.noSpk.setText("");
        } else {
            // Every view set in one branch is also set in the other, so recycled holders never
            // keep a previous row's color, text or buttons.
            item.statusApproval.setBackgroundColor(ContextCompat.getColor(mContext, R.color.warna_disetujui));
            //tombol buat spk hanya tampil jika belum ada no SPK
            if(confirmOrder.noSpk.equals("")){
                item.btnBuatSpk.setVisibility(View.VISIBLE);
            }else {
                item.btnBuatSpk.setVisibility(View.GONE);
            }
            //tombol batalkan tampil jika belum ada no SPK atau status SPK "AKTIF"
            if(confirmOrder.noSpk.equals("") || confirmOrder.statusSpk.equals("AKTIF")) {
                item.btnBatalkan.setVisibility(View.VISIBLE);
            }else {
                item.btnBatalkan.setVisibility(View.GONE);
            }
            // The redirect button stays hidden in both branches.
            item.btnAlihkan.setVisibility(View.GONE);
            // Only rows whose flag is not "2" parse uangMukaDisetujui and selisih, so those rows
            // need numeric values in both.
            item.uangMukaDisetujui.setText(
                    mContext.getString(R.string.uang_muka_disetujui) + ": " +
                    NumberFormat.getNumberInstance(Locale.getDefault()).format(Double.parseDouble(confirmOrder.uangMukaDisetujui))
            );
            item.selisih.setText(
                    mContext.getString(R.string.selisih) + ": " +
                    NumberFormat.getNumberInstance(Locale.getDefault()).format(Double.parseDouble(confirmOrder.selisih))
            );
        }

        // Final copy so both listeners capture this row's id.
        final String idSO = confirmOrder.idSO;
        item.btnBuatSpk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before show because the dialog is constructed without arguments, and this
                // static field is the only value this code passes toward it.
                ConfirmOrder.instance.idSO = idSO;
                System.out.println("Buat SPK");
                DialogFragment newFragment = new ConfirmOrder.ConfirmDialogFragmentMembuatSpk();
                newFragment.setCancelable(false);
                // Throws ClassCastException at click time if the adapter was built with a context
                // that is not a FragmentActivity.
                newFragment.show(((FragmentActivity) mContext).getSupportFragmentManager(), "buatSPK");
            }
        });
        item.btnBatalkan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ConfirmOrder.instance.idSO = idSO;
                System.out.println("Batalkan");
                DialogFragment newFragment = new ConfirmOrder.ConfirmDialogFragment();
                newFragment.setCancelable(false);
                // Uses a different dialog class and the tag "dibatalkan", but the same shared idSO
                // field as the create-SPK button.
                newFragment.show(((FragmentActivity) mContext).getSupportFragmentManager(), "dibatalkan");
            }
        });
        item.btnAlihkan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only writes to standard output.
                System.out.println("Alihkan");
            }
        });
    }

    @Override
    public int getItemCount() {
        // Size of the current list; an empty list yields no rows.
        return mListConfirmOrder.size();
    }

    //Holders
    private class ItemHolder extends RecyclerView.ViewHolder {

        TextView statusSpk;
        RelativeLayout listLayout;
        TextView no, waktuSkrg;
        TextView namaAgen, noKtp;
        TextView namaCMO, namaKtp;
        TextView noTelpCMO, tglLahir;
        TextView tipeMotor, alamat;
        TextView harga, noTelpKonsumen;
        TextView uangMuka, genderStatusPernikahan;
        TextView statusApproval, uangMukaDisetujui, selisih;
        TextView noSpk;
        Button btnBatalkan, btnBuatSpk, btnAlihkan;

        /**
         * Each lookup runs once per holder. An id missing from item_confirm_order leaves its field
         * null, and binding then throws NullPointerException.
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
            statusApproval = (TextView) itemView.findViewById(R.id.listStatusApproval);
            uangMukaDisetujui = (TextView) itemView.findViewById(R.id.listUangMukaDisetujui);
            selisih = (TextView) itemView.findViewById(R.id.listSelisih);
            noSpk = (TextView) itemView.findViewById(R.id.listNoSpk);
            btnBatalkan = (Button) itemView.findViewById(R.id.confirm_order_btn_batalkan);
            btnBuatSpk = (Button) itemView.findViewById(R.id.confirm_order_btn_buat_spk);
            btnAlihkan = (Button) itemView.findViewById(R.id.confirm_order_btn_alihkan);
        }
    }
}
