/*
 * Shows one row per PilihCmoPojo with group, officer, branch and four counts, plus a send-order
 * button. RecyclerView calls onCreateViewHolder to inflate a row and cache its views in an
 * ItemHolder, then onBindViewHolder to fill that row for a position. A button tap copies the row's
 * ids and officer name into the static PilihCmo.instance. It then opens a non-cancelable confirm
 * dialog through the hosting activity's fragment manager.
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
import android.widget.TextView;

import calvitro.amarta.R;
import calvitro.amarta.activities.PilihCmo;
import calvitro.amarta.pojos.PilihCmoPojo;

import java.util.ArrayList;

public class PilihCmoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    private Context mContext;

    /**
     * The constructor replaces this with the caller's list, which is kept rather than copied, so
     * the caller's later edits show once the adapter is notified.
     */
    private ArrayList<PilihCmoPojo> mListCmo = new ArrayList<>();

    /**
     * The context inflates rows, and on a tap it is cast to a FragmentActivity to show the dialog,
     * so it has to be one.
     */
    public PilihCmoAdapter(Context context, ArrayList<PilihCmoPojo> items) {
        mListCmo = items;
        mContext = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is still
        // passed so the layout params resolve against it.
        View view = inflater.inflate(R.layout.item_pilih_cmo, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only returns ItemHolder.
        ItemHolder itemHolder = (ItemHolder) holder;
        final PilihCmoPojo cmo = mListCmo.get(position);

        itemHolder.namaGroup.setText(cmo.namaGroupPartnerBisnis);
        itemHolder.namaOfficer.setText(cmo.namaOfficer);
        itemHolder.namaCabang.setText(cmo.namaCabang);
        itemHolder.jumlahActiveJob.setText(cmo.jumlahActiveJob);
        itemHolder.jumlahCompleteJob.setText(cmo.jumlahCompleteJob);
        itemHolder.jumlahApprove.setText(cmo.jumlahApprove);
        itemHolder.jumlahReject.setText(cmo.jumlahReject);

        // Values are copied into finals at bind time so the listener captures this row's data; the
        // listener is replaced on every bind, so a recycled holder never keeps an earlier row's
        // ids.
        final String idSO = cmo.idSO;
        final String idCmo = cmo.idCmo;
        final String idPic = cmo.idPic;
        final String idPartnerBisnis = cmo.idPartnerBisnis;
        final String namaCmo = cmo.namaOfficer;

        itemHolder.btnKirimOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The shared instance fields are written before the dialog is shown, so they
                // already hold this row's values when it appears; a tap on another row overwrites
                // them.
                PilihCmo.instance.idSO = idSO;
                PilihCmo.instance.idPic = idPic;
                PilihCmo.instance.idCmo = idCmo;
                PilihCmo.instance.idPartnerBisnis = idPartnerBisnis;
                PilihCmo.instance.namaCmo = namaCmo;

                DialogFragment newFragment = new PilihCmo.ConfirmDialogFragmentKirimOrderKredit();
                // Not cancelable, so a back press or a tap outside cannot dismiss it.
                newFragment.setCancelable(false);
                // This cast throws ClassCastException on tap if the adapter was built with a
                // Context that is not a FragmentActivity.
                newFragment.show(((FragmentActivity) mContext).getSupportFragmentManager(), "kirimOrderKredit");
            }
        });



    }

    @Override
    public int getItemCount() {
        return mListCmo.size();
    }

    /**
     * Looks each row view up once, so binding never searches the hierarchy again.
     */
    class ItemHolder extends RecyclerView.ViewHolder{
        TextView namaGroup;
        TextView namaOfficer;
        TextView namaCabang;
        TextView jumlahActiveJob;
        TextView jumlahCompleteJob;
        TextView jumlahApprove;
        TextView jumlahReject;
        Button btnKirimOrder;

        public ItemHolder(View itemView) {
            super(itemView);
            namaGroup = (TextView) itemView.findViewById(R.id.pilih_cmo_nama_group);
            namaOfficer = (TextView) itemView.findViewById(R.id.pilih_cmo_nama_officer);
            namaCabang = (TextView) itemView.findViewById(R.id.pilih_cmo_nama_cabang);
            jumlahActiveJob = (TextView) itemView.findViewById(R.id.pilih_cmo_active_job);
            jumlahCompleteJob = (TextView) itemView.findViewById(R.id.pilih_cmo_complete_job);
            jumlahApprove = (TextView) itemView.findViewById(R.id.pilih_cmo_approve);
            jumlahReject = (TextView) itemView.findViewById(R.id.pilih_cmo_reject);
            btnKirimOrder = (Button) itemView.findViewById(R.id.pilih_cmo_kirim_order);
        }
    }

}
