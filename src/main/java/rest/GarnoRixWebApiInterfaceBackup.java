/*
 * Describes, as Retrofit annotations, the HTTP calls an app makes to one web API: sign-in,
 * password reset, organization, team, goal, task, tag, comment, attachment and CRM records.
 * Retrofit builds the implementation at runtime, and each method returns a Call that the caller
 * executes or enqueues once. Most methods take the Authorization header value as their first
 * argument, so a caller first gets a Login from getUserDetails, the organization sign-in or the
 * code-based authenticate call. The password reset methods are marked as steps 1 to 3 and take the
 * same Email in that order. Nothing in the interface holds state between calls.
 */
package rest;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import pojo.AcceptanceCriteria;
import pojo.AllowedAction;
import pojo.AppVersion;
import pojo.AttachmentModel;
import pojo.AuthrizedInvitation;
import pojo.Beneficiary;
import pojo.BeneficiaryUpdateModel;
import pojo.CascadeIndicatorModel;
import pojo.Category;
import pojo.CategoryModel;
import pojo.CategoryUpdateModel;
import pojo.CheckPoint;
import pojo.CloseProject;
import pojo.CloseSprint;
import pojo.CommentCreateModel;
import pojo.CommentViewModel;
import pojo.CountryModel;
import pojo.CreateCascadingModel;
import pojo.CreateCheckPointsModel;
import pojo.CreateCompanyModel;
import pojo.CreateExpectationTagModel;
import pojo.CreateGoobTagModel;
import pojo.CreateKeyPointsModel;
import pojo.CreateTacticForParent;
import pojo.CreateTacticTagModel;
import pojo.DashboardMeasure;
import pojo.DashboardObjectiveKeyResult;
import pojo.DashboardProgress;
import pojo.DashboardTeam;
import pojo.DefinitionOfDone;
import pojo.DoActionBeneficiary;
import pojo.DoActionBeneficiaryModel;
import pojo.DoActionCheckPointModel;
import pojo.DoActionExpectationModel;
import pojo.DoActionGOOBModel;
import pojo.DoActionIndicatorModelV2;
import pojo.DoActionKeyPointModel;
import pojo.DoActionKeyResultModel;
import pojo.DoActionMeasureModel;
import pojo.DoActionTacticModel;
import pojo.DoActionTeam;
import pojo.DoUpdateActionBeneficiary;
import pojo.ExpecationMySpaceModel;
import pojo.Expectation;
import pojo.ExternalUser;
import pojo.FieldValueGetAllForEditViewModel;
import pojo.FunctionParents;
import pojo.GOOB;
import pojo.GOOBForAddMeasureViewModel;
import pojo.GOOBsForMoveKeyResult;
import pojo.GetAllBeneficiariesModel;
import pojo.GetAllBeneficiaryExpectations;
import pojo.GetAllBeneficiaryGOOBs;
import pojo.GetAllCheckPointByParent;
import pojo.GetAllExpectation;
import pojo.GetAllOrganizationExpectations;
import pojo.GetAllProjectByGroup;
import pojo.GetAllTacticsModel;
import pojo.GetAllTeamExpectation;
import pojo.GetAllTeamGOOBs;
import pojo.GetAllTeamModel;
import pojo.GetAllTeamSubTeams;
import pojo.GetAllTeamTactics;
import pojo.GetCheckPointByParent;
import pojo.GetCommentModel;
import pojo.GetIndicatorsByCheckPoint;
import pojo.GetKeyPointByParent;
import pojo.GetKeyResultsByGOOB;
import pojo.GetKeyResultsByKeyPoint;
import pojo.GetMeasuresByKeyPoint;
import pojo.GetMyChilde;
import pojo.GetOrganizationalDetailsModel;
import pojo.GetTacticsByCheckPoint;
import pojo.Indicator;
import pojo.IndicatorsCreateModel;
import pojo.Journey;
import pojo.KeyPoint;
import pojo.KeyPointDailyModel;
import pojo.KeyPointDashBoard;
import pojo.KeyPointDueDateModel;
import pojo.KeyPointForChangeParentModel;
import pojo.KeyPoints;
import pojo.KeyPointsMonthlyModel;
import pojo.KeyPointsWeeklyModel;
import pojo.KeyPointsYearlyModel;
import pojo.KeyResult;
import pojo.KeyResultUpdateModel;
import pojo.LabelGroupViewModel;
import pojo.Login;
import pojo.LoginOrganizationModel;
import pojo.Measure;
import pojo.MeasureActualValue;
import pojo.MeasureGetResultsModel;
import pojo.MeasureResultModel;
import pojo.MeasureUpdateActualValueModel;
import pojo.MeasuresCreateModel;
import pojo.MovedKeyResult;
import pojo.MySpaceMeasureModel;
import pojo.MySpaceModel;
import pojo.Notification;
import pojo.NotificationModel;
import pojo.ObjectiveMySpaceModel;
import pojo.OrgFiltration;
import pojo.OrgItem;
import pojo.OrganizationChartModel;
import pojo.OrganizationUpdateModel;
import pojo.Period;
import pojo.Persona;
import pojo.ProjectCRMFinantial;
import pojo.ReOrderExpectation;
import pojo.ReOrderIndicator;
import pojo.ReOrderKeyResult;
import pojo.ReOrderMeasure;
import pojo.ReOrderObjective;
import pojo.ReOrderTactic;
import pojo.RecognizedCostRevenue;
import pojo.RelationCreateModel;
import pojo.RelationGetByIdAndTypeModel;
import pojo.RelationSearchResultModel;
import pojo.RelationViewModel;
import pojo.RollupModel;
import pojo.SearchRelationModel;
import pojo.SelectListItem;
import pojo.SignatureUserViewModel;
import pojo.StackHolder;
import pojo.State;
import pojo.Tactic;
import pojo.TacticUpdateModel;
import pojo.Tag;
import pojo.TagModel;
import pojo.TagUpdateModel;
import pojo.Team;
import pojo.TeamDoAction;
import pojo.TeamScore;
import pojo.TeamUpdateModelV2;
import pojo.Territory;
import pojo.User;
import pojo.UserInfo;
import pojo.UserStoryDashBoard;
import pojo.UserUpdateViewModel;
import pojo.WeeklyIndicatorModel;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface GarnoRixWebApiInterfaceBackup {


    // step 1
    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/Account/ResetPasswordForMobile")
    Call<ResponseBody> ResetPasswordForMobile(@Header("Authorization") String clientId,
                                              @Field("Email") String Email
    );

    // step 2

    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/Account/ValidateResetCode")
    Call<ResponseBody> ValidateResetCode(@Header("Authorization") String clientId,
                                           @Field("ResetCode") String ResetCode,
                                           @Field("Email") String Email
    );

    // step 3
    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/Account/ResetPasswordValue")
    Call<ResponseBody> ResetPasswordValue(@Header("Authorization") String clientId,
                                          @Field("Email") String Email,
                                          @Field("Password") String Password,
                                          @Field("UserResetCode") String UserResetCode
    );



    // get all beneficiaries
    @GET("api/BeneficiaryApi/GetOrganizationBeneficiaries")
    Call<GetAllBeneficiariesModel> getBeneficiariesList(@Header("Authorization") String clientId);
    // get all beneficiariesPaging
    @GET("api/BeneficiaryApi/GetOrganizationBeneficiaries")
    Call<GetAllBeneficiariesModel> getBeneficiariesList(@Header("Authorization") String clientId,
                                                        @Query("pageNum") int pageNum,
                                                        @Query("pageSize") int pageSize,
                                                        @Query("search") String search);

    // get all tactics
    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/TacticApi/GetBeneficiaryTactics")
    Call<GetAllTacticsModel> getTacticsModel(@Header("Authorization") String clientId,
                                             @Field("BeneficiaryId") int BeneficiaryId
    );

    // get tactic details
    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/TacticApi/GetDetails")
    Call<Tactic> getTacticDetails(@Header("Authorization") String clientId,
                                  @Field("TacticId") int TacticId
    );

    // update tactic
    @Headers({
            "Accept: application/json"

    })
    @POST("api/TacticApi/UpdateV2")
    Call<ResponseBody> UpdateTactic(@Header("Authorization") String clientId,
                                    @Body TacticUpdateModel tacticUpdateModel
    );

    // get Teams
    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/TeamApi/GetAllByBeneficiary")
    Call<GetAllTeamModel> getTeamsModel(@Header("Authorization") String clientId,
                                        @Field("BeneficiaryId") int BeneficiaryId
    );

    // get Goobs

    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/GoobApi/GetBeneficiaryGOOBs")
    Call<GetAllBeneficiaryGOOBs> getBeneificaryGOOBs(@Header("Authorization") String clientId,
                                                     @Field("BeneficiaryId") int BeneficiaryId
    );
    // get expectations

    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/ExpectationApi/GetBeneficiaryExpectations")
    Call<GetAllBeneficiaryExpectations> getBenenficaryExpectations(@Header("Authorization") String clientId,
                                                                   @Field("BeneficiaryId") int BeneficiaryId
    );

    // Create expectation inside businees unit

    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/ExpectationApi/CreateBeneficiaryExpectation")
    Call<ResponseBody> createBeneficaryExpectation(@Header("Authorization") String clientId,
                                                   @Field("ExpectationName") String ExpectationName,
                                                   @Field("ExpectationDescription") String ExpectationDescription,
                                                   @Field("ExpectationBeneficiary_BeneficiaryId") int ExpectationBeneficiary_BeneficiaryId,
                                                   @Field("ExpectationPriorityId") int ExpectationPriorityId,
                                                   @Field("Owner_UserId") int Owner_UserId
    );

    // Create Objctive inside businees unit

    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/GoobApi/CreateBeneficiaryGOOB")
    Call<ResponseBody> createBeneficaryObjective(@Header("Authorization") String clientId,
                                                 @Field("GOOBName") String GOOBName,
                                                 @Field("GOOBDescription") String GOOBDescription,
                                                 @Field("GOOBBeneficiary_BeneficiaryId") int GOOBBeneficiary_BeneficiaryId,
                                                 @Field("GOOBWeight") int GOOBWeight,
                                                 @Field("Owner_UserId") int Owner_UserId
    );

    // Create tactic inside businees unit

    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/TacticApi/CreateBeneficiaryTacticV3")
    Call<ResponseBody> createBeneficaryTactic(@Header("Authorization") String clientId,
                                              @Field("TacticTitle") String TacticTitle,
                                              @Field("TacticDescription") String TacticDescription,
                                              @Field("TacticBeneficiary_BeneficiaryId") int TacticBeneficiary_BeneficiaryId,
                                              @Field("TacticDueDate") String TacticDueDate,
                                              @Field("TacticStartDate") String TacticStartDate,
                                              @Field("Owner_UserId") int Owner_UserId,
                                              @Field("TargetValue") BigDecimal TargetValue,
                                              @Field("definition") int definition,
                                              @Field("condition") int condition,
                                              @Field("Unit") String Unit
    );

    // Create tactic inside team

    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/TacticApi/CreateTeamTacticV3")
    Call<ResponseBody> createTeamTactic(@Header("Authorization") String clientId,
                                        @Field("TacticTitle") String TacticTitle,
                                        @Field("TacticDescription") String TacticDescription,
                                        @Field("TacticTeam_TeamId") int TacticTeam_TeamId,
                                        @Field("TacticDueDate") String TacticDueDate,
                                        @Field("TacticStartDate") String TacticStartDate,
                                        @Field("Owner_UserId") int Owner_UserId,
                                        @Field("TargetValue") BigDecimal TargetValue,
                                        @Field("definition") int definition,
                                        @Field("condition") int condition,
                                        @Field("Unit") String Unit,
                                        @Field("TacticType") int TacticType
    );

    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/TeamApi/GetDashboard")
    Call<DashboardProgress> getDashboardProgress(@Header("Authorization") String clientId,
                                                 @Field("TeamId") int TeamId
    );


    // Create beneficiary
    @Headers({
            "Accept: application/json"

    })
    @POST("api/BeneficiaryApi/CreateV3")
    Call<ResponseBody> createBeneficiary(@Header("Authorization") String clientId,
                                         @Body BeneficiaryUpdateModel keyValuePairs
    );


    // get Beneficiary Details
    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/BeneficiaryApi/GetBeneficiaryDetails")
    Call<Beneficiary> getBeneficiaryDetails(@Header("Authorization") String clientId,
                                            @Field("BeneficiaryId") int BeneficiaryId
    );


    // get Beneficiary Dashboard details
    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/GoobApi/GetDashboardByBeneficiary")
    Call<ArrayList<DashboardObjectiveKeyResult>> GetDashboardBeneficiaryObjectives(@Header("Authorization") String clientId,
                                                                                    @Field("BeneficiaryId") int Id
    );

    // get Team Dashboard details
    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/GoobApi/GetDashboardByTeam")
    Call<ArrayList<DashboardObjectiveKeyResult>> GetDashboardTeamObjectives(@Header("Authorization") String clientId,
                                                                             @Field("TeamId") int Id
    );


    // get key result DASHBOARD
    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/KeyResult/GetDashboardByGOOB")
    Call<ArrayList<DashboardObjectiveKeyResult>> GetDashboardKeyResults(@Header("Authorization") String clientId,
                                                                         @Field("GOOBId") int Id
    );


    // get Measure DASHBOARD
    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/Measure/GetDashboardByKeyResult")
    Call<ArrayList<DashboardMeasure>> GetDashboardMeasures(@Header("Authorization") String clientId,
                                                           @Field("Id") int Id
    );


    // get Indicator details
    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/Indicator/GetIndicatorDetails")
    Call<Indicator> getIndicatorDetails(@Header("Authorization") String clientId,
                                        @Field("Id") int Id
    );


    // get all Indicators
    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/Indicator/GetIndicatorsByCheckPoint")
    Call<GetIndicatorsByCheckPoint> GetIndicatorsByCheckPoint(@Header("Authorization") String clientId,
                                                              @Field("Id") int idField,
                                                              @Field("pageNum") Integer pageNum,
                                                              @Field("pageSize") Integer pageSize,
                                                              @Field("search") String search
    );

    // get all Indicators
    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/Indicator/GetIndicatorsByTactic")
    Call<GetIndicatorsByCheckPoint> GetIndicatorsByTactic(@Header("Authorization") String clientId,
                                                          @Field("TacticId") int idField,
                                                          @Field("pageNum") int pageNum,
                                                          @Field("pageSize") int pageSize,
                                                          @Field("search") String search
    );

    // get indicators by key result
    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/Indicator/GetIndicatorsByKeyResult")
    Call<GetIndicatorsByCheckPoint> GetIndicatorsByKeyResult(@Header("Authorization") String clientId,
                                                             @Field("KeyResultId") int KeyResultId,
                                                             @Field("pageNum") int pageNum,
                                                             @Field("pageSize") int pageSize,
                                                             @Field("search") String search
    );

    // get indicators by measure
    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/Indicator/GetIndicatorsByMeasure")
    Call<GetIndicatorsByCheckPoint> GetIndicatorsByMeasure(@Header("Authorization") String clientId,
                                                           @Field("MeasureId") int MeasureId,
                                                           @Field("pageNum") int pageNum,
                                                           @Field("pageSize") int pageSize,
                                                           @Field("search") String search
    );


    // get all Key Resutls
    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/KeyResult/GetKeyResultsByTeam")
    Call<GetKeyResultsByGOOB> GetKeyResultsByTeam(@Header("Authorization") String clientId,
                                                  @Field("TeamId") int TeamId,
                                                  @Field("pageNum") int pageNum,
                                                  @Field("pageSize") int pageSize,
                                                  @Field("search") String search,
                                                  @Field("Filter") int Filter

    );


    // get all Key Resutls
    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/KeyResult/GetKeyResultsByGOOB")
    Call<GetKeyResultsByGOOB> GetKeyResultsByGOOB(@Header("Authorization") String clientId,
                                                  @Field("GOOBId") int GOOBId,
                                                  @Field("pageNum") int pageNum,
                                                  @Field("pageSize") int pageSize,
                                                  @Field("search") String search,
                                                  @Field("Filter") int Filter

    );

    // get all Key Resutls
    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/KeyResult/GetKeyResultsByGOOB")
    Call<GetKeyResultsByGOOB> GetKeyResultsByGOOB(@Header("Authorization") String clientId,
                                                  @Field("GOOBId") int GOOBId
    );

    // get key results by category
    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/KeyResult/GetKeyResultsByCategory")
    Call<GetKeyResultsByGOOB> GetKeyResultsByCategory(@Header("Authorization") String clientId,
                                                      @Field("id") int id,
                                                      @Field("pageNum") int pageNum,
                                                      @Field("pageSize") int pageSize,
                                                      @Field("search") String search
    );

    // get key results by tag
    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/KeyResult/GetKeyResultsByTag")
    Call<GetKeyResultsByGOOB> GetKeyResultsByTag(@Header("Authorization") String clientId,
                                                 @Field("id") int id,
                                                 @Field("pageNum") int pageNum,
                                                 @Field("pageSize") int pageSize,
                                                 @Field("search") String search
    );

    // Get key result details
    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/KeyResult/GetDetails")
    Call<KeyResult> getKeyResultDetails(@Header("Authorization") String clientId,
                                        @Field("KeyResultId") int KeyResultId
    );

    // get key result movement history
    @Headers({
            "Accept: application/json"

    })
    @GET("api/KeyResult/GetMovementHistory")
    Call<ArrayList<MovedKeyResult>> getKeyResultMovement(@Header("Authorization") String clientId,
                                                         @Query("keyResultId") int keyResultId
    );

    // get Key points

    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/KeyPoint/GetKeyPointForWizardByParent")
    Call<GetKeyPointByParent> GetKeyPointForWizardByParent(@Header("Authorization") String clientId,
                                                           @Field("BeneficiaryId") Integer BeneficiaryId,
                                                           @Field("TeamId") Integer TeamId,
                                                           @Field("KeyResultId") int KeyResultId

    );

    // get key points by parent

    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/KeyPoint/GetKeyPointByParent")
    Call<GetKeyPointByParent> getKeyPointByParent(@Header("Authorization") String clientId,
                                                  @Field("BeneficiaryId") Integer BeneficiaryId,
                                                  @Field("TeamId") Integer TeamId
    );

    // get key points by parent key point

    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/KeyPoint/GetKeyPointsByParentKeyPoint")
    Call<GetKeyPointByParent> GetKeyPointsByParentKeyPoint(@Header("Authorization") String clientId,
                                                           @Field("ParentKeyPointId") Integer ParentKeyPointId
    );


    // get key point detals

    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/KeyPoint/GetKeyPointDetails")
    Call<KeyPoint> getKeyPointDetails(@Header("Authorization") String clientId,
                                      @Field("Id") int Id
    );

    // get check point details

    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/CheckPoint/GetCheckPointDetails")
    Call<CheckPoint> getCheckPointDetails(@Header("Authorization") String clientId,
                                          @Field("Id") int Id
    );

    /**
     * The result type is Integer, so the reply body must be a bare JSON number for the converter
     * to read it. An object or an array in the reply makes the call fail with a conversion error,
     * not return a value. The ranking mode goes out as the int form field beneficiaryRankingModes.
     */
    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/BeneficiaryApi/GetBeneficiaryRankingRange")
    Call<Integer> GetBeneficiaryRankingRange(@Header("Authorization") String clientId,
                                             @Field("beneficiaryRankingModes") int beneficiaryRankingModes
    );



    // get key point dashboard

    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/KeyPoint/GetKeyPointDashboard")
    Call<KeyPointDashBoard> getKeyPointDashboard(@Header("Authorization") String clientId,
                                                 @Field("Id") int Id
    );

    // get all key resutls that the user posted task in by beneficiary

    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/GoobApi/GetByBeneficiaryForMoveKeyResult")
    Call<GOOBsForMoveKeyResult> GetByBeneficiaryForMoveKeyResult(@Header("Authorization") String clientId,
                                                                 @Field("BeneficiaryId") int BeneficiaryId
    );

    // get all key resutls that the user posted task in by team

    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/GoobApi/GetByTeamForMoveKeyResult")
    Call<GOOBsForMoveKeyResult> GetByTeamForMoveKeyResult(@Header("Authorization") String clientId,
                                                          @Field("TeamId") int TeamId
    );


    // move key result to beneficiary or team
    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/KeyResult/ChangeParent")
    Call<ResponseBody> ChangeKeyResultParent(@Header("Authorization") String clientId,
                                             @Field("KeyResultId") int KeyResultId,
                                             @Field("GoobId") int GoobId
    );

    // convert expectation to user story
    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/ExpectationApi/ConvertToUserStory")
    Call<ResponseBody> ConvertToUserStory(@Header("Authorization") String clientId,
                                          @Field("ExpectationID") int ExpectationID,
                                          @Field("GoobID") int GoobID
    );


    // change parent indicator
    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/Indicator/ChangeParent")
    Call<ResponseBody> ChangeIndicatorParent(@Header("Authorization") String clientId,
                                             @Field("IndicatorId") int IndicatorId,
                                             @Field("CheckPointId") int CheckPointId
    );

    // move indicator to check point
    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/Indicator/ChangeParent")
    Call<ResponseBody> moveIndicatorToCheckPoint(@Header("Authorization") String clientId,
                                                 @Field("IndicatorId") int IndicatorId,
                                                 @Field("CheckPointId") int CheckPointId
    );

    // move indicator
    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/CheckPoint/GetForChangeParent")
    Call<ArrayList<KeyPointForChangeParentModel>> GetForChangeParentIndicator(@Header("Authorization") String clientId,
                                                                              @Field("IndicatorId") int IndicatorId
    );

    // move measure
    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/Measure/ChangeParent")
    Call<ResponseBody> ChangeMeasureParent(@Header("Authorization") String clientId,
                                           @Field("MeasureId") int MeasureId,
                                           @Field("KeyPointId") int KeyPointId
    );

    // get for cascading
    @Headers({
            "Accept: application/json"

    })
    @GET("api/Indicator/GetForCascading")
    Call<ArrayList<CascadeIndicatorModel>> GetForCascadingIndicator(@Header("Authorization") String clientId
    );

    // get key points for changing measure parent
    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/KeyPoint/GetForChangeParent")
    Call<ArrayList<KeyPointForChangeParentModel>> GetForChangeParentMeasure(@Header("Authorization") String clientId,
                                                                            @Field("MeasureId") int MeasureId
    );

    // get parent
    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/CheckPoint/GetForWizardByParent")
    Call<GetCheckPointByParent> GetForWizardByParent(@Header("Authorization") String clientId,
                                                     @Field("BeneficiaryId") Integer BeneficiaryId,
                                                     @Field("TeamId") Integer TeamId,
                                                     @Field("TacticId") int TacticId
    );


    // get check points by parent

    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/CheckPoint/GetAllCheckPointByParent")
    Call<GetAllCheckPointByParent> getCheckPointByParent(@Header("Authorization") String clientId,
                                                         @Field("BeneficiaryId") Integer BeneficiaryId,
                                                         @Field("TeamId") Integer TeamId,
                                                         @Field("ExcludeSigned") boolean ExcludeSigned
    );

    // get all sprints by project

    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/KeyPoint/GetAllSprintsByProject")
    Call<GetKeyPointByParent> getAllSprintsByProject(@Header("Authorization") String clientId,
                                                     @Field("id") int ProjectId
    );

    // get measures by checkpoint
    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/Measure/GetMeasuresByKeyPoint")
    Call<GetMeasuresByKeyPoint> GetMeasuresByKeyPoint(@Header("Authorization") String clientId,
                                                      @Field("Id") int Id,
                                                      @Field("GoobIds") ArrayList<Integer> GoobIds
    );

    /**
     * Overloads GetMeasuresByKeyPoint with status, paging and search fields. Retrofit sends each
     * list element as its own pair under the key "GoobIds[]", with the brackets url-encoded. For
     * [3, 7] the body carries GoobIds%5B%5D=3&GoobIds%5B%5D=7, while the shorter overload sends
     * GoobIds=3&GoobIds=7. An empty list, or a null list or search, adds no pair. A null element
     * is skipped.
     */
    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/Measure/GetMeasuresByKeyPoint")
    Call<GetMeasuresByKeyPoint> GetMeasuresByKeyPoint(@Header("Authorization") String clientId,
                                                      @Field("Id") int Id,
                                                      @Field("GoobIds[]") ArrayList<Integer> GoobIds,
                                                      @Field("subStatus") int subStatus,
                                                      @Field("pageNum") int pageNum,
                                                      @Field("pageSize") int pageSize,
                                                      @Field("search") String search
    );


    // get measures by keyresult
    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/Measure/GetMeasuresByKeyResult")
    Call<GetMeasuresByKeyPoint> GetMeasuresByKeyResult(@Header("Authorization") String clientId,
                                                       @Field("KeyResultId") int KeyResultId
    );

    // get key results by key point
    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/KeyResult/GetKeyResultsByKeyPoint")
    Call<List<GetKeyResultsByKeyPoint>> GetKeyResultsByKeyPoint(@Header("Authorization") String clientId,
                                                                @Field("KeyPointId") int KeyPointId,
                                                                @Field("GoobId") int GoobId,
                                                                @Field("IsReadyForPlanning") boolean IsReadyForPlanning
    );


    // create key point

    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/KeyPoint/CreateKeyPointV2")
    Call<ResponseBody> createKeyPointV2(@Header("Authorization") String clientId,
                                        @Field("Title") String Title,
                                        @Field("DueDate") String EndDate,
                                        @Field("Beneficiary_BeneficiaryId") Integer Beneficiary_BeneficiaryId,
                                        @Field("Team_TeamId") Integer Team_TeamId,
                                        @Field("Owner_UserId") int Owner_UserId,
                                        @Field("AlertDate") String AlertDate,
                                        @Field("StartDate") String StartDate,
                                        @Field("GroupingBoard") boolean GroupingBoard,
                                        @Field("ParentKeyPointId") Integer ParentKeyPointId,
                                        @Field("KeyPointPlannedCompletion") Integer KeyPointPlannedCompletion,
                                        @Field("KeyPointActualCompletion") Integer KeyPointActualCompletion,
                                        @Field("KeyPointCustomerSatisfaction") Integer KeyPointCustomerSatisfaction
    );

    // create Indicator

    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/Indicator/CreateIndicator")
    Call<ResponseBody> CreateIndicator(@Header("Authorization") String clientId,
                                       @Field("Description") String Description,
                                       @Field("TargetValue") BigDecimal TargetValue,
                                       @Field("ActualValue") BigDecimal ActualValue,
                                       @Field("CheckPoint_CheckPointId") int CheckPoint_CheckPointId,
                                       @Field("Tactic_TacticId") int Tactic_TacticId
    );


    // create indicator
    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/Indicator/CreateIndicatorV2")
    Call<ResponseBody> createIndicatorV2(@Header("Authorization") String clientId,
                                         @Field("Description") String Description,
                                         @Field("TargetValue") BigDecimal TargetValue,
                                         @Field("ActualValue") BigDecimal ActualValue,
                                         @Field("CheckPoint_CheckPointId") int CheckPoint_CheckPointId,
                                         @Field("Tactic_TacticId") int Tactic_TacticId,
                                         @Field("IndicatorIsCascading") boolean IndicatorIsCascading,
                                         @Field("Owner_UserId") int Owner_UserId,
                                         @Field("Unit") String Unit,
                                         @Field("KeyResultId") Integer KeyResultId,
                                         @Field("MeasureId") Integer MeasureId,
                                         @Field("StartDate") String StartDate,
                                         @Field("DueDate") String EndDate

    );

    // create check point
    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/CheckPoint/CreateCheckPointV2")
    Call<ResponseBody> createCheckPointV2(@Header("Authorization") String clientId,
                                          @Field("Title") String Title,
                                          @Field("DueDate") String EndDate,
                                          @Field("Beneficiary_BeneficiaryId") Integer Beneficiary_BeneficiaryId,
                                          @Field("Team_TeamId") Integer Team_TeamId,
                                          @Field("Owner_UserId") int Owner_UserId
    );

    // create Teams
    @Headers({
            "Accept: application/json"

    })
    @POST("api/TeamApi/CreateV2")
    Call<ResponseBody> createTeam(@Header("Authorization") String clientId,
                                  @Body TeamUpdateModelV2 teamUpdateModelV2
    );

    // update Teams
    @Headers({
            "Accept: application/json"

    })
    @POST("api/TeamApi/UpdateV3")
    Call<ResponseBody> updateTeam(@Header("Authorization") String clientId,
                                  @Body TeamUpdateModelV2 teamUpdateModelV2
    );

    // revoke Teams
    @FormUrlEncoded
    @POST("api/TeamApi/RevokeTeam")
    Call<ResponseBody> RevokeTeam(@Header("Authorization") String clientId,
                                  @Field("TeamId") int TeamId
    );

    // sign Teams
    @FormUrlEncoded
    @POST("api/TeamApi/SignTeam")
    Call<ResponseBody> SignTeam(@Header("Authorization") String clientId,
                                  @Field("TeamId") int TeamId
    );

    // sign Goob
    @FormUrlEncoded
    @POST("api/GoobApi/SignGOOB")
    Call<ResponseBody> SignGOOB(@Header("Authorization") String clientId,
                                @Field("GOOBId") int GOOBId
    );

    // sign KeyPoint
    @FormUrlEncoded
    @POST("api/KeyPoint/SignKeyPoint")
    Call<ResponseBody> SignKeyPoint(@Header("Authorization") String clientId,
                                @Field("KeyPointId") int GOOBId
    );

    // sign Tactic
    @FormUrlEncoded
    @POST("api/TacticApi/SignTactic")
    Call<ResponseBody> SignTactic(@Header("Authorization") String clientId,
                                @Field("TacticId") int GOOBId
    );

    // sign check point
    @FormUrlEncoded
    @POST("api/CheckPoint/SignCheckPoint")
    Call<ResponseBody> SignCheckPoint(@Header("Authorization") String clientId,
                                @Field("CheckPointId") int GOOBId
    );

    // get teams by group
    @Headers({
            "Accept: application/json"

    })
    @POST("api/TeamApi/GetAllByGroup")
    Call<GetAllTeamModel> getTeamsByGroup(@Header("Authorization") String clientId,
                                                                            @Body GetAllProjectByGroup getAllProjectByGroup
    );

    // revoke Goob
    @FormUrlEncoded
    @POST("api/GoobApi/RevokeGOOB")
    Call<ResponseBody> RevokeGOOB(@Header("Authorization") String clientId,
                                  @Field("GOOBId") int TeamId
    );

    // revoke key point
    @FormUrlEncoded
    @POST("api/KeyPoint/RevokeKeyPoint")
    Call<ResponseBody> RevokeKeyPoint(@Header("Authorization") String clientId,
                                  @Field("KeyPointId") int TeamId
    );

    // REVOKE TACTIC
    @FormUrlEncoded
    @POST("api/TacticApi/RevokeTactic")
    Call<ResponseBody> RevokeTactic(@Header("Authorization") String clientId,
                                  @Field("TacticId") int TeamId
    );

    // revoke check point
    @FormUrlEncoded
    @POST("api/CheckPoint/RevokeCheckPoint")
    Call<ResponseBody> RevokeCheckPoint(@Header("Authorization") String clientId,
                                      @Field("CheckPointId") int TeamId
    );


    // get rollups to select for rollup
    @FormUrlEncoded
    @POST("api/Rollup/GetToSelectForRollup")
    Call<ArrayList<RollupModel>> GetToSelectForRollup(@Header("Authorization") String clientId,
                                                      @Field("EntityId") int EntityId,
                                                      @Field("entityType") int entityType
    );


    // get rollups selected for rollup
    @FormUrlEncoded
    @POST("api/Rollup/GetSelectedForRollup")
    Call<ArrayList<RollupModel>> GetSelectedForRollup(@Header("Authorization") String clientId,
                                                      @Field("EntityId") int EntityId,
                                                      @Field("entityType") int entityType
    );


    // get children for rollup
    @FormUrlEncoded
    @POST("api/Rollup/GetChildForRollup")
    Call<ArrayList<RollupModel>> GetChildForRollup(@Header("Authorization") String clientId,
                                                   @Field("EntityId") int EntityId,
                                                   @Field("entityType") int entityType
    );

    // check whether a rollup can be made
    @FormUrlEncoded
    @POST("api/Rollup/CanMakeRollUp")
    Call<ResponseBody> CanMakeRollUp(@Header("Authorization") String clientId,
                                     @Field("ParentEntityId") int ParentEntityId,
                                     @Field("parentEntityType") int parentEntityType,
                                     @Field("ChildEntityId") int ChildEntityId,
                                     @Field("childEntityType") int childEntityType
    );


    // create measurement

    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/Measure/CreateMeasureV3")
    Call<ResponseBody> createMeasureV3(@Header("Authorization") String clientId,
                                      @Field("TargetValue") BigDecimal TargetValue,
                                      @Field("ActualValue") BigDecimal ActualValue,
                                      @Field("KeyPointId") int KeyPointId,
                                      @Field("KeyResultId") int KeyResultId,
                                      @Field("Owner_UserId") int Owner_UserId,
                                      @Field("rollupType") int rollupType
    );


    // get my teams

    @Headers({
            "Accept: application/json"

    })
    @GET("api/OrganizationApi/GetMyTeams")
    Call<ArrayList<DashboardTeam>> GetMyTeams(@Header("Authorization") String clientId
    );

    // Get dashboard function

    @Headers({
            "Accept: application/json"

    })
    @GET("api/OrganizationApi/GetDashboard")
    Call<ArrayList<DashboardTeam>> GetDashboardFunctions(@Header("Authorization") String clientId
    );

    // get function parents

    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/TeamApi/GetParents")
    Call<FunctionParents> GetFunctionParents(@Header("Authorization") String clientId,
                                             @Field("TeamId") int TeamId
    );

    // move team
    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/TeamApi/Move")
    Call<ResponseBody> MoveFunction(@Header("Authorization") String clientId,
                                    @Field("TeamId") int TeamId,
                                    @Field("ParentId") Integer ParentId,
                                    @Field("parentType") Integer parentType
    );

// create acceptance
    @FormUrlEncoded
    @POST("api/acceptanceCriteria/Create")
    Call<AcceptanceCriteria> CreateAcceptance(@Header("Authorization") String clientId,
                                              @Field("Name") String Name,
                                              @Field("Description") String Description,
                                              @Field("KeyResultID") int KeyResultID
    );




    // create deffiniton of done
    @FormUrlEncoded
    @POST("api/definitionOfDone/Create")
    Call<DefinitionOfDone> CreateDefinitionOfDone(@Header("Authorization") String clientId,
                                              @Field("Name") String Name,
                                              @Field("Description") String Description,
                                              @Field("KeyResultID") int KeyResultID
    );

// update deffiniton of done
    @FormUrlEncoded
    @POST("api/definitionOfDone/Update")
    Call<DefinitionOfDone> UpdateDefinitionOfDone(@Header("Authorization") String clientId,
                                                  @Field("Name") String Name,
                                                  @Field("Description") String Description,
                                                  @Field("KeyResultID") int KeyResultID,
                                                  @Field("DefinitionOfDoneID") int DefinitionOfDoneID
    );

    // update acceptance
    @FormUrlEncoded
    @POST("api/acceptanceCriteria/Update")
    Call<AcceptanceCriteria> UpdateAcceptance(@Header("Authorization") String clientId,
                                              @Field("Name") String Name,
                                              @Field("Description") String Description,
                                              @Field("KeyResultID") int KeyResultID,
                                              @Field("AcceptanceCriteriaID") int AcceptanceCriteriaID
    );

    // delete acceptance
    @GET("api/acceptanceCriteria/Delete")
    Call<AcceptanceCriteria> deleteAcceptance(@Header("Authorization") String clientId,
                                              @Query("id") int id
    );

    // delete Definition of done
    @GET("api/definitionOfDone/Delete")
    Call<DefinitionOfDone> deleteDefinitionOfDone(@Header("Authorization") String clientId,
                                                  @Query("id") int id
    );

    // get definitions of done by key result
    @GET("api/definitionOfDone/GetByKeyResultID")
    Call<ArrayList<DefinitionOfDone>> getDefinitionOfDone(@Header("Authorization") String clientId,
                                                          @Query("id") int id
    );

    // get key points yearly
    @Headers({
            "Accept: application/json"

    })
    @POST("api/KeyPoint/GetKeyPointsYearly")
    Call<ArrayList<KeyPoints>> GetKeyPointsYearly(@Header("Authorization") String clientId,
                                                                @Body KeyPointsYearlyModel keyPointsYearlyModel
    );


    // get key points monthly
    @Headers({
            "Accept: application/json"

    })
    @POST("api/KeyPoint/GetKeyPointsMonthly")
    Call<ArrayList<KeyPoints>> GetKeyPointsMonthly(@Header("Authorization") String clientId,
                                                                 @Body KeyPointsMonthlyModel keyPointsMonthlyModel
    );


    // get key points weekly
    @Headers({
            "Accept: application/json"

    })
    @POST("api/KeyPoint/GetKeyPointsWeekly")
    Call<ArrayList<KeyPoints>> GetKeyPointsWeekly(@Header("Authorization") String clientId,
                                                                @Body KeyPointsWeeklyModel keyPointsWeeklyModel
    );



    // get key points daily
    @Headers({
            "Accept: application/json"

    })
    @POST("api/KeyPoint/GetKeyPointsDaily")
    Call<ArrayList<KeyPoints>> GetKeyPointsDaily(@Header("Authorization") String clientId,
                                                               @Body KeyPointDailyModel keyPointWeeklyModel
    );

    // get check points yearly
    @Headers({
            "Accept: application/json"

    })
    @POST("api/CheckPoint/GetCheckPointsYearly")
    Call<ArrayList<KeyPoints>> GetCheckPointsYearly(@Header("Authorization") String clientId,
                                                                  @Body KeyPointsYearlyModel keyPointsYearlyModel
    );


    // get check points monthly
    @Headers({
            "Accept: application/json"

    })
    @POST("api/CheckPoint/GetCheckPointsMonthly")
    Call<ArrayList<KeyPoints>> GetCheckPointsMonthly(@Header("Authorization") String clientId,
                                                                   @Body KeyPointsMonthlyModel keyPointsMonthlyModel
    );


    // get check points weekly
    @Headers({
            "Accept: application/json"

    })
    @POST("api/CheckPoint/GetCheckPointsWeekly")
    Call<ArrayList<KeyPoints>> GetCheckPointsWeekly(@Header("Authorization") String clientId,
                                                                  @Body KeyPointsWeeklyModel keyPointsWeeklyModel
    );



    // get check points daily
    @Headers({
            "Accept: application/json"

    })
    @POST("api/CheckPoint/GetCheckPointsDaily")
    Call<ArrayList<KeyPoints>> GetCheckPointsDaily(@Header("Authorization") String clientId,
                                                                 @Body KeyPointDailyModel keyPointWeeklyModel
    );

    // create company
    @Headers({
            "Accept: application/json"

    })
    @POST("api/Company/Create")
    Call<ResponseBody> CreateCompany(@Body CreateCompanyModel createCompanyModel
    );

    // Update Organization
    @Headers({
            "Accept: application/json"

    })
    @POST("api/OrganizationApi/Update")
    Call<ResponseBody> updateOrganization(@Header("Authorization") String clientId,
                                          @Body OrganizationUpdateModel keyValuePairs
    );


    // do action key resut
    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/KeyResult/DoAction")
    Call<ResponseBody> closeKeyResult(@Header("Authorization") String clientId,
                                      @Field("Id") int ids,
                                      @Field("action") int action
    );

    // do action closeTask
    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/Indicator/Close")
    Call<ResponseBody> closeTask(@Header("Authorization") String clientId,
                                      @Field("IndicatorId") int IndicatorId,
                                      @Field("Action") int action,
                                      @Field("ActualValue") Integer ActualValue
    );

    /**
     * Posts the seven OAuth-style token fields to the relative path "token" and reads the reply as
     * a Login. Unlike most methods here, it takes no Authorization argument, so it can run before
     * any token exists. Any String argument passed as null is left out of the form body instead of
     * being sent empty.
     */
    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("token")
    Call<Login> getUserDetails(@Field("grant_type") String grantType,
                               @Field("username") String username,
                               @Field("password") String password,
                               @Field("client_id") String client_id,
                               @Field("client_secret") String client_secret,
                               @Field("DeviceRegisterId") String DeviceRegisterId,
                               @Field("DeviceTypeId") String DeviceTypeId
    );


    // get organization details
    @GET("api/OrganizationApi/GetOrganizationDetails")
    Call<GetOrganizationalDetailsModel> getOrganizationalDetails(@Header("Authorization") String clientId
    );

    // get Get Organization Sorted Chart
    @GET("api/OrganizationApi/GetOrganizationSortedChart")
    @Headers({
            "Accept: application/json"

    })
    Call<OrganizationChartModel> getOrganizationSortedChart(@Header("Authorization") String clientId
    );


    // get Get Organization Sorted Chart
    @Headers({
            "Accept: application/json"

    })
    @POST("api/OrganizationApi/GetOrganizationSortedChartV2")
    Call<OrganizationChartModel> getOrganizationSortedChartV2(@Header("Authorization") String clientId,
                                                              @Body OrgFiltration orgFiltration
    );


    // get Get Organization Sorted Chart
    @Headers({
            "Accept: application/json"

    })
    @POST("api/OrganizationApi/GetOrganizationSortedChartV3")
    Call<OrganizationChartModel> getOrganizationSortedChartV3(@Header("Authorization") String clientId,
                                                              @Body OrgFiltration orgFiltration
    );


    // get userdetails by organization
    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/Account/SignInByOrganzation")
    Call<Login> getUserDetailsByOrganization(@Header("Authorization") String clientId,
                                             @Field("OrganizationId") int OrganizationId

    );


    // get All States
    @Headers({
            "Accept: application/json"

    })
    @GET("api/state/GetAll")
    Call<ArrayList<State>> getAllState(@Header("Authorization") String clientId

    );


    // get all organizations for sign in
    @Headers({
            "Accept: application/json"

    })
    @GET("api/OrganizationApi/GetAllForSignIn")
    Call<ArrayList<LoginOrganizationModel>> getAllForSignIn(@Header("Authorization") String clientId

    );


    // assgning state to project

    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/TeamApi/AssignState")
    Call<ResponseBody> AssignProjectState(@Header("Authorization") String clientId,
                                          @Field("TeamId") int TeamId,
                                          @Field("StateId") int StateId
    );


    // invite user to project
    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/project/share/InviteUser")
    Call<ResponseBody> InviteUserToProject(@Header("Authorization") String clientId,
                                           @Field("ProjectId") int ProjectId,
                                           @Field("Email") String Email,
                                           @Field("Description") String Description,
                                           @Field("SendInvitation") boolean SendInvitation,
                                           @Field("Role") String Role
    );


    // search for user
    @Headers({
            "Accept: application/json;text/plain, */*"

    })
    @GET("api/project/share/SearchUsers")
    Call<ArrayList<ExternalUser>> searchUsersToInvite(@Header("Authorization") String clientId,
                                                           @Query("userName") String search,
                                                           @Query("pid") int ProjectId
    );


    // send close project
    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/project/close/Send")
    Call<ResponseBody> sendCloseProject(@Header("Authorization") String clientId,
                                           @Field("ProjectId") int ids,
                                           @Field("SendToUserId") int CloseUserId,
                                           @Field("ProjectCloseStatus") int ProjectCloseStatus,
                                             @Field("Notes") String Notes,
                                    @Field("CloseDate") String CloseDate
    );

    // send sprint close request
    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/sprint/close/Send")
    Call<ResponseBody> sendCloseRequest(@Header("Authorization") String clientId,
                                        @Field("SprintId") int SprintId,
                                        @Field("CcUserIds[]") ArrayList<Integer> CcUserIds,
                                        @Field("SendToUserId") int SendToUserId,
                                        @Field("Subject") String Subject,
                                        @Field("Exceptions") String Exceptions,
                                        @Field("SprintProgress") Integer SprintProgress,
                                        @Field("SprintContribution") Integer SprintContribution,
                                        @Field("LastPercentage") Integer LastPercentage,
                                        @Field("CurrentPercentage") Integer CurrentPercentage
    );

    // do action on sprint close request
    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/sprint/close/DoAction")
    Call<ResponseBody> sprintDoAction(@Header("Authorization") String clientId,
                                      @Field("SprintId") int SprintId,
                                      @Field("Action") int Action,
                                      @Field("Comments") String Comments,
                                      @Field("Satisfaction") Integer Satisfaction
    );

    // get sprint close history
    @Headers({
            "Accept: application/json"

    })
    @GET("api/sprint/close/GetHistory")
    Call<ArrayList<CloseSprint>> getSprintHistory(@Header("Authorization") String clientId,
                                                  @Query("sprintId") int sprintId);

    // get latest sprint close
    @Headers({
            "Accept: application/json"

    })
    @GET("api/sprint/close/GetLatest")
    Call<CloseSprint> getSubmittedSprintInfo(@Header("Authorization") String clientId,
                                             @Query("sprintId") int sprintId);

    // log actual value
    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/KeyPoint/LogActualValue")
    Call<ResponseBody> LogActualValue(@Header("Authorization") String clientId,
                                        @Field("Id") int Id,
                                        @Field("Value") Integer Value
    );

    // log satisfaction

    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/KeyPoint/LogSatisfaction")
    Call<ResponseBody> LogSatisfaction(@Header("Authorization") String clientId,
                                     @Field("Id") int Id,
                                     @Field("Value") Integer Value
    );


    // get users therir permission for project
    @Headers({
            "Accept: application/json"

    })
    @GET("api/project/share/GetUsers")
    Call<ArrayList<ExternalUser>> getProjectSharedMembers(@Header("Authorization") String clientId,
                                                          @Query("pid") int pid,
                                                          @Query("authorized") boolean authorized,
                                                          @Query("includeAuthUsers") boolean includeAuthUsers

    );


    // get get authorized user invitaion
    @Headers({
            "Accept: application/json"

    })
    @GET("api/project/share/GetAuthorizedInvitation")
    Call<AuthrizedInvitation> getAuthorizedInvitation(@Header("Authorization") String clientId,
                                                                @Query("pid") int pid


    );
// save user permission
    @Headers({
            "Accept: application/json"

    })
    @POST("api/project/share/SavePermissions")
    Call<ResponseBody> SaveUserPermissions(@Header("Authorization") String clientId,
                                           @Body ExternalUser keyValuePairs
    );


    // revoke user permission
    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/project/share/RevokeAccess")
    Call<ResponseBody> RevokeUserPermissions(@Header("Authorization") String clientId,
                                             @Field("UserId") int UserId,
                                             @Field("ProjectId") int ProjectId
    );


    // project close

    // get latest project close
    @GET("api/project/close/GetLatest")
    Call<CloseProject> getClosedProjectDetails(@Header("Authorization") String clientId,
                                               @Query("projectId") int projectId);
    // get project history
    @Headers({
            "Accept: application/json"

    })
    @GET("api/project/close/GetHistory")
    Call<ArrayList<CloseProject>> getProjectHistory(@Header("Authorization") String clientId,
                                               @Query("projectId") int projectId);

    // change user status code

    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/project/share/signatory/DoAction")
    Call<ResponseBody> authrityDoAction(@Header("Authorization") String clientId,
                                     @Field("ProjectId") int projectId,
                                     @Field("Action") int action,
                                     @Field("UserId") int UserId
                                     );

    /**
     * Sends a project close action as form fields. ProjectId and Action are primitives and are
     * always present. Subject or Comments passed as null are omitted from the body, so a caller
     * can send an action with no text at all.
     */
    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/project/close/DoAction")
    Call<ResponseBody> closeProjectDoAction(@Header("Authorization") String clientId,
                                        @Field("ProjectId") int ProjectId,
                                        @Field("Action") int Action,
                                            @Field("Subject") String Subject,
                                            @Field("Comments") String Comments
    );



    // get project stakeholders
    @GET
    Call<ArrayList<StackHolder>> getProjectStackholder(@Header("Authorization") String clientId,
    @Url String url
    );

    // create project stackholder

    @FormUrlEncoded
    @POST("api/stakeholder/Create")
    Call<StackHolder> CreateProjectStackholder(@Header("Authorization") String clientId,
                                     @Field("UserID") int UserID,
                                     @Field("ProjectID") int ProjectID,
                                     @Field("Description") String Description,
                                     @Field("Role") String Role
    );

// delete project stack holder
    @GET("api/stakeholder/Delete")
    Call<StackHolder> deleteStackholder(@Header("Authorization") String clientId,
                                                        @Query("id") int id
    );
// update project stack holder

    @FormUrlEncoded
    @POST("api/stakeholder/Update")
    Call<StackHolder> updateProjectStackholder(@Header("Authorization") String clientId,
                                                  @Field("StakeholderID") int StakeholderID,
                                               @Field("UserID") int UserID,
                                               @Field("ProjectID") int ProjectID,
                                               @Field("Description") String Description,
                                               @Field("Role") String Role
                                               );

// get personas
    @GET("api/persona/GetByProjectID")
    Call<ArrayList<Persona>> getProjectPersonas(@Header("Authorization") String clientId,
    @Query("id") int id
    );
// get personas by keypoint and kpi
    @GET("api/persona/GetByProjectID")
    Call<ArrayList<Persona>> getProjectPersonas(@Header("Authorization") String clientId,
                                                @Query("id") int id,
                                                @Query("KeyPointId") int KeyPointId,
                                                @Query("GoobIds") String GoobIds
    );

// get personas  details
    @GET("api/persona/GetById")
    Call<Persona> getPersonaDetails(@Header("Authorization") String clientId,
                                    @Query("id") int id
    );

    // delete Persona
    @GET("api/persona/Delete")
    Call<Persona> deletePersona(@Header("Authorization") String clientId,
                                                        @Query("id") int id
    );


    // update Persona
    @FormUrlEncoded
    @POST("api/persona/Update")
    Call<Persona> UpdatePersona(@Header("Authorization") String clientId,
                                   @Field("PersonaID") int PersonaID,
                                                @Field("Title") String ProjectID,
                                                @Field("Description") String Description,
                                                @Field("Avatar") String Avatar,
                                                @Field("ProjectID") int Projectid
    );

    // create Persona
    @FormUrlEncoded
    @POST("api/persona/Create")
    Call<Persona> CreatePersona(@Header("Authorization") String clientId,
                                @Field("Title") String ProjectID,
                                @Field("Description") String Description,
                                @Field("Avatar") String Avatar,
                                @Field("ProjectID") int Projectid
    );

    // get persona journeys
    @GET("api/journey/GetByPersonaID")
    Call<ArrayList<Journey>> getPersonaJourneys(@Header("Authorization") String clientId,
    @Query("id") int id
    );

    // delete Journey
    @GET("/api/journey/Delete")
    Call<Journey> deleteJourney(@Header("Authorization") String clientId,
                                           @Query("id") int id
    );

    // get journey by project
    @GET("api/journey/GetByProjectID")
    Call<ArrayList<Journey>> getJourneysByProject(@Header("Authorization") String clientId,
                                                  @Query("id") int id
    );

    // get journey by project key point
    @GET("api/journey/GetByProjectID")
    Call<ArrayList<Journey>> getJourneysByProject(@Header("Authorization") String clientId,
                                                  @Query("id") int id,
                                                  @Query("JourneyIds") String JourneyIds,
                                                  @Query("TagIds") String TagIds
    );

    // get journeyBy id
    @GET("api/journey/GetById")
    Call<Journey> getJourneyById(@Header("Authorization") String clientId,
                                                  @Query("id") int id
    );

    // update journey

    @FormUrlEncoded
    @POST("/api/journey/Update")
    Call<Journey> UpdateJourney(@Header("Authorization") String clientId,
                                @Field("Name") String Name,
                                @Field("Description") String Description,
                                @Field("PersonaID") int PersonaID,
                                @Field("JourneyID") int JourneyID
    );

    // create journey

    @FormUrlEncoded
    @POST("/api/journey/Create")
    Call<Journey> CreateJourney(@Header("Authorization") String clientId,
                                @Field("Name") String Name,
                                @Field("Description") String Description,
                                @Field("PersonaID") int PersonaID
    );

    // get journey by persona id
    @GET("api/journey/GetByPersonaID")
    Call<ArrayList<Journey>> getJourneysByPerson(@Header("Authorization") String clientId,
                                @Query("id") int id
    );

    // get journey by persona id for expectation
    @GET("api/journey/GetByPersonaIDForExpectation")
    Call<ArrayList<Journey>> getJourneysByPersonIdFormExpectation(@Header("Authorization") String clientId,
                                                                 @Query("personaID") Integer PersonaID,
                                                                 @Query("expectationID") Integer expectationID
    );

    // get journey by persona id for key result
    @GET("api/journey/GetByPersonaIDForKeyResult")
    Call<ArrayList<Journey>> getJourneysByPersonIdByKeyResult(@Header("Authorization") String clientId,
                                                                  @Query("personaID") Integer PersonaID,
                                                                  @Query("keyResultID") Integer keyResultID
    );

    // get journeys by expectation id
    @GET("api/journey/GetByExpectationID")
    Call<ArrayList<Journey>> getJourneysByExpectation(@Header("Authorization") String clientId,
                                                              @Query("id") int id
    );

    // get journeys by key result id
    @GET("api/journey/GetByKeyResultID")
    Call<ArrayList<Journey>> getJourneysByKeyResult(@Header("Authorization") String clientId,
                                                          @Query("id") int id
    );

    // get tactic my space
    @Headers({
            "Accept: application/json"

    })
    @GET("api/TacticApi/GetMySpace")
    Call<ArrayList<ObjectiveMySpaceModel>> getMySpaceTactic(@Header("Authorization") String clientId
    );

// get obective my space
    @Headers({
            "Accept: application/json"

    })
    @GET("api/GoobApi/GetMySpace")
    Call<ArrayList<ObjectiveMySpaceModel>> getMySpaceObjective(@Header("Authorization") String clientId
    );

    // get expectation my space

    @Headers({
            "Accept: application/json"

    })
    @GET("api/ExpectationApi/GetMySpace")
    Call<ArrayList<ExpecationMySpaceModel>> getMySpaceExpectation(@Header("Authorization") String clientId
    );


    // get measure my space
    @Headers({
            "Accept: application/json"

    })
    @POST("api/Measure/GetMySpace")
    Call<ArrayList<MySpaceMeasureModel>> getMySpaceMeasure(@Header("Authorization") String clientId,
                                                                           @Body KeyPointDueDateModel keyPointDueDateModel
    );

    // get measures of key point for my space
    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/Measure/GetByKeyPointForMySpace")
    Call<ArrayList<MySpaceMeasureModel>> GetByKeyPointForMySpace(@Header("Authorization") String clientId,
                                                                 @Field("Id") int Id
    );

    // get indicator my space
    @Headers({
            "Accept: application/json"

    })
    @POST("api/Indicator/GetMySpace")
    Call<ArrayList<MySpaceMeasureModel>> getMySpaceIndicator(@Header("Authorization") String clientId,
                                                              @Body WeeklyIndicatorModel weeklyIndicatorModel
    );

    // get indicators of check point for my space
    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/Indicator/GetByCheckPointForMySpace")
    Call<ArrayList<MySpaceMeasureModel>> GetByCheckPointForMySpace(@Header("Authorization") String clientId,
                                                                   @Field("Id") int Id
    );

    // get key point my space
    @Headers({
            "Accept: application/json"

    })
    @POST("api/KeyPoint/GetMySpace")
    Call<ArrayList<ObjectiveMySpaceModel>> getMySpaceKeyPoint(@Header("Authorization") String clientId
    );

    // get check point my space
    @Headers({
            "Accept: application/json"

    })
    @POST("api/CheckPoint/GetMySpace")
    Call<ArrayList<ObjectiveMySpaceModel>> getMySpaceCheckPoint(@Header("Authorization") String clientId
    );

// get user stories dashboard
    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/KeyResult/GetKeyResultsDashboard")
    Call<UserStoryDashBoard> getUserStoriesDashboard(@Header("Authorization") String clientId,
                                                @Field("GroupId") int GroupId,
                                                @Field("GroupType") int GroupType
    );

    // get user stories dashboard v2
    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/KeyResult/GetKeyResultsDashboardV2")
    Call<UserStoryDashBoard> getUserStoriesDashboardV2(@Header("Authorization") String clientId,
                                                       @Field("GroupId") int GroupId,
                                                       @Field("GroupType") int GroupType
    );


    // get acceptance criterias
    @GET("api/acceptanceCriteria/GetByKeyResultID")
    Call<ArrayList<AcceptanceCriteria>> getUserStoryAccepanceCriterias(@Header("Authorization") String clientId,
                                                         @Query("id") int KeyResultID
    );


    // create user story
    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/KeyResult/CreateKeyResultV2")
    Call<ResponseBody> createKeyResultV2(@Header("Authorization") String clientId,
                                         @Field("Title") String Title,
                                         @Field("Description") String Description,
                                         @Field("definition") int definition,
                                         @Field("condition") int condition,
                                         @Field("Value") BigDecimal Value,
                                         @Field("Unit") String Unit,
                                         @Field("StartDate") String StartDate,
                                         @Field("DueDate") String DueDate,
                                         @Field("DueDate2") String DueDate2,
                                         @Field("GOOB_GOOBId") int GoobId,
                                         @Field("StartValue") BigDecimal StartValue,
                                         @Field("Owner_UserId") int Owner_UserId,
                                         @Field("IsIncremental") boolean IsIncremental


    );

    // update user story


    @Headers({
            "Accept: application/json"

    })
    @POST("api/KeyResult/UpdateV2")
    Call<ResponseBody> UpdateKeyResultV2(@Header("Authorization") String clientId,
                                       @Body KeyResultUpdateModel keyValuePairs
    );

    // create organization expectation


    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/ExpectationApi/CreateOrganizationExpectation")
    Call<ResponseBody> createOrganizationExpectation(@Header("Authorization") String clientId,
                                                     @Field("ExpectationName") String ExpectationName,
                                                     @Field("ExpectationDescription") String ExpectationDescription,
                                                     @Field("ExpectationOrganization_OrganizationId") int ExpectationOrganization_OrganizationId,
                                                     @Field("ExpectationPriorityId") int ExpectationPriorityId,
                                                     @Field("Owner_UserId") int Owner_UserId
    );


    // create objective inside team

    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/GoobApi/CreateTeamGOOB")
    Call<ResponseBody> createTeamObjective(@Header("Authorization") String clientId,
                                           @Field("GOOBName") String GOOBName,
                                           @Field("GOOBDescription") String GOOBDescription,
                                           @Field("GOOBTeam_TeamId") int GOOBBeneficiary_BeneficiaryId,
                                           @Field("GOOBWeight") int GOOBWeight,
                                           @Field("Owner_UserId") int Owner_UserId,
                                           @Field("GOOBStartDate") String GOOBStartDate,
                                           @Field("GOOBDueDate") String GOOBDueDate,
                                           @Field("GoobIcon") String GoobIcon,
                                           @Field("GoobColor") String GoobColor,
                                           @Field("GoobDays") Integer GoobDays,
                                           @Field("GoobHours") Integer GoobHours,
                                           @Field("GoobShowInPlanning") boolean GoobShowInPlanning
    );

    // inherit goobs into team

    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/GoobApi/CreateInheritance")
    Call<ResponseBody> createInheritance(@Header("Authorization") String clientId,
                                         @Field("GoobIds") ArrayList<Integer> GoobIds,
                                         @Field("TeamId") int TeamId
    );

    // get goobs for inheritance

    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/GoobApi/GetByTeamForInheritance")
    Call<ArrayList<GOOB>> getGoobsForInheritance(@Header("Authorization") String clientId,
                                                 @Field("TeamId") int TeamId
    );

    // get goobs by beneficiary for adding measure

    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/GoobApi/GetByBeneficiaryForMeasure")
    Call<List<GOOBForAddMeasureViewModel>> getGoobByBeneficiaryForMeasure(@Header("Authorization") String clientId,
                                                                          @Field("BeneficiaryId") int BeneficiaryId
    );

    // get goobs by team for adding measure

    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/GoobApi/GetByTeamForMeasure")
    Call<List<GOOBForAddMeasureViewModel>> getGoobByTeamForMeasure(@Header("Authorization") String clientId,
                                                                   @Field("TeamId") int TeamId
    );



    // get my space

    @Headers({
            "Accept: application/json"

    })
    @GET("api/OrganizationApi/GetMySpace")
    Call<ArrayList<MySpaceModel>> getMySpace(@Header("Authorization") String clientId
    );

    // create team expectation


    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/ExpectationApi/CreateTeamExpectation")
    Call<Expectation> createTeamExpectation(@Header("Authorization") String clientId,
                                            @Field("ExpectationName") String ExpectationName,
                                            @Field("ExpectationDescription") String ExpectationDescription,
                                            @Field("ExpectationTeam_TeamId") int ExpectationOrganization_OrganizationId,
                                            @Field("ExpectationPriorityId") int ExpectationPriorityId,
                                            @Field("Owner_UserId") int Owner_UserId
    );

    // get user story grouping or filtration get user stories by persona
    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/KeyResult/GetKeyResultsByPersona")
    Call<GetKeyResultsByGOOB> getKeyResultsByPersona(@Header("Authorization") String clientId,
                                                @Field("id") int id,
                                                @Field("pageNum") int pageNum,
                                                @Field("pageSize") int pageSize,
                                                @Field("search") String search
    );

    // get user story grouping or filtration get user stories by journey
    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/KeyResult/GetKeyResultsByJourney")
    Call<GetKeyResultsByGOOB> getKeyResultsByJourney(@Header("Authorization") String clientId,
                                                @Field("id") int id,
                                                @Field("pageNum") int pageNum,
                                                @Field("pageSize") int pageSize,
                                                @Field("search") String search
    );
    // get user story grouping or filtration get user stories by journey
    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/KeyResult/GetKeyResultsByJourney")
    Call<GetKeyResultsByGOOB> getKeyResultsByJourney(@Header("Authorization") String clientId,
                                                @Field("id") int id
    );

// get measure by category
    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/Measure/GetMeasuresByCategory")
    Call<GetMeasuresByKeyPoint> getMeasuresByCategory(@Header("Authorization") String clientId,
                                                      @Field("CategoryId") int CategoryId,
                                                      @Field("GoobIds[]") ArrayList<Integer> GoobIds,
                                                      @Field("KeyPointId") int KeyPointId,
                                                      @Field("subStatus") int subStatus,
                                                      @Field("pageNum") int pageNum,
                                                      @Field("pageSize") int pageSize,
                                                      @Field("search") String search
    );

    // get measure by tags
    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/Measure/GetMeasuresByTag")
    Call<GetMeasuresByKeyPoint> getMeasuresByTags(@Header("Authorization") String clientId,
                                                      @Field("TagId") int TagId,
                                                      @Field("GoobIds[]") ArrayList<Integer> GoobIds,
                                                      @Field("KeyPointId") int KeyPointId,
                                                      @Field("subStatus") int subStatus,
                                                      @Field("pageNum") int pageNum,
                                                      @Field("pageSize") int pageSize,
                                                      @Field("search") String search
    );
// get measure by persona
    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/Measure/GetMeasuresByPersona")
    Call<GetMeasuresByKeyPoint> getMeasuresByPersonas(@Header("Authorization") String clientId,
                                                      @Field("PersonaId") int PersonaId,
                                                      @Field("GoobIds[]") ArrayList<Integer> GoobIds,
                                                      @Field("KeyPointId") int KeyPointId,
                                                      @Field("subStatus") int subStatus,
                                                      @Field("pageNum") int pageNum,
                                                      @Field("pageSize") int pageSize,
                                                      @Field("search") String search
    );

    // get measure by goob
    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/Measure/GetMeasuresByGoob")
    Call<GetMeasuresByKeyPoint> getMeasuresByGoob(@Header("Authorization") String clientId,
                                                      @Field("GOOBId") int GoobId,
                                                     @Field("KeyPointId") int KeyPointId,
                                                      @Field("subStatus") int subStatus,
                                                      @Field("pageNum") int pageNum,
                                                      @Field("pageSize") int pageSize,
                                                      @Field("search") String search
    );

    // get tag by key result
    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/Tag/GetByKeyResult")
    Call<ArrayList<Tag>> getKeyResultTags(@Header("Authorization") String clientId,
                                          @Field("id") int id
    );


    // delete beneficiary

    @Headers({
            "Accept: application/json"

    })
    @POST("api/BeneficiaryApi/DoActionBeneficiary")
    Call<ResponseBody> deleteBeneficiary(@Header("Authorization") String clientId,
                                   @Body DoActionBeneficiaryModel keyValuePairs
    );


    //get  Actual value measurement
    @POST("api/Measure/GetActualValue")
    @FormUrlEncoded
    Call<MeasureActualValue> GetActualValue(@Header("Authorization") String clientId,
                                        @Field("MeasureId") int MeasureId,
                                        @Field("rollUpType") int rollUpType
    );

    // get key results by goob for journey
    @Headers({
            "Accept: application/json"

    })
    @POST("api/KeyResult/GetKeyResultsByGOOBForJourney")
    @FormUrlEncoded
    Call<GetKeyResultsByGOOB> GetKeyResultsByGOOBForJourney(@Header("Authorization") String clientId,
                                                         @Field("GoobId") Integer GoobId,
                                                         @Field("JourneyId") int JourneyId
    );

    // get field values for edit
    @POST("api/FieldValue/GetAllForEdit")
    @FormUrlEncoded
    Call<FieldValueGetAllForEditViewModel> GetAllForEdit(@Header("Authorization") String clientId,
                                                         @Field("EntityId") int EntityId,
                                                         @Field("EntityType") int EntityType
    );


    // get fields for create
    @POST("api/Field/GetAllForCreate")
    @FormUrlEncoded
    Call<ArrayList<pojo.Field>> GetAllForCreate(@Header("Authorization") String clientId,
                                                         @Field("EntityId") int EntityId,
                                                         @Field("EntityType") int EntityType
    );


    // create field value
    @POST("api/FieldValue/Create")
    @FormUrlEncoded
    Call<ResponseBody> FieldValueCreate(@Header("Authorization") String clientId,
                                                    @Field("Value") Object Value,
                                        @Field("FieldId") int FieldId,
                                        @Field("EntityId") int EntityId,
                                        @Field("EntityType") int EntityType
    );

    // delete field value
    @POST("api/FieldValue/Delete")
    @FormUrlEncoded
    Call<ResponseBody> FieldValueDelete(@Header("Authorization") String clientId,
                                        @Field("FieldValueId") int FieldValueId
    );

    // update field value
    @POST("api/FieldValue/Update")
    @FormUrlEncoded
    Call<ResponseBody> FieldValueUpdate(@Header("Authorization") String clientId,
                                        @Field("Value") Object Value,
                                        @Field("FieldValueId") int FieldValueId
    );

    // update measure
    @Headers({
            "Accept: application/json"

    })
    @POST("api/Measure/Update")
    @FormUrlEncoded
    Call<ResponseBody> updateMeasure(@Header("Authorization") String clientId,
                                     @Field("MeasureId") int MeasureId,
                                     @Field("TargetValue") BigDecimal TargetValue,
                                     @Field("ActualValue") BigDecimal ActualValue,
                                     @Field("KeyResultId") Integer KeyResultId,
                                     @Field("Owner_UserId") Integer Owner_UserId,
                                     @Field("rollupType") Integer rollupType,
                                     @Field("Unit") String Unit
    );

    // do action on measure
    @Headers({
            "Accept: application/json"

    })
    @POST("api/Measure/DoAction")
    @FormUrlEncoded
    Call<ResponseBody> DoAction(@Header("Authorization") String clientId,
                                @Field("MeasureId") int MeasureId,
                                @Field("Action") int Action
    );

// get indicator results
    @Headers({
            "Accept: application/json"

    })
    @POST("api/Indicator/GetIndicatorResults")
    Call<ArrayList<MeasureResultModel>> GetIndicatorResults(@Header("Authorization") String clientId,
                                                            @Body MeasureGetResultsModel keyValuePairs
    );

    // get measure actual value
    @Headers({
            "Accept: application/json"

    })
    @POST("api/Measure/GetMeasureResults")
    Call<ArrayList<MeasureResultModel>> GetMeasureResults(@Header("Authorization") String clientId,
                                                          @Body MeasureGetResultsModel keyValuePairs
    );


    // move measure to key poin
    @Headers({
            "Accept: application/json"

    })
    @POST("api/Measure/ChangeParent")
    @FormUrlEncoded
    Call<ResponseBody> moveMeasureToKeyPoint(@Header("Authorization") String clientId,
                                         @Field("MeasureId") int measureId,
                                         @Field("KeyPointId") int idKeyPoint
    );
// ________________ MEASURE ACTUAL VALUE UPDATE___________________________

    @Headers({
            "Accept: application/json"

    })
    @POST("api/Measure/UpdateActualValue")
    Call<ResponseBody> UpdateActualValueMeasure(@Header("Authorization") String clientId,
                                             @Body MeasureUpdateActualValueModel measureUpdateActualValueModel

    );


    // ________________ INDICATOR ACTUAL VALUE UPDATE___________________________

    @Headers({
            "Accept: application/json"

    })
    @POST("api/Indicator/UpdateActualValue")
    Call<ResponseBody> UpdateActualValueIndicator(@Header("Authorization") String clientId,
                                             @Body MeasureUpdateActualValueModel measureUpdateActualValueModel

    );

    // __________ LABEL _______________

    @Headers({
            "Accept: application/json"

    })
    @GET("api/LabelGroup/Get")
    Call<ArrayList<LabelGroupViewModel>> getLabels(@Header("Authorization") String clientId
    );

    /**
     * Uses the same path as getLabels, but the method has no Authorization parameter, so the
     * request carries only the Accept header set here. This lets the labels be fetched before
     * sign-in.
     */
    @Headers({
            "Accept: application/json"

    })
    @GET("api/LabelGroup/Get")
    Call<ArrayList<LabelGroupViewModel>> getLabelsAnonymous();


    // ________ DOWNLOAD WITH DYNAMIC URL
    @Streaming
    @GET
    Call<ResponseBody> downloadFileWithDynamicUrlAsync(@Url String fileUrl);

    // _______________ CREATE CATEGORY ________________


    @Headers({
            "Accept: application/json"

    })
    @POST("api/Category/Create")
    Call<ResponseBody> CreateCategory(@Header("Authorization") String clientId,
                                             @Body CategoryModel categoryModel

    );

    // ___ Get by organization category

    @GET("api/Category/GetByOrganization")
    Call<ArrayList<Category>> GetByOrganizationCategory(@Header("Authorization") String clientId
    );

    // _______ get project category

    @GET("api/Category/GetByTeam")
    Call<ArrayList<Category>> GetProjectCategories(@Header("Authorization") String clientId,
                                                   @Query("id") int id
    );

    // _______ get project category

    @GET("api/Category/GetByTeam")
    Call<ArrayList<Category>> GetProjectCategories(@Header("Authorization") String clientId,
                                                   @Query("id") int id,
                                                   @Query("KeyPointId") int KeyPointId,
                                                   @Query("GoobIds") String GoobIds
    );

    // delete category

    @Headers({
            "Accept: application/json"

    })
    @POST("api/Category/Delete")
    @FormUrlEncoded
    Call<ResponseBody> DeleteCategory(@Header("Authorization") String clientId,
                               @Field("CategoryId") int CategoryId

    );


    // update category

    @Headers({
            "Accept: application/json"

    })
    @POST("api/Category/Update")
    Call<ResponseBody> UpdateCategory(@Header("Authorization") String clientId,
                                             @Body CategoryUpdateModel categoryUpdateModel

    );

    // get is read notifications

    @Headers({
            "Accept: application/json"

    })
    @GET("api/Notification/GetUnReadCount")
    Call<String> getUnReadNotifications(@Header("Authorization") String clientId
    );

    // get notifications

    @Headers({
            "Accept: application/json"

    })
    @POST("api/Notification/Get")
    Call<ArrayList<Notification>> getNotifications(@Header("Authorization") String clientId,
                                                   @Body NotificationModel notificationModel
    );


    // assigning category key result

    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/KeyResult/AssignCategory")
    Call<ResponseBody> AssigningCategoryKeyResult(@Header("Authorization") String clientId,
                                                  @Field("CategoryId") Integer CategoryId,
                                                  @Field("KeyResultID") int KeyResultID
    );

    // assigning category team

    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/TeamApi/AssignCategory")
    Call<ResponseBody> AssigningCategoryTeam(@Header("Authorization") String clientId,
                                                  @Field("CategoryId") Integer CategoryId,
                                                  @Field("TeamId") int TeamId
    );

    // assigning category tactic

    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/TacticApi/AssigningCategory")
    Call<ResponseBody> AssigningCategoryTactic(@Header("Authorization") String clientId,
                                             @Field("CategoryId") Integer CategoryId,
                                             @Field("TacticId") int TacticId
    );


    // assigning category user story

    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/ExpectationApi/AssignCategory")
    Call<ResponseBody> AssigningCategoryExpectation(@Header("Authorization") String clientId,
                                               @Field("CategoryId") Integer CategoryId,
                                               @Field("ExpectationID") int ExpectationID
    );

    // assigning category goob

    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/GoobApi/AssigningCategory")
    Call<ResponseBody> AssigningCategoryGoob(@Header("Authorization") String clientId,
                                                    @Field("CategoryId") Integer CategoryId,
                                                    @Field("GoobId") int GoobId
    );

    // get expectation details

    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/ExpectationApi/GetDetails")
    Call<Expectation> getExpectationDetails(@Header("Authorization") String clientId,
                                         @Field("ExpectationId") int ExpectationId
    );

    // get goob details

    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/GoobApi/GetGOOBDetails")
    Call<GOOB> getGOOBDetails(@Header("Authorization") String clientId,
                                            @Field("GOOBId") int GOOBId
    );
// get team expectaions
    @Headers({
            "Accept: application/json"

    })
    @POST("api/ExpectationApi/GetTeamExpectations")
    Call<GetAllTeamExpectation> getTeamExpectations(@Header("Authorization") String clientId,
                                                            @Body GetAllExpectation getAllExpectation
    );

    // get the children for team

    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/TeamApi/GetAllByTeam")
    Call<GetAllTeamSubTeams> getTeamSubTeams(@Header("Authorization") String clientId,
                                        @Field("TeamId") int TeamId
    );

    // get the children of indicator's team

    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/TeamApi/GetMyChilde")
    Call<List<GetMyChilde>> GetMyChilde(@Header("Authorization") String clientId,
                                        @Field("IndicatorId") int IndicatorId
    );

    // get team goobs

    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/GoobApi/GetTeamGOOBs")
    Call<GetAllTeamGOOBs> getTeamGOOBs(@Header("Authorization") String clientId,
                                             @Field("TeamId") int TeamId
    );

    // get team goobs by key point and goobs

    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/GoobApi/GetTeamGOOBs")
    Call<GetAllTeamGOOBs> getTeamGOOBs(@Header("Authorization") String clientId,
                                       @Field("TeamId") int TeamId,
                                       @Field("KeyPointId") int KeyPointId,
                                       @Field("GoobIds[]") ArrayList<Integer> GoobIds
    );

    // get team goobs for filter

    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/GoobApi/GetTeamGOOBsForFilter")
    Call<ArrayList<GOOB>> getTeamGOOBsForFilter(@Header("Authorization") String clientId,
                                                @Field("TeamId") int TeamId
    );


    // get team tags

    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/Tag/GetByTeam")
    Call<ArrayList<Tag>> getTeamTags(@Header("Authorization") String clientId,
                                     @Field("id") int id
    );


    // get team tags by key point and goobs

    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/Tag/GetByTeam")
    Call<ArrayList<Tag>> getTeamTags(@Header("Authorization") String clientId,
                                     @Field("id") int id,
                                     @Field("KeyPointId") int KeyPointId,
                                     @Field("GoobIds[]") ArrayList<Integer> GoobIds
    );

    // get team tags by tags and journeys

    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/Tag/GetByTeam")
    Call<ArrayList<Tag>> getTeamTags(@Header("Authorization") String clientId,
                                     @Field("id") int id,
                                     @Field("TagIds[]") List<Integer> TagIds,
                                     @Field("JourneyIds[]") List<Integer> JourneyIds
    );
// upload profile picture
    @Multipart
    @POST("api/UserApi/UploadFile")
    Call<ResponseBody> updateProfilePicture(@Header("Authorization") String clientId,
                                          @PartMap Map<String, RequestBody> map
    );

    // delete remove user picture

    @POST("api/UserApi/RemoveProfilePicture")
    Call<ResponseBody> removeProfilePicture(@Header("Authorization") String clientId
    );

    // get profile

    @Headers({
            "Accept: application/json"

    })
    @GET("api/Account/GetProfile")
    Call<User> getProfile(@Header("Authorization") String clientId
    );

    // update profile

    @Headers({
            "Accept: application/json"

    })
    @POST("/api/Account/UpdateProfile")
    Call<ResponseBody> updateProfile(@Header("Authorization") String clientId,
                                     @Body UserUpdateViewModel userUpdateViewModel
    );

    // get journey tags

    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/Tag/GetByJourney")
    Call<ArrayList<Tag>> getJourneyTags(@Header("Authorization") String clientId,
                                     @Field("id") int id
    );

    // get tactic tags

    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/Tag/GetByTactic")
    Call<ArrayList<Tag>> TagGetByTactic(@Header("Authorization") String clientId,
                                        @Field("TacticId") int TacticId
    );

    // get expectation tags

    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/Tag/GetByExpectation")
    Call<ArrayList<Tag>> TagGetByExpectation(@Header("Authorization") String clientId,
                                       @Field("ExpectationId") int ExpectationId
    );

    // get goob tags

    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/Tag/GetByGoob")
    Call<ArrayList<Tag>> TagGetByGoob(@Header("Authorization") String clientId,
                                             @Field("GOOBId") int GOOBId
    );

    // get measure tags

    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/Tag/GetByMeasure")
    Call<ArrayList<Tag>> TagGetByMeasure(@Header("Authorization") String clientId,
                                             @Field("Id") int Id
    );

    // assign key point

    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/KeyResult/AssignKeyPoint")
    Call<ResponseBody> AssignKeyPoint(@Header("Authorization") String clientId,
                                      @Field("KeyResultIds") ArrayList<Integer> KeyResultIds,
                                      @Field("KeyResultValues") ArrayList<Integer> KeyResultValues,
                                      @Field("KeyPointId") Integer KeyPointId

    );


    // get key results by team for journey

    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/KeyResult/GetKeyResultsByTeamForJourney")
    Call<ArrayList<KeyResult>> getKeyResultsByTeam(@Header("Authorization") String clientId,
                                        @Field("TeamId") int TeamId,
                                        @Field("JourneyId") int JourneyId
    );

    // create tag

    @Headers({
            "Accept: application/json"

    })
    @POST("api/Tag/Create")
    Call<ResponseBody> CreateTag(@Header("Authorization") String clientId,
                                 @Body TagModel tagModel

    );

    // delete tag

    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/Tag/Delete")
    Call<ResponseBody> DeleteTag(@Header("Authorization") String clientId,
                                 @Field("TagId") int TagId
    );

    // update Tags key result

    @Headers({
            "Accept: application/json"

    })
    @POST("api/Tag/Update")
    Call<ResponseBody> UpdateTag(@Header("Authorization") String clientId,
                                         @Body TagUpdateModel tagUpdateModel

    );

    // create key result tag association

    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/Tag/CreateTagKeyResult")
    Call<ResponseBody> CreateKeyResultTags(@Header("Authorization") String clientId,
                                           @Field("TagId") int TagId,
                                           @Field("KeyResultId") int KeyResultId
    );

    // delete key result tag association

    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/Tag/DeleteTagKeyResult")
    Call<ResponseBody> DeleteKeyResultTag(@Header("Authorization") String clientId,
                                          @Field("TagId") int TagId,
                                          @Field("KeyResultId") int KeyResultId
    );

    // create measure tag association

    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/Tag/CreateTagMeasure")
    Call<ResponseBody> CreateMeasureTags(@Header("Authorization") String clientId,
                                         @Field("TagId") int TagId,
                                         @Field("MeasureId") int MeasureId
    );

    // delete measure tag association

    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/Tag/DeleteTagMeasure")
    Call<ResponseBody> DeleteMeasureTag(@Header("Authorization") String clientId,
                                        @Field("TagId") int TagId,
                                        @Field("MeasureId") int MeasureId
    );


    // get tags for filtration
    @GET("api/Tag/GetForFiltration")
    Call<ArrayList<String>> getTagsForFiltration(@Header("Authorization") String clientId
    );

    // get categories for filtration
    @GET("api/Category/GetForFiltration")
    Call<ArrayList<String>> getCategoryForFiltration(@Header("Authorization") String clientId
    );


    // create team tag association
    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST(" api/Tag/CreateTagTeam")
    Call<ResponseBody> CreateTeamTags(@Header("Authorization") String clientId,
                                      @Field("TagId") int TagId,
                                      @Field("TeamId") int TeamId
    );

    // delete team tag association
    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/Tag/DeleteTagTeam")
    Call<ResponseBody> DeleteTeamTag(@Header("Authorization") String clientId,
                                     @Field("TagId") int TagId,
                                     @Field("TeamId") int TeamId
    );

    // create expectation tag association

    @Headers({
            "Accept: application/json"

    })
    @POST("api/Tag/CreateTagExpectation")
    Call<ResponseBody> CreateTagExpectation(@Header("Authorization") String clientId,
                                 @Body CreateExpectationTagModel createExpectationTagModel

    );


    // delete expectation tag association

    @Headers({
            "Accept: application/json"

    })
    @POST("api/Tag/DeleteTagExpectation")
    Call<ResponseBody> DeleteTagExpectation(@Header("Authorization") String clientId,
                                            @Body CreateExpectationTagModel createExpectationTagModel

    );

    // create goob tag association

    @Headers({
            "Accept: application/json"

    })
    @POST("api/Tag/CreateTagGoob")
    Call<ResponseBody> CreateTagGoob(@Header("Authorization") String clientId,
                                     @Body CreateGoobTagModel createGoobTagModel

    );


    // delete goob tag association

    @Headers({
            "Accept: application/json"

    })
    @POST("api/Tag/DeleteTagGoob")
    Call<ResponseBody> DeleteTagGoob(@Header("Authorization") String clientId,
                                            @Body CreateGoobTagModel createGoobTagModel

    );

    // create tactic tag association

    @Headers({
            "Accept: application/json"

    })
    @POST("api/Tag/CreateTagTactic")
    Call<ResponseBody> CreateTagTactic(@Header("Authorization") String clientId,
                                     @Body CreateTacticTagModel createTacticTagModel

    );


    // delete tactic tag association

    @Headers({
            "Accept: application/json"

    })
    @POST("api/Tag/DeleteTagTactic")
    Call<ResponseBody> DeleteTagTactic(@Header("Authorization") String clientId,
                                          @Body CreateTacticTagModel createTacticTagModel

    );


// get scores leader boards
    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/TeamApi/GetTeamScores")
    Call<ArrayList<TeamScore>> GetTeamSecores(@Header("Authorization") String clientId,
                                              @Field("BeneficiaryId") int BeneficiaryId

    );

    // get category allowed actions
    @Headers({
            "Accept: application/json"

    })
    @GET("api/Category/GetAllowedActions")
    Call<ArrayList<AllowedAction>> getCategoryAllowedActions(@Header("Authorization") String clientId,
                                                             @Query("projectId") int projectId


    );

    // get tag allowed actions
    @Headers({
            "Accept: application/json"

    })
    @GET("api/Tag/GetAllowedActions")
    Call<ArrayList<AllowedAction>> getTagAllowedActions(@Header("Authorization") String clientId,
                                                             @Query("projectId") int projectId


    );


    /**
     * Reads an AppVersion with a plain GET that has no parameters and no Authorization header, so
     * it works before the user signs in. Retrofit allows the empty parameter list because the path
     * is fixed in the annotation.
     */
    @Headers({
            "Accept: application/json"

    })
    @GET("api/store/android/getVersion")
    Call<AppVersion> getApplicationVersion(

    );

// get organization comments
    @Headers({
            "Accept: application/json"

    })
    @POST("api/Comment/GetByParent")
    Call<ArrayList<CommentViewModel>> GetCommentsByParent(@Header("Authorization") String clientId,
                                                                      @Body GetCommentModel getCommentModel
    );

// create comment

    @Headers({
            "Accept: application/json"

    })
    @POST("api/Comment/Create")
    Call<ResponseBody> createComment(@Header("Authorization") String clientId,
                                                    @Body CommentCreateModel commentCreateModel
    );

    // update comments

    @Headers({
            "Accept: application/json"

    })
    @POST("/api/Comment/Update")
    @FormUrlEncoded
    Call<ResponseBody> updateComment(@Header("Authorization") String clientId,
                                               @Field("Id") int Id,
                                               @Field("Text") String Text
    );

    // delete comments
    @Headers({
            "Accept: application/json"

    })
    @POST("api/Comment/Delete")
    @FormUrlEncoded
    Call<ResponseBody> deleteComment(@Header("Authorization") String clientId,
                                               @Field("Id") int Id
    );




    // search units

    @Headers({
            "Accept: application/json;text/plain, */*"

    })
    @POST("api/SearchApi/SearchUnits")
    Call<ArrayList<SelectListItem>> searchUnits(@Header("Authorization") String clientId,
                                                @Body HashMap<String, String> keyValuePairs
    );


    // search stakeholder roles

    @Headers({
            "Accept: application/json;text/plain, */*"

    })
    @POST("api/SearchApi/SearchStakeholderRole")
    Call<ArrayList<SelectListItem>> searchRoles(@Header("Authorization") String clientId,
                                                @Body HashMap<String, String> keyValuePairs
    );

    // search territory

    @Headers({
            "Accept: application/json;text/plain, */*"

    })
    @POST("api/territory/SearchTerritory")
    Call<List<Territory>> searchTerritory(@Header("Authorization") String clientId,
                                                @Body HashMap<String, String> keyValuePairs
    );
// search users
    @Headers({
            "Accept: application/json;text/plain, */*"

    })
    @POST("api/SearchApi/SearchUsers")
    Call<List<UserInfo>> searchUsers(@Header("Authorization") String clientId,
                                     @Body HashMap<String, String> keyValuePairs
    );
    // search location

    @Headers({
            "Accept: application/json;text/plain, */*"

    })
    @POST("api/SearchApi/SearchLocation")
    Call<List<CountryModel>> searchLocation(@Body HashMap<String, String> keyValuePairs
    );

    // search organization items
    @Headers({
            "Accept: application/json;text/plain, */*"

    })
    @POST("api/SearchApi/SearchOrganizationItems")
    Call<List<OrgItem>> searchOrganizationItems(@Header("Authorization") String clientId,
                                                @Body HashMap<String, Object> keyValuePairs
    );

    // search organize move items
    @Headers({
            "Accept: application/json;text/plain, */*"

    })
    @POST("api/SearchApi/SearchOrganizationMoveItems")
    Call<List<OrgItem>> searchOrganizationMoveItems(@Header("Authorization") String clientId,
                                                    @Body HashMap<String, Object> keyValuePairs
    );

    // search organization teams
    @Headers({
            "Accept: application/json;text/plain, */*"

    })
    @POST("api/SearchApi/SearchOrganizationTeams")
    Call<List<OrgItem>> searchOrganizationTeams(@Header("Authorization") String clientId,
                                                @Body HashMap<String, Object> keyValuePairs
    );


    // search relations
    @Headers({
            "Accept: application/json"

    })
    @POST("api/SearchApi/SearchRelation")
    Call<ArrayList<RelationSearchResultModel>> searchRelations(@Header("Authorization") String clientId,
                                                               @Body SearchRelationModel getCommentModel
    );

    // get relations

    @Headers({
            "Accept: application/json"

    })
    @POST("api/Relation/GetByIdAndType")
    Call<ArrayList<RelationViewModel>> getRelations(@Header("Authorization") String clientId,
                                                    @Body RelationGetByIdAndTypeModel getCommentModel
    );

    // update beneficary
    @Headers({
            "Accept: application/json"

    })
    @POST("api/BeneficiaryApi/UpdateV2")
    Call<ResponseBody> updateBeneficiary(@Header("Authorization") String clientId,
                                                 @Body BeneficiaryUpdateModel comment
    );

// deleting relation
    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/Relation/Delete")
    Call<ResponseBody> deleteRelation( @Header("Authorization") String clientId,
                                       @Field("RelationId") Integer RelationId);


    // create relation

    @Headers({
            "Accept: application/json"

    })
    @POST("api/Relation/Create")
    Call<ResponseBody> createRelation(@Header("Authorization") String clientId,
                                                    @Body RelationCreateModel relationViewModel
    );

    // upload attachment

    @Multipart
    @POST("api/Attachment/Upload")
    Call<ResponseBody> UploadAttachment(
        @Header("Authorization") String clientId,
        @PartMap Map<String, RequestBody> map,
        @Part("EntityId") RequestBody EntityId,
        @Part("EntityType") RequestBody EntityType

    );

    // get all attachments

    @FormUrlEncoded
    @POST("api/Attachment/GetAllByEntity")
    Call<AttachmentModel> GetAllAttachments(@Header("Authorization") String clientId,
                                            @Field("EntityId") int EntityId,
                                            @Field("EntityType") int EntityType
    );

    // delete attachments

    @POST("api/Attachment/Delete")
    @FormUrlEncoded
    Call<ResponseBody> DeleteAttachment(@Header("Authorization") String clientId,
                                         @Field("AttachmentId") int AttachmentId
    );

    // do action team
    @Headers({
            "Accept: application/json"

    })
    @POST("api/TeamApi/DoAction")
    Call<ResponseBody> deleteTeamAction(@Header("Authorization") String clientId,
                                        @Body DoActionTeam doActionTeam
    );

    // edit team
    @Headers({
            "Accept: application/json"

    })
    @POST("api/TeamApi/DoActionTeam")
    Call<ResponseBody> editTeam(@Header("Authorization") String clientId,
                                @Body TeamDoAction teamDoAction
    );

    // get measure details

    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/Measure/GetMeasureDetails")
    Call<Measure> getMeasureDetails(@Header("Authorization") String clientId,
                                  @Field("Id") int Id
    );

    // get team details

    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/TeamApi/GetDetails")
    Call<Team> getTeamDetails(@Header("Authorization") String clientId,
                            @Field("TeamId") int TeamId
    );


    // create shortcut

    @Headers({
            "Accept: application/json"

    })

    @FormUrlEncoded
    @POST("api/TeamApi/CreateShortcut")
    Call<ResponseBody> CreateShortcut(@Header("Authorization") String clientId,
                                         @Field("For_TeamId") int For_TeamId,
                                      @Field("Parent_BeneficiaryId") Integer Parent_BeneficiaryId,
                                         @Field("Parent_TeamId") Integer Parent_TeamId
    );

    // delete shortcut

    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/TeamApi/DeleteShortcut")
    Call<ResponseBody> DeleteShortcut(@Header("Authorization") String clientId,
                                      @Field("TeamId") int TeamId,
                                      @Field("ParentId") Integer ParentId,
                                      @Field("parentType") Integer parentType
    );

    // tactic

    @Headers({
            "Accept: application/json"

    })
    @POST("api/TacticApi/CreateForBeneficiary")
    Call<ResponseBody> CreateTacticForBeneficiary(@Header("Authorization") String clientId,
                                                  @Body CreateTacticForParent createTacticForParent

    );

    // team

    @Headers({
            "Accept: application/json"

    })
    @POST("api/TacticApi/CreateForTeam")
    Call<ResponseBody> CreateTacticForTeam(@Header("Authorization") String clientId,
                                           @Body CreateTacticForParent createTacticForParent

    );

    // delete action

    @Headers({
            "Accept: application/json"

    })
    @POST("api/BeneficiaryApi/DoAction")
    Call<ResponseBody> deleteBeneficiaryAction(@Header("Authorization") String clientId,
                                               @Body DoActionBeneficiary doActionBeneficiary
    );

    // edit beneficiary

    @Headers({
            "Accept: application/json"

    })
    @POST("api/BeneficiaryApi/DoUpdateActionBeneficiary")
    Call<ResponseBody> editBeneficiary(@Header("Authorization") String clientId,
                                               @Body DoUpdateActionBeneficiary doUpdateActionBeneficiary
    );

    // do acttion expecaton

    @Headers({
            "Accept: application/json"

    })
    @POST("api/ExpectationApi/DoActionExpectation")
    Call<ResponseBody> editExpectation(@Header("Authorization") String clientId,
                                       @Body DoActionExpectationModel doActionExpectationModel
    );

    // reorder expectations

    @Headers({
            "Accept: application/json"

    })
    @POST("api/ExpectationApi/ReOrderExpectation")
    Call<ResponseBody> ReOrderExpectation(@Header("Authorization") String clientId,
                                          @Body ReOrderExpectation reOrderExpectation
    );


    // objectie   do action goob
    @Headers({
            "Accept: application/json"

    })
    @POST("api/GoobApi/DoActionGOOB")
    Call<ResponseBody> editObjective(@Header("Authorization") String clientId,
                                     @Body DoActionGOOBModel doActionGOOBModel
    );

    // reorder objectives
    @Headers({
            "Accept: application/json"

    })
    @POST("api/GoobApi/ReOrderGoob")
    Call<ResponseBody> ReOrderObjective(@Header("Authorization") String clientId,
                                        @Body ReOrderObjective reOrderObjective
    );

    /**
     * Sends a DoActionTacticModel as the request body through the Retrofit converter, with no form
     * encoding. The reply comes back as a raw OkHttp ResponseBody, which the caller must read or
     * close to release the connection.
     */
    @Headers({
            "Accept: application/json"

    })
    @POST("api/TacticApi/DoActionTactic")
    Call<ResponseBody> editTactic(@Header("Authorization") String clientId,
                                  @Body DoActionTacticModel doActionTacticModel
    );

    // reorder tactics
    @Headers({
            "Accept: application/json"

    })
    @POST("api/TacticApi/ReOrderTactic")
    Call<ResponseBody> ReOrderTactic(@Header("Authorization") String clientId,
                                     @Body ReOrderTactic reOrderTactic
    );

    // get tactics by check point
    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/TacticApi/GetTacticsByCheckPoint")
    Call<GetTacticsByCheckPoint> GetTacticsByCheckPoint(@Header("Authorization") String clientId,
                                                        @Field("Id") int Id
    );


    // check point

    @Headers({
            "Accept: application/json"

    })
    @POST("api/CheckPoint/DoActionCheckPointV2")
    Call<ResponseBody> editCheckPointV2(@Header("Authorization") String clientId,
                                  @Body DoActionCheckPointModel doActionCheckPointModel
    );

    // do action

    @Headers({
            "Accept: application/json"

    })
    @POST("api/KeyPoint/DoActionKeyPointV2")
    Call<ResponseBody> editKeyPointV2(@Header("Authorization") String clientId,
                                         @Body DoActionKeyPointModel doActionKeyPointModel
    );

    // do actioin key result

    @Headers({
            "Accept: application/json"

    })
    @POST("api/KeyResult/DoActionKeyResult")
    Call<ResponseBody> editKeyResultV2(@Header("Authorization") String clientId,
                                      @Body DoActionKeyResultModel doActionKeyResultModel
    );

    // reorder key results

    @Headers({
            "Accept: application/json"

    })
    @POST("api/KeyResult/ReOrderKeyResult")
    Call<ResponseBody> ReOrderKeyResult(@Header("Authorization") String clientId,
                                        @Body ReOrderKeyResult reOrderKeyResult
    );

    // do action  measure

    @Headers({
            "Accept: application/json"

    })
    @POST("api/Measure/DoActionMeasureV2")
    Call<ResponseBody> editMeasureV2(@Header("Authorization") String clientId,
                                      @Body DoActionMeasureModel doActionMeasureModel
    );

    // reorder measures

    @Headers({
            "Accept: application/json"

    })
    @POST("api/Measure/ReOrderMeasure")
    Call<ResponseBody> ReOrderMeasure(@Header("Authorization") String clientId,
                                      @Body ReOrderMeasure reOrderMeasure
    );

    // do action  indicator

    @Headers({
            "Accept: application/json"

    })
    @POST("api/Indicator/DoActionIndicatorV2")
    Call<ResponseBody> editIndicatorV2(@Header("Authorization") String clientId,
                                     @Body DoActionIndicatorModelV2 doActionIndicatorModelV2
    );

    // reorder indicators

    @Headers({
            "Accept: application/json"

    })
    @POST("api/Indicator/ReOrderIndicator")
    Call<ResponseBody> ReOrderIndicator(@Header("Authorization") String clientId,
                                        @Body ReOrderIndicator reOrderIndicator
    );

    // cascading

    @Headers({
            "Accept: application/json"

    })
    @POST("/api/TacticApi/CreateFromCascading")
    Call<ResponseBody> createCascading(@Header("Authorization") String clientId,
                                       @Body CreateCascadingModel createCascadingModel
    );

    // create key points

    @Headers({
            "Accept: application/json"

    })
    @POST("api/KeyPoint/CreateKeyPointsV2")
    Call<ResponseBody> CreateKeyPointsV2(@Header("Authorization") String clientId,
                                       @Body CreateKeyPointsModel createKeyPointsModel
    );

    /**
     * Creates check points in one request by sending a CreateCheckPointsModel as the body. The raw
     * ResponseBody reply must be closed by the caller after it is read.
     */
    @Headers({
            "Accept: application/json"

    })
    @POST("api/CheckPoint/CreateCheckPointsV2")
    Call<ResponseBody> CreateCheckPointsV2(@Header("Authorization") String clientId,
                                         @Body CreateCheckPointsModel createCheckPointsModel
    );


    /**
     * Creates indicators in one request by posting an IndicatorsCreateModel through the converter.
     * Only a raw ResponseBody comes back, so the caller must parse any result from that body.
     */
    @Headers({
            "Accept: application/json"

    })
    @POST("api/Indicator/CreateIndicatorsV2")
    Call<ResponseBody> CreateIndicatorsV2(@Header("Authorization") String clientId,
                                           @Body IndicatorsCreateModel indicatorsCreateModel
    );

    /**
     * Despite the V2 in the method name, the request goes to api/Measure/CreateMeasuresV3, with a
     * MeasuresCreateModel as the body. A change to the path or to the model must match what that
     * endpoint accepts.
     */
    @Headers({
            "Accept: application/json"

    })
    @POST("api/Measure/CreateMeasuresV3")
    Call<ResponseBody> CreateMeasuresV2(@Header("Authorization") String clientId,
                                          @Body MeasuresCreateModel measuresCreateModel
    );

    // create measures from key results
    @Headers({
            "Accept: application/json"

    })
    @POST("api/Measure/CreateMeasuresFromKeyResults")
    @FormUrlEncoded
    Call<ResponseBody> CreateMeasuresFromKeyResults(@Header("Authorization") String clientId,
                                                    @Field("KeyResultIds") ArrayList<Integer> KeyResultIds,
                                                    @Field("KeyResultValues") ArrayList<BigDecimal> KeyResultValues,
                                                    @Field("KeyPointId") int KeyPointId
    );

    /**
     * Applies one Action code to many key results in a single request. Each id is sent as a
     * repeated "KeyResultIds[]" pair, so Action 2 with ids [5, 9] encodes as
     * Action=2&KeyResultIds%5B%5D=5&KeyResultIds%5B%5D=9. DeleteMultipleKeyResults, by contrast,
     * uses the bare key "ids". An empty or null list sends only the Action pair.
     */
    @Headers({
            "Accept: application/json"

    })
    @POST("api/KeyResult/DoActionMultiple")
    @FormUrlEncoded
    Call<ResponseBody> DoActionMultiple(@Header("Authorization") String clientId,
                                        @Field("Action") int Action,
                                        @Field("KeyResultIds[]") ArrayList<Integer> Ids
    );

    // delete multiple key results
    @Headers({
            "Accept: application/json"

    })
    @POST("api/KeyResult/DeleteMultiple")
    @FormUrlEncoded
    Call<ResponseBody> DeleteMultipleKeyResults(@Header("Authorization") String clientId,
                                                @Field("ids") ArrayList<Integer> ids
    );


    // get organization expectations
    @Headers({
            "Accept: application/json"

    })
    @GET("api/ExpectationApi/GetOrganizationExpectations")
    Call<GetAllOrganizationExpectations> getOrganizationExpectations(
            @Header("Authorization") String clientId
    );


    // get team expectations
    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded

    @POST("api/ExpectationApi/GetTeamExpectationsForJourney")
    Call<GetAllTeamExpectation> getTeamExpectationsForJourney(
            @Header("Authorization") String clientId,
            @Field("TeamId") int TeamId,
            @Field("JourneyId") int JourneyId
    );

    // get journey expectations
    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/ExpectationApi/GetJourneyExpectations")
    Call<GetAllTeamExpectation> getExpectationsByJourney(
            @Header("Authorization") String clientId,
            @Field("id") int id
    );
    // get team tactic
    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded

    @POST("api/TacticApi/GetTeamTactics")
    Call<GetAllTeamTactics> getTeamTactics(
            @Header("Authorization") String clientId,
            @Field("TeamId") int teamId
    );


    // show check point signatures

    @FormUrlEncoded
    @POST("api/CheckPoint/GetSignatures")
    Call<ArrayList<SignatureUserViewModel>> ShowCheckPointSignatures(@Header("Authorization") String clientId,
                                                @Field("CheckPointId") int CheckPointId
    );
// show tactic signatures

    @FormUrlEncoded
    @POST("api/TacticApi/GetSignatures")
    Call<ArrayList<SignatureUserViewModel>> ShowTacticSignatures(@Header("Authorization") String clientId,
                                                                  @Field("TacticId") int TacticId
    );


    // get key point signature


    @FormUrlEncoded
    @POST("api/KeyPoint/GetSignatures")
    Call<ArrayList<SignatureUserViewModel>> ShowKeyPointSignatures(@Header("Authorization") String clientId,
                                                                 @Field("KeyPointId") int KeyPointId
    );
// show GOOB signatures

    @FormUrlEncoded
    @POST("api/GoobApi/GetSignatures")
    Call<ArrayList<SignatureUserViewModel>> ShowObjectiveSignatures(@Header("Authorization") String clientId,
                                                                  @Field("GOOBId") int GOOBId
    );



    // show team signatures
    @FormUrlEncoded
    @POST("api/TeamApi/GetSignatures")
    Call<ArrayList<SignatureUserViewModel>> ShowTeamSignatures(@Header("Authorization") String clientId,
                                                                    @Field("TeamId") int TeamId
    );

    // create journey tags


    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/Tag/CreateTagJourney")
    Call<ResponseBody> CreateJourneyTags(@Header("Authorization") String clientId,
                                           @Field("TagId") int TagId,
                                        @Field("JourneyId") int JourneyId

    );

    // delete journey tags


    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/Tag/DeleteTagJourney")
    Call<ResponseBody> DeleteJourneyTag(@Header("Authorization") String clientId,
                                         @Field("TagId") int TagId,
                                         @Field("JourneyId") int JourneyId

    );
// get CRM periods
    @Headers({
            "Accept: application/json"

    })
    @GET("api/CRM/GetPeriods")
    Call<ArrayList<Period>> getCRMPeriods(@Header("Authorization") String clientId
    );

    /**
     * The first argument, although named projectId, is placed in the Authorization header. The
     * second argument, projectId2, becomes the projectId query parameter. For example, projectId2
     * "42" with type 1 requests ?projectId=42&type=1. A null type drops that parameter and leaves
     * ?projectId=42.
     */
    @Headers({
            "Accept: application/json"

    })
    @GET("api/CRM/GetFinancialDataByProjectId")
    Call<ProjectCRMFinantial> getCRMCostRevenue(@Header("Authorization") String projectId,
                                                @Query("projectId") String projectId2,
                                                @Query("type") Integer type
    );



    // create recognized record


    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/CRM/CreateRecognizedRecord")
    Call<RecognizedCostRevenue> createRecognizedRecord(@Header("Authorization") String clientId,
                                                       @Field("ParentRecordId") String ParentRecordId,
                                                       @Field("PeriodId") String PeriodId,
                                                       @Field("Type") int Type,
                                                       @Field("ActualAmount") Double ActualAmount,
                                                       @Field("TargetAmount") Double TargetAmount
    );

    // update recognized record


    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/CRM/UpdateRecognizedRecord")
    Call<RecognizedCostRevenue> updateReconized(@Header("Authorization") String clientId,
                                                @Field("RecordId") String RecordId,
                                                @Field("PeriodId") String PeriodId,
                                                @Field("Type") int Type,
                                                @Field("ActualAmount") Double ActualAmount,
                                                @Field("TargetAmount") Double TargetAmount
    );

    // delete recognized record

    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/CRM/DeleteRecognizedRecord")
    Call<ResponseBody> deleteReconized(@Header("Authorization") String clientId,
                                                @Field("RecordId") String RecordId,
                                                @Field("Type") int Type
    );

    // general assignment

    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/general/assignment")
    Call<ResponseBody> generalAssignment(@Header("Authorization") String clientId,
                              @Field("EntityOneID") int EntityOneID,
                              @Field("EntityOneType") int EntityOneType,
                              @Field("EntityTwoID") int EntityTwoID,
                              @Field("EntityTwoType") int EntityTwoType,
                              @Field("Action") int Action
    );

    // authenticate by Idenedi



    @Headers({
            "Accept: application/json"

    })
    @FormUrlEncoded
    @POST("api/Idenedi/Authenticate")
    Call<Login> authinicateByIdenedi(@Field("Code") String Code,
                                  @Field("RedirectUri") String RedirectUri,
                                  @Field("DeviceRegisterId") String DeviceRegisterId,
                                  @Field("DeviceTypeId") String DeviceTypeId
    );

}
