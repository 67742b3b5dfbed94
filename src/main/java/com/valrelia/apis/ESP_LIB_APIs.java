/*
 * Retrofit interface for the server's web API. Each method maps to a path relative to the base URL
 * and returns a Call that the caller runs or enqueues. The token endpoint serves three
 * form-encoded grants that differ only in their fields. Other groups cover the applicant's profile
 * and sections, uploads and signatures, categories and definitions, applications and their
 * assessments, and lookups. Path, query and part values are filled from the arguments, and JSON
 * bodies are built from the passed objects.
 */
package com.valrelia.apis;

import com.valrelia.models.ESP_LIB_BasicDAO;
import com.valrelia.models.ESP_LIB_FilterDAO;
import com.valrelia.models.ESP_LIB_ForgotPasswordDAO;
import com.valrelia.models.ESP_LIB_SettingsDAO;
import com.valrelia.models.add_application.ESP_LIB_CategoriesDAO;
import com.valrelia.models.add_application.ESP_LIB_DefinationsDAO;
import com.valrelia.models.chat.ESP_LIB_CommentsCardDAO;
import com.valrelia.models.form.ESP_LIB_ApplicationsDAO;
import com.valrelia.models.form.ESP_LIB_CurrencyDAO;
import com.valrelia.models.form.ESP_LIB_DynamicResponseDAO;
import com.valrelia.models.form.ESP_LIB_DynamicStagesCriteriaListDAO;
import com.valrelia.models.form.ESP_LIB_LinkApplicationsDAO;
import com.valrelia.models.form.ESP_LIB_ResponseApplicationsDAO;
import com.valrelia.models.form.ESP_LIB_ResponseFileUploadDAO;
import com.valrelia.models.form.ESP_LIB_SubmittalApplicationsDAO;
import com.valrelia.models.lookup.ESP_LIB_LookupInfoListDAO;
import com.valrelia.models.lookup.ESP_LIB_LookupItemDetailDAO;
import com.valrelia.models.profile.ESP_LIB_ApplicationProfileDAO;
import com.valrelia.models.profile.ESP_LIB_RealTimeValuesDAO;
import com.valrelia.models.token.ESP_LIB_TokenDAO;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import utilities.data.applicants.ESP_LIB_CalculatedMappedFieldsDAO;
import utilities.model.ESP_LIB_Labels;

/**
 * The ESP server's web API, relative to the base URL kept in ESP_LIB_SharedPreference (it ends in
 * "/webapi/"). Every call but settings, token and the password reset carries the bearer token
 * (added by CompRoot). /work/notes/esp-api.md describes the bodies.
 */
public interface ESP_LIB_APIs {

    /**
     * Fetches the settings object with a plain GET.
     */
    @GET("settings")
    Call<ESP_LIB_SettingsDAO> getGetESPLIBSettings();

    /**
     * Posts the forgot-password object as the body; the answer is left untyped.
     */
    @POST("account/forgotpassword")
    Call<Object> postResetEmail(@Body ESP_LIB_ForgotPasswordDAO forgotPasswordDAO);

    /**
     * Password grant: the caller supplies grant_type, username, password and client_id as form
     * fields. The refresh and code grants below use the same endpoint with different fields.
     */
    @FormUrlEncoded
    @POST("token")
    Call<ESP_LIB_TokenDAO> getToken(@Field("grant_type") String grantType,
                                    @Field("username") String username,
                                    @Field("password") String password,
                                    @Field("client_id") String clientId);

    /** Refresh grant; the organisation chosen is sent as the scope, in the query and the form. */
    @FormUrlEncoded
    @POST("token")
    Call<ESP_LIB_TokenDAO> getRefreshToken(@Query("scope") String queryScope,
                                           @Field("grant_type") String grantType,
                                           @Field("username") String username,
                                           @Field("password") String password,
                                           @Field("client_id") String clientId,
                                           @Field("scope") String scope,
                                           @Field("refresh_token") String refreshToken);

    /** Sign-in with the code the Idenedi page handed back. */
    @FormUrlEncoded
    @POST("token")
    Call<ESP_LIB_TokenDAO> getIdenedirefreshToken(@Field("grant_type") String grantType,
                                                  @Field("username") String username,
                                                  @Field("password") String password,
                                                  @Field("client_id") String clientId,
                                                  @Field("code") String code);

    /**
     * Fetches the labels object.
     */
    @GET("labels")
    Call<ESP_LIB_Labels> getLabels();

    /**
     * Fetches the signed-in applicant's profile with its sections.
     */
    @GET("applicant")
    Call<ESP_LIB_ApplicationProfileDAO> getApplicant();

    /** Answers the new picture's URL as plain text. */
    @Multipart
    @POST("applicant/picture")
    Call<String> picture(@Part MultipartBody.Part file);

    /**
     * Posts the basic-data object and receives one of the same type back.
     */
    @POST("applicant/basic")
    Call<ESP_LIB_BasicDAO> saveBasicData(@Body ESP_LIB_BasicDAO basicDAO);

    /**
     * Replaces the values of one existing section instance, chosen by sectionId and index in the
     * path. Retrofit throws if sectionId is null, because path values can't be null.
     */
    @PUT("applicant/section/{sectionId}/{index}")
    Call<ESP_LIB_ApplicationProfileDAO.Values> updateApplicantDataBySectionId(@Path("sectionId") Integer sectionId,
                                                                             @Path("index") int index,
                                                                             @Body ArrayList<ESP_LIB_ApplicationProfileDAO.Values> values);

    /** Adds an instance of the section; answers its index as plain text. */
    @POST("applicant/section/{sectionId}")
    Call<Integer> saveApplicantDataBySectionId(@Path("sectionId") Integer sectionId,
                                               @Body ArrayList<ESP_LIB_ApplicationProfileDAO.Values> values);

    /**
     * Posts the section's current values and receives the list of calculated mapped fields.
     */
    @POST("applicant/section/{sectionId}/realtimevalues")
    Call<List<ESP_LIB_CalculatedMappedFieldsDAO>> getRealTimeValues(@Path("sectionId") int sectionId,
                                                                   @Body ArrayList<ESP_LIB_RealTimeValuesDAO> values);

    /**
     * Posts the whole application response and receives the calculated mapped fields.
     */
    @POST("application/calculatedvalues")
    Call<List<ESP_LIB_CalculatedMappedFieldsDAO>> getCalculatedValues(@Body ESP_LIB_DynamicResponseDAO response);

    /**
     * Fetches the currency list.
     */
    @GET("currency")
    Call<List<ESP_LIB_CurrencyDAO>> getCurrency();

    /** Multipart part "File". */
    @Multipart
    @POST("file/upload")
    Call<ESP_LIB_ResponseFileUploadDAO> upload(@Part MultipartBody.Part file);

    /**
     * Multipart post: one file part plus four text parts named createdBy, fontFamily,
     * signatoryName and applicationId. Retrofit omits any text part passed as null.
     */
    @Multipart
    @POST("signature")
    Call<Object> sendSignature(@Part MultipartBody.Part file,
                               @Part("createdBy") RequestBody createdBy,
                               @Part("fontFamily") RequestBody fontFamily,
                               @Part("signatoryName") RequestBody signatoryName,
                               @Part("applicationId") RequestBody applicationId);

    /** The categories, each as a filter item. */
    @GET("category/all")
    Call<List<ESP_LIB_DefinationsDAO>> getAllWithQuery();

    /** The categories with their definitions. */
    @GET("category/allwithquery")
    Call<List<ESP_LIB_CategoriesDAO>> AllWithQuery();

    /** A new application of the definition: its form, prefilled from the searchable field values. */
    @POST("definition/{definitionId}/withvalues")
    Call<ESP_LIB_DynamicResponseDAO> getWithValues(@Path("definitionId") Integer definitionId,
                                                   @Body ArrayList<ESP_LIB_FilterDAO.FieldValues> fieldValues);

    /**
     * Same as withvalues, but with parentId also in the path, for an application made under a
     * parent.
     */
    @POST("definition/{definitionId}/withvalues/{parentId}")
    Call<ESP_LIB_DynamicResponseDAO> getWithValuesParentId(@Path("definitionId") Integer definitionId,
                                                           @Path("parentId") int parentId,
                                                           @Body ArrayList<ESP_LIB_FilterDAO.FieldValues> fieldValues);

    /** Answers the application id as plain text; 409 when the definition's closing date has passed. */
    @POST("application/submit")
    Call<Integer> submitApplication(@Body ESP_LIB_DynamicResponseDAO response);

    /**
     * Posts the response as a draft instead of submitting it; the answer is typed as an Integer,
     * like submit.
     */
    @POST("application/draft")
    Call<Integer> draftApplication(@Body ESP_LIB_DynamicResponseDAO response);

    /**
     * The id is passed as a string path segment. Both flags are always sent, e.g.
     * ?isResubmit=false&isReview=true.
     */
    @GET("application/{id}")
    Call<ESP_LIB_DynamicResponseDAO> getApplicationDetailv3(@Path("id") String id,
                                                           @Query("isResubmit") boolean isResubmit,
                                                           @Query("isReview") boolean isReview);

    /**
     * Fetches the link information of one application.
     */
    @GET("application/{id}/linkinfo")
    Call<ESP_LIB_LinkApplicationsDAO> GetLinkApplicationInfo(@Path("id") String id);

    /**
     * Posts with no body; only definitionId in the path and isAllowSubmission in the query are
     * sent.
     */
    @POST("definition/{definitionId}/linkinfo")
    Call<ESP_LIB_LinkApplicationsDAO> saveLinkApplicationInfo(@Path("definitionId") int definitionId,
                                                             @Query("isAllowSubmission") boolean isAllowSubmission);

    /**
     * Retrofit leaves out parentApplicationId when it is null, so the query then carries only the
     * id in the path.
     */
    @GET("application/{id}/submittals")
    Call<ESP_LIB_SubmittalApplicationsDAO> getSubmittalForm(@Path("id") Integer id,
                                                           @Query("parentApplicationId") Integer parentApplicationId);

    /**
     * Posts with no body; the type query string is sent as given.
     */
    @POST("application/{id}/dismiss")
    Call<Object> getdismissApplication(@Path("id") Integer id, @Query("type") String type);

    /** The assessor's accept or reject of a criterion of the application: its assessmentStatus and comments. */
    @POST("application/{id}/assessment")
    Call<Object> saveAssessment(@Path("id") int id, @Body ESP_LIB_DynamicStagesCriteriaListDAO criteria);

    /** The owner cancels the open application, giving the reason as the comment. */
    @POST("application/{id}/cancel")
    Call<Object> cancelApplication(@Path("id") Integer id, @Body ESP_LIB_CommentsCardDAO comment);

    /**
     * Deletes the application by id; the answer is left untyped.
     */
    @DELETE("application/{id}")
    Call<Object> deleteApplication(@Path("id") int id);

    /**
     * Posts a filter and receives the user's own applications. assigned below takes the same body
     * and answer type.
     */
    @POST("application/mine")
    Call<ESP_LIB_ResponseApplicationsDAO> getUserApplicationsV4(@Body ESP_LIB_FilterDAO filter);

    /**
     * Same filter body and answer type as mine, but for the applications assigned to the user.
     */
    @POST("application/assigned")
    Call<ESP_LIB_ResponseApplicationsDAO> getUserAssigned(@Body ESP_LIB_FilterDAO filter);

    /**
     * Fetches the feed as a plain list of applications.
     */
    @GET("application/feeds")
    Call<List<ESP_LIB_ApplicationsDAO>> getfeedsList();

    /** Plain text: complete, incomplete or incomplete-admin. */
    @GET("applicant/profilestatus")
    Call<String> getUserProfileStatus();

    /**
     * Fetches the list of lookups.
     */
    @GET("lookup")
    Call<List<ESP_LIB_LookupInfoListDAO>> ESPLIBLookupInfoList();

    /** The items of one lookup, each with its id and its title value. */
    @GET("lookup/{lookupId}/items")
    Call<List<com.valrelia.models.form.ESP_LIB_DynamicFormValuesDAO>> getLookupItems(@Path("lookupId") int lookupId);

    /**
     * Fetches one lookup's detail by id.
     */
    @GET("lookup/{id}")
    Call<ESP_LIB_LookupItemDetailDAO> getLookupItemDetail(@Path("id") int id);
}
