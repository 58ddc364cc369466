/*
 * Extends BaseModel and holds the JSON "data" array parsed by Gson into a list of BookingHistory
 * records.
 */
package com.ralvivia.bike.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BookingApiModel extends BaseModel {


    public ArrayList<BookingHistory> getBookings() {
        return bookings;
    }

    @SerializedName("data")
    private ArrayList<BookingHistory> bookings;

    @Override
    public String toString() {
        String bookingResponse = "BookingApiModel{";
        // Calls bookings.toString() directly, so it requires bookings to be non-null.
        bookingResponse += "bookingHistoryArrayList=" + bookings.toString();
        bookingResponse += "}";
        return bookingResponse;
    }
}
