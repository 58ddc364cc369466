/*
 * Robolectric tests of CityDealerNotificationProvider, run through the ContentResolver against the
 * city and dealer tables. setUp registers the provider under the splash sync authority and empties
 * both tables. Rows are built with the generated ContentValues helpers and read through CityQuery,
 * DealerQuery or raw selections. Queries are also shaped by the limit, group-by and having
 * parameters that TableContentProvider appends to URIs. A row URI is checked to narrow any extra
 * selection down to its own row.
 */
package com.ralvivia.bike.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.ralvivia.bike.provider.base.TableContentProvider;
import com.ralvivia.bike.provider.city.CityColumns;
import com.ralvivia.bike.provider.city.CityContentValues;
import com.ralvivia.bike.provider.city.CityQuery;
import com.ralvivia.bike.provider.dealer.DealerColumns;
import com.ralvivia.bike.provider.dealer.DealerContentValues;
import com.ralvivia.bike.provider.dealer.DealerCursor;
import com.ralvivia.bike.provider.dealer.DealerQuery;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CityDealerNotificationProviderTest {

    private ContentResolver resolver;

    @Before
    public void setUp() {
        // Registering the provider under this authority makes the resolver route the city and
        // dealer content URIs to it.
        Robolectric.buildContentProvider(CityDealerNotificationProvider.class)
                .create("com.ralvivia.bike.syncadapter.splash");
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // The database helper is process-wide, so rows of an earlier test are still there.
        resolver.delete(CityColumns.CONTENT_URI, null, null);
        resolver.delete(DealerColumns.CONTENT_URI, null, null);
    }

    private static ContentValues city(String id, String name, String stateCode) {
        return new CityContentValues().setCityId(id).setCityname(name).setStateCode(stateCode)
                .getValues();
    }

    /**
     * Two dealers are in city 1 and one is in city 2; the group-by test depends on that split.
     */
    private void insertDealers() {
        ContentValues[] dealers = {
                new DealerContentValues().setDealerid("101").setDealername("Pune Motors").setCityId("1").getValues(),
                new DealerContentValues().setDealerid("102").setDealername("Deccan Bikes").setCityId("1").getValues(),
                new DealerContentValues().setDealerid("201").setDealername("Sea Face Motors").setCityId("2").getValues()};
        assertEquals(3, resolver.bulkInsert(DealerColumns.CONTENT_URI, dealers));
    }

    @Test
    public void citiesAndDealersAreStoredQueriedUpdatedAndDeleted() {
        assertEquals(3, resolver.bulkInsert(CityColumns.CONTENT_URI, new ContentValues[]{
                city("1", "Pune", "MH"), city("2", "Mumbai", "MH"), city("3", "Leh", "LA")}));
        insertDealers();

        // Two ids match dealers 101 and 201. "Pune Motors" comes first, before "Sea Face Motors",
        // so this ordering is ascending by name.
        DealerCursor dealers = new DealerQuery().whereDealerId("101", "201")
                .addOrderBy(DealerColumns.DEALERNAME, false).query(resolver);
        assertEquals(2, dealers.getCount());
        dealers.moveToFirst();
        assertEquals("Pune Motors", dealers.getDealername());
        dealers.close();

        CityQuery byName = new CityQuery().addOrderBy(CityColumns.CITYNAME, false);
        // The state filter matches Mumbai and Pune; ascending by name puts Mumbai first, and the
        // limit of 1 keeps only that row.
        Cursor cities = resolver.query(TableContentProvider.appendLimit(byName.buildUri(), "1"),
                null, "state_code=?", new String[]{"MH"}, byName.getOrderBy());
        assertEquals(1, cities.getCount());
        cities.moveToFirst();
        assertEquals("Mumbai", cities.getString(cities.getColumnIndexOrThrow(CityColumns.CITYNAME)));
        cities.close();

        DealerQuery deccan = new DealerQuery().whereDealerId("102");
        // Moves dealer 102 to city 2; exactly one row changes, and the provider's last change
        // notification is for the dealer content URI.
        assertEquals(1, resolver.update(DealerColumns.CONTENT_URI,
                new DealerContentValues().setCityId("2").getValues(), deccan.getSelection(),
                deccan.getSelectionArgs()));
        assertEquals(DealerColumns.CONTENT_URI, last(shadowOf(resolver).getNotifiedUris()).uri);
        dealers = deccan.query(resolver);
        dealers.moveToFirst();
        assertEquals("2", dealers.getCityId());
        dealers.close();

        // Deleting the MH cities removes Pune and Mumbai, leaving only Leh.
        assertEquals(2, resolver.delete(CityColumns.CONTENT_URI, "state_code=?", new String[]{"MH"}));
        assertEquals(1, count(new CityQuery().query(resolver)));
    }

    @Test
    public void groupByAndHavingAppendedToTheUriShapeTheQuery() {
        insertDealers();
        // Grouping dealers by city with count(*) > 1 keeps city 1 (two dealers) and drops city 2
        // (one dealer), so the single result is "1".
        Uri uri = TableContentProvider.appendHaving(
                TableContentProvider.appendGroupBy(DealerColumns.CONTENT_URI, DealerColumns.CITY_ID),
                "count(*) > 1");
        Cursor cursor = resolver.query(uri, new String[]{DealerColumns.CITY_ID}, null, null, null);
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("1", cursor.getString(0));
        cursor.close();
    }

    @Test
    public void aRowUriKeepsTheSelectionToThatRow() {
        // insert returns the URI of the new row, which the updates and deletes below target.
        Uri pune = resolver.insert(CityColumns.CONTENT_URI, city("1", "Pune", "MH"));
        resolver.insert(CityColumns.CONTENT_URI, city("2", "Mumbai", "MH"));

        // The row URI limits the update to Pune, so the extra selection for Mumbai matches nothing
        // and 0 rows change.
        assertEquals(0, resolver.update(pune, new CityContentValues().setStateName("Goa").getValues(),
                "cityname=?", new String[]{"Mumbai"}));
        // Both cities are in MH, but the row URI narrows the delete to Pune, so it removes 1 row,
        // not 2.
        assertEquals(1, resolver.delete(pune, "state_code=?", new String[]{"MH"}));
        assertEquals(1, count(new CityQuery().query(resolver)));
    }

    private static int count(Cursor cursor) {
        // Closes the cursor after reading its count, so callers can pass a query inline.
        int res = cursor.getCount();
        cursor.close();
        return res;
    }

    private static <T> T last(List<T> list) {
        // Throws on an empty list; here the update above has always recorded a notification first.
        return list.get(list.size() - 1);
    }
}
