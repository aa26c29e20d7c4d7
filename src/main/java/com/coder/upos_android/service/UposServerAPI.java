/*
 * Declares the REST endpoints the app calls, as a Retrofit service interface; Retrofit generates
 * the implementation and resolves each relative path against its base URL. Every method returns a
 * Call that does nothing until it is executed or enqueued, and request bodies and responses go
 * through the instance's converter. The endpoints cover authentication, shop and notice data, user
 * lookup and upkeep, face uploads, transactions and machine calculations.
 */
package com.coder.upos_android.service;

import com.coder.upos_android.model.Info;
import com.coder.upos_android.request.CreateMachineCalculationsRequest;
import com.coder.upos_android.request.CreateTransactionsRequest;
import com.coder.upos_android.request.CreateUserRequest;
import com.coder.upos_android.request.LoginRequest;
import com.coder.upos_android.request.UpdatePasswordRequest;
import com.coder.upos_android.request.UpdateUserRequest;
import com.coder.upos_android.response.CreateTransactionsResponse;
import com.coder.upos_android.response.FingerCheckResponse;
import com.coder.upos_android.response.LoginResponse;
import com.coder.upos_android.response.MachineCalculationsResponse;
import com.coder.upos_android.response.MachineTransactionSumsResponse;
import com.coder.upos_android.response.NoticesResponse;
import com.coder.upos_android.response.ShopResponse;
import com.coder.upos_android.response.TimeResponse;
import com.coder.upos_android.response.TransactionSumResponse;
import com.coder.upos_android.response.TransactionsResponse;
import com.coder.upos_android.response.UserResponse;
import com.coder.upos_android.response.UsersResponse;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface UposServerAPI {
    @GET("api/time")
    Call<TimeResponse> getTime();

    /**
     * The LoginRequest is serialized as the request body; updateKeyPassword returns the same
     * LoginResponse type.
     */
    @POST("auth/token")
    Call<LoginResponse> createToken(@Body LoginRequest request);

    @PUT("auth/key")
    Call<LoginResponse> updateKeyPassword(@Body UpdatePasswordRequest request);

    @GET("api/shops")
    Call<ShopResponse> getShop();

    @GET("auth/info")
    Call<Info> getInfo();

    /**
     * The same api/users path serves several lookups that differ only in their query keys; each
     * call sends just its own keys, e.g. getUsers("abc", 0, 20) requests
     * api/users?search=abc&offset=0&limit=20.
     */
    @GET("api/users")
    Call<UsersResponse> getUsers(
            @Query("search") String filterValue,
            @Query("offset") int offset,
            @Query("limit") int limit);

    @Multipart
    @POST("api/users/faces")
    Call<UserResponse> getUserFace(@Part MultipartBody.Part face);

    @GET("api/users")
    Call<UsersResponse> getUsersPhone(
            @Query("phone") String phone,
            @Query("offset") int offset,
            @Query("limit") int limit);

    @GET("api/users")
    Call<UsersResponse> getUsersPwd(
            @Query("pwd") String pwd,
            @Query("offset") int offset,
            @Query("limit") int limit);

    /**
     * These lookups share the api/users path with getUsers but expect a single UserResponse
     * instead of a list.
     */
    @GET("api/users")
    Call<UserResponse> getUserOTPCode(@Query("otp_code") String otpCode);

    @GET("api/users")
    Call<UserResponse> getUserFingerPrint(@Query("fdata") String fingerPrintData);

    @GET("api/users")
    Call<UserResponse> getUserRFID(@Query("rfid") String rfid);

    /**
     * int parameters are always sent, so a user index of 0 still appears as user_idx=0, while a
     * null fdata is left out of the query.
     */
    @GET("api/users/fingercheck")
    Call<FingerCheckResponse> getFingerCheck(
            @Query("user_idx") int user_idx,
            @Query("fdata") String fdata
            );

    @POST("api/users")
    Call<UserResponse> createUser(@Body CreateUserRequest request);

    /**
     * The userIdx value fills the path segment, e.g. 42 gives api/users/42.
     */
    @GET("api/users/{userIdx}")
    Call<UserResponse> getUser(@Path("userIdx") int userIdx);

    @PUT("api/users/{userIdx}")
    Call<UserResponse> updateUser(@Path("userIdx") int userIdx,
                                  @Body UpdateUserRequest request);

    /**
     * from and to are passed through as given; their format is up to the caller.
     */
    @GET("api/transactions/sum")
    Call<TransactionSumResponse> getTransactionSum(
            @Query("machine_no") int machineNo,
            @Query("from") String from,
            @Query("to") String to
    );

    @GET("api/transactions/machine")
    Call<MachineTransactionSumsResponse> getMachineTransactionSums(
            @Query("from") String from,
            @Query("to") String to);

    @GET("api/machine_calculations")
    Call<MachineCalculationsResponse> getMachineCalculations(@Query("date") String date);

    @POST("api/machine_calculations")
    Call<MachineCalculationsResponse> createMachineCalculations(
            @Body CreateMachineCalculationsRequest request);

    @GET("notice/list/true")
    Call<NoticesResponse> getNotices();

    /**
     * All eight queries go out on every call because ints cannot be null, so each filter,
     * including id_lt, is always part of the request.
     */
    @GET("api/transactions")
    Call<TransactionsResponse> getTransactions(
            @Query("type") String type,
            @Query("machine_no") int machineNo,
            @Query("is_bonus") int isBonus,
            @Query("from") String from,
            @Query("to") String to,
            @Query("offset") int offset,
            @Query("limit") int limit,
            @Query("id_lt") int idLt
    );

    @GET("api/users/{userIdx}/transactions")
    Call<TransactionsResponse> getUserTransactions(
            @Path("userIdx") int userIdx,
            @Query("type") String type,
            @Query("is_bonus") int isBonus,
            @Query("offset") int offset,
            @Query("limit") int limit,
            @Query("id_lt") int idLt
    );

    /**
     * Posts a CreateTransactionsRequest for the user named in the path.
     */
    @POST("api/users/{userIdx}/transactions")
    Call<CreateTransactionsResponse> createUserTransactions(
            @Path("userIdx") int userIdx,
            @Body CreateTransactionsRequest request
    );

    /**
     * Returns the raw ResponseBody, so no converter parses the reply and the caller must read or
     * close it.
     */
    @Multipart
    @POST("api/users/{userIdx}/faces")
    Call<ResponseBody> createUserFace(@Path("userIdx") int userIdx,
                                      @Part MultipartBody.Part face);
}
