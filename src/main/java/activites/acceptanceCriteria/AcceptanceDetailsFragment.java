/*
 * Shows one acceptance criterion passed in the fragment arguments and lets the user act on it from
 * the toolbar overflow menu. onCreateView reads the parcelled "KeyResult" and "AcceptanceObj" and
 * derives the permission flags from the allowed actions. It then fills the title, description,
 * status, criticality and actual-behaviour views and configures the host HomeActivity toolbar. The
 * overflow button opens a popup whose items follow those flags: edit opens EditAcceptanceFragment
 * with the same bundle, delete asks for confirmation and calls the delete endpoint, and pass or
 * fail posts an action and then reloads only the status text. Every network call takes its access
 * token from the host activity's intent extra "accessToken" and runs asynchronously through
 * Retrofit's enqueue.
 */
package activites.acceptanceCriteria;

import activites.HomeActivity;
import activites.projectextras.GeneralSelectionFragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.garnorix.engpro.R;

import java.util.ArrayList;
import java.util.List;

import pojo.AcceptanceCriteria;
import pojo.AllowedAction;
import pojo.KeyResult;
import pojo.projectextras.GeneralDAO;
import pojo.projectextras.GeneralListDAO;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomTextView;
import uicomponents.ExpandableTextView;

import utils.AlertDialogUtil;
import utils.CommonUtil;
import utils.KeyboardUtil;
import utils.StringCustomFunctions;

/**
 * Detail screen for one criterion. It also supplies an expand and collapse handler for a TextView
 * that redraws the description in either state.
 */
public class AcceptanceDetailsFragment extends Fragment implements ExpandableTextView.OnExpandStateChangeListener {
    /**
     * Filled once in onCreateView; only status is rewritten later, by GetDetail after a pass or
     * fail action.
     */
    private CustomTextView acceptanceNameTextView,description,criticality,status,actual;
    private AcceptanceCriteria acceptanceCriteria;
    /**
     * All false until checkAllowedActions runs. Pass and fail also require the criterion to be
     * Open (status 1), so they are never true without edit.
     */
    private boolean canEditAcceptance = false,  canDeleteAcceptance = false,  canFailAcceptance = false,canPassAcceptance=false, canAddAcceptance = false;
    /**
     * Kept so the edit action can forward the same arguments, including the KeyResult, to
     * EditAcceptanceFragment.
     */
    private Bundle recivedBundle;
    private  KeyResult keyResult;

    @Override    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This sets the soft-input mode on the host activity's window, so it affects the whole
        // window and not only this fragment: the window pans instead of resizing when the keyboard
        // opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        if (getArguments() != null) {
            recivedBundle = getArguments();
            keyResult = recivedBundle.getParcelable("KeyResult");
            acceptanceCriteria = recivedBundle.getParcelable("AcceptanceObj");
            // The flags must be set here, before AddToolBar at the end of this method reads them
            // to show or hide the overflow button.
            checkAllowedActions(acceptanceCriteria.getAllowedActions());
        }
        View rootView = inflater.inflate(R.layout.fragment_acceptance_details, container, false);
        acceptanceNameTextView =rootView.findViewById(R.id.tv_acceptance_title);
        description =rootView.findViewById(R.id.description);
        criticality =rootView.findViewById(R.id.criticality);
        status =rootView.findViewById(R.id.status);
        actual =rootView.findViewById(R.id.actual);
        acceptanceNameTextView.setText(acceptanceCriteria.getName());
        // A description longer than 70 characters starts shortened, and the view's tag records its
        // state so each tap toggles it. For a 100-character description, the view first shows
        // CommonUtil.toSubStr(text, 70), shows all 100 characters after one tap, and shows the
        // shortened form again after a second tap.
        if(acceptanceCriteria.getDescription()!=null && acceptanceCriteria.getDescription().length()>70) {
            description.setText(CommonUtil.toSubStr(acceptanceCriteria.getDescription(),70));
            description.setTag("collapse");
            description.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String stateTag = (String) (view.getTag());
                    if (stateTag != null) {
                        if (stateTag.equals("collapse")) {
                            description.setTag("expanded");
                            description.setText(acceptanceCriteria.getDescription());
                        } else if (stateTag.equals("expanded")) {
                            description.setText(CommonUtil.toSubStr(acceptanceCriteria.getDescription(),70));
                            description.setTag("collapse");
                        }
                    }


                }
            });
        }
        else if(acceptanceCriteria.getDescription()!=null)
            description.setText(acceptanceCriteria.getDescription());
        // Status codes 1, 2 and 3 map to Open, Pass and Fail; any other value leaves the layout's
        // text. GetDetail repeats the same mapping.
        if(acceptanceCriteria.getStatus()==1)
            status.setText("Open");
        else if(acceptanceCriteria.getStatus()==2)
            status.setText("Pass");
        else if(acceptanceCriteria.getStatus()==3)
            status.setText("Fail");

        // Criticality codes 1 to 3 map to Low, Medium and high; other values leave the view
        // unchanged.
        if(acceptanceCriteria.getCriticality()==1)
            criticality.setText("Low");
        else if(acceptanceCriteria.getCriticality()==2)
            criticality.setText("Medium");

        else if(acceptanceCriteria.getCriticality()==3)
            criticality.setText("high");

        // The actual behaviour shows at most 15 characters here, and tapping opens the full text
        // on its own screen. When it is null, no listener is attached.
        if(acceptanceCriteria.getActualBehaviour()!=null){
            if(acceptanceCriteria.getActualBehaviour().length()>15)
                actual.setText(CommonUtil.toSubStr(acceptanceCriteria.getActualBehaviour(),15));
            else
                actual.setText(acceptanceCriteria.getActualBehaviour());

            actual.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Checked again at tap time, so an empty string shows nothing and opens
                    // nothing.
                    if(acceptanceCriteria.getActualBehaviour()!=null && acceptanceCriteria.getActualBehaviour().length()!=0) {
                        // A single read-only row titled with the full text is wrapped in a
                        // GeneralDAO and handed to GeneralSelectionFragment as a Serializable
                        // under "proj_general".
                        GeneralDAO generalDAO = new GeneralDAO();
                        generalDAO.setPageTitle("Actual behaviour");
                        generalDAO.setSelectable(false);
                        generalDAO.setMutipleSelection(false);
                        List<GeneralListDAO> list = new ArrayList<>();
                        GeneralListDAO generalListDAO = new GeneralListDAO();
                        generalListDAO.setId(0);
                        generalListDAO.setTitle(acceptanceCriteria.getActualBehaviour());
                        generalListDAO.setSubtitle("");
                        list.add(generalListDAO);

                        generalDAO.setList(list);
                        // Guards against getActivity() returning null if the tap arrives after the
                        // fragment has been detached.
                        if (isAdded()) {
                            KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                            GeneralSelectionFragment generalSelectionFragment = new GeneralSelectionFragment();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("proj_general", generalDAO);
                            generalSelectionFragment.setArguments(bundle);

                            // Replacing with a back-stack entry means Back returns here;
                            // onCreateView then runs again and AddToolBar restores this screen's
                            // toolbar.
                            getActivity().getSupportFragmentManager().beginTransaction()
                                    .setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
                                    .replace(R.id.frameLayoutFragmentContainer, generalSelectionFragment, "GeneralSelectionFragment")
                                    .addToBackStack(null)
                                    .commit();

                        }
                    }
                }
            });

        }

        // Runs last because it depends on the permission flags set above.
        AddToolBar();
        return rootView;
    }

    /**
     * In the expanded state the view shows the full description with whitespace removed by
     * StringCustomFunctions, or the "none" string when there is no criterion.
     */
    @Override
    public void onExpandStateChanged(TextView textView, boolean isExpanded) {
        if (isExpanded) {
            if (acceptanceCriteria != null)
                textView.setText(StringCustomFunctions.getInstance().removeWhiteSpaces(acceptanceCriteria.getDescription()));
            else
                textView.setText(StringCustomFunctions.getInstance().removeWhiteSpaces(getString(R.string.none)));

        } else {
            CharSequence subSequence;
            // Collapsing needs a laid-out TextView, because it reads line offsets from
            // getLayout(). When the first line ends after offset 4, its last 4 characters are
            // dropped to make room for "...". For example, a first line ending at offset 40 keeps
            // characters 0 to 35.
            if (textView.getLayout().getLineEnd(0) > 4) {
                subSequence = textView.getText().subSequence(0, textView.getLayout().getLineEnd(0) - 4);
            } else {
                subSequence = textView.getText().subSequence(0, textView.getLayout().getLineEnd(0));
            }
            textView.setText(String.format(getActivity().getResources().getConfiguration().locale, "%s...\n%s", subSequence, textView.getText().subSequence(textView.getLayout().getLineStart(1), textView.getLayout().getLineEnd(textView.getLineCount() - 1))));
        }
    }


    /**
     * Reconfigures the toolbar widgets shared through HomeActivity: it unlocks the start drawer,
     * locks the end drawer closed, sets the centred title, clears the right image and uses a back
     * arrow that pops the back stack.
     */
    public void AddToolBar() {
        if (isAdded()) {
            ((HomeActivity) getActivity()).getDrawer().setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, GravityCompat.START);
            ((HomeActivity) getActivity()).getDrawer().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.VISIBLE);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setText(String.format("%s %s", getString(R.string.acceptance_criteria),getString(R.string.detail)));

            // Pass and fail also need the edit right, so showing the button for edit or delete
            // covers every menu item that can be visible.
            if (canDeleteAcceptance || canEditAcceptance)
                ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.VISIBLE);
            else
                ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setBackgroundResource(R.drawable.ic_dots_vertical_white_24dp);
            ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setOnClickListener(showPopupListener);
            ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getToolbar().setTitle(null);
            ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(null);
            ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isAdded())
                        getActivity().getSupportFragmentManager().popBackStack();
                }
            });
        }
    }
    /**
     * Duplicate action ids are harmless because they only set a flag to true again. The list must
     * not be null, since the enhanced for loop would throw a NullPointerException.
     */
    private void checkAllowedActions(ArrayList<AllowedAction> items) {
        for (AllowedAction item : items) {
            // action id 2 = edit, 3 = delete
            if (item.getActionID() == 2)
                canEditAcceptance= true;
            if (item.getActionID() == 3)
                canDeleteAcceptance = true;

        }
        // These flags are computed once from the status passed in. GetDetail later updates only
        // the status text, not the flags.
        if(canEditAcceptance && acceptanceCriteria.getStatus()==1)
            canPassAcceptance=true;
        if(canEditAcceptance && acceptanceCriteria.getStatus()==1)
            canFailAcceptance=true;
    }
    /**
     * Set on the overflow button by AddToolBar.
     */
    View.OnClickListener showPopupListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showPopup(v);
        }
    };
    /**
     * Inflates the acceptance menu and applies the host's font to each item, but only while the
     * fragment is attached. It then shows or hides the edit, delete, pass and fail items from the
     * four flags.
     */
    public void showPopup(View v) {
        PopupMenu popup = new PopupMenu(getActivity(), v, Gravity.TOP);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.edit_delete_acceptance_menu, popup.getMenu());
        Menu menu = popup.getMenu();
        for (int i = 0; i < menu.size(); i++) {                 // Getting a particular menu item and set its Font
            MenuItem menuItem = menu.getItem(i);
            if (isAdded()) {
                ((HomeActivity) getActivity()).applyFontToMenuItem(menuItem);
            }
        }

        if (!canEditAcceptance)
            menu.findItem(com.valrelia.R.id.action_edit).setVisible(false);
        else
            menu.findItem(com.valrelia.R.id.action_edit).setVisible(true);
        if (!canDeleteAcceptance)
            menu.findItem(com.valrelia.R.id.action_delete).setVisible(false);
        else
            menu.findItem(com.valrelia.R.id.action_delete).setVisible(true);
        if (!canPassAcceptance)
            menu.findItem(R.id.pass_action).setVisible(false);
        else
            menu.findItem(R.id.pass_action).setVisible(true);

        if (!canFailAcceptance)
            menu.findItem(R.id.fail_action).setVisible(false);
        else
            menu.findItem(R.id.fail_action).setVisible(true);


        popup.show();
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {


                    // Puts the current criterion back into the received bundle and reuses that
                    // bundle object as the edit fragment's arguments, so the KeyResult travels
                    // with it.
                    case com.valrelia.R.id.action_edit:
                        recivedBundle.putParcelable("AcceptanceObj", acceptanceCriteria);
                        EditAcceptanceFragment fragment_edit= new EditAcceptanceFragment();
                        fragment_edit.setArguments(recivedBundle);
                        getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit).replace(R.id.frameLayoutFragmentContainer, fragment_edit, "EditAcceptance").addToBackStack(null).commit();
                        return true;

                    // Delete only happens after the confirmation dialog.
                    case com.valrelia.R.id.action_delete:
                        showDeleteAcceptanceAlert();
                        return true;

                    // action 3 = fail, 2 = pass
                    case R.id.fail_action:
                        // The action codes equal the status codes, so a successful call followed
                        // by GetDetail shows "Fail" or "Pass" respectively.
                        pass_fail(acceptanceCriteria.getAcceptanceCriteriaID(), 3);
                        return true;
                    case R.id.pass_action:
                        pass_fail(acceptanceCriteria.getAcceptanceCriteriaID(), 2);
                        return true;

                    // Unknown ids return false, leaving the click unhandled.
                    default:
                        return false;
                }
            }
        });

    }
    /**
     * The OK handler checks canDeleteAcceptance again before showing the progress dialog and
     * sending the request. deleteAcceptance hides that dialog on every outcome. The null listener
     * means Cancel just closes the alert.
     */
    private void showDeleteAcceptanceAlert() {
        AlertDialogUtil.getInstance().showMessage(getActivity(), getString(R.string.delete_space) + getString(R.string.acceptance_criteria), String.format(getResources().getString(R.string.delete_confirmation), getString(R.string.acceptance_criteria)), getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (canDeleteAcceptance) {
                    ((HomeActivity) getActivity()).showDialog();
                    deleteAcceptance(acceptanceCriteria.getAcceptanceCriteriaID());
                } else
                    ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();

            }
        }, getString(R.string.CANCEL), null );
    }


    /**
     * The access token comes from the host activity's intent extra "accessToken". Every result
     * hides the progress dialog; only HTTP 200 leaves the screen, other codes and failures show a
     * short message.
     */
    private void deleteAcceptance(int id) {
        Call<AcceptanceCriteria> call = RestClient.getClient().deleteAcceptance(getActivity().getIntent().getExtras().getString("accessToken"), id);
        call.enqueue(new Callback<AcceptanceCriteria>() {
            @Override
            public void onResponse(Call<AcceptanceCriteria> call, Response<AcceptanceCriteria> response) {
                // Returns early once the fragment is detached, because getActivity() would be
                // null.
                if (!isAdded())
                    return;
                int statusCode = response.code();
                switch (statusCode) {
                    case 200:
                        ((HomeActivity) getActivity()).hideDialog();
                        // Leaves the detail screen, because the criterion no longer exists.
                        getActivity().getSupportFragmentManager().popBackStack();
                        break;
                    default:
                        ((HomeActivity) getActivity()).hideDialog();
                        Toast.makeText(getActivity(), "Could not delete acceptance criteria", Toast.LENGTH_SHORT).show();
                        break;
                }
            }

            @Override
            public void onFailure(Call<AcceptanceCriteria> call, Throwable t) {
                if (isAdded()) {
                    ((HomeActivity) getActivity()).hideDialog();
                    Toast.makeText(getActivity(), "Could not delete acceptance criteria", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Posts the action code for the criterion. Only a 2xx response triggers a reload through
     * GetDetail; other responses and failures do nothing visible, and no progress dialog is shown.
     */
    private void pass_fail(int acceptance_id, int action) {
        Call<AcceptanceCriteria> call = RestClient.getClient().DoActionAcceptance(getActivity().getIntent().getExtras().getString("accessToken"),action,acceptance_id);
        call.enqueue(new Callback<AcceptanceCriteria>() {
            @Override
            public void onResponse(Call<AcceptanceCriteria> call, Response<AcceptanceCriteria> response) {
                if (response.isSuccessful()) {
                    GetDetail(acceptance_id);
                }
            }

            @Override
            public void onFailure(Call<AcceptanceCriteria> call, Throwable t) {

            }
        });
    }

    /**
     * Fetches the criterion again but updates only the status view. The acceptanceCriteria field,
     * the other views and the permission flags keep their values from onCreateView.
     */
    private void GetDetail(int acceptance_id) {
        Call<AcceptanceCriteria> call = RestClient.getClient().AcceptanceDetail(getActivity().getIntent().getExtras().getString("accessToken"), acceptance_id);
        call.enqueue(new Callback<AcceptanceCriteria>() {
            @Override
            public void onResponse(Call<AcceptanceCriteria> call, Response<AcceptanceCriteria> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {

                        if (response.body().getStatus() == 1)
                            status.setText("Open");
                        else if (response.body().getStatus() == 2)
                            status.setText("Pass");
                        else if (response.body().getStatus() == 3)
                            status.setText("Fail");

                    }
                }
            }

            @Override
            public void onFailure(Call<AcceptanceCriteria> call, Throwable t) {

            }
        });
    }

}
