/*
 * Maps the simple class names of screens and a network client to fixed string tags. Several
 * classes share one tag, and one key is a literal string that is not taken from a class. The map
 * is built once, when the class loads, and is read through the public static field; a lookup for a
 * name that is not listed returns null.
 */
package com.ralvivia.bike.config;

import com.ralvivia.bike.retrofit.LoggingOkClient;
import com.ralvivia.bike.ui.BookNowScreen;
import com.ralvivia.bike.ui.BookingHistoryScreen;
import com.ralvivia.bike.ui.CompareActivity;
import com.ralvivia.bike.ui.ContactUsActivity;
import com.ralvivia.bike.ui.CustomerCityActivity;
import com.ralvivia.bike.ui.DealerListActivity;
import com.ralvivia.bike.ui.FeelTheBikeActivity;
import com.ralvivia.bike.ui.GalleryActivity;
import com.ralvivia.bike.ui.GalleryActivity2;
import com.ralvivia.bike.ui.GalleryDetailScreen;
import com.ralvivia.bike.ui.HomePageActivity;
import com.ralvivia.bike.ui.HornetDealerLoginActivity;
import com.ralvivia.bike.ui.HornetLoginActivity;
import com.ralvivia.bike.ui.HornetSplashActivity;
import com.ralvivia.bike.ui.KYBActivity;
import com.ralvivia.bike.ui.ModelColorScreen;
import com.ralvivia.bike.ui.NotificationHistoryActivity;
import com.ralvivia.bike.ui.PaymentActivity;
import com.ralvivia.bike.ui.PriceScreenActivity;
import com.ralvivia.bike.ui.SpecificationActivity;
import com.ralvivia.bike.ui.VerifyOTPActivity;
import com.ralvivia.bike.ui.WebView360Screen;
import com.ralvivia.bike.ui.WebviewActivity;
import com.ralvivia.bike.ui.YoutubeScreen;

import java.util.HashMap;

public class ScreenRegistry {

    /**
     * Double-brace initialization: an anonymous HashMap subclass whose instance initializer runs
     * the put calls, so the map is already filled once the class has loaded. Keys come from
     * getSimpleName, which has no package part, so lookups must use simple names too, and two
     * classes with the same simple name in different packages would share one entry.
     */
    public static final HashMap<String, String> screenIds = new HashMap<String, String>() {
        {
            put(HornetLoginActivity.class.getSimpleName(), "LOGIN_SCREEN");
            put(DealerListActivity.class.getSimpleName(), "DEALER_LIST_SCREEN");
            put(GalleryActivity.class.getSimpleName(), "GALLERY_SCREEN");
            put(BookingHistoryScreen.class.getSimpleName(), "BOOKING_HISTORY_SCREEN");
            put(BookNowScreen.class.getSimpleName(), "BOOK_NOW_SCREEN");
            put(ContactUsActivity.class.getSimpleName(), "CONTACT_US_SCREEN");
            put(CustomerCityActivity.class.getSimpleName(), "CUSTOMER_CITY_SCREEN");
            put(FeelTheBikeActivity.class.getSimpleName(), "FTB_SCREEN");
            put(HomePageActivity.class.getSimpleName(), "HOME_PAGE_SCREEN");
            put(HornetDealerLoginActivity.class.getSimpleName(), "DEALER_LOGIN_SCREEN");
            put(HornetSplashActivity.class.getSimpleName(), "SPLASH_SCREEN");
            put(KYBActivity.class.getSimpleName(), "KYB_SCREEN");
            put(ModelColorScreen.class.getSimpleName(), "COLOR_SCREEN");
            // GalleryActivity was already put above; putting the same key again replaces the value
            // with the same tag, so the map still holds one entry for it.
            put(GalleryActivity.class.getSimpleName(), "GALLERY_SCREEN");
            put(NotificationHistoryActivity.class.getSimpleName(), "NOTIFICATION_SCREEN");
            put(PaymentActivity.class.getSimpleName(), "PAYMENT_SCREEN");
            put(PriceScreenActivity.class.getSimpleName(), "PRICE_SCREEN");
            put(WebView360Screen.class.getSimpleName(), "360_SCREEN");
            put(YoutubeScreen.class.getSimpleName(), "YOUTUBE_SCREEN");
            put(GalleryDetailScreen.class.getSimpleName(), "GALLERY_DETAIL_SCREEN");
            put(SpecificationActivity.class.getSimpleName(), "SPECIFICATION_SCREEN");
            // A second gallery class maps to the same GALLERY_SCREEN tag, so a reverse lookup from
            // tag to class is not unique.
            put(GalleryActivity2.class.getSimpleName(), "GALLERY_SCREEN");
            put(VerifyOTPActivity.class.getSimpleName(), "VERIFY_OTP_SCREEN");
            put(WebviewActivity.class.getSimpleName(), "WEB_VIEW_SCREEN");
            // Not every key is a screen: the logging HTTP client maps to NETWORK_CALLS, the same
            // tag as the literal key below.
            put(LoggingOkClient.class.getSimpleName(), "NETWORK_CALLS");
            put(CompareActivity.class.getSimpleName(), "COMPARE_SCREEN");
            // A plain string key with no class behind it, so a lookup succeeds only when the
            // caller passes exactly this text.
            put("Utils-RetrofitError", "NETWORK_CALLS");
        }
    };

    /**
     * Holds a key name in a static field; it is not final, so any code can reassign it.
     */
    public static String lastUpdateKey = "LAST_UPDATE_TIME";
}
