/*
 * Lists dealers from a cursor in a RecyclerView. Each row is read into a DealerListItem and shown
 * as name, address with pin code, a comma-joined phone list and email, all formatted through
 * string resources. Tapping the phone area calls the only number directly, or shows a picker when
 * there are several. Tapping the email area opens an app chooser for a mailto intent. A call first
 * tries ACTION_CALL and falls back to ACTION_DIAL when the call permission is missing.
 */
package com.ralvivia.bike.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvivia.bike.R;
import com.ralvivia.bike.model.DealerListItem;
import com.ralvivia.bike.util.AppUtils;
import com.ralvivia.bike.util.DebugLog;

import java.util.ArrayList;

public class DealerAdapter extends CursorRecyclerAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Holds the constructor's cursor. Binding uses the cursor passed to bindViewHolder instead.
     */
    private Cursor cursor;

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor) {
        bindDealer((DealerViewHolder) holder, cursor);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createDealerHolder(parent, viewType);
    }

    public DealerAdapter(Context context, Cursor cursor) {
        super(context, cursor);
        this.context = context;
        this.cursor = cursor;
        inflater = LayoutInflater.from(this.context);
    }

    public void bindDealer(DealerViewHolder holder, Cursor cursor) {
        // Builds the item from the cursor's current row. When the result is null nothing is set,
        // so a recycled row keeps whatever text and listeners it had before.
        final DealerListItem item = new DealerListItem().fillFromCursor(cursor);

        DebugLog.error("Hornet-Consumer", item != null ? item.toString() : "dealers returned null");
        if (item != null) {
            holder.name.setText(AppUtils.getString2(R.string.dealer_name, item.getDealerName()));
            // The pin is formatted into its own resource string first and appended after the
            // address with a space. That combined text is then formatted into the booking_dealer
            // string.
            holder.address.setText(AppUtils.getString2(R.string.booking_dealer, item.getDealerAddress() + " " + AppUtils.getString2(
                R.string.dealer_pin, item.getDealerPin())));
            // Fills the phone text and also returns the same numbers as an array, which the click
            // listener below captures.
            final String[] phoneNumbers = showPhoneNumbers(item, holder.phone);
            holder.email.setText(AppUtils.getString2(R.string.dealer_email, item.getDealerEmail()));

            holder.phoneParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pickAndCall(phoneNumbers);
                }
            });

            holder.emailParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sendEmail(item.getDealerEmail());
                }
            });
        }
    }

    /**
     * Collects the formatted mobile, then phones 1 to 3, in that order, skipping any that are null
     * or empty. For example, if only the mobile and phone2 are set, the text is "mobile, phone2"
     * and the array has two entries. If none are set, the text is empty and the array has length
     * 0.
     */
    private String[] showPhoneNumbers(DealerListItem item, TextView dealerPhone) {
        ArrayList<String> list = new ArrayList<>();
        if (item.getFormattedMobile() != null && !item.getFormattedMobile().isEmpty())
            list.add(item.getFormattedMobile());
        if (item.getDealerPhone1() != null && !item.getDealerPhone1().isEmpty())
            list.add(item.getDealerPhone1());
        if (item.getDealerPhone2() != null && !item.getDealerPhone2().isEmpty())
            list.add(item.getDealerPhone2());
        if (item.getDealerPhone3() != null && !item.getDealerPhone3().isEmpty())
            list.add(item.getDealerPhone3());

        String[] numbers = new String[list.size()];
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            // The separator goes only between entries, so there is no leading or trailing comma.
            if(i > 0)
                sb.append(", ");
            sb.append(list.get(i));
            numbers[i] = list.get(i);
        }
        dealerPhone.setText(sb.toString());

        return numbers;
    }

    public DealerViewHolder createDealerHolder(ViewGroup parent, int viewType) {
        final DealerViewHolder holder = new DealerViewHolder(
                inflater.inflate(R.layout.dealer_item, parent, false));
        return holder;
    }

    /**
     * No numbers does nothing. One number is called straight away. More than one shows a dark
     * dialog listing them, and tapping an entry calls that number. The dialog can be dismissed
     * with back or a touch outside.
     */
    private void pickAndCall(final String[] numbers) {
        if (numbers == null || numbers.length < 1)
            return;
        if (numbers.length == 1) {
            callNumber(numbers[0]);
        } else {
            final AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
            final AlertDialog dialog;

            builder.setTitle("Pick Number").setItems(numbers, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    callNumber(numbers[which]);
                }
            });

            dialog = builder.create();
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }

    private void callNumber(String number) {
        try {
            // ACTION_CALL starts the call at once and throws SecurityException when the app lacks
            // the call permission.
            Intent phoneIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
            context.startActivity(phoneIntent);
        } catch (SecurityException e) {
            // Without the call permission fall back to the dialer
            DebugLog.debug(getClass().getSimpleName(), "SecurityException");
            Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
            context.startActivity(phoneIntent);
        }
    }

    private void sendEmail(String email) {
        // A SENDTO intent with a mailto URI targets email apps. The subject is fixed text, and the
        // chooser lets the user pick the app.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Email Subject");
        context.startActivity(Intent.createChooser(emailIntent, "Send using"));
    }

    /**
     * Binds the dealer row's views, including the two clickable parents for phone and email.
     */
    class DealerViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView address;
        public TextView phone;
        public TextView pin;
        public TextView email;
        public LinearLayout phoneParent;
        public LinearLayout emailParent;

        public DealerViewHolder(View itemView) {
            super(itemView);
            address = (TextView) itemView.findViewById(R.id.dealer_address);
            name = (TextView) itemView.findViewById(R.id.dealer_name);
            phone = (TextView) itemView.findViewById(R.id.dealer_phone);
            pin = (TextView) itemView.findViewById(R.id.dealer_pin);
            email = (TextView) itemView.findViewById(R.id.dealer_email);
            phoneParent = (LinearLayout) itemView.findViewById(R.id.dealer_phone_parent);
            emailParent = (LinearLayout) itemView.findViewById(R.id.dealer_email_parent);
        }
    }
}
