/*
 * Declares the routes of one web API as a Retrofit service interface. Retrofit builds an
 * implementation from these annotations, and calling a method only creates a Call; nothing is sent
 * until the caller executes or enqueues it. Requests take one of three shapes: URL-encoded form
 * fields, a body written by the converter registered on the Retrofit instance, or multipart parts.
 * Replies come back as converted model types or as raw ResponseBody values. Most methods take the
 * Authorization header value from the caller, so no token or other state is kept here, and the
 * interface itself imposes no order between calls.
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
import pojo.CheckPointsIndicatorListModel;
import pojo.CloseProject;
import pojo.CloseSprint;
import pojo.CommentCreateModel;
import pojo.CommentViewModel;
import pojo.CompletionDocumentDAO;
import pojo.CountryModel;
import pojo.CreateCascadingModel;
import pojo.CreateCheckPointsModel;
import pojo.CreateCompanyModel;
import pojo.CreateDocumentPOST;
import pojo.CreateExpectationTagModel;
import pojo.CreateGoobTagModel;
import pojo.CreateKeyPointsModel;
import pojo.CreateTacticForParent;
import pojo.CreateTacticTagModel;
import pojo.CurrencyDAO;
import pojo.DashboardMeasure;
import pojo.DashboardObjectiveKeyResult;
import pojo.DashboardProgress;
import pojo.DashboardTeam;
import pojo.DefinitionOfDone;
import pojo.DeliverablesDATA;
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
import pojo.EspIdendiSettings;
import pojo.EspResponseDAO;
import pojo.ExpecationMySpaceModel;
import pojo.Expectation;
import pojo.ExternalUser;
import pojo.FieldValueGetAllForEditViewModel;
import pojo.FileUploadPost;
import pojo.FolderUploadPost;
import pojo.FolderViewModel;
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
import pojo.IndicatorListModel;
import pojo.IndicatorsCreateModel;
import pojo.IndicatorsCreateV3Model;
import pojo.JobsDAO;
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
import pojo.LabelsCreate;
import pojo.LabelsResponse;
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
import pojo.PostRPoolDAO;
import pojo.PostSignRevokeIndicators;
import pojo.PostWeeklyTask;
import pojo.ProjectCRMFinantial;
import pojo.ProjectTypesDAO;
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
import pojo.ResourcePoolDAO;
import pojo.ResponseCompletionDocumentDetailDAO;
import pojo.ResponseResourcePoolDAO;
import pojo.ResponseWeeklyTaskDAO;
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
import pojo.TeamLabelsResponse;
import pojo.TeamScore;
import pojo.TeamUpdateModelV2;
import pojo.Territory;
import pojo.User;
import pojo.UserInfo;
import pojo.UserStoriesDAO;
import pojo.UserStoryDashBoard;
import pojo.UserUpdateViewModel;
import pojo.WeeklyIndicatorModel;
import pojo.WeeklyModel;
import pojo.projectextras.PostFilterDAO;
import pojo.projectextras.PostProjectChangeSetCreateDAO;
import pojo.projectextras.PostProjectIssueCreateDAO;
import pojo.projectextras.PostProjectRiskCreateDAO;
import pojo.projectextras.ProjectChangeSetDAO;
import pojo.projectextras.ProjectIssuesDAO;
import pojo.projectextras.ProjectRiskDAO;
import pojo.projectextras.RiskAttachmentDAO;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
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

/**
 * Paths without a leading slash resolve under the base URL of the Retrofit instance. Paths that
 * begin with "/" replace the whole path of that base URL and keep only its scheme and host. A
 * returned Call can be executed or enqueued once; clone it to send the same request again. The
 * Authorization value goes into the header exactly as passed, since these declarations add no
 * prefix. Retrofit leaves a header, query or form field out when its value is null, so boxed and
 * object parameters are optional on the wire, while primitive ones are sent on every call.
 */
public interface GarnoRixWebApiInterface {


    //Get acceptance criteria details
    @GET("api/acceptanceCriteria/GetById")
    Call<AcceptanceCriteria> AcceptanceDetail(@Header("Authorization") String authKey,@Query("id")int id);

    //AddAttachmentFolder
    @POST("api/genericattachmentfolder/AddAttachmentFolder")
    Call<ResponseBody> AddAttachmentFolder(@Header("Authorization") String authKey, @Body List<FolderUploadPost> folderUploadPost);


    //Assign Keypoint
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/KeyResult/AssignKeyPoint")
    Call<ResponseBody>AssignKeyPoint(@Header("Authorization") String authKey,
                                     @Field("KeyResultIds")ArrayList<Integer>KeyResultIds,
                                     @Field("KeyResultValues")ArrayList<Integer>KeyResultValues,
                                     @Field("KeyPointId")Integer KeyPointId);



    //Assign State for the Project
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/TeamApi/AssignState")
    Call<ResponseBody>AssignProjectState(@Header("Authorization") String authKey,
                                         @Field("TeamId")int TeamId,
                                         @Field("StateId")int StateId);

    //Assign Category to expectation
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/ExpectationApi/AssignCategory")
    Call<ResponseBody>AssigningCategoryExpectation(@Header("Authorization") String authKey,
                                                   @Field("CategoryId")Integer CategoryId,
                                                   @Field("ExpectationID")int ExpectationID);

    //Assign Category to goob
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/GoobApi/AssigningCategory")
    Call<ResponseBody>AssigningCategoryGoob(@Header("Authorization") String authKey,
                                            @Field("CategoryId")Integer CategoryId,
                                            @Field("GoobId")int GoobId);


    //Assign Category to Key Result
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/KeyResult/AssignCategory")
    Call<ResponseBody>AssigningCategoryKeyResult(@Header("Authorization") String authKey,
                                                 @Field("CategoryId")Integer CategoryId,
                                                 @Field("KeyResultID")int KeyResultId);

    //Assign Category to Tactic
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/TacticApi/AssigningCategory")
    Call<ResponseBody>AssigningCategoryTactic(@Header("Authorization") String authKey,
                                              @Field("CategoryId")Integer CategoryId,
                                              @Field("TacticId")int TacticId);


    //Assign Category to team
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/TeamApi/AssignCategory")
    Call<ResponseBody>AssigningCategoryTeam(@Header("Authorization") String authKey,
                                            @Field("CategoryId")Integer CategoryId,
                                            @Field("TeamId")int TeamId);

    //Can Make Rollup
    @FormUrlEncoded
    @POST("api/Rollup/CanMakeRollUp")
    Call<ResponseBody>CanMakeRollUp(@Header("Authorization") String authKey,
                                    @Field("ParentEntityId")int ParentEntityId,
                                    @Field("parentEntityType")int parentEntityTypes,
                                    @Field("ChildEntityId")int ChildEntityId,
                                    @Field("childEntityType")int childEntityTypes);


    //Change Indicator Parent
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/Indicator/ChangeParent")
    Call<ResponseBody>ChangeIndicatorParent(@Header("Authorization") String authKey,@Field("IndicatorId")int IndicatorId, @Field("CheckPointId")int CheckPointId);


    //Change KeyResult Parent
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/KeyResult/ChangeParent")
    Call<ResponseBody>ChangeKeyResultParent(@Header("Authorization") String authKey,@Field("KeyResultId")int KeyResultId, @Field("GoobId")int GoobId);

    //Change Measure Parent
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/Measure/ChangeParent")
    Call<ResponseBody>ChangeMeasureParent(@Header("Authorization") String authKey,@Field("MeasureId")int MeasureId, @Field("KeyPointId")int KeyPointId);

    //Convert Risk to Issue
    @Headers("Accept: application/json")
    @POST("api/projectrisk/ConvertToIssue")
    Call<ProjectIssuesDAO> ConvertIssue(@Header("Authorization") String authKey, @Body PostProjectIssueCreateDAO risks);


    //Convert Expectation to User Stories
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/ExpectationApi/ConvertToUserStory")
    Call<ResponseBody>ConvertToUserStory(@Header("Authorization") String authKey,
                                         @Field("ExpectationID")int ExpectationID,
                                         @Field("GoobID")int GoobID);


    //CreateAcceptance Criterias
    @FormUrlEncoded
    @POST("api/acceptanceCriteria/Create")
    Call<AcceptanceCriteria> CreateAcceptance(@Header("Authorization") String authKey
            ,@Field("Name")String Name
            ,@Field("Description")String Description
            ,@Field("KeyResultID")int KeyResultID
            ,@Field("ActualValue")int ActualValue
            ,@Field("Criticality")int Criticality
            ,@Field("ActualBehaviour")String ActualBehaviour
    );

    //Create Category
    @Headers("Accept: application/json")
    @POST("api/Category/Create")
    Call<ResponseBody>CreateCategory(@Header("Authorization") String authKey,
                                     @Body CategoryModel category);


    //Create CheckPoint for version 2
    @Headers("Accept: application/json")
    @POST("api/CheckPoint/CreateCheckPointsV2")
    Call<ResponseBody> CreateCheckPointsV2(@Header("Authorization") String authKey, @Body CreateCheckPointsModel checkPoints);


    //Create company
    @Headers("Accept: application/json")
    @POST("api/Company/Create")
    Call<ResponseBody> CreateCompany(@Body CreateCompanyModel company);

    /**
     * The document model goes out as the request body through the registered converter. The reply
     * is read as a String by that same converter chain, so its exact text depends on which
     * converters are installed.
     */
    @Headers("Accept: application/json")
    @POST("api/completiondocument/Create")
    Call<String> CreateCompleteDocument(@Header("Authorization") String authKey,@Body CreateDocumentPOST document);

    //Create Definition of Done
    @FormUrlEncoded
    @POST("api/definitionOfDone/Create")
    Call<DefinitionOfDone> CreateDefinitionOfDone(@Header("Authorization") String authKey
            ,@Field("Name")String Name
            ,@Field("Description")String Description
            ,@Field("KeyResultID")int KeyResultID);


    //Create Task(Indicator)
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/Indicator/CreateIndicator")
    Call<ResponseBody> CreateIndicator(@Header("Authorization") String authKey,
                                       @Field("Description") String Description,
                                       @Field("TargetValue") BigDecimal TargetValue,
                                       @Field("ActualValue") BigDecimal ActualValue,
                                       @Field("CheckPoint_CheckPointId") int CheckPoint_CheckPointId,
                                       @Field("Tactic_TacticId") int Tactic_TacticId);

    /**
     * The whole list travels as one request body. An empty list still sends a request, with an
     * empty array as its content.
     */
    @Headers("Accept: application/json")
    @POST("api/Indicator/CreateIndicatorV3")
    Call<ResponseBody> CreateIndicatorV3(@Header("Authorization") String authKey,
                                         @Body List<IndicatorsCreateV3Model> IndicatorsCreate);


    /**
     * Same Indicator controller as CreateIndicatorV3, but this route takes a single
     * IndicatorsCreateModel object rather than a list.
     */
    @Headers("Accept: application/json")
    @POST("api/Indicator/CreateIndicatorsV2")
    Call<ResponseBody> CreateIndicatorsV2(@Header("Authorization") String authKey,
                                          @Body IndicatorsCreateModel indicatorsCreate);


    //Create Project Issue
    @Headers("Accept: application/json")
    @POST("api/projectissue/Create")
    Call<ProjectIssuesDAO> CreateIssue(@Header("Authorization") String authKey, @Body PostProjectIssueCreateDAO risks);

    //Create Journey
    @FormUrlEncoded
    @POST("/api/journey/Create")
    Call<Journey> CreateJourney(@Header("Authorization") String authKey ,

                                @Field("Name")String Name,
                                @Field("Description")String Description,
                                @Field("PersonaID")int PersonaID
    );

    //Create Journey Tags
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/Tag/CreateTagJourney")
    Call<ResponseBody> CreateJourneyTags(@Header("Authorization") String authKey,
                                         @Field("TagId") int TagId,
                                         @Field("JourneyId") int JourneyId
    );

    /**
     * Creates key points in bulk through one CreateKeyPointsModel body. The single-item variant
     * that uses form fields is createKeyPointV2, further down.
     */
    @Headers("Accept: application/json")
    @POST("api/KeyPoint/CreateKeyPointsV2")
    Call<ResponseBody> CreateKeyPointsV2(@Header("Authorization") String authKey, @Body CreateKeyPointsModel keyPoints);


    /**
     * DeleteKeyResultTag posts the identical TagId and KeyResultId pair to its own route, so the
     * same two values identify the link in both calls.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/Tag/CreateTagKeyResult")
    Call<ResponseBody> CreateKeyResultTags(@Header("Authorization") String authKey,
                                           @Field("TagId") int TagId,
                                           @Field("KeyResultId") int KeyResultId
    );

    /**
     * Same shape as CreateKeyResultTags but keyed by MeasureId. DeleteMeasureTag takes the
     * identical pair.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/Tag/CreateTagMeasure")
    Call<ResponseBody> CreateMeasureTags(@Header("Authorization") String authKey,
                                         @Field("TagId") int TagId,
                                         @Field("MeasureId") int MeasureId
    );


    /**
     * Both lists use plain repeated field names without brackets and are written in iteration
     * order. Ids [4, 9] with values [1.5, 2] go out as
     * KeyResultIds=4&KeyResultIds=9&KeyResultValues=1.5&KeyResultValues=2, so positions in the two
     * lists stay aligned. An empty list adds no field at all, and a null element inside a list is
     * skipped.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/Measure/CreateMeasuresFromKeyResults")
    Call<ResponseBody> CreateMeasuresFromKeyResults(@Header("Authorization") String authKey,
                                                    @Field("KeyResultIds")ArrayList<Integer>KeyResultIds,
                                                    @Field("KeyResultValues")ArrayList<BigDecimal> KeyResultValues,
                                                    @Field("KeyPointId")int KeyPointId);


    /**
     * The Java name says V2, but the request goes to the CreateMeasuresV3 route with a
     * MeasuresCreateModel body. createMeasureV3, further down, reaches the singular
     * CreateMeasureV3 route with form fields instead.
     */
    @Headers("Accept: application/json")
    @POST("api/Measure/CreateMeasuresV3")
    Call<ResponseBody> CreateMeasuresV2(@Header("Authorization") String authKey,
                                        @Body MeasuresCreateModel measuresCreate);


    //Create Persona
    @FormUrlEncoded
    @POST("api/persona/Create")
    Call<Persona> CreatePersona(@Header("Authorization") String authKey ,@Field("Title")String Title, @Field("Description")String Description,@Field("Avatar")String Avatar,@Field("ProjectID")int ProjectID);


    //Create StackHolders
    @FormUrlEncoded
    @POST("api/stakeholder/Create")
    Call<StackHolder> CreateProjectStackholder(@Header("Authorization") String authKey ,@Field("UserID")int UserID, @Field("ProjectID")int ProjectID,@Field("Description")String Description,@Field("Role")String Role);


    /**
     * Both parent ids are boxed so that one can be left null, and a null form field is dropped.
     * For example, a team parent with a null beneficiary sends only For_TeamId and Parent_TeamId.
     * For_TeamId is a primitive, so it is sent even when it is 0.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/TeamApi/CreateShortcut")
    Call<ResponseBody> CreateShortcut(@Header("Authorization") String authKey,
                                      @Field("For_TeamId") int For_TeamId,
                                      @Field("Parent_BeneficiaryId") Integer Parent_BeneficiaryId,
                                      @Field("Parent_TeamId") Integer Parent_TeamId);


    /**
     * Uses the same CreateTacticForParent body type as CreateTacticForTeam; the two differ only in
     * the route they post to.
     */
    @Headers("Accept: application/json")
    @POST("api/TacticApi/CreateForBeneficiary")
    Call<ResponseBody> CreateTacticForBeneficiary(@Header("Authorization") String authKey,
                                                  @Body CreateTacticForParent tactic);

    /**
     * Same body type as CreateTacticForBeneficiary, posted to the team route.
     */
    @Headers("Accept: application/json")
    @POST("api/TacticApi/CreateForTeam")
    Call<ResponseBody> CreateTacticForTeam(@Header("Authorization") String authKey,
                                           @Body CreateTacticForParent tactic);

    /**
     * The whole TagModel goes out as the request body. Linking a tag to an entity is a separate
     * call: the CreateTag... and Create...Tags methods take a tag id together with an entity id.
     */
    @Headers("Accept: application/json")
    @POST("api/Tag/Create")
    Call<ResponseBody> CreateTag(@Header("Authorization") String authKey,
                                 @Body TagModel tag);


    /**
     * The form-based tag links for key results, measures, teams and journeys use two fields; this
     * expectation link is carried in a CreateExpectationTagModel body instead.
     * DeleteTagExpectation takes the same model type.
     */
    @Headers("Accept: application/json")
    @POST("api/Tag/CreateTagExpectation")
    Call<ResponseBody> CreateTagExpectation(@Header("Authorization") String authKey,
                                            @Body CreateExpectationTagModel tag);

    /**
     * Goob links also use a body model. DeleteTagGoob sends the same CreateGoobTagModel type to
     * its delete route.
     */
    @Headers("Accept: application/json")
    @POST("api/Tag/CreateTagGoob")
    Call<ResponseBody> CreateTagGoob(@Header("Authorization") String authKey,
                                     @Body CreateGoobTagModel tag);

    /**
     * Tactic links follow the same body-model pattern. DeleteTagTactic takes the same
     * CreateTacticTagModel.
     */
    @Headers("Accept: application/json")
    @POST("api/Tag/CreateTagTactic")
    Call<ResponseBody> CreateTagTactic(@Header("Authorization") String authKey,
                                       @Body CreateTacticTagModel tacticTagModel);

    /**
     * The primitive fields (team, owner, definition, condition, TacticType, ResourcePoolId) are
     * sent even when 0, while String fields are dropped when null. Dates travel as plain strings,
     * so their format is whatever the caller builds. With the default string conversion,
     * TargetValue is written with BigDecimal.toString, which keeps scale: new BigDecimal("2.50")
     * goes out as 2.50. The boolean goes out as true or false.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/TacticApi/CreateTeamTacticV4")
    Call<ResponseBody> CreateTeamTacticV4(@Header("Authorization") String authKey,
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
                                          @Field("TacticType") int TacticType,
                                          @Field("IsCreatedFromSharedPoolScreen") boolean IsCreatedFromSharedPoolScreen,
                                          @Field("ResourcePoolId") int ResourcePoolId,
                                          @Field("ResourcePoolName") String ResourcePoolName,
                                          @Field("UnitPrice") String UnitPrice,
                                          @Field("ContractTypeId") String ContractTypeId,
                                          @Field("ContractTypeName") String ContractTypeName);


    /**
     * Form pair for team tag links. DeleteTeamTag posts the same two fields.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST(" api/Tag/CreateTagTeam")
    Call<ResponseBody> CreateTeamTags(@Header("Authorization") String authKey,
                                      @Field("TagId") int TagId,
                                      @Field("TeamId") int TeamId
    );

    /**
     * Targets the Attachment controller with a single id. DeleteMultipleAttachment targets the
     * genericattachment controller with a list body.
     */
    @FormUrlEncoded
    @POST("api/Attachment/Delete")
    Call<ResponseBody> DeleteAttachment(@Header("Authorization") String authKey,
                                        @Field("AttachmentId") int AttachmentId);

    /**
     * CategoryId is a primitive, so an id of 0 is sent as a real value instead of being left out.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/Category/Delete")
    Call<ResponseBody>DeleteCategory(@Header("Authorization") String authKey,
                                     @Field("CategoryId")int CategoryId);


    /**
     * The deletion is issued as a GET with the id in the query string, for example
     * projectChangeRequestId=12. The Accept header is sent verbatim as written, and the reply is
     * converted to a String.
     */
    @Headers("Accept: application/json;text/plain, */*")
    @GET("api/projectchangerequest/Delete")
    Call<String> DeleteChnageSet(@Header("Authorization") String authKey, @Query("projectChangeRequestId") int id);

    /**
     * GET-based call keyed by CompletionDocumentId. DeleteCompletionDocumentTask hits the
     * task-level route with CompletionDocumentTaskId instead.
     */
    @Headers("Accept: application/json;text/plain, */*")
    @GET("api/completiondocument/DeleteCompletionDocument")
    Call<String> DeleteCompletionDocument(@Header("Authorization") String authKey, @Query("CompletionDocumentId")int docId);

    /**
     * Same GET pattern as DeleteCompletionDocument, but the query name is
     * CompletionDocumentTaskId.
     */
    @Headers("Accept: application/json;text/plain, */*")
    @GET("api/completiondocument/DeleteCompletionDocumentTask")
    Call<String> DeleteCompletionDocumentTask(@Header("Authorization") String authKey,@Query("CompletionDocumentTaskId")int docId);

    @GET("api/genericattachmentfolder/DeleteFolder")
    Call<ResponseBody> DeleteFolder(@Header("Authorization") String authKey,@Query("folderId")int FolderId);

    /**
     * GET-based call keyed by projectIssueId, the same query name that GetProjectIssueById uses.
     */
    @Headers("Accept: application/json;text/plain, */*")
    @GET("api/projectissue/Delete")
    Call<String> DeleteIssue(@Header("Authorization") String authKey, @Query("projectIssueId") int id);

    /**
     * Mirrors CreateJourneyTags, with the same TagId and JourneyId pair posted to the delete
     * route.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/Tag/DeleteTagJourney")
    Call<ResponseBody> DeleteJourneyTag(@Header("Authorization") String authKey,
                                        @Field("TagId") int TagId,
                                        @Field("JourneyId") int JourneyId
    );



    /**
     * Mirrors CreateKeyResultTags, with the same two fields.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/Tag/DeleteTagKeyResult")
    Call<ResponseBody> DeleteKeyResultTag(@Header("Authorization") String authKey,
                                          @Field("TagId") int TagId,
                                          @Field("KeyResultId") int KeyResultId
    );

    /**
     * Mirrors CreateMeasureTags, with the same two fields.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/Tag/DeleteTagMeasure")
    Call<ResponseBody> DeleteMeasureTag(@Header("Authorization") String authKey,
                                        @Field("TagId") int TagId,
                                        @Field("MeasureId") int MeasureId
    );

    /**
     * No form encoding here: the list becomes the request body through the converter. Ids 3 and 7
     * therefore travel together as one array, not as repeated fields.
     */
    @POST("api/genericattachment/DeleteMultiple")
    Call<String> DeleteMultipleAttachment(@Header("Authorization") String authKey,@Body List<Integer> attachmentId);

    /**
     * The ids list expands into repeated plain fields, ids=3&ids=7, without the bracket suffix
     * that DoActionMultiple uses. An empty list sends a form with no fields.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/KeyResult/DeleteMultiple")
    Call<ResponseBody> DeleteMultipleKeyResults(@Header("Authorization") String authKey,
                                                @Field("ids")ArrayList<Integer> ids);

    /**
     * GET-based call whose query name is ProjectRiskId, with the capitals kept exactly as written.
     */
    @Headers("Accept: application/json;text/plain, */*")
    @GET("api/projectrisk/Delete")
    Call<String> DeleteRisk(@Header("Authorization") String authKey,
                            @Query("ProjectRiskId") int id);


    /**
     * ParentId and parentType are boxed, so either may be null and is then left out of the form.
     * TeamId is a primitive and is sent on every call.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/TeamApi/DeleteShortcut")
    Call<ResponseBody> DeleteShortcut(@Header("Authorization") String authKey,
                                      @Field("TeamId") int TeamId,
                                      @Field("ParentId") Integer parentId,
                                      @Field("parentType") Integer parentType);

    /**
     * Only the tag id is sent. The per-entity DeleteTag... methods carry both the tag id and an
     * entity id.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/Tag/Delete")
    Call<ResponseBody> DeleteTag(@Header("Authorization") String authKey,
                                 @Field("TagId") int TagId);


    /**
     * The body uses the same model type that CreateTagExpectation posts.
     */
    @Headers("Accept: application/json")
    @POST("api/Tag/DeleteTagExpectation")
    Call<ResponseBody> DeleteTagExpectation(@Header("Authorization") String authKey,
                                            @Body CreateExpectationTagModel tagModel);

    /**
     * Same model type as CreateTagGoob.
     */
    @Headers("Accept: application/json")
    @POST("api/Tag/DeleteTagGoob")
    Call<ResponseBody> DeleteTagGoob(@Header("Authorization") String authKey,
                                     @Body CreateGoobTagModel tagModel);

    /**
     * Same model type as CreateTagTactic.
     */
    @Headers("Accept: application/json")
    @POST("api/Tag/DeleteTagTactic")
    Call<ResponseBody> DeleteTagTactic(@Header("Authorization") String authKey,
                                       @Body CreateTacticTagModel tagModel);


    /**
     * Counterpart of CreateTeamTags, with identical fields.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/Tag/DeleteTagTeam")
    Call<ResponseBody> DeleteTeamTag(@Header("Authorization") String authKey,
                                     @Field("TagId") int TagId,
                                     @Field("TeamId") int TeamId
    );


    /**
     * Both values are primitives and go out as decimal text. The MeasureId and Action pair is the
     * whole request.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/Measure/DoAction")
    Call<ResponseBody> DoAction(@Header("Authorization") String authKey, @Field("MeasureId")int MeasureId, @Field("Action")int Action);

    //Do Action acceptance
    @FormUrlEncoded
    @POST("api/acceptanceCriteria/DoAction")
    Call<AcceptanceCriteria> DoActionAcceptance(@Header("Authorization") String authKey
            ,@Field("Action")int Action
            ,@Field("AcceptanceCriteriaID")int AcceptanceCriteriaID
    );



    /**
     * Takes the same DoActionIndicatorModelV2 type as editIndicatorV2, which posts it to the
     * DoActionIndicatorV2 route instead.
     */
    @Headers("Accept: application/json")
    @POST("api/Indicator/DoActionIndicator")
    Call<ResponseBody> DoActionIndicator(@Header("Authorization") String authKey, @Body DoActionIndicatorModelV2 DoActionIndicator);


    /**
     * The field name includes the brackets, and Retrofit URL-encodes field names. Ids [1, 2]
     * therefore go out as KeyResultIds%5B%5D=1&KeyResultIds%5B%5D=2, which a form parser reads
     * back as KeyResultIds[]. One action code applies to the whole list in a single request.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/KeyResult/DoActionMultiple")
    Call<ResponseBody> DoActionMultiple(@Header("Authorization") String authKey
            , @Field("Action") int action
            , @Field("KeyResultIds[]") ArrayList<Integer> KeyResultIds);



    @Headers("Accept: application/json;text/plain, */*")
    @GET("FileService/Services/File.asmx/DownloadCompletionDocument")
    Call<ResponseBody> DownloadDocumentFile(@Header("Authorization") String authKey,@Query("CompletionDocumentId")int docId);




    /**
     * Declares no Authorization parameter, and the relative path settings resolves under the same
     * base URL as the other routes.
     */
    @Headers("Accept: application/json")
    @GET("settings")
    Call<EspIdendiSettings> ESPIdendisettings();

    /**
     * Value is typed Object and goes through string conversion, which is toString by default. An
     * Integer 5 becomes 5, a Boolean becomes true or false, and a null value drops that field
     * while the three id fields still go out.
     */
    @FormUrlEncoded
    @POST("api/FieldValue/Create")
    Call<ResponseBody> FieldValueCreate(@Header("Authorization") String authKey,
                                        @Field("Value") Object Value,
                                        @Field("FieldId") int FieldId,
                                        @Field("EntityId") int EntityId,
                                        @Field("EntityType") int EntityType
    );

    /**
     * Deletes by FieldValueId alone; the field and entity ids are not sent.
     */
    @FormUrlEncoded
    @POST("api/FieldValue/Delete")
    Call<ResponseBody> FieldValueDelete(@Header("Authorization") String authKey,
                                        @Field("FieldValueId") int FieldValueId
    );

    /**
     * As in FieldValueCreate, Value is turned into text and dropped when null, so passing null
     * leaves only FieldValueId in the form.
     */
    @FormUrlEncoded
    @POST("api/FieldValue/Update")
    Call<ResponseBody> FieldValueUpdate(@Header("Authorization") String authKey,
                                        @Field("Value") Object Value,
                                        @Field("FieldValueId") int FieldValueId
    );

    /**
     * Each map entry becomes a part named by its key. Retrofit rejects a null map, a null key or a
     * null value. The four named parts are RequestBody values, so plain text such as the record id
     * must be wrapped first, and a part passed as null is simply left out.
     */
    @Multipart
    @POST("api/genericattachment/Upload")
    Call<ResponseBody> GeneralAttachment(@Header("Authorization") String authKey,
                                         @PartMap Map<String,
                                                 RequestBody> file,
                                         @Part("ComponentName") RequestBody ComponentName,
                                         @Part("RecordId") RequestBody RecordId,
                                         @Part("RecordTitle") RequestBody RecordTitle,
                                         @Part("CreatedOn") RequestBody CreatedOn);


    /**
     * rollUpType is in lower camel case, unlike the MeasureId field beside it, and both names
     * reach the server exactly as written.
     */
    @FormUrlEncoded
    @POST("api/Measure/GetActualValue")
    Call<MeasureActualValue> GetActualValue(@Header("Authorization") String authKey, @Field("MeasureId")int measureId, @Field("rollUpType")int rollUpType);

    /**
     * componentName and recordId together select the folders; GetAllAttachmentsById uses the same
     * query names.
     */
    @GET("api/genericattachmentfolder/GetAllAttachmentFoldersById")
    Call<ArrayList<FolderViewModel>> GetAllAttachmentFoldersById(@Header("Authorization") String authKey,@Query("recordId")int recordId,
                                                                 @Query("componentName")String componentName);


    /**
     * FolderName is dropped when null. FolderId, EntityId, EntityType and insideFolder are
     * primitives and always present, and insideFolder travels as true or false.
     */
    @FormUrlEncoded
    @POST("api/Attachment/GetAllByEntity")
    Call<AttachmentModel> GetAllAttachments(@Header("Authorization") String authKey,
                                            @Field("EntityId") int EntityId,
                                            @Field("EntityType") int EntityType,
                                            @Field("FolderId") int FolderId,
                                            @Field("FolderName") String FolderName,
                                            @Field("insideFolder") boolean insideFolder
    );


    /**
     * Here insideFolder is an int query parameter, not the boolean that GetAllAttachments uses, so
     * a number is sent. componentName and folderName are left out of the URL when null.
     */
    @Headers("Accept: application/json")
    @GET("api/genericattachment/GetAllAttachmentsById")
    Call<List<RiskAttachmentDAO>> GetAllAttachmentsById(@Header("Authorization") String authKey,
                                                        @Query("componentName")String ComponentNames,
                                                        @Query("recordId")int RecordIds,
                                                        @Query("folderId")int FolderIds,
                                                        @Query("folderName")String FolderName,
                                                        @Query("insideFolder")int insideFolders);

    /**
     * The paging details travel inside the PostWeeklyTask body, not as query parameters.
     */
    @Headers("Accept: application/json")
    @POST("api/Indicator/GetAllByWeekWithPaging")
    Call<ResponseWeeklyTaskDAO> GetAllByWeekWithPaging(@Header("Authorization") String authKey, @Body PostWeeklyTask weekly);

    /**
     * ResourceId is the only filter, and the reply converts into a list of CompletionDocumentDAO.
     */
    @Headers("Accept: application/json;text/plain, */*")
    @GET("api/completiondocument/GetAllCompletionDocuments")
    Call<List<CompletionDocumentDAO>> GetAllCompletionDocuments(@Header("Authorization") String authKey,@Query("ResourceId")int resourceId);


    /**
     * A POST with no body parameter. Retrofit still attaches an empty request body, because the
     * method requires one.
     */
    @Headers("Accept: application/json;text/plain, */*")
    @POST("api/resourcepool/GetAllDefaultResourcePools")
    Call<List<ResourcePoolDAO>> GetAllDefaultResourcePools(@Header("Authorization") String authKey);

    /**
     * pojo.Field is written out in full because the simple name Field already refers to the
     * imported Retrofit annotation used on the parameters.
     */
    @FormUrlEncoded
    @POST("api/Field/GetAllForCreate")
    Call<ArrayList<pojo.Field>> GetAllForCreate(@Header("Authorization") String authKey,
                                                @Field("EntityId") int EntityId,
                                                @Field("EntityType") int EntityType
    );



    /**
     * Takes the same EntityId and EntityType pair as GetAllForCreate, but returns one
     * FieldValueGetAllForEditViewModel rather than a list of pojo.Field.
     */
    @FormUrlEncoded
    @POST("api/FieldValue/GetAllForEdit")
    Call<FieldValueGetAllForEditViewModel> GetAllForEdit(@Header("Authorization") String authKey,
                                                         @Field("EntityId") int EntityId,
                                                         @Field("EntityType") int EntityType
    );


    /**
     * Both paging values are primitives and always appear in the URL; GetAllJobs(key, 2, 20)
     * builds api/job/GetAllJobs?pageNum=2&pageSize=20.
     */
    @Headers("Accept: application/json")
    @GET("api/job/GetAllJobs")
    Call<List<JobsDAO>> GetAllJobs(@Header("Authorization") String authKey,@Query("pageNum")int pageNum,@Query("pageSize")int pageSize);


    /**
     * The query name is TeamId with a capital T, while the change request, issue and risk listings
     * below use teamId.
     */
    @Headers("Accept: application/json")
    @GET("api/KeyResult/GetAllOpenKeyResults")
    Call<List<UserStoriesDAO>> GetAllOpenKeyResults(@Header("Authorization") String authKey,@Query("TeamId")int teamid);



    /**
     * Overloaded with the filtered variant below. This one pages by query string; the other posts
     * a PostFilterDAO body to a different route, and Java picks between them by argument types.
     */
    @GET("api/projectchangerequest/GetAllProjectChangeRequests")
    Call<List<ProjectChangeSetDAO>> GetAllProjectChangeRequests(@Header("Authorization") String authKey, @Query("teamId")int teamId,
                                                                @Query("pageNum")int pageNum,
                                                                @Query("pageSize")int pageSize);

    /**
     * Same Java name as the paged GET above; passing a PostFilterDAO selects this POST route
     * instead.
     */
    @POST("api/projectchangerequest/GetAllProjectChangeRequestsFiltered")
    Call<List<ProjectChangeSetDAO>> GetAllProjectChangeRequests(@Header("Authorization") String authKey, @Body PostFilterDAO filterDAO);


    /**
     * Paged by query string. GetAllProjectIssuesFiltered is the body-based variant.
     */
    @GET("api/projectissue/GetAllProjectIssues")
    Call<List<ProjectIssuesDAO>> GetAllProjectIssues(@Header("Authorization") String authKey, @Query("teamId") int id,
                                                     @Query("pageNum")int pageNum,
                                                     @Query("pageSize")int pageSize);

    /**
     * Uses the same PostFilterDAO body type as the filtered change request and risk listings.
     */
    @POST("api/projectissue/GetAllProjectIssuesFiltered")
    Call<List<ProjectIssuesDAO>> GetAllProjectIssuesFiltered(@Header("Authorization") String authKey, @Body PostFilterDAO filterDAO);


    /**
     * Paged listing. GetAllProjectRisksFiltered takes a filter body instead.
     */
    @GET("api/projectrisk/GetAllProjectRisks")
    Call<List<ProjectRiskDAO>> GetAllProjectRisks(@Header("Authorization") String authKey, @Query("teamId")int teamId,
                                                  @Query("pageNum")int pageNum,
                                                  @Query("pageSize")int pageSize);

    /**
     * Filtered counterpart of GetAllProjectRisks, with the shared PostFilterDAO body.
     */
    @POST("api/projectrisk/GetAllProjectRisksFiltered")
    Call<List<ProjectRiskDAO>> GetAllProjectRisksFiltered(@Header("Authorization") String authKey, @Body PostFilterDAO filterDAO);


    /**
     * Takes a PostRPoolDAO body and returns a ResponseResourcePoolDAO, the same pair used by
     * GetAllResourcePoolsWithoutDefault. GetAllDefaultResourcePools sends no body and returns a
     * plain list.
     */
    @Headers("Accept: application/json;text/plain, */*")
    @POST("api/resourcepool/GetAllResourcePools")
    Call<ResponseResourcePoolDAO> GetAllResourcePools(@Header("Authorization") String authKey, @Body PostRPoolDAO data);

    /**
     * Same request and response types as GetAllResourcePools, sent to the WithoutDefault route.
     */
    @Headers("Accept: application/json;text/plain, */*")
    @POST("api/resourcepool/GetAllResourcePoolsWithoutDefault")
    Call<ResponseResourcePoolDAO> GetAllResourcePoolsWithoutDefault(@Header("Authorization") String authKey, @Body PostRPoolDAO data);


    /**
     * The team id is a primitive and always sent. getLabelsForFiltration, further down, takes no
     * team at all.
     */
    @GET("api/systemlabel/GetAllSystemLabelsForSelectionScreen")
    Call<List<LabelsResponse>> GetAllSystemLabelsForSelectionScreen(@Header("Authorization") String authKey, @Query("TeamId")int teamId);



    /**
     * The Java name mentions utilization, but the request goes to CheckPoint/GetAllByTeam with a
     * WeeklyIndicatorModel body.
     */
    @Headers("Accept: application/json")
    @POST("api/CheckPoint/GetAllByTeam")
    Call<CheckPointsIndicatorListModel> GetAllTasksByUtilizationId(@Header("Authorization") String authKey, @Body WeeklyIndicatorModel checkPoint);

    /**
     * Reads team system labels into TeamLabelsResponse items; the system label routes return
     * LabelsResponse instead.
     */
    @Headers("Accept: application/json")
    @GET("api/teamsystemlabel/GetAllTeamSystemLabels")
    Call<List<TeamLabelsResponse>> GetAllTeamSystemLabels(@Header("Authorization") String authKey,@Query("TeamId")int teamId);


    /**
     * Same WeeklyIndicatorModel body as GetAllTasksByUtilizationId, but routed to the CheckPoint
     * paging endpoint. The Indicator variant, GetAllByWeekWithPaging, takes a PostWeeklyTask
     * instead, and both return ResponseWeeklyTaskDAO.
     */
    @Headers("Accept: application/json")
    @POST("api/CheckPoint/GetAllByWeekWithPaging")
    Call<ResponseWeeklyTaskDAO> GetAllUtilizationByWeekWithPaging(@Header("Authorization") String authKey, @Body  WeeklyIndicatorModel weekly);

    /**
     * The reply is converted into an Integer, so the installed converter must be able to read the
     * body as a number. The mode is an int sent as decimal text.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/BeneficiaryApi/GetBeneficiaryRankingRange")
    Call<Integer> GetBeneficiaryRankingRange(@Header("Authorization") String authKey, @Field("beneficiaryRankingModes")int beneficiaryRankingModes);


    /**
     * Paired with GetByTeamForMoveKeyResult. Both return GOOBsForMoveKeyResult, one keyed by
     * beneficiary and the other by team.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/GoobApi/GetByBeneficiaryForMoveKeyResult")
    Call<GOOBsForMoveKeyResult> GetByBeneficiaryForMoveKeyResult(@Header("Authorization") String authKey, @Field("BeneficiaryId")int BeneficiaryId);

    /**
     * Sends the check point id under the generic field name Id. GetByKeyPointForMySpace does the
     * same for key points and fills the same MySpaceMeasureModel list.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/Indicator/GetByCheckPointForMySpace")
    Call<ArrayList<MySpaceMeasureModel>> GetByCheckPointForMySpace(@Header("Authorization") String authKey,@Field("Id")int Id);

    /**
     * Measure counterpart of GetByCheckPointForMySpace, also sending the key point id under Id.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/Measure/GetByKeyPointForMySpace")
    Call<ArrayList<MySpaceMeasureModel>> GetByKeyPointForMySpace(@Header("Authorization") String authKey,@Field("Id")int Id);

    /**
     * Carries only the header. GetProjectCategories adds a team id on the GetByTeam route.
     */
    @GET("api/Category/GetByOrganization")
    Call<ArrayList<Category>> GetByOrganizationCategory(@Header("Authorization") String authKey);

    /**
     * Team counterpart of GetByBeneficiaryForMoveKeyResult, with the same reply type.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/GoobApi/GetByTeamForMoveKeyResult")
    Call<GOOBsForMoveKeyResult> GetByTeamForMoveKeyResult(@Header("Authorization") String authKey, @Field("TeamId")int TeamId);



    /**
     * The four check point period queries share the KeyPoints list reply and differ only in route
     * and body model. The daily one reuses KeyPointDailyModel, the same type that
     * GetKeyPointsDaily takes.
     */
    @Headers("Accept: application/json")
    @POST("api/CheckPoint/GetCheckPointsDaily")
    Call<ArrayList<KeyPoints>> GetCheckPointsDaily(@Header("Authorization") String authKey, @Body KeyPointDailyModel checkPointDaily);

    /**
     * Monthly variant. Its body parameter is named checkPointDaily but is typed
     * KeyPointsMonthlyModel.
     */
    @Headers("Accept: application/json")
    @POST("api/CheckPoint/GetCheckPointsMonthly")
    Call<ArrayList<KeyPoints>> GetCheckPointsMonthly(@Header("Authorization") String authKey, @Body KeyPointsMonthlyModel checkPointDaily);

    /**
     * Weekly variant with a KeyPointsWeeklyModel body.
     */
    @Headers("Accept: application/json")
    @POST("api/CheckPoint/GetCheckPointsWeekly")
    Call<ArrayList<KeyPoints>> GetCheckPointsWeekly(@Header("Authorization") String authKey, @Body KeyPointsWeeklyModel checkPointWeek);

    /**
     * Yearly variant with a KeyPointsYearlyModel body.
     */
    @Headers("Accept: application/json")
    @POST("api/CheckPoint/GetCheckPointsYearly")
    Call<ArrayList<KeyPoints>> GetCheckPointsYearly(@Header("Authorization") String authKey, @Body KeyPointsYearlyModel checkPointDaily);


    /**
     * GetChildForRollup, GetSelectedForRollup and GetToSelectForRollup send the same EntityId and
     * lower-case entityType fields and return RollupModel lists; only the route differs.
     */
    @FormUrlEncoded
    @POST("api/Rollup/GetChildForRollup")
    Call<ArrayList<RollupModel>> GetChildForRollup(@Header("Authorization") String authKey,
                                                   @Field("EntityId")int EntityId,
                                                   @Field("entityType")int entityType
    );

    /**
     * The parent of the comments is described by a GetCommentModel body rather than form fields.
     */
    @Headers("Accept: application/json")
    @POST("api/Comment/GetByParent")
    Call<ArrayList<CommentViewModel>> GetCommentsByParent(@Header("Authorization") String authKey, @Body GetCommentModel getComment);


    /**
     * The query name CompletionDocumentId matches DeleteCompletionDocument and
     * DownloadDocumentFile.
     */
    @Headers("Accept: application/json;text/plain, */*")
    @GET("api/completiondocument/GetCompletionDocumentById")
    Call<ResponseCompletionDocumentDetailDAO> GetCompletionDocumentById(@Header("Authorization") String authKey,@Query("CompletionDocumentId")int docId);


    /**
     * Returns the same DashboardObjectiveKeyResult list type as GetDashboardTeamObjectives and
     * GetDashboardKeyResults.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/GoobApi/GetDashboardByBeneficiary")
    Call<ArrayList<DashboardObjectiveKeyResult>> GetDashboardBeneficiaryObjectives(@Header("Authorization") String authKey, @Field("BeneficiaryId")int BeneficiaryId);


    /**
     * Carries only the header. GetMyTeams reads a different route into the same DashboardTeam list
     * type.
     */
    @Headers("Accept: application/json")
    @GET("api/OrganizationApi/GetDashboard")
    Call<ArrayList<DashboardTeam>> GetDashboardFunctions(@Header("Authorization") String authKey);

    /**
     * The goob id goes under GOOBId in capitals, matching the signature and detail routes of the
     * Goob controller.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/KeyResult/GetDashboardByGOOB")
    Call<ArrayList<DashboardObjectiveKeyResult>> GetDashboardKeyResults(@Header("Authorization") String authKey, @Field("GOOBId")int GOOBId);


    /**
     * The key result id is sent under the generic field name Id, not KeyResultId.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/Measure/GetDashboardByKeyResult")
    Call<ArrayList<DashboardMeasure>> GetDashboardMeasures(@Header("Authorization") String authKey, @Field("Id")int Id);


    /**
     * Team counterpart of GetDashboardBeneficiaryObjectives.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/GoobApi/GetDashboardByTeam")
    Call<ArrayList<DashboardObjectiveKeyResult>> GetDashboardTeamObjectives(@Header("Authorization") String authKey, @Field("TeamId")int TeamId);


    /**
     * Declares no Accept header and converts the reply into one CurrencyDAO.
     */
    @GET("api/general/GetDefaultCurrency")
    Call<CurrencyDAO> GetDefaultCurrency(@Header("Authorization") String authKey);

    /**
     * Reads a settings route under the Authorization header. ESPIdendisettings reads a different
     * route without one.
     */
    @Headers("Accept: application/json")
    @GET("api/SystemSetting/GetESPSettings")
    Call<EspResponseDAO> GetDefaultEspOption(@Header("Authorization") String authKey);


    /**
     * ProjectId is a String here while OrganizationId is an int, and a null ProjectId is left out
     * of the URL. The order of the two method annotations makes no difference to Retrofit.
     */
    @GET("api/epm/GetEPMProjectUrl")
    @Headers("Accept: application/json")
    Call<String> GetEPMProjectUrl(@Header("Authorization") String authKey,@Query("ProjectId")String ProjectId,
                                  @Query("OrganizationId")int OrganizationId);

    /**
     * Takes nothing but the header.
     */
    @Headers("Accept: application/json")
    @GET("api/Indicator/GetForCascading")
    Call<ArrayList<CascadeIndicatorModel>> GetForCascadingIndicator(@Header("Authorization") String authKey);


    /**
     * ChangeIndicatorParent and moveIndicatorToCheckPoint both post the same IndicatorId and
     * CheckPointId fields to Indicator/ChangeParent.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/CheckPoint/GetForChangeParent")
    Call<ArrayList<KeyPointForChangeParentModel>> GetForChangeParentIndicator(@Header("Authorization") String authKey, @Field("IndicatorId")int IndicatorId);


    /**
     * ChangeMeasureParent and moveMeasureToKeyPoint both post MeasureId and KeyPointId to
     * Measure/ChangeParent.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/KeyPoint/GetForChangeParent")
    Call<ArrayList<KeyPointForChangeParentModel>> GetForChangeParentMeasure(@Header("Authorization") String authKey, @Field("MeasureId")int MeasureId);




    /**
     * BeneficiaryId and TeamId are boxed and dropped from the form when null, so a caller can
     * supply just one of them. TacticId is a primitive and always sent.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/CheckPoint/GetForWizardByParent")
    Call<GetCheckPointByParent> GetForWizardByParent(@Header("Authorization") String authKey
            , @Field("BeneficiaryId")Integer BeneficiaryId
            , @Field("TeamId")Integer TeamId,
                                                     @Field("TacticId")int TacticId);


    /**
     * Sends one TeamId and converts the reply into FunctionParents.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/TeamApi/GetParents")
    Call<FunctionParents> GetFunctionParents(@Header("Authorization") String authKey, @Field("TeamId")int TeamId);

    /**
     * Same MeasureGetResultsModel body as GetMeasureResults, posted to the Indicator controller.
     */
    @Headers("Accept: application/json")
    @POST("api/Indicator/GetIndicatorResults")
    Call<ArrayList<MeasureResultModel>> GetIndicatorResults(@Header("Authorization") String authKey, @Body MeasureGetResultsModel measureGetResults);

    /**
     * Here pageNum and pageSize are boxed, so null leaves them out of the form, whereas the
     * sibling indicator queries below use primitives and always send them. search is dropped when
     * null.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/Indicator/GetIndicatorsByCheckPoint")
    Call<GetIndicatorsByCheckPoint> GetIndicatorsByCheckPoint(@Header("Authorization") String authKey, @Field("Id")int Id
            , @Field("pageNum")Integer pageNum
            , @Field("pageSize")Integer pageSize,
                                                              @Field("search")String search);

    /**
     * Every paging field is a primitive, so a 0 is sent as 0 rather than left out.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/Indicator/GetIndicatorsByKeyResult")
    Call<GetIndicatorsByCheckPoint> GetIndicatorsByKeyResult(@Header("Authorization") String authKey
            , @Field("KeyResultId")int KeyResultId, @Field("pageNum")int pageNum
            , @Field("pageSize")int pageSize,
                                                             @Field("search")String search);
    /**
     * Measure-scoped variant with the same paging fields and the same GetIndicatorsByCheckPoint
     * reply type.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/Indicator/GetIndicatorsByMeasure")
    Call<GetIndicatorsByCheckPoint> GetIndicatorsByMeasure(@Header("Authorization") String authKey
            , @Field("MeasureId")int MeasureId, @Field("pageNum")int pageNum
            , @Field("pageSize")int pageSize,
                                                           @Field("search")String search);

    /**
     * Adds StartDate and EmdDate string fields. Either is left out when null, and both names are
     * sent exactly as written.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/Indicator/GetIndicatorsByTactic")
    Call<GetIndicatorsByCheckPoint> GetIndicatorsByTactic(@Header("Authorization") String authKey
            , @Field("TacticId")int TacticId, @Field("pageNum")int pageNum
            , @Field("pageSize")int pageSize,
                                                          @Field("search")String search,
                                                          @Field("StartDate")String StartDate,
                                                          @Field("EmdDate")String EmdDate);

    /**
     * Boxed BeneficiaryId and TeamId with a primitive KeyResultId: the same optional-parent
     * pattern as GetForWizardByParent.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/KeyPoint/GetKeyPointForWizardByParent")
    Call<GetKeyPointByParent> GetKeyPointForWizardByParent(@Header("Authorization") String authKey
            , @Field("BeneficiaryId")Integer BeneficiaryId
            , @Field("TeamId")Integer TeamId
            , @Field("KeyResultId")int KeyResultId
    );


    /**
     * Both ids are boxed, so either can be null and is then left out of the form.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/KeyPoint/GetKeyPointsByParentKeyPoint")
    Call<GetKeyPointByParent> GetKeyPointsByParentKeyPoint(@Header("Authorization") String authKey
            , @Field("ParentKeyPointId")Integer ParentKeyPointId
            , @Field("TeamId")Integer TeamId);


    /**
     * The four key point period queries take their own body models and all return a KeyPoints
     * list.
     */
    @Headers("Accept: application/json")
    @POST("api/KeyPoint/GetKeyPointsDaily")
    Call<ArrayList<KeyPoints>> GetKeyPointsDaily(@Header("Authorization") String authKey, @Body KeyPointDailyModel measure);

    /**
     * Monthly variant with a KeyPointsMonthlyModel body.
     */
    @Headers("Accept: application/json")
    @POST("api/KeyPoint/GetKeyPointsMonthly")
    Call<ArrayList<KeyPoints>> GetKeyPointsMonthly(@Header("Authorization") String authKey, @Body KeyPointsMonthlyModel measureMonthly);

    /**
     * Weekly variant with a KeyPointsWeeklyModel body.
     */
    @Headers("Accept: application/json")
    @POST("api/KeyPoint/GetKeyPointsWeekly")
    Call<ArrayList<KeyPoints>> GetKeyPointsWeekly(@Header("Authorization") String authKey, @Body KeyPointsWeeklyModel measureWeekly);

    /**
     * Yearly variant; the parameter is named measureWeekly but typed KeyPointsYearlyModel.
     */
    @Headers("Accept: application/json")
    @POST("api/KeyPoint/GetKeyPointsYearly")
    Call<ArrayList<KeyPoints>> GetKeyPointsYearly(@Header("Authorization") String authKey, @Body KeyPointsYearlyModel measureWeekly);


    /**
     * The category id goes under the lower-case field name id, as in the tag, journey and persona
     * key result queries.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/KeyResult/GetKeyResultsByCategory")
    Call<GetKeyResultsByGOOB> GetKeyResultsByCategory(@Header("Authorization") String authKey, @Field("id")int id,
                                                      @Field("pageNum")int pageNum
            , @Field("pageSize")int pageSize,
                                                      @Field("search")String search);



    /**
     * Short overload that sends only GOOBId, so no paging, search or Filter fields reach the
     * server. The overload below adds them on the same route.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/KeyResult/GetKeyResultsByGOOB")
    Call<GetKeyResultsByGOOB> GetKeyResultsByGOOB(@Header("Authorization") String authKey, @Field("GOOBId")int GoobId);

    /**
     * Full overload of the same route. Filter is a primitive int and always sent, and search is
     * dropped when null.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/KeyResult/GetKeyResultsByGOOB")
    Call<GetKeyResultsByGOOB> GetKeyResultsByGOOB(@Header("Authorization") String authKey, @Field("GOOBId")int GoobId,
                                                  @Field("pageNum")int pageNum
            , @Field("pageSize")int pageSize,
                                                  @Field("search")String search,
                                                  @Field("Filter")int Filter);


    /**
     * The field here is GoobId in mixed case, not GOOBId. It is boxed and left out when null,
     * while JourneyId is always sent.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/KeyResult/GetKeyResultsByGOOBForJourney")
    Call<GetKeyResultsByGOOB> GetKeyResultsByGOOBForJourney(@Header("Authorization") String authKey, @Field("GoobId")Integer GoobId
            , @Field("JourneyId")int JourneyId);

    /**
     * Returns a plain list rather than a wrapper model. IsReadyForPlanning goes out as true or
     * false.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/KeyResult/GetKeyResultsByKeyPoint")
    Call<List<GetKeyResultsByKeyPoint>> GetKeyResultsByKeyPoint(@Header("Authorization") String authKey, @Field("KeyPointId")int KeyPointId,
                                                                @Field("GoobId")int GoobId,
                                                                @Field("IsReadyForPlanning")boolean IsReadyForPlanning);


    /**
     * Tag-scoped key result query with the same id, paging and search fields as
     * GetKeyResultsByCategory.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/KeyResult/GetKeyResultsByTag")
    Call<GetKeyResultsByGOOB> GetKeyResultsByTag(@Header("Authorization") String authKey, @Field("id")int id,
                                                 @Field("pageNum")int pageNum
            , @Field("pageSize")int pageSize,
                                                 @Field("search")String search);


    /**
     * Same paging and Filter fields as the long GetKeyResultsByGOOB overload, scoped by TeamId.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/KeyResult/GetKeyResultsByTeam")
    Call<GetKeyResultsByGOOB> GetKeyResultsByTeam(@Header("Authorization") String authKey, @Field("TeamId")int TeamId
            , @Field("pageNum")int pageNum
            , @Field("pageSize")int pageSize,
                                                  @Field("search")String search,
                                                  @Field("Filter")int Filter
    );

    /**
     * externalProjectId is a String and is left out of the URL when null.
     * GetListOfMileStonesByExternalProjectId reads the same DeliverablesDATA type.
     */
    @Headers("Accept: application/json")
    @GET("api/TeamApi/GetListOfDeliverables")
    Call<ArrayList<DeliverablesDATA>> GetListOfDeliverables(@Header("Authorization") String authKey,
                                                            @Query("externalProjectId") String projectId);


    /**
     * Takes nothing but the header and converts the reply into ProjectTypesDAO items.
     */
    @Headers("Accept: application/json;text/plain, */*")
    @GET("api/TeamApi/GetListOfEnterpriseProjectTypes")
    Call<List<ProjectTypesDAO>> GetListOfEnterpriseProjectTypes(@Header("Authorization") String authKey);


    /**
     * Same query name and reply type as GetListOfDeliverables, on the milestones route.
     */
    @Headers("Accept: application/json")
    @GET("api/TeamApi/GetListOfMileStonesByExternalProjectId")
    Call<ArrayList<DeliverablesDATA>> GetListOfMileStonesByExternalProjectId(@Header("Authorization") String authKey,
                                                                             @Query("externalProjectId") String externalProjectId);


    /**
     * Measure counterpart of GetIndicatorResults, with the same body and reply types.
     */
    @Headers("Accept: application/json")
    @POST("api/Measure/GetMeasureResults")
    Call<ArrayList<MeasureResultModel>> GetMeasureResults(@Header("Authorization") String authKey, @Body MeasureGetResultsModel measureGetResults);

    /**
     * This overload sends GoobIds as plain repeated fields, GoobIds=2&GoobIds=5 for ids 2 and 5.
     * The longer overload below uses the bracketed name GoobIds[]; both post to the same route.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/Measure/GetMeasuresByKeyPoint")
    Call<GetMeasuresByKeyPoint> GetMeasuresByKeyPoint(@Header("Authorization") String authKey
            , @Field("Id")int id, @Field("GoobIds")ArrayList<Integer>GoobIds);

    /**
     * With the bracketed name, ids 2 and 5 become GoobIds%5B%5D=2&GoobIds%5B%5D=5 on the wire, and
     * an empty list sends no GoobIds field at all. subStatus, pageNum and pageSize are primitives
     * and always sent.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/Measure/GetMeasuresByKeyPoint")
    Call<GetMeasuresByKeyPoint> GetMeasuresByKeyPoint(@Header("Authorization") String authKey
            , @Field("Id")int id, @Field("GoobIds[]")ArrayList<Integer>GoobIds, @Field("subStatus")int subStatus,
                                                      @Field("pageNum")int pageNum
            , @Field("pageSize")int pageSize,
                                                      @Field("search")String search);


    /**
     * Sends only KeyResultId, with no paging or search fields.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/Measure/GetMeasuresByKeyResult")
    Call<GetMeasuresByKeyPoint> GetMeasuresByKeyResult(@Header("Authorization") String authKey
            , @Field("KeyResultId")int KeyResultId
    );

    /**
     * Posts an IndicatorId to a TeamApi route and converts the reply into a list of GetMyChilde.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/TeamApi/GetMyChilde")
    Call<List<GetMyChilde>> GetMyChilde(@Header("Authorization") String authKey
            , @Field("IndicatorId")int IndicatorId);

    /**
     * Same WeeklyIndicatorModel body and IndicatorListModel reply as getMySpaceIndicatorV2, but on
     * the GetMySpaceForUtilization route.
     */
    @Headers("Accept: application/json")
    @POST("api/Indicator/GetMySpaceForUtilization")
    Call<IndicatorListModel> GetMySpaceForUtilization(@Header("Authorization") String authKey, @Body WeeklyIndicatorModel measure);

    /**
     * Same DashboardTeam list type as GetDashboardFunctions, from the GetMyTeams route.
     */
    @Headers("Accept: application/json")
    @GET("api/OrganizationApi/GetMyTeams")
    Call<ArrayList<DashboardTeam>> GetMyTeams(@Header("Authorization") String authKey);

    /**
     * Short overload of the GetByTeam category query; the team id travels as the query parameter
     * id.
     */
    @GET("api/Category/GetByTeam")
    Call<ArrayList<Category>> GetProjectCategories(@Header("Authorization") String authKey, @Query("id")int ProjectId);

    /**
     * The Java parameter Status fills the KeyPointId query parameter. GoobIds is a single String
     * that the caller formats, not a list, and it is left out of the URL when null.
     */
    @GET("api/Category/GetByTeam")
    Call<ArrayList<Category>> GetProjectCategories(@Header("Authorization") String authKey, @Query("id")int ProjectId, @Query("KeyPointId")int Status, @Query("GoobIds")String GoobIds);


    /**
     * The query name here is projectChangeSetId, while DeleteChnageSet uses
     * projectChangeRequestId.
     */
    @Headers("Accept: application/json")
    @GET("api/projectchangerequest/GetProjectChangeRequestById")
    Call<ProjectChangeSetDAO> GetProjectChangeRequestById(@Header("Authorization") String authKey, @Query("projectChangeSetId")int id);


    /**
     * Uses the same projectIssueId query name as DeleteIssue.
     */
    @Headers("Accept: application/json")
    @GET("api/projectissue/GetProjectIssueById")
    Call<ProjectIssuesDAO> GetProjectIssueById(@Header("Authorization") String authKey, @Query("projectIssueId")int issueId);

    /**
     * The query name is projectRiskId in lower camel case, while DeleteRisk uses ProjectRiskId.
     */
    @Headers("Accept: application/json")
    @GET("api/projectrisk/GetProjectRiskById")
    Call<ProjectRiskDAO> GetProjectRiskById(@Header("Authorization") String authKey, @Query("projectRiskId")int riskId);

    /**
     * Same fields as GetChildForRollup, on the GetSelectedForRollup route.
     */
    @FormUrlEncoded
    @POST("api/Rollup/GetSelectedForRollup")
    Call<ArrayList<RollupModel>> GetSelectedForRollup(@Header("Authorization") String authKey,
                                                      @Field("EntityId")int EntityId,
                                                      @Field("entityType")int entityType
    );


    /**
     * The Java parameter CompletionDocumentId fills the folderId query. The reply shares the
     * AttachmentModel type with GetAllAttachments.
     */
    @GET("api/genericattachmentfolder/GetSingleAttachmentFolderInfoById")
    Call<AttachmentModel> GetSingleAttachmentFolderInfoById(@Header("Authorization") String authKey,@Query("folderId")int CompletionDocumentId);



    /**
     * Sends the check point id under the generic field name Id.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/TacticApi/GetTacticsByCheckPoint")
    Call<GetTacticsByCheckPoint> GetTacticsByCheckPoint(@Header("Authorization") String authKey
            , @Field("Id")int Id);


    /**
     * Scoped by BeneficiaryId on the TeamApi controller; the reply is a TeamScore list.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/TeamApi/GetTeamScores")
    Call<ArrayList<TeamScore>> GetTeamSecores(@Header("Authorization") String authKey, @Field("BeneficiaryId")int BeneficiaryId);

    /**
     * Same fields as GetChildForRollup, on the GetToSelectForRollup route.
     */
    @FormUrlEncoded
    @POST("api/Rollup/GetToSelectForRollup")
    Call<ArrayList<RollupModel>> GetToSelectForRollup(@Header("Authorization") String authKey,
                                                      @Field("EntityId")int EntityId,
                                                      @Field("entityType")int entityType
    );

    /**
     * Email, Description and Role are dropped when null. SendInvitation and CreateResource are
     * primitives and go out as true or false on every call.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/project/share/InviteUser")
    Call<ResponseBody> InviteUserToProject(@Header("Authorization") String authKey,
                                           @Field("ProjectId")int ProjectId,
                                           @Field("Email")String email,
                                           @Field("Description")String description,
                                           @Field("SendInvitation")boolean sendInv,
                                           @Field("Role")String role,
                                           @Field("CreateResource")boolean CreateResource
    );

    /**
     * The reply is converted into a Boolean, and the organisation id is a required primitive.
     */
    @Headers("Accept: application/json;text/plain, */*")
    @GET("api/SystemSetting/IsESPIntegrated")
    Call<Boolean> IsESPIntegrated(@Header("Authorization") String authKey,@Query("OrganizationId")int OrganizationId);


    /**
     * The same LabelsCreate type serves as the request body and the converted reply.
     */
    @Headers("Accept: application/json")
    @POST("api/teamsystemlabel/Create")
    Call<LabelsCreate> LabelCreate(@Header("Authorization") String authKey,
                               @Body LabelsCreate label);

    /**
     * Uses HTTP DELETE with the id in the query string, for example TeamSystemLabelId=8. The Java
     * parameter is named TagId.
     */
    @Headers("Accept: application/json")
    @DELETE("api/teamsystemlabel/Delete")
    Call<String> LabelDelete(@Header("Authorization") String authKey,
                                 @Query("TeamSystemLabelId") int TagId);


    /**
     * Value is boxed, so null removes the Value field and only Id is sent.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/KeyPoint/LogActualValue")
    Call<ResponseBody> LogActualValue(@Header("Authorization") String authKey, @Field("Id")int Id, @Field("Value")Integer Value);

    /**
     * Same shape as LogActualValue on its own route; a null Value again leaves only Id.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/KeyPoint/LogSatisfaction")
    Call<ResponseBody> LogSatisfaction(@Header("Authorization") String authKey, @Field("Id")int Id, @Field("Value")Integer Value);

    /**
     * The attachment id goes under the field name Id, and FolderName is dropped when null.
     */
    @FormUrlEncoded
    @POST("api/Attachment/MoveAttachment")
    Call<ResponseBody> MoveAttachment(@Header("Authorization") String authKey,
                                      @Field("Id")int AttachmentId,
                                      @Field("FolderId")int FolderId,
                                      @Field("FolderName")String FolderName);

    /**
     * Same nullable ParentId and parentType pair as DeleteShortcut, posted to the Move route.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/TeamApi/Move")
    Call<ResponseBody> MoveFunction(@Header("Authorization") String authKey,
                                    @Field("TeamId") int TeamId,
                                    @Field("ParentId") Integer ParentId,
                                    @Field("parentType") Integer parentType);


    /**
     * The bulk revoke and bulk sign calls take the same PostSignRevokeIndicators body type; only
     * the route differs.
     */
    @Headers("Accept: application/json")
    @POST("api/Indicator/MultipleRevokeIndicator")
    Call<ResponseBody>MultipleRevokeIndicator(@Header("Authorization") String authKey
            , @Body PostSignRevokeIndicators postSignRevokeIndicators);

    /**
     * Bulk sign counterpart of MultipleRevokeIndicator.
     */
    @Headers("Accept: application/json")
    @POST("api/Indicator/MultipleSignIndicator")
    Call<ResponseBody>MultipleSignIndicator(@Header("Authorization") String authKey
            , @Body PostSignRevokeIndicators postSignRevokeIndicators);

    /**
     * Each ReOrder method takes its own body model, posts it as JSON-accepting requests with no
     * form fields, and returns the raw reply body.
     */
    @Headers("Accept: application/json")
    @POST("api/ExpectationApi/ReOrderExpectation")
    Call<ResponseBody>ReOrderExpectation(@Header("Authorization") String authKey
            ,@Body ReOrderExpectation body);


    /**
     * Indicator ordering with a ReOrderIndicator body.
     */
    @Headers("Accept: application/json")
    @POST("api/Indicator/ReOrderIndicator")
    Call<ResponseBody>ReOrderIndicator(@Header("Authorization") String authKey
            ,@Body ReOrderIndicator body);


    /**
     * Key result ordering with a ReOrderKeyResult body.
     */
    @Headers("Accept: application/json")
    @POST("api/KeyResult/ReOrderKeyResult")
    Call<ResponseBody>ReOrderKeyResult(@Header("Authorization") String authKey
            ,@Body ReOrderKeyResult body);


    /**
     * Measure ordering with a ReOrderMeasure body.
     */
    @Headers("Accept: application/json")
    @POST("api/Measure/ReOrderMeasure")
    Call<ResponseBody>ReOrderMeasure(@Header("Authorization") String authKey
            ,@Body ReOrderMeasure body);


    /**
     * The Java name says Objective, but the route is GoobApi/ReOrderGoob.
     */
    @Headers("Accept: application/json")
    @POST("api/GoobApi/ReOrderGoob")
    Call<ResponseBody>ReOrderObjective(@Header("Authorization") String authKey
            ,@Body ReOrderObjective body);

    /**
     * Tactic ordering with a ReOrderTactic body.
     */
    @Headers("Accept: application/json")
    @POST("api/TacticApi/ReOrderTactic")
    Call< ResponseBody>ReOrderTactic(@Header("Authorization") String authKey
            ,@Body ReOrderTactic body);


    /**
     * Takes an Authorization parameter even though only Email is sent as data. A null email leaves
     * the form with no fields.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/Account/ResetPasswordForMobile")
    Call<ResponseBody> ResetPasswordForMobile(@Header("Authorization") String authKey,
                                              @Field("Email") String Email
    );

    /**
     * Email, Password and UserResetCode are each dropped when null. The form is URL-encoded, so a
     * value such as a&b=c is sent as a%26b%3Dc.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/Account/ResetPasswordValue")
    Call<ResponseBody> ResetPasswordValue(@Header("Authorization") String authKey,
                                          @Field("Email") String Email,
                                          @Field("Password") String Password,
                                          @Field("UserResetCode") String UserResetCode
    );

    /**
     * Signing and revoking come in pairs on the same controller with the same id field;
     * SignCheckPoint posts the same CheckPointId field.
     */
    @FormUrlEncoded
    @POST("api/CheckPoint/RevokeCheckPoint")
    Call<ResponseBody> RevokeCheckPoint(@Header("Authorization") String authKey, @Field("CheckPointId")int CheckPointId);

    /**
     * Pairs with SignGOOB, which sends the same GOOBId field.
     */
    @FormUrlEncoded
    @POST("api/GoobApi/RevokeGOOB")
    Call<ResponseBody> RevokeGOOB(@Header("Authorization") String authKey, @Field("GOOBId")int GOOBId);

    /**
     * Pairs with SignIndicator. Unlike the other revoke calls, this one declares an Accept header.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/Indicator/RevokeIndicator")
    Call<ResponseBody> RevokeIndicator(@Header("Authorization") String authKey, @Field("IndicatorId")int IndicatorId);

    /**
     * Pairs with SignKeyPoint, which sends the same KeyPointId field.
     */
    @FormUrlEncoded
    @POST("api/KeyPoint/RevokeKeyPoint")
    Call<ResponseBody> RevokeKeyPoint(@Header("Authorization") String authKey, @Field("KeyPointId")int KeyPointId);

    /**
     * Pairs with SignTactic, which sends the same TacticId field.
     */
    @FormUrlEncoded
    @POST("api/TacticApi/RevokeTactic")
    Call<ResponseBody> RevokeTactic(@Header("Authorization") String authKey, @Field("TacticId")int TacticId);

    /**
     * Pairs with SignTeam, which sends the same TeamId field.
     */
    @FormUrlEncoded
    @POST("api/TeamApi/RevokeTeam")
    Call<ResponseBody> RevokeTeam(@Header("Authorization") String authKey, @Field("TeamId")int TeamId);

    /**
     * The access is identified by the UserId and ProjectId pair, both primitives.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/project/share/RevokeAccess")
    Call<ResponseBody> RevokeUserPermissions(@Header("Authorization") String authKey,
                                             @Field("UserId") int UserId,
                                             @Field("ProjectId")int ProjectId
    );

    /**
     * The Java name mentions risk, but the route is the generic AddMultipleAttachments and the
     * body is a list of RiskAttachmentDAO.
     */
    @Headers("Accept: application/json")
    @POST("api/genericattachment/AddMultipleAttachments")
    Call<String> RiskAttachment(@Header("Authorization") String authKey, @Body List<RiskAttachmentDAO> attachment);


    /**
     * ExternalUser is both the item type returned by getProjectSharedMembers and the request body
     * here.
     */
    @Headers("Accept: application/json")
    @POST("api/project/share/SavePermissions")
    Call<ResponseBody> SaveUserPermissions(@Header("Authorization") String authKey, @Body ExternalUser externalUser);

    /**
     * The HashMap becomes a body object through the converter, so its keys are the property names
     * the server sees, and the caller chooses them.
     */
    @Headers("Accept: application/json;text/plain, */*")
    @POST("api/SearchApi/SearchProjectManagerUsers")
    Call<List<UserInfo>> SearchProjectManagerUsers(@Header("Authorization") String authKey, @Body HashMap<String, String> searchText);

    /**
     * One GetSignatures route per entity, each returning SignatureUserViewModel items. The Java
     * parameter is always RecordsID, but the field name it fills differs per route.
     */
    @FormUrlEncoded
    @POST("api/CheckPoint/GetSignatures")
    Call<ArrayList<SignatureUserViewModel>> ShowCheckPointSignatures(@Header("Authorization") String authKey, @Field("CheckPointId")int RecordsID);

    /**
     * Key point signatures, with the id sent as KeyPointId.
     */
    @FormUrlEncoded
    @POST("api/KeyPoint/GetSignatures")
    Call<ArrayList<SignatureUserViewModel>> ShowKeyPointSignatures(@Header("Authorization") String authKey, @Field("KeyPointId")int RecordsID);

    /**
     * Goob signatures, with the id sent as GOOBId.
     */
    @FormUrlEncoded
    @POST("api/GoobApi/GetSignatures")
    Call<ArrayList<SignatureUserViewModel>> ShowObjectiveSignatures(@Header("Authorization") String authKey, @Field("GOOBId")int RecordsID);

    /**
     * Tactic signatures, with the id sent as TacticId.
     */
    @FormUrlEncoded
    @POST("api/TacticApi/GetSignatures")
    Call<ArrayList<SignatureUserViewModel>> ShowTacticSignatures(@Header("Authorization") String authKey, @Field("TacticId")int RecordsID);

    /**
     * Team signatures, with the id sent as TeamId.
     */
    @FormUrlEncoded
    @POST("api/TeamApi/GetSignatures")
    Call<ArrayList<SignatureUserViewModel>> ShowTeamSignatures(@Header("Authorization") String authKey, @Field("TeamId")int RecordsID);


    /**
     * Pairs with RevokeCheckPoint.
     */
    @FormUrlEncoded
    @POST("api/CheckPoint/SignCheckPoint")
    Call<ResponseBody> SignCheckPoint(@Header("Authorization") String authKey, @Field("CheckPointId")int CheckPointId);

    /**
     * Pairs with RevokeGOOB.
     */
    @FormUrlEncoded
    @POST("api/GoobApi/SignGOOB")
    Call<ResponseBody> SignGOOB(@Header("Authorization") String authKey, @Field("GOOBId")int GOOBId);

    /**
     * Pairs with RevokeIndicator and, like it, declares an Accept header.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/Indicator/SignIndicator")
    Call<ResponseBody> SignIndicator(@Header("Authorization") String authKey, @Field("IndicatorId")int IndicatorId);

    /**
     * Pairs with RevokeKeyPoint.
     */
    @FormUrlEncoded
    @POST("api/KeyPoint/SignKeyPoint")
    Call<ResponseBody> SignKeyPoint(@Header("Authorization") String authKey, @Field("KeyPointId")int KeyPointId);

    /**
     * Pairs with RevokeTactic.
     */
    @FormUrlEncoded
    @POST("api/TacticApi/SignTactic")
    Call<ResponseBody> SignTactic(@Header("Authorization") String authKey, @Field("TacticId")int TacticId);

    /**
     * Pairs with RevokeTeam.
     */
    @FormUrlEncoded
    @POST("api/TeamApi/SignTeam")
    Call<ResponseBody> SignTeam(@Header("Authorization") String authKey, @Field("TeamId")int TeamId);

    /**
     * The Java parameter projectId fills the ExpectationId field.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/Tag/GetByExpectation")
    Call<ArrayList<Tag>> TagGetByExpectation(@Header("Authorization") String authKey,
                                             @Field("ExpectationId")int projectId);


    /**
     * The Java parameter categoryId fills the GOOBId field.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/Tag/GetByGoob")
    Call<ArrayList<Tag>> TagGetByGoob(@Header("Authorization") String authKey,
                                      @Field("GOOBId")int categoryId);


    /**
     * The Java parameter categoryId fills the generic Id field.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/Tag/GetByMeasure")
    Call<ArrayList<Tag>> TagGetByMeasure(@Header("Authorization") String authKey,
                                         @Field("Id")int categoryId);



    /**
     * The Java parameter categoryId fills the TacticId field.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/Tag/GetByTactic")
    Call<ArrayList<Tag>> TagGetByTactic(@Header("Authorization") String authKey,
                                        @Field("TacticId")int categoryId);



    //Update acceptance criteria
    @FormUrlEncoded
    @POST("api/acceptanceCriteria/Update")
    Call<AcceptanceCriteria> UpdateAcceptance(@Header("Authorization") String authKey
            ,@Field("Name")String Name
            ,@Field("Description")String Description
            ,@Field("KeyResultID")int KeyResultID
            ,@Field("AcceptanceCriteriaID")int AcceptanceCriteriaID
            ,@Field("Criticality")int Criticality
            ,@Field("ActualValue")int ActualValue
            ,@Field("ActualBehaviour")String ActualBehaviour
    );


    /**
     * Three actual-value updates share MeasureUpdateActualValueModel. This route and the V2 route
     * below belong to the Indicator controller, and UpdateActualValueMeasure posts to the Measure
     * controller.
     */
    @Headers("Accept: application/json")
    @POST("api/Indicator/UpdateActualValue")
    Call<ResponseBody> UpdateActualValueIndicator(@Header("Authorization") String authKey, @Body MeasureUpdateActualValueModel MeasureUpdateActualValue);


    /**
     * Same body as UpdateActualValueIndicator, posted to the V2 route.
     */
    @Headers("Accept: application/json")
    @POST("api/Indicator/UpdateActualValueV2")
    Call<ResponseBody> UpdateActualValueIndicatorV2(@Header("Authorization") String authKey, @Body MeasureUpdateActualValueModel MeasureUpdateActualValue);

    /**
     * Same body type as the indicator updates, posted to Measure/UpdateActualValue.
     */
    @Headers("Accept: application/json")
    @POST("api/Measure/UpdateActualValue")
    Call<ResponseBody> UpdateActualValueMeasure(@Header("Authorization") String authKey, @Body MeasureUpdateActualValueModel MeasureUpdateActualValue);


    /**
     * The update takes CategoryUpdateModel, a different type from the CategoryModel that
     * CreateCategory posts.
     */
    @Headers("Accept: application/json")
    @POST("api/Category/Update")
    Call<ResponseBody> UpdateCategory(@Header("Authorization") String authKey,
                                      @Body CategoryUpdateModel category);


    /**
     * Uses the same PostProjectChangeSetCreateDAO body type as createChangeSet and converts the
     * reply into ProjectChangeSetDAO.
     */
    @Headers("Accept: application/json")
    @POST("api/projectchangerequest/Update")
    Call<ProjectChangeSetDAO> UpdateChangeset(@Header("Authorization") String authKey, @Body PostProjectChangeSetCreateDAO changeset);


    /**
     * A GET that carries its update values in the query string, for example
     * TeamId=3&loggedInUserId=9&CostingEnabled=1, and converts the reply into an Integer.
     */
    @Headers("Accept: application/json")
    @GET("api/TeamApi/UpdateCostingOption")
    Call<Integer>UpdateCostingOption(@Header("Authorization") String authKey
            ,  @Query("TeamId")int TeamId
            ,@Query("loggedInUserId")int loggedInUserId
            ,@Query("CostingEnabled")int CostingEnabled);




    //Update Definition of Done
    @FormUrlEncoded
    @POST("api/definitionOfDone/Update")
    Call<DefinitionOfDone> UpdateDefinitionOfDone(@Header("Authorization") String authKey
            ,@Field("Name")String Name
            ,@Field("Description")String Description
            ,@Field("KeyResultID")int KeyResultID
            ,@Field("DefinitionOfDoneID")int DefinitionOfDoneID);


    /**
     * Sends a single FolderUploadPost body; AddAttachmentFolder takes a list of the same type.
     */
    @POST("api/genericattachmentfolder/UpdateFolderInfo")
    Call<ResponseBody> UpdateFolderInfo(@Header("Authorization") String authKey, @Body FolderUploadPost folderUploadPost);



    /**
     * Shares the PostProjectIssueCreateDAO body type with CreateIssue and ConvertIssue.
     */
    @Headers("Accept: application/json")
    @POST("api/projectissue/Update")
    Call<ProjectIssuesDAO> UpdateIssue(@Header("Authorization") String authKey, @Body PostProjectIssueCreateDAO issue);


    /**
     * The leading slash makes this route resolve against the host root, not under any path in the
     * base URL. CreateJourney does the same.
     */
    @FormUrlEncoded
    @POST("/api/journey/Update")
    Call<Journey> UpdateJourney(@Header("Authorization") String authKey ,

                                @Field("Name")String Name,
                                @Field("Description")String Description,
                                @Field("PersonaID")int PersonaID,
                                @Field("JourneyID")int JourneyID
    );


    /**
     * The key result changes travel in a KeyResultUpdateModel body.
     */
    @Headers("Accept: application/json")
    @POST("api/KeyResult/UpdateV2")
    Call<ResponseBody> UpdateKeyResultV2(@Header("Authorization") String authKey, @Body KeyResultUpdateModel keyResultUpdate);


    /**
     * Form-field overload of UpdateMetaData. The overload below posts a FileUploadPost body to the
     * same route, and Java chooses between them by whether the second argument is an int or a
     * FileUploadPost. String fields are dropped when null.
     */
    @FormUrlEncoded
    @POST("api/Attachment/UpdateMetaData")
    Call<ResponseBody>UpdateMetaData(@Header("Authorization") String authKey
            ,@Field("AttachmentId")int AttachmentId
            ,@Field("FileName")String FileName
            ,@Field("Version")String Version
            ,@Field("Purpose")String Purpose
            ,@Field("SubmissionDate")String SubmissionDate
            ,@Field("ApprovalDate")String ApprovalDate
            ,@Field("OtherInfo1")String OtherInfo1
            ,@Field("OtherInfo2")String OtherInfo2
    );

    /**
     * Body overload of the same route. It declares no Accept header.
     */
    @POST("api/Attachment/UpdateMetaData")
    Call<ResponseBody>UpdateMetaData(@Header("Authorization") String authKey,@Body FileUploadPost fileUpload
    );


    //Update Persona
    @FormUrlEncoded
    @POST("api/persona/Update")
    Call<Persona> UpdatePersona(@Header("Authorization") String authKey ,@Field("PersonaID")int PersonaID,@Field("Title")String Title, @Field("Description")String Description,@Field("Avatar")String Avatar,@Field("ProjectID")int ProjectID);

    /**
     * Shares the PostProjectRiskCreateDAO body type with createRisk.
     */
    @Headers("Accept: application/json")
    @POST("api/projectrisk/Update")
    Call<ProjectRiskDAO> UpdateRisk(@Header("Authorization") String authKey, @Body PostProjectRiskCreateDAO risks);

    /**
     * UpdateTactic and UpdateV3 send the same TacticUpdateModel, to UpdateV2 and UpdateV3
     * respectively.
     */
    @Headers("Accept: application/json")
    @POST("api/TacticApi/UpdateV2")
    Call<ResponseBody> UpdateTactic(@Header("Authorization") String authKey, @Body TacticUpdateModel tacticUpdate);

    /**
     * The tag changes travel in a TagUpdateModel body.
     */
    @Headers("Accept: application/json")
    @POST("api/Tag/Update")
    Call<ResponseBody> UpdateTag(@Header("Authorization") String authKey, @Body TagUpdateModel tag);


    /**
     * Same body type as UpdateTactic, on the UpdateV3 route.
     */
    @Headers("Accept: application/json")
    @POST("api/TacticApi/UpdateV3")
    Call<ResponseBody> UpdateV3(@Header("Authorization") String authKey, @Body TacticUpdateModel tacticUpdate);


    /**
     * Twelve named metadata parts plus the map entries form one multipart body. A named part
     * passed as null is left out, but a null map, key or map value is rejected. The dates are
     * RequestBody values, so their text format is set by the caller.
     */
    @Multipart
    @POST("api/Attachment/Upload")
    Call<ResponseBody> UploadAttachmentUppal(@Header("Authorization") String authKey,@PartMap Map<String, RequestBody> file,
                                             @Part("FolderId") RequestBody FolderId,
                                             @Part("FolderName") RequestBody FolderName,
                                             @Part("EntityId") RequestBody EntityId,
                                             @Part("EntityType") RequestBody EntityType,
                                             @Part("FileName") RequestBody FileName,
                                             @Part("Version") RequestBody Version,
                                             @Part("Purpose") RequestBody Purpose,
                                             @Part("CreationDate") RequestBody CreationDate,
                                             @Part("SubmissionDate") RequestBody SubmissionDate,
                                             @Part("ApprovalDate") RequestBody ApprovalDate,
                                             @Part("OtherInfo1") RequestBody OtherInfo1,
                                             @Part("OtherInfo2") RequestBody OtherInfo2);

    /**
     * ResetCode and Email are dropped when null, which can leave the form empty.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/Account/ValidateResetCode")
    Call<ResponseBody> ValidateResetCode(@Header("Authorization") String authKey,
                                         @Field("ResetCode") String ResetCode,
                                         @Field("Email") String Email
    );


    /**
     * Declares no Authorization parameter and returns the same Login type as getUserDetails. Any
     * of the four string fields is dropped when null.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/Idenedi/Authenticate")
    Call<Login> authinicateByIdenedi(@Field("Code") String code,
                            @Field("RedirectUri") String redirectUri,
                            @Field("DeviceRegisterId") String DeviceRegisterId,
                            @Field("DeviceTypeId") String DeviceTypeId
    );


    /**
     * Three primitive ints form the whole request, so each one is always sent.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/project/share/signatory/DoAction")
    Call<ResponseBody> authrityDoAction(@Header("Authorization") String authKey,
                                        @Field("ProjectId") int ProjectId,
                                        @Field("Action") int Action,
                                        @Field("UserId") int UserId
    );



    /**
     * The action field is lower case here, while most other DoAction routes use Action. The key
     * result id is sent as Id.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/KeyResult/DoAction")
    Call<ResponseBody> closeKeyResult(@Header("Authorization") String authKey,
                             @Field("Id") int Id,
                              @Field("action") int action);


    /**
     * Subject and Comments are dropped when null. ProjectId and Action are always sent.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/project/close/DoAction")
    Call<ResponseBody> closeProjectDoAction(@Header("Authorization") String authKey,
                                            @Field("ProjectId") int ProjectId,
                                            @Field("Action") int Action,
                                            @Field("Subject") String Subject,
                                            @Field("Comments") String Comments
    );

    /**
     * ActualValue is boxed, so null leaves it out. closeV2 adds ClosingComment and ClosedOnDate on
     * the CloseV2 route.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/Indicator/Close")
    Call<ResponseBody> closeTask(@Header("Authorization") String authKey,
                                 @Field("IndicatorId") int IndicatorId,
                                 @Field("Action") int Action,
                                 @Field("ActualValue") Integer ActualValue);



    /**
     * Same first three fields as closeTask. The comment and date strings are dropped when null.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/Indicator/CloseV2")
    Call<ResponseBody> closeV2(@Header("Authorization") String authKey,
                               @Field("IndicatorId") int IndicatorId,
                               @Field("Action") int Action,
                               @Field("ActualValue") Integer ActualValue,
                               @Field("ClosingComment") String ClosingComment,
                               @Field("ClosedOnDate") String ClosedOnDate);


    /**
     * The beneficiary, organisation and team expectation creates send the same five fields apart
     * from the name of the owning entity's id.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/ExpectationApi/CreateBeneficiaryExpectation")
    Call<ResponseBody> createBeneficaryExpectation(@Header("Authorization") String authKey,
                                                   @Field("ExpectationName") String ExpectationName,
                                                   @Field("ExpectationDescription") String ExpectationDescription,
                                                   @Field("ExpectationBeneficiary_BeneficiaryId") int ExpectationBeneficiary_BeneficiaryId,
                                                   @Field("ExpectationPriorityId") int ExpectationPriorityId,
                                                   @Field("Owner_UserId") int Owner_UserId
    );


    /**
     * GOOBWeight is a primitive int, so a weight of 0 is still sent.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/GoobApi/CreateBeneficiaryGOOB")
    Call<ResponseBody> createBeneficaryObjective(@Header("Authorization") String authKey,
                                                 @Field("GOOBName") String GOOBName,
                                                 @Field("GOOBDescription") String GOOBDescription,
                                                 @Field("GOOBBeneficiary_BeneficiaryId") int GOOBBeneficiary_BeneficiaryId,
                                                 @Field("GOOBWeight") int GOOBWeight,
                                                 @Field("Owner_UserId") int Owner_UserId
    );


    /**
     * Same fields as createTeamTactic, minus TacticType and with a beneficiary id in place of the
     * team id.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/TacticApi/CreateBeneficiaryTacticV3")
    Call<ResponseBody> createBeneficaryTactic(@Header("Authorization") String authKey,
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


    /**
     * createBeneficiary and updateBeneficiary both send BeneficiaryUpdateModel, to CreateV3 and
     * UpdateV2 respectively.
     */
    @Headers("Accept: application/json")
    @POST("api/BeneficiaryApi/CreateV3")
    Call<ResponseBody> createBeneficiary(@Header("Authorization") String authKey,
                                         @Body BeneficiaryUpdateModel beneficiary
    );


    /**
     * The leading slash makes this route resolve against the host root.
     */
    @Headers("Accept: application/json")
    @POST("/api/TacticApi/CreateFromCascading")
    Call<ResponseBody> createCascading(@Header("Authorization") String authKey,
                                       @Body CreateCascadingModel model
    );



    /**
     * Shares the PostProjectChangeSetCreateDAO body type with UpdateChangeset.
     */
    @Headers("Accept: application/json")
    @POST("api/projectchangerequest/Create")
    Call<ProjectChangeSetDAO> createChangeSet(@Header("Authorization") String authKey, @Body PostProjectChangeSetCreateDAO changeset);


    /**
     * Beneficiary and team ids are boxed and dropped when null; Owner_UserId is always sent.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/CheckPoint/CreateCheckPointV2")
    Call<ResponseBody> createCheckPointV2(@Header("Authorization") String authKey,
                                          @Field("Title") String Title,
                                          @Field("DueDate") String DueDate,
                                          @Field("Beneficiary_BeneficiaryId") Integer Beneficiary_BeneficiaryId,
                                          @Field("Team_TeamId") Integer Team_TeamId,
                                          @Field("Owner_UserId") int Owner_UserId
    );


    /**
     * The comment travels in a CommentCreateModel body.
     */
    @Headers("Accept: application/json")
    @POST("api/Comment/Create")
    Call<ResponseBody> createComment(@Header("Authorization") String authKey,
                                     @Body CommentCreateModel comment
    );


    /**
     * Twelve data fields go in one form. KeyResultId and MeasureId are boxed and dropped when
     * null, so either link can be left out. IndicatorIsCascading goes out as true or false.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/Indicator/CreateIndicatorV2")
    Call<ResponseBody> createIndicatorV2(@Header("Authorization") String authKey,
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
                                         @Field("DueDate") String DueDate
    );

    /**
     * GoobIds expands into plain repeated fields, for example GoobIds=4&GoobIds=6, alongside the
     * single TeamId.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/GoobApi/CreateInheritance")
    Call<ResponseBody> createInheritance(@Header("Authorization") String authKey,
                                         @Field("GoobIds") ArrayList<Integer> GoobIds,
                                         @Field("TeamId") int TeamId
    );


    /**
     * ParentKeyPointId and the three completion and satisfaction values are boxed and left out
     * when null. GroupingBoard is always sent as true or false.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/KeyPoint/CreateKeyPointV2")
    Call<ResponseBody> createKeyPointV2(@Header("Authorization") String authKey,
                                        @Field("Title") String Title,
                                        @Field("DueDate") String DueDate,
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

    /**
     * Revenue, Cost, EstimatedEffort and CurrencyId are primitive ints, so they carry whole
     * numbers and are always sent. Value and StartValue go out as BigDecimal text. DueDate and
     * DueDate2 are separate string fields.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/KeyResult/CreateKeyResultV2")
    Call<ResponseBody> createKeyResultV2(@Header("Authorization") String authKey,
                                         @Field("Title") String Title,
                                         @Field("Description") String Description,
                                         @Field("definition") int definition,
                                         @Field("condition") int condition,
                                         @Field("Value") BigDecimal Value,
                                         @Field("Unit") String Unit,
                                         @Field("StartDate") String StartDate,
                                         @Field("DueDate") String DueDate,
                                         @Field("DueDate2") String DueDate2,
                                         @Field("GOOB_GOOBId") int GOOB_GOOBId,
                                         @Field("StartValue") BigDecimal StartValue,
                                         @Field("Owner_UserId") int Owner_UserId,
                                         @Field("IsIncremental") boolean IsIncremental,
                                         @Field("EstimatedEffort") int EstimatedEffort,
                                         @Field("Revenue") int Revenue,
                                         @Field("Cost") int Cost,
                                         @Field("CurrencyId") int CurrencyId,
                                         @Field("CurrencyTitle") String CurrencyTitle,
                                         @Field("EffortUnit") String EffortUnit
    );


    /**
     * Every id, the owner and rollupType are primitives and always sent; the two BigDecimal values
     * are dropped when null.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/Measure/CreateMeasureV3")
    Call<ResponseBody> createMeasureV3(@Header("Authorization") String authKey,
                                       @Field("TargetValue") BigDecimal TargetValue,
                                       @Field("ActualValue") BigDecimal ActualValue,
                                       @Field("KeyPointId") int KeyPointId,
                                       @Field("KeyResultId") int KeyResultId,
                                       @Field("Owner_UserId") int Owner_UserId,
                                       @Field("rollupType") int rollupType
    );




    /**
     * Organisation-level expectation create, with the same fields as the beneficiary and team
     * variants.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/ExpectationApi/CreateOrganizationExpectation")
    Call<ResponseBody> createOrganizationExpectation(@Header("Authorization") String authKey,
                                                     @Field("ExpectationName") String ExpectationName,
                                                     @Field("ExpectationDescription") String ExpectationDescription,
                                                     @Field("ExpectationOrganization_OrganizationId") int ExpectationOrganization_OrganizationId,
                                                     @Field("ExpectationPriorityId") int ExpectationPriorityId,
                                                     @Field("Owner_UserId") int Owner_UserId
    );


    /**
     * The amounts are boxed Doubles written with Double.toString, so 1500.0 goes out as 1500.0 and
     * ten million as 1.0E7; a null amount is omitted. ParentRecordId and PeriodId are strings.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/CRM/CreateRecognizedRecord")
    Call<RecognizedCostRevenue> createRecognizedRecord(@Header("Authorization") String authKey,
                                                       @Field("ParentRecordId") String idString,
                                                       @Field("PeriodId") String PeriodId,
                                                       @Field("Type") int Type,
                                                       @Field("ActualAmount") Double Actual,
                                                       @Field("TargetAmount") Double target
    );




    /**
     * The relation travels in a RelationCreateModel body.
     */
    @Headers("Accept: application/json")
    @POST("api/Relation/Create")
    Call<ResponseBody> createRelation(@Header("Authorization") String authKey,
                                      @Body RelationCreateModel relation
    );


    /**
     * Shares the PostProjectRiskCreateDAO body type with UpdateRisk.
     */
    @Headers("Accept: application/json")
    @POST("api/projectrisk/Create")
    Call<ProjectRiskDAO> createRisk(@Header("Authorization") String authKey, @Body PostProjectRiskCreateDAO risks);

    /**
     * createTeam and createTeamV3 send the same TeamUpdateModelV2 to CreateV2 and CreateV3, and
     * updateTeam sends it to UpdateV3.
     */
    @Headers("Accept: application/json")
    @POST("api/TeamApi/CreateV2")
    Call<ResponseBody> createTeam(@Header("Authorization") String authKey,
                                  @Body TeamUpdateModelV2 team);


    /**
     * The beneficiary and organisation expectation creates return ResponseBody; this one converts
     * the reply into an Expectation.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/ExpectationApi/CreateTeamExpectation")
    Call<Expectation> createTeamExpectation(@Header("Authorization") String authKey,
                                                    @Field("ExpectationName") String ExpectationName,
                                                    @Field("ExpectationDescription") String ExpectationDescription,
                                                    @Field("ExpectationTeam_TeamId") int ExpectationTeam_TeamId,
                                                    @Field("ExpectationPriorityId") int ExpectationPriorityId,
                                                    @Field("Owner_UserId") int Owner_UserId
    );



    /**
     * GoobDays and GoobHours are boxed and dropped when null. GoobShowInPlanning is always sent.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/GoobApi/CreateTeamGOOB")
    Call<ResponseBody> createTeamObjective(@Header("Authorization") String authKey,
                                           @Field("GOOBName") String GOOBName,
                                           @Field("GOOBDescription") String GOOBDescription,
                                           @Field("GOOBTeam_TeamId") int GOOBTeam_TeamId,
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

    /**
     * Posts to CreateTeamTacticV3. CreateTeamTacticV4, above, adds the resource pool and pricing
     * fields.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/TacticApi/CreateTeamTacticV3")
    Call<ResponseBody> createTeamTactic(@Header("Authorization") String authKey,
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

    /**
     * Same body type as createTeam, on the CreateV3 route.
     */
    @Headers("Accept: application/json")
    @POST("api/TeamApi/CreateV3")
    Call<ResponseBody> createTeamV3(@Header("Authorization") String authKey,
                                    @Body TeamUpdateModelV2 team);


    /**
     * Deletion through a GET with the id in the query. The reply is converted into an
     * AcceptanceCriteria.
     */
    @GET("api/acceptanceCriteria/Delete")
    Call<AcceptanceCriteria> deleteAcceptance(@Header("Authorization") String authKey, @Query("id") int id);


    /**
     * Posts a DoActionBeneficiaryModel to DoActionBeneficiary. deleteBeneficiaryAction posts a
     * DoActionBeneficiary to the DoAction route.
     */
    @Headers("Accept: application/json")
    @POST("api/BeneficiaryApi/DoActionBeneficiary")
    Call<ResponseBody> deleteBeneficiary(@Header("Authorization") String authKey,
                                         @Body DoActionBeneficiaryModel deleteDetails
    );


    /**
     * Different body type and route from deleteBeneficiary.
     */
    @Headers("Accept: application/json")
    @POST("api/BeneficiaryApi/DoAction")
    Call<ResponseBody> deleteBeneficiaryAction(@Header("Authorization") String authKey,
                                               @Body DoActionBeneficiary d
    );

    /**
     * The comment id is a primitive sent as Id.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/Comment/Delete")
    Call<ResponseBody> deleteComment(@Header("Authorization") String authKey,
                                     @Field("Id") int Id
    );


    /**
     * GET-based call whose reply converts into a DefinitionOfDone.
     */
    @GET("api/definitionOfDone/Delete")
    Call<DefinitionOfDone> deleteDefinitionOfDone(@Header("Authorization") String authKey, @Query("id") int id);


    /**
     * Leading slash, like the other journey create and update routes.
     */
    @GET("/api/journey/Delete")
    Call<Journey> deleteJourney(@Header("Authorization") String authKey, @Query("id") int id);


    /**
     * GET-based call whose reply converts into a Persona.
     */
    @GET("api/persona/Delete")
    Call<Persona> deletePersona(@Header("Authorization") String authKey, @Query("id") int id);



    /**
     * RecordId is a String. Type is an int, the same field that createRecognizedRecord and
     * updateReconized send.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/CRM/DeleteRecognizedRecord")
    Call<ResponseBody> deleteReconized(@Header("Authorization") String authKey,
                                       @Field("RecordId") String RecordId,
                                       @Field("Type") int Type
    );

    /**
     * RelationId is boxed, so null produces an empty form.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/Relation/Delete")
    Call<ResponseBody> deleteRelation(@Header("Authorization") String authKey,
                                      @Field("RelationId") Integer RelationId);

    /**
     * GET-based call whose reply converts into a StackHolder.
     */
    @GET("api/stakeholder/Delete")
    Call<StackHolder> deleteStackholder(@Header("Authorization") String authKey, @Query("id") int id);


    /**
     * Posts DoActionTeam to TeamApi/DoAction, while editTeam posts TeamDoAction to DoActionTeam.
     */
    @Headers("Accept: application/json")
    @POST("api/TeamApi/DoAction")
    Call<ResponseBody> deleteTeamAction(@Header("Authorization") String authKey,
                                        @Body DoActionTeam doActionTeam
    );



    @Streaming
    @GET
    Call<ResponseBody> downloadFileWithDynamicUrlAsync(@Url String fileUrl);

    /**
     * Posts a DoUpdateActionBeneficiary body to the DoUpdateActionBeneficiary route.
     */
    @Headers("Accept: application/json")
    @POST("api/BeneficiaryApi/DoUpdateActionBeneficiary")
    Call<ResponseBody> editBeneficiary(@Header("Authorization") String authKey,
                                       @Body DoUpdateActionBeneficiary doActionDetails
    );


    /**
     * The edit methods below each post a DoAction model of their own type to a DoAction route of
     * the matching controller.
     */
    @Headers("Accept: application/json")
    @POST("api/CheckPoint/DoActionCheckPointV2")
    Call<ResponseBody> editCheckPointV2(@Header("Authorization") String authKey,
                                        @Body DoActionCheckPointModel checkPoint
    );

    /**
     * Expectation edits use a DoActionExpectationModel body.
     */
    @Headers("Accept: application/json")
    @POST("api/ExpectationApi/DoActionExpectation")
    Call<ResponseBody> editExpectation(@Header("Authorization") String authKey,
                                       @Body DoActionExpectationModel expectation
    );



    /**
     * Same body type as DoActionIndicator, on the V2 route.
     */
    @Headers("Accept: application/json")
    @POST("api/Indicator/DoActionIndicatorV2")
    Call<ResponseBody> editIndicatorV2(@Header("Authorization") String authKey,
                                       @Body DoActionIndicatorModelV2 indicator
    );

    /**
     * Key point edits use a DoActionKeyPointModel body.
     */
    @Headers("Accept: application/json")
    @POST("api/KeyPoint/DoActionKeyPointV2")
    Call<ResponseBody> editKeyPointV2(@Header("Authorization") String authKey,
                                      @Body DoActionKeyPointModel keyPoint
    );



    /**
     * The Java name says V2, but the route is KeyResult/DoActionKeyResult.
     */
    @Headers("Accept: application/json")
    @POST("api/KeyResult/DoActionKeyResult")
    Call<ResponseBody> editKeyResultV2(@Header("Authorization") String authKey,
                                       @Body DoActionKeyResultModel keyResult
    );

    /**
     * Measure edits use a DoActionMeasureModel body.
     */
    @Headers("Accept: application/json")
    @POST("api/Measure/DoActionMeasureV2")
    Call<ResponseBody> editMeasureV2(@Header("Authorization") String authKey,
                                     @Body DoActionMeasureModel measure
    );


    /**
     * Goob edits use a DoActionGOOBModel body.
     */
    @Headers("Accept: application/json")
    @POST("api/GoobApi/DoActionGOOB")
    Call<ResponseBody> editObjective(@Header("Authorization") String authKey,
                                     @Body DoActionGOOBModel objective
    );


    /**
     * Tactic edits use a DoActionTacticModel body.
     */
    @Headers("Accept: application/json")
    @POST("api/TacticApi/DoActionTactic")
    Call<ResponseBody> editTactic(@Header("Authorization") String authKey,
                                  @Body DoActionTacticModel tactic
    );

    /**
     * See deleteTeamAction for the other team DoAction route.
     */
    @Headers("Accept: application/json")
    @POST("api/TeamApi/DoActionTeam")
    Call<ResponseBody> editTeam(@Header("Authorization") String authKey,
                                @Body TeamDoAction teamDoAction
    );

    /**
     * All five fields are primitive ints, so each one is always sent, including zeros.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/general/assignment")
    Call<ResponseBody> generalAssignment(@Header("Authorization") String authKey,
                                         @Field("EntityOneID") int EntityOneID,
                                         @Field("EntityOneType") int EntityOneType,
                                         @Field("EntityTwoID") int EntityTwoID,
                                         @Field("EntityTwoType") int EntityTwoType,
                                         @Field("Action") int Action
    );



    /**
     * Takes only the header and returns a LoginOrganizationModel list.
     */
    @GET("api/OrganizationApi/GetAllForSignIn")
    @Headers("Accept: application/json")
    Call<ArrayList<LoginOrganizationModel>> getAllForSignIn(@Header("Authorization") String authKey);



    /**
     * The project id goes under the lower-case field name id.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/KeyPoint/GetAllSprintsByProject")
    Call<GetKeyPointByParent> getAllSprintsByProject(@Header("Authorization") String authKey, @Field("id")int id);


    /**
     * Returns State items; AssignProjectState sends a StateId with a TeamId.
     */
    @GET("api/state/GetAll")
    @Headers("Accept: application/json")
    Call<ArrayList<State>>getAllState(@Header("Authorization") String authKey);



    /**
     * Declares no Authorization parameter. setApplicationVersion takes the header and sends the
     * version in the v query.
     */
    @GET("api/store/android/getVersion")
    @Headers("Accept: application/json")
    Call<AppVersion> getApplicationVersion();


    /**
     * The project id travels as the query parameter pid.
     */
    @GET("api/project/share/GetAuthorizedInvitation")
    @Headers("Accept: application/json")
    Call<AuthrizedInvitation> getAuthorizedInvitation(@Header("Authorization") String authKey,@Query("pid")int pid);


    /**
     * Short overload that reaches the same route with no query string. The overload below adds
     * pageNum, pageSize and search, dropping search when null.
     */
    @GET("api/BeneficiaryApi/GetOrganizationBeneficiaries")
    Call<GetAllBeneficiariesModel> getBeneficiariesList(@Header("Authorization") String authKey);


    //get beneficiaries with pagination
    @GET("api/BeneficiaryApi/GetOrganizationBeneficiaries")
    Call<GetAllBeneficiariesModel> getBeneficiariesList(@Header("Authorization") String authKey,
                                                        @Query("pageNum") int pageNum ,
                                                        @Query("pageSize") int pageSize ,
                                                        @Query("search") String search );


    /**
     * The beneficiary id is a primitive form field.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/BeneficiaryApi/GetBeneficiaryDetails")
    Call<Beneficiary> getBeneficiaryDetails(@Header("Authorization") String authKey,
                                            @Field("BeneficiaryId") int beneficiaryId
    );



    /**
     * Returns the goob list for one beneficiary.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/GoobApi/GetBeneficiaryGOOBs")
    Call<GetAllBeneficiaryGOOBs> getBeneificaryGOOBs(@Header("Authorization") String authKey,
                                                     @Field("BeneficiaryId") int beneficiaryId
    );

    /**
     * Returns the expectation list for one beneficiary.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/ExpectationApi/GetBeneficiaryExpectations")
    Call<GetAllBeneficiaryExpectations> getBenenficaryExpectations(@Header("Authorization") String authKey,
                                                                   @Field("BeneficiaryId") int beneficiaryId
    );




    /**
     * projectId is a String and type is an Integer; either is left out of the URL when null.
     */
    @GET("api/CRM/GetFinancialDataByProjectId")
    @Headers("Accept: application/json")
    Call<ProjectCRMFinantial> getCRMCostRevenue(@Header("Authorization") String authKey,
                                                @Query("projectId") String ProjectId,
                                                @Query("type") Integer type
    );

    /**
     * Returns Period items. createRecognizedRecord sends its PeriodId as a String.
     */
    @GET("api/CRM/GetPeriods")
    @Headers("Accept: application/json")
    Call<ArrayList<Period>> getCRMPeriods(@Header("Authorization") String authKey);

    /**
     * Same projectId query as getTagAllowedActions, which uses the Tag controller.
     */
    @GET("api/Category/GetAllowedActions")
    @Headers("Accept: application/json")
    Call<ArrayList<AllowedAction>> getCategoryAllowedActions(@Header("Authorization") String authKey,@Query("projectId")int projectId);

    /**
     * The reply is converted into a list of plain strings.
     */
    @GET("api/Category/GetForFiltration")
    Call<ArrayList<String>> getCategoryForFiltration(@Header("Authorization") String authKey);


    /**
     * Both ids are boxed and dropped when null. ExcludeSigned goes out as true or false.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/CheckPoint/GetAllCheckPointByParent")
    Call<GetAllCheckPointByParent> getCheckPointByParent(@Header("Authorization") String authKey
            , @Field("BeneficiaryId")Integer BeneficiaryId
            , @Field("TeamId")Integer TeamId,
                                                         @Field("ExcludeSigned") boolean ExcludeSigned);


    /**
     * The check point id is sent as Id.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/CheckPoint/GetCheckPointDetails")
    Call<CheckPoint> getCheckPointDetails(@Header("Authorization") String authKey, @Field("Id")int Id);


    /**
     * Same projectId query as getProjectHistory, which returns a list instead of one record.
     */
    @GET("api/project/close/GetLatest")
    Call<CloseProject> getClosedProjectDetails(@Header("Authorization") String authKey,
                                               @Query("projectId") int projectId
    );

    /**
     * Scoped by TeamId; the reply converts into DashboardProgress.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/TeamApi/GetDashboard")
    Call<DashboardProgress> getDashboardProgress(@Header("Authorization") String authKey, @Field("TeamId")int TeamId);



    /**
     * The key result id goes under the query name id.
     */
    @GET("api/definitionOfDone/GetByKeyResultID")
    Call<ArrayList<DefinitionOfDone>> getDefinitionOfDone(@Header("Authorization") String authKey, @Query("id") int id);


    /**
     * The expectation id is a primitive form field.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/ExpectationApi/GetDetails")
    Call<Expectation> getExpectationDetails(@Header("Authorization") String authKey,
                                            @Field("ExpectationId") int ExpectationId
    );

    /**
     * The journey id goes under the lower-case field name id.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/ExpectationApi/GetJourneyExpectations")
    Call<GetAllTeamExpectation> getExpectationsByJourney(@Header("Authorization") String authKey
            , @Field("id")int id);


    /**
     * The goob id goes under GOOBId.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/GoobApi/GetGOOBDetails")
    Call<GOOB> getGOOBDetails(@Header("Authorization") String authKey,
                              @Field("GOOBId") int GOOBId
    );

    /**
     * Returns a plain list of GOOBForAddMeasureViewModel for one beneficiary.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/GoobApi/GetByBeneficiaryForMeasure")
    Call<List<GOOBForAddMeasureViewModel>> getGoobByBeneficiaryForMeasure(@Header("Authorization") String authKey,
                                                                          @Field("BeneficiaryId") int BeneficiaryId
    );

    /**
     * Team counterpart of getGoobByBeneficiaryForMeasure.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/GoobApi/GetByTeamForMeasure")
    Call<List<GOOBForAddMeasureViewModel>> getGoobByTeamForMeasure(@Header("Authorization") String authKey, @Field("TeamId")int TeamId);



    /**
     * createInheritance sends GoobIds with a TeamId to the CreateInheritance route.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/GoobApi/GetByTeamForInheritance")
    Call<ArrayList<GOOB>> getGoobsForInheritance(@Header("Authorization") String authKey
            , @Field("TeamId")int TeamId);



    /**
     * The indicator id is sent as Id.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/Indicator/GetIndicatorDetails")
    Call<Indicator> getIndicatorDetails(@Header("Authorization") String authKey, @Field("Id")int Id);


    /**
     * The journey id goes under the query name id.
     */
    @GET("api/journey/GetById")
    Call<Journey> getJourneyById(@Header("Authorization") String authKey, @Query("id") int id);


    /**
     * The journey id goes under the field name id.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/Tag/GetByJourney")
    Call<ArrayList<Tag>> getJourneyTags(@Header("Authorization") String authKey
            , @Field("id")int id);

    /**
     * The expectation id goes under the query name id.
     */
    @GET("api/journey/GetByExpectationID")
    Call<ArrayList<Journey>> getJourneysByExpectation(@Header("Authorization") String authKey, @Query("id") int id);


    /**
     * The key result id goes under the query name id.
     */
    @GET("api/journey/GetByKeyResultID")
    Call<ArrayList<Journey>> getJourneysByKeyResult(@Header("Authorization") String authKey, @Query("id") int id);


    /**
     * Same route and query as getPersonaJourneys.
     */
    @GET("api/journey/GetByPersonaID")
    Call<ArrayList<Journey>> getJourneysByPerson(@Header("Authorization") String authKey, @Query("id") int id);


    /**
     * Both ids are boxed, so a null value drops its query parameter.
     */
    @GET("api/journey/GetByPersonaIDForKeyResult")
    Call<ArrayList<Journey>> getJourneysByPersonIdByKeyResult(@Header("Authorization") String authKey, @Query("personaID") Integer personaID, @Query("keyResultID") Integer keyResultID);

    /**
     * Both ids are boxed; expectationID is left out when null.
     */
    @GET("api/journey/GetByPersonaIDForExpectation")
    Call<ArrayList<Journey>> getJourneysByPersonIdFormExpectation(@Header("Authorization") String authKey, @Query("personaID") Integer personaID, @Query("expectationID") Integer expectationID);


    /**
     * Short overload: only the project id is sent.
     */
    @GET("api/journey/GetByProjectID")
    Call<ArrayList<Journey>> getJourneysByProject(@Header("Authorization") String authKey, @Query("id") int id);

    /**
     * JourneyIds and TagIds are Strings, so the caller joins the ids itself; a null value leaves
     * that parameter out.
     */
    @GET("api/journey/GetByProjectID")
    Call<ArrayList<Journey>> getJourneysByProject(@Header("Authorization") String authKey, @Query("id") int id,
                                                  @Query("JourneyIds")String JourneyIds,
                                                  @Query("TagIds")String TagIds);


    /**
     * Both ids are boxed and dropped when null.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/KeyPoint/GetKeyPointByParent")
    Call<GetKeyPointByParent> getKeyPointByParent(@Header("Authorization") String authKey
            , @Field("BeneficiaryId")Integer BeneficiaryId
            , @Field("TeamId")Integer TeamId);


    /**
     * The key point id is sent as Id.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/KeyPoint/GetKeyPointDashboard")
    Call<KeyPointDashBoard> getKeyPointDashboard(@Header("Authorization") String authKey, @Field("Id")int Id);


    /**
     * The key point id is sent as Id.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/KeyPoint/GetKeyPointDetails")
    Call<KeyPoint> getKeyPointDetails(@Header("Authorization") String authKey, @Field("Id")int Id);


    /**
     * The key result id is a primitive form field.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/KeyResult/GetDetails")
    Call<KeyResult> getKeyResultDetails(@Header("Authorization") String authKey,
                                        @Field("KeyResultId") int KeyResultId
    );


    /**
     * keyResultId in lower camel case goes in the query string.
     */
    @GET("api/KeyResult/GetMovementHistory")
    @Headers("Accept: application/json")
    Call<ArrayList<MovedKeyResult>> getKeyResultMovement(@Header("Authorization")String authKey,
                                                         @Query("keyResultId")int KeyResultId);




    /**
     * The key result id goes under the field name id.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/Tag/GetByKeyResult")
    Call<ArrayList<Tag>> getKeyResultTags(@Header("Authorization") String authKey
            , @Field("id")int id);



    /**
     * Short overload: only id is sent, with no paging fields.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/KeyResult/GetKeyResultsByJourney")
    Call<GetKeyResultsByGOOB> getKeyResultsByJourney(@Header("Authorization") String authKey
            , @Field("id")int id);


    /**
     * Full overload on the same route, adding paging and an optional search.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/KeyResult/GetKeyResultsByJourney")
    Call<GetKeyResultsByGOOB> getKeyResultsByJourney(@Header("Authorization") String authKey, @Field("id")int id,
                                                     @Field("pageNum")int pageNum
            , @Field("pageSize")int pageSize,
                                                     @Field("search")String search);

    /**
     * Persona-scoped query with the same fields as the full journey overload.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/KeyResult/GetKeyResultsByPersona")
    Call<GetKeyResultsByGOOB> getKeyResultsByPersona(@Header("Authorization") String authKey, @Field("id")int id,
                                                     @Field("pageNum")int pageNum
            , @Field("pageSize")int pageSize,
                                                     @Field("search")String search);

    /**
     * The route is GetKeyResultsByTeamForJourney, and the reply is a bare KeyResult list.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/KeyResult/GetKeyResultsByTeamForJourney")
    Call<ArrayList<KeyResult>> getKeyResultsByTeam(@Header("Authorization") String authKey
            , @Field("TeamId")int TeamId
            , @Field("JourneyId")int JourneyId
    );

    /**
     * Same route as getLabelsAnonymous, but with the header.
     */
    @Headers("Accept: application/json")
    @GET("api/LabelGroup/Get")
    Call<ArrayList<LabelGroupViewModel>> getLabels(@Header("Authorization") String authKey);


    /**
     * Same route and reply as getLabels, with no Authorization parameter.
     */
    @Headers("Accept: application/json")
    @GET("api/LabelGroup/Get")
    Call<ArrayList<LabelGroupViewModel>> getLabelsAnonymous();

    /**
     * Takes only the header and returns LabelsResponse items.
     */
    @GET("api/systemlabel/GetAllSystemLabelsForFilterListing")
    Call<List<LabelsResponse>> getLabelsForFiltration(@Header("Authorization")String authkey);


    /**
     * The measure id is sent as Id.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/Measure/GetMeasureDetails")
    Call<Measure> getMeasureDetails(@Header("Authorization") String authKey,
                                    @Field("Id") int Id
    );




    /**
     * Category-scoped measure query with the bracketed GoobIds[] list; KeyPointId, subStatus and
     * paging are primitives and always sent.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/Measure/GetMeasuresByCategory")
    Call<GetMeasuresByKeyPoint> getMeasuresByCategory(@Header("Authorization") String authKey
            , @Field("CategoryId")int CategoryId, @Field("GoobIds[]")ArrayList<Integer>GoobIds, @Field("KeyPointId")int KeyPointId, @Field("subStatus")int subStatus,
                                                      @Field("pageNum")int pageNum
            , @Field("pageSize")int pageSize,
                                                      @Field("search")String search);


    /**
     * Goob-scoped measure query without a goob list. All ints are always sent and search is
     * dropped when null.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/Measure/GetMeasuresByGoob")
    Call<GetMeasuresByKeyPoint> getMeasuresByGoob(@Header("Authorization") String authKey
            , @Field("GOOBId")int GOOBId, @Field("KeyPointId")int KeyPointId, @Field("subStatus")int subStatus,
                                                  @Field("pageNum")int pageNum
            , @Field("pageSize")int pageSize,
                                                  @Field("search")String search);


    /**
     * Persona-scoped variant with the same bracketed GoobIds[] encoding as getMeasuresByCategory.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/Measure/GetMeasuresByPersona")
    Call<GetMeasuresByKeyPoint> getMeasuresByPersonas(@Header("Authorization") String authKey
            , @Field("PersonaId")int PersonaId, @Field("GoobIds[]")ArrayList<Integer>GoobIds, @Field("KeyPointId")int KeyPointId, @Field("subStatus")int subStatus,
                                                      @Field("pageNum")int pageNum
            , @Field("pageSize")int pageSize,
                                                      @Field("search")String search);


    /**
     * Tag-scoped variant with the same fields as getMeasuresByPersonas.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/Measure/GetMeasuresByTag")
    Call<GetMeasuresByKeyPoint> getMeasuresByTags(@Header("Authorization") String authKey
            , @Field("TagId")int TagId, @Field("GoobIds[]")ArrayList<Integer>GoobIds, @Field("KeyPointId")int KeyPointId, @Field("subStatus")int subStatus,
                                                  @Field("pageNum")int pageNum
            , @Field("pageSize")int pageSize,
                                                  @Field("search")String search);



    /**
     * Takes only the header and returns MySpaceModel items.
     */
    @Headers("Accept: application/json")
    @GET("api/OrganizationApi/GetMySpace")
    Call<ArrayList<MySpaceModel>> getMySpace(@Header("Authorization") String authKey);

    /**
     * A POST with no body parameter, so Retrofit attaches an empty body.
     */
    @Headers("Accept: application/json")
    @POST("api/CheckPoint/GetMySpace")
    Call<ArrayList<ObjectiveMySpaceModel>> getMySpaceCheckPoint(@Header("Authorization") String authKey);

    /**
     * GET route returning ExpecationMySpaceModel items.
     */
    @Headers("Accept: application/json")
    @GET("api/ExpectationApi/GetMySpace")
    Call<ArrayList<ExpecationMySpaceModel>> getMySpaceExpectation(@Header("Authorization") String authKey);

    /**
     * Returns a plain list, while getMySpaceIndicatorV2 returns an IndicatorListModel for the same
     * body type.
     */
    @Headers("Accept: application/json")
    @POST("api/Indicator/GetMySpace")
    Call<ArrayList<MySpaceMeasureModel>> getMySpaceIndicator(@Header("Authorization") String authKey, @Body WeeklyIndicatorModel indicator);

    /**
     * V2 route with the same WeeklyIndicatorModel body.
     */
    @Headers("Accept: application/json")
    @POST("api/Indicator/GetMySpaceV2")
    Call<IndicatorListModel> getMySpaceIndicatorV2(@Header("Authorization") String authKey, @Body WeeklyIndicatorModel indicator);


    /**
     * A POST with no body parameter, like getMySpaceCheckPoint.
     */
    @Headers("Accept: application/json")
    @POST("api/KeyPoint/GetMySpace")
    Call<ArrayList<ObjectiveMySpaceModel>> getMySpaceKeyPoint(@Header("Authorization") String authKey);


    /**
     * Measures use a KeyPointDueDateModel body, not the weekly model.
     */
    @Headers("Accept: application/json")
    @POST("api/Measure/GetMySpace")
    Call<ArrayList<MySpaceMeasureModel>> getMySpaceMeasure(@Header("Authorization") String authKey, @Body KeyPointDueDateModel measure);



    /**
     * GET route with the same reply type as the check point and key point my-space calls.
     */
    @GET("api/GoobApi/GetMySpace")
    @Headers("Accept: application/json")
    Call<ArrayList<ObjectiveMySpaceModel>> getMySpaceObjective(@Header("Authorization") String authKey);



    /**
     * GET route with the same ObjectiveMySpaceModel reply type.
     */
    @GET("api/TacticApi/GetMySpace")
    @Headers("Accept: application/json")
    Call<ArrayList<ObjectiveMySpaceModel>> getMySpaceTactic(@Header("Authorization") String authKey);


    /**
     * The paging or filter details travel in a NotificationModel body.
     */
    @Headers("Accept: application/json")
    @POST("api/Notification/Get")
    Call<ArrayList<Notification>> getNotifications(@Header("Authorization") String authKey, @Body NotificationModel notification);


    /**
     * Takes only the header and returns GetAllOrganizationExpectations.
     */
    @GET("api/ExpectationApi/GetOrganizationExpectations")
    @Headers("Accept: application/json")
    Call<GetAllOrganizationExpectations> getOrganizationExpectations(@Header("Authorization") String authKey);

    /**
     * GET version with no filter. The V2 and V3 routes below take an OrgFiltration body.
     */
    @GET("api/OrganizationApi/GetOrganizationSortedChart")
    @Headers("Accept: application/json")
    Call<OrganizationChartModel> getOrganizationSortedChart(@Header("Authorization") String authKey);


    /**
     * Same body and reply types as getOrganizationSortedChartV3.
     */
    @Headers("Accept: application/json")
    @POST("api/OrganizationApi/GetOrganizationSortedChartV2")
    Call<OrganizationChartModel> getOrganizationSortedChartV2(@Header("Authorization") String authKey, @Body OrgFiltration filtration);


    /**
     * V3 route with the same OrgFiltration body.
     */
    @Headers("Accept: application/json")
    @POST("api/OrganizationApi/GetOrganizationSortedChartV3")
    Call<OrganizationChartModel> getOrganizationSortedChartV3(@Header("Authorization") String authKey, @Body OrgFiltration filtration);


    /**
     * Takes only the header.
     */
    @GET("api/OrganizationApi/GetOrganizationDetails")
    Call<GetOrganizationalDetailsModel> getOrganizationalDetails(@Header("Authorization") String authKey);


    /**
     * The persona id goes under the query name id.
     */
    @GET("api/persona/GetById")
    Call<Persona> getPersonaDetails(@Header("Authorization") String authKey, @Query("id") int id);


    /**
     * Same route and query as getJourneysByPerson.
     */
    @GET("api/journey/GetByPersonaID")
    Call<ArrayList<Journey>> getPersonaJourneys(@Header("Authorization") String authKey, @Query("id") int id);


    /**
     * Takes only the header and converts the reply into a User.
     */
    @GET("api/Account/GetProfile")
    @Headers("Accept: application/json")
    Call<User> getProfile(@Header("Authorization") String authKey);


    /**
     * Returns the list form; getClosedProjectDetails returns one record from GetLatest.
     */
    @GET("api/project/close/GetHistory")
    @Headers("Accept: application/json")
    Call<ArrayList<CloseProject>> getProjectHistory(@Header("Authorization") String authKey,
                                                    @Query("projectId") int projectId
    );

    /**
     * Short overload: only the project id is sent.
     */
    @GET("api/persona/GetByProjectID")
    Call<ArrayList<Persona>> getProjectPersonas(@Header("Authorization") String authKey, @Query("id") int id);

    /**
     * KeyPointId is always sent; GoobIds is a caller-formatted String and is dropped when null.
     */
    @GET("api/persona/GetByProjectID")
    Call<ArrayList<Persona>> getProjectPersonas(@Header("Authorization") String authKey, @Query("id") int id,
                                                @Query("KeyPointId")int KeyPointId,
                                                @Query("GoobIds")String GoobIds);


    /**
     * Same query parameters as getProjectSharedMembersV2, on the first-version route. Both
     * booleans go out as true or false.
     */
    @GET("api/project/share/GetUsers")
    @Headers("Accept: application/json")
    Call<ArrayList<ExternalUser>> getProjectSharedMembers(@Header("Authorization") String authKey
            ,@Query("pid")int pid,
                                                          @Query("authorized")boolean authorized,
                                                          @Query("includeAuthUsers")boolean includeAuthUsers
    );



    /**
     * V2 route with the same three query parameters.
     */
    @GET("api/project/share/GetUsersV2")
    @Headers("Accept: application/json")
    Call<ArrayList<ExternalUser>> getProjectSharedMembersV2(@Header("Authorization") String authKey
            ,@Query("pid")int pid,
                                                            @Query("authorized")boolean authorized,
                                                            @Query("includeAuthUsers")boolean includeAuthUsers
    );

    @GET()
    Call<ArrayList<StackHolder>> getProjectStackholder(@Header("Authorization") String authKey, @Url String URL);

    /**
     * The entity is described by a RelationGetByIdAndTypeModel body.
     */
    @Headers("Accept: application/json")
    @POST("api/Relation/GetByIdAndType")
    Call<ArrayList<RelationViewModel>> getRelations(@Header("Authorization") String authKey,
                                                    @Body RelationGetByIdAndTypeModel relation
    );



    /**
     * Returns the history list; getSubmittedSprintInfo returns one record from GetLatest.
     */
    @GET("api/sprint/close/GetHistory")
    @Headers("Accept: application/json")
    Call<ArrayList<CloseSprint>> getSprintHistory(@Header("Authorization") String authKey,
                                                  @Query("sprintId") int sprintId
    );


    /**
     * Same sprintId query as getSprintHistory.
     */
    @GET("api/sprint/close/GetLatest")
    @Headers("Accept: application/json")
    Call<CloseSprint> getSubmittedSprintInfo(@Header("Authorization") String authKey,
                                             @Query("sprintId") int sprintId
    );



    /**
     * The tactic id is a primitive form field.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/TacticApi/GetDetails")
    Call<Tactic> getTacticDetails(@Header("Authorization") String authKey,
                                  @Field("TacticId") int TacticId
    );


    /**
     * Beneficiary-scoped tactic list.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/TacticApi/GetBeneficiaryTactics")
    Call<GetAllTacticsModel> getTacticsModel(@Header("Authorization") String authKey,
                                             @Field("BeneficiaryId") int BeneficiaryId
    );

    /**
     * Same projectId query as getCategoryAllowedActions.
     */
    @GET("api/Tag/GetAllowedActions")
    @Headers("Accept: application/json")
    Call<ArrayList<AllowedAction>> getTagAllowedActions(@Header("Authorization") String authKey,@Query("projectId")int projectId);

    /**
     * The reply is converted into a list of plain strings.
     */
    @GET("api/Tag/GetForFiltration")
    Call<ArrayList<String>> getTagsForFiltration(@Header("Authorization") String authKey);

    /**
     * The team id is a primitive form field.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/TeamApi/GetDetails")
    Call<Team> getTeamDetails(@Header("Authorization") String authKey, @Field("TeamId")int TeamId);

    /**
     * The query travels in a GetAllExpectation body.
     */
    @Headers("Accept: application/json")
    @POST("api/ExpectationApi/GetTeamExpectations")
    Call<GetAllTeamExpectation> getTeamExpectations(@Header("Authorization") String authKey
            , @Body GetAllExpectation body);


    /**
     * Both ids are primitives and always sent.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/ExpectationApi/GetTeamExpectationsForJourney")
    Call<GetAllTeamExpectation> getTeamExpectationsForJourney(@Header("Authorization") String authKey
            , @Field("TeamId")int TeamId
            , @Field("JourneyId")int JourneyId
    );



    /**
     * Short overload: only TeamId.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/GoobApi/GetTeamGOOBs")
    Call<GetAllTeamGOOBs> getTeamGOOBs(@Header("Authorization") String authKey
            , @Field("TeamId")int TeamId);


    /**
     * Adds KeyPointId and a bracketed GoobIds[] list on the same route; an empty list sends no
     * GoobIds field.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/GoobApi/GetTeamGOOBs")
    Call<GetAllTeamGOOBs> getTeamGOOBs(@Header("Authorization") String authKey
            , @Field("TeamId")int TeamId,
                                       @Field("KeyPointId")int keyPointId,
                                       @Field("GoobIds[]")ArrayList<Integer> goobIDs
    );

    /**
     * Returns a plain GOOB list for filters.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/GoobApi/GetTeamGOOBsForFilter")
    Call<ArrayList<GOOB>> getTeamGOOBsForFilter(@Header("Authorization") String authKey
            , @Field("TeamId")int TeamId);


    /**
     * Team-scoped sub-team listing.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/TeamApi/GetAllByTeam")
    Call<GetAllTeamSubTeams> getTeamSubTeams(@Header("Authorization") String authKey
            , @Field("TeamId")int TeamId
    );

    /**
     * Team-scoped tactic listing.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/TacticApi/GetTeamTactics")
    Call<GetAllTeamTactics> getTeamTactics(@Header("Authorization") String authKey
            , @Field("TeamId")int TeamId);



    /**
     * Short overload: only the team id, under the name id.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/Tag/GetByTeam")
    Call<ArrayList<Tag>> getTeamTags(@Header("Authorization") String authKey
            , @Field("id")int id);

    /**
     * Adds KeyPointId and the bracketed GoobIds[] list on the same route.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/Tag/GetByTeam")
    Call<ArrayList<Tag>> getTeamTags(@Header("Authorization") String authKey
            , @Field("id")int id
            ,@Field("KeyPointId")int keyPointId,
                                     @Field("GoobIds[]")ArrayList<Integer> goobIDs
    );

    /**
     * TagIds[] and JourneyIds[] are bracketed lists, so ids 1 and 2 become
     * TagIds%5B%5D=1&TagIds%5B%5D=2; an empty list sends nothing for that name.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/Tag/GetByTeam")
    Call<ArrayList<Tag>> getTeamTags(@Header("Authorization") String authKey
            , @Field("id")int id,
                                     @Field("TagIds[]")List<Integer>TagIds,
                                     @Field("JourneyIds[]")List<Integer>JourneyIds);


    /**
     * The grouping travels in a GetAllProjectByGroup body.
     */
    @Headers("Accept: application/json")
    @POST("api/TeamApi/GetAllByGroup")
    Call<GetAllTeamModel> getTeamsByGroup(@Header("Authorization") String authKey , @Body GetAllProjectByGroup body);


    /**
     * Beneficiary-scoped team listing with the same reply type as getTeamsByGroup.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/TeamApi/GetAllByBeneficiary")
    Call<GetAllTeamModel> getTeamsModel(@Header("Authorization") String authKey,
                                        @Field("BeneficiaryId") int BeneficiaryId
    );

    /**
     * The count is read through the String converter, not as a number.
     */
    @GET("api/Notification/GetUnReadCount")
    @Headers("Accept: application/json")
    Call<String> getUnReadNotifications(@Header("Authorization") String authKey);



    /**
     * The form field names follow the OAuth 2.0 password grant (grant_type, username, password,
     * client_id, client_secret), plus two device fields. No Authorization parameter is declared,
     * and any null field is left out.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("token")
    Call<Login> getUserDetails(@Field("grant_type") String grantType,
                               @Field("username") String username,
                               @Field("password") String userPassword,
                               @Field("client_id") String ClientId,
                               @Field("client_secret") String ClientSecret,
                               @Field("DeviceRegisterId") String DeviceRegisterId,
                               @Field("DeviceTypeId") String DeviceTypeId
    );




    /**
     * Sends the Authorization value together with OrganizationId and converts the reply into the
     * same Login type as getUserDetails.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/Account/SignInByOrganzation")
    Call<Login> getUserDetailsByOrganization(@Header("Authorization") String authKey,
                                             @Field("OrganizationId") int OrganizationId
    );
    /**
     * Both ints are always sent. The V2 route below takes the same two fields.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/KeyResult/GetKeyResultsDashboard")
    Call<UserStoryDashBoard> getUserStoriesDashboard(@Header("Authorization") String authKey
            ,@Field("GroupId")int GroupId
            ,@Field("GroupType")int GroupType);



    /**
     * Same fields and reply type as getUserStoriesDashboard.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/KeyResult/GetKeyResultsDashboardV2")
    Call<UserStoryDashBoard> getUserStoriesDashboardV2(@Header("Authorization") String authKey
            ,@Field("GroupId")int GroupId
            ,@Field("GroupType")int GroupType);


    /**
     * The key result id goes under the query name id.
     */
    @GET("api/acceptanceCriteria/GetByKeyResultID")
    Call<ArrayList<AcceptanceCriteria>> getUserStoryAccepanceCriterias(@Header("Authorization") String authKey, @Query("id") int id);



    /**
     * Takes only the header and returns WeeklyModel items.
     */
    @GET("api/OrganizationApi/GetWeeklyTasks")
    @Headers("Accept: application/json")
    Call<ArrayList<WeeklyModel>> getWeeklyModel(@Header("Authorization") String authKey);


    /**
     * Same route and fields as ChangeIndicatorParent.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/Indicator/ChangeParent")
    Call<ResponseBody>moveIndicatorToCheckPoint(@Header("Authorization") String authKey,@Field("IndicatorId")int IndicatorId, @Field("CheckPointId")int CheckPointId);


    /**
     * Same route and fields as ChangeMeasureParent.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/Measure/ChangeParent")
    Call<ResponseBody>moveMeasureToKeyPoint(@Header("Authorization") String authKey,@Field("MeasureId")int MeasureId, @Field("KeyPointId")int KeyPointId);

    /**
     * The header parameter named TokenType carries the Authorization value. The path has a leading
     * slash, and with no body parameter Retrofit sends an empty body.
     */
    @POST("/api/UserApi/RemoveProfilePicture")
    Call<ResponseBody> removeProfilePicture(@Header("Authorization")String TokenType);



    /**
     * Declares no Authorization parameter. The string map becomes the request body through the
     * converter.
     */
    @Headers("Accept: application/json;text/plain, */*")
    @POST("api/SearchApi/SearchLocation")
    Call<List<CountryModel>>searchLocation(@Body HashMap<String,String> searchValue);

    /**
     * The map holds Object values, so numbers and strings can be mixed, and the converter decides
     * how each is written.
     */
    @Headers("Accept: application/json;text/plain, */*")
    @POST("api/SearchApi/SearchOrganizationItems")
    Call<List<OrgItem>>searchOrganizationItems(@Header("Authorization") String authKey, @Body HashMap<String,Object> searchValue);

    /**
     * Same map body type as searchOrganizationItems, on the move route.
     */
    @Headers("Accept: application/json;text/plain, */*")
    @POST("api/SearchApi/SearchOrganizationMoveItems")
    Call<List<OrgItem>>searchOrganizationMoveItems(@Header("Authorization") String authKey, @Body HashMap<String,Object> searchValue);

    /**
     * Same map body type, on the teams route.
     */
    @Headers("Accept: application/json;text/plain, */*")
    @POST("api/SearchApi/SearchOrganizationTeams")
    Call<List<OrgItem>>searchOrganizationTeams(@Header("Authorization") String authKey, @Body HashMap<String,Object> searchValue);

    /**
     * The search travels in a SearchRelationModel body.
     */
    @Headers("Accept: application/json")
    @POST("api/SearchApi/SearchRelation")
    Call<ArrayList<RelationSearchResultModel>>searchRelations(@Header("Authorization") String authKey,
                                                              @Body SearchRelationModel searchRelation
    );


    /**
     * A string map body returning SelectListItem entries.
     */
    @Headers("Accept: application/json;text/plain, */*")
    @POST("api/SearchApi/SearchStakeholderRole")
    Call<ArrayList<SelectListItem>>searchRoles(@Header("Authorization") String authKey, @Body HashMap<String,String> searchValue);


    /**
     * Same map body shape, on the territory controller.
     */
    @Headers("Accept: application/json;text/plain, */*")
    @POST("api/territory/SearchTerritory")
    Call<List<Territory>>searchTerritory(@Header("Authorization") String authKey, @Body HashMap<String,String> searchValue);



    /**
     * Same map body and reply type as searchRoles.
     */
    @Headers("Accept: application/json;text/plain, */*")
    @POST("api/SearchApi/SearchUnits")
    Call<ArrayList<SelectListItem>>searchUnits(@Header("Authorization") String authKey, @Body HashMap<String,String> searchValue);


    /**
     * Same map body shape as SearchProjectManagerUsers, on the SearchUsers route.
     */
    @Headers("Accept: application/json;text/plain, */*")
    @POST("api/SearchApi/SearchUsers")
    Call<List<UserInfo>>searchUsers(@Header("Authorization") String authKey, @Body HashMap<String,String> searchValue);



    /**
     * userName and pid go in the query string, and userName is left out when null.
     */
    @GET("api/project/share/SearchUsers")
    @Headers("Accept: application/json;text/plain, */*")
    Call<ArrayList<ExternalUser>>searchUsersToInvite(@Header("Authorization") String authKey,@Query("userName")String query,@Query("pid")int pid);


    /**
     * projectCloseStatus is a primitive int; notes and closeDate are dropped when null.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/project/close/Send")
    Call<ResponseBody> sendCloseProject(@Header("Authorization") String authKey,
                                        @Field("ProjectId")int projectId,
                                        @Field("SendToUserId")int sendToUserId,
                                        @Field("ProjectCloseStatus")int projectCloseStatus,
                                        @Field("Notes")String notes,
                                        @Field("CloseDate")String closeDate
    );

    /**
     * CcUserIds[] is bracketed, so users 5 and 8 become CcUserIds%5B%5D=5&CcUserIds%5B%5D=8. The
     * four boxed percentage fields are dropped when null.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/sprint/close/Send")
    Call<ResponseBody> sendCloseRequest(@Header("Authorization") String authKey

            ,@Field("SprintId")int SprintId
            ,@Field("CcUserIds[]")ArrayList<Integer>CcUserIds
            ,@Field("SendToUserId")int SendToUserId
            ,@Field("Subject")String Subject
            ,@Field("Exceptions")String Exceptions
            ,@Field("SprintProgress")Integer SprintProgress
            ,@Field("SprintContribution")Integer SprintContribution
            ,@Field("LastPercentage")Integer LastPercentage
            ,@Field("CurrentPercentage")Integer CurrentPercentage
    );


    /**
     * A GET that sends the version in the v query.
     */
    @GET("api/store/android/saveVersion")
    @Headers("Accept: application/json")
    Call<AppVersion> setApplicationVersion(@Header("Authorization") String authKey,@Query("v")String version);


    /**
     * The three sprint DoAction versions send identical fields; Satisfaction is boxed and dropped
     * when null.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/sprint/close/DoAction")
    Call<ResponseBody> sprintDoAction(@Header("Authorization") String authKey,
                                      @Field("SprintId") int SprintId,
                                      @Field("Action")int Action,
                                      @Field("Comments")String comments,
                                      @Field("Satisfaction")Integer satisfaction
    );

    /**
     * Same fields as sprintDoAction, on the v2 route.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/sprint/close/v2/DoAction")
    Call<ResponseBody> sprintDoActionV2(@Header("Authorization") String authKey,
                                        @Field("SprintId") int SprintId,
                                        @Field("Action")int Action,
                                        @Field("Comments")String comments,
                                        @Field("Satisfaction")Integer satisfaction
    );




    /**
     * Same fields as sprintDoAction, on the v3 route.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/sprint/close/v3/DoAction")
    Call<ResponseBody> sprintDoActionV3(@Header("Authorization") String authKey,
                                        @Field("SprintId") int SprintId,
                                        @Field("Action")int Action,
                                        @Field("Comments")String comments,
                                        @Field("Satisfaction")Integer satisfaction
    );


    /**
     * Same body type as createBeneficiary, on UpdateV2.
     */
    @Headers("Accept: application/json")
    @POST("api/BeneficiaryApi/UpdateV2")
    Call<ResponseBody> updateBeneficiary(@Header("Authorization") String authKey,
                                         @Body BeneficiaryUpdateModel beneficiary
    );



    /**
     * The leading slash makes this route resolve against the host root. Text is dropped when null.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("/api/Comment/Update")
    Call<ResponseBody> updateComment(@Header("Authorization") String authKey,
                                     @Field("Id") int Id,
                                     @Field("Text") String Text
    );




    /**
     * Only MeasureId is a primitive. Every other field is an object and is dropped when null, so
     * an update can carry just the values that changed.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/Measure/Update")
    Call<ResponseBody> updateMeasure(@Header("Authorization") String authKey,
                                     @Field("MeasureId") int MeasureId,
                                     @Field("TargetValue") BigDecimal TargetValue,
                                     @Field("ActualValue") BigDecimal ActualValue,
                                     @Field("KeyResultId") Integer KeyResultId,
                                     @Field("Owner_UserId") Integer Owner_UserId,
                                     @Field("rollupType") Integer rollupType,
                                     @Field("Unit") String Unit
    );


    /**
     * The changes travel in an OrganizationUpdateModel body.
     */
    @Headers("Accept: application/json")
    @POST("api/OrganizationApi/Update")
    Call<ResponseBody> updateOrganization(@Header("Authorization") String authKey,
                                          @Body OrganizationUpdateModel organization);



    /**
     * The leading slash makes this route resolve against the host root.
     */
    @Headers("Accept: application/json")
    @POST("/api/Account/UpdateProfile")
    Call<ResponseBody> updateProfile(@Header("Authorization") String authKey, @Body UserUpdateViewModel user);



    /**
     * The only parts come from the map, so an empty map leaves none, and OkHttp refuses to build a
     * multipart body with no parts; a null key or value is rejected.
     */
    @Multipart
    @POST("/api/UserApi/UploadFile")
    Call<ResponseBody> updateProfilePicture(@Header("Authorization")String headerkey,@PartMap Map<String,
            RequestBody> file);



    //update stackholders
    @FormUrlEncoded
    @POST("api/stakeholder/Update")
    Call<StackHolder> updateProjectStackholder(@Header("Authorization") String authKey ,
                                               @Field("StakeholderID")int StakeholderID,
                                               @Field("UserID")int UserId ,
                                               @Field("ProjectID")int ProjectId,
                                               @Field("Description")String Description,
                                               @Field("Role")String Role
    );


    /**
     * Same fields as createRecognizedRecord, with the record id in place of the parent id. The
     * Double amounts use Double.toString.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/CRM/UpdateRecognizedRecord")
    Call<RecognizedCostRevenue> updateReconized(@Header("Authorization") String authKey,
                                                @Field("RecordId") String RecordId,
                                                @Field("PeriodId") String PeriodId,
                                                @Field("Type") int Type,
                                                @Field("ActualAmount") Double ActualAmount,
                                                @Field("TargetAmount") Double TargetAmount
    );


    /**
     * Same TeamUpdateModelV2 body as the team create calls, on UpdateV3.
     */
    @Headers("Accept: application/json")
    @POST("api/TeamApi/UpdateV3")
    Call<ResponseBody> updateTeam(@Header("Authorization") String authKey,
                                  @Body TeamUpdateModelV2 team);






}
