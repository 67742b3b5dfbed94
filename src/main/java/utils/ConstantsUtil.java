/*
 * Holds the string keys, numeric codes, numeric caps and display labels that other code reads by
 * name, plus a few class-wide flags and one shared instance. Static members are read straight off
 * the class. Every other member belongs to an instance, normally the one getInstance returns,
 * which is built once when the class is initialized. The final keys and codes keep their values,
 * while the label fields and espDefinationDAO can be rewritten through setters or by direct
 * assignment, and such writes show up for every caller holding that same instance. Fields whose
 * strings are equal act as one key.
 */
package utils;

import java.math.BigInteger;

import pojo.CurrencyDAO;
import pojo.EspDefinationDAO;

/**
 * State comes in two kinds: static members shared by the whole class, and instance members that
 * each ConstantsUtil object carries on its own. A value set on one instance is not seen through
 * another, so callers that must agree on labels have to go through getInstance.
 */
public class ConstantsUtil {

    /**
     * These four keys, the static flags further down and defaultCurrency are the only members that
     * can be read without an instance; every other key needs ConstantsUtil.getInstance() or some
     * other object.
     */
    public final static String ATTACHEMENT_MODEL = "attachmentDAO";
    public final static String KEY_PROJECT_HAS_SIGNITURY = "hasSignitury";
    public final static String KEY_REVENUE_COST = "revenueCostObj";
    public final static String KEY_UNIT = "keyUnit";
    /**
     * From here on the keys are final instance fields with constant initializers, so every
     * instance holds the same strings, but code must reach them through an object rather than
     * through the class name.
     */
    public final String KEY_JOURNEY = "JourneyObject";
    public final String KEY_OBJECT = "Object";
    public final String KEY_INFORMATION_CATEGORY = "informationCategory";
    public final String KEY_USER = "User";
    public final String KEY_CURRENT_ITEM_POSITION = "User";
    public final int NETWORK_RESPONSE_OK_CODE = 2000;
    public final String KEY_EXPECTATION = "Expectation";
    public final String KEY_GOOB = "GOOB";
    public final String KEY_TACTIC = "Tactic";
    public final String KEY_OBJECTIVE = "Objective";
    public final String KEY_CHECKPOINT = "CheckPoint";
    public final String KEY_KEY_POINT = "KeyPoint";
    public final String KEY_KEY_POINT_ACTION = "KeypointAction";
    public final String KEY_KEY_POINT_ADMIN_ACTION = "KeypointActionADMIN";
    /**
     * KEY_TEAM_ACTION's string starts lowercase ("teamAction") while its neighbours start
     * uppercase; keys are matched by exact, case-sensitive string content.
     */
    public final String KEY_TEAM_ACTION = "teamAction";
    public final String KEY_MEASURE_SELECTED_KEY_POINT = "MeasureSelectedKeyPoint";
    public final String IS_EXPECTATION_CONVERT = "isExpectationConvert";
    public final String KEY_REQUEST_FROM = "requestFrom";
    public final String KEY_ROLL_UP = "rollUp";
    public final String KEY_ROLL_UP_TYPE = "rollUpType";
    public final String KEY_IS_SINGLE_COMMIT = "isSingleCommit";
    /**
     * The field name reads MODUEL but the stored string is "EntityModule"; anything matching a key
     * compares the string, not the field name.
     */
    public final String KEY_ENTITY_MODUEL = "EntityModule";
    public final String KEY_ENTITY_TITLE = "EntityTitle";
    public final String KEY_ENTITY_TYPE = "EntityType";
    public final String KEY_ENTITY_ID = "EntityId";
    public final String KEY_IS_EDIT_ALLOW = "isEditAllowed";
    public final String KEY_IS_EDIT_MODE = "isEditMode";
    public final String KEY_IS_TIMED_RESOURCE = "isTimedResource";
    public final String KEY_IS_ADD_ALLOW = "isAddAllowed";
    /**
     * Bundle keys spelled as the screens that fill the bundles spell them.
     */
    public final String teamId = "teamId";
    /**
     * type, id, title, organizationId and the other camel-case keys in this group hold the same
     * strings as KEY_TYPE, KEY_ID, KEY_TITLE, KEY_ORGANIZATION_ID and so on below. A bundle
     * matches keys by string content, so a value written under either name is read back under the
     * other.
     */
    public final String type = "type";
    public final String id = "id";
    public final String organizationId = "organizationId";
    public final String accessToken = "accessToken";
    public final String expectationLabel = "expectationLabel";
    public final String expectationsLabel = "expectationsLabel";
    /**
     * beneficiaryId and beneficaryId below are different strings, so a value stored under one is
     * not found under the other; the reading side has to use the same spelling as the writing
     * side.
     */
    public final String beneficiaryId = "beneficiaryId";
    /**
     * EntityType and EntityId repeat the strings of KEY_ENTITY_TYPE and KEY_ENTITY_ID, so both
     * pairs address the same entries.
     */
    public final String EntityType = "EntityType";
    public final String EntityId = "EntityId";
    public final String beneficaryId = "beneficaryId";
    public final String organization = "organization";
    public final String beneficiaryName = "beneficiaryName";
    public final String beneficiaryOwnerName = "beneficiaryOwnerName";
    public final String beneficiaryOwnerId = "beneficiaryOwnerId";
    public final String teamName = "teamName";
    public final String teamOwnerName = "teamOwnerName";
    public final String teamOwnerId = "teamOwnerId";
    public final String organizationName = "organizationName";
    public final String organizationOwnerName = "organizationOwnerName";
    public final String organizationOwnerId = "organizationOwnerId";
    public final String title = "title";
    public final String objectiveLabel = "objectiveLabel";
    public final String objectivesLabel = "objectivesLabel";
    public final String tacticLabel = "tacticLabel";
    public final String tacticsLabel = "tacticsLabel";
    public final String beneficiaryLabel = "beneficiaryLabel";
    public final String beneficiariesLabel = "beneficiariesLabel";
    public final String functionLabel = "functionLabel";
    public final String functionsLabel = "functionsLabel";
    public final String keyResultLabel = "keyResultLabel";
    public final String keyResultsLabel = "keyResultsLabel";
    public final String keyPointLabel = "keyPointLabel";
    public final String keyPointsLabel = "keyPointsLabel";
    public final String checkPointLabel = "checkPointLabel";
    public final String checkPointsLabel = "checkPointsLabel";
    public final String indicatorLabel = "indicatorLabel";
    public final String indicatorsLabel = "indicatorsLabel";
    /**
     * president and isFromAdd equal KEY_PRESIDENT and KEY_IS_FROM_ADD.
     */
    public final String president = "president";
    public final String isFromAdd = "isFromAdd";
    /**
     * User has the same string as KEY_USER. Team is "Team" with a capital T, while TEAM and
     * KEY_TEAM are lowercase "team", and since lookups are case-sensitive those name two separate
     * entries.
     */
    public final String User = "User";
    public final String Team = "Team";
    /**
     * TAG_KEY equals KEY_TAG, and DELETE_KEY shares "delete" with KEY_CAN_DELETE_TAG and
     * KEY_CAN_DELETE_CATEGORY, so one bundle can hold only one value under that string at a time.
     */
    public final String TAG_KEY = "tag";
    public final String DELETE_KEY = "delete";
    /**
     * TEAM_ID_KEY, TEAMId, teamId and KEY_TEAM_ID all hold "teamId" and are interchangeable as
     * keys.
     */
    public final String TEAM_ID_KEY = "teamId";
    public final String TEAM = "team";
    public final String TEAMId = "teamId";
    /**
     * TEAMSTATES, TEAMSTATE and CANBINDSTATE repeat KEY_TEAM_STATES, KEY_TEAM_STATE and
     * KEY_BIND_STATE; CANBINDSTATE's string is plain "bindState".
     */
    public final String TEAMSTATES = "teamStates";
    public final String TEAMSTATE = "teamState";
    public final String CANBINDSTATE = "bindState";
    /**
     * Relation entity types of an objective and a tactic (GOOBRELATIONTYPE, TACTICRELATIONTYPE).
     */
    public final int Category_objective = 1;
    public final int Category_tactic = 2;
    /**
     * The previous id sent when an indicator is moved to the top of its list.
     */
    public final int FirstIndicator = -1;
    /**
     * KEY_RESOURCE_TYPE, KEY_KEY_RESULT_ID and KEY_KEY_RESULT start with capitals, unlike the
     * lowercase KEY_TYPE and KEY_ID further down, so they do not collide with those.
     */
    public final String KEY_RESOURCE_TYPE = "ResourceType";
    public final String KEY_KEY_RESULT_ID = "KeyResultId";
    /**
     * The string is "KeyResulttitle" with a lowercase t; reuse this constant rather than retyping
     * the text, because a one-letter case difference yields a different key.
     */
    public final String KEY_KEY_RESULT_TITLE = "KeyResulttitle";
    public final String KEY_KEY_RESULT = "KeyResult";
    public final String KEY_INDICATOR = "Indicator";
    public final String KEY_DOCUMENT = "document";
    public final String KEY_HEADER_TITLE = "headerTitle";
    /**
     * KEY_SUB_HEADER_TITLE uses an underscore ("sub_headerTitle") while KEY_HEADER_TITLE does not,
     * so the two never overlap.
     */
    public final String KEY_SUB_HEADER_TITLE = "sub_headerTitle";
    /**
     * Each position key is a distinct string, so positions for different item kinds can sit side
     * by side in one bundle without one overwriting another.
     */
    public final String KEY_EXPECTATION_POSITION = "ExpectationPosition";
    public final String KEY_OBJECTIVE_POSITION = "ObjectivePosition";
    public final String KEY_TACTIC_POSITION = "TacticPosition";
    public final String KEY_BENEFICIARY_POSITION = "BeneficiaryPosition";
    public final String KEY_TEAM_POSITION = "teamPosition";
    public final String KEY_INDICATOR_POSITION = "indicatorPosition";
    public final String KEY_CHECKPOINT_POSITION = "checkPointPosition";
    /**
     * KEYRESULT_POSITION lacks the KEY_ prefix its neighbours have, but its string
     * "keyResultPosition" follows the same pattern as theirs.
     */
    public final String KEYRESULT_POSITION = "keyResultPosition";
    public final String KEY_MEASURE_POSITION = "measurePosition";
    public final String KEY_KEYPOINT_POSITION = "keyPointPosition";
    /**
     * The list keys are all distinct; KEY_MEASURE_LIST has a singular field name but stores the
     * plural "measuresList".
     */
    public final String KEY_EXPECTATIONS_LIST = "expectationsList";
    public final String KEY_OBJECTIVES_LIST = "objectivesList";
    public final String KEY_TACTICS_LIST = "tacticsList";
    public final String KEY_BENEFICIARIES_LIST = "beneficiariesList";
    public final String KEY_TEAMS_LIST = "teamsList";
    public final String KEY_INDICATORS_LIST = "indicatorsList";
    public final String KEY_CHECKPOINTS_LIST = "checkPointsList";
    public final String KEY_KEYPOINTS_LIST = "keyPointsList";
    public final String KEY_MEASURE_LIST = "measuresList";
    public final String KEY_KEYRESULTS_LIST = "keyResultsList";
    public final String KEY_KEYPOINT_RECURRENCE_LIST = "keyPointRecurrenceList";
    public final String KEY_POSITION = "position";
    /**
     * KEY_BENEFICARY_ID matches beneficaryId and KEY_BENEFICIARY_ID matches beneficiaryId; the two
     * pairs stay apart as separate keys.
     */
    public final String KEY_BENEFICARY_ID = "beneficaryId";
    public final String KEY_BENEFICIARY_ID = "beneficiaryId";
    public final String KEY_OBJECTIVE_ID = "objectiveId";
    /**
     * KEY_FORCE_SHOW_DETAILS and KEY_OBJECTIVE_ID have no camel-case twin in the group near the
     * top.
     */
    public final String KEY_FORCE_SHOW_DETAILS = "forceShowDetails";
    public final String KEY_BENEFICIARY_NAME = "beneficiaryName";
    public final String KEY_BENEFICIARY_OWNER_NAME = "beneficiaryOwnerName";
    public final String KEY_TEAM_OWNER_NAME = "teamOwnerName";
    public final String KEY_ORGANIZATION_OWNER_NAME = "organizationOwnerName";
    public final String KEY_BENEFICIARY_OWNER_ID = "beneficiaryOwnerId";
    public final String KEY_TEAM_OWNER_ID = "teamOwnerId";
    public final String KEY_ORGANIZATION_OWNER_ID = "organizationOwnerId";
    public final String KEY_ORGANIZATION_OWNER = "organizationOwner";
    public final String KEY_OWNER_NAME = "OwnerName";
    public final String KEY_OWNER_ID = "OwnerId";
    /**
     * KEY_BENEFICARY ("Beneficary") and KEY_BENEFICIARY ("Beneficiary") are different keys even
     * though they differ by one letter.
     */
    public final String KEY_BENEFICARY = "Beneficary";
    public final String KEY_EXTERNAL_USER = "externalUser";
    public final String KEY_EXTERNAL_USER_LIST = "externalUserList";
    public final String KEY_USER_SELECTION_TYPE = "userSelectionType";
    public final String KEY_USERS_LIST = "usersList";
    public final String KEY_BENEFICIARY = "Beneficiary";
    public final String KEY_TEAM = "team";
    /**
     * These four keys store strings beginning with "proj_" although the field names speak of team
     * or general; data written elsewhere is matched on the string, so keep the string when
     * renaming a field.
     */
    public final String KEY_TEAM_RISK = "proj_risk";
    public final String KEY_TEAM_ATTACHMENT = "proj_attachments";
    public final String KEY_GENERAL = "proj_general";
    public final String KEY_TEAM_ISSUE = "proj_issue";
    public final String KEY_TEAM_CHANGESET = "proj_changeset";
    /**
     * KEY_TEAM_SCORE, KEY_CLOSE_SPRINT and KEY_CLOSE_PROJECT are separate strings, so all three
     * can be present in one bundle.
     */
    public final String KEY_TEAM_SCORE = "teamScore";
    public final String KEY_CLOSE_SPRINT = "closeSprint";
    public final String KEY_CLOSE_PROJECT = "closeProject";
    public final String KEY_TEAM_STATES = "teamStates";
    public final String KEY_PRESIDENT = "president";
    public final String KEY_ORGANIZATION = "organization";
    public final String KEY_ORGANIZATION_ID = "organizationId";
    public final String KEY_ORGANIZATION_NAME = "organizationName";
    /**
     * KEY_TAGS ("tags") and KEY_TAG ("tag") differ only by the trailing s and address separate
     * entries.
     */
    public final String KEY_TAGS = "tags";
    public final String KEY_TAG = "tag";
    public final String KEY_CAN_DELETE_TAG = "delete";
    public final String KEY_KEY_POINT_RECURRENCE = "key_point_recurrence";
    public final String KEY_KEY_POINT_RECURRENCE_TYPE = "key_point_recurrence";
    public final String KEY_KEY_POINT_RECURRENCE_MODEL = "key_point_recurrence_model";
    /**
     * KEY_DESCRIPTION stores "key_description" in snake case, and KEY_FIELD and KEY_FIELD_ID are
     * plain lowercase.
     */
    public final String KEY_DESCRIPTION = "key_description";
    public final String KEY_FIELD = "field";
    public final String KEY_FIELD_ID = "fieldId";
    public final String KEY_TYPE = "type";
    public final String KEY_ID = "id";
    public final String KEY_TITLE = "title";
    public final String KEY_CATEGORY = "category";
    /**
     * KEY_PERSONAS, KEY_USER_STORIES and KEY_JOURNEYS are capitalised strings; KEY_PERSONAS and
     * KEY_JOURNEYS equal the default values of the Personas and Journeys label fields further
     * down, but those fields can be reassigned while these keys cannot.
     */
    public final String KEY_PERSONAS = "Personas";
    public final String KEY_USER_STORIES = "UserStories";
    public final String KEY_JOURNEYS = "Journeys";
    public final String KEY_CAN_DELETE_CATEGORY = "delete";
    /**
     * KEY_CAN_ADD_RELATION, KEY_CAN_ADD_MEASURE and KEY_CATEGORY_ID are distinct strings with no
     * duplicate elsewhere in the class.
     */
    public final String KEY_CAN_ADD_RELATION = "canAddRelation";
    public final String KEY_CAN_ADD_MEASURE = "canAddMeasure";
    public final String KEY_CATEGORY_ID = "categoryId";
    /**
     * The ITEM_ strings contain spaces ("Key Result", "Key Point", "Check Point"), and
     * ITEM_JOURNEY is "Item Journey", so they are not equal to KEYRESULT, KEYPOINT and CHECKPOINT
     * further down; a comparison works only against values from the same group.
     */
    public final String ITEM_EXPECTATION = "Expectation";
    public final String ITEM_OBJECTIVE = "Objective";
    public final String ITEM_TACTIC = "Tactic";
    public final String ITEM_TEAM = "Team";
    public final String ITEM_KEYRESULT = "Key Result";
    public final String ITEM_JOURNEY = "Item Journey";
    public final String ITEM_KEYPOINT = "Key Point";
    public final String ITEM_CHECKPOINT = "Check Point";
    public final String ITEM_INDICATOR = "Indicator";
    public final String ITEM_MEASURE = "Measure";
    public final String KEY_TEAM_ID = "teamId";
    /**
     * KEY_IS_FROM_DETAILS stores "isFromDetailsView", with a trailing View that the field name
     * omits.
     */
    public final String KEY_IS_FROM_DETAILS = "isFromDetailsView";
    public final String KEY_TEAM_STATE = "teamState";
    public final String KEY_BIND_STATE = "bindState";
    /**
     * KEY_TEAM_DUE_DATE and KEY_TEAM_START_DATE are distinct from KEY_DUE_DATE ("duedate") and
     * KEY_START_DATE ("startDate") declared later.
     */
    public final String KEY_TEAM_DUE_DATE = "teamDueDate";
    public final String KEY_TEAM_START_DATE = "teamStartDate";
    /**
     * KEY_PARENT_TEAM_ID, KEY_PARENT_BENEFICIARY_ID and KEY_PARENT_ID are three separate keys, so
     * a parent team id and a parent beneficiary id can both be carried at once.
     */
    public final String KEY_PARENT_TEAM_ID = "parentTeamId";
    public final String KEY_PARENT_BENEFICIARY_ID = "parentBeneficiaryId";
    public final String KEY_TEAM_NAME = "teamName";
    public final String KEY_PARENT_ID = "parentId";
    public final String KEY_TACTICS_ID = "tacticsId";
    public final String KEY_PARENT_TYPE = "parentType";
    public final String KEY_EXTRA_TITLE = "ExtraTitle";
    /**
     * Both cost and revenue position strings contain a capital E in "costREvenue"; match by the
     * constant, since case matters.
     */
    public final String KEY_COST_REVENUE_POSITION = "costREvenuePosition";
    public final String KEY_COST_REVENUE_RECOGINIZED_POSITION = "costREvenueRecPosition";
    /**
     * These label keys hold the same strings as the camel-case fields near the top
     * (expectationLabel, objectiveLabel, tacticLabel and the rest), so either set reaches the same
     * entry.
     */
    public final String KEY_EXPECTATION_LABEL = "expectationLabel";
    public final String KEY_EXPECTATIONS_LABEL = "expectationsLabel";
    public final String KEY_TACTIC_LABEL = "tacticLabel";
    public final String KEY_TACTICS_LABEL = "tacticsLabel";
    public final String KEY_OBJECTIVE_LABEL = "objectiveLabel";
    public final String KEY_OBJECTIVES_LABEL = "objectivesLabel";
    public final String KEY_KEYRESULT_LABEL = "keyResultLabel";
    public final String KEY_KEYRESULTS_LABEL = "keyResultsLabel";
    public final String KEY_FUNCTION_LABEL = "functionLabel";
    public final String KEY_FUNCTIONS_LABEL = "functionsLabel";
    /**
     * These four strings end in "Lable" rather than "Label", so a key built by hand with "Label"
     * finds nothing; readers and writers must share these constants.
     */
    public final String KEY_PERSONAS_LABEL = "personasLable";
    public final String KEY_PERSONA_LABEL = "personaLable";
    public final String KEY_JOURNEYS_LABEL = "journeysLable";
    public final String KEY_JOURNEY_LABEL = "journeyLable";
    public final String KEY_BENEFICIARY_LABEL = "beneficiaryLabel";
    public final String KEY_BENEFICIARIES_LABEL = "beneficiariesLabel";
    public final String KEY_CHECK_POINT_LABEL = "checkPointLabel";
    public final String KEY_CHECK_POINTS_LABEL = "checkPointsLabel";
    public final String KEY_KEY_POINT_LABEL = "keyPointLabel";
    public final String KEY_KEY_POINTS_LABEL = "keyPointsLabel";
    /**
     * measureLabel and measuresLabel have no camel-case twin in the group near the top.
     */
    public final String KEY_MEASURE_LABEL = "measureLabel";
    public final String KEY_MEASURES_LABEL = "measuresLabel";
    public final String KEY_INDICATOR_LABEL = "indicatorLabel";
    public final String KEY_INDICATORS_LABEL = "indicatorsLabel";
    /**
     * KEY_VP_LABEL and KEY_PRESIDENT_LABEL store capitalised strings ("VPLabel",
     * "PresidentLabel").
     */
    public final String KEY_VP_LABEL = "VPLabel";
    public final String KEY_PRESIDENT_LABEL = "PresidentLabel";
    /**
     * Each isFrom flag below is its own key, so several can be set independently in one bundle and
     * a reader tests only the one it cares about.
     */
    public final String KEY_IS_FROM_EDIT_ORGANIZATION = "isFromEditOrganization";
    public final String KEY_IS_FROM_ADD_ORGANIZATION = "isFromAddOrganization";
    public final String KEY_IS_FROM_EDIT_BENEFICIARY = "isFromEditBeneficiary";
    public final String KEY_IS_FROM_ADD_BENEFICIARY = "isFromAddBeneficiary";
    public final String KEY_IS_FROM_WISHLIST_DETAILS = "isFromWishlistDetails";
    public final String KEY_IS_FROM_USERSTORY_DETAILS = "isFromUserStoryDetails";
    public final String KEY_IS_FROM_MEASURES_DETAILS = "isFromMeasuresDetails";
    /**
     * The field name reads EXPECTAION, but its stored string is "isFromExpectationDetails";
     * matching goes by the string.
     */
    public final String KEY_IS_FROM_EXPECTAION_DETAILS = "isFromExpectationDetails";
    public final String KEY_IS_FROM_TACTIC_DETAILS = "isFromTacticDetails";
    public final String KEY_IS_FROM_TEAM_DETAILS = "isFromTeamDetails";
    public final String KEY_IS_FROM_JOURNEY_DETAILS = "isFromJourneyDetails";
    public final String KEY_IS_FROM_EDIT_TEAM = "isFromEditTeam";
    public final String KEY_IS_FROM_ADD_TEAM = "isFromAddTeam";
    public final String KEY_IS_FROM_OBJECTIVE_DETAILS = "isFromObjectiveDetails";
    /**
     * KEY_IS_FROM_ADD equals isFromAdd above.
     */
    public final String KEY_IS_FROM_ADD = "isFromAdd";
    public final String KEY_IS_REVENUE = "isRevenue";
    public final String KEY_RECOGNIZED_COST_REVENUE_LIST = "recognizedCostRevenueList";
    public final String KEY_RECOGNIZED_COST_REVENUE = "recognizedCostRevenue";
    /**
     * The field name reads RECOGINZED, but the stored string is "canAddRecognized".
     */
    public final String KEY_CAN_ADD_RECOGINZED = "canAddRecognized";
    /**
     * IsESP, IsEMP and IsDEV are public, static and not final: there is one copy per class,
     * readable and writable from anywhere without an instance, starting as false, false and true.
     * A write changes what every later reader sees.
     */
    public static boolean IsESP = false;
    public static boolean IsEMP = false;
    public static boolean IsDEV = true;
    /**
     * defaultCurrency starts as null and stays null until some code assigns it, so any reader has
     * to handle the null case.
     */
    public static CurrencyDAO defaultCurrency = null;
    public final String KEY_FUNCTION_OWNER_LABEL = "functionOwnerLabel";
    public final String KEY_ID_LABEL = "idLabel";
    /**
     * Class-wide switch, false unless some code assigns it; like the other static flags it is not
     * tied to any instance.
     */
    public static boolean IS_RR_RS_TEST_MODE = false;
    /**
     * These type names contain no spaces ("KeyResult", "KeyPoint", "CheckPoint") and so differ
     * from the ITEM_ group. measure and keyPoint start lowercase and are separate strings from
     * MEASURE and KEYPOINT.
     */
    public final String ITEMTYPE = "ItemType";
    public final String EXPECTATION = "Expectation";
    public final String OBJECTIVE = "Objective";
    public final String TACTIC = "Tactic";
    public final String KEYRESULT = "KeyResult";
    public final String MEASURE = "Measure";
    public final String measure = "measure";
    public final String INDICATOR = "Indicator";
    public final String KEYPOINT = "KeyPoint";
    public final String keyPoint = "keyPoint";
    public final String CHECKPOINT = "CheckPoint";
    /**
     * ALLINDICATORSLIST, ALLMEASURESLIST and DATEPICKERDIALOG are mixed-case strings despite their
     * upper-case field names.
     */
    public final String ALLINDICATORSLIST = "AllIndicatorsList";
    public final String ALLMEASURESLIST = "AllMeasuresList";
    public final String DATEPICKERDIALOG = "Datepickerdialog";
    public final String ISREADONLY = "isReadOnly";
    public final String HIDE_POPUP_DELETE = "hidePopUpDelete";
    /**
     * The stored string is spelled "isFromNotificiation"; use this constant on both the writing
     * and the reading side so the spelling always matches.
     */
    public final String ISFROMNOTIFICATION = "isFromNotificiation";
    public final String IS_UPDATE_TASK_FOR_US = "isUpdateTaskForUsMeasures";
    public final String ISFROMALLINDICATORSCONTAINER = "isFromAllIndicatorsContainerFragment";
    public final String ISFROMALLMEASURESCONTAINER = "isFromAllMeasuresContainerFragment";
    public final String ISSEARCHFORROLLUP = "isSearchForRollUp";
    /**
     * IS_SELECTION_VIEW stores an upper-case string and IS_FROM_LIST_VIEW one starting with a
     * capital I, unlike most flag keys, which start lowercase.
     */
    public final String IS_SELECTION_VIEW = "IS_SELECTION_VIEW";
    public final String IS_FROM_LIST_VIEW = "IsFromListView";
    public final String IS_VIEW_ACTION = "isViewAction";
    public final String ISSEARCHFORLINKFUNCTION = "isSearchForLinkFunction";
    public final String ISSEARCHFORMOVEFUNCTION = "isSearchForMoveFunction";
    public final String ISSEARCHFORCASCADEINDICATOR = "isSearchForCascadeIndicator";
    /**
     * INVALID_POSITION is -1, which no zero-based list index can equal, so it can mark the absence
     * of a position. It has the same value as FirstIndicator, so a test against one also matches
     * the other.
     */
    public final int INVALID_POSITION = -1;
    /**
     * ACTIVE_STATUS is 1, the same int as GOOBRELATIONTYPE and Category_objective; since they are
     * plain ints, the compiler cannot tell them apart.
     */
    public final int ACTIVE_STATUS = 1;
    /**
     * Each cap is 2,000,000,000, below Integer.MAX_VALUE of 2,147,483,647, so any value whose
     * magnitude is within the cap also fits in a Java int. Every instance builds its own
     * BigInteger objects, so compare with compareTo rather than ==.
     */
    public final BigInteger INDICATOR_MAX_VALUE = new BigInteger("2000000000");
    public final BigInteger KEY_RESULT_MAX_VALUE = new BigInteger("2000000000");
    public final BigInteger MEASURE_MAX_VALUE = new BigInteger("2000000000");
    /**
     * Relation codes: 0 expectation, 1 GOOB, 2 tactic, 3 checkpoint, 4 key point, 5 key result, 6
     * measure, 7 indicator, 8 organization, 9 beneficiary, 10 team. All eleven are distinct, so a
     * code identifies exactly one kind, and GOOB and TACTIC share their values with
     * Category_objective and Category_tactic.
     */
    public final int EXPECTATIONRELATIONTYPE = 0;
    public final int GOOBRELATIONTYPE = 1;
    public final int TACTICRELATIONTYPE = 2;
    public final int KEYRESULTRELATIONTYPE = 5;
    public final int MEASURERELATIONTYPE = 6;
    public final int INDICATORRELATIONTYPE = 7;
    /**
     * KEYPOINTRELATIONTYPE and CHECKPOINTRELATIONTYPE are declared after the indicator code, but
     * their values (4 and 3) fill the gap between tactic and key result; the codes follow their
     * values, not the order they are declared in.
     */
    public final int KEYPOINTRELATIONTYPE = 4;
    public final int CHECKPOINTRELATIONTYPE = 3;

    /**
     * Numbering continues with 9 and 10 here, while organization takes 8 two lines below.
     */
    public final int BENEFICIARYRELATIONTYPE = 9;
    public final int TEAMRELATIONTYPE = 10;
    public final int ORGANIZATIONRELATIONTYPE = 8;
    /**
     * Two more class-wide switches, both false until code sets them; they live on the class, not
     * on the shared instance.
     */
    public static boolean IS_MULTITASK_ENABLED = false;
    public static boolean IS_COSTING_ENABLED = false;
    /**
     * AppName and Organization are reassignable instance fields that start equal to their own
     * names; setAppName and setOrganization below replace them on the instance they are called on.
     */
    public String AppName = "AppName";
    public String Organization = "Organization";
    /**
     * KEY_MYSPACE_MEASURES is final, but from KEY_DUE_DATE onward the keys are not. Any holder of
     * the instance can reassign them, which changes the key for every later reader of that
     * instance, and no setter in this class writes them.
     */
    public final String KEY_MYSPACE_MEASURES = "myspacemeasures";
    public String KEY_DUE_DATE = "duedate";
    public String KEY_START_DATE = "startDate";
    public String ACTIVE_DEACTIVE_INDICATOR = "active_deactive_indicator";
    public String KEY_YEAR = "year";
    public String KEY_WEEK = "week";
    /**
     * KEY_MEASURE_ID, KEY_MEASURE_TITLE, KEY_KEY_POINT_ID, KEY_INDICATOR_ID and KEY_CHECK_POINT_ID
     * are all-lowercase strings ("measureid" and so on), distinct from the camel-case
     * KEY_KEY_RESULT_ID above.
     */
    public String KEY_MEASURE_ID = "measureid";
    public String KEY_MEASURE_TITLE = "measuretitle";
    public String KEY_KEY_POINT_ID = "keypointid";
    /**
     * PLANNED_ACTION stores "plannedvalue" and ACTUAL_COMPLETION_COUNT stores
     * "actual_completionvalue"; matching goes by these strings, not by the field names.
     */
    public String PLANNED_ACTION = "plannedvalue";
    public String ACTUAL_COMPLETION_COUNT = "actual_completionvalue";
    public String KEY_INDICATOR_ID = "indicatorid";
    public String KEY_CHECK_POINT_ID = "checkpointid";
    public String KEY_ORGANIZATION_LABEL = "organizationLabel";
    public String KEY_ROLL_UP_MODELS = "rollUpModels";
    /**
     * ISSTACKER stores an upper-case string, and KEY_COUNT stores "keyCount".
     */
    public String ISSTACKER = "ISSTACKER";
    public String KEY_TEAM_PARENT_ID = "teamParentId";
    public String KEY_IS_TEMP = "isTemp";
    public String KEY_COUNT = "keyCount";
    public String KEY_GOOB_ID = "goobId";
    public String KEY_GOOB_NAME = "goobName";
    public String CAN_ADD_PERSONA = "canAddPersona";
    /**
     * CAN_ADD_JOURNEY ("CanAddJourney") and KEY_CAN_ASSIGN_JOURNEY ("CanBindJourny") start with
     * capitals, and the latter stores "Bind" and "Journy" rather than the words in its field name.
     */
    public String CAN_ADD_JOURNEY = "CanAddJourney";
    public String KEY_CAN_ASSIGN_USER_STORY = "canAssignUserStory";
    public String KEY_CAN_ASSIGN_EXPECTATION = "canAssignExpectation";
    public String KEY_CAN_ASSIGN_JOURNEY = "CanBindJourny";
    /**
     * KEY_SELECTED_SATISFACTION stores "selectedCustomer" and KEY_SELECTED_STATUS stores
     * "projectSelectedStatus"; readers must use these exact strings.
     */
    public String KEY_SELECTED_SATISFACTION = "selectedCustomer";
    public String KEY_SELECTED_STATUS = "projectSelectedStatus";
    public String KEY_ADD_US_TASK = "addUsTask";
    /**
     * Label fields start with a default display text. Most have a getter and a setter, so the text
     * can be replaced at run time; KeyTasks, Sprints and labelGroupId have neither and are read as
     * plain fields.
     */
    public String Beneficiary = "Beneficiary";
    public String Beneficiaries = "Beneficiaries";
    public String Expectation = "Expectation";
    public String Expectations = "Expectations";
    public String BeneficiaryObjective = "BeneficiaryObjective";
    public String BeneficiaryObjectives = "BeneficiaryObjectives";
    public String TeamObjective = "TeamObjective";
    public String TeamObjectives = "TeamObjectives";
    public String KeyResult = "KeyResult";
    /**
     * Singular and plural defaults differ in form: KeyResult is "KeyResult" but KeyResults is "Key
     * Results", and KeyPoint is "KeyPoint" but KeyPoints is "Key Points", while both CheckPoint
     * forms contain a space.
     */
    public String KeyResults = "Key Results";
    public String KeyTasks = "Weekly Tasks";
    public String Tactic = "Tactic";
    public String Tactics = "Tactics";
    public String Function = "Function";
    public String Functions = "Functions";
    public String KeyPoint = "KeyPoint";
    public String KeyPoints = "Key Points";
    public String Sprints = "Sprints";
    public String CheckPoint = "Check Point";
    public String CheckPoints = "Check Points";
    public String Indicator = "Indicator";
    public String Indicators = "Indicators";
    public String Measure = "Measure";
    public String Measures = "Measures";
    public String President = "President";
    public String VP = "VP";
    public String FunctionOwner = "Function Owner";
    public String CoreValues = "Core Values";
    public String Stakeholder = "Stakeholder";
    public String Stakeholders = "Stakeholders";
    public String Persona = "Persona";
    public String Personas = "Personas";
    public String Journey = "Journey";
    public String Journeys = "Journeys";
    public String Objective = "Objective";
    /**
     * Each field ending in Ar pairs with the label of the same base name and has its own getter
     * and setter, so the two values are stored and replaced independently of each other.
     */
    public String ObjectiveAr = "ObjectiveAr";
    public String Objectives = "Objectives";
    public String ObjectivesAr = "ObjectivesAr";
    /**
     * labelGroupId defaults to "Id" and has no accessor; it is reassignable as a public field
     * only.
     */
    public String labelGroupId = "Id";
    public String AppNameAr = "AppNameAr";
    public String OrganizationAr = "OrganizationAr";
    public String BeneficiaryAr = "BeneficiaryAr";
    public String BeneficiariesAr = "BeneficiariesAr";
    public String ExpectationAr = "ExpectationAr";
    public String ExpectationsAr = "ExpectationsAr";
    public String BeneficiaryObjectiveAr = "BeneficiaryObjectiveAr";
    public String BeneficiaryObjectivesAr = "BeneficiaryObjectivesAr";
    public String TeamObjectiveAr = "TeamObjectiveAr";
    public String TeamObjectivesAr = "TeamObjectivesAr";
    public String KeyResultAr = "KeyResultv";
    public String KeyResultsAr = "KeyResultsAr";
    public String TacticAr = "TacticAr";
    public String TacticsAr = "TacticsAr";
    public String FunctionAr = "FunctionAr";
    public String FunctionsAr = "FunctionsAr";
    public String KeyPointAr = "KeyPointAr";
    public String KeyPointsAr = "KeyPointsAr";
    public String CheckPointAr = "CheckPointAr";
    public String CheckPointsAr = "CheckPointsAr";
    public String IndicatorAr = "IndicatorAr";
    public String IndicatorsAr = "IndicatorsAr";
    public String MeasureAr = "MeasureAr";
    public String MeasuresAr = "MeasuresAr";
    public String PresidentAr = "PresidentAr";
    public String VPAr = "VPAr";
    public String FunctionOwnerAr = "FunctionOwnerAr";
    public String CoreValuesAr = "CoreValuesAr";
    /**
     * KEY_MULTIPLE_ORGANIZATIONS and KEY_IS_MULTIPLE_ORGANIZATION are reassignable instance keys
     * placed among the labels; they have no setters.
     */
    public String KEY_MULTIPLE_ORGANIZATIONS = "multipleOrganizations";
    public String KEY_IS_MULTIPLE_ORGANIZATION = "isMultipleOrganization";
    public String StakeholderAr = "StakeholderAr";
    public String StakeholdersAr = "StakeholdersAr";
    public String PersonaAr = "PersonaAr";
    public String PersonasAr = "PersonasAr";
    public String JourneyAr = "JourneyAr";
    public String JourneysAr = "JourneysAr";
    /**
     * Generic font family names: sans-serif-light and sans-serif-medium name lighter and heavier
     * weights of the same family.
     */
    public String SANS_SERIF = "sans-serif";
    public String SANS_SERIF_LIGHT = "sans-serif-light";
    public String SANS_SERIF_MEDIUM = "sans-serif-medium";
    /**
     * KEY_INHERITED_OBJECTIVE stores just "inherited", and app_name stores "app_name", which is a
     * separate string from AppName's default "AppName".
     */
    public String KEY_INHERITED_OBJECTIVE = "inherited";
    public String app_name = "app_name";
    /**
     * Built during class initialization, which the JVM runs once per class loader, so getInstance
     * returns this single object from the first access on. Nothing in this class reassigns it.
     */
    private static ConstantsUtil instance = new ConstantsUtil();

    /**
     * Public, so other code can still create separate objects; each new instance starts from the
     * defaults and does not see setter calls made on the shared one.
     */
    public ConstantsUtil() {
    }

    /**
     * Getters return the field's current value on this instance, which is the default text until a
     * matching setter or a direct assignment replaces it.
     */
    public String getBeneficiary() {
        return Beneficiary;
    }

    public String getBeneficiaries() {
        return Beneficiaries;
    }

    public String getExpectation() {
        return Expectation;
    }

    public String getExpectations() {
        return Expectations;
    }

    public String getBeneficiaryObjective() {
        return BeneficiaryObjective;
    }

    public String getBeneficiaryObjectives() {
        return BeneficiaryObjectives;
    }

    public String getTeamObjective() {
        return TeamObjective;
    }

    public String getTeamObjectives() {
        return TeamObjectives;
    }

    public String getKeyResult() {
        return KeyResult;
    }

    public String getKeyResults() {
        return KeyResults;
    }

    public String getTactic() {
        return Tactic;
    }

    public String getTactics() {
        return Tactics;
    }

    public String getFunction() {
        return Function;
    }

    public String getFunctions() {
        return Functions;
    }

    public String getKeyPoint() {
        return KeyPoint;
    }

    public String getKeyPoints() {
        return KeyPoints;
    }

    public String getCheckPoint() {
        return CheckPoint;
    }

    public String getCheckPoints() {
        return CheckPoints;
    }

    public String getIndicator() {
        return Indicator;
    }

    public String getIndicators() {
        return Indicators;
    }

    public String getMeasure() {
        return Measure;
    }

    public String getMeasures() {
        return Measures;
    }

    public String getPresident() {
        return President;
    }

    public String getVP() {
        return VP;
    }

    public String getFunctionOwner() {
        return FunctionOwner;
    }

    public String getCoreValues() {
        return CoreValues;
    }

    /**
     * Setters store the argument as given, null included, with no checks, so the next getter call
     * on the same instance returns exactly that value.
     */
    public String getFunctionOwnerAr() {
        return FunctionOwnerAr;
    }

    public void setFunctionOwnerAr(String functionOwnerAr) {
        FunctionOwnerAr = functionOwnerAr;
    }

    public String getCoreValuesAr() {
        return CoreValuesAr;
    }

    public void setCoreValuesAr(String coreValuesAr) {
        CoreValuesAr = coreValuesAr;
    }

    /**
     * Objective is used as a key further up as well (OBJECTIVE, KEY_OBJECTIVE share the string
     * "Objective"), but changing this label through setObjective leaves those final keys
     * untouched.
     */
    public String getObjective() {
        return Objective;
    }

    public void setObjective(String objective) {
        Objective = objective;
    }

    public String getObjectiveAr() {
        return ObjectiveAr;
    }

    public void setObjectiveAr(String objectiveAr) {
        ObjectiveAr = objectiveAr;
    }

    public String getObjectives() {
        return Objectives;
    }

    public void setObjectives(String objectives) {
        Objectives = objectives;
    }

    public String getObjectivesAr() {
        return ObjectivesAr;
    }

    public void setObjectivesAr(String objectivesAr) {
        ObjectivesAr = objectivesAr;
    }

    /**
     * Journey and Journeys defaults equal KEY_JOURNEYS for the plural; once setJourneys runs, the
     * label and the key can differ.
     */
    public String getJourney() {
        return Journey;
    }

    public void setJourney(String journey) {
        Journey = journey;
    }

    public String getJourneys() {
        return Journeys;
    }

    public void setJourneys(String journeys) {
        Journeys = journeys;
    }

    public String getJourneyAr() {
        return JourneyAr;
    }

    public void setJourneyAr(String journeyAr) {
        JourneyAr = journeyAr;
    }

    public String getJourneysAr() {
        return JourneysAr;
    }

    public void setJourneysAr(String journeysAr) {
        JourneysAr = journeysAr;
    }

    public String getStakeholder() {
        return Stakeholder;
    }

    public void setStakeholder(String stakeholder) {
        Stakeholder = stakeholder;
    }

    public String getStakeholders() {
        return Stakeholders;
    }

    public void setStakeholders(String stakeholders) {
        Stakeholders = stakeholders;
    }

    public String getPersona() {
        return Persona;
    }

    public void setPersona(String persona) {
        Persona = persona;
    }

    public String getPersonas() {
        return Personas;
    }

    public void setPersonas(String personas) {
        Personas = personas;
    }

    public String getOrganizationAr() {
        return OrganizationAr;
    }

    public void setOrganizationAr(String organizationAr) {
        OrganizationAr = organizationAr;
    }

    public String getBeneficiaryAr() {
        return BeneficiaryAr;
    }

    public void setBeneficiaryAr(String beneficiaryAr) {
        BeneficiaryAr = beneficiaryAr;
    }

    public String getBeneficiariesAr() {
        return BeneficiariesAr;
    }

    public void setBeneficiariesAr(String beneficiariesAr) {
        BeneficiariesAr = beneficiariesAr;
    }

    public String getExpectationAr() {
        return ExpectationAr;
    }

    public void setExpectationAr(String expectationAr) {
        ExpectationAr = expectationAr;
    }

    public String getExpectationsAr() {
        return ExpectationsAr;
    }

    public void setExpectationsAr(String expectationsAr) {
        ExpectationsAr = expectationsAr;
    }

    public String getBeneficiaryObjectiveAr() {
        return BeneficiaryObjectiveAr;
    }

    public void setBeneficiaryObjectiveAr(String beneficiaryObjectiveAr) {
        BeneficiaryObjectiveAr = beneficiaryObjectiveAr;
    }

    public String getBeneficiaryObjectivesAr() {
        return BeneficiaryObjectivesAr;
    }

    public void setBeneficiaryObjectivesAr(String beneficiaryObjectivesAr) {
        BeneficiaryObjectivesAr = beneficiaryObjectivesAr;
    }

    public String getTeamObjectiveAr() {
        return TeamObjectiveAr;
    }

    public void setTeamObjectiveAr(String teamObjectiveAr) {
        TeamObjectiveAr = teamObjectiveAr;
    }

    public String getTeamObjectivesAr() {
        return TeamObjectivesAr;
    }

    public void setTeamObjectivesAr(String teamObjectivesAr) {
        TeamObjectivesAr = teamObjectivesAr;
    }

    public String getKeyResultAr() {
        return KeyResultAr;
    }

    public void setKeyResultAr(String keyResultAr) {
        KeyResultAr = keyResultAr;
    }

    public String getKeyResultsAr() {
        return KeyResultsAr;
    }

    public void setKeyResultsAr(String keyResultsAr) {
        KeyResultsAr = keyResultsAr;
    }

    public String getTacticAr() {
        return TacticAr;
    }

    public void setTacticAr(String tacticAr) {
        TacticAr = tacticAr;
    }

    public String getTacticsAr() {
        return TacticsAr;
    }

    public void setTacticsAr(String tacticsAr) {
        TacticsAr = tacticsAr;
    }

    public String getFunctionAr() {
        return FunctionAr;
    }

    public void setFunctionAr(String functionAr) {
        FunctionAr = functionAr;
    }

    public String getFunctionsAr() {
        return FunctionsAr;
    }

    public void setFunctionsAr(String functionsAr) {
        FunctionsAr = functionsAr;
    }

    public String getKeyPointAr() {
        return KeyPointAr;
    }

    public void setKeyPointAr(String keyPointAr) {
        KeyPointAr = keyPointAr;
    }

    public String getKeyPointsAr() {
        return KeyPointsAr;
    }

    public void setKeyPointsAr(String keyPointsAr) {
        KeyPointsAr = keyPointsAr;
    }

    public String getCheckPointAr() {
        return CheckPointAr;
    }

    public void setCheckPointAr(String checkPointAr) {
        CheckPointAr = checkPointAr;
    }

    public String getCheckPointsAr() {
        return CheckPointsAr;
    }

    public void setCheckPointsAr(String checkPointsAr) {
        CheckPointsAr = checkPointsAr;
    }

    public String getIndicatorAr() {
        return IndicatorAr;
    }

    public void setIndicatorAr(String indicatorAr) {
        IndicatorAr = indicatorAr;
    }

    public String getIndicatorsAr() {
        return IndicatorsAr;
    }

    public void setIndicatorsAr(String indicatorsAr) {
        IndicatorsAr = indicatorsAr;
    }

    public String getMeasureAr() {
        return MeasureAr;
    }

    public void setMeasureAr(String measureAr) {
        MeasureAr = measureAr;
    }

    public String getMeasuresAr() {
        return MeasuresAr;
    }

    public void setMeasuresAr(String measuresAr) {
        MeasuresAr = measuresAr;
    }

    public String getPresidentAr() {
        return PresidentAr;
    }

    public void setPresidentAr(String presidentAr) {
        PresidentAr = presidentAr;
    }

    public String getVPAr() {
        return VPAr;
    }

    public void setVPAr(String vPAr) {
        VPAr = vPAr;
    }

    /**
     * AppName starts as "AppName" and keeps that text until setAppName is called on this instance.
     */
    public String getAppName() {
        return AppName;
    }

    public void setAppName(String appName) {
        AppName = appName;
    }

    public String getAppNameAr() {
        return AppNameAr;
    }

    public void setAppNameAr(String appNameAr) {
        AppNameAr = appNameAr;
    }

    /**
     * setOrganization changes only the Organization label; the final keys organization and
     * KEY_ORGANIZATION keep "organization".
     */
    public void setOrganization(String organization) {
        Organization = organization;
    }

    public String getOrganization() {
        return Organization;
    }

    /**
     * A setter called on getInstance() changes what every later getter call through that shared
     * object returns, from any caller.
     */
    public void setBeneficiary(String beneficiary) {
        Beneficiary = beneficiary;
    }

    public void setBeneficiaries(String beneficiaries) {
        Beneficiaries = beneficiaries;
    }

    public void setExpectation(String expectation) {
        Expectation = expectation;
    }

    public void setExpectations(String expectations) {
        Expectations = expectations;
    }

    public void setKeyResult(String keyResult) {
        KeyResult = keyResult;
    }

    public void setKeyResults(String keyResults) {
        KeyResults = keyResults;
    }

    public void setTactic(String tactic) {
        Tactic = tactic;
    }

    public void setTactics(String tactics) {
        Tactics = tactics;
    }

    public void setFunction(String function) {
        Function = function;
    }

    public void setFunctions(String functions) {
        Functions = functions;
    }

    public void setKeyPoint(String keyPoint) {
        KeyPoint = keyPoint;
    }

    public void setKeyPoints(String keyPoints) {
        KeyPoints = keyPoints;
    }

    public void setCheckPoint(String checkPoint) {
        CheckPoint = checkPoint;
    }

    public void setCheckPoints(String checkPoints) {
        CheckPoints = checkPoints;
    }

    public void setIndicator(String indicator) {
        Indicator = indicator;
    }

    public void setIndicators(String indicators) {
        Indicators = indicators;
    }

    public void setMeasure(String measure) {
        Measure = measure;
    }

    public void setMeasures(String measures) {
        Measures = measures;
    }

    public void setPresident(String president) {
        President = president;
    }

    public void setVP(String vP) {
        VP = vP;
    }

    public void setFunctionOwner(String functionOwner) {
        FunctionOwner = functionOwner;
    }

    public void setCoreValues(String coreValues) {
        CoreValues = coreValues;
    }

    /**
     * setBeneficiaryObjective and the setters that follow sit apart from their getters, but they
     * read and write the same fields.
     */
    public void setBeneficiaryObjective(String beneficiaryObjective) {
        BeneficiaryObjective = beneficiaryObjective;
    }

    public String getStakeholderAr() {
        return StakeholderAr;
    }

    public void setStakeholderAr(String stakeholderAr) {
        StakeholderAr = stakeholderAr;
    }

    public String getStakeholdersAr() {
        return StakeholdersAr;
    }

    public void setStakeholdersAr(String stakeholdersAr) {
        StakeholdersAr = stakeholdersAr;
    }

    public String getPersonaAr() {
        return PersonaAr;
    }

    public void setPersonaAr(String personaAr) {
        PersonaAr = personaAr;
    }

    public String getPersonasAr() {
        return PersonasAr;
    }

    public void setPersonasAr(String personasAr) {
        PersonasAr = personasAr;
    }

    public void setBeneficiaryObjectives(String beneficiaryObjectives) {
        BeneficiaryObjectives = beneficiaryObjectives;
    }

    public void setTeamObjective(String teamObjective) {
        TeamObjective = teamObjective;
    }

    public void setTeamObjectives(String teamObjectives) {
        TeamObjectives = teamObjectives;
    }

    /**
     * Returns the object built during class initialization; every call gives the same reference,
     * so labels set through it are shared app-wide.
     */
    public static ConstantsUtil getInstance(){
        return instance;
    }

    /**
     * Public instance field, null until assigned; direct assignment and setEspDefinationDAO write
     * the same field, so either path changes what getEspDefinationDAO returns.
     */
    public EspDefinationDAO espDefinationDAO;

    /**
     * Returns null until a value has been assigned on this instance, so callers must check before
     * using the result.
     */
    public EspDefinationDAO getEspDefinationDAO() {
        return espDefinationDAO;
    }

    /**
     * Replaces any earlier value with no checks; passing null clears it.
     */
    public void setEspDefinationDAO(EspDefinationDAO espDefinationDAO) {
        this.espDefinationDAO = espDefinationDAO;
    }
}
