package utils;

/**
 * Holds numeric action codes. Static ones are read through the class and instance ones through
 * getInstance(). Values repeat across names (2 for most edits, 3 for most deletes, 10 for both
 * CAN_ADD_FEATUR and CAN_LOG_SATISFACTION), so a code alone does not name one action. Changing one
 * constant leaves the others with the same number unchanged.
 */
public class ActionsUtil {
    private static ActionsUtil instance = null;
    public static final int CAN_ADD_FEATUR = 10; // can Add features
    public static final int CAN_CREATE_RELATION = 20; // can Create Relation
    public static final int CAN_MOVE_KEYRESULT = 8; // can make dragable Key result
    public static final int CAN_APPROVE_KEYPOINT = 13; // can approve Key point
    public static final int CAN_REJECT_KEYPOINT = 14; // can reject Key point
    /**
     * Declared as a boxed Integer, not int, so it is not a compile-time constant and cannot be
     * used as a switch case label.
     */
    public static final Integer CAN_ADD_CHILD_MEASURES = 6; // can Add child Key result
    // Event Collection Action
    public static final int CAN_LOG_SATISFACTION = 10; // can log Satisfaction تسجيل رضا
    public static final int CAN_LOG_ACTUAL_VALUE = 11; // can log Actual Value  تسجيل قيم
    public static final int CreateCollectionDocument = 21;
    /**
     * Also a boxed Integer, with the same limit as CAN_ADD_CHILD_MEASURES.
     */
    public static final Integer RemoveCollectionDocument = 22; // حذف مجموعة أحداث
    public static final int RemoveCollectionDocumentTask = 23;// can remove Collection Document Task حذف مهمة جمع بيانات 
    /**
     * Mutable flag shared by every caller in the process. It starts false and keeps whatever value
     * was last set.
     */
    public static boolean IsTASKADDED_FOR_RESOURCE = false;


    /**
     * Creates the instance on the first call and returns that same object afterwards. There is no
     * locking around the null check.
     */
    public static ActionsUtil getInstance() {

        if (instance == null) {
            instance = new ActionsUtil();
        }
        return instance;
    }

    /**
     * Instance constants with fixed initializers, so every instance holds identical values. They
     * also overlap with the static ones above: CAN_ADD_KEY_RESULT, CAN_ADD_MEASURE and
     * CAN_ADD_CHILD_MEASURES are all 6.
     */
    public final int CAN_ADD_BENEFICIARY = 3; // can Add Beneficiary  إضافة لمستفيذ
    public final int CAN_EDIT_BENEFICIARY_ASSIGN_VP = 6; // can Edit Beneficiary Assign Value Proposition
    public final int CAN_CHANGE_BENEFICIARY_RANK = 12; // can Change Beneficiary Rank
    public final int CAN_EDIT_BENEFICIARY = 2; // can Edit Beneficiary
    public final int CAN_DELETE_BENEFICIARY = 3; // can Delete Beneficiary  حذف لمستفيذ
    public final int CAN_ADD_EXPECTATION = 8; // can Add Expectation  إضافة لتوقع
    public final int CAN_CANCEL_INDICATR = 24; // can Cancel Indicator الغاء المؤاشر
    public final int CAN_COMPLETE_INDICATR = 23; // can Complete Indicator إتمام لمؤاشر
    public final int CAN_ADD_INDICATR = 6; // can Add Indicator
    public final int CAN_ADD_US_MEASURE_INDICATOR = 16; // can Add User Measure Indicator  إضافة مؤاشر قياس 
    public final int CAN_EDIT_INDICATR = 2; // can Edit Indicator
    public final int CAN_DELETE_INDICATR = 3; // can Delete Indicator
    public final int CAN_DELETE_RELATION = 3; // can Delete Relation
    public final int CAN_CREART_PERSONA = 26; // can Creart Persona  إنشاء لشخصية
    public final int CAN_CREART_TEAM_MEMBER = 27; // can Creart Team Member  إنشاء ل عضو الفريق
    public final int CAN_CLOSE_TEAM = 33; // can Close Team  يمكنك إغلاق الفريق
    public final int CAN_APPROVE_TEAM = 34; // can Approve Team
    public final int CAN_REJECT_TEAM = 35; // can Reject Team رفض الفريق
    public final int CAN_RESEND_CLOSE_TEAM = 36; // can Re send Close Team
    public final int CAN_CANCEL_CLOSE_TEAM = 37; // can Cancel Close Team
    public final int CAN_ADD_KEY_RESULT = 6; // can Add Measure إضافة لمؤاشر
    public final int CAN_ADD_MEASURE = 6; // can Add Measure إضافة لمقياس
    public final int CAN_ADD_OBJECTIVE = 10; // can Add Objective إعداد الهدف
    public final int CAN_ADD_TACTICS = 9; // can Add Tactics
    public final int CAN_ADD_TEAM = 11; // can Add Team  إعداد الفريق
    public final int CAN_EDIT_CHECKPOINT = 2; // can Edit Checkpoint
    public final int CAN_DELETE_CHECKPOINT = 3; // can Delete Checkpoint شطب للمعلم
    public final int DEACTIVATE = 4; //  Deactivate
    public final int ACTIVATE = 5; //  Activate تفعيل
    public final int CAN_MOVE_INDICATOR = 6; //   Move Indicator تحرك مؤاشر
    public final int CAN_EDIT_ASSIGN_TL = 6; //  Edit Assign TL
    public final int CAN_EDIT_EXPECTATION = 2; // can Edit Expectation
    public final int CAN_DELETE_EXPECTATION = 3; // can Delete Expectation حذف لتوقع
    public final int CAN_ACTIVATE_EXPECTATION = 5; //can Activate Expectation تفعيل لتوقع
    public final int CAN_DEACTIVATE_EXPECTATION = 4; // can Deactivate Expectation تعطيل للتوقع
    public final int CAN_CONVERT_EXPECTATION = 14; // can Convert Expectation التحويل على التوقع
    public final int CAN_EDIT_PERSONA = 2; //can Edit Persona
    public final int CAN_DELETE_PERSONA = 3; // can Delete Persona إزالة لشخصية
    public final int CAN_CREATE_CHILD_JOURNEY = 4; // can Create Child Journey
    public final int CAN_EDIT_JOURNEY = 2; //   can Edit Journey
    public final int CAN_DELETE_JOURNEY = 3; // can Delete Journey مسح للرحلة
    public final int CAN_BIND_CHILD_KEYRESULT = 4; // can Bind Child KeyResult
    public final int CAN_BIND_CHILD_EXPECTATION = 5; // can Bind Child Expectation
    public final int CAN_EDIT_KEYPOINT = 2; //  can Edit Key point   التعديل على المعلم
    public final int CAN_CLOSE_KEYPOINT = 12; //  can close Key point   إكمال المعلم 
    public final int CAN_RESEND_CLOSE_KEYPOINT = 15; //  can re send Close Key point
    public final int CAN_CANCEL_CLOSE_KEYPOINT = 16; //  can cancel Close Key point
    public final int CAN_DELETE_KEYPOINT = 3; //  can delete KeyPoit
    public final int CAN_EDIT_PRIVILAGE = 2; //  can edit Privilage   تعديل الامتياز
    /**
     * 99 lies outside the 1 to 38 span that every other code here falls in.
     */
    public final int CAN_READ_PRIVILAGE = 99; //  can read Privilage
    public final int CAN_DELETE_PRIVILAGE = 3; //  can delete privilage حذف امتياز
    public final int CAN_ENABLE_AUTHRIZED = 4; //  can  Enable Authorized  تمكين المفوضين
    public final int CAN_DISABLE_AUTHRIZED = 5; //  can  disable Authorized    إلغاء صلاحية
    public final int CAN_EDIT_KEYRESULT = 2; // can edit KeyResult
    public final int CAN_ADD_CHILD_KEYRESULT = 23; // can Add chlid KeyResult
    public final int CAN_BIND_CHILD_TAG = 11; // can Bind Tag
    public final int CAN_DELETE_CREATE_LABEL = 38; // can delete Tag
    public final int CAN_BIND_CHILD_CATEGORY = 12; // can Bind Categoty
    public final int CAN_BIND_OBJECTIVE_CHILD_CATEGORY = 14; // can Bind Objective
    public final int CAN_BIND_CHILD_JOURNY = 13; // can Bind Child Journey
    public final int CAN_CREATE_ACCEPTANCE_CRITERIA = 14; // create
    public final int CAN_CREATE_DEFINITION_DONE = 15; // create
    public final int CAN_DELETE_MULTIPLE_KEYRESULTS = 24; // DELETE kEY RESULTS BU KEY POINT
    public final int CAN_COMMIT_MULTIPLE_KEYRESULTS = 25; // COMMIT Key Result
    public final int CAN_EDIT_ACTUAL_VALUE = 21; //  Edit Actual Value
    public final int CAN_PASS_FAIL_CRITERIA = 1; // PASS FAIL CRITERIA
    public final int CAN_EDIT_ACCEPTANCE_CRITERIA = 2; // EDIT Edit Acceptance
    public final int CAN_DELETE_ACCEPTANCE_CRITERIA = 3; //DELETE
    public final int CAN_EDIT_DEFINITION_DONE = 2; //EDIT Edit Definition of done
    public final int CAN_DELETE_DEFINITION_DONE = 3; //DELETE Definition of done
    public final int CAN_DELETE_KEYRESULT = 3; //can  deletd KeyResult    حذف المؤاشر
    public final int CAN_EDIT_MEASURE = 2; // can edit Measure      التعديل على المقياس
    public final int CAN_DELETE_MEASURE = 3; // can  deletd Measure   حذف مقياس
    public final int CAN_EDIT_OBJECTIVE = 2;
    public final int CAN_DELETE_OBJECTIVE = 3;
    public final int CAN_EDIT_TACTIC = 2;
    public final int CAN_DELETE_TACTIC = 3;
    public final int CAN_EDIT_TEAM = 2;
    public final int CAN_DELETE_TEAM = 3;
    public final int CAN_BIND_STATE = 29;
    public final int CAN_CREATE_RECOGNIZED = 30; // إنشاء لمعترف به
    public final int BIND_MEASURE_CHILD_TAG = 23;
    public final int CAN_SIGN_TEAM = 31; // cans sign team   Can sign the sprint
    public final int CAN_SIGN_KEYPOINT = 8;  // Can sign the key point
    /**
     * 23 is shared with CAN_COMPLETE_INDICATR, CAN_ADD_CHILD_KEYRESULT, BIND_MEASURE_CHILD_TAG and
     * the static RemoveCollectionDocumentTask.
     */
    public final int CAN_RE_OPEN = 23;  //   Reopen
    public final int CAN_RE_OPEN_ADMIN = 24;  //   المسؤول Reopen
    public final int CAN_REVOKE_KEYPOINT = 9;  // Can revork key point
    public final int CAN_REVOKE_TEAM_SIGNTURE = 32;  //Can revoke sprint signature
    public final int CAN_SIGN_INDICATOR = 8;  // Can sign indicator
    public final int CAN_REVOKE_INDICATOR = 9;  // Can revoke indicator
}
