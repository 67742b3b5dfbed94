/*
 * Shows one definition of done from the "DefinitionObj" argument: its name, its whitespace-cleaned
 * description in an expandable view, and an overflow menu for edit and delete. The definition's
 * own allowed actions set the edit (id 2) and delete (id 3) flags. These flags decide whether the
 * overflow button appears and which menu items are visible. Edit opens EditDefinitionFragment with
 * the same argument Bundle. Delete asks for confirmation, calls the REST delete and pops back on a
 * 200 response. The fragment also implements the expandable view's listener to rebuild the shown
 * text on expand and collapse.
 */
package activites.definitionOfDone;

import activites.HomeActivity;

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

import pojo.AllowedAction;
import pojo.DefinitionOfDone;
import pojo.KeyResult;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomTextView;
import uicomponents.ExpandableTextView;

import utils.AlertDialogUtil;
import utils.StringCustomFunctions;

public class DefinitionOfDoneDetailsFragment extends Fragment implements ExpandableTextView.OnExpandStateChangeListener {

    private Bundle recivedBundle;
    private KeyResult keyResult;
    private CustomTextView definitionNameTextView;
    private ExpandableTextView expandableTextView;
    private DefinitionOfDone definitionOfDone;
    private boolean canAddDefinition;
    private boolean canDeleteDefinition;
    private boolean canEditDefinition;


    public DefinitionOfDoneDetailsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Changes the host window's soft input mode; nothing in this fragment restores the
        // previous mode when it leaves.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        recivedBundle = getArguments();

        if (recivedBundle != null) {
            keyResult = recivedBundle.getParcelable("KeyResult");
            definitionOfDone = recivedBundle.getParcelable("DefinitionObj");
            // The permission flags must be set here, before AddToolBar runs at the end of
            // onCreateView, because that call reads them to show or hide the overflow button.
            ArrayList<AllowedAction> allowedActions = definitionOfDone.getAllowedActions();
            checkAllowedActions(allowedActions);
            canAddDefinition = recivedBundle.getBoolean("isAddAllowed");
        }

        View view = inflater.inflate(R.layout.fragment_definition_of_done_details, container, false);

        expandableTextView = view.findViewById(R.id.expand_text_view_defnition_desc);
        definitionNameTextView = view.findViewById(R.id.tv_definition_title);

        // definitionOfDone is dereferenced outside the arguments check, so the "DefinitionObj"
        // argument is required.
        definitionNameTextView.setText(definitionOfDone.getName());
        expandableTextView.setText(StringCustomFunctions.getInstance().removeWhiteSpaces(definitionOfDone.getDescription()));
        expandableTextView.setOnExpandStateChangeListener(this);

        AddToolBar();

        return view;
    }

    /**
     * Flags are only set to true and default to false, so a definition whose actions hold neither
     * id 2 nor id 3 gets no overflow button.
     */
    private void checkAllowedActions(ArrayList<AllowedAction> allowedActions) {
        for (AllowedAction actions : allowedActions) {
            // 2 is the edit action id
            if (actions.getActionID() == 2) {
                canEditDefinition = true;
            }

            // 3 is the delete action id
            if (actions.getActionID() == 3) {
                canDeleteDefinition = true;
            }
        }
    }

    @Override
    public void onExpandStateChanged(TextView textView, boolean isExpanded) {
        // Expanding restores the full cleaned description, or the "none" string when no definition
        // was loaded.
        if (isExpanded) {
            if (definitionOfDone != null) {
                textView.setText(StringCustomFunctions.getInstance().removeWhiteSpaces(definitionOfDone.getDescription()));
            } else {
                textView.setText(StringCustomFunctions.getInstance().removeWhiteSpaces(getString(R.string.none)));
            }

        } else {
            textView.setText(
                    String.format(getActivity().getResources().getConfiguration().locale, "%s...\n%s",
                            textView.getText().subSequence(0,
                                    textView.getLayout().getLineEnd(0) > 4 ? textView.getLayout().getLineEnd(0) - 4 : textView.getLayout().getLineEnd(0))
                            , textView.getText().subSequence(textView.getLayout().getLineStart(1), textView.getLayout().getLineEnd(textView.getLineCount() - 1))));
        }
    }

    /**
     * While attached, unlocks the start drawer and keeps the end drawer closed. It shows the
     * centered title, shows the overflow only with edit or delete permission, and clears the right
     * image so the previous screen's add icon disappears. The back arrow pops this fragment.
     */
    public void AddToolBar() {
        if (isAdded()) {
            ((HomeActivity) getActivity()).getDrawer().setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, GravityCompat.START);
            ((HomeActivity) getActivity()).getDrawer().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.VISIBLE);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setText(String.format("%s %s", getString(R.string.definition_of_done), getString(R.string.detail)));

            if (canDeleteDefinition || canEditDefinition) {
                ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.VISIBLE);
            } else {
                ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
            }

            ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setBackgroundResource(R.drawable.ic_dots_vertical_white_24dp);
            ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setOnClickListener(showPopupListener);
            ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getToolbar().setTitle(null);
            ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(null);
            ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isAdded()) {
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                }
            });

        }


    }

    /**
     * Assigned as a field initializer, so it exists before onCreateView calls AddToolBar, which
     * attaches it.
     */
    View.OnClickListener showPopupListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showPopup(v);
        }
    };

    /**
     * The menu is inflated again on every tap. The custom font is applied while attached, and then
     * the edit and delete items are shown or hidden from the permission flags.
     */
    public void showPopup(View v) {
        final PopupMenu popup = new PopupMenu(getActivity(), v, Gravity.TOP);

        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.definition_of_done_menu, popup.getMenu());
        Menu menuOpts = popup.getMenu();
        for (int i = 0; i < menuOpts.size(); i++) {
            MenuItem item = menuOpts.getItem(i);
            if (isAdded()) {
                ((HomeActivity) getActivity()).applyFontToMenuItem(item);
            }
        }

        if (!canEditDefinition) {
            menuOpts.findItem(R.id.edit_definition).setVisible(false);
        } else {
            menuOpts.findItem(R.id.edit_definition).setVisible(true);
        }

        if (!canDeleteDefinition) {
            menuOpts.findItem(R.id.delete_definition).setVisible(false);
        } else {
            menuOpts.findItem(R.id.delete_definition).setVisible(true);
        }
        popup.show();
        // The listener is attached after show(), which still works because item clicks can only
        // happen later.
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int itemId = item.getItemId();
                if (itemId == R.id.edit_definition) {
                    // Writes the current definition back into the same argument Bundle and hands
                    // that Bundle on, so the edit screen also receives KeyResult and the other
                    // arguments.
                    recivedBundle.putParcelable("DefinitionObj", definitionOfDone);
                    EditDefinitionFragment fragment = new EditDefinitionFragment();
                    fragment.setArguments(recivedBundle);
                    ((HomeActivity) getActivity()).getSupportFragmentManager().beginTransaction().
                            setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit).replace(R.id.frameLayoutFragmentContainer,
                            fragment, "EditAcceptance").addToBackStack(null).commit();
                    return true;
                } else if (itemId == R.id.delete_definition) {
                    showDeleteDefinitionAlert();
                    return true;
                }
                return false;
            }
        });
    }

    private void showDeleteDefinitionAlert() {

        AlertDialogUtil.getInstance().showMessage(getActivity(), getString(R.string.delete_space) + getString(R.string.definition_of_done),
                String.format(getResources().getString(R.string.delete_confirmation), getString(R.string.definition_of_done)), getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The permission is checked again on confirm, so an unauthorized delete
                        // gets the not-authorized dialog instead of a request.
                        if (canDeleteDefinition) {
                            ((HomeActivity) getActivity()).showDialog();
                            deleteDefinition(definitionOfDone.getDefinitionOfDoneID());
                        } else {
                            ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
                        }
                    }
                }, getString(R.string.CANCEL), null);
    }

    private void deleteDefinition(int definitionID) {
        // The activity is captured at call time so the callbacks can hide the dialog and show
        // errors even after the fragment detaches. isFinishing guards a closing activity, while
        // popBackStack still requires isAdded.
        final HomeActivity activity = (HomeActivity) getActivity();
        Call<DefinitionOfDone> mDefinitionOfDoneCall = RestClient.getClient().deleteDefinitionOfDone(getActivity().getIntent().getExtras().getString("accessToken"), definitionID);
        mDefinitionOfDoneCall.enqueue(new Callback<DefinitionOfDone>() {
            @Override
            public void onResponse(Call<DefinitionOfDone> call, Response<DefinitionOfDone> response) {
                // Only a 200 response returns to the previous screen; other codes show an error.
                if (activity.isFinishing()) {
                    return;
                }
                activity.hideDialog();
                if (response.code() == 200) {
                    if (isAdded()) {
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                } else {
                    // The error detail is the HTTP status code followed by the response message,
                    // for example "404 Not Found".
                    showDeleteError(activity, response.code() + " " + response.message());
                }
            }

            @Override
            public void onFailure(Call<DefinitionOfDone> call, Throwable t) {
                if (activity.isFinishing()) {
                    return;
                }
                activity.hideDialog();
                // On a network failure the exception's localized message becomes the toast detail.
                showDeleteError(activity, t.getLocalizedMessage());
            }
        });

    }

    /**
     * The toast is built from the captured activity rather than getActivity(), so it can still be
     * shown after the fragment has detached.
     */
    private void showDeleteError(HomeActivity activity, String detail) {
        Toast.makeText(activity, activity.getString(R.string.delete_space) + activity.getString(R.string.definition_of_done)
                + ": " + detail, Toast.LENGTH_LONG).show();
    }

}
