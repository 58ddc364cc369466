/*
 * Lists the signed-in user's bookings in a vertical RecyclerView placed inside the navigation
 * drawer layout. The list comes from a "checkBooking" request keyed by the stored login detail, or
 * from saved instance state after the activity is recreated, in which case no request is made. The
 * bookings field is the one copy of the data: the response fills it, showBookings binds it and
 * onSaveInstanceState writes it out. When a screen started from here returns result 1, the
 * progress overlay is shown again and the list is fetched anew.
 */
package com.ralvivia.bike.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvivia.bike.R;
import com.ralvivia.bike.adapter.BookingListAdapter;
import com.ralvivia.bike.model.BookingApiModel;
import com.ralvivia.bike.model.BookingHistory;
import com.ralvivia.bike.retrofit.ServiceApi;
import com.ralvivia.bike.util.AnalyticsTracker;
import com.ralvivia.bike.util.AppUtils;
import com.ralvivia.bike.util.DebugLog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class BookingHistoryScreen extends DrawerNavActivity {


    private RecyclerView bookingList;
    private RelativeLayout progressHolder;

    /**
     * Null until the first response arrives or a saved copy is restored. It is saved as a
     * Serializable under "BOOKINGS", so the BookingHistory elements must be Serializable too.
     */
    private ArrayList<BookingHistory> bookings;

    private TextView emptyView;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("BOOKINGS", bookings);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // This runs after onCreate, which has already read and bound the same saved list, so it
        // only reassigns the field and does not rebuild the adapter.
        bookings = (ArrayList<BookingHistory>) savedInstanceState.getSerializable("BOOKINGS");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates the screen into the container inherited from DrawerNavActivity, so the child's
        // views live inside the drawer layout.
        View child = inflater.inflate(R.layout.activity_booking_history_screen, container);
        setToolbarTitle(getResources().getString(R.string.app_name));

        progressHolder = (RelativeLayout) child.findViewById(R.id.progressbarHolder);
        bookingList = (RecyclerView) child.findViewById(R.id.spec_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        bookingList.setLayoutManager(layoutManager);
        bookingList.setHasFixedSize(true);
        // Looked up on the activity rather than on the child view; it is made visible only when a
        // response holds no bookings.
        emptyView = (TextView) findViewById(android.R.id.empty);

        // A saved list skips the network call; saved state without a list, for example when the
        // activity was recreated before the response arrived, fetches again.
        if(savedInstanceState != null) {
            bookings = (ArrayList<BookingHistory>) savedInstanceState.getSerializable("BOOKINGS");
            if (bookings != null) {
                progressHolder.setVisibility(View.GONE);
                showBookings();
            } else {
                requestBookings();
            }
        } else {
            requestBookings();
        }

    }

    private void requestBookings() {

        JSONObject mainJson = new JSONObject();
        try {

            JSONObject dataJson = new JSONObject();
            mainJson.put("method", "checkBooking");
            // The request is keyed by the value AppUtils.getLoginDetail returns for this context.
            dataJson.put("user_id", AppUtils.getLoginDetail(getApplicationContext()));

            mainJson.put("data", dataJson);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        ServiceApi.requestBookingHistory("service.php", "checkBooking", mainJson, new retrofit.Callback() {
            @Override
            public void success(Object o, Response response) {
                handleBookingResponse((BookingApiModel) o, response);
            }

            public void handleBookingResponse(BookingApiModel model, Response response) {
                progressHolder.setVisibility(View.GONE);

                // A null model only hides the progress overlay. A null or empty booking list shows
                // the empty view, while a non-empty one is bound through showBookings.
                if (model != null) {
                    bookings = model.getBookings();
                    if(model.getBookings() != null && model.getBookings().size() > 0) {
                        showBookings();
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure the error is logged, the overlay is removed and
                // AppUtils.handleRetrofitError reports it to the user.
                DebugLog.error("Booking Request failed ", error.toString());
                progressHolder.setVisibility(View.GONE);
                AppUtils.handleRetrofitError(error, BookingHistoryScreen.this);
            }
        });
    }


    private void showBookings() {

        // A new adapter is built on each call, so a reload replaces the whole list instead of
        // updating it in place.
        BookingListAdapter bAdapter = new BookingListAdapter(this, bookings);


        bookingList.setAdapter(bAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Reload the list after a successful update
        if (resultCode == 1) {
            progressHolder.setVisibility(View.VISIBLE);
            requestBookings();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean func;

        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                func = true;
                break;

            default:
                func = super.onOptionsItemSelected(item);
        }

        return func;
    }

    @Override
    public void onStart() {
        AnalyticsTracker.sendScreen(getClass().getSimpleName());
        // Passes the class name to setScreenName as well as to the analytics tracker.
        setScreenName(getClass().getSimpleName());
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The transition override comes after super.onBackPressed, so it applies to the back
        // animation.
        AppUtils.overrideTransition(this, "back");
    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }
}
