/*
 * Lists commission programs, each showing its period, total commission, target unit, first
 * description line, achievement against target as text and a progress bar. Each row also has two
 * buttons whose state follows the program's isClaim value. Tapping the detail views opens
 * ProgramDetail with the program's fields as intent extras. Tapping claim on a CLAIM row reads the
 * stored login and posts the claim through OtodisAPI. On success the hosting ProgramAgen is asked
 * to clear and reload page 1. That activity shows and hides a progress indicator around the call,
 * so the context must be a ProgramAgen.
 */
package calvitro.amarta.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import calvitro.amarta.API.OtodisAPI;
import calvitro.amarta.R;
import calvitro.amarta.activities.ProgramAgen;
import calvitro.amarta.activities.ProgramDetail;
import calvitro.amarta.config.Config;
import calvitro.amarta.database.DatabaseHelper;
import calvitro.amarta.database.Queries;
import calvitro.amarta.model.GenericModel;
import calvitro.amarta.model.LoginModel;
import calvitro.amarta.pojos.ProgramAgenPojo;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ProgramAgenAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    Context mContext;
    private LayoutInflater inflater;
    private ArrayList<ProgramAgenPojo> mListProgramAgen = new ArrayList<>();

    public ProgramAgenAdapter(Context context, ArrayList<ProgramAgenPojo> item) {
        mListProgramAgen = item;
        mContext = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_program_agen, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ItemHolder itemHolder = (ItemHolder) holder;
        ProgramAgenPojo promo = mListProgramAgen.get(position);
        itemHolder.nameProg.setText(promo.nameProg);
        itemHolder.duration.setText(fromHtml(promo.duration));
        // totalKomisi must parse as a number or parseDouble throws NumberFormatException; it gets
        // grouping for the device locale, so 1500000 becomes 1,500,000 in an English locale.
        String totKom = mContext.getString(R.string.total_komisi) + NumberFormat.getInstance(Locale.getDefault()).format(Double.parseDouble(promo.totalKomisi));
        itemHolder.totalKomisi.setText(fromHtml(totKom));
        // The unit is wrapped in strong tags so fromHtml renders it bold in parentheses after the
        // label.
        String targUom = mContext.getString(R.string.pencapaian) + "<strong>" + "(" + promo.targetUom + ")" + "</strong>";
        itemHolder.targetUom.setText(fromHtml(targUom));

        List<String> descriptions = promo.description;
        // Only the first description line is shown here, so the list needs at least one item or
        // get(0) throws; the detail screen gets the full list.
        String descFix = mContext.getString(R.string.keterangan) + descriptions.get(0);

        itemHolder.description.setText(fromHtml(descFix));

        // The percent is achievement over target as floats, times 100, rounded: 3 of 4 gives 0.75
        // * 100 = 75, shown as 3/4 (75%). A target of 0 makes the float division yield Infinity or
        // NaN rather than throw.
        itemHolder.achievementVsTarget.setText(promo.achievementUnit + "/" + promo.targetUnit + " ("+Math.round((float)promo.achievementUnit/(float)promo.targetUnit*100)+"%)");
        // The bar's max is the target, so progress maps straight to achieved units; ProgressBar
        // clamps progress above max.
        itemHolder.mProgressBar.setMax(promo.targetUnit);
        itemHolder.mProgressBar.setProgress(promo.achievementUnit);
        // MULTIPLY tints the existing drawable green instead of replacing it.
        itemHolder.mProgressBar.getProgressDrawable().setColorFilter(Color.GREEN, PorterDuff.Mode.MULTIPLY);

        // Holders are recycled, so each handled state sets the visibility of both buttons, and the
        // done button's label and listener, which only AKTIF changes, are put back first.
        itemHolder.btnSudahClaim.setText(R.string.sudah_claim);
        itemHolder.btnSudahClaim.setOnClickListener(null);
        switch (promo.isClaim){
            // There is no break, so AKTIF falls into the CLAIMED and EXPIRED branch: the real
            // claim button is hidden and the done button, relabeled claim, only shows a toast.
            case "AKTIF":
                itemHolder.btnSudahClaim.setText(R.string.claim);
                itemHolder.btnSudahClaim.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(mContext, R.string.bisa_diclaim_bila_seratus_persen, Toast.LENGTH_SHORT).show();
                    }
                });
            case "CLAIMED":
            case "EXPIRED":
                itemHolder.btnClaim.setVisibility(View.GONE);
                itemHolder.btnSudahClaim.setVisibility(View.VISIBLE);
                break;
            // Only CLAIM rows show the working claim button; the done button is hidden below.
            case "CLAIM":
                itemHolder.btnClaim.setVisibility(View.VISIBLE);
                // Copied to a final local so the listener captures this row's program id.
                final String idProg = promo.idProgAgen;
                itemHolder.btnClaim.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((ProgramAgen) mContext).showProcess();
                        try {
                            DatabaseHelper mDbHelper = new DatabaseHelper(mContext);
                            Queries mQueries = new Queries(mDbHelper);
                            // Agent and dealer ids come from the stored login row, read on each
                            // tap.
                            LoginModel login = mQueries.getLogin();

                            String idAgen = login.getIdAgen();
                            String idDealer = login.getIdDealer();
                            String otodisToken = Config.OTODIS_TOKEN_WALLET;

                            // A new RestAdapter and API proxy are built on each tap against the
                            // OTODIS_API3 endpoint.
                            RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(Config.OTODIS_API3).build();
                            OtodisAPI otodisAPI = restAdapter.create(OtodisAPI.class);

                            MyClass myClass = new MyClass(idAgen, idDealer, idProg, otodisToken);
                            otodisAPI.saveClaimKomisi(myClass, new Callback<GenericModel>() {
                                @Override
                                public void success(GenericModel genericModel, Response response) {
                                    // A failed status shows the server's first message and leaves
                                    // the list as it is.
                                    if(!genericModel.isStatus())
                                        Toast.makeText(mContext, genericModel.getMessage().get(0).toString(), Toast.LENGTH_SHORT).show();
                                    else{
                                        // On success the list is cleared and loaded from page 1,
                                        // so the program's new claim state appears.
                                        Toast.makeText(mContext, mContext.getString(R.string.claim_berhasil), Toast.LENGTH_SHORT).show();
                                        ((ProgramAgen) mContext).clearProgItems();
                                        ((ProgramAgen) mContext).loadData(1);
                                    }

                                    ((ProgramAgen) mContext).hideProcess();
                                }

                                @Override
                                public void failure(RetrofitError error) {
                                    // Network or conversion errors arrive here instead of success,
                                    // so the indicator is hidden here too.
                                    Toast.makeText(mContext, mContext.getString(R.string.galat_load_proses_claim), Toast.LENGTH_SHORT).show();
                                    ((ProgramAgen) mContext).hideProcess();
                                }
                            });

                        }catch (Exception e){
                            // Catches errors thrown before the request is queued, such as reading
                            // the login, so the indicator does not stay up.
                            e.printStackTrace();
                            Toast.makeText(mContext, mContext.getString(R.string.galat_load_proses_claim), Toast.LENGTH_SHORT).show();
                            ((ProgramAgen) mContext).hideProcess();
                        }
                    }
                });
                itemHolder.btnSudahClaim.setVisibility(View.GONE);
                break;
        }

        // A copy holding only the four fields the detail screen needs; the five listeners below
        // capture it, so each opens ProgramDetail for this row.
        final ProgramAgenPojo prog = new ProgramAgenPojo();
        prog.nameProg = promo.nameProg;
        prog.duration = promo.duration;
        prog.totalKomisi = promo.totalKomisi;
        prog.description = promo.description;

        itemHolder.description.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDetail(prog);
            }
        });

        itemHolder.totalKomisi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDetail(prog);
            }
        });

        itemHolder.duration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDetail(prog);
            }
        });

        itemHolder.achievementVsTarget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDetail(prog);
            }
        });

        itemHolder.mProgressBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDetail(prog);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mListProgramAgen.size();
    }

    /**
     * Html.fromHtml(String) is deprecated from API 24 (N); there the flagged form with legacy mode
     * is used, and older devices keep the one-argument call that the suppression covers.
     */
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
     * Sends name, period, commission and every description line; the list is copied into a
     * String[] under the descriptions key.
     */
    void showDetail(ProgramAgenPojo program){
        Intent intent = new Intent(mContext, ProgramDetail.class);

        intent.putExtra("nameProg", program.nameProg);
        intent.putExtra("duration", program.duration);
        intent.putExtra("totalKomisi", program.totalKomisi);

        String[] details = new String[program.description.size()];
        int i = 0;
        for (String x: program.description) {
            details[i++] = x;
        }
        intent.putExtra("descriptions", details);

        mContext.startActivity(intent);
    }

    class ItemHolder extends RecyclerView.ViewHolder{

        TextView nameProg;
        TextView  duration;
        TextView  totalKomisi;
        TextView  description;
        TextView  targetUom;
        TextView  achievementVsTarget;
        TextView  idProgAgen;
        ProgressBar mProgressBar;
        Button btnClaim;
        Button btnSudahClaim;

        ItemHolder(View itemView) {
            super(itemView);
            nameProg = (TextView) itemView.findViewById(R.id.listName);
            duration = (TextView) itemView.findViewById(R.id.listDuration);
            totalKomisi = (TextView) itemView.findViewById(R.id.listTotalKomisi);
            description = (TextView) itemView.findViewById(R.id.listDescription);
            targetUom = (TextView) itemView.findViewById(R.id.targetUom);
            achievementVsTarget = (TextView) itemView.findViewById(R.id.listAchievementVsTarget);
            mProgressBar = (ProgressBar) itemView.findViewById(R.id.progressBarAgen);
            btnClaim = (Button) itemView.findViewById(R.id.btnClaim);
            btnSudahClaim = (Button) itemView.findViewById(R.id.btnSudahClaim);
        }
    }

    /**
     * Holds the four values of one claim request passed to saveClaimKomisi.
     */
    class MyClass{
        private String idAgen;
        private String idDealer;
        private String idProg;
        private String token;

        public MyClass(String idAgen, String idDealer, String idProg, String token) {
            this.idAgen = idAgen;
            this.idDealer = idDealer;
            this.idProg = idProg;
            this.token = token;
        }
    }

}
