/*
 * Refreshes the local city and dealer tables from the server when the sync framework runs, and can
 * also seed them from two JSON files in the app's assets. onPerformSync calls syncAll, which
 * starts the city request and then the dealer request through ServiceApi. Each success callback
 * passes its list to insertCities or insertDealers, which replace the whole table through the
 * content resolver. Because both requests are asynchronous, onPerformSync returns before any data
 * is written, and the two inserts can finish in either order. hasCities lets a caller see whether
 * the city table already holds rows.
 */
package com.ralvivia.bike.syncadapter;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.content.SyncResult;
import android.content.res.AssetManager;
import android.os.Bundle;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.ralvivia.bike.model.City;
import com.ralvivia.bike.model.CityApiModel;
import com.ralvivia.bike.model.DealershipModel;
import com.ralvivia.bike.retrofit.ServiceApi;
import com.ralvivia.bike.util.DebugLog;
import com.ralvivia.bike.provider.city.CityColumns;
import com.ralvivia.bike.provider.city.CityContentValues;
import com.ralvivia.bike.provider.city.CityCursor;
import com.ralvivia.bike.provider.city.CityQuery;
import com.ralvivia.bike.provider.dealer.DealerColumns;
import com.ralvivia.bike.provider.dealer.DealerContentValues;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SyncAdapter extends AbstractThreadedSyncAdapter {
    /**
     * Every content resolver and asset lookup goes through this context; SplashSyncService passes
     * the application context.
     */
    private Context context;

    public SyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
        this.context = context;
    }

    @Override
    public void onPerformSync(Account account, Bundle extras, String authority,
                              ContentProviderClient provider, SyncResult syncResult) {
        // Only exceptions thrown while building and starting the requests land here, such as a
        // failing JSON put. Server errors come later through each callback's failure method and
        // are only logged there.
        try {
            syncAll();
        } catch (Exception e) {
            DebugLog.error("Hornet-Consumer", "exception: " + e.getMessage());
            Crashlytics.logException(e);
        }
    }

    public boolean hasCities() {
        CityCursor cc = new CityQuery().query(context.getContentResolver());
        // A null cursor counts as no data. The count is read before the cursor is closed, because
        // a closed cursor can no longer be queried.
        boolean hasData = cc != null ? cc.getCount() != 0 : false;
        if (cc != null) {
            cc.close();
        }
        return hasData;
    }

    public void syncFromAssets() {
        DebugLog.error("Sync databases from assets");
        // readAssetFile returns "" if a file cannot be opened, so both asset files must be present
        // and must parse to models with their lists for the inserts to run.
        String cities = readAssetFile(context.getAssets(), "city_list.json");
        String dealers = readAssetFile(context.getAssets(), "dealer_list.json");
        insertCities((new Gson()).fromJson(cities, CityApiModel.class).getCities());
        insertDealers((new Gson()).fromJson(dealers, DealershipModel.class).getDealerships());
    }

    private void syncAll() throws Exception {
        syncCities();
        syncDealers();
    }

    private void syncCities() throws Exception {
        DebugLog.error("Hornet-Consumer performing city request");
        JSONObject jsonObject = new JSONObject();
        // The method name goes both into the JSON body and into the separate method argument.
        jsonObject.put("method", "getCity");

        // The "service.php" url is passed only to the dev interface, so on the path ServiceApi
        // takes it has no effect.
        ServiceApi.requestCity("service.php", "getCity", jsonObject, new Callback<CityApiModel>() {
            @Override
            public void success(CityApiModel cityApiModel, Response response) {
                handleCities(cityApiModel, response);
            }

            public void handleCities(CityApiModel cityApiModel, Response response) {
                DebugLog.error("Hornet-Consumer", "cities: " + cityApiModel.getCities());
                insertCities(cityApiModel.getCities());
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure the table keeps its previous rows, because nothing is deleted before
                // a successful response.
                DebugLog.error("Hornet-Consumer", "error: " + error.getMessage());
            }
        });
    }

    private void syncDealers() throws Exception {
        DebugLog.error("Hornet-Consumer performing agent/dealer request");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("method", "getDealerAllWithoutCity");

        ServiceApi.requestDealershipsInCity("service.php", "getDealerAllWithoutCity", jsonObject, new Callback<DealershipModel>() {
            @Override
            public void success(DealershipModel dealershipModel, Response response) {
                handleDealers(dealershipModel, response);
            }

            public void handleDealers(DealershipModel dealershipModel, Response response) {
                DebugLog.error("Hornet-Consumer", "dealerships: " + dealershipModel);
                insertDealers(dealershipModel.getDealerships());
            }

            @Override
            public void failure(RetrofitError error) {
                DebugLog.error("Hornet-Consumer", "error: " + error.getMessage());
            }
        });
    }


    private void insertCities(ArrayList<City> cities) {
        // empty check
        if (cities == null || cities.size() <= 0) {
            return;
        }

        // delete all cities
        context.getContentResolver().delete(CityColumns.CONTENT_URI, null, null);

        // insert cities
        ContentValues[] cv = new ContentValues[cities.size()];
        int i = 0;
        for (City city : cities) {
            CityContentValues values = new CityContentValues();
            values.setCityId(city.getCityId());
            values.setCityname(city.getCityName());
            values.setStateCode(city.getStateCode());
            values.setStateName(city.getStateName());
            values.setIsBooking(city.getIsBooking());
            cv[i] = values.getValues();
            i++;
        }

        // The count returned by the provider is only logged and is not compared with
        // cities.size().
        int c = context.getContentResolver().bulkInsert(CityColumns.CONTENT_URI, cv);
        DebugLog.error("City add count : " + c);
    }

    private void insertDealers(ArrayList<DealershipModel.Dealership> dealerships) {
        // empty check
        if (dealerships == null || dealerships.size() <= 0) {
            return;
        }

        // delete all dealers
        context.getContentResolver().delete(DealerColumns.CONTENT_URI, null, null);

        // insert dealers
        ContentValues[] cv = new ContentValues[dealerships.size()];
        int i = 0;
        for (DealershipModel.Dealership item : dealerships) {
            DealerContentValues values = new DealerContentValues();
            values.setDealerid(item.getDealerId());
            values.setDealername(item.getDealerName());
            values.setDealerContactperson(item.getContactPerson());
            values.setCityId(item.getCityId());
            values.setAddress(item.getAddress());
            values.setPortalRefId(item.getCardekhoRefId());
            values.setDealerMobile(item.getMobile());


            values.setDealerPhone1(item.getPhone1());
            values.setDealerPhone2(item.getPhone2());
            values.setDealerPhone3(item.getPhone3());
            values.setDealerEmail(item.getEmail());
            values.setLocality(item.getLocality());
            values.setDealerPincode(item.getPincode());
            values.setCityName(item.getCityName());

            cv[i] = values.getValues();
            i++;
        }

        // The dealer table is replaced with the same delete-then-bulk-insert pattern as the
        // cities.
        int c = context.getContentResolver().bulkInsert(DealerColumns.CONTENT_URI, cv);
        DebugLog.error("Dealer add count : " + c);
    }


    public static String readAssetFile(AssetManager mgr, String path) {
        // Starts as "", so a file that cannot be opened yields an empty string rather than null.
        String contents = "";
        InputStream is = null;
        BufferedReader reader = null;
        try {
            is = mgr.open(path);
            reader = new BufferedReader(new InputStreamReader(is));
            // The first line is read on its own so the joined text has no leading newline. For an
            // empty file readLine returns null, and that null is what gets returned.
            contents = reader.readLine();
            String line = null;
            while ((line = reader.readLine()) != null) {
                // Lines are rejoined with '\n', so a file holding "a\r\nb\n" comes back as "a\nb".
                // Line endings are normalised and a final newline is dropped.
                contents += '\n' + line;
            }
        } catch (Exception e) {
            // Read errors are printed and swallowed, and whatever was read so far is returned.
            e.printStackTrace();
        } finally {
            // Each stream is closed separately and close failures are ignored, so cleanup never
            // replaces the returned contents with an exception.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
        return contents;
    }
}
