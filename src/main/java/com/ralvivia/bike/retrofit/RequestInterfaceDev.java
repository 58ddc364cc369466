/*
 * Defines the development server calls as a Retrofit 1 interface with two path parameters filled
 * by name. For product "p" and method "m", each call posts to "/p/m" under the adapter's endpoint,
 * so an endpoint ending in /api yields /api/p/m. Because product and method are both plain
 * Strings, passing them in the wrong order still compiles and only shows up as a wrong path. The
 * reply body is converted into the callback's class whichever endpoint the two strings select.
 */
package com.ralvivia.bike.retrofit;

import com.ralvivia.bike.model.BaseModel;
import com.ralvivia.bike.model.BookingApiModel;
import com.ralvivia.bike.model.CityApiModel;
import com.ralvivia.bike.model.ColorApiModel;
import com.ralvivia.bike.model.CompareApiModel;
import com.ralvivia.bike.model.ContactData;
import com.ralvivia.bike.model.CountModel;
import com.ralvivia.bike.model.DealershipModel;
import com.ralvivia.bike.model.DisclaimerModel;
import com.ralvivia.bike.model.GalleryApiModel;
import com.ralvivia.bike.model.HomeApiModel;
import com.ralvivia.bike.model.KnowYourBikeModel;
import com.ralvivia.bike.model.NewCustomerAddModel;
import com.ralvivia.bike.model.OtpModel;
import com.ralvivia.bike.model.PriceApiModel;
import com.ralvivia.bike.model.SaveLeadModel;
import com.ralvivia.bike.model.TermsAndConditionsModel;
import com.ralvivia.bike.model.UserLoggedInModel;
import com.ralvivia.bike.model.VersionUpgradeModel;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * Same service as RequestInterface, with a leading product segment: every call posts to
 * "/{product}/{method}". Methods correspond one to one by name and callback type, and each takes
 * product first. All calls are
 * asynchronous, and results arrive through the callback on the main thread.
 */
public interface RequestInterfaceDev {

    /**
     * Both path values are required: a null product or method makes Retrofit throw
     * IllegalArgumentException while building the URL, and nothing is sent.
     */
    @FormUrlEncoded
    @POST("/{product}/{method}")
    void checkVersionUpdate(@Path("product") String product, @Path("method") String method, @Field("serviceData") String serviceData, Callback<VersionUpgradeModel> versionUpgradeModelCallback);

    @FormUrlEncoded
    @POST("/{product}/{method}")
    void getOTP(@Path("product") String product, @Path("method") String method, @Field("serviceData") String serviceData, Callback<OtpModel> otpModelCallback);


    @FormUrlEncoded
    @POST("/{product}/{method}")
    void makeCityRequest(@Path("product") String product, @Path("method") String method, @Field("serviceData") String serviceData, Callback<CityApiModel> cityApiModelCallback);

    /**
     * Object as the body type leaves the reply unbound to any model class, so callers walk the
     * converter's generic structure; getNotifications below does the same.
     */
    @FormUrlEncoded
    @POST("/{product}/{method}")
    void makeDealerRequest(@Path("product") String product, @Path("method") String method, @Field("serviceData") String serviceData, Callback<Object> dealerApiModelCallback);

    /**
     * If the method string selects a different endpoint, that reply is still converted into
     * HomeApiModel: missing fields stay at their defaults, and a mismatched shape goes to failure.
     */
    @FormUrlEncoded
    @POST("/{product}/{method}")
    void makeHomePageRequest(@Path("product") String product, @Path("method") String method, @Field("serviceData") String serviceData, Callback<HomeApiModel> homeApiModelCallback);

    @FormUrlEncoded
    @POST("/{product}/{method}")
    void makeCompareRequest(@Path("product") String product, @Path("method") String method, @Field("serviceData") String serviceData, Callback<CompareApiModel> callback);

    @FormUrlEncoded
    @POST("/{product}/{method}")
    void makeColorRequest(@Path("product") String product, @Path("method") String method, @Field("serviceData") String serviceData, Callback<ColorApiModel> callback);

    @FormUrlEncoded
    @POST("/{product}/{method}")
    void getTnC(@Path("product") String product, @Path("method") String method, @Field("serviceData") String serviceData, Callback<TermsAndConditionsModel> TnCApiModelCallback);


    /**
     * The BaseModel calls here (saveUserCity, notifyMe, saveQueryRequest, uploadSlogan,
     * verifyLoginOTP, verifyBookingOTP and updateBooking) read only the fields BaseModel declares
     * from whatever the server returns.
     */
    @FormUrlEncoded
    @POST("/{product}/{method}")
    void saveUserCity(@Path("product") String product, @Path("method") String method,
                      @Field("serviceData") String serviceData, Callback<BaseModel> baseModelCallback);

    @FormUrlEncoded
    @POST("/{product}/{method}")
    void notifyMe(@Path("product") String product, @Path("method") String method, @Field("serviceData") String serviceData, Callback<BaseModel> baseModelCallback);

    @FormUrlEncoded
    @POST("/{product}/{method}")
    void saveQueryRequest(@Path("product") String product, @Path("method") String method, @Field("serviceData") String serviceData, Callback<BaseModel> baseModelCallback);

    /**
     * makeBookinHistoryRequest reads the full BookingApiModel, while updateBooking parses only
     * BaseModel.
     */
    @FormUrlEncoded
    @POST("/{product}/{method}")
    void makeBookinHistoryRequest(@Path("product") String product, @Path("method") String method, @Field("serviceData") String serviceData, Callback<BookingApiModel> callback);

    /**
     * No call declares a header or query parameter, so session or user details can only travel
     * inside serviceData.
     */
    @FormUrlEncoded
    @POST("/{product}/{method}")
    void checkUserLoggedin(@Path("product") String product, @Path("method") String method, @Field("serviceData") String serviceData, Callback<UserLoggedInModel> callback);

    @FormUrlEncoded
    @POST("/{product}/{method}")
    void uploadSlogan(@Path("product") String product, @Path("method") String method, @Field("serviceData") String serviceData, Callback<BaseModel> callback);

    @FormUrlEncoded
    @POST("/{product}/{method}")
    void makeGalleryRequest(@Path("product") String product, @Path("method") String method, @Field("serviceData") String serviceData, Callback<GalleryApiModel> callback);

    /**
     * The login and booking OTP checks share a signature and are told apart only by the method
     * string the caller supplies.
     */
    @FormUrlEncoded
    @POST("/{product}/{method}")
    void verifyLoginOTP(@Path("product") String product, @Path("method") String method, @Field("serviceData") String serviceData, Callback<BaseModel> callback);

    @FormUrlEncoded
    @POST("/{product}/{method}")
    void verifyBookingOTP(@Path("product") String product, @Path("method") String method, @Field("serviceData") String serviceData, Callback<BaseModel> callback);

    @FormUrlEncoded
    @POST("/{product}/{method}")
    void makeImageProccessing(@Path("product") String product, @Path("method") String method, @Field("serviceData") String serviceData, Callback<CountModel> callback);

    @FormUrlEncoded
    @POST("/{product}/{method}")
    void newCustomerRequest(@Path("product") String product, @Path("method") String method, @Field("serviceData") String serviceData, Callback<NewCustomerAddModel> callback);

    @FormUrlEncoded
    @POST("/{product}/{method}")
    void getDisclaimer(@Path("product") String product, @Path("method") String method, @Field("serviceData") String serviceData, Callback<DisclaimerModel> callback);

    @FormUrlEncoded
    @POST("/{product}/{method}")
    void getContactDetails(@Path("product") String product, @Path("method") String method, @Field("serviceData") String serviceData, Callback<ContactData> callback);

    @FormUrlEncoded
    @POST("/{product}/{method}")
    void getPriceRequest(@Path("product") String product, @Path("method") String method, @Field("serviceData") String serviceData, Callback<PriceApiModel> callback);

    @FormUrlEncoded
    @POST("/{product}/{method}")
    void getKnowYourBikeRequest(@Path("product") String product, @Path("method") String method, @Field("serviceData") String serviceData, Callback<KnowYourBikeModel> callback);

    @FormUrlEncoded
    @POST("/{product}/{method}")
    void updateBooking(@Path("product") String product, @Path("method") String method, @Field("serviceData") String serviceData, Callback<BaseModel> baseModelCallback);

    /**
     * Typed as Object like makeDealerRequest, so nothing checks the reply's shape before the
     * callback gets it.
     */
    @FormUrlEncoded
    @POST("/{product}/{method}")
    void getNotifications(@Path("product") String product, @Path("method") String method, @Field("serviceData") String serviceData, Callback<Object> callback);

    @FormUrlEncoded
    @POST("/{product}/{method}")
    void getDealershipsInCity(@Path("product") String product, @Path("method") String method, @Field("serviceData") String serviceData, Callback<DealershipModel> callback);

    /**
     * Like every call here, the product value is URL-encoded as a single segment, so a product
     * containing a slash does not add a path level.
     */
    @FormUrlEncoded
    @POST("/{product}/{method}")
    void saveLead(@Path("product") String product, @Path("method") String method, @Field("serviceData") String serviceData, Callback<SaveLeadModel> callback);

}
