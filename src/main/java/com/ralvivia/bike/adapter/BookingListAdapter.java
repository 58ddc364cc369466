/*
 * A RecyclerView adapter that shows booking records as cards, one per BookingHistory entry.
 * onCreateViewHolder and onBindViewHolder pass work to inflateViewHolder and bindItem. bindItem
 * fills a BookingViewHolder with the name, date, payment mode and status, transaction and
 * reference ids, dealer and variant text. The login profile, read once in the constructor, decides
 * whether a card shows an edit button that opens BookingEditScreen for a result. How the payment
 * status shows depends on approved payment modes stored as JSON in the lead database under
 * "userpaymentmodes".
 */
package com.ralvivia.bike.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralvivia.bike.ApplicationController;
import com.ralvivia.bike.R;
import com.ralvivia.bike.model.BookingHistory;
import com.ralvivia.bike.model.UserProfileModel;
import com.ralvivia.bike.ui.BookingEditScreen;
import com.ralvivia.bike.util.DebugLog;
import com.ralvivia.bike.util.PreferenceUtils;

import java.util.ArrayList;
import java.util.Locale;

import hirondelle.date4j.DateTime;

public class BookingListAdapter extends RecyclerView.Adapter {

    private ArrayList<BookingHistory> bookings;
    private Context context;
    private UserProfileModel profile;

    public BookingListAdapter(Context context, ArrayList<BookingHistory> data) {
        this.context = context;
        this.bookings = data;
        // The profile is read once, so a login change after construction is not reflected until a
        // new adapter is created.
        profile = PreferenceUtils.loadLogin(context);
    }

    public BookingViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View rootView = layoutInflater.inflate(R.layout.booking_list_item_honda, parent, false);
        return new BookingViewHolder(rootView);
    }

    public void bindItem(BookingViewHolder holder, final int position) {
        // With a null list, the holder is left as it is and an error is logged.
        if (bookings != null) {

            holder.nameView.setText(bookings.get(position).getName());
            DateTime dateTime = new DateTime(bookings.get(position).getDate());
            String date = dateTime.format("DD-MMM-YYYY", Locale.ENGLISH);
            String time = ' ' + "(" + dateTime.format("hh:mm a", Locale.ENGLISH) + ")";
            date = date + time;
            String dealerName = "Dealer Name: " + bookings.get(position).getDealerName();
            String modelName = "BIKE VARIANT: " + bookings.get(position).getVariant() + ", " + "Color: " + bookings.get(position).getColor();

            // Only the date part is shown, as a two-digit day, three-letter English month and
            // four-digit year.
            holder.dateTimeView.setText(dateTime.format("DD-MMM-YYYY", Locale.ENGLISH));

            String paymentMode = bookings.get(position).getPaymentMode();
            // A stored "COD" is shown as "CASH", and other modes are shown as stored. The renamed
            // value is also the one compared with the approved mode below, so "COD" matches an
            // approved mode of "CASH" but not "COD".
            if ("COD".equalsIgnoreCase(paymentMode)) {
                paymentMode = "CASH";
            }
            holder.paymentModeView.setText(paymentMode);
            String paymentStatus = bookings.get(position).getPaymentStatus();
            String approveModeJson = ApplicationController.getLeadDatabase().getData("userpaymentmodes");
            // Gson parses the stored JSON into a raw list and the first entry is taken as the
            // user's mode. The mode defaults to "ONLINE" when the parsed list is null or empty.
            ArrayList<String> approvedPaymentMode = new Gson().fromJson(approveModeJson, ArrayList.class);
            String userPaymentMode = "ONLINE";
            if (approvedPaymentMode != null && approvedPaymentMode.size() > 0) {
                userPaymentMode = approvedPaymentMode.get(0);
            }

            // The colour is chosen first: green for "success" or "request received" in any case,
            // and red for anything else, including a null status.
            if (!"success".equalsIgnoreCase(bookings.get(position).getPaymentStatus()) && !"request received".equalsIgnoreCase(bookings.get(position).getPaymentStatus())) {
                holder.paymentStatusView.setTextColor(context.getResources().getColor(android.R.color.holo_red_dark));
            } else {
                holder.paymentStatusView.setTextColor(context.getResources().getColor(android.R.color.holo_green_dark));
            }

            // The status text is shown only when it is non-empty and the card's mode equals the
            // approved mode. Otherwise "--" in the neutral card colour replaces the colour set
            // above. For example, mode "COD" with approved mode "ONLINE" shows "--".
            if (paymentStatus == null || paymentStatus.isEmpty() || !paymentMode.equalsIgnoreCase(userPaymentMode)) {
                holder.paymentStatusView.setText("--");
                holder.paymentStatusView.setTextColor(context.getResources().getColor(R.color.text_booking_card));
            } else {
                holder.paymentStatusView.setText(paymentStatus.toUpperCase(Locale.ENGLISH));
            }

            // The PayU id is shown as the transaction id, or "--" when it is absent. The booking's
            // own getTransactionId is shown as the reference id and sent as "id" to the edit
            // screen.
            String transactionId = bookings.get(position).getPayuTransactionId();
            if (transactionId == null || transactionId.isEmpty()) {
                transactionId = "--";
            }
            holder.transactionIdView.setText(transactionId);
            holder.dealerAddressView.setText(dealerName);
            holder.carDescriptionView.setText(modelName);
            holder.referenceIdView.setText(bookings.get(position).getTransactionId());

            // The edit button shows for every user except type "agent", and also when no profile
            // is saved. Visibility is set in both branches because holders are recycled.
            if (profile == null || !"agent".equalsIgnoreCase(profile.getUserType())) {
                holder.editButton.setVisibility(View.VISIBLE);
                holder.editButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click reads the list entry at the position captured at bind time.
                        // Casting context to Activity requires the adapter to be built with an
                        // Activity, which receives the result for request code 0.
                        Intent intent = new Intent(context, BookingEditScreen.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("id", bookings.get(position).getTransactionId());
                        intent.putExtra("name", bookings.get(position).getName());
                        intent.putExtra("email", bookings.get(position).getEmail());
                        intent.putExtra("mobile", bookings.get(position).getMobile());
                        ((Activity) context).startActivityForResult(intent, 0);
                    }
                });
            } else {
                holder.editButton.setVisibility(View.GONE);
            }
        } else {
            DebugLog.error("Data is null in list ");
        }
    }

    @Override
    public int getItemCount() {
        return bookings.size();
    }

    /**
     * Looks up each card view once per inflated item, so binding makes no findViewById calls.
     */
    static class BookingViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public TextView dateTimeView;
        public TextView carDescriptionView;
        public TextView transactionIdView;
        public TextView paymentModeView;
        public TextView paymentStatusView;
        public TextView dealerAddressView;
        public TextView referenceIdView;
        public LinearLayout editButton;

        public BookingViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.name_from);
            dateTimeView = (TextView) itemView.findViewById(R.id.dateTime);
            carDescriptionView = (TextView) itemView.findViewById(R.id.booked_car_description);
            paymentModeView = (TextView) itemView.findViewById(R.id.payment_mode);
            paymentStatusView = (TextView) itemView.findViewById(R.id.payment_status);
            transactionIdView = (TextView) itemView.findViewById(R.id.transaction_id);
            referenceIdView = (TextView) itemView.findViewById(R.id.booking_reference_id);
            dealerAddressView = (TextView) itemView.findViewById(R.id.dealer_address);
            editButton = (LinearLayout) itemView.findViewById(R.id.booking_edit);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder returns only BookingViewHolder instances.
        bindItem((BookingViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }
}
