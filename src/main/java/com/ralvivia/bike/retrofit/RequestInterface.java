/*
 * Describes the production server calls as a Retrofit 1 interface. Every method sends a
 * form-encoded POST whose path is just the caller's method string, so the Java method name never
 * reaches the server; it only fixes which model class the reply body is converted into. The method
 * string therefore has to match the callback type, or the reply is parsed into the wrong class.
 * Each method returns void and takes a Callback, so Retrofit runs the call asynchronously and
 * sends any non-2xx status or conversion error to the callback's failure instead of success.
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
 * Retrofit 1 service for the production endpoint. Every call is a form-encoded POST to
 * "/{method}", with the payload in a single serviceData field. method fills exactly one path
 * segment and is URL-encoded, so it cannot add further segments.
 */
public interface RequestInterface {

    @FormUrlEncoded
    @POST("/{method}")
    void checkVersionUpdate(@Path("method") String method, @Field("serviceData") String serviceData, Callback<VersionUpgradeModel> versionUpgradeModelCallback);

    /**
     * A null method string makes Retrofit throw IllegalArgumentException while it builds the path,
     * before any request is sent.
     */
    @FormUrlEncoded
    @POST("/{method}")
    void getOTP(@Path("method") String method, @Field("serviceData") String serviceData, Callback<OtpModel> otpModelCallback);


    @FormUrlEncoded
    @POST("/{method}")
    void makeCityRequest(@Path("method") String method, @Field("serviceData") String serviceData, Callback<CityApiModel> cityApiModelCallback);

    /**
     * The body binds to Object rather than a model class, so callers get the converter's untyped
     * structure and must read fields out themselves; getNotifications does the same.
     */
    @FormUrlEncoded
    @POST("/{method}")
    void makeDealerRequest(@Path("method") String method, @Field("serviceData") String serviceData, Callback<Object> dealerApiModelCallback);

    @FormUrlEncoded
    @POST("/{method}")
    void makeHomePageRequest(@Path("method") String method, @Field("serviceData") String serviceData, Callback<HomeApiModel> homeApiModelCallback);

    @FormUrlEncoded
    @POST("/{method}")
    void makeCompareRequest(@Path("method") String method, @Field("serviceData") String serviceData, Callback<CompareApiModel> callback);

    @FormUrlEncoded
    @POST("/{method}")
    void makeColorRequest(@Path("method") String method, @Field("serviceData") String serviceData, Callback<ColorApiModel> callback);

    @FormUrlEncoded
    @POST("/{method}")
    void getTnC(@Path("method") String method, @Field("serviceData") String serviceData, Callback<TermsAndConditionsModel> TnCApiModelCallback);


    /**
     * This call, notifyMe, saveQueryRequest, uploadSlogan, verifyLoginOTP, verifyBookingOTP and
     * updateBooking all parse into BaseModel, so only fields declared there are read from the
     * reply.
     */
    @FormUrlEncoded
    @POST("/{method}")
    void saveUserCity(@Path("method") String method,
                      @Field("serviceData") String serviceData, Callback<BaseModel> baseModelCallback);

    @FormUrlEncoded
    @POST("/{method}")
    void notifyMe(@Path("method") String method, @Field("serviceData") String serviceData, Callback<BaseModel> baseModelCallback);

    @FormUrlEncoded
    @POST("/{method}")
    void saveQueryRequest(@Path("method") String method, @Field("serviceData") String serviceData, Callback<BaseModel> baseModelCallback);

    /**
     * Booking replies bind to BookingApiModel, unlike updateBooking, which reads only BaseModel.
     */
    @FormUrlEncoded
    @POST("/{method}")
    void makeBookinHistoryRequest(@Path("method") String method, @Field("serviceData") String serviceData, Callback<BookingApiModel> callback);

    /**
     * No header or query parameter is declared on any call, so any session or user detail has to
     * travel inside serviceData.
     */
    @FormUrlEncoded
    @POST("/{method}")
    void checkUserLoggedin(@Path("method") String method, @Field("serviceData") String serviceData, Callback<UserLoggedInModel> callback);

    @FormUrlEncoded
    @POST("/{method}")
    void uploadSlogan(@Path("method") String method, @Field("serviceData") String serviceData, Callback<BaseModel> callback);

    @FormUrlEncoded
    @POST("/{method}")
    void makeGalleryRequest(@Path("method") String method, @Field("serviceData") String serviceData, Callback<GalleryApiModel> callback);

    /**
     * The login and booking OTP checks share BaseModel and differ only in the method string the
     * caller passes.
     */
    @FormUrlEncoded
    @POST("/{method}")
    void verifyLoginOTP(@Path("method") String method, @Field("serviceData") String serviceData, Callback<BaseModel> callback);

    @FormUrlEncoded
    @POST("/{method}")
    void verifyBookingOTP(@Path("method") String method, @Field("serviceData") String serviceData, Callback<BaseModel> callback);

    @FormUrlEncoded
    @POST("/{method}")
    void makeImageProccessing(@Path("method") String method, @Field("serviceData") String serviceData, Callback<CountModel> callback);

    @FormUrlEncoded
    @POST("/{method}")
    void newCustomerRequest(@Path("method") String method, @Field("serviceData") String serviceData, Callback<NewCustomerAddModel> callback);

    @FormUrlEncoded
    @POST("/{method}")
    void getDisclaimer(@Path("method") String method, @Field("serviceData") String serviceData, Callback<DisclaimerModel> callback);

    @FormUrlEncoded
    @POST("/{method}")
    void getContactDetails(@Path("method") String method, @Field("serviceData") String serviceData, Callback<ContactData> callback);

    @FormUrlEncoded
    @POST("/{method}")
    void getPriceRequest(@Path("method") String method, @Field("serviceData") String serviceData, Callback<PriceApiModel> callback);

    @FormUrlEncoded
    @POST("/{method}")
    void getKnowYourBikeRequest(@Path("method") String method, @Field("serviceData") String serviceData, Callback<KnowYourBikeModel> callback);

    @FormUrlEncoded
    @POST("/{method}")
    void updateBooking(@Path("method") String method, @Field("serviceData") String serviceData, Callback<BaseModel> baseModelCallback);

    /**
     * Like makeDealerRequest, typed as Object, so no model class checks the reply's shape.
     */
    @FormUrlEncoded
    @POST("/{method}")
    void getNotifications(@Path("method") String method, @Field("serviceData") String serviceData, Callback<Object> callback);

    @FormUrlEncoded
    @POST("/{method}")
    void getDealershipsInCity(@Path("method") String method, @Field("serviceData") String serviceData, Callback<DealershipModel> callback);

    @FormUrlEncoded
    @POST("/{method}")
    void saveLead(@Path("method") String method, @Field("serviceData") String serviceData, Callback<SaveLeadModel> callback);

}
