/*
 * Shows a list of Dealer records in a RecyclerView, one item_info_dealer row per dealer.
 * onCreateViewHolder inflates the row, and ItemHolder looks up its seven TextViews once per row.
 * onBindViewHolder then fills them from the dealer at that position, putting a localized label in
 * front of each opening-hours field and the account field. The list given to the constructor is
 * kept as the same object, and its size sets the row count.
 */
package calvitro.amarta.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import calvitro.amarta.R;
import calvitro.amarta.pojos.Dealer;

import java.util.ArrayList;

public class DealerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    /**
     * The empty list here is replaced in the constructor by the caller's list object, not by a
     * copy.
     */
    private ArrayList<Dealer> mListDealers = new ArrayList<>();

    public DealerAdapter(Context context, ArrayList<Dealer> listDealers) {
        mListDealers = listDealers;
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Passing parent with attachToRoot false lets the row take its layout params from the
        // RecyclerView while leaving the attaching to the RecyclerView.
        View view = inflater.inflate(R.layout.item_info_dealer, parent, false);

        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Labels are read from resources on each bind and joined to the value as "label: value";
        // for example, a saturday value of "08:00-12:00" shows as the saturday label, a colon, a
        // space, then "08:00-12:00".
        String mondayToFriday = this.context.getString(R.string.monday_to_friday);
        String saturday = this.context.getString(R.string.saturday);
        String sunday = this.context.getString(R.string.sunday);
        String accountNo = this.context.getString(R.string.account_number);

        // The cast holds because onCreateViewHolder only ever creates ItemHolder instances.
        ItemHolder itemHolder = (ItemHolder) holder;

        Dealer dealer = mListDealers.get(position);
        itemHolder.name.setText(dealer.name);
        itemHolder.address.setText(dealer.address);
        itemHolder.phone.setText(dealer.phone);

        itemHolder.mondayToFriday.setText(mondayToFriday + ": " + dealer.mondayToFriday);
        itemHolder.saturday.setText(saturday + ": " + dealer.saturday);
        itemHolder.sunday.setText(sunday + ": " + dealer.sunday);
        itemHolder.accountNumber.setText(accountNo + ": " + dealer.accountNumber);
    }

    @Override
    public int getItemCount() {
        // Row count comes straight from the caller's list, so a null list passed to the
        // constructor makes this throw.
        return mListDealers.size();
    }

    class ItemHolder extends RecyclerView.ViewHolder {
        TextView name, address, phone, mondayToFriday, saturday, sunday, accountNumber;

        public ItemHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.listName);
            address = itemView.findViewById(R.id.listAddress);
            phone = itemView.findViewById(R.id.listTelp);
            mondayToFriday = itemView.findViewById(R.id.listMondayToFriday);
            saturday = itemView.findViewById(R.id.listSaturday);
            sunday = itemView.findViewById(R.id.listSunday);
            accountNumber = itemView.findViewById(R.id.listAccountNumber);
        }
    }
}
