/*
 * Declares a Retrofit service interface whose methods each describe one HTTP request to a web API.
 * The API covers teams, beneficiaries, objectives (GOOB), key results, key points, measures, check
 * points, indicators, tactics, expectations, tags, categories, journeys, personas, stakeholders,
 * attachments, roll-ups, CRM records, project sharing and sign-in. Retrofit turns the annotations
 * into a generated implementation, and each method returns an unstarted Call that sends nothing
 * until it is executed or enqueued. Most calls take the caller's Authorization header value as the
 * first argument. Request data goes as URL-encoded form fields, JSON-converted model bodies, query
 * parameters or multipart parts. Replies are parsed into pojo types, or they are handed back raw
 * as ResponseBody. The interface keeps no state, so the only link between calls is the data the
 * caller passes from one reply into the next request.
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

/**
 * Retrofit builds the implementation from this interface through its create method. The interface
 * has no fields and no default methods, so behaviour comes entirely from the annotations. Several
 * Java overloads share one endpoint and differ only in which form or query keys they add. Java
 * picks an overload by the number and types of its arguments. Each returned Call can run only
 * once, so a retry needs clone().
 */
public interface GarnoRixWebApiInterfaceOldBack {


    /**
     * Each list is expanded into one repeated form key per element, in list order. For example,
     * ids [5, 8] with values [1, 0] produce
     * KeyResultIds=5&KeyResultIds=8&KeyResultValues=1&KeyResultValues=0. A null keyPointId is
     * skipped, because Retrofit leaves out null field values, and a null element inside either
     * list is dropped as well. The reply is the raw body, which the caller must close after
     * reading.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/KeyResult/AssignKeyPoint")
    public Call<ResponseBody> AssignKeyPoint(@Header("Authorization") String authorization,
                                             @Field("KeyResultIds") ArrayList<Integer> keyResultIds,
                                             @Field("KeyResultValues") ArrayList<Integer> keyResultValues,
                                             @Field("KeyPointId") Integer keyPointId);

    /**
     * The request goes to the team controller even though the method name says project. Both ids
     * are primitive ints, so they are always sent, and a 0 is sent as "0" rather than being left
     * out.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/TeamApi/AssignState")
    public Call<ResponseBody> AssignProjectState(@Header("Authorization") String authorization,
                                                 @Field("TeamId") int TeamId,
                                                 @Field("StateId") int StateId);


    /**
     * CategoryId is a boxed Integer, so passing null removes the CategoryId key from the form
     * while ExpectationID is still sent. The expectation key capitalises ID, unlike the GoobId,
     * TacticId and TeamId keys of the sibling calls, and the server matches the key exactly as
     * written.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/ExpectationApi/AssignCategory")
    public Call<ResponseBody> AssigningCategoryExpectation(@Header("Authorization") String authorization,
                                                           @Field("CategoryId") Integer CategoryId,
                                                           @Field("ExpectationID") int ExpectationId);

    /**
     * The objective and tactic controllers name this action AssigningCategory, while the
     * expectation, key result and team controllers use AssignCategory. Because of that difference
     * the action segment cannot be shared between these five calls. A null CategoryId omits the
     * CategoryId field from the form.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/GoobApi/AssigningCategory")
    public Call<ResponseBody> AssigningCategoryGoob(@Header("Authorization") String authorization,
                                                    @Field("CategoryId") Integer CategoryId,
                                                    @Field("GoobId") int GoobId);

    /**
     * The key is KeyResultID with ID in capitals, and it is a primitive, so it is always sent. A
     * null CategoryId omits that field from the form.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/KeyResult/AssignCategory")
    public Call<ResponseBody> AssigningCategoryKeyResult(@Header("Authorization") String authorization,
                                                         @Field("CategoryId") Integer CategoryId,
                                                         @Field("KeyResultID") int KeyResultID);


    /**
     * This has the same shape as the objective variant: a nullable CategoryId and a required
     * TacticId sent as form fields to the tactic controller's AssigningCategory action.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/TacticApi/AssigningCategory")
    public Call<ResponseBody> AssigningCategoryTactic(@Header("Authorization") String authorization,
                                                      @Field("CategoryId") Integer CategoryId,
                                                      @Field("TacticId") int TacticId);


    /**
     * TeamId is always sent, and CategoryId is left out when it is null. The team controller uses
     * the AssignCategory spelling of the action.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/TeamApi/AssignCategory")
    public Call<ResponseBody> AssigningCategoryTeam(@Header("Authorization") String authorization,
                                                    @Field("CategoryId") Integer CategoryId,
                                                    @Field("TeamId") int TeamId);


    /**
     * The keys mix case, ParentEntityId against parentEntityType and ChildEntityId against
     * childEntityType, and they must stay exactly as written. All four are ints and are always
     * sent. This call declares no Accept header, unlike most of its neighbours. The server's
     * answer comes back unparsed in the raw body.
     */
    @FormUrlEncoded
    @POST("WebApi/api/Rollup/CanMakeRollUp")
    public Call<ResponseBody> CanMakeRollUp(@Header("Authorization") String authorization,
                                            @Field("ParentEntityId") int ParentEntityId,
                                            @Field("parentEntityType") int parentEntityType,
                                            @Field("ChildEntityId") int ChildEntityId,
                                            @Field("childEntityType") int childEntityType);


    /**
     * This sends the same path and form keys as moveIndicatorToCheckPoint, so the two methods
     * produce identical requests. IndicatorId names the indicator being moved, and CheckPointId
     * names its new parent.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/Indicator/ChangeParent")
    public Call<ResponseBody> ChangeIndicatorParent(@Header("Authorization") String authorization,
                                                    @Field("IndicatorId") int IndicatorId,
                                                    @Field("CheckPointId") int CheckPointId);


    /**
     * Both ids are primitives and are always sent. GetByTeamForMoveKeyResult and
     * GetByBeneficiaryForMoveKeyResult return GOOBsForMoveKeyResult, the objective type that
     * carries the move-target data.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/KeyResult/ChangeParent")
    public Call<ResponseBody> ChangeKeyResultParent(@Header("Authorization") String authorization,
                                                    @Field("KeyResultId") int KeyResultId,
                                                    @Field("GoobId") int GoobId);


    /**
     * This builds the same request as moveMeasureToKeyPoint: MeasureId and KeyPointId posted as
     * form fields to the Measure controller's ChangeParent action.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/Measure/ChangeParent")
    public Call<ResponseBody> ChangeMeasureParent(@Header("Authorization") String authorization,
                                                  @Field("MeasureId") int MeasureId,
                                                  @Field("KeyPointId") int KeyPointId);


    /**
     * Both ids are primitives, so each request always carries ExpectationID and GoobID. The
     * server's result is returned raw rather than parsed into an Expectation.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/ExpectationApi/ConvertToUserStory")
    public Call<ResponseBody> ConvertToUserStory(
            @Header("Authorization") String authorization,
            @Field("ExpectationID") int expectationID,
            @Field("GoobID") int GoobID);


    /**
     * The parameter named Title is sent under the form key Name. The reply is parsed into an
     * AcceptanceCriteria object, so the converter must be able to map the server's reply onto that
     * type. A failed parse surfaces through the Call's failure path.
     */
    @FormUrlEncoded
    @POST("WebApi/api/acceptanceCriteria/Create")
    public Call<AcceptanceCriteria> CreateAcceptance(
            @Header("Authorization") String authorization,
            @Field("Name") String Title,
            @Field("Description") String Description,
            @Field("KeyResultID") int KeyResultID);


    /**
     * The model is serialised by the Retrofit converter into the request body instead of form
     * fields. Passing a null model makes Retrofit reject the call with an IllegalArgumentException
     * before anything is sent.
     */
    @Headers("Accept: application/json")
    @POST("WebApi/api/Category/Create")
    public Call<ResponseBody> CreateCategory(@Header("Authorization") String authorization,
                                             @Body CategoryModel model);



    /**
     * This creates check points in bulk by posting a single CreateCheckPointsModel as the body.
     * Compare createCheckPointV2, which sends one check point's fields as a form.
     */
    @Headers("Accept: application/json")
    @POST("WebApi/api/CheckPoint/CreateCheckPointsV2")
    public Call<ResponseBody> CreateCheckPointsV2(@Header("Authorization") String authorization,
                                                  @Body CreateCheckPointsModel createActionCheckPointModel);


    /**
     * This is one of the few calls with no Authorization parameter. The request carries only the
     * declared Accept header and the converted CreateCompanyModel body.
     */
    @Headers("Accept: application/json")
    @POST("WebApi/api/Company/Create")
    public Call<ResponseBody> CreateCompany(@Body CreateCompanyModel model);


    /**
     * This mirrors CreateAcceptance. The Title parameter goes out under the key Name, KeyResultID
     * ties the record to its key result, and the reply is parsed into DefinitionOfDone.
     */
    @FormUrlEncoded
    @POST("WebApi/api/definitionOfDone/Create")
    public Call<DefinitionOfDone> CreateDefinitionOfDone(
            @Header("Authorization") String authorization,
            @Field("Name") String Title,
            @Field("Description") String Description,
            @Field("KeyResultID") int KeyResultID);


    /**
     * BigDecimal values are written as text by Retrofit's string conversion, which falls back to
     * toString(). For example, new BigDecimal("12.50") is sent as 12.50, with its scale kept. A
     * null TargetValue or ActualValue drops that key, while both id fields are always present.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/Indicator/CreateIndicator")
    public Call<ResponseBody> CreateIndicator(@Header("Authorization") String authorization,
                                              @Field("Description") String Description,
                                              @Field("TargetValue") BigDecimal TargetValue,
                                              @Field("ActualValue") BigDecimal ActualValue,
                                              @Field("CheckPoint_CheckPointId") int CheckPoint_CheckPointId,
                                              @Field("Tactic_TacticId") int Tactic_TacticId);



    /**
     * This bulk counterpart of CreateIndicator posts an IndicatorsCreateModel body instead of
     * individual form fields.
     */
    @Headers("Accept: application/json")
    @POST("WebApi/api/Indicator/CreateIndicatorsV2")
    public Call<ResponseBody> CreateIndicatorsV2(@Header("Authorization") String authorization,
                                                 @Body IndicatorsCreateModel actionIndicatorModel);

    /**
     * The path starts with a slash, so it resolves against the host root rather than the base
     * URL's path. If the base URL ends in a segment such as app/, this request loses app/ while
     * relative paths keep it.
     */
    @FormUrlEncoded
    @POST("/WebApi/api/journey/Create")
    public Call<Journey> CreateJourney(@Header("Authorization") String authorization,
                                       @Field("Name") String Name,
                                       @Field("Description") String Description,
                                       @Field("PersonaID") int PersonaID);





    /**
     * Interface methods without the public modifier are still public, so this call is exposed like
     * every other one here. Both ids are always sent, and DeleteJourneyTag uses the same two keys
     * to remove the link.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/Tag/CreateTagJourney")
    Call<ResponseBody> CreateJourneyTags(
            @Header("Authorization") String authorization,
            @Field("TagId") int TagId,
            @Field("JourneyId") int JourneyId);


    /**
     * The body is a CreateKeyPointsModel. The single-item form variant of this call is
     * createKeyPointV2.
     */
    @Headers("Accept: application/json")
    @POST("WebApi/api/KeyPoint/CreateKeyPointsV2")
    public Call<ResponseBody> CreateKeyPointsV2
            (@Header("Authorization") String authorization,
             @Body CreateKeyPointsModel actionSprintModel);


    /**
     * This links one tag to one key result through two always-present int form fields.
     * DeleteKeyResultTag sends the same pair to undo the link.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/Tag/CreateTagKeyResult")
    Call<ResponseBody> CreateKeyResultTags(
            @Header("Authorization") String authorization,
            @Field("TagId") int TagId,
            @Field("KeyResultId") int KeyResultId);



    /**
     * This links a tag to a measure. DeleteMeasureTag removes the link using the same TagId and
     * MeasureId keys.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/Tag/CreateTagMeasure")
    Call<ResponseBody> CreateMeasureTags(
            @Header("Authorization") String authorization,
            @Field("TagId") int TagId,
            @Field("MeasureId") int MeasureId);



    /**
     * The parameter named keyResultsPoint is sent as KeyPointId. Both lists become repeated keys
     * in order; for example, ids [3, 4] with values [10, 20] give
     * KeyResultIds=3&KeyResultIds=4&KeyResultValues=10&KeyResultValues=20. A null element is
     * dropped from its list only, and the positions of the two lists then no longer line up on the
     * wire.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/Measure/CreateMeasuresFromKeyResults")
    public Call<ResponseBody> CreateMeasuresFromKeyResults(
            @Header("Authorization") String authorization,
            @Field("KeyResultIds") ArrayList<Integer> keyResultsID,
            @Field("KeyResultValues") ArrayList<BigDecimal> keyResultValues,
            @Field("KeyPointId") int keyResultsPoint);


    /**
     * The path ends in CreateMeasuresV3 even though the method is named V2. The
     * MeasuresCreateModel is converted into the request body.
     */
    @Headers("Accept: application/json")
    @POST("WebApi/api/Measure/CreateMeasuresV3")
    public Call<ResponseBody> CreateMeasuresV2
            (@Header("Authorization") String authorization,
                    @Body MeasuresCreateModel actionMeasureModel);



    /**
     * The Avatar value is posted as a plain string field, and a null Avatar is left out of the
     * form. The reply is parsed into a Persona object.
     */
    @FormUrlEncoded
    @POST("WebApi/api/persona/Create")
    public Call<Persona> CreatePersona(@Header("Authorization") String authorization,
                                       @Field("Title") String Title,
                                       @Field("Description") String Description,
                                       @Field("Avatar") String Avatar,
                                       @Field("ProjectID") int ProjectID);



    /**
     * The parameter UserId goes out as UserID and ProjectId as ProjectID, since the form keys, not
     * the Java names, reach the server. A null Description or Role is omitted.
     */
    @FormUrlEncoded
    @POST("WebApi/api/stakeholder/Create")
    public Call<StackHolder> CreateProjectStackholder(@Header("Authorization") String authorization,
                                                      @Field("UserID") int UserId,
                                                      @Field("ProjectID") int ProjectId,
                                                      @Field("Description") String Description,
                                                      @Field("Role") String Role);




    /**
     * For_TeamId is always sent. Each parent id is a nullable Integer, so a caller can pass only a
     * beneficiary parent, or only a team parent, and the null one is left out of the form. For
     * example, (7, null, 3) sends For_TeamId=7&Parent_TeamId=3.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/TeamApi/CreateShortcut")
    public Call<ResponseBody> CreateShortcut(@Header("Authorization") String authorization,
                                             @Field("For_TeamId") int For_TeamId,
                                             @Field("Parent_BeneficiaryId") Integer Parent_BeneficiaryId,
                                             @Field("Parent_TeamId") Integer Parent_TeamId);



    /**
     * This takes the same CreateTacticForParent model as CreateTacticForTeam. The parent kind is
     * decided by the endpoint, so choosing the wrong method attaches the tactic to the wrong kind
     * of parent.
     */
    @Headers("Accept: application/json")
    @POST("WebApi/api/TacticApi/CreateForBeneficiary")
    Call<ResponseBody> CreateTacticForBeneficiary(
            @Header("Authorization") String authorization,
            @Body CreateTacticForParent model);


    /**
     * This is the team-parent twin of CreateTacticForBeneficiary; it sends the same model type to
     * the CreateForTeam action.
     */
    @Headers("Accept: application/json")
    @POST("WebApi/api/TacticApi/CreateForTeam")
    Call<ResponseBody> CreateTacticForTeam(
            @Header("Authorization") String authorization,
            @Body CreateTacticForParent model);


    /**
     * This creates a tag from a TagModel body. UpdateTag takes a different model type for edits,
     * and DeleteTag takes only a TagId form field.
     */
    @Headers("Accept: application/json")
    @POST("WebApi/api/Tag/Create")
    Call<ResponseBody> CreateTag(
            @Header("Authorization") String authorization,
            @Body TagModel model);


    /**
     * DeleteTagExpectation sends the same CreateExpectationTagModel type, so one instance
     * describes the link both when it is created and when it is removed.
     */
    @Headers("Accept: application/json")
    @POST("WebApi/api/Tag/CreateTagExpectation")
    Call<ResponseBody> CreateTagExpectation(
            @Header("Authorization") String authorization,
            @Body CreateExpectationTagModel model);



    /**
     * The objective tag link is sent as a CreateGoobTagModel body. The same model type is reused
     * by DeleteTagGoob to unlink.
     */
    @Headers("Accept: application/json")
    @POST("WebApi/api/Tag/CreateTagGoob")
    Call<ResponseBody> CreateTagGoob(
            @Header("Authorization") String authorization,
            @Body CreateGoobTagModel model);



    /**
     * The tactic tag link uses a CreateTacticTagModel body, and the same type is reused by
     * DeleteTagTactic.
     */
    @Headers("Accept: application/json")
    @POST("WebApi/api/Tag/CreateTagTactic")
    Call<ResponseBody> CreateTagTactic(
            @Header("Authorization") String authorization,
            @Body CreateTacticTagModel model);


    /**
     * Unlike the expectation, objective and tactic tag links, which post a model body, team tag
     * links go as two form fields. The same two fields are used by DeleteTeamTag.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST(" WebApi/api/Tag/CreateTagTeam")
    Call<ResponseBody> CreateTeamTags(
            @Header("Authorization") String authorization,
            @Field("TagId") int TagId,
            @Field("TeamId") int TeamId);






    /**
     * This call declares no Accept header. The attachment is identified only by AttachmentId,
     * which is always sent, and the reply is the raw body.
     */
    @FormUrlEncoded
    @POST("WebApi/api/Attachment/Delete")
    Call<ResponseBody> DeleteAttachment(@Header("Authorization") String authorization, @Field("AttachmentId") int AttachmentId);



    /**
     * This removes a category by id using a single int form field. CreateCategory and
     * UpdateCategory send models instead.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/Category/Delete")
    public Call<ResponseBody> DeleteCategory(@Header("Authorization") String authorization,
                                             @Field("CategoryId") int CategoryId);


    /**
     * This uses the same TagId and JourneyId keys as CreateJourneyTags, so the same pair of ids
     * identifies the link to remove.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/Tag/DeleteTagJourney")
    Call<ResponseBody> DeleteJourneyTag(
            @Header("Authorization") String authorization,
            @Field("TagId") int TagId,
            @Field("JourneyId") int JourneyId);



    /**
     * This is the removal counterpart of CreateKeyResultTags and uses the same two form keys.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/Tag/DeleteTagKeyResult")
    Call<ResponseBody> DeleteKeyResultTag(
            @Header("Authorization") String authorization,
            @Field("TagId") int TagId,
            @Field("KeyResultId") int KeyResultId);



    /**
     * This is the removal counterpart of CreateMeasureTags and uses the same TagId and MeasureId
     * keys.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/Tag/DeleteTagMeasure")
    Call<ResponseBody> DeleteMeasureTag(
            @Header("Authorization") String authorization,
            @Field("TagId") int TagId,
            @Field("MeasureId") int MeasureId);



    /**
     * The ids go under the lowercase key ids without brackets, one entry per element. For example,
     * [2, 9] gives ids=2&ids=9. An empty or null list sends a form with no ids at all.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/KeyResult/DeleteMultiple")
    public Call<ResponseBody> DeleteMultipleKeyResults(@Header("Authorization") String authorization,
                                                       @Field("ids") ArrayList<Integer> keyResultIds);


    /**
     * ParentId and parentType are nullable, and the second key is lowercase. MoveFunction uses the
     * same three keys, so a parent reference built for one call fits the other.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/TeamApi/DeleteShortcut")
    public Call<ResponseBody> DeleteShortcut(@Header("Authorization") String authorization,
                                             @Field("TeamId") int TeamId,
                                             @Field("ParentId") Integer ParentId,
                                             @Field("parentType") Integer parentType);


    /**
     * This deletes a tag by id. Links to journeys, key results, measures and teams have their own
     * separate delete calls.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/Tag/Delete")
    Call<ResponseBody> DeleteTag(
            @Header("Authorization") String authorization,
            @Field("TagId") int TagId);


    /**
     * This takes the same model type as CreateTagExpectation; the path alone tells the server to
     * unlink rather than link.
     */
    @Headers("Accept: application/json")
    @POST("WebApi/api/Tag/DeleteTagExpectation")
    Call<ResponseBody> DeleteTagExpectation(
            @Header("Authorization") String authorization,
            @Body CreateExpectationTagModel model);




    /**
     * This reuses CreateGoobTagModel for removal, so the fields sent match those of CreateTagGoob.
     */
    @Headers("Accept: application/json")
    @POST("WebApi/api/Tag/DeleteTagGoob")
    Call<ResponseBody> DeleteTagGoob(
            @Header("Authorization") String authorization,
            @Body CreateGoobTagModel model);




    /**
     * This reuses CreateTacticTagModel for removal, so the fields sent match those of
     * CreateTagTactic.
     */
    @Headers("Accept: application/json")
    @POST("WebApi/api/Tag/DeleteTagTactic")
    Call<ResponseBody> DeleteTagTactic(
            @Header("Authorization") String authorization,
            @Body CreateTacticTagModel model);




    /**
     * This is the removal counterpart of CreateTeamTags, sending TagId and TeamId as form fields.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/Tag/DeleteTagTeam")
    Call<ResponseBody> DeleteTeamTag(
            @Header("Authorization") String authorization,
            @Field("TagId") int TagId,
            @Field("TeamId") int TeamId);






    /**
     * The numeric Action code goes out unchanged, and nothing here checks its range. Its effect
     * depends on the server. The request targets the Measure controller, so MeasureId must be a
     * measure's id.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/Measure/DoAction")
    public Call<ResponseBody> DoAction(@Header("Authorization") String authorization,
                                       @Field("MeasureId") int MeasureId,
                                       @Field("Action") int Action);




    /**
     * The key literally contains brackets, and form encoding escapes them. For example, [2, 6]
     * becomes KeyResultIds%5B%5D=2&KeyResultIds%5B%5D=6. Compare AssignKeyPoint, which uses
     * KeyResultIds without brackets.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/KeyResult/DoActionMultiple")
    public Call<ResponseBody> DoActionMultiple(@Header("Authorization") String authorization,
                                               @Field("Action") int Action,
                                               @Field("KeyResultIds[]") ArrayList<Integer> keyResultIds);





    /**
     * Value is declared as Object, so any runtime type is accepted and written through string
     * conversion. For example, Boolean.TRUE becomes true and Integer 7 becomes 7. A null Value
     * removes the Value key while the three ints are still sent.
     */
    @FormUrlEncoded
    @POST("WebApi/api/FieldValue/Create")
    Call<ResponseBody> FieldValueCreate(@Header("Authorization") String authorization,
                                        @Field("Value") Object Value,
                                        @Field("FieldId") int FieldId,
                                        @Field("EntityId") int EntityId,
                                        @Field("EntityType") int EntityType);

    /**
     * This deletes one stored field value by its own id, not by the entity it belongs to.
     */
    @FormUrlEncoded
    @POST("WebApi/api/FieldValue/Delete")
    Call<ResponseBody> FieldValueDelete(@Header("Authorization") String authorization,
                                        @Field("FieldValueId") int FieldValueId);

    /**
     * This applies the same Object-to-text rule as FieldValueCreate. It identifies the stored
     * value by FieldValueId instead of by field and entity.
     */
    @FormUrlEncoded
    @POST("WebApi/api/FieldValue/Update")
    Call<ResponseBody> FieldValueUpdate(@Header("Authorization") String authorization,
                                        @Field("Value") Object Value,
                                        @Field("FieldValueId") int FieldValueId);

    /**
     * The parameter rollupType is sent under the key rollUpType with a capital U, while
     * createMeasureV3 and updateMeasure send rollupType. The reply is parsed into
     * MeasureActualValue.
     */
    @FormUrlEncoded
    @POST("WebApi/api/Measure/GetActualValue")
    Call<MeasureActualValue> GetActualValue(@Header("Authorization") String authorization,
                                            @Field("MeasureId") int measureID,
                                            @Field("rollUpType") int rollupType);

    /**
     * This is a read done as a form POST. The entity is named by an id plus a numeric type, the
     * same pair that UploadAttachment sends as multipart parts.
     */
    @FormUrlEncoded
    @POST("WebApi/api/Attachment/GetAllByEntity")
    Call<AttachmentModel> GetAllAttachments(
            @Header("Authorization") String authorization,
            @Field("EntityId") int EntityId,
            @Field("EntityType") int EntityType);

    /**
     * The element type is written as pojo.Field in full because the short name Field is already
     * bound to Retrofit's annotation import. It takes the same EntityId and EntityType pair as
     * GetAllForEdit.
     */
    @FormUrlEncoded
    @POST("WebApi/api/Field/GetAllForCreate")
    Call<ArrayList<pojo.Field>> GetAllForCreate(@Header("Authorization") String authorization,
                                                @Field("EntityId") int EntityId,
                                                @Field("EntityType") int EntityType);


    /**
     * This takes the same entity pair as GetAllForCreate but returns a single
     * FieldValueGetAllForEditViewModel rather than a list.
     */
    @FormUrlEncoded
    @POST("WebApi/api/FieldValue/GetAllForEdit")
    Call<FieldValueGetAllForEditViewModel> GetAllForEdit(@Header("Authorization") String authorization,
                                                         @Field("EntityId") int EntityId,
                                                         @Field("EntityType") int EntityType);


    /**
     * The reply must be convertible to an Integer. A body the converter cannot read as a number
     * fails the call instead of yielding a value. The key beneficiaryRankingModes starts
     * lowercase.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/BeneficiaryApi/GetBeneficiaryRankingRange")
    public Call<Integer> GetBeneficiaryRankingRange(@Header("Authorization") String authorization,
                                                  @Field("beneficiaryRankingModes") int beneficiaryRankingModes);



    /**
     * This returns the same GOOBsForMoveKeyResult type as GetByTeamForMoveKeyResult; only the id
     * key and the controller action differ.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/GoobApi/GetByBeneficiaryForMoveKeyResult")
    public Call<GOOBsForMoveKeyResult> GetByBeneficiaryForMoveKeyResult(@Header("Authorization") String authorization,
                                                                        @Field("BeneficiaryId") int beneficiaryId);




    /**
     * The Indicator controller serves this list, keyed by a generic Id. Its element type,
     * MySpaceMeasureModel, is shared with GetByKeyPointForMySpace.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/Indicator/GetByCheckPointForMySpace")
    public Call<ArrayList<MySpaceMeasureModel>> GetByCheckPointForMySpace(@Header("Authorization") String authorization,
                                                                          @Field("Id") int id);


    /**
     * This returns MySpaceMeasureModel items for a key point, keyed by Id. The same element type
     * is returned by getMySpaceMeasure and getMySpaceIndicator.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/Measure/GetByKeyPointForMySpace")
    public Call<ArrayList<MySpaceMeasureModel>> GetByKeyPointForMySpace(@Header("Authorization") String authorization,
                                                                        @Field("Id") int id);

    /**
     * This is a plain GET with no query, so the category list depends only on the Authorization
     * value. No Accept header is declared.
     */
    @GET("WebApi/api/Category/GetByOrganization")
    public Call<ArrayList<Category>> GetByOrganizationCategory(@Header("Authorization") String authorization);





    /**
     * This is the team twin of GetByBeneficiaryForMoveKeyResult, and it returns the same model
     * type.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/GoobApi/GetByTeamForMoveKeyResult")
    public Call<GOOBsForMoveKeyResult> GetByTeamForMoveKeyResult(@Header("Authorization") String authorization,
                                                                 @Field("TeamId") int teamId);



    /**
     * Each period variant posts its own model type as the body. All four return lists of
     * KeyPoints, the same element type as the KeyPoint period calls.
     */
    @Headers("Accept: application/json")
    @POST("WebApi/api/CheckPoint/GetCheckPointsDaily")
    Call<ArrayList<KeyPoints>> GetCheckPointsDaily( @Header("Authorization") String authorization,@Body KeyPointDailyModel keyPointDailyModel);


    /**
     * This is the monthly period variant of the check-point listing; it takes a
     * KeyPointsMonthlyModel body.
     */
    @Headers("Accept: application/json")
    @POST("WebApi/api/CheckPoint/GetCheckPointsMonthly")
    Call<ArrayList<KeyPoints>> GetCheckPointsMonthly( @Header("Authorization") String authorization,@Body KeyPointsMonthlyModel keyPointsMonthlyModel);


    /**
     * This is the weekly period variant; its KeyPointsWeeklyModel body is shared with
     * GetKeyPointsWeekly.
     */
    @Headers("Accept: application/json")
    @POST("WebApi/api/CheckPoint/GetCheckPointsWeekly")
    Call<ArrayList<KeyPoints>> GetCheckPointsWeekly( @Header("Authorization") String authorization,@Body KeyPointsWeeklyModel keyPointsWeeklyModel);


    /**
     * This is the yearly period variant; its KeyPointsYearlyModel body is shared with
     * GetKeyPointsYearly.
     */
    @Headers("Accept: application/json")
    @POST("WebApi/api/CheckPoint/GetCheckPointsYearly")
    Call<ArrayList<KeyPoints>> GetCheckPointsYearly( @Header("Authorization") String authorization,@Body KeyPointsYearlyModel keyPointsYearlyModel);


    /**
     * The keys are EntityId and a lowercase entityType. The same pair drives GetSelectedForRollup
     * and GetToSelectForRollup, so one entity reference can feed all three roll-up reads.
     */
    @FormUrlEncoded
    @POST("WebApi/api/Rollup/GetChildForRollup")
    Call<ArrayList<RollupModel>> GetChildForRollup(@Header("Authorization") String authorization,
                                                   @Field("EntityId") int EntityId,
                                                   @Field("entityType") int entityType);

    /**
     * This read is a POST because the filter travels as a JSON GetCommentModel body rather than as
     * query parameters.
     */
    @Headers("Accept: application/json")
    @POST("WebApi/api/Comment/GetByParent")
    Call<ArrayList<CommentViewModel>> GetCommentsByParent( @Header("Authorization") String authorization,@Body GetCommentModel getCommentModel);

    /**
     * The reply element type, DashboardObjectiveKeyResult, is shared with the team and key-result
     * dashboard calls, so one adapter can display all three.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/GoobApi/GetDashboardByBeneficiary")
    public Call<ArrayList<DashboardObjectiveKeyResult>> GetDashboardBeneficiaryObjectives(@Header("Authorization") String authorization,
                                                                                          @Field("BeneficiaryId") int beneficiaryId);

    /**
     * This returns the same DashboardTeam list type as GetMyTeams, but from the organisation
     * dashboard action. It sends no query.
     */
    @GET("WebApi/api/OrganizationApi/GetDashboard")
    @Headers("Accept: application/json")
    public Call<ArrayList<DashboardTeam>> GetDashboardFunctions(@Header("Authorization") String authorization);


    /**
     * The key is GOOBId in capitals, matching GetKeyResultsByGOOB. The reply reuses the
     * DashboardObjectiveKeyResult type.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/KeyResult/GetDashboardByGOOB")
    public Call<ArrayList<DashboardObjectiveKeyResult>> GetDashboardKeyResults(@Header("Authorization") String authorization,
                                                                               @Field("GOOBId") int goobId);

    /**
     * The path says by key result, but the id travels under the generic key Id.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/Measure/GetDashboardByKeyResult")
    public Call<ArrayList<DashboardMeasure>> GetDashboardMeasures(@Header("Authorization") String authorization,
                                                                  @Field("Id") int id);

    /**
     * This is the team counterpart of GetDashboardBeneficiaryObjectives, keyed by TeamId.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/GoobApi/GetDashboardByTeam")
    public Call<ArrayList<DashboardObjectiveKeyResult>> GetDashboardTeamObjectives(@Header("Authorization") String authorization,
                                                                                   @Field("TeamId") int teamId);



    /**
     * This GET carries no parameters beyond Authorization. Each CascadeIndicatorModel in the list
     * is a candidate source, and createCascading builds a tactic from a CreateCascadingModel.
     */
    @GET("WebApi/api/Indicator/GetForCascading")
    @Headers("Accept: application/json")
    Call<ArrayList<CascadeIndicatorModel>> GetForCascadingIndicator(@Header("Authorization") String authorization);




    /**
     * The Check Point controller answers this, although the key is IndicatorId. The reply type
     * matches GetForChangeParentMeasure.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/CheckPoint/GetForChangeParent")
    public Call<ArrayList<KeyPointForChangeParentModel>> GetForChangeParentIndicator(@Header("Authorization") String authorization,
                                                                                     @Field("IndicatorId") int indicatorId);



    /**
     * The KeyPoint controller answers this for a measure. Its items are the candidate KeyPointId
     * values that ChangeMeasureParent accepts.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/KeyPoint/GetForChangeParent")
    public Call<ArrayList<KeyPointForChangeParentModel>> GetForChangeParentMeasure(@Header("Authorization") String authorization,
                                                                                   @Field("MeasureId") int measureId);


    /**
     * BeneficiaryId and TeamId are nullable and omitted when null, while TacticId is always sent.
     * A caller can therefore scope the query by one parent kind only.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/CheckPoint/GetForWizardByParent")
    public Call<GetCheckPointByParent> GetForWizardByParent(@Header("Authorization") String authorization,
                                                            @Field("BeneficiaryId") Integer BeneficiaryId,
                                                            @Field("TeamId") Integer TeamId,
                                                            @Field("TacticId") int TacticId);




    /**
     * This returns a FunctionParents model for a team through the TeamApi GetParents action.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/TeamApi/GetParents")
    public Call<FunctionParents> GetFunctionParents(@Header("Authorization") String authorization,
                                                    @Field("TeamId") int TeamId);

    /**
     * This shares the MeasureGetResultsModel body and MeasureResultModel reply with
     * GetMeasureResults; only the controller differs.
     */
    @Headers("Accept: application/json")
    @POST("WebApi/api/Indicator/GetIndicatorResults")
    Call<ArrayList<MeasureResultModel>> GetIndicatorResults( @Header("Authorization") String authorization,@Body MeasureGetResultsModel measureGetResultsModel);



    /**
     * Unlike the other indicator listings, pageNum and pageSize here are nullable Integers.
     * Passing null drops them from the form, and a null search is dropped as well.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/Indicator/GetIndicatorsByCheckPoint")
    public Call<GetIndicatorsByCheckPoint> GetIndicatorsByCheckPoint(@Header("Authorization") String authorization,
                                                                     @Field("Id") int id,
                                                                     @Field("pageNum") Integer pageNum,
                                                                     @Field("pageSize") Integer pageSize,
                                                                     @Field("search") String search);
    /**
     * The parameter named string is sent under the key search. Page fields are primitives, so 0 is
     * sent as "0" rather than being omitted.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/Indicator/GetIndicatorsByKeyResult")
    public Call<GetIndicatorsByCheckPoint> GetIndicatorsByKeyResult(@Header("Authorization") String authorization,
                                                                    @Field("KeyResultId") int keyResultId,
                                                                    @Field("pageNum") int pageNum,
                                                                    @Field("pageSize") int pageSize,
                                                                    @Field("search") String string);


    /**
     * The reply type is GetIndicatorsByCheckPoint even though the query is by measure, so all four
     * indicator listings share one model.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/Indicator/GetIndicatorsByMeasure")
    public Call<GetIndicatorsByCheckPoint> GetIndicatorsByMeasure(@Header("Authorization") String authorization,
                                                                  @Field("MeasureId") int measureId,
                                                                  @Field("pageNum") int pageNum,
                                                                  @Field("pageSize") int pageSize,
                                                                  @Field("search") String search);

    /**
     * This is the tactic-scoped listing with the same paging and search keys as the measure and
     * key result variants.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/Indicator/GetIndicatorsByTactic")
    public Call<GetIndicatorsByCheckPoint> GetIndicatorsByTactic(@Header("Authorization") String authorization,
                                                                 @Field("TacticId") int tacticId,
                                                                 @Field("pageNum") int pageNum,
                                                                 @Field("pageSize") int pageSize,
                                                                 @Field("search") String search);


    /**
     * Both parent ids are nullable and omitted when null, while keyResultId is always sent. The
     * reply type is shared with getKeyPointByParent.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/KeyPoint/GetKeyPointForWizardByParent")
    public Call<GetKeyPointByParent> GetKeyPointForWizardByParent(@Header("Authorization") String authorization,
                                                                  @Field("BeneficiaryId") Integer beneficiaryId,
                                                                  @Field("TeamId") Integer teamId,
                                                                  @Field("KeyResultId") int keyResultId);

    /**
     * A null parentKeyPointId leaves the form empty, because the only field is skipped.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/KeyPoint/GetKeyPointsByParentKeyPoint")
    public Call<GetKeyPointByParent> GetKeyPointsByParentKeyPoint(@Header("Authorization") String authorization,
                                                                  @Field("ParentKeyPointId") Integer parentKeyPointId);


    /**
     * This posts a KeyPointDailyModel body, the same body type as GetCheckPointsDaily, and returns
     * KeyPoints items.
     */
    @Headers("Accept: application/json")
    @POST("WebApi/api/KeyPoint/GetKeyPointsDaily")
    Call<ArrayList<KeyPoints>> GetKeyPointsDaily( @Header("Authorization") String authorization,@Body KeyPointDailyModel keyPointDailyModel);


    /**
     * This is the monthly key point listing; its body type matches GetCheckPointsMonthly.
     */
    @Headers("Accept: application/json")
    @POST("WebApi/api/KeyPoint/GetKeyPointsMonthly")
    Call<ArrayList<KeyPoints>> GetKeyPointsMonthly( @Header("Authorization") String authorization,@Body KeyPointsMonthlyModel keyPointsMonthlyModel);


    /**
     * This is the weekly key point listing; its body type matches GetCheckPointsWeekly.
     */
    @Headers("Accept: application/json")
    @POST("WebApi/api/KeyPoint/GetKeyPointsWeekly")
    Call<ArrayList<KeyPoints>> GetKeyPointsWeekly( @Header("Authorization") String authorization,@Body KeyPointsWeeklyModel keyPointsWeeklyModel);


    /**
     * This is the yearly key point listing; its body type matches GetCheckPointsYearly.
     */
    @Headers("Accept: application/json")
    @POST("WebApi/api/KeyPoint/GetKeyPointsYearly")
    Call<ArrayList<KeyPoints>> GetKeyPointsYearly( @Header("Authorization") String authorization,@Body KeyPointsYearlyModel keyPointsYearlyModel);




    /**
     * categoryID is sent under the lowercase key id. Paging ints are always present, and a null
     * search is omitted.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/KeyResult/GetKeyResultsByCategory")
    public Call<GetKeyResultsByGOOB> GetKeyResultsByCategory(@Header("Authorization") String authorization,
                                                             @Field("id") int categoryID,
                                                             @Field("pageNum") int pageNum,
                                                             @Field("pageSize") int pageSize,
                                                             @Field("search") String search);



    /**
     * This overload sends only GOOBId, so no paging, search or filter keys reach the server.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/KeyResult/GetKeyResultsByGOOB")
    public Call<GetKeyResultsByGOOB> GetKeyResultsByGOOB(@Header("Authorization") String authorization,
                                                         @Field("GOOBId") int goobId);



    /**
     * This overload shares the path with the one-argument version and adds paging, search and
     * Filter. A call with five trailing arguments selects it, for example (auth, 4, 1, 20, null,
     * 0).
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/KeyResult/GetKeyResultsByGOOB")
    public Call<GetKeyResultsByGOOB> GetKeyResultsByGOOB(@Header("Authorization") String authorization,
                                                         @Field("GOOBId") int goobId,
                                                         @Field("pageNum") int pageNum,
                                                         @Field("pageSize") int pageSize,
                                                         @Field("search") String search,
                                                         @Field("Filter") int filter);


    /**
     * The key here is GoobId, not the GOOBId used by GetKeyResultsByGOOB. A null goobId drops it
     * while JourneyId is always sent.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/KeyResult/GetKeyResultsByGOOBForJourney")
    public Call<GetKeyResultsByGOOB> GetKeyResultsByGOOBForJourney(@Header("Authorization") String authorization,
                                                                   @Field("GoobId") Integer goobId,
                                                                   @Field("JourneyId") int journeyId);




    /**
     * The first int parameter, named keyResultId, is sent as KeyPointId. The boolean is written as
     * true or false. The reply is a List rather than an ArrayList.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/KeyResult/GetKeyResultsByKeyPoint")
    public Call<List<GetKeyResultsByKeyPoint>> GetKeyResultsByKeyPoint(@Header("Authorization") String authorization,
                                                                       @Field("KeyPointId") int keyResultId,
                                                                       @Field("GoobId") int goobId,
                                                                       @Field("IsReadyForPlanning") boolean isReadyForPlanning);




    /**
     * tagId goes under the lowercase key id, as categoryID does in GetKeyResultsByCategory.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/KeyResult/GetKeyResultsByTag")
    public Call<GetKeyResultsByGOOB> GetKeyResultsByTag(@Header("Authorization") String authorization,
                                                        @Field("id") int tagId,
                                                        @Field("pageNum") int pageNum,
                                                        @Field("pageSize") int pageSize,
                                                        @Field("search") String Search);

    /**
     * This team-scoped listing has the same paging, search and Filter keys as the paged
     * GetKeyResultsByGOOB.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/KeyResult/GetKeyResultsByTeam")
    public Call<GetKeyResultsByGOOB> GetKeyResultsByTeam(@Header("Authorization") String authorization,
                                                         @Field("TeamId") int teamId,
                                                         @Field("pageNum") int pageNum,
                                                         @Field("pageSize") int pageSize,
                                                         @Field("search") String Search,
                                                         @Field("Filter") int filter);


    /**
     * This is the measure counterpart of GetIndicatorResults, with the same body and reply types.
     */
    @Headers("Accept: application/json")
    @POST("WebApi/api/Measure/GetMeasureResults")
    Call<ArrayList<MeasureResultModel>> GetMeasureResults( @Header("Authorization") String authorization,@Body MeasureGetResultsModel measureGetResultsModel);



    /**
     * This overload sends the list under GoobIds without brackets, one repeated key per element.
     * The six-parameter overload uses GoobIds[] instead.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/Measure/GetMeasuresByKeyPoint")
    public Call<GetMeasuresByKeyPoint> GetMeasuresByKeyPoint(@Header("Authorization") String authorization,
                                                             @Field("Id") int id,
                                                             @Field("GoobIds") ArrayList<Integer> goobID);


    /**
     * The list goes under GoobIds[], which is escaped to GoobIds%5B%5D. An empty list sends no
     * GoobIds entries while every int field is still sent.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/Measure/GetMeasuresByKeyPoint")
    public Call<GetMeasuresByKeyPoint> GetMeasuresByKeyPoint(@Header("Authorization") String authorization,
                                                             @Field("Id") int id,
                                                             @Field("GoobIds[]") ArrayList<Integer> goobID,
                                                             @Field("subStatus") int substatus,
                                                             @Field("pageNum") int pageNum,
                                                             @Field("pageSize") int pageSize,
                                                             @Field("search") String Search);


    /**
     * This sends only KeyResultId and returns the same GetMeasuresByKeyPoint wrapper as the key
     * point listing.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/Measure/GetMeasuresByKeyResult")
    public Call<GetMeasuresByKeyPoint> GetMeasuresByKeyResult(@Header("Authorization") String authorization,
                                                              @Field("KeyResultId") int keyResultId);



    /**
     * The team controller answers this, yet the only key is IndicatorId. The reply is a List of
     * GetMyChilde.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/TeamApi/GetMyChilde")
    public Call<List<GetMyChilde>> GetMyChilde(@Header("Authorization") String authorization,
                                               @Field("IndicatorId") int indicatorId);

    /**
     * This has the same reply type as GetDashboardFunctions but a different organisation action.
     */
    @GET("WebApi/api/OrganizationApi/GetMyTeams")
    @Headers("Accept: application/json")
    public Call<ArrayList<DashboardTeam>> GetMyTeams(@Header("Authorization") String authorization);






    /**
     * This is a GET with one query parameter. For example, id 5 gives GetByTeam?id=5.
     */
    @GET("WebApi/api/Category/GetByTeam")
    public Call<ArrayList<Category>> GetProjectCategories(@Header("Authorization") String authorization,
                                                          @Query("id") int id);

    /**
     * The parameter keyResultIds is sent as the query key GoobIds. The string goes out as given,
     * URL-encoded, and a null value omits the key.
     */
    @GET("WebApi/api/Category/GetByTeam")
    public Call<ArrayList<Category>> GetProjectCategories(@Header("Authorization") String authorization,
                                                          @Query("id") int id,
                                                          @Query("KeyPointId") int keyPointId,
                                                          @Query("GoobIds") String keyResultIds);





    /**
     * This is the second of the three roll-up reads sharing the EntityId and entityType keys.
     */
    @FormUrlEncoded
    @POST("WebApi/api/Rollup/GetSelectedForRollup")
    Call<ArrayList<RollupModel>> GetSelectedForRollup(@Header("Authorization") String authorization,
                                                      @Field("EntityId") int EntityId,
                                                      @Field("entityType") int entityType);


    /**
     * This returns the tactics of a check point, keyed by a generic Id.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/TacticApi/GetTacticsByCheckPoint")
    public Call<GetTacticsByCheckPoint> GetTacticsByCheckPoint(@Header("Authorization") String authorization,
                                                               @Field("Id") int id);


    /**
     * This returns a list of TeamScore for a beneficiary through TeamApi's GetTeamScores action.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/TeamApi/GetTeamScores")
    public Call<ArrayList<TeamScore>> GetTeamSecores(@Header("Authorization") String authorization,
                                                     @Field("BeneficiaryId") int beneficiaryId);



    /**
     * This is the third roll-up read; it uses the same two keys as GetChildForRollup.
     */
    @FormUrlEncoded
    @POST("WebApi/api/Rollup/GetToSelectForRollup")
    Call<ArrayList<RollupModel>> GetToSelectForRollup(@Header("Authorization") String authorization,
                                                      @Field("EntityId") int EntityId,
                                                      @Field("entityType") int entityType);

    /**
     * The boolean SendInvitation is written as true or false. A null Email, Description or Role
     * drops that key. ProjectId is always sent.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/project/share/InviteUser")
    Call<ResponseBody> InviteUserToProject(@Header("Authorization") String authorization,
                                                @Field("ProjectId") int ProjectId,
                                                @Field("Email") String Email,
                                                @Field("Description") String Description,
                                                @Field("SendInvitation") boolean SendInvitation,
                                                @Field("Role") String Role);



    /**
     * A null Value leaves only Id in the form, so the server receives no value key at all.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/KeyPoint/LogActualValue")
    Call<ResponseBody> LogActualValue(@Header("Authorization") String authorization,
                                      @Field("Id") int id,
                                      @Field("Value") Integer Value);



    /**
     * This has the same shape as LogActualValue; a null Value omits the Value key.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/KeyPoint/LogSatisfaction")
    Call<ResponseBody> LogSatisfaction(@Header("Authorization") String authorization,
                                       @Field("Id") int id,
                                       @Field("Value") Integer Value);

    /**
     * This uses the same keys as DeleteShortcut. A null ParentId or parentType is left out of the
     * form.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/TeamApi/Move")
    public Call<ResponseBody> MoveFunction(@Header("Authorization") String authorization,
                                           @Field("TeamId") int TeamId,
                                           @Field("ParentId") Integer ParentId,
                                           @Field("parentType") Integer parentType);




    /**
     * This sends a ReOrderExpectation model as the body. Each entity kind has its own reorder
     * model and path.
     */
    @Headers("Accept: application/json")
    @POST("WebApi/api/ExpectationApi/ReOrderExpectation")
    public Call<ResponseBody> ReOrderExpectation(@Header("Authorization") String authorization,
                                                 @Body ReOrderExpectation expectation);


    /**
     * This posts a ReOrderIndicator body to the Indicator controller's ReOrderIndicator action.
     */
    @Headers("Accept: application/json")
    @POST("WebApi/api/Indicator/ReOrderIndicator")
    public Call<ResponseBody> ReOrderIndicator(@Header("Authorization") String authorization,
                                               @Body ReOrderIndicator reOrderIndicator);


    /**
     * This posts a ReOrderKeyResult body to the KeyResult controller's ReOrderKeyResult action.
     */
    @Headers("Accept: application/json")
    @POST("WebApi/api/KeyResult/ReOrderKeyResult")
    public Call<ResponseBody> ReOrderKeyResult(@Header("Authorization") String authorization,
                                               @Body ReOrderKeyResult reOrderKeyResult);


    /**
     * This posts a ReOrderMeasure body to the Measure controller's ReOrderMeasure action.
     */
    @Headers("Accept: application/json")
    @POST("WebApi/api/Measure/ReOrderMeasure")
    public Call<ResponseBody> ReOrderMeasure(@Header("Authorization") String authorization,
                                             @Body ReOrderMeasure reOrderMeasure);



    /**
     * The action is named ReOrderGoob on the objective controller, while the Java method and model
     * say Objective.
     */
    @Headers("Accept: application/json")
    @POST("WebApi/api/GoobApi/ReOrderGoob")
    public Call<ResponseBody> ReOrderObjective(@Header("Authorization") String authorization,
                                               @Body ReOrderObjective reOrderObjective);



    /**
     * This posts a ReOrderTactic body to the TacticApi controller's ReOrderTactic action.
     */
    @Headers("Accept: application/json")
    @POST("WebApi/api/TacticApi/ReOrderTactic")
    public Call<ResponseBody> ReOrderTactic(@Header("Authorization") String authorization,
                                            @Body ReOrderTactic reOrderTactic);



    /**
     * Retrofit omits the Authorization header when the value passed is null, so a caller without a
     * token can still send this request.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/Account/ResetPasswordForMobile")
    public Call<ResponseBody> ResetPasswordForMobile(@Header("Authorization") String authorization,
                                                     @Field("Email") String email);


    /**
     * The reset code travels under UserResetCode here, but ValidateResetCode sends it as
     * ResetCode. A null Authorization omits the header.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/Account/ResetPasswordValue")
    public Call<ResponseBody> ResetPasswordValue(@Header("Authorization") String authorization,
                                                 @Field("Email") String Email,
                                                 @Field("Password") String Password,
                                                 @Field("UserResetCode") String UserResetCode);




    /**
     * CheckPointId is the sole field. SignCheckPoint posts the same key to the sibling action.
     */
    @FormUrlEncoded
    @POST("WebApi/api/CheckPoint/RevokeCheckPoint")
    public Call<ResponseBody> RevokeCheckPoint(@Header("Authorization") String authorization,
                                                    @Field("CheckPointId") int CheckPointId);

    /**
     * The key is GOOBId in capitals, matching SignGOOB and ShowObjectiveSignatures.
     */
    @FormUrlEncoded
    @POST("WebApi/api/GoobApi/RevokeGOOB")
    public Call<ResponseBody> RevokeGOOB(@Header("Authorization") String authorization,
                                         @Field("GOOBId") int GoobId);

    /**
     * This revokes a key point using the KeyPointId key, which SignKeyPoint and
     * ShowKeyPointSignatures also use.
     */
    @FormUrlEncoded
    @POST("WebApi/api/KeyPoint/RevokeKeyPoint")
    public Call<ResponseBody> RevokeKeyPoint(@Header("Authorization") String authorization,
                                             @Field("KeyPointId") int KeyPointId);


    /**
     * This revokes a tactic using the TacticId key shared with SignTactic and
     * ShowTacticSignatures.
     */
    @FormUrlEncoded
    @POST("WebApi/api/TacticApi/RevokeTactic")
    public Call<ResponseBody> RevokeTactic(@Header("Authorization") String authorization,
                                           @Field("TacticId") int TacticId);


    /**
     * This revokes a team using the TeamId key shared with SignTeam and ShowTeamSignatures.
     */
    @FormUrlEncoded
    @POST("WebApi/api/TeamApi/RevokeTeam")
    public Call<ResponseBody> RevokeTeam(@Header("Authorization") String authorization,
                                         @Field("TeamId") int TeamId);

    /**
     * Both ids are always sent. The project-sharing calls live under the project/share path
     * segment rather than a named controller.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/project/share/RevokeAccess")
    Call<ResponseBody> RevokeUserPermissions(@Header("Authorization") String authorization,
                                                  @Field("UserId") int UserId,
                                                  @Field("ProjectId") int ProjectId);


    /**
     * The body type ExternalUser is the element type returned by getProjectSharedMembers and
     * searchUsersToInvite.
     */
    @Headers("Accept: application/json")
    @POST("WebApi/api/project/share/SavePermissions")
    Call<ResponseBody> SaveUserPermissions(@Header("Authorization") String authorization,
                                                @Body ExternalUser externalUser);










    /**
     * This returns the users who signed a check point, as SignatureUserViewModel items.
     */
    @FormUrlEncoded
    @POST("WebApi/api/CheckPoint/GetSignatures")
    Call<ArrayList<SignatureUserViewModel>> ShowCheckPointSignatures(@Header("Authorization") String authorization,
                                                                     @Field("CheckPointId") int CheckPointId);

    /**
     * This is the key point version of the signature list; it uses the same reply type.
     */
    @FormUrlEncoded
    @POST("WebApi/api/KeyPoint/GetSignatures")
    Call<ArrayList<SignatureUserViewModel>> ShowKeyPointSignatures(@Header("Authorization") String authorization,
                                                                   @Field("KeyPointId") int KeyPointId);

    /**
     * This is the objective version of the signature list, keyed by GOOBId.
     */
    @FormUrlEncoded
    @POST("WebApi/api/GoobApi/GetSignatures")
    Call<ArrayList<SignatureUserViewModel>> ShowObjectiveSignatures(@Header("Authorization") String authorization,
                                                                   @Field("GOOBId") int GoobId);

    /**
     * This is the tactic version of the signature list, keyed by TacticId.
     */
    @FormUrlEncoded
    @POST("WebApi/api/TacticApi/GetSignatures")
    Call<ArrayList<SignatureUserViewModel>> ShowTacticSignatures(@Header("Authorization") String authorization,
                                                                 @Field("TacticId") int TacticId);

    /**
     * This is the team version of the signature list, keyed by TeamId.
     */
    @FormUrlEncoded
    @POST("WebApi/api/TeamApi/GetSignatures")
    Call<ArrayList<SignatureUserViewModel>> ShowTeamSignatures(@Header("Authorization") String authorization,
                                                                 @Field("TeamId") int TeamId);


    /**
     * This has no Accept header, like the other sign and revoke calls, and the server's answer
     * comes back raw.
     */
    @FormUrlEncoded
    @POST("WebApi/api/CheckPoint/SignCheckPoint")
    public Call<ResponseBody> SignCheckPoint(@Header("Authorization") String authorization,
                                                    @Field("CheckPointId") int CheckPointId);



    /**
     * This signs an objective. Its key, GOOBId, must match RevokeGOOB's.
     */
    @FormUrlEncoded
    @POST("WebApi/api/GoobApi/SignGOOB")
    public Call<ResponseBody> SignGOOB(@Header("Authorization") String authorization,
                                       @Field("GOOBId") int GoobId);

    /**
     * This signs a key point with the same key that RevokeKeyPoint uses.
     */
    @FormUrlEncoded
    @POST("WebApi/api/KeyPoint/SignKeyPoint")
    public Call<ResponseBody> SignKeyPoint(@Header("Authorization") String authorization,
                                           @Field("KeyPointId") int KeyPointId);


    /**
     * This signs a tactic with the same key that RevokeTactic uses.
     */
    @FormUrlEncoded
    @POST("WebApi/api/TacticApi/SignTactic")
    public Call<ResponseBody> SignTactic(@Header("Authorization") String authorization,
                                         @Field("TacticId") int TacticId);


    /**
     * This signs a team with the same key that RevokeTeam uses.
     */
    @FormUrlEncoded
    @POST("WebApi/api/TeamApi/SignTeam")
    public Call<ResponseBody> SignTeam(@Header("Authorization") String authorization,
                                       @Field("TeamId") int TeamId);




    /**
     * The tag lookups disagree on key names: ExpectationId here, GOOBId, Id and TacticId in the
     * siblings, and id for journeys, key results and teams.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/Tag/GetByExpectation")
    Call<ArrayList<Tag>> TagGetByExpectation(
            @Header("Authorization") String authorization,
            @Field("ExpectationId") int expectationId);


    /**
     * This uses the capitalised GOOBId key, unlike the GoobId used elsewhere for the same kind of
     * id.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/Tag/GetByGoob")
    Call<ArrayList<Tag>> TagGetByGoob(
            @Header("Authorization") String authorization,
            @Field("GOOBId") int GOOBId);


    /**
     * The parameter measureId goes out under the generic key Id.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/Tag/GetByMeasure")
    Call<ArrayList<Tag>> TagGetByMeasure(
            @Header("Authorization") String authorization,
            @Field("Id") int measureId);



    /**
     * This returns the tags on a tactic, keyed by TacticId.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/Tag/GetByTactic")
    Call<ArrayList<Tag>> TagGetByTactic(
            @Header("Authorization") String authorization,
            @Field("TacticId") int TacticId);



    /**
     * Unlike CreateAcceptance, the parameter here is already called Name. AcceptanceCriteriaID
     * selects the record to change, and KeyResultID is sent with it.
     */
    @FormUrlEncoded
    @POST("WebApi/api/acceptanceCriteria/Update")
    public Call<AcceptanceCriteria> UpdateAcceptance(
            @Header("Authorization") String authorization,
            @Field("Name") String Name,
            @Field("Description") String Description,
            @Field("KeyResultID") int KeyResultID,
            @Field("AcceptanceCriteriaID") int AcceptanceCriteriaID);



    /**
     * This shares the MeasureUpdateActualValueModel body with UpdateActualValueMeasure; only the
     * controller differs.
     */
    @Headers("Accept: application/json")
    @POST("WebApi/api/Indicator/UpdateActualValue")
    public Call<ResponseBody> UpdateActualValueIndicator(@Header("Authorization") String authorization,
                                                         @Body MeasureUpdateActualValueModel measureUpdateActualValueModel);




    /**
     * This is the measure counterpart of UpdateActualValueIndicator, with the same body type.
     */
    @Headers("Accept: application/json")
    @POST("WebApi/api/Measure/UpdateActualValue")
    public Call<ResponseBody> UpdateActualValueMeasure(@Header("Authorization") String authorization,
                                                         @Body MeasureUpdateActualValueModel measureUpdateActualValueModel);




    /**
     * CategoryUpdateModel is a different type from the CategoryModel used for creation.
     */
    @Headers("Accept: application/json")
    @POST("WebApi/api/Category/Update")
    public Call<ResponseBody> UpdateCategory(@Header("Authorization") String authorization,
                                             @Body CategoryUpdateModel model);




    /**
     * The parameter Title goes out as Name, and DefinitionOfDoneID picks the record.
     */
    @FormUrlEncoded
    @POST("WebApi/api/definitionOfDone/Update")
    public Call<DefinitionOfDone> UpdateDefinitionOfDone(
            @Header("Authorization") String authorization,
            @Field("Name") String Title,
            @Field("Description") String Description,
            @Field("KeyResultID") int KeyResultID,
            @Field("DefinitionOfDoneID") int DefinitionOfDoneID);


    /**
     * The leading slash resolves this path against the host root, as with CreateJourney, so any
     * path in the base URL is dropped.
     */
    @FormUrlEncoded
    @POST("/WebApi/api/journey/Update")
    public Call<Journey> UpdateJourney(@Header("Authorization") String authorization,
                                       @Field("Name") String Name,
                                       @Field("Description") String Description,
                                       @Field("PersonaID") int PersonaID,
                                       @Field("JourneyID") int JourneyID);


    /**
     * This sends a KeyResultUpdateModel body. Creation, by contrast, uses the long form-field call
     * createKeyResultV2.
     */
    @Headers("Accept: application/json")
    @POST("WebApi/api/KeyResult/UpdateV2")
    public Call<ResponseBody> UpdateKeyResultV2(@Header("Authorization") String authorization,
                                                @Body KeyResultUpdateModel keyResultUpdateModel);




    /**
     * PersonaID comes first here, whereas CreatePersona has no id and lists ProjectID last.
     */
    @FormUrlEncoded
    @POST("WebApi/api/persona/Update")
    public Call<Persona> UpdatePersona(@Header("Authorization") String authorization,
                                       @Field("PersonaID") int PersonaID,
                                       @Field("Title") String Title,
                                       @Field("Description") String Description,
                                       @Field("Avatar") String Avatar,
                                       @Field("ProjectID") int ProjectID);

    /**
     * This posts to the tactic controller's UpdateV2 action with a TacticUpdateModel body.
     */
    @Headers("Accept: application/json")
    @POST("WebApi/api/TacticApi/UpdateV2")
    public Call<ResponseBody> UpdateTactic(@Header("Authorization") String authorization,
                                           @Body TacticUpdateModel tacticUpdateModel);



    /**
     * This edits a tag with a TagUpdateModel body, a different type from the TagModel used by
     * CreateTag.
     */
    @Headers("Accept: application/json")
    @POST("WebApi/api/Tag/Update")
    Call<ResponseBody> UpdateTag(
            @Header("Authorization") String authorization,
            @Body TagUpdateModel model);


    /**
     * Each map entry becomes one multipart part named by its key. EntityId and EntityType must be
     * wrapped as RequestBody parts, for example a text body holding 12. A null part value is
     * skipped.
     */
    @Multipart
    @POST("WebApi/api/Attachment/Upload")
    Call<ResponseBody> UploadAttachment(
            @Header("Authorization") String authorization,
            @PartMap Map<String, RequestBody> photo,
            @Part("EntityId") RequestBody EntityId,
            @Part("EntityType") RequestBody EntityType);


    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/Account/ValidateResetCode")
    Call<ResponseBody> ValidateResetCode(@Header("Authorization") String authorization,
                                         @Field("ResetCode") String ResetCode,
                                         @Field("Email") String Email);


    /**
     * This call has no Authorization parameter and returns a Login, like getUserDetails. The four
     * string fields are each omitted when null.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/Idenedi/Authenticate")
    Call<Login> authinicateByIdenedi(@Field("Code") String code,
                                     @Field("RedirectUri") String redirectUri,
                                     @Field("DeviceRegisterId") String deviceRegisterId,
                                     @Field("DeviceTypeId") String deviceTypeId);


    /**
     * This posts ProjectId, Action and UserId to the project-sharing signatory action. All three
     * are primitive ints and always sent.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/project/share/signatory/DoAction")
    Call<ResponseBody> authrityDoAction(@Header("Authorization") String authorization,@Field("ProjectId") int projectId,
                                            @Field("Action") int Action,
                                            @Field("UserId") int UserId);

    /**
     * The keys are Id and a lowercase action, unlike the Action key of the Measure DoAction call.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/KeyResult/DoAction")
    Call<ResponseBody> closeKeyResult(@Header("Authorization") String authorization,@Field("Id") int id,
                                      @Field("action") int action);

    /**
     * A null Subject or Comments is omitted, while ProjectId and Action are always sent.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/project/close/DoAction")
    Call<ResponseBody> closeProjectDoAction(@Header("Authorization") String authorization,
                                            @Field("ProjectId") int ProjectId,
                                            @Field("Action") int Action,
                                            @Field("Subject") String Subject,
                                            @Field("Comments") String Comments);






    /**
     * The path closes an indicator, despite the method's name. A null ActualValue leaves that key
     * out.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/Indicator/Close")
    public Call<ResponseBody> closeTask(@Header("Authorization") String authorization,
                                        @Field("IndicatorId") int IndicatorId,
                                        @Field("Action") int Action,
                                        @Field("ActualValue") Integer ActualValue);






    /**
     * Every id and the priority are primitives and always sent. A null name or description is left
     * out of the form.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/ExpectationApi/CreateBeneficiaryExpectation")
    public Call<ResponseBody> createBeneficaryExpectation(@Header("Authorization") String authorization,
                                                          @Field("ExpectationName") String ExpectationName,
                                                          @Field("ExpectationDescription") String ExpectationDescription,
                                                          @Field("ExpectationBeneficiary_BeneficiaryId") int ExpectationBeneficiary_BeneficiaryId,
                                                          @Field("ExpectationPriorityId") int ExpectationPriorityId,
                                                          @Field("Owner_UserId") int Owner_UserId);




    /**
     * GOOBWeight is an int and always sent, with 0 sent as "0".
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/GoobApi/CreateBeneficiaryGOOB")
    public Call<ResponseBody> createBeneficaryObjective(@Header("Authorization") String authorization,
                                                        @Field("GOOBName") String GOOBName,
                                                        @Field("GOOBDescription") String GOOBDescription,
                                                        @Field("GOOBBeneficiary_BeneficiaryId") int GOOBBeneficiary_BeneficiaryId,
                                                        @Field("GOOBWeight") int GOOBWeight,
                                                        @Field("Owner_UserId") int Owner_UserId);




    /**
     * The dates are plain strings, and no format is checked before sending. A null TargetValue or
     * Unit is omitted. The parameter Title goes under TacticTitle.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/TacticApi/CreateBeneficiaryTacticV3")
    public Call<ResponseBody> createBeneficaryTactic(@Header("Authorization") String authorization,
                                                     @Field("TacticTitle") String Title,
                                                     @Field("TacticDescription") String Description,
                                                     @Field("TacticBeneficiary_BeneficiaryId") int TacticBeneficiary_BeneficiaryId,
                                                     @Field("TacticDueDate") String TacticDueDate,
                                                     @Field("TacticStartDate") String TacticStartDate,
                                                     @Field("Owner_UserId") int Owner_UserId,
                                                     @Field("TargetValue") BigDecimal TargetValue,
                                                     @Field("definition") int definition,
                                                     @Field("condition") int condition,
                                                     @Field("Unit") String Unit);


    /**
     * This creates a beneficiary with CreateV3 using the same BeneficiaryUpdateModel that
     * updateBeneficiary posts to UpdateV2.
     */
    @Headers("Accept: application/json")
    @POST("WebApi/api/BeneficiaryApi/CreateV3")
    public Call<ResponseBody> createBeneficiary(@Header("Authorization") String authorization,
                                                @Body BeneficiaryUpdateModel beneficiaryUpdateModel);




    /**
     * The leading slash roots the path at the host, as with the journey calls.
     */
    @Headers("Accept: application/json")
    @POST("/WebApi/api/TacticApi/CreateFromCascading")
    public Call<ResponseBody> createCascading(@Header("Authorization") String authorization,
                                              @Body CreateCascadingModel model);


    /**
     * A null beneficiary or team id drops that key, so one of the two can name the parent.
     * Owner_UserId is always sent.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/CheckPoint/CreateCheckPointV2")
    public Call<ResponseBody> createCheckPointV2(@Header("Authorization") String authorization,
                                                 @Field("Title") String Title,
                                                 @Field("DueDate") String DueDate,
                                                 @Field("Beneficiary_BeneficiaryId") Integer Beneficiary_BeneficiaryId,
                                                 @Field("Team_TeamId") Integer Team_TeamId,
                                                 @Field("Owner_UserId") int Owner_UserId);



    /**
     * This posts a CommentCreateModel as JSON. Edits use the form-based updateComment, and deletes
     * use deleteComment.
     */
    @Headers("Accept: application/json")
    @POST("WebApi/api/Comment/Create")
    public Call<ResponseBody> createComment(@Header("Authorization") String authorization,
                                            @Body CommentCreateModel commentCreateModel);





    /**
     * KeyResultId and MeasureId are nullable and omitted when null. IndicatorIsCascading is always
     * sent as true or false, and null strings are dropped.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/Indicator/CreateIndicatorV2")
    public Call<ResponseBody> createIndicatorV2(@Header("Authorization") String authorization,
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
     * The objective ids go under GoobIds without brackets, one entry per element, for example
     * GoobIds=1&GoobIds=5 for [1, 5].
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/GoobApi/CreateInheritance")
    public Call<ResponseBody> createInheritance(
            @Header("Authorization") String authorization,
            @Field("GoobIds") ArrayList<Integer> goobIds,
            @Field("TeamId") int teamId);




    /**
     * Every Integer parameter is omitted when null, so a key point without a parent or completion
     * values sends none of those keys. GroupingBoard is always present.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/KeyPoint/CreateKeyPointV2")
    public Call<ResponseBody> createKeyPointV2(@Header("Authorization") String authorization,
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
                                               @Field("KeyPointCustomerSatisfaction") Integer KeyPointCustomerSatisfaction);


    /**
     * DueDate and DueDate2 are separate string keys. Both BigDecimal values use text conversion
     * and are omitted when null, and IsIncremental is always sent.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/KeyResult/CreateKeyResultV2")
    public Call<ResponseBody> createKeyResultV2(@Header("Authorization") String authorization,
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
                                                @Field("IsIncremental") boolean IsIncremental);



    /**
     * All ids and the rollupType key, lowercase, are always sent. The two BigDecimal values are
     * dropped when null.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/Measure/CreateMeasureV3")
    public Call<ResponseBody> createMeasureV3(@Header("Authorization") String authorization,
                                              @Field("TargetValue") BigDecimal TargetValue,
                                              @Field("ActualValue") BigDecimal ActualValue,
                                              @Field("KeyPointId") int KeyPointId,
                                              @Field("KeyResultId") int KeyResultId,
                                              @Field("Owner_UserId") int Owner_UserId,
                                              @Field("rollupType") int rollupType);



    /**
     * This creates an organisation-level expectation; it shares its keys with the beneficiary and
     * team versions except for the owner-scope id.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/ExpectationApi/CreateOrganizationExpectation")
    public Call<ResponseBody> createOrganizationExpectation(@Header("Authorization") String authorization,
                                                            @Field("ExpectationName") String ExpectationName,
                                                            @Field("ExpectationDescription") String ExpectationDescription,
                                                            @Field("ExpectationOrganization_OrganizationId") int ExpectationOrganization_OrganizationId,
                                                            @Field("ExpectationPriorityId") int ExpectationPriorityId,
                                                            @Field("Owner_UserId") int Owner_UserId);


    /**
     * Double values go through string conversion. For example, 1500.0 becomes 1500.0 and ten
     * million becomes 1.0E7. A null amount omits its key, and the record and period ids are
     * strings.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/CRM/CreateRecognizedRecord")
    Call<RecognizedCostRevenue> createRecognizedRecord(@Header("Authorization") String authorization,
                                                       @Field("ParentRecordId") String ParentRecordId,
                                                       @Field("PeriodId") String PeriodId,
                                                       @Field("Type") int Type,
                                                       @Field("ActualAmount") Double ActualAmount,
                                                       @Field("TargetAmount") Double TargetAmount);



    /**
     * This posts a RelationCreateModel body; the matching delete takes only a RelationId.
     */
    @Headers("Accept: application/json")
    @POST("WebApi/api/Relation/Create")
    Call<ResponseBody> createRelation(@Header("Authorization") String authorization,
                                      @Body RelationCreateModel relationCreateModel);




    /**
     * This shares TeamUpdateModelV2 with updateTeam, though that call posts to UpdateV3.
     */
    @Headers("Accept: application/json")
    @POST("WebApi/api/TeamApi/CreateV2")
    public Call<ResponseBody> createTeam(@Header("Authorization") String authorization,
                                         @Body TeamUpdateModelV2 teamUpdateModel);



    /**
     * Unlike the beneficiary and organisation versions, this reply is parsed into an Expectation
     * model rather than returned raw.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/ExpectationApi/CreateTeamExpectation")
    public Call<Expectation> createTeamExpectation(@Header("Authorization") String authorization,
                                                   @Field("ExpectationName") String ExpectationName,
                                                   @Field("ExpectationDescription") String ExpectationDescription,
                                                   @Field("ExpectationTeam_TeamId") int ExpectationTeam_TeamId,
                                                   @Field("ExpectationPriorityId") int ExpectationPriorityId,
                                                   @Field("Owner_UserId") int Owner_UserId);




    /**
     * GoobDays and GoobHours are nullable and dropped when null. GoobShowInPlanning is always sent
     * as true or false.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/GoobApi/CreateTeamGOOB")
    public Call<ResponseBody> createTeamObjective(@Header("Authorization") String authorization,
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
                                                  @Field("GoobShowInPlanning") boolean GoobShowInPlanning);


    /**
     * This adds a TacticType key that createBeneficaryTactic does not send.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/TacticApi/CreateTeamTacticV3")
    public Call<ResponseBody> createTeamTactic(@Header("Authorization") String authorization,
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
                                               @Field("TacticType") int TacticType);



    /**
     * This delete is an HTTP GET with the id as a query parameter, for example ?id=12. The reply
     * is parsed into AcceptanceCriteria.
     */
    @GET("WebApi/api/acceptanceCriteria/Delete")
    Call<AcceptanceCriteria> deleteAcceptance(@Header("Authorization") String authorization,
                                              @Query("id") int id);

    /**
     * This goes to the DoActionBeneficiary action with a DoActionBeneficiaryModel.
     * deleteBeneficiaryAction uses another path and model type.
     */
    @Headers("Accept: application/json")
    @POST("WebApi/api/BeneficiaryApi/DoActionBeneficiary")
    public Call<ResponseBody> deleteBeneficiary(@Header("Authorization") String authorization,
                                                @Body DoActionBeneficiaryModel actionBeneficiaryModel);



    /**
     * This posts a DoActionBeneficiary body to the plain DoAction path. The two beneficiary delete
     * calls are not interchangeable.
     */
    @Headers("Accept: application/json")
    @POST("WebApi/api/BeneficiaryApi/DoAction")
    public Call<ResponseBody> deleteBeneficiaryAction(@Header("Authorization") String authorization,
                                                      @Body DoActionBeneficiary doActionBeneficiary);


    /**
     * This removes a comment by the generic Id form key.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/Comment/Delete")
    public Call<ResponseBody> deleteComment(@Header("Authorization") String authorization,
                                            @Field("Id") int id);




    /**
     * This is a GET delete with the id in the query; the reply is parsed into DefinitionOfDone.
     */
    @GET("WebApi/api/definitionOfDone/Delete")
    Call<DefinitionOfDone> deleteDefinitionOfDone(@Header("Authorization") String authorization,
                                                  @Query("id") int id);





    /**
     * This is a GET delete, and its leading slash resolves it against the host root.
     */
    @GET("/WebApi/api/journey/Delete")
    Call<Journey> deleteJourney(@Header("Authorization") String authorization,
                                @Query("id") int id);






    /**
     * This is a GET delete that returns the Persona model.
     */
    @GET("WebApi/api/persona/Delete")
    Call<Persona> deletePersona(@Header("Authorization") String authorization,
                                @Query("id") int id);



    /**
     * The record id is a string here, as in createRecognizedRecord. Type is always sent.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/CRM/DeleteRecognizedRecord")
    public Call<ResponseBody> deleteReconized(@Header("Authorization") String authorization,
                                              @Field("RecordId") String recordId,
                                              @Field("Type") int Type);

    /**
     * A null relationId leaves the form empty, because it is the only field.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/Relation/Delete")
    Call<ResponseBody> deleteRelation(@Header("Authorization") String authorization,
                                      @Field("RelationId") Integer relationId);







    /**
     * This is a GET delete with the id as a query parameter; the reply is parsed into StackHolder.
     */
    @GET("WebApi/api/stakeholder/Delete")
    Call<StackHolder> deleteStackholder(@Header("Authorization") String authorization,
                                        @Query("id") int id);



    /**
     * This posts DoActionTeam to TeamApi/DoAction, while editTeam posts TeamDoAction to
     * DoActionTeam, so the two calls are not interchangeable.
     */
    @Headers("Accept: application/json")
    @POST("WebApi/api/TeamApi/DoAction")
    public Call<ResponseBody> deleteTeamAction(@Header("Authorization") String authorization,
                                               @Body DoActionTeam doActionTeam);


    @GET
    @Streaming
    Call<ResponseBody> downloadFileWithDynamicUrlAsync(@Url String fileUrl);

    /**
     * This posts a DoUpdateActionBeneficiary body to its own action, separate from
     * updateBeneficiary.
     */
    @Headers("Accept: application/json")
    @POST("WebApi/api/BeneficiaryApi/DoUpdateActionBeneficiary")
    public Call<ResponseBody> editBeneficiary(@Header("Authorization") String authorization,
                                              @Body DoUpdateActionBeneficiary doUpdateActionBeneficiary);

    /**
     * This edits a check point with a DoActionCheckPointModel body.
     */
    @Headers("Accept: application/json")
    @POST("WebApi/api/CheckPoint/DoActionCheckPointV2")
    public Call<ResponseBody> editCheckPointV2(@Header("Authorization") String authorization,
                                               @Body DoActionCheckPointModel doActionCheckPointModel);

    /**
     * This edits an expectation with a DoActionExpectationModel body.
     */
    @Headers("Accept: application/json")
    @POST("WebApi/api/ExpectationApi/DoActionExpectation")
    public Call<ResponseBody> editExpectation(@Header("Authorization") String authorization,
                                               @Body DoActionExpectationModel doActionExpectationModel);


    /**
     * This edits an indicator with a DoActionIndicatorModelV2 body.
     */
    @Headers("Accept: application/json")
    @POST("WebApi/api/Indicator/DoActionIndicatorV2")
    public Call<ResponseBody> editIndicatorV2(@Header("Authorization") String authorization,
                                              @Body DoActionIndicatorModelV2 doActionIndicatorModelV2);

    /**
     * This edits a key point with a DoActionKeyPointModel body.
     */
    @Headers("Accept: application/json")
    @POST("WebApi/api/KeyPoint/DoActionKeyPointV2")
    public Call<ResponseBody> editKeyPointV2(@Header("Authorization") String authorization,
                                             @Body DoActionKeyPointModel doActionKeyPointModel);



    /**
     * The path is DoActionKeyResult even though the method name says V2.
     */
    @Headers("Accept: application/json")
    @POST("WebApi/api/KeyResult/DoActionKeyResult")
    public Call<ResponseBody> editKeyResultV2(@Header("Authorization") String authorization,
                                              @Body DoActionKeyResultModel doActionKeyResultModel);

    /**
     * This edits a measure with a DoActionMeasureModel body.
     */
    @Headers("Accept: application/json")
    @POST("WebApi/api/Measure/DoActionMeasureV2")
    public Call<ResponseBody> editMeasureV2(@Header("Authorization") String authorization,
                                            @Body DoActionMeasureModel doActionMeasureModel);


    /**
     * This edits an objective with a DoActionGOOBModel body.
     */
    @Headers("Accept: application/json")
    @POST("WebApi/api/GoobApi/DoActionGOOB")
    public Call<ResponseBody> editObjective(@Header("Authorization") String authorization,
                                            @Body DoActionGOOBModel doActionGOOBModel);


    /**
     * This edits a tactic with a DoActionTacticModel body.
     */
    @Headers("Accept: application/json")
    @POST("WebApi/api/TacticApi/DoActionTactic")
    public Call<ResponseBody> editTactic(@Header("Authorization") String authorization,
                                         @Body DoActionTacticModel doActionTacticModel);


    /**
     * This posts a TeamDoAction body to the DoActionTeam action.
     */
    @Headers("Accept: application/json")
    @POST("WebApi/api/TeamApi/DoActionTeam")
    public Call<ResponseBody> editTeam(@Header("Authorization") String authorization,
                                       @Body TeamDoAction doActionTeam);

    /**
     * This links or unlinks any two entities, each given by an id and a numeric type. All five
     * ints are always sent.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/general/assignment")
    public Call<ResponseBody> generalAssignment(@Header("Authorization") String authorization,
                                                @Field("EntityOneID") int EntityOneID,
                                                @Field("EntityOneType") int EntityOneType,
                                                @Field("EntityTwoID") int EntityTwoID,
                                                @Field("EntityTwoType") int EntityTwoType,
                                                @Field("Action") int Action);






    /**
     * This GET returns LoginOrganizationModel items. getUserDetailsByOrganization takes a single
     * organisation id.
     */
    @GET("WebApi/api/OrganizationApi/GetAllForSignIn")
    @Headers("Accept: application/json")
    public Call<ArrayList<LoginOrganizationModel>> getAllForSignIn(@Header("Authorization") String authorization);

    /**
     * The reply reuses GetKeyPointByParent; the project id goes under the lowercase key id.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/KeyPoint/GetAllSprintsByProject")
    public Call<GetKeyPointByParent> getAllSprintsByProject(@Header("Authorization") String authorization,
                                                            @Field("id") int id);


    /**
     * This GET takes only the Authorization value and returns State items.
     */
    @GET("WebApi/api/state/GetAll")
    @Headers("Accept: application/json")
    Call<ArrayList<State>> getAllState(@Header("Authorization") String authorization);



    /**
     * This call has no parameters and no Authorization header, so it can run without a token.
     */
    @GET("WebApi/api/store/android/getVersion")
    @Headers("Accept: application/json")
    public Call<AppVersion> getApplicationVersion();



    /**
     * The project id travels as the query key pid.
     */
    @GET("WebApi/api/project/share/GetAuthorizedInvitation")
    @Headers("Accept: application/json")
    public Call<AuthrizedInvitation> getAuthorizedInvitation(@Header("Authorization") String authorization,
                                                             @Query("pid") int pid);



    /**
     * This overload sends no paging, so the query string is empty.
     */
    @GET("WebApi/api/BeneficiaryApi/GetOrganizationBeneficiaries")
    public Call<GetAllBeneficiariesModel> getBeneficiariesList(@Header("Authorization") String authorization);

    /**
     * This shares its path with the no-argument overload. A null search drops that query key,
     * while pageNum and pageSize are always added.
     */
    @GET("WebApi/api/BeneficiaryApi/GetOrganizationBeneficiaries")
    public Call<GetAllBeneficiariesModel> getBeneficiariesList(@Header("Authorization") String authorization,
                                                               @Query("pageNum") int pageNum,
                                                               @Query("pageSize") int pageSize,
                                                               @Query("search") String search);



    /**
     * This returns a Beneficiary model for the given BeneficiaryId.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/BeneficiaryApi/GetBeneficiaryDetails")
    public Call<Beneficiary> getBeneficiaryDetails(@Header("Authorization") String authorization,
                                                    @Field("BeneficiaryId") int BeneficiaryId);




    /**
     * This returns the objectives of a beneficiary in the GetAllBeneficiaryGOOBs wrapper.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/GoobApi/GetBeneficiaryGOOBs")
    public Call<GetAllBeneficiaryGOOBs> getBeneificaryGOOBs(@Header("Authorization") String authorization,
                                                           @Field("BeneficiaryId") int BeneficiaryId);


    /**
     * This returns the expectations of a beneficiary in the GetAllBeneficiaryExpectations wrapper.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/ExpectationApi/GetBeneficiaryExpectations")
    public Call<GetAllBeneficiaryExpectations> getBenenficaryExpectations(@Header("Authorization") String authorization,
                                                                          @Field("BeneficiaryId") int BeneficiaryId);


    /**
     * projectId is a string. A null type omits the type query key.
     */
    @GET("WebApi/api/CRM/GetFinancialDataByProjectId")
    @Headers("Accept: application/json")
    public Call<ProjectCRMFinantial> getCRMCostRevenue(@Header("Authorization") String authorization,
                                                       @Query("projectId") String projectId,
                                                       @Query("type") Integer type);

    /**
     * This GET returns Period items for the CRM records.
     */
    @GET("WebApi/api/CRM/GetPeriods")
    @Headers("Accept: application/json")
    public Call<ArrayList<Period>> getCRMPeriods(@Header("Authorization") String authorization);


    /**
     * This GET returns AllowedAction items for a project; the tag version of it is
     * getTagAllowedActions.
     */
    @GET("WebApi/api/Category/GetAllowedActions")
    @Headers("Accept: application/json")
    Call<ArrayList<AllowedAction>> getCategoryAllowedActions(@Header("Authorization") String authorization,
                                                             @Query("projectId") int projectId);

    /**
     * The reply is a list of plain strings.
     */
    @GET("WebApi/api/Category/GetForFiltration")
    Call<ArrayList<String>> getCategoryForFiltration(@Header("Authorization") String authorization);


    /**
     * The parent ids are nullable and omitted when null. ExcludeSigned is always sent as true or
     * false.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/CheckPoint/GetAllCheckPointByParent")
    public Call<GetAllCheckPointByParent> getCheckPointByParent(@Header("Authorization") String authorization,
                                                                @Field("BeneficiaryId") Integer beneficiaryId,
                                                                @Field("TeamId") Integer teamId,
                                                                @Field("ExcludeSigned") boolean excludeSigned);




    /**
     * This returns one CheckPoint model, keyed by the generic Id.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/CheckPoint/GetCheckPointDetails")
    public Call<CheckPoint> getCheckPointDetails(@Header("Authorization") String authorization,
                                                 @Field("Id") int id);




    /**
     * This GET returns the latest CloseProject record; getProjectHistory returns the full list.
     */
    @GET("WebApi/api/project/close/GetLatest")
    Call<CloseProject> getClosedProjectDetails(@Header("Authorization") String authorization,
                                               @Query("projectId") int projectId);


    /**
     * This returns the DashboardProgress model for a team.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/TeamApi/GetDashboard")
    public Call<DashboardProgress> getDashboardProgress(@Header("Authorization") String authorization,
                                                        @Field("TeamId") int TeamId);


    /**
     * This GET lists DefinitionOfDone items for a key result, by id.
     */
    @GET("WebApi/api/definitionOfDone/GetByKeyResultID")
    Call<ArrayList<DefinitionOfDone>> getDefinitionOfDone(@Header("Authorization") String authorization,
                                                          @Query("id") int id);

    /**
     * This returns an Expectation model. createTeamExpectation also parses its reply into that
     * type.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/ExpectationApi/GetDetails")
    public Call<Expectation> getExpectationDetails(@Header("Authorization") String authorization,
                                                   @Field("ExpectationId") int expectationId);



    /**
     * The journey id goes under the lowercase key id. The reply type is shared with
     * getTeamExpectations.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/ExpectationApi/GetJourneyExpectations")
    Call<GetAllTeamExpectation> getExpectationsByJourney(@Header("Authorization") String authorization,
                                                         @Field("id") int journeyId);


    /**
     * This returns a GOOB model, keyed by GOOBId.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/GoobApi/GetGOOBDetails")
    public Call<GOOB> getGOOBDetails(@Header("Authorization") String authorization,
                                     @Field("GOOBId") int GoobId);

    /**
     * This returns a List of GOOBForAddMeasureViewModel; the team version is
     * getGoobByTeamForMeasure.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/GoobApi/GetByBeneficiaryForMeasure")
    public Call<List<GOOBForAddMeasureViewModel>> getGoobByBeneficiaryForMeasure(@Header("Authorization") String authorization,
                                                                                    @Field("BeneficiaryId") int beneficiaryId);


    /**
     * This is the team counterpart of getGoobByBeneficiaryForMeasure, keyed by TeamId.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/GoobApi/GetByTeamForMeasure")
    public Call<List<GOOBForAddMeasureViewModel>> getGoobByTeamForMeasure(@Header("Authorization") String authorization,
                                                                             @Field("TeamId") int teamId);



    /**
     * This returns an ArrayList of GOOB; createInheritance takes a list of objective ids.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/GoobApi/GetByTeamForInheritance")
    public Call<ArrayList<GOOB>> getGoobsForInheritance(@Header("Authorization") String authorization,
                                                       @Field("TeamId") int TeamId);


    /**
     * This returns an Indicator model, keyed by Id.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/Indicator/GetIndicatorDetails")
    public Call<Indicator> getIndicatorDetails(@Header("Authorization") String authorization,
                                               @Field("Id") int id);





    /**
     * This GET returns a Journey model by id.
     */
    @GET("WebApi/api/journey/GetById")
    Call<Journey> getJourneyById(@Header("Authorization") String authorization,
                                 @Query("id") int id);


    /**
     * The journey id goes under the lowercase key id.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/Tag/GetByJourney")
    Call<ArrayList<Tag>> getJourneyTags(@Header("Authorization") String authorization,
                                        @Field("id") int id);


    /**
     * This GET lists Journey items by expectation id.
     */
    @GET("WebApi/api/journey/GetByExpectationID")
    Call<ArrayList<Journey>> getJourneysByExpectation(@Header("Authorization") String authorization,
                                                      @Query("id") int id);


    /**
     * This GET lists Journey items by key result id.
     */
    @GET("WebApi/api/journey/GetByKeyResultID")
    Call<ArrayList<Journey>> getJourneysByKeyResult(@Header("Authorization") String authorization,
                                                    @Query("id") int id);


    /**
     * This shares the GetByPersonaID path and query with getPersonaJourneys, so the two build the
     * same request.
     */
    @GET("WebApi/api/journey/GetByPersonaID")
    Call<ArrayList<Journey>> getJourneysByPerson(@Header("Authorization") String authorization,
                                                 @Query("id") int id);


    /**
     * Both query values are nullable, and a null one is left out of the URL.
     */
    @GET("WebApi/api/journey/GetByPersonaIDForKeyResult")
    Call<ArrayList<Journey>> getJourneysByPersonIdByKeyResult(@Header("Authorization") String authorization,
                                                              @Query("personaID") Integer personId,
                                                              @Query("keyResultID") Integer keyResultId);


    /**
     * This has the same null rule as the key result variant; a null personId or expectationId
     * drops that key.
     */
    @GET("WebApi/api/journey/GetByPersonaIDForExpectation")
    Call<ArrayList<Journey>> getJourneysByPersonIdFormExpectation(@Header("Authorization") String authorization,
                                                                  @Query("personaID") Integer personId,
                                                                  @Query("expectationID") Integer expectationId);


    /**
     * This overload sends only the project id.
     */
    @GET("WebApi/api/journey/GetByProjectID")
    Call<ArrayList<Journey>> getJourneysByProject(@Header("Authorization") String authorization,
                                                  @Query("id") int id);


    /**
     * Both filter strings are sent as given and URL-encoded. A null string drops its key.
     */
    @GET("WebApi/api/journey/GetByProjectID")
    Call<ArrayList<Journey>> getJourneysByProject(@Header("Authorization") String authorization,
                                                  @Query("id") int id,
                                                  @Query("JourneyIds") String journeyIds,
                                                  @Query("TagIds") String tagIds);






    /**
     * Each null parent id is omitted, so passing null for both sends an empty form.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/KeyPoint/GetKeyPointByParent")
    public Call<GetKeyPointByParent> getKeyPointByParent(@Header("Authorization") String authorization,
                                                         @Field("BeneficiaryId") Integer beneficiaryId,
                                                         @Field("TeamId") Integer teamId);


    /**
     * This returns a KeyPointDashBoard model, keyed by Id.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/KeyPoint/GetKeyPointDashboard")
    public Call<KeyPointDashBoard> getKeyPointDashboard(@Header("Authorization") String authorization,
                                                        @Field("Id") int id);

    /**
     * This returns a KeyPoint model, keyed by Id.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/KeyPoint/GetKeyPointDetails")
    public Call<KeyPoint> getKeyPointDetails(@Header("Authorization") String authorization,
                                             @Field("Id") int id);

    /**
     * This returns a KeyResult model, keyed by KeyResultId.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/KeyResult/GetDetails")
    public Call<KeyResult> getKeyResultDetails(@Header("Authorization") String authorization,
                                               @Field("KeyResultId") int keyResultId);


    /**
     * This GET returns the MovedKeyResult history of a key result.
     */
    @GET("WebApi/api/KeyResult/GetMovementHistory")
    @Headers("Accept: application/json")
    Call<ArrayList<MovedKeyResult>> getKeyResultMovement(@Header("Authorization") String authorization,
                                                         @Query("keyResultId") int keyResultId);



    /**
     * The id goes under the lowercase key id.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/Tag/GetByKeyResult")
    Call<ArrayList<Tag>> getKeyResultTags(@Header("Authorization") String authorization,
                                          @Field("id") int id);


    /**
     * This overload sends only id, with no paging keys.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/KeyResult/GetKeyResultsByJourney")
    Call<GetKeyResultsByGOOB> getKeyResultsByJourney(@Header("Authorization") String authorization,
                                                     @Field("id") int id);




    /**
     * This adds paging and search to the same path; a null search is omitted.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/KeyResult/GetKeyResultsByJourney")
    Call<GetKeyResultsByGOOB> getKeyResultsByJourney(@Header("Authorization") String authorization,
                                                     @Field("id") int id,
                                                     @Field("pageNum") int pageNum,
                                                     @Field("pageSize") int pageSize,
                                                     @Field("search") String search);


    /**
     * The parameter named string is sent as search.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/KeyResult/GetKeyResultsByPersona")
    Call<GetKeyResultsByGOOB> getKeyResultsByPersona(@Header("Authorization") String authorization,
                                                     @Field("id") int id,
                                                     @Field("pageNum") int pageNum,
                                                     @Field("pageSize") int pageSize,
                                                     @Field("search") String string);


    /**
     * The path ends in ForJourney although the method name does not say so. The reply is a plain
     * list of KeyResult.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/KeyResult/GetKeyResultsByTeamForJourney")
    Call<ArrayList<KeyResult>> getKeyResultsByTeam(@Header("Authorization") String authorization,
                                                   @Field("TeamId") int teamId,
                                                   @Field("JourneyId") int journeyID);



    /**
     * This uses the same path as getLabelsAnonymous but sends the Authorization header.
     */
    @GET("WebApi/api/LabelGroup/Get")
    @Headers("Accept: application/json")
    Call<ArrayList<LabelGroupViewModel>> getLabels(@Header("Authorization") String authorization);

    /**
     * This has no Authorization parameter, so the request carries only the Accept header.
     */
    @GET("WebApi/api/LabelGroup/Get")
    @Headers("Accept: application/json")
    Call<ArrayList<LabelGroupViewModel>> getLabelsAnonymous();

    /**
     * This returns a list of plain strings.
     */
    @GET("WebApi/api/Labels/GetForFiltration")
    Call<ArrayList<String>> getLabelsForFiltration(@Header("Authorization") String authorization);

    /**
     * This returns a Measure model, keyed by Id.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/Measure/GetMeasureDetails")
    public Call<Measure> getMeasureDetails(@Header("Authorization") String authorization,
                                           @Field("Id") int id);



    /**
     * GoobIds[] goes out escaped and repeated per element. All ints are always sent, and a null
     * Search is dropped.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/Measure/GetMeasuresByCategory")
    Call<GetMeasuresByKeyPoint> getMeasuresByCategory(@Header("Authorization") String authorization,
                                                      @Field("CategoryId") int categoryID,
                                                      @Field("GoobIds[]") ArrayList<Integer> goobIds,
                                                      @Field("KeyPointId") int keyPointId,
                                                      @Field("subStatus") int substatus,
                                                      @Field("pageNum") int pageNum,
                                                      @Field("pageSize") int pageSize,
                                                      @Field("search") String Search);

    /**
     * This takes one objective id, GOOBId, in place of a list.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/Measure/GetMeasuresByGoob")
    Call<GetMeasuresByKeyPoint> getMeasuresByGoob(@Header("Authorization") String authorization,
                                                  @Field("GOOBId") int goobID,
                                                  @Field("KeyPointId") int keyPointId,
                                                  @Field("subStatus") int substatus,
                                                  @Field("pageNum") int pageNum,
                                                  @Field("pageSize") int pageSize,
                                                  @Field("search") String Search);


    /**
     * This has the same shape as getMeasuresByCategory, with PersonaId in place of CategoryId.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/Measure/GetMeasuresByPersona")
    Call<GetMeasuresByKeyPoint> getMeasuresByPersonas(@Header("Authorization") String authorization,
                                                      @Field("PersonaId") int personaId,
                                                      @Field("GoobIds[]") ArrayList<Integer> goobIds,
                                                      @Field("KeyPointId") int keyPointId,
                                                      @Field("subStatus") int substatus,
                                                      @Field("pageNum") int pageNum,
                                                      @Field("pageSize") int pageSize,
                                                      @Field("search") String Search);

    /**
     * This has the same shape again, keyed by TagId.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/Measure/GetMeasuresByTag")
    Call<GetMeasuresByKeyPoint> getMeasuresByTags(@Header("Authorization") String authorization,
                                                  @Field("TagId") int tagID,
                                                  @Field("GoobIds[]") ArrayList<Integer> goobIds,
                                                  @Field("KeyPointId") int keyPointId,
                                                  @Field("subStatus") int substatus,
                                                  @Field("pageNum") int pageNum,
                                                  @Field("pageSize") int pageSize,
                                                  @Field("search") String Search);


    /**
     * This GET takes only Authorization and returns MySpaceModel items.
     */
    @GET("WebApi/api/OrganizationApi/GetMySpace")
    @Headers("Accept: application/json")
    public Call<ArrayList<MySpaceModel>> getMySpace(@Header("Authorization") String authorization);


    /**
     * This is a POST with no body parameter, so Retrofit sends an empty request body.
     */
    @Headers("Accept: application/json")
    @POST("WebApi/api/CheckPoint/GetMySpace")
    Call<ArrayList<ObjectiveMySpaceModel>> getMySpaceCheckPoint( @Header("Authorization") String authorization);



    /**
     * This GET returns ExpecationMySpaceModel items.
     */
    @GET("WebApi/api/ExpectationApi/GetMySpace")
    @Headers("Accept: application/json")
    public Call<ArrayList<ExpecationMySpaceModel>> getMySpaceExpectation(@Header("Authorization") String authorization);




    /**
     * This posts a WeeklyIndicatorModel body and returns MySpaceMeasureModel items.
     */
    @Headers("Accept: application/json")
    @POST("WebApi/api/Indicator/GetMySpace")
    Call<ArrayList<MySpaceMeasureModel>> getMySpaceIndicator( @Header("Authorization") String authorization,@Body WeeklyIndicatorModel weeklyIndicatorModel);



    /**
     * Like getMySpaceCheckPoint, this POSTs an empty body.
     */
    @Headers("Accept: application/json")
    @POST("WebApi/api/KeyPoint/GetMySpace")
    Call<ArrayList<ObjectiveMySpaceModel>> getMySpaceKeyPoint( @Header("Authorization") String authorization);



    /**
     * This posts a KeyPointDueDateModel body.
     */
    @Headers("Accept: application/json")
    @POST("WebApi/api/Measure/GetMySpace")
    Call<ArrayList<MySpaceMeasureModel>> getMySpaceMeasure( @Header("Authorization") String authorization,@Body KeyPointDueDateModel keyPointDueDateModel);


    /**
     * This GET returns ObjectiveMySpaceModel items.
     */
    @GET("WebApi/api/GoobApi/GetMySpace")
    @Headers("Accept: application/json")
    public Call<ArrayList<ObjectiveMySpaceModel>> getMySpaceObjective(@Header("Authorization") String authorization);

    /**
     * This returns the same item type as the objective My Space call.
     */
    @GET("WebApi/api/TacticApi/GetMySpace")
    @Headers("Accept: application/json")
    public Call<ArrayList<ObjectiveMySpaceModel>> getMySpaceTactic(@Header("Authorization") String authorization);


    /**
     * This posts a NotificationModel body and returns Notification items.
     */
    @Headers("Accept: application/json")
    @POST("WebApi/api/Notification/Get")
    Call<ArrayList<Notification>> getNotifications(
            @Header("Authorization") String authorization,
            @Body NotificationModel notificationModel);


    /**
     * This GET returns the GetAllOrganizationExpectations wrapper.
     */
    @GET("WebApi/api/ExpectationApi/GetOrganizationExpectations")
    @Headers("Accept: application/json")
    Call<GetAllOrganizationExpectations> getOrganizationExpectations(@Header("Authorization") String authorization);

    /**
     * This version takes no filter; V2 and V3 post an OrgFiltration body.
     */
    @GET("WebApi/api/OrganizationApi/GetOrganizationSortedChart")
    @Headers("Accept: application/json")
    public Call<OrganizationChartModel> getOrganizationSortedChart(@Header("Authorization") String authorization);


    /**
     * This posts an OrgFiltration body and returns the same chart model as V1 and V3.
     */
    @Headers("Accept: application/json")
    @POST("WebApi/api/OrganizationApi/GetOrganizationSortedChartV2")
    public Call<OrganizationChartModel> getOrganizationSortedChartV2(@Header("Authorization") String authorization,
                                                                    @Body OrgFiltration orgFiltration);



    /**
     * This has the same body and reply types as V2 but uses the V3 action.
     */
    @Headers("Accept: application/json")
    @POST("WebApi/api/OrganizationApi/GetOrganizationSortedChartV3")
    Call<OrganizationChartModel> getOrganizationSortedChartV3( @Header("Authorization") String authorization,@Body OrgFiltration orgFiltration);


    /**
     * This GET takes only Authorization and declares no Accept header.
     */
    @GET("WebApi/api/OrganizationApi/GetOrganizationDetails")
    public Call<GetOrganizationalDetailsModel> getOrganizationalDetails(@Header("Authorization") String authorization);


    /**
     * This GET returns a Persona model by id.
     */
    @GET("WebApi/api/persona/GetById")
    Call<Persona> getPersonaDetails(@Header("Authorization") String authorization,
                                    @Query("id") int id);


    /**
     * This builds the same request as getJourneysByPerson.
     */
    @GET("WebApi/api/journey/GetByPersonaID")
    Call<ArrayList<Journey>> getPersonaJourneys(@Header("Authorization") String authorization,
                                                @Query("id") int id);

    /**
     * This GET returns a User model for the profile.
     */
    @GET("WebApi/api/Account/GetProfile")
    @Headers("Accept: application/json")
    public Call<User> getProfile(@Header("Authorization") String authorization);


    /**
     * This returns the full list of CloseProject records; getClosedProjectDetails returns only the
     * latest.
     */
    @GET("WebApi/api/project/close/GetHistory")
    @Headers("Accept: application/json")
    Call<ArrayList<CloseProject>> getProjectHistory(@Header("Authorization") String authorization,
                                                    @Query("projectId") int projectId);


    /**
     * This overload sends only the project id.
     */
    @GET("WebApi/api/persona/GetByProjectID")
    Call<ArrayList<Persona>> getProjectPersonas(@Header("Authorization") String authorization,
                                                @Query("id") int id);

    /**
     * goobIds is a string sent as given, URL-encoded, and omitted when null.
     */
    @GET("WebApi/api/persona/GetByProjectID")
    Call<ArrayList<Persona>> getProjectPersonas(@Header("Authorization") String authorization,
                                                @Query("id") int id,
                                                @Query("KeyPointId") int keyPointId,
                                                @Query("GoobIds") String goobIds);


    /**
     * The two booleans are added to the query as true or false, for example authorized=true.
     */
    @GET("WebApi/api/project/share/GetUsers")
    @Headers("Accept: application/json")
    Call<ArrayList<ExternalUser>> getProjectSharedMembers(@Header("Authorization") String authorization,
                                                          @Query("pid") int projectId,
                                                          @Query("authorized") boolean authorized,
                                                          @Query("includeAuthUsers") boolean includeAuthUsers);


    /**
     * The whole URL comes from stackholderPath, and the Authorization value is still sent.
     */
    @GET
    Call<ArrayList<StackHolder>> getProjectStackholder(@Header("Authorization") String authorization,
                                                       @Url String stackholderPath);


    /**
     * This posts a RelationGetByIdAndTypeModel body and returns RelationViewModel items.
     */
    @Headers("Accept: application/json")
    @POST("WebApi/api/Relation/GetByIdAndType")
    Call<ArrayList<RelationViewModel>> getRelations(
            @Header("Authorization") String authorization,
            @Body RelationGetByIdAndTypeModel relationGetByIdAndTypeModel);




    /**
     * This GET returns the CloseSprint history of a sprint.
     */
    @GET("WebApi/api/sprint/close/GetHistory")
    @Headers("Accept: application/json")
    Call<ArrayList<CloseSprint>> getSprintHistory(@Header("Authorization") String authorization,
                                                  @Query("sprintId") int sprintId);


    /**
     * This returns the latest CloseSprint record.
     */
    @GET("WebApi/api/sprint/close/GetLatest")
    @Headers("Accept: application/json")
    Call<CloseSprint> getSubmittedSprintInfo(@Header("Authorization") String authorization,
                                             @Query("sprintId") int sprintId);


    /**
     * This returns a Tactic model, keyed by TacticId.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/TacticApi/GetDetails")
    public Call<Tactic> getTacticDetails(@Header("Authorization") String authorization,
                                         @Field("TacticId") int tacticId);

    /**
     * This returns the tactics of a beneficiary in the GetAllTacticsModel wrapper.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/TacticApi/GetBeneficiaryTactics")
    public Call<GetAllTacticsModel> getTacticsModel(@Header("Authorization") String authorization,
                                                    @Field("BeneficiaryId") int beneficiaryId);


    /**
     * This is the tag counterpart of getCategoryAllowedActions.
     */
    @GET("WebApi/api/Tag/GetAllowedActions")
    @Headers("Accept: application/json")
    Call<ArrayList<AllowedAction>> getTagAllowedActions(@Header("Authorization") String authorization,
                                                        @Query("projectId") int projectId);

    /**
     * This returns a list of plain strings.
     */
    @GET("WebApi/api/Tag/GetForFiltration")
    Call<ArrayList<String>> getTagsForFiltration(@Header("Authorization") String authorization);


    /**
     * This returns a Team model, keyed by TeamId.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/TeamApi/GetDetails")
    public Call<Team> getTeamDetails(@Header("Authorization") String authorization,
                                     @Field("TeamId") int teamId);

    /**
     * This posts a GetAllExpectation body, while the journey variant uses form fields.
     */
    @Headers("Accept: application/json")
    @POST("WebApi/api/ExpectationApi/GetTeamExpectations")
    Call<GetAllTeamExpectation> getTeamExpectations( @Header("Authorization") String authorization,@Body GetAllExpectation getAllExpectation);

    /**
     * Both ids are always sent; the reply type is shared with getTeamExpectations.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/ExpectationApi/GetTeamExpectationsForJourney")
    Call<GetAllTeamExpectation> getTeamExpectationsForJourney(@Header("Authorization") String authorization,
                                                              @Field("TeamId") int TeamId,
                                                              @Field("JourneyId") int journeyID);



    /**
     * This overload sends only TeamId.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/GoobApi/GetTeamGOOBs")
    public Call<GetAllTeamGOOBs> getTeamGOOBs(@Header("Authorization") String authorization,
                                              @Field("TeamId") int teamId);


    /**
     * This sends GoobIds[] repeated per element, escaped in the form body.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/GoobApi/GetTeamGOOBs")
    public Call<GetAllTeamGOOBs> getTeamGOOBs(@Header("Authorization") String authorization,
                                              @Field("TeamId") int teamId,
                                              @Field("KeyPointId") int keyPointId,
                                              @Field("GoobIds[]") ArrayList<Integer> goobIds);



    /**
     * This returns a plain GOOB list for filtering.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/GoobApi/GetTeamGOOBsForFilter")
    public Call<ArrayList<GOOB>> getTeamGOOBsForFilter(@Header("Authorization") String authorization,
                                                       @Field("TeamId") int TeamId);



    /**
     * This returns the sub-teams of a team in the GetAllTeamSubTeams wrapper.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/TeamApi/GetAllByTeam")
    public Call<GetAllTeamSubTeams> getTeamSubTeams(@Header("Authorization") String authorization,
                                                    @Field("TeamId") int teamId);



    /**
     * This returns the tactics of a team in the GetAllTeamTactics wrapper.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/TacticApi/GetTeamTactics")
    public Call<GetAllTeamTactics> getTeamTactics(@Header("Authorization") String authorization,
                                                  @Field("TeamId") int TeamId);


    /**
     * The team id goes under the lowercase key id.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/Tag/GetByTeam")
    Call<ArrayList<Tag>> getTeamTags(@Header("Authorization") String authorization,
                                     @Field("id") int teamId);



    /**
     * An int third argument selects this overload, for example (auth, 3, 0, goobIds).
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/Tag/GetByTeam")
    Call<ArrayList<Tag>> getTeamTags(@Header("Authorization") String authorization,
                                     @Field("id") int teamId,
                                     @Field("KeyPointId") int keyPointId,
                                     @Field("GoobIds[]") ArrayList<Integer> goobIds);


    /**
     * A List third argument selects this overload. Both lists go under bracketed keys, one entry
     * per element.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/Tag/GetByTeam")
    Call<ArrayList<Tag>> getTeamTags(@Header("Authorization") String authorization,
                                     @Field("id") int teamId,
                                     @Field("TagIds[]") List<Integer> tagIds,
                                     @Field("JourneyIds[]") List<Integer> journeyIds);




    /**
     * This posts a GetAllProjectByGroup body and returns the GetAllTeamModel wrapper.
     */
    @Headers("Accept: application/json")
    @POST("WebApi/api/TeamApi/GetAllByGroup")
    Call<GetAllTeamModel> getTeamsByGroup( @Header("Authorization") String authorization,@Body GetAllProjectByGroup getAllProjectByGroup);

    /**
     * This returns the teams of a beneficiary in the GetAllTeamModel wrapper.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/TeamApi/GetAllByBeneficiary")
    public Call<GetAllTeamModel> getTeamsModel(@Header("Authorization") String authorization,
                                               @Field("BeneficiaryId") int beneficiaryId);



    /**
     * The reply goes through whichever converter handles String in the Retrofit instance.
     */
    @GET("WebApi/api/Notification/GetUnReadCount")
    @Headers("Accept: application/json")
    public Call<String> getUnReadNotifications(@Header("Authorization") String authorization);


    /**
     * The lowercase webapi path is matched exactly as written. This call has no Authorization
     * header and returns a Login, and null values are omitted from the form.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("webapi/token")
    public Call<Login> getUserDetails(
            @Field("grant_type") String grantType,
            @Field("username") String username,
            @Field("password") String password,
            @Field("client_id") String clientID,
            @Field("client_secret") String clientSecret,
            @Field("DeviceRegisterId") String DeviceRegisterId,
            @Field("DeviceTypeId") String DeviceTypeId);



    /**
     * This returns a Login model for the given OrganizationId.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/Account/SignInByOrganzation")
    public Call<Login> getUserDetailsByOrganization(@Header("Authorization") String authorization,
                                              @Field("OrganizationId") int organizationId);


    /**
     * This sends the same two ints as the V2 call, which targets its own action.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/KeyResult/GetKeyResultsDashboard")
    public Call<UserStoryDashBoard> getUserStoriesDashboard(@Header("Authorization") String authorization,
                                                           @Field("GroupId") int GroupId,
                                                           @Field("GroupType") int GroupType);


    /**
     * This has the same GroupId and GroupType keys as the first version.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/KeyResult/GetKeyResultsDashboardV2")
    public Call<UserStoryDashBoard> getUserStoriesDashboardV2(@Header("Authorization") String authorization,
                                                           @Field("GroupId") int GroupId,
                                                           @Field("GroupType") int GroupType);

    /**
     * This GET lists AcceptanceCriteria items for a key result, by id.
     */
    @GET("WebApi/api/acceptanceCriteria/GetByKeyResultID")
    Call<ArrayList<AcceptanceCriteria>> getUserStoryAccepanceCriterias(@Header("Authorization") String authorization,
                                                                       @Query("id") int id);


    /**
     * This builds the same request as ChangeIndicatorParent.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/Indicator/ChangeParent")
    Call<ResponseBody> moveIndicatorToCheckPoint(@Header("Authorization") String authorization,
                                                 @Field("IndicatorId") int IndicatorId,
                                                 @Field("CheckPointId") int CheckPointId);


    /**
     * This builds the same request as ChangeMeasureParent.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/Measure/ChangeParent")
    Call<ResponseBody> moveMeasureToKeyPoint(
            @Header("Authorization") String authorization,
            @Field("MeasureId") int MeasureId,
            @Field("KeyPointId") int KeyPointId);




    /**
     * This has a leading slash and a lowercase webapi path. It has no body parameter, so an empty
     * body is posted.
     */
    @POST("/webapi/api/UserApi/RemoveProfilePicture")
    public Call<ResponseBody> removeProfilePicture(@Header("Authorization") String authorization);


    /**
     * This has no Authorization header. The map goes out as one converted object, and the Accept
     * value is sent exactly as written.
     */
    @Headers("Accept: application/json;text/plain, */*")
    @POST("WebApi/api/SearchApi/SearchLocation")
    Call<List<CountryModel>> searchLocation(@Body HashMap<String, String> criteria);



    /**
     * The map values are Objects, so each one is converted by its runtime type.
     */
    @Headers("Accept: application/json;text/plain, */*")
    @POST("WebApi/api/SearchApi/SearchOrganizationItems")
    Call<List<OrgItem>> searchOrganizationItems(
            @Header("Authorization") String authorization,
            @Body HashMap<String, Object> criteria);

    /**
     * This sends the same kind of map and returns the same reply type as searchOrganizationItems,
     * under its own action.
     */
    @Headers("Accept: application/json;text/plain, */*")
    @POST("WebApi/api/SearchApi/SearchOrganizationMoveItems")
    Call<List<OrgItem>> searchOrganizationMoveItems(
            @Header("Authorization") String authorization,
            @Body HashMap<String, Object> criteria);



    /**
     * This returns OrgItem entries from the SearchOrganizationTeams action.
     */
    @Headers("Accept: application/json;text/plain, */*")
    @POST("WebApi/api/SearchApi/SearchOrganizationTeams")
    Call<List<OrgItem>> searchOrganizationTeams( @Header("Authorization") String authorization,@Body HashMap<String, Object> criteria);


    /**
     * This posts a SearchRelationModel body and returns RelationSearchResultModel items.
     */
    @Headers("Accept: application/json")
    @POST("WebApi/api/SearchApi/SearchRelation")
    Call<ArrayList<RelationSearchResultModel>> searchRelations(@Header("Authorization") String authorization,
                                                               @Body SearchRelationModel searchRelationModel);


    /**
     * This posts a map of string pairs and returns SelectListItem entries.
     */
    @Headers("Accept: application/json;text/plain, */*")
    @POST("WebApi/api/SearchApi/SearchStakeholderRole")
    Call<ArrayList<SelectListItem>> searchRoles(@Header("Authorization") String authorization,
                                                @Body HashMap<String, String> criteria);





    /**
     * This uses the territory path instead of the SearchApi controller.
     */
    @Headers("Accept: application/json;text/plain, */*")
    @POST("WebApi/api/territory/SearchTerritory")
    Call<List<Territory>> searchTerritory( @Header("Authorization") String authorization,@Body HashMap<String, String> criteria);


    /**
     * This shares the SelectListItem reply type with searchRoles.
     */
    @Headers("Accept: application/json;text/plain, */*")
    @POST("WebApi/api/SearchApi/SearchUnits")
    Call<ArrayList<SelectListItem>> searchUnits(@Header("Authorization") String authorization,
                                                @Body HashMap<String, String> criteria);




    /**
     * This posts a map of string pairs and returns UserInfo items.
     */
    @Headers("Accept: application/json;text/plain, */*")
    @POST("WebApi/api/SearchApi/SearchUsers")
    Call<List<UserInfo>> searchUsers( @Header("Authorization") String authorization,@Body HashMap<String, String> criteria);



    /**
     * A null userName drops that query key, while pid is always sent.
     */
    @GET("WebApi/api/project/share/SearchUsers")
    @Headers("Accept: application/json;text/plain, */*")
    Call<ArrayList<ExternalUser>> searchUsersToInvite(@Header("Authorization") String authorization,
                                                      @Query("userName") String userName,
                                                      @Query("pid") int pid);


    /**
     * CloseDate is a plain string, and a null Notes or CloseDate is omitted.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/project/close/Send")
    public Call<ResponseBody> sendCloseProject(@Header("Authorization") String authorization,
                                               @Field("ProjectId") int ProjectId,
                                               @Field("SendToUserId") int SendToUserId,
                                               @Field("ProjectCloseStatus") int ProjectCloseStatus,
                                               @Field("Notes") String Notes,
                                               @Field("CloseDate") String CloseDate);




    /**
     * CcUserIds[] is repeated per element. Each nullable Integer is omitted when null.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/sprint/close/Send")
    Call<ResponseBody> sendCloseRequest(@Header("Authorization") String authorization,
                                             @Field("SprintId") int SprintId,
                                             @Field("CcUserIds[]") ArrayList<Integer> CcUserIds,
                                             @Field("SendToUserId") int SendToUserId,
                                             @Field("Subject") String Subject,
                                             @Field("Exceptions") String Exceptions,
                                             @Field("SprintProgress") Integer sprintProgress,
                                             @Field("SprintContribution") Integer SprintContribution,
                                             @Field("LastPercentage") Integer lastPercentage,
                                             @Field("CurrentPercentage") Integer currentPercentage);


    /**
     * A null Comments or satisfaction is dropped, while SprintId and Action are always sent.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/sprint/close/DoAction")
    Call<ResponseBody> sprintDoAction(@Header("Authorization") String authorization,
                                           @Field("SprintId") int SprintId,
                                           @Field("Action") int Action,
                                           @Field("Comments") String Comments,
                                           @Field("Satisfaction") Integer satisfaction);


    /**
     * This uses the same model as createBeneficiary, which posts to CreateV3.
     */
    @Headers("Accept: application/json")
    @POST("WebApi/api/BeneficiaryApi/UpdateV2")
    public Call<ResponseBody> updateBeneficiary(@Header("Authorization") String authorization,
                                                @Body BeneficiaryUpdateModel beneficiaryUpdateModel);


    /**
     * The leading slash roots the path at the host, and the parameter comment is sent under the
     * key Text.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("/WebApi/api/Comment/Update")
    public Call<ResponseBody> updateComment(@Header("Authorization") String authorization,
                                            @Field("Id") int id,
                                            @Field("Text") String comment);



    /**
     * The nullable ids and rollupType are left out when null, while MeasureId is always sent.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/Measure/Update")
    public Call<ResponseBody> updateMeasure(@Header("Authorization") String authorization,
                                            @Field("MeasureId") int measureId,
                                            @Field("TargetValue") BigDecimal TargetValue,
                                            @Field("ActualValue") BigDecimal ActualValue,
                                            @Field("KeyResultId") Integer keyResultId,
                                            @Field("Owner_UserId") Integer ownerId,
                                            @Field("rollupType") Integer rollupType,
                                            @Field("Unit") String Unit);


    /**
     * This posts an OrganizationUpdateModel body to the organisation Update action.
     */
    @Headers("Accept: application/json")
    @POST("WebApi/api/OrganizationApi/Update")
    public Call<ResponseBody> updateOrganization(@Header("Authorization") String authorization,
                                                 @Body OrganizationUpdateModel organizationUpdateModel);


    /**
     * The leading slash resolves this path against the host root.
     */
    @Headers("Accept: application/json")
    @POST("/WebApi/api/Account/UpdateProfile")
    public Call<ResponseBody> updateProfile(@Header("Authorization") String authorization,
                                            @Body UserUpdateViewModel userUpdateViewModel);


    /**
     * This multipart call has a leading slash and a lowercase webapi path; each map key names one
     * part.
     */
    @Multipart
    @POST("/webapi/api/UserApi/UploadFile")
    public Call<ResponseBody> updateProfilePicture(@Header("Authorization") String authorization,
                                                   @PartMap Map<String, RequestBody> photo);

    /**
     * StakeholderID selects the record, and the remaining keys match CreateProjectStackholder.
     */
    @FormUrlEncoded
    @POST("WebApi/api/stakeholder/Update")
    public Call<StackHolder> updateProjectStackholder(@Header("Authorization") String authorization,
                                                      @Field("StakeholderID") int StakeholderID,
                                                      @Field("UserID") int UserId,
                                                      @Field("ProjectID") int ProjectId,
                                                      @Field("Description") String Description,
                                                      @Field("Role") String Role);

    /**
     * This follows createRecognizedRecord's rules: Double values are written as text and a null
     * amount is omitted.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("WebApi/api/CRM/UpdateRecognizedRecord")
    Call<RecognizedCostRevenue> updateReconized(@Header("Authorization") String authorization,
                                                @Field("RecordId") String recordId,
                                                @Field("PeriodId") String periodId,
                                                @Field("Type") int Type,
                                                @Field("ActualAmount") Double actualAmount,
                                                @Field("TargetAmount") Double targetAmount);



    /**
     * This posts to UpdateV3 with the same TeamUpdateModelV2 that createTeam posts to CreateV2.
     */
    @Headers("Accept: application/json")
    @POST("WebApi/api/TeamApi/UpdateV3")
    public Call<ResponseBody> updateTeam(@Header("Authorization") String authorization,
                                         @Body TeamUpdateModelV2 teamUpdateModel);

}
