/*
 * Lists leasing approval rows in a RecyclerView, one per ApprovalLeasingPojo, showing its
 * consumer, agent, CMO, motorcycle and price details. setListApprovalLeasing swaps in the list by
 * reference without notifying, so the caller must trigger a RecyclerView notify call for changes
 * to appear. Each bound row wires three actions: approve opens ApprovalDisetujui with the row's
 * ids and amounts as extras, reject stores idSO on ApprovalLeasing.instance and shows its confirm
 * dialog, and tapping the underlined KTP number opens InfoKtp with the row's image reference.
 */
package calvitro.amarta.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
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
import calvitro.amarta.activities.ApprovalDisetujui;
import calvitro.amarta.activities.ApprovalLeasing;
import calvitro.amarta.activities.InfoKtp;
import calvitro.amarta.pojos.ApprovalLeasingPojo;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class ApprovalLeasingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    Context mContext;
    /**
     * Starts empty so getItemCount returns 0 before any list is set.
     */
    private ArrayList<ApprovalLeasingPojo> mListApprovalLeasing = new ArrayList<ApprovalLeasingPojo>();

    public ApprovalLeasingAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Keeps the caller's list itself, not a copy, and does not notify the RecyclerView.
     */
    public void setListApprovalLeasing(ArrayList<ApprovalLeasingPojo> mListApprovalLeasing) {
        this.mListApprovalLeasing = mListApprovalLeasing;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = inflater.inflate(R.layout.item_approval_leasing, parent, false);
        return new ItemHolder(view);

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder returns an ItemHolder for every view type.
        ItemHolder itemHolder = (ItemHolder) holder;
        final ApprovalLeasingPojo approvalLeasingPojo = mListApprovalLeasing.get(position);
        itemHolder.no.setText(approvalLeasingPojo.no);
        itemHolder.waktuSkrg.setText(approvalLeasingPojo.waktuSkrg);
        itemHolder.namaAgen.setText(approvalLeasingPojo.namaAgen);
        itemHolder.noKtp.setText(approvalLeasingPojo.noKtp);
        // OR-ing the flag keeps the existing paint flags, and setting it again on a recycled
        // holder changes nothing.
        itemHolder.noKtp.setPaintFlags(itemHolder.noKtp.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        itemHolder.namaCMO.setText(approvalLeasingPojo.namaCMO);
        itemHolder.namaKtp.setText(approvalLeasingPojo.namaKtp);
        itemHolder.namaSpk.setText(approvalLeasingPojo.namaSpk);
        itemHolder.noTelpCMO.setText(approvalLeasingPojo.noTelpCMO);
        itemHolder.tglLahir.setText(approvalLeasingPojo.tglLahir);
        itemHolder.tipeMotor.setText(approvalLeasingPojo.tipeMotor);
        itemHolder.alamat.setText(approvalLeasingPojo.alamat);
        // harga is parsed as a double and grouped after the label, e.g. "18500000" shows as
        // 18,500,000 in an English locale.
        itemHolder.harga.setText(mContext.getString(R.string.harga) + ": " + NumberFormat.getNumberInstance(Locale.getDefault()).format(Double.parseDouble(approvalLeasingPojo.harga)));
        itemHolder.noTelpKonsumen.setText(approvalLeasingPojo.noTelpKonsumen);
        itemHolder.uangMuka.setText(mContext.getString(R.string.uang_muka) + ": " + NumberFormat.getNumberInstance(Locale.getDefault()).format(Double.parseDouble(approvalLeasingPojo.uangMuka)));
        itemHolder.genderStatusPernikahan.setText(approvalLeasingPojo.genderStatusPernikahan);
        // Copied into finals so each listener captures this row's values; rebinding a recycled
        // holder replaces the listeners, so clicks always use the current row.
        final String idSO = approvalLeasingPojo.idSO;
        final String otr = approvalLeasingPojo.harga;
        final String uangMuka = approvalLeasingPojo.uangMuka;
        final String tenor = approvalLeasingPojo.tenor;
        final String imgKtp = approvalLeasingPojo.imgKtp;
        final String idDealer = approvalLeasingPojo.idDealer;
        final String idLeasing = approvalLeasingPojo.idLeasing;
        final String idTipeMotor = approvalLeasingPojo.idTipeMotor;

        // OTR carries harga and DP carries uangMuka; these extra keys must match the ones
        // ApprovalDisetujui reads.
        itemHolder.btnDisetujui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, ApprovalDisetujui.class);
                intent.putExtra("idSO", idSO);
                intent.putExtra("OTR", otr);
                intent.putExtra("DP", uangMuka);
                intent.putExtra("TENOR", tenor);
                intent.putExtra("idDealer", idDealer);
                intent.putExtra("idLeasing", idLeasing);
                intent.putExtra("idTipeMotor", idTipeMotor);
                mContext.startActivity(intent);
            }
        });

        itemHolder.btnDitolak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                System.out.println("Ditolak");
                // The chosen idSO reaches the dialog through the static ApprovalLeasing.instance
                // rather than fragment arguments, so that instance must exist when the button is
                // tapped.
                ApprovalLeasing.instance.idSO = idSO;
                DialogFragment dialogFragment = new ApprovalLeasing.ConfirmDialogFragment();
                dialogFragment.setCancelable(false);
                // Requires the adapter's context to be a FragmentActivity, since the dialog needs
                // its fragment manager.
                dialogFragment.show(((FragmentActivity) mContext).getSupportFragmentManager(), "ditolak");
            }
        });

        itemHolder.noKtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the row's KTP image reference to InfoKtp.
                Intent intent = new Intent(mContext, InfoKtp.class);
                intent.putExtra("imgKtp", imgKtp);
                mContext.startActivity(intent);
            }
        });

    }


    @Override
    public int getItemCount() {
        return mListApprovalLeasing.size();
    }

    /**
     * Finds every view once per inflated row, so binding only sets text and listeners.
     */
    private class ItemHolder extends RecyclerView.ViewHolder {
        RelativeLayout listLayout;
        TextView no;
        TextView waktuSkrg;
        TextView namaAgen;
        TextView noKtp;
        TextView namaCMO;
        TextView namaKtp;
        TextView namaSpk;
        TextView noTelpCMO;
        TextView tglLahir;
        TextView tipeMotor;
        TextView alamat;
        TextView harga;
        TextView noTelpKonsumen;
        TextView uangMuka;
        TextView genderStatusPernikahan;
        Button btnDisetujui;
        Button btnDitolak;

        ItemHolder(View itemView) {
            super(itemView);
            listLayout = (RelativeLayout) itemView.findViewById(R.id.approvalLesingList);
            no = (TextView) itemView.findViewById(R.id.listNoSO);
            waktuSkrg = (TextView) itemView.findViewById(R.id.listWaktuSkrg);
            namaAgen = (TextView) itemView.findViewById(R.id.listNamaAgen);
            noKtp = (TextView) itemView.findViewById(R.id.listNoKtp);
            namaCMO = (TextView) itemView.findViewById(R.id.listNamaCMO);
            namaKtp = (TextView) itemView.findViewById(R.id.listNamaKtp);
            namaSpk = (TextView) itemView.findViewById(R.id.listNamaSpk);
            noTelpCMO = (TextView) itemView.findViewById(R.id.listNoTelpCOM);
            tglLahir = (TextView) itemView.findViewById(R.id.listTglLahir);
            tipeMotor = (TextView) itemView.findViewById(R.id.listTipeMotor);
            alamat = (TextView) itemView.findViewById(R.id.listAlamat);
            harga = (TextView) itemView.findViewById(R.id.listHarga);
            noTelpKonsumen = (TextView) itemView.findViewById(R.id.listNoTelpKonsumen);
            uangMuka = (TextView) itemView.findViewById(R.id.listUangMuka);
            genderStatusPernikahan = (TextView) itemView.findViewById(R.id.listGender);
            btnDisetujui = (Button) itemView.findViewById(R.id.approval_btn_disetujui);
            btnDitolak = (Button) itemView.findViewById(R.id.approval_btn_ditolak);
        }
    }
}
