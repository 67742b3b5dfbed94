/*
 * Lets the user pick one customer satisfaction level from a fixed list of five, built in code with
 * scores from 100 down to 0. The constructor builds the list and checks the level whose score
 * matches the given default. Each tap on a row goes through checkSelection, which leaves at most
 * one level checked and redraws every row. The caller reads the result with
 * getCheckedSatisfaction. The checked state is stored on the CustomerSatisfaction objects, which
 * can be written to and read back from a Parcel.
 */
package adapters.keypoint;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;

import java.util.ArrayList;

import java8.util.stream.StreamSupport;

import pojo.RecognizedCostRevenue;

import uicomponents.CustomTextView;

public class SelectCustomerSatisfactionAdapter extends RecyclerView.Adapter<SelectCustomerSatisfactionAdapter.UsersViewHolder> {

    private CustomerSatisfaction defaltSelectedItem;
    private RecognizedCostRevenue recognizedCostRevenue;
    private int selectionType;
    private ArrayList<CustomerSatisfaction> customerSatisfactions;
    private Context mContext;

    public SelectCustomerSatisfactionAdapter(CustomerSatisfaction defaltSelectedItem) {
        this.defaltSelectedItem = defaltSelectedItem;
        // defaltSelectedItem is assigned first because generateSatisfaction reads it to choose the
        // default level.
        customerSatisfactions = generateSatisfaction();
    }

    @Override
    public UsersViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View convertView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.all_select_customer_satisfaction_row, parent, false);

        return new UsersViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(final UsersViewHolder holder, int position) {
        holder.rateName.setText(getItemAt(position).rateTitle);
        holder.ratValue.setText(String.valueOf(getItemAt(position).rateValue));

        // INVISIBLE rather than GONE keeps the check icon's space, so the row layout does not
        // shift when the icon is hidden.
        if (getItemAt(position).isChecked) {
            holder.checkImage.setVisibility(View.VISIBLE);
        } else {
            holder.checkImage.setVisibility(View.INVISIBLE);
        }
    }

    // get data from particular index
    private CustomerSatisfaction getItemAt(int position) {
        return customerSatisfactions.get(position);
    }

    @Override
    public int getItemCount() {
        return customerSatisfactions != null ? customerSatisfactions.size() : 0;
    }


    private void checkSelection(int pos) {
        // Clears every other level first and then toggles the tapped one, so zero or one level is
        // checked afterwards. Example: with "Neutral" checked, tapping "Satisfied" clears
        // "Neutral" and checks "Satisfied"; tapping "Satisfied" again unchecks it, leaving nothing
        // selected.
        for (int i = 0; i < customerSatisfactions.size(); i++) {
            if (i != pos) {
                customerSatisfactions.get(i).setChecked(false);
            }
        }

        if (customerSatisfactions.get(pos).isChecked) {
            customerSatisfactions.get(pos).setChecked(false);
        } else {
            customerSatisfactions.get(pos).setChecked(true);
        }

        // A full refresh is needed because both the previously checked row and the tapped row can
        // change.
        notifyDataSetChanged();
    }

    /**
     * Items View Holder
     */
    public class UsersViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CustomTextView rateName, ratValue;
        ImageView checkImage;

        UsersViewHolder(View itemView) {
            super(itemView);

            checkImage = itemView.findViewById(R.id.iv_check);
            rateName = itemView.findViewById(R.id.tv_rate_title);
            ratValue = itemView.findViewById(R.id.tv_rate_value);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Passes the holder's current adapter position, which is also the index into
            // customerSatisfactions.
            checkSelection(getAdapterPosition());
        }
    }

    public ArrayList<CustomerSatisfaction> generateSatisfaction() {
        ArrayList<CustomerSatisfaction> customerSatisfactionList = new ArrayList<>();
        // Scores step down by 25 from 100 to 0 in list order, so row 0 holds the highest score and
        // row 4 the lowest.
        customerSatisfactionList.add(new CustomerSatisfaction("Extremely Satisfied", 100, false));
        customerSatisfactionList.add(new CustomerSatisfaction("Satisfied", 75, false));
        customerSatisfactionList.add(new CustomerSatisfaction("Neutral", 50, false));
        customerSatisfactionList.add(new CustomerSatisfaction("Not Satisfied", 25, false));
        customerSatisfactionList.add(new CustomerSatisfaction("Extremely Not Satisfied", 0, false));

        if (defaltSelectedItem != null) {
            // Matches on score only, not on title: a default with rateValue 75 checks "Satisfied"
            // whatever title the default carries.
            CustomerSatisfaction customerSatisfaction = StreamSupport.stream(customerSatisfactionList).filter(item -> {
                return item.rateValue == defaltSelectedItem.rateValue;
            }).findAny().orElse(null);

            customerSatisfaction.setChecked(true);
        }
        return customerSatisfactionList;
    }

    public CustomerSatisfaction getCheckedSatisfaction() {
        // Returns the checked level, or null when none is checked; because at most one level is
        // ever checked, findAny returns that one.
        CustomerSatisfaction customerSatisfaction = StreamSupport.stream(customerSatisfactions).filter(item -> {
            return item.isChecked();
        }).findAny().orElse(null);

        return customerSatisfaction;
    }

    /**
     * Holds one level's title, score and checked flag. It is Parcelable so it can be put into a
     * Bundle or an Intent.
     */
    public static class CustomerSatisfaction implements Parcelable {
        private String rateTitle;
        private int rateValue;
        private boolean isChecked;

        public CustomerSatisfaction(String rateTitle, int rateValue, boolean isChecked) {
            this.rateTitle = rateTitle;
            this.rateValue = rateValue;
            this.isChecked = isChecked;
        }

        public int getRateValue() {
            return rateValue;
        }

        public void setRateValue(int rateValue) {
            this.rateValue = rateValue;
        }

        public String getRateTitle() {
            return rateTitle;
        }

        public void setRateTitle(String rateTitle) {
            this.rateTitle = rateTitle;
        }

        public boolean isChecked() {
            return isChecked;
        }

        public void setChecked(boolean checked) {
            isChecked = checked;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Fields are written in the order int, string, byte. The Parcel constructor below must
            // read them in the same order, or the values come back shifted.
            dest.writeInt(this.rateValue);
            dest.writeString(this.rateTitle);
            // The boolean is stored as a byte, 1 for true and 0 for false, and is read back as
            // true for any nonzero value.
            dest.writeByte(this.isChecked ? (byte) 1 : (byte) 0);
        }

        protected CustomerSatisfaction(Parcel in) {
            this.rateValue = in.readInt();
            this.rateTitle = in.readString();
            this.isChecked = in.readByte() != 0;
        }

        /**
         * Android uses this CREATOR to rebuild instances from a Parcel through the protected
         * constructor, and to create typed arrays.
         */
        public static final Creator<CustomerSatisfaction> CREATOR = new Creator<CustomerSatisfaction>() {
            @Override
            public CustomerSatisfaction createFromParcel(Parcel source) {
                return new CustomerSatisfaction(source);
            }

            @Override
            public CustomerSatisfaction[] newArray(int size) {
                return new CustomerSatisfaction[size];
            }
        };
    }


}
