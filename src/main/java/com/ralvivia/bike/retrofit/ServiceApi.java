/*
 * Routes each outgoing request to one of two Retrofit interfaces, wrapping the caller's JSON in a
 * RequestParams built with the application instance before sending it. Both interface proxies are
 * built once, when the class is loaded, each from its own adapter returned by RestAdapterFactory.
 * Every public method has the same shape: a branch on two fixed string literals that never match,
 * so the prodApi call always runs and the url argument is dropped, since only the devApi
 * signatures take a url. Calls are asynchronous through Retrofit's Callback, so each method
 * returns at once and the result or error reaches the caller's callback later.
 */
package com.ralvivia.bike.retrofit;

import com.ralvivia.bike.ApplicationController;
import com.ralvivia.bike.model.OtpModel;
import com.ralvivia.bike.model.PriceApiModel;
import com.ralvivia.bike.model.SaveLeadModel;
import com.ralvivia.bike.model.TermsAndConditionsModel;
import com.ralvivia.bike.model.UserLoggedInModel;
import com.ralvivia.bike.model.VersionUpgradeModel;
import com.ralvivia.bike.model.CityApiModel;
import com.ralvivia.bike.model.ColorApiModel;
import com.ralvivia.bike.model.CompareApiModel;
import com.ralvivia.bike.model.DealershipModel;
import com.ralvivia.bike.model.DisclaimerModel;
import com.ralvivia.bike.model.GalleryApiModel;
import com.ralvivia.bike.model.BaseModel;
import com.ralvivia.bike.model.BookingApiModel;
import com.ralvivia.bike.model.CountModel;
import com.ralvivia.bike.model.HomeApiModel;
import com.ralvivia.bike.model.KnowYourBikeModel;
import com.ralvivia.bike.model.NewCustomerAddModel;

import org.json.JSONObject;

import retrofit.Callback;

public class ServiceApi {

    /**
     * Proxy for RequestInterface. Its methods take only the method name, the built params and the
     * callback, so the url handed to this class never reaches these requests.
     */
    private static RequestInterface prodApi = RestAdapterFactory.createRestAdapter().create(RequestInterface.class);
    /**
     * Built from a second, separate adapter instance. It is reachable only from the dev branches,
     * whose calls take the url as an extra first argument.
     */
    private static RequestInterfaceDev devApi = RestAdapterFactory.createRestAdapter().create(RequestInterfaceDev.class);

    /**
     * Example of the shared pattern: "PROD".equals("DEV") is false, so requestCity("service.php",
     * "getCity", json, cb) becomes prodApi.makeCityRequest("getCity", params, cb). A new
     * RequestParams is built for every call and nothing is cached between requests.
     */
    public static void requestCity(String url, String method, JSONObject jsonObject, Callback<CityApiModel> callback) {
        if ("PROD".equals("DEV")) {
            devApi.makeCityRequest(url, method, new RequestParams(ApplicationController.getAppInstance(), jsonObject).build(), callback);
        } else {
            prodApi.makeCityRequest(method, new RequestParams(ApplicationController.getAppInstance(), jsonObject).build(), callback);
        }
    }

    /**
     * Nothing here checks that the method string agrees with any "method" key inside jsonObject.
     * The sync code in SyncAdapter keeps them in step by setting both to the same value.
     */
    public static void requestNewCustomer(String url, String method, JSONObject jsonObject, Callback<NewCustomerAddModel> callback) {
        if ("PROD".equals("DEV")) {
            devApi.newCustomerRequest(url, method, new RequestParams(ApplicationController.getAppInstance(), jsonObject).build(), callback);
        } else {
            prodApi.newCustomerRequest(method, new RequestParams(ApplicationController.getAppInstance(), jsonObject).build(), callback);
        }
    }

    public static void requestUserLoggedIn(String url, String method, JSONObject jsonObject, Callback<UserLoggedInModel> callback) {
        if ("PROD".equals("DEV")) {
            devApi.checkUserLoggedin(url, method, new RequestParams(ApplicationController.getAppInstance(), jsonObject).build(), callback);
        } else {
            prodApi.checkUserLoggedin(method, new RequestParams(ApplicationController.getAppInstance(), jsonObject).build(), callback);
        }
    }

    /**
     * SyncAdapter calls this with method "getDealerAllWithoutCity" and writes the returned list
     * into the dealer table.
     */
    public static void requestDealershipsInCity(String url, String method, JSONObject jsonObject, Callback<DealershipModel> callback) {
        if ("PROD".equals("DEV")) {
            devApi.getDealershipsInCity(url, method, new RequestParams(ApplicationController.getAppInstance(), jsonObject).build(), callback);
        } else {
            prodApi.getDealershipsInCity(method, new RequestParams(ApplicationController.getAppInstance(), jsonObject).build(), callback);
        }
    }

    public static void requestColor(String url, String method, JSONObject jsonObject, Callback<ColorApiModel> callback) {
        if ("PROD".equals("DEV")) {
            devApi.makeColorRequest(url, method, new RequestParams(ApplicationController.getAppInstance(), jsonObject).build(), callback);
        } else {
            prodApi.makeColorRequest(method, new RequestParams(ApplicationController.getAppInstance(), jsonObject).build(), callback);
        }
    }

    public static void requestGallery(String url, String method, JSONObject jsonObject, Callback<GalleryApiModel> callback) {
        if ("PROD".equals("DEV")) {
            devApi.makeGalleryRequest(url, method, new RequestParams(ApplicationController.getAppInstance(), jsonObject).build(), callback);
        } else {
            prodApi.makeGalleryRequest(method, new RequestParams(ApplicationController.getAppInstance(), jsonObject).build(), callback);
        }
    }

    public static void requestHomePage(String url, String method, JSONObject jsonObject, Callback<HomeApiModel> callback) {
        if ("PROD".equals("DEV")) {
            devApi.makeHomePageRequest(url, method, new RequestParams(ApplicationController.getAppInstance(), jsonObject).build(), callback);
        } else {
            prodApi.makeHomePageRequest(method, new RequestParams(ApplicationController.getAppInstance(), jsonObject).build(), callback);
        }
    }

    public static void requestCompare(String url, String method, JSONObject jsonObject, Callback<CompareApiModel> callback) {
        if ("PROD".equals("DEV")) {
            devApi.makeCompareRequest(url, method, new RequestParams(ApplicationController.getAppInstance(), jsonObject).build(), callback);
        } else {
            prodApi.makeCompareRequest(method, new RequestParams(ApplicationController.getAppInstance(), jsonObject).build(), callback);
        }
    }

    /**
     * Both branches call a same-named method on the two interfaces. Renaming it or changing its
     * signature means editing RequestInterface, RequestInterfaceDev and both calls here.
     */
    public static void requestBookingHistory(String url, String method, JSONObject jsonObject, Callback<BookingApiModel> callback) {
        if ("PROD".equals("DEV")) {
            devApi.makeBookinHistoryRequest(url, method, new RequestParams(ApplicationController.getAppInstance(), jsonObject).build(), callback);
        } else {
            prodApi.makeBookinHistoryRequest(method, new RequestParams(ApplicationController.getAppInstance(), jsonObject).build(), callback);
        }
    }

    public static void requestSaveLead(String url, String method, JSONObject jsonObject, Callback<SaveLeadModel> callback) {
        if ("PROD".equals("DEV")) {
            devApi.saveLead(url, method, new RequestParams(ApplicationController.getAppInstance(), jsonObject).build(), callback);
        } else {
            prodApi.saveLead(method, new RequestParams(ApplicationController.getAppInstance(), jsonObject).build(), callback);
        }
    }

    /**
     * Shares the plain BaseModel response type with update booking, both OTP verifications and
     * saving the user city, so these callbacks receive only what BaseModel carries.
     */
    public static void requestNotifyMe(String url, String method, JSONObject jsonObject, Callback<BaseModel> callback) {
        if ("PROD".equals("DEV")) {
            devApi.notifyMe(url, method, new RequestParams(ApplicationController.getAppInstance(), jsonObject).build(), callback);
        } else {
            prodApi.notifyMe(method, new RequestParams(ApplicationController.getAppInstance(), jsonObject).build(), callback);
        }
    }

    public static void requestUpdateBooking(String url, String method, JSONObject jsonObject, Callback<BaseModel> callback) {
        if ("PROD".equals("DEV")) {
            devApi.updateBooking(url, method, new RequestParams(ApplicationController.getAppInstance(), jsonObject).build(), callback);
        } else {
            prodApi.updateBooking(method, new RequestParams(ApplicationController.getAppInstance(), jsonObject).build(), callback);
        }
    }

    /**
     * As with every method here, a network or conversion error arrives later through
     * callback.failure rather than as an exception thrown from this call.
     */
    public static void requestImageProcessing(String url, String method, JSONObject jsonObject, Callback<CountModel> callback) {
        if ("PROD".equals("DEV")) {
            devApi.makeImageProccessing(url, method, new RequestParams(ApplicationController.getAppInstance(), jsonObject).build(), callback);
        } else {
            prodApi.makeImageProccessing(method, new RequestParams(ApplicationController.getAppInstance(), jsonObject).build(), callback);
        }
    }

    public static void requestTermsAndConditions(String url, String method, JSONObject jsonObject, Callback<TermsAndConditionsModel> callback) {
        if ("PROD".equals("DEV")) {
            devApi.getTnC(url, method, new RequestParams(ApplicationController.getAppInstance(), jsonObject).build(), callback);
        } else {
            prodApi.getTnC(method, new RequestParams(ApplicationController.getAppInstance(), jsonObject).build(), callback);
        }
    }

    public static void requestVerifyBookingOtp(String url, String method, JSONObject jsonObject, Callback<BaseModel> callback) {
        if ("PROD".equals("DEV")) {
            devApi.verifyBookingOTP(url, method, new RequestParams(ApplicationController.getAppInstance(), jsonObject).build(), callback);
        } else {
            prodApi.verifyBookingOTP(method, new RequestParams(ApplicationController.getAppInstance(), jsonObject).build(), callback);
        }
    }

    public static void requestVersionUpdate(String url, String method, JSONObject jsonObject, Callback<VersionUpgradeModel> callback) {
        if ("PROD".equals("DEV")) {
            devApi.checkVersionUpdate(url, method, new RequestParams(ApplicationController.getAppInstance(), jsonObject).build(), callback);
        } else {
            prodApi.checkVersionUpdate(method, new RequestParams(ApplicationController.getAppInstance(), jsonObject).build(), callback);
        }
    }

    /**
     * From here on the check uses equalsIgnoreCase. The literals differ in their letters and not
     * just in case, so the result is still false and prodApi is used.
     */
    public static void requestPrice(String url, String method, JSONObject jsonObject, Callback<PriceApiModel> callback) {
        if ("PROD".equalsIgnoreCase("DEV")) {
            devApi.getPriceRequest(url, method, new RequestParams(ApplicationController.getAppInstance(), jsonObject).build(), callback);
        } else {
            prodApi.getPriceRequest(method, new RequestParams(ApplicationController.getAppInstance(), jsonObject).build(), callback);
        }
    }

    public static void requestSaveUserCity(String url, String method, JSONObject jsonObject, Callback<BaseModel> callback) {
        if ("PROD".equalsIgnoreCase("DEV")) {
            devApi.saveUserCity(url, method, new RequestParams(ApplicationController.getAppInstance(), jsonObject).build(), callback);
        } else {
            prodApi.saveUserCity(method, new RequestParams(ApplicationController.getAppInstance(), jsonObject).build(), callback);
        }
    }

    public static void requestVerifyLoginOtp(String url, String method, JSONObject jsonObject, Callback<BaseModel> callback) {
        if ("PROD".equalsIgnoreCase("DEV")) {
            devApi.verifyLoginOTP(url, method, new RequestParams(ApplicationController.getAppInstance(), jsonObject).build(), callback);
        } else {
            prodApi.verifyLoginOTP(method, new RequestParams(ApplicationController.getAppInstance(), jsonObject).build(), callback);
        }
    }

    public static void requestKnowYourBike(String url, String method, JSONObject jsonObject, Callback<KnowYourBikeModel> callback) {
        if ("PROD".equalsIgnoreCase("DEV")) {
            devApi.getKnowYourBikeRequest(url, method, new RequestParams(ApplicationController.getAppInstance(), jsonObject).build(), callback);
        } else {
            prodApi.getKnowYourBikeRequest(method, new RequestParams(ApplicationController.getAppInstance(), jsonObject).build(), callback);
        }
    }


    /**
     * Nothing in this class links an OTP request to a later verify call. Each is an independent
     * request, so the caller must put whatever the verify call needs into its own JSON.
     */
    public static void requestOtp(String url, String method, JSONObject jsonObject, Callback<OtpModel> callback) {
        if ("PROD".equalsIgnoreCase("DEV")) {
            devApi.getOTP(url, method, new RequestParams(ApplicationController.getAppInstance(), jsonObject).build(), callback);
        } else {
            prodApi.getOTP(method, new RequestParams(ApplicationController.getAppInstance(), jsonObject).build(), callback);
        }
    }

    /**
     * Adding an endpoint means declaring it on both interfaces and adding a method of this same
     * shape here.
     */
    public static void requestDisclaimer(String url, String method, JSONObject jsonObject, Callback<DisclaimerModel> callback) {
        if ("PROD".equalsIgnoreCase("DEV")) {
            devApi.getDisclaimer(url, method, new RequestParams(ApplicationController.getAppInstance(), jsonObject).build(), callback);
        } else {
            prodApi.getDisclaimer(method, new RequestParams(ApplicationController.getAppInstance(), jsonObject).build(), callback);
        }
    }
}
