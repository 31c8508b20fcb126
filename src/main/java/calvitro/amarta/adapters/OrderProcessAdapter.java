/*
 * Binds each SpkProcessPojo in a list to an item_order_process row in a RecyclerView. It shows the
 * order's fields and colours five stage markers green or white, depending on whether each stage's
 * text holds more than its bare label. Cash rows hide the leasing, approval and PO-link views.
 * Credit rows show them and, when idSpk is not "0", add an underlined PO link that opens InfoPo
 * for a result. For credit orders, the re-submit and survey buttons copy the row's ids into the
 * static OrderClosed.instance and then open a confirmation dialog. The click handlers cast the
 * context to OrderClosed and FragmentActivity, so the adapter must be built with that activity.
 */
package calvitro.amarta.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import calvitro.amarta.R;
import calvitro.amarta.activities.InfoPo;
import calvitro.amarta.activities.OrderClosed;
import calvitro.amarta.pojos.SpkProcessPojo;

import java.util.ArrayList;

public class OrderProcessAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The constructor swaps this empty list for the caller's own list object, so rows are read by
     * position from that list.
     */
    private ArrayList<SpkProcessPojo> mListSpkProcess = new ArrayList<>();
    private LayoutInflater inflater;
    Context mContext;

    public OrderProcessAdapter(Context context, ArrayList<SpkProcessPojo> listSpkProcess) {
        mListSpkProcess = listSpkProcess;
        mContext = context;
        // The inflater is built once from the context and reused by onCreateViewHolder for every
        // row.
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so RecyclerView adds the row itself, while the parent still
        // supplies the layout params.
        View view = inflater.inflate(R.layout.item_order_process, parent, false);
        ItemHolder holder = new ItemHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // This cast holds because onCreateViewHolder creates only ItemHolder, whatever the view
        // type.
        ItemHolder itemHolder = (ItemHolder) holder;
        SpkProcessPojo spkProcess = mListSpkProcess.get(position);

        // Every field is set on each bind, because holders are reused across positions and would
        // otherwise keep the previous row's text.
        itemHolder.idProspek.setText(spkProcess.idProspek);
        itemHolder.metodeBeli.setText(spkProcess.metodeBeli);
        itemHolder.name.setText(spkProcess.name);
        itemHolder.tipeMotor.setText(spkProcess.tipeMotor);
        itemHolder.leasing.setText(spkProcess.leasing);
        itemHolder.approvalStatus.setText(spkProcess.approvalStatus);
        itemHolder.noSpk.setText(spkProcess.noSpk);
        itemHolder.noSin.setText(spkProcess.noSin);
        itemHolder.noBmu.setText(spkProcess.noBmu);
        itemHolder.noSj.setText(spkProcess.noSj);
        itemHolder.dpPo.setText(spkProcess.dpPo);

        // The match is exact and case-sensitive: "TUNAI" hides the credit views, while "Tunai" or
        // any other value takes the credit branch. Each branch sets visibility both ways, so a
        // recycled holder from the other kind of row is reset.
        if (spkProcess.metodeBeli.equals("TUNAI")) {
            itemHolder.leasing.setVisibility(View.GONE);
            itemHolder.approvalStatus.setVisibility(View.GONE);
            itemHolder.FIN.setVisibility(View.GONE);
            itemHolder.imgPo.setVisibility(View.GONE);
        } else {
            itemHolder.leasing.setVisibility(View.VISIBLE);
            itemHolder.approvalStatus.setVisibility(View.VISIBLE);
            itemHolder.FIN.setVisibility(View.VISIBLE);
            // An idSpk of "0" hides the PO link. Any other value shows the imgPoSpk text
            // underlined, keeping the existing paint flags by OR-ing in the underline bit.
            if (!spkProcess.idSpk.equals("0")) {
                itemHolder.imgPo.setVisibility(View.VISIBLE);
                itemHolder.imgPo.setText(spkProcess.imgPoSpk);
                itemHolder.imgPo.setPaintFlags(itemHolder.imgPo.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);


                // These values are copied into final locals so the listener keeps this row's data
                // after the holder is rebound to another position.
                final String imgPo = spkProcess.imgPoSpk;
                final String name = spkProcess.name;
                final String noSpk = spkProcess.noSpk;
                final String idSpk = spkProcess.idSpk;

                itemHolder.imgPo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, InfoPo.class);
                        intent.putExtra("imgPo", imgPo);
                        intent.putExtra("name", name);
                        intent.putExtra("noSpk", noSpk);
                        // The screen is started for result with request code 1 through the
                        // OrderClosed activity, so that activity's onActivityResult gets the
                        // outcome. The cast requires mContext to be OrderClosed.
                        intent.putExtra("idSpk", idSpk);
                        ((OrderClosed)mContext).startActivityForResult(intent, 1);
                    }
                });
            } else {
                itemHolder.imgPo.setVisibility(View.GONE);
            }
        }

        // FIN turns green for any status except exactly "Status : AKTIF", including an empty
        // string.
        if (!spkProcess.approvalStatus.equals("Status : AKTIF")) {
            itemHolder.FIN.setBackgroundColor(Color.GREEN);
        } else {
            itemHolder.FIN.setBackgroundColor(Color.WHITE);
        }

        // Each stage marker compares its field with the bare label text. For example, noSpk "No
        // SPK: 123" differs from "No SPK: " and turns SPK green, while exactly "No SPK: " leaves
        // it white. The labels use different spacing per field, so the data must carry the same
        // padding for the comparison to match.
        if (!spkProcess.noSpk.equals("No SPK: ")) {
            itemHolder.SPK.setBackgroundColor(Color.GREEN);
        } else {
            itemHolder.SPK.setBackgroundColor(Color.WHITE);
        }

        if (!spkProcess.noSin.equals("No SIN : ")) {
            itemHolder.SIN.setBackgroundColor(Color.GREEN);
        } else {
            itemHolder.SIN.setBackgroundColor(Color.WHITE);
        }

        if (!spkProcess.noBmu.equals("BMU     : ")) {
            itemHolder.BMU.setBackgroundColor(Color.GREEN);
        } else {
            itemHolder.BMU.setBackgroundColor(Color.WHITE);
        }

        if (!spkProcess.noSj.equals("No SJ   : ")) {
            itemHolder.SJ.setBackgroundColor(Color.GREEN);
        } else {
            itemHolder.SJ.setBackgroundColor(Color.WHITE);
        }

        // isOrderKredit and the two action flags are the string "1" when on; anything else, such
        // as "0" or "", counts as off.
        if (spkProcess.isOrderKredit.equals("1")) {
            itemHolder.namaCmo.setVisibility(View.VISIBLE);
            itemHolder.namaCmo.setText(spkProcess.namaCmo);

            // The action bar shows when at least one button applies. For example, isAjuUlang "1"
            // with isSurvey "0" shows only the re-submit button.
            if (spkProcess.isAjuUlang.equals("1") || spkProcess.isSurvey.equals("1")) {
                itemHolder.aksiTombol.setVisibility(View.VISIBLE);
                if (spkProcess.isAjuUlang.equals("1")) {
                    itemHolder.ajuUlang.setVisibility(View.VISIBLE);
                } else {
                    itemHolder.ajuUlang.setVisibility(View.GONE);
                }

                if (spkProcess.isSurvey.equals("1")) {
                    itemHolder.survey.setVisibility(View.VISIBLE);
                } else {
                    itemHolder.survey.setVisibility(View.GONE);
                }

            } else {
                itemHolder.aksiTombol.setVisibility(View.GONE);
            }
        } else {
            itemHolder.namaCmo.setVisibility(View.GONE);
            itemHolder.aksiTombol.setVisibility(View.GONE);
        }


        // These values are captured for the listeners below, which are attached on every bind,
        // even when the buttons are hidden.
        final String idSO = spkProcess.idSO;
        final String idTipeMotor = spkProcess.idTipeMotor;
        final String tenor = spkProcess.tenor;
        itemHolder.ajuUlang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared static field is written before the dialog is shown, so it holds this
                // row's value; a tap on another row overwrites it.
                OrderClosed.instance.idSO = idSO;
                DialogFragment newFragment = new OrderClosed.ConfirmDialogAjuUlangFragment();
                // The dialog is not cancelable, so a back press or an outside tap cannot dismiss
                // the confirmation.
                newFragment.setCancelable(false);
                newFragment.show(((FragmentActivity)mContext).getSupportFragmentManager(), "ajuUlang");
            }
        });

        itemHolder.survey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Survey needs the model and tenor as well as idSO, and all three are stored on
                // the activity instance before the dialog opens.
                OrderClosed.instance.idSO = idSO;
                OrderClosed.instance.idTipeMotor = idTipeMotor;
                OrderClosed.instance.tenor = tenor;
                DialogFragment newFragment = new OrderClosed.ConfirmDialogSurveyFragment();
                newFragment.setCancelable(false);
                newFragment.show(((FragmentActivity)mContext).getSupportFragmentManager(), "ajuUlang");
            }
        });
    }

    @Override
    public int getItemCount() {
        return mListSpkProcess.size();
    }

    /**
     * Looks up all row views once when the row is inflated, so binding only sets text, visibility
     * and colour.
     */
    class ItemHolder extends RecyclerView.ViewHolder {
        TextView idProspek;
        TextView metodeBeli;
        TextView name;
        TextView tipeMotor;
        TextView leasing;
        TextView approvalStatus;
        TextView noSpk;
        TextView noSin;
        TextView noBmu;
        TextView noSj;
        TextView FIN;
        TextView SPK;
        TextView SIN;
        TextView BMU;
        TextView SJ;
        TextView dpPo;
        TextView imgPo;
        TextView namaCmo;
        LinearLayout aksiTombol;
        Button survey;
        Button ajuUlang;

        public ItemHolder(View view) {
            super(view);
            idProspek = (TextView) view.findViewById(R.id.listNoSO);
            metodeBeli = (TextView) view.findViewById(R.id.listMetodeBeli);
            name = (TextView) view.findViewById(R.id.listNameOrderProcess);
            tipeMotor = (TextView) view.findViewById(R.id.listTipeMotorOrderProcess);
            leasing = (TextView) view.findViewById(R.id.listFincoOrderProcess);
            approvalStatus = (TextView) view.findViewById(R.id.listStatusOrderProcess);
            noSpk = (TextView) view.findViewById(R.id.listNoSpkOrderProcess);
            noSin = (TextView) view.findViewById(R.id.listNoSinOrderProcess);
            noBmu = (TextView) view.findViewById(R.id.listNoBmuOrderProcess);
            noSj = (TextView) view.findViewById(R.id.listNoSjOrderProcess);
            FIN = (TextView) view.findViewById(R.id.listFINOrderProcess);
            SPK = (TextView) view.findViewById(R.id.listSPKOrderProcess);
            SIN = (TextView) view.findViewById(R.id.listSINOrderProcess);
            BMU = (TextView) view.findViewById(R.id.listBMUOrderProcess);
            SJ = (TextView) view.findViewById(R.id.listSJOrderProcess);
            dpPo = (TextView) view.findViewById(R.id.listDpPoOrderProcess);
            imgPo = (TextView) view.findViewById(R.id.listLinkPoOrderProcess);
            namaCmo = (TextView) view.findViewById(R.id.listNamaCmoOrderProcess);
            aksiTombol = (LinearLayout) view.findViewById(R.id.listActionOrderProcessLl);
            survey = (Button) view.findViewById(R.id.listSurveyOrderProcess);
            ajuUlang = (Button) view.findViewById(R.id.listAjuUlangOrderProcess);
        }
    }

}
