/*
 * Declares the HTTP endpoints of the consumer portal as a Retrofit service interface, where each
 * method builds a Call that does nothing until it is executed or enqueued. Paths are relative, so
 * they resolve against whichever Retrofit base URL created the implementation, and bodies and
 * responses pass through that instance's JSON converter. Almost every endpoint takes the session
 * token as an Authorization header; registration, login and getUtility send only a body. Many
 * account queries reuse AccountsModel as the request body and differ only in path and response
 * model.
 */
package com.teltetix.ugobuddy.api;

import com.teltetix.ugobuddy.models.AccountsModel;
import com.teltetix.ugobuddy.models.AddAccount;
import com.teltetix.ugobuddy.models.Advice_History_Response;
import com.teltetix.ugobuddy.models.AppResponseModels;
import com.teltetix.ugobuddy.models.BillNumberModel;
import com.teltetix.ugobuddy.models.Billing_History_Response;
import com.teltetix.ugobuddy.models.CommonResponse;
import com.teltetix.ugobuddy.models.Connection_Details_Response;
import com.teltetix.ugobuddy.models.ConsumerAuth;
import com.teltetix.ugobuddy.models.ConsumerBillResponse;
import com.teltetix.ugobuddy.models.ConsumerDetails;
import com.teltetix.ugobuddy.models.ConsumerDetailsResponse;
import com.teltetix.ugobuddy.models.ConsumerResponse;
import com.teltetix.ugobuddy.models.Consumption_History_Response;
import com.teltetix.ugobuddy.models.FileResponse;
import com.teltetix.ugobuddy.models.LinkedAccountResponse;
import com.teltetix.ugobuddy.models.MeterReaderInfoModel;
import com.teltetix.ugobuddy.models.MeterReaderInfoResponse;
import com.teltetix.ugobuddy.models.Payment_History_Response;
import com.teltetix.ugobuddy.models.ProfileImgUploadResponse;
import com.teltetix.ugobuddy.models.ReceiptNumberModel;
import com.teltetix.ugobuddy.models.ScheduledVisitModels;
import com.teltetix.ugobuddy.models.ScheduledVisitResponse;
import com.teltetix.ugobuddy.models.SearchAccountResponse;
import com.teltetix.ugobuddy.models.Trust_Billing_Models;
import com.teltetix.ugobuddy.models.UtilityResponse;
import com.teltetix.ugobuddy.models.UtilityType;
import com.teltetix.ugobuddy.models.Visit_History_Response;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * Implementations come from Retrofit.create on an instance such as those MyApplication builds.
 */
public interface Api {
    /**
     * Registration and login share the ConsumerAuth body and the ConsumerResponse result,
     * differing only in path.
     */
    @POST("ConsumerInfo/Registration")
    Call<ConsumerResponse> registration(@Body ConsumerAuth auth);

    @POST("ConsumerInfo/Login")
    Call<ConsumerResponse> userLogin(@Body ConsumerAuth auth);

    @POST("ConsumerInfo/ResentOTP")
    Call<ConsumerResponse> resendOTP(@Header("Authorization") String token);

    /**
     * Needs both the token and a ConsumerAuth body, unlike resendOTP which sends the token alone.
     */
    @POST("ConsumerInfo/VerifyOTP")
    Call<ConsumerResponse> userOTPVerification(@Header("Authorization") String token, @Body ConsumerAuth auth);

    @POST("ConsumerInfo/AddAccount")
    Call<CommonResponse> addNewConnection(@Header("Authorization") String token, @Body AddAccount accounts);

    /**
     * AccountsModel is the body for this and most queries below, so a change to its fields alters
     * every one of those requests at once.
     */
    @POST("ConsumerInfo/ConsumerDetails")
    Call<ConsumerDetailsResponse> getConsumerDetails(@Header("Authorization") String token, @Body AccountsModel accounts);

    @POST("ConsumerInfo/SearchAccount")
    Call<SearchAccountResponse> searchAccount(@Header("Authorization") String token, @Body AccountsModel accounts);

    @POST("ConsumerInfo/BillDetails")
    Call<ConsumerBillResponse> getBillDetails(@Header("Authorization") String token, @Body AccountsModel accounts);

    /**
     * The file arrives inside a FileResponse model parsed by the converter, not as a raw
     * ResponseBody stream; downloadReceipt below works the same way.
     */
    @POST("ConsumerInfo/DownloadBill")
    Call<FileResponse> downloadBill(@Header("Authorization") String token, @Body BillNumberModel billNumberModel);

    @POST("ConsumerInfo/DownloadReceipt")
    Call<FileResponse> downloadReceipt(@Header("Authorization") String token, @Body ReceiptNumberModel receiptNumberModel);

    @POST("ConsumerInfo/ConnectionDetails")
    Call<Connection_Details_Response> getConnectionDetails(@Header("Authorization") String token, @Body AccountsModel accounts);

    @POST("ConsumerInfo/BillHistory")
    Call<Billing_History_Response> getBillHistory(@Header("Authorization") String token, @Body AccountsModel accounts);

    @POST("ConsumerInfo/ConsumptionHistory")
    Call<Consumption_History_Response> getConsumptionHistory(@Header("Authorization") String token, @Body AccountsModel accounts);

    @POST("ConsumerInfo/PaymentHistory")
    Call<Payment_History_Response> getPaymentHistory(@Header("Authorization") String token, @Body AccountsModel accounts);

    @POST("ConsumerInfo/VisitHistory")
    Call<Visit_History_Response> getVisitHistory(@Header("Authorization") String token, @Body AccountsModel accounts);

    @POST("ConsumerInfo/AdviceHistory")
    Call<Advice_History_Response> getAdviceHistory(@Header("Authorization") String token, @Body AccountsModel accounts);

    /**
     * Reads schedules with AccountsModel, while scheduleVisit writes them with
     * ScheduledVisitModels.
     */
    @POST("ConsumerInfo/GetScheduleVisit")
    Call<ScheduledVisitResponse> getScheduleVisit(@Header("Authorization") String token, @Body AccountsModel accounts);

    @POST("ConsumerInfo/SetScheduleVisit")
    Call<CommonResponse> scheduleVisit(@Header("Authorization") String token, @Body ScheduledVisitModels models);

    /**
     * Deactivate and DeactivateAccount are separate paths with identical signatures, so the method
     * name picks the server action.
     */
    @POST("ConsumerInfo/Deactivate")
    Call<CommonResponse> deactivate(@Header("Authorization") String token, @Body AccountsModel accounts);

    @POST("ConsumerInfo/VerifyEmail")
    Call<CommonResponse> verifyEmail(@Header("Authorization") String token, @Body AccountsModel accounts);

    @POST("ConsumerInfo/LinkedAccount")
    Call<LinkedAccountResponse> getLinkedAccounts(@Header("Authorization") String token, @Body AccountsModel accounts);

    @POST("ConsumerInfo/DeactivateAccount")
    Call<CommonResponse> deactivateAccount(@Header("Authorization") String token, @Body AccountsModel accounts);

    @POST("ConsumerInfo/SetDefaultAccount")
    Call<CommonResponse> setDefaultAccount(@Header("Authorization") String token, @Body AccountsModel accounts);

    @POST("ConsumerInfo/UpdateDetails")
    Call<CommonResponse> updateConsumerDetails(@Header("Authorization") String token, @Body ConsumerDetails details);

    @POST("ConsumerInfo/GetMeterReaderInfo")
    Call<MeterReaderInfoResponse> getMeterReaderInfo(@Header("Authorization") String token, @Body AccountsModel accounts);

    /**
     * Posts a MeterReaderInfoModel, the rating counterpart of getMeterReaderInfo above.
     */
    @POST("ConsumerInfo/SaveEmployeeRating")
    Call<CommonResponse> submitReview(@Header("Authorization") String token, @Body MeterReaderInfoModel infoModels);

    /**
     * Trust_Billing_Models is the object CaptureImageAsync fills with Base64 meter and consumer
     * photos.
     */
    @POST("ConsumerInfo/TrustBilling")
    Call<AppResponseModels> trustBilling(@Header("Authorization") String token, @Body Trust_Billing_Models models);

    /**
     * Sits under Authenticate rather than ConsumerInfo and sends no token.
     */
    @POST("Authenticate/Utility")
    Call<UtilityResponse> getUtility(@Body UtilityType utilityType);

    @Multipart
    @POST("ConsumerInfo/UploadPhoto")
    Call<ProfileImgUploadResponse> uploadConsumerPhoto(@Header("Authorization") String token, @Part MultipartBody.Part file);
}
