/*
 * Declares the Retrofit endpoints of the customer backend, each returning a Call that the caller
 * executes or enqueues. Every POST except the multipart upload, and the PUT methods for addresses
 * and profile, take the request body as a prepared String. Ids, names and statuses travel as path
 * segments. Responses are mostly raw Gson JsonObject values, with model beans for customer, trip
 * and favourite-address data.
 */
package com.landarel.helper;

import com.google.gson.JsonObject;
import com.landarel.model.BookedTripDetailBean;
import com.landarel.model.BookedTripStatusBean;
import com.landarel.model.CompletedTripDetailBean;
import com.landarel.model.Customer;
import com.landarel.model.FavAddressListStoreBean;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;

public interface Api {

    /**
     * AddCookiesInterceptor exempts this path from its login redirect, so a 401 here reaches the
     * caller instead of reopening the login screen.
     */
    @Headers("Content-Type: application/json")
    @POST("customer/autoLoginCustomer")
    Call<Customer> autoLogin(@Body String strCrypt);

    @Headers("Content-Type: application/json")
    @POST("customer/Register")
    Call<JsonObject> SignUp(@Body String strCrypt);

    @Headers("Content-Type: application/json")
    @POST("customer/ValidateRegistration")
    Call<JsonObject> SignUpValidateOtp(@Body String strCrypt);

    @Headers("Content-Type: application/json")
    @POST("customer/LoginOtpRegistration")
    Call<JsonObject> SaveCustomerLoginOTP(@Body String strCrypt);

    /**
     * This is the only path under KIOSK/, and it is not in AddCookiesInterceptor's exempt list, so
     * a 401 here does trigger the login redirect.
     */
    @Headers("Content-Type: application/json")
    @POST("KIOSK/customer/ValidateMobile")
    Call<Customer> ValidateMobile(@Body String strCrypt);

    @Headers("Content-Type: application/json")
    @POST("customer/LoginOtp")
    Call<JsonObject> getLoginOTP(@Body String strCrypt);

    @Headers("Content-Type: application/json")
    @POST("customer/LoginOtpValidateCustomer")
    Call<JsonObject> VerifyLoginOTP(@Body String strCrypt);

    @Headers("Content-Type: application/json")
    @POST("customer/trip/VehicleLocations")
    Call<JsonObject> GetNearByVehicle(@Body String strCrypt);

    @Headers("Content-Type: application/json")
    @POST("customer/trip/Register")
    Call<JsonObject> BookTrip(@Body String strCrypt);

    /**
     * Retrofit writes the long id as one path segment, so customerId 42 requests
     * customer/CustomerDp/42.
     */
    @Headers("Content-Type: application/json")
    @GET("customer/CustomerDp/{customerId}")
    Call<JsonObject> getCustomerDP(@Path("customerId") long customerId);
    @Headers("Content-Type: application/json")
    @GET("customer/XenMoneyCredit")
    Call<JsonObject> getXenMoney();
    @Headers("Content-Type: application/json")
    @GET("customer/GetFavAddressList")
    Call<FavAddressListStoreBean> getFavAddressList();
    /**
     * trackView chooses the endpoint under customer/trip, so one method reaches several server
     * views for the same tripId.
     */
    @Headers("Content-Type: application/json")
    @GET("customer/trip/{trackView}/{tripId}")
    Call<JsonObject> getLocationTracker(@Path("trackView") String trackView,@Path("tripId") long tripId);

    /**
     * This shares its path template with getCompletedTripDetail. The two differ only in the bean
     * Gson fills, so the caller must pick the method that matches the tripStatus it passes.
     */
    @Headers("Content-Type: application/json")
    @GET("customer/trip/{tripStatus}/{tripId}")
    Call<BookedTripDetailBean> getBookedTripDetail(@Path("tripStatus") String tripStatus, @Path("tripId") long tripId);

    @Headers("Content-Type: application/json")
    @GET("customer/trip/{tripStatus}/{tripId}")
    Call<CompletedTripDetailBean> getCompletedTripDetail(@Path("tripStatus") String tripStatus, @Path("tripId") long tripId);

    @Headers("Content-Type: application/json")
    @PUT("customer/UpdateFavAddress")
    Call<JsonObject> editFavAddress(@Body String bodyData);
    /**
     * Deletion goes through PUT with a body rather than DELETE, so the address to remove travels
     * in bodyData.
     */
    @Headers("Content-Type: application/json")
    @PUT("customer/DeleteFavAddressById")
    Call<JsonObject> deleteFavAddress( @Body String bodyData);
    @Headers("Content-Type: application/json")
    @POST("customer/AddFavAddress")
    Call<JsonObject> addFavAddress(@Body String strCrypt);
    @Headers("Content-Type: application/json")
    @PUT("customer/UpdateProfile")
    Call<JsonObject>UpdateProfile( @Body String bodyData);

    @Multipart
    @POST("customer/addCustomerDp")
    Call<JsonObject> uploadImage(@Part MultipartBody.Part image, @Part("customerId") RequestBody fileinfo);

    /**
     * The free-text reason becomes a path segment, which Retrofit percent-encodes, so a space
     * becomes %20.
     */
    @Headers("Content-Type: application/json")
    @GET("customer/trip/Cancel/{tripId}/{reason}")
    Call<JsonObject> cancelTrip(@Path("tripId") long tripId, @Path("reason") String reason);


    /**
     * This path is in AddCookiesInterceptor's exempt URLs, so a 401 here does not redirect to
     * login.
     */
    @Headers("Content-Type: application/json")
    @POST("customer/ChangePwd")
    Call<JsonObject> changePassword(@Body String strCrypt);

    @Headers("Content-Type: application/json")
    @POST("payment/CustomerMobile/addMoney")
    Call<JsonObject> addMoney(@Body String strCrypt);

    /**
     * The token is sent in the path, so Retrofit percent-encodes any reserved characters it
     * contains.
     */
    @Headers("Content-Type: application/json")
    @GET("customer/UpdateCustTokenKey/{customerId}/{fcmTokenKey}")
    Call<JsonObject> sendTokenKey(@Path("customerId") long customer_id,@Path("fcmTokenKey") String fcm_token_key);

    @Headers("Content-Type: application/json")
    @POST("payment/mobile/response")
    Call<JsonObject> sendPayUResponse(@Body String jsonArrayList);


    @Headers("Content-Type: application/json")
    @POST("customer/trip/CustomerLog")
    Call<JsonObject> sendErrorLog(@Body String strCrypt);

    /**
     * Unlike every other endpoint here, this one declares text/plain and reads the reply as a
     * String rather than JSON.
     */
    @Headers("Content-Type: text/plain")
    @POST("customer/trace/locationdata")
    Call<String> customerTraceLoc(@Body String strCrypt);

    /**
     * This overload identifies the promo code by name and also needs a destination location id.
     * The next overload takes a code id and hits a different path.
     */
    @Headers("Content-Type: application/json")
    @GET("customer/trip/ValidatePCName/{promocodeName}/{locationId}/{destLocId}/{reqStartTime}")
    Call<JsonObject> promoCodeValidation(@Path("promocodeName") String promocodeName,@Path("locationId") long locationId,@Path("destLocId") long destLocId,@Path("reqStartTime") String tripDt);

    @Headers("Content-Type: application/json")
    @GET("customer/trip/Validation/{pcId}/{locationId}/{reqStartTime}")
    Call<JsonObject> promoCodeValidation(@Path("pcId") long pcId,@Path("locationId") long locationId,@Path("reqStartTime") String tripDt);

    @Headers("Content-Type: application/json")
    @GET("customer/trip/FirstRideReferalAmount")
    Call<JsonObject> firstRideReferalAmount();

    /**
     * This is the only DELETE endpoint; the promo code id is carried in the path.
     */
    @Headers({"Content-Type: application/json"})
    @DELETE("customer/trip/DeletePCId/{promocodeId}")
    Call<JsonObject> deletePromoCode(@Path("promocodeId") long pcId);

    /**
     * The code name is passed only as a path segment, and this method has no body parameter.
     */
    @Headers({"Content-Type: application/json"})
    @PUT("customer/trip/CustomerPC/{pcName}")
    Call<JsonObject> addPromoCode(@Path("pcName") String pcName);

    @Headers({"Content-Type: application/json"})
    @GET("customer/trip/PromoAppliedCount/{promocodeId}")
    Call<JsonObject> PromoAppliedCount(@Path("promocodeId") long promocodeId);

    /**
     * Both this and GetHistoricalTripStatus return lists of BookedTripStatusBean, so booked,
     * ongoing and past trips are parsed the same way. This one adds the Booked/ segment.
     */
    @Headers({"Content-Type: application/json"})
    @GET("customer/trip/Booked/{tripStatus}")
    Call<List<BookedTripStatusBean>> GetOngoingorBookedTripStatus(@Path("tripStatus") String tripStatus);

    @Headers({"Content-Type: application/json"})
    @GET("customer/trip/{tripStatus}")
    Call<List<BookedTripStatusBean>> GetHistoricalTripStatus(@Path("tripStatus") String tripStatus);

    /**
     * The driver id goes into the path the same way customerId does for getCustomerDP.
     */
    @Headers({"Content-Type: application/json"})
    @GET("customer/trip/DriverProfileDp/{driverId}")
    Call<JsonObject> getDriverDP(@Path("driverId") long DriverId);
}
