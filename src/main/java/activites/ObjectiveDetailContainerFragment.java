/*
 * Shows a swipeable pager of objective details and lets the user edit or delete the objective on
 * the current page, driven by the arguments bundle and the server. onCreateView reads the
 * objective, labels and team or beneficiary ids from the arguments, works out the edit and delete
 * permissions, builds the pager, sets up the host toolbar and then fetches fresh details, which
 * can change those permissions. Swiping replaces the current objective, so later edit and delete
 * calls act on the page in view. Deleting is a chain: popup menu, confirm dialog, password dialog,
 * password check with the server through the login endpoint, then the delete action request.
 */
package activites;

import activites.userStories.AllUserStoriesFragment;

import adapters.DetailViewPagerAdapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.snackbar.Snackbar;
import com.garnorix.engpro.R;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import pojo.AllowedAction;
import pojo.DoActionGOOBModel;
import pojo.GOOB;
import pojo.Login;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomEditText;
import uicomponents.CustomTextView;
import uicomponents.CustomToast;

import utils.APIHelper;
import utils.AlertDialogUtil;
import utils.Global;
import utils.KeyboardUtil;
import utils.NetworkReceiver;
import utils.GarnoRixSharedPreferencesManager;

/**
 * Implements the delete dialog's callback interface so the password dialog can report its buttons
 * back here through onDialogPositiveClick and onDialogNegativeClick.
 */
public class ObjectiveDetailContainerFragment extends Fragment implements DeleteDialogFragment.DialogOnOptionsSelect {

    View view;
    /**
     * Objective that edit and delete act on; it starts as the "GOOB" argument and is replaced by
     * the selected page's entry on every swipe.
     */
    GOOB goob;
    Bundle argsReceived;
    String headerTitle;
    Activity parentActivity;
    /**
     * Zero means the argument was absent; updateObjectiveList uses a non-zero value to choose the
     * team or the beneficiary route.
     */
    int teamId,beneficiaryId;
    String teamName,beneficiaryName;
    Snackbar snackbar;
    String objectiveLabel ="";
    String objectivesLabel ="";
    /**
     * Set only by checkAllowedAction and cleared again once the menu action is used, so a second
     * tap needs a recheck first.
     */
    private boolean canEditObjective=false;
    private boolean canDeleteObjective=false;
    List<AllowedAction> allowedAction;
    GarnoRixSharedPreferencesManager garnoRixSharedPreferencesManager;
    Call<GOOB> getGOOBDetailsCall;
    /**
     * Stays -1 unless a start position was passed or a page was selected; it is handed on as
     * "User" when the list is rebuilt.
     */
    private int currentItemPosition = -1;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        argsReceived = getArguments();
        garnoRixSharedPreferencesManager = new GarnoRixSharedPreferencesManager(parentActivity);
        goob = argsReceived.getParcelable("GOOB");
        // allowedAction is only assigned when the list is non-null; otherwise it stays null and
        // checkAllowedAction leaves both flags false.
        if(goob.getAllowedActions()!=null)
        allowedAction=goob.getAllowedActions();
        checkAllowedAction(allowedAction);
        objectiveLabel = argsReceived.getString("objectiveLabel");
        headerTitle = argsReceived.getString("headerTitle");

        // for objective with no team

        if(argsReceived.getInt("beneficiaryId")!=0) {

            beneficiaryId =  argsReceived.getInt("beneficiaryId");
            beneficiaryName = argsReceived.getString("beneficiaryName");
            objectiveLabel = argsReceived.getString("objectiveLabel");
            objectivesLabel = argsReceived.getString("objectivesLabel");

        }

     //for objective with team

        else if(argsReceived.getInt("teamId")!=0) {

            teamId = argsReceived.getInt("teamId");
            teamName = argsReceived.getString("teamName");
            objectiveLabel = argsReceived.getString("objectiveLabel");
            objectivesLabel = argsReceived.getString("objectivesLabel");


        }

        view = inflater.inflate(R.layout.fragment_details_container, container, false);
        ViewPager pager = view.findViewById(R.id.detail_view_pager);

        // A null title clears the header rather than leaving whatever text the layout holds.
        if (null != headerTitle)
            ((CustomTextView) view.findViewById(R.id.header_title)).setText(headerTitle.toUpperCase());
        else
            ((CustomTextView) view.findViewById(R.id.header_title)).setText(null);

        if(isAdded())
        {
            // The page gap is the 7sdp dimension, drawn in light grey between detail pages.
            pager.setPageMargin(pager.getContext().getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._7sdp));
            pager.setPageMarginDrawable(R.color.LightGrey);
        }
        // The adapter gets the whole arguments bundle, so its pages come from the same data that
        // onPageSelected indexes into.
        pager.setAdapter(buildAdapter());

        // ObjectivePosition is int that has position of objective in list
        //-1 stands for no objective passed
        if(!argsReceived.getBoolean("isFromNotificiation")){

            // With -1 no setCurrentItem call is made and the pager stays on its first page, with
            // currentItemPosition still -1.
            if (argsReceived.getInt("ObjectivePosition") != -1)

            {
                pager.setCurrentItem(argsReceived.getInt("ObjectivePosition"));
                currentItemPosition=argsReceived.getInt("ObjectivePosition");
            }
        }

        else
            pager.setCurrentItem(0);


        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Reads "objectivesList" from the arguments at the same index, e.g. swiping to
                // page 2 makes the third list entry the target of edit and delete.
                goob = argsReceived.<GOOB>getParcelableArrayList("objectivesList").get(position);
                currentItemPosition = position;


            }


            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Hides any progress dialog left from the previous screen; a fresh one is shown below,
        // just before the details request.
        if(isAdded())
            ((HomeActivity)getActivity()).hideDialog();

        //for showing snack bar
        if (EditObjectiveFragment.isObjectiveEdited) {
            if (isAdded() && getActivity().getCurrentFocus() != null) {

                snackbar = Snackbar.make(getActivity().getCurrentFocus(), objectiveLabel + getString(R.string._edited), Snackbar.LENGTH_SHORT);
                snackbar.show();
            }
            EditObjectiveFragment.isObjectiveEdited = false;
        }


        // The toolbar setup casts getActivity(), so it is skipped when the fragment has no
        // attached activity.
        if(parentActivity!=null)
            AddToolBarPart();

        if(isAdded())
            ((HomeActivity) getActivity()).showDialog();

        // The progress dialog shown just above is hidden by this request's callbacks, on success,
        // error or failure.
        getObjectiveDetailsWebApi();
        return view;
    }

    /**
     * Recomputes both permission flags from scratch, e.g. actions with ids 2 and 5 give edit only,
     * while a null or empty list gives neither.
     */
    private void checkAllowedAction(List<AllowedAction> allowedAction)
    {
        canDeleteObjective=false;
        canEditObjective=false;
        if(allowedAction!=null) {
            for (AllowedAction action : allowedAction) {
                // action id 2 is edit
                if (action.getActionID() == 2) {
                    canEditObjective = true;
                }
                // action id 3 is delete
                if (action.getActionID() == 3) {
                    canDeleteObjective = true;
                }
            }
        }
    }

    /**
     * Pages are child fragments of this fragment, so they live and die with it.
     */
    private FragmentStatePagerAdapter buildAdapter() {
        return (new DetailViewPagerAdapter(argsReceived,getChildFragmentManager()));
    }

    /**
     * Unlocks the drawer, hides the centre text and the two function buttons, shows the objective
     * label as title and shows the overflow icon only if editing or deleting is allowed.
     */
    public void AddToolBarPart() {

        ((HomeActivity)getActivity()).getDrawer().setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, GravityCompat.START);
        ((HomeActivity)getActivity()).getToolbarCenterTextView().setVisibility(View.GONE);
        ((HomeActivity)getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);
        ((HomeActivity)getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
        ((HomeActivity)getActivity()).getToolbar().setTitle(objectiveLabel);
        if(canDeleteObjective ||canEditObjective)
            ((HomeActivity)getActivity()).getToolbarRightImageView().setVisibility(View.VISIBLE);
        else
            ((HomeActivity)getActivity()).getToolbarRightImageView().setVisibility(View.GONE);
        ((HomeActivity)getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_dots_vertical_white_24dp));
        ((HomeActivity)getActivity()).getToolbarRightImageView().setOnClickListener(listener);
        ((HomeActivity)getActivity()).getToolbar().setNavigationIcon(((HomeActivity)getActivity()).getDrawableCustom(R.drawable.ic_back));
        ((HomeActivity)getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The back arrow does nothing once the fragment is detached.
                if(parentActivity!=null)
                { onBackButtonPressed();
                }

            }
        });
    }

    /**
     * When offline the screen is not popped; a network dialog is shown instead and the user stays
     * here.
     */
    public void onBackButtonPressed() {

        if(!NetworkReceiver.getInstance().isOnline())
        {
           if(isAdded())
               ((HomeActivity)getActivity()).NetworkUnavailableDialog();
        }

        else {
            ((HomeActivity) parentActivity).getSupportFragmentManager().popBackStack();
            ((HomeActivity)getActivity()).getToolbarRightImageView().setImageDrawable(null);

        }
    }


     /**
      * Shared click handler for the toolbar's right image, which opens the edit and delete popup.
      */
     View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showPopup(view);
        }
    };



    //for showing pop up for Delete and Edit Objective
    public void showPopup(View v) {

        // The popup is anchored at the end edge of the tapped toolbar image.
        PopupMenu popup = new PopupMenu(parentActivity, v,Gravity.END);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.objectives_details_context_menu, popup.getMenu());

        Menu menu=popup.getMenu();
        // Each menu item gets the app font before the popup is shown.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem mi = menu.getItem(i);
            if(isAdded())
                ((HomeActivity)getActivity()).applyFontToMenuItem(mi);

        }

        popup.show();

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                switch (item.getItemId()) {


                    case R.id.delete_objective_menu:

                        // The flag is cleared before deleting, so choosing delete again without a
                        // new permission check shows the not-authorized dialog.
                        if(canDeleteObjective)
                        {canDeleteObjective=false;
                            DeleteObjective();}

                        else
                        {
                            if(isAdded())
                                ((HomeActivity)getActivity()).ActionNotAuthorizedDialog();
                        }
                        return true;

                    case R.id.edit_objective_menu:

                        // As with delete, edit is allowed once per permission check.
                        if (canEditObjective)
                        {
                            canEditObjective=false;
                        EditObjective();}

                        else
                        {
                            if(isAdded())
                                ((HomeActivity)getActivity()).ActionNotAuthorizedDialog();
                        }
                        return true;

                    default:
                        return false;
                }
            }
        });
    }


    public void EditObjective() {

        Bundle bundle=new Bundle();
        // Passes the objective of the page in view, with the label under both "objectiveLabel" and
        // "objective".
        bundle.putParcelable("Objective",goob);
        bundle.putString("headerTitle",headerTitle);
        bundle.putString("objectiveLabel",objectiveLabel);
        bundle.putString("objective",objectiveLabel);
        if(isAdded())
            ((HomeActivity)getActivity()).ReplaceFragmentWithBundleOnBackStackWithTag(new EditObjectiveFragment(), bundle, "EditObjective");

    }



/*     for delete objective*/

    String deleteMessage;
    /**
     * Chosen in DeleteObjective and handed to the confirm dialog as the action for its delete
     * button.
     */
    DialogInterface.OnClickListener dialogOnClickListener;

    public void DeleteObjective() {

        // No confirm dialog is shown while offline.
        if(!NetworkReceiver.getInstance().isOnline())
        {
            if(isAdded())
                ((HomeActivity)getActivity()).NetworkUnavailableDialog();
        }

        else {

            // Only a parent-inherited objective gets an explanatory message, formatted with the
            // plural and singular labels; either branch leads to the password dialog, only the
            // message differs.
            if (goob.isParentInherited()) {
                dialogOnClickListener=deleteIsParentInheritiedObjectiveListener;
                deleteMessage = String.format(getString(R.string.delete_message_inherit_objective), objectivesLabel, objectiveLabel);
            }
            else {
                deleteMessage =null;
                dialogOnClickListener=deleteIsParentInheritiedObjectiveListener;}
            // The cancel button gets a null listener, so cancelling only closes the dialog.
            AlertDialogUtil.getInstance().showMessage(parentActivity, getString(R.string.delete_space) + objectiveLabel, deleteMessage, getString(R.string.delete),dialogOnClickListener ,getString(R.string.CANCEL) , null);
        }
    }

    // asks for the password before deleting
    DialogInterface.OnClickListener deleteIsParentInheritiedObjectiveListener=new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Passes this fragment as the callback target, so the password result arrives in
            // onDialogPositiveClick.
            DeleteDialogFragment dialogFragment=DeleteDialogFragment.newInstance("delete Dialog",ObjectiveDetailContainerFragment.this,objectivesLabel);
            dialogFragment.show(getActivity().getSupportFragmentManager(),"fragment_delete_dialog");
        }
    };


    // deletes directly when coming from a notification or user story,
    // otherwise goes back to the objective list

    DialogInterface.OnClickListener deleteObjectiveListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The progress dialog shown here is hidden by deleteObjectiveWebApi's callbacks.
            if (argsReceived.getBoolean("isFromNotificiation") || argsReceived.getBoolean("IsFromUserStory")) {
                if(isAdded())
                    ((HomeActivity)getActivity()).showDialog();
                deleteObjectiveWebApi(3);
            } else
                updateObjectiveList();

        }
    };


    //updating the Objective List in case we delete or edit any Objective
    public void updateObjectiveList() {

        // Without an attached activity nothing is popped or replaced.
        if (parentActivity != null) {
            // Pops twice, removing this screen and the one below it before a fresh list screen is
            // added.
            for (int i = 0; i < 2; i++) {
                ((HomeActivity)parentActivity).getSupportFragmentManager().popBackStack();
            }

            Bundle bundle = new Bundle();
            bundle.putParcelable("GOOB", goob);

            // Team takes precedence here, while onCreateView checks the beneficiary first; either
            // way the owner id and name come from the current objective's user.
            if (teamId != 0) {
                bundle.putInt("teamId", teamId);
                bundle.putBoolean("IsTeam",true);
                bundle.putString("teamName", teamName);
                bundle.putInt("teamOwnerId",goob.getUser().getUserID());
                bundle.putString("teamOwnerName",goob.getUser().getUserFullName());

            } else if(beneficiaryId != 0) {
                bundle.putInt("beneficiaryId", beneficiaryId);
                bundle.putString("beneficiaryName", beneficiaryName);
                bundle.putInt("beneficiaryOwnerId",goob.getUser().getUserID());
                bundle.putString("beneficiaryOwnerName",goob.getUser().getUserFullName());
            }

            bundle.putString("objectiveLabel", argsReceived.getString("objectiveLabel"));
            bundle.putString("objectivesLabel", argsReceived.getString("objectivesLabel"));

            bundle.putString("keyResultLabel",argsReceived.getString("keyResultLabel"));
            bundle.putString("keyResultsLabel",argsReceived.getString("keyResultLabel"));
            bundle.putInt("User",currentItemPosition);

            if(isAdded()) {
                // Returns to the user stories screen when opened from one, otherwise to the
                // objectives list.
                if (argsReceived.getBoolean("IsFromUserStory"))
                    ((HomeActivity)getActivity()).ReplaceFragmentWithBundleOnBackStack(new AllUserStoriesFragment(), bundle,"AllUserStories");
                else
                    ((HomeActivity)getActivity()).ReplaceFragmentWithBundleOnBackStack(new AllObjectivesFragment(), bundle);
            }
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }



    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // parentActivity is the attachment guard used throughout; onDetach clears it.
        parentActivity = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        parentActivity = null;

    }


    @Override
    public void onDialogPositiveClick(DialogFragment dialog) {

        // Closes the keyboard first, whether the password is then accepted or rejected.
        if(isAdded())
            KeyboardUtil.getInstance().closeKeyBoardForced(getActivity());

        CustomEditText editText	=(CustomEditText)dialog.getDialog().findViewById(R.id.password);
        // Empty input fails the first check, and isPasswordValid needs more than six characters,
        // so "abcdef" is rejected and "abcdefg" goes to the server.
        if (!TextUtils.isEmpty(editText.getText().toString()) && isPasswordValid(editText.getText().toString())) {
            HomeActivity.isNotificationCall = true;
            if (isAdded())
                ((HomeActivity) getActivity()).showDialog();

            // Checks the password by sending a password-grant login with the stored user name, the
            // app's client id and secret, the device token and a fixed "1".
            Call<Login> call = RestClient.getClient().getUserDetails("" + "password", garnoRixSharedPreferencesManager.getUserName(), editText.getText().toString(), getResources().getString(R.string.client_id), getResources().getString(R.string.client_secret),
                    LoginActivity.garnoRixSharedPreferencesManager.getDeviceToken(), "1");
            call.enqueue(new Callback<Login>() {
                @Override
                public void onResponse(Call<Login> call, Response<Login> response) {


                    // A successful login means the password was accepted, so the delete action 3
                    // is sent at once.
                    if (response.isSuccessful()) {
                        if (isAdded())
                            ((HomeActivity) getActivity()).showDialog();
                        deleteObjectiveWebApi(3);

                    } else {
                        // The error body is parsed as JSON and its "error_description" shown; if
                        // reading or parsing fails the error is only logged and no toast appears.
                        JSONObject object = null;
                        try {
                            object = new JSONObject(response.errorBody().string());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        try {
                            if (object != null)
                                CustomToast.showToast(Global.getAppContext(), object.getString("error_description"));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (isAdded())
                            ((HomeActivity) getActivity()).hideDialog();
                    }
                }


                @Override
                public void onFailure(Call<Login> call, Throwable t) {
                    // Any transport failure is reported as an incorrect password.
                    CustomToast.showToast(Global.getAppContext(), Global.getAppContext().getString(R.string.error_incorrect_password));
                    if (isAdded())
                        ((HomeActivity) getActivity()).hideDialog();
                }
            });
        }

        else  {
                // Rejected input never reaches the server and the password dialog's own handling
                // is left as is.
                CustomToast.showToast(Global.getAppContext(), getString(R.string.not_a_valid_password));
            }


    }

    private void getObjectiveDetailsWebApi() {

            // The access token comes from the host activity's launch intent extras under
            // "accessToken".
            getGOOBDetailsCall = RestClient.getClient().getGOOBDetails(getActivity().getIntent().getExtras().getString("accessToken"), goob.getGOOBId());
        // The call, a retry count of 3 and the callback are handed to APIHelper together.
        APIHelper.enqueueWithRetry(getGOOBDetailsCall,3, new Callback<GOOB>() {
            @Override
            public void onResponse(Call<GOOB> call, Response<GOOB> response) {
                if (response.isSuccessful()) {

                    // Only the allowed actions from the response are used; the toolbar icon is
                    // re-shown or hidden to match the new flags.
                    if (response.body().getAllowedActions() != null) {
                        allowedAction = response.body().getAllowedActions();
                        checkAllowedAction(allowedAction);
                        if (isAdded())
                            ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(canDeleteObjective || canEditObjective ? View.VISIBLE : View.GONE);
                    }
                    // The "View Objective" event is tracked only after a successful details
                    // response.
                    if(isAdded()) {
                        ((HomeActivity)getActivity()).getMixPanelAPI().track("View Objective",null);
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                }
                else {
                    if(isAdded())
                        ((HomeActivity) getActivity()).hideDialog();
                }
            }

            @Override
            public void onFailure(Call<GOOB> call, Throwable t) {

                if(isAdded())
                ((HomeActivity)getActivity()).hideDialog();
            }
        });

    }



    public void deleteObjectiveWebApi(int action) {
        // The delete is sent as an action request through the editObjective endpoint: objective
        // id, action code and no objective body.
        DoActionGOOBModel model = new DoActionGOOBModel();
        model.setObjectiveId(goob.getGOOBId());
        model.setObjectiveAction(action);
        model.setobjective(null);

        // With no attached activity no request is made at all.
        if (parentActivity != null) {
            APIHelper.enqueueWithRetry(RestClient.getClient().editObjective(parentActivity.getIntent().getExtras().getString("accessToken"), model),3, new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        AllUserStoriesFragment.isFromAllKeyResultsScreen=true;

                        if (isAdded() && getActivity().getCurrentFocus() != null) {
                            Snackbar.make(getActivity().getCurrentFocus(), objectiveLabel + getString(R.string._deleted), Snackbar.LENGTH_SHORT).show();
                        }
                        // Pops one entry to leave the deleted objective's screen, but only if the
                        // back stack is not empty.
                        if (isAdded() && getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0)
                            getActivity().getSupportFragmentManager().popBackStack();
                        if(isAdded()) {
                            ((HomeActivity) getActivity()).hideDialog();
                            ((HomeActivity)getActivity()).getMixPanelAPI().track("Delete Objective",null);
                        }
                    }
                    else {
                        if(isAdded())
                            ((HomeActivity) getActivity()).hideDialog();
                    }
                    // Set after both branches, so the static flag is true after any server
                    // response, success or error, but not after a transport failure.
                    AllUserStoriesFragment.isFromAllKeyResultsScreen=true;

                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    if(isAdded())
                    ((HomeActivity)getActivity()).hideDialog();
                }
            });
        }
    }

    private boolean isPasswordValid(String password) {
        // Strictly greater than six, so seven characters is the shortest length accepted.
        return password.length() > 6;
    }

    @Override
    public void onDialogNegativeClick(DialogFragment dialog) {
        // Cancelling the password dialog only closes the keyboard; no delete is sent.
        if(isAdded())
            KeyboardUtil.getInstance().closeKeyBoardForced(getActivity());
    }

}
