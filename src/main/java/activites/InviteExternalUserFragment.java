/*
 * Builds the screen for inviting a user to a project. It loads invitable users from the server
 * into an autocomplete field, and the user either picks one from the list or types an address. Two
 * text watchers and the suggestion click keep the flags isRoleAdded and isUserAdded current. After
 * each change, validateData dims or brightens the shared toolbar's Invite image, and the image's
 * click handler reads that alpha back to decide whether to send the invitation. A successful
 * invite pops this fragment off the back stack.
 */
package activites;

import adapters.assignExternalUser.CustomUserAutoComplete;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;
import com.garnorix.engpro.R;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import pojo.ExternalUser;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CircleTransform;
import uicomponents.CustomEditText;
import uicomponents.CustomTextView;

import utils.APIHelper;
import utils.AlertDialogUtil;
import utils.CanvasUtils;

public class InviteExternalUserFragment extends Fragment {

    CustomTextView userNameTextView;
    CustomEditText userRoleEt, descriptionEt;
    AutoCompleteTextView userNameAC;
    TextInputLayout roleTextInputLayout, emailTextInput;
    CustomTextView userRoleTextView, userEmailTextView;
    LinearLayout suggestedUserLayout;
    ImageView userImage, closeImage;
    SwitchCompat sendByEmail, ch_make_resoucres;
    String userEmail;
    /**
     * Latest search result; stays null until the first successful response arrives.
     */
    ArrayList<ExternalUser> users;
    /**
     * In-flight search call, kept so a new search can cancel it before starting another.
     */
    Call<ArrayList<ExternalUser>> getUserInfoList = null;
    int projectId;
    /**
     * Both must be true for the Invite action to be enabled; each is recomputed by the watchers,
     * the suggestion click and the close button.
     */
    boolean isRoleAdded, isUserAdded;
    private BottomSheetBehavior mBottomSheetBehavior1;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View invite_user_View;
        if (getArguments() != null) {
            // The project id comes from the "teamId" argument; without arguments it stays 0.
            projectId = getArguments().getInt("teamId");
        }
        invite_user_View = inflater.inflate(R.layout.fragment_invite_external_user, container, false);

        userNameAC = (AutoCompleteTextView) invite_user_View.findViewById(R.id.ac_user_name);
        userNameTextView = (CustomTextView) invite_user_View.findViewById(R.id.tv_username);
        userRoleTextView = (CustomTextView) invite_user_View.findViewById(R.id.tv_user_role);
        userImage = (ImageView) invite_user_View.findViewById(R.id.iv_user_image);
        closeImage = (ImageView) invite_user_View.findViewById(R.id.iv_right_arrow);
        userRoleEt = (CustomEditText) invite_user_View.findViewById(R.id.et_role);
        descriptionEt = (CustomEditText) invite_user_View.findViewById(R.id.et_description);
        suggestedUserLayout = (LinearLayout) invite_user_View.findViewById(R.id.linear_suggested_user);
        emailTextInput = (TextInputLayout) invite_user_View.findViewById(R.id.input_layout_email);
        sendByEmail = (SwitchCompat) invite_user_View.findViewById(R.id.ch_send_by_email);
        ch_make_resoucres = (SwitchCompat) invite_user_View.findViewById(R.id.ch_make_resoucres);
        userEmailTextView = (CustomTextView) invite_user_View.findViewById(R.id.tv_user_email);
        suggestedUserLayout.setVisibility(View.GONE);

        userRoleEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty role counts as filled; whitespace alone also passes.
                if (s.length() > 0) {
                    isRoleAdded = true;
                } else {
                    isRoleAdded = false;
                }
                validateData();

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        userNameAC.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Free-typed text is kept as the address to invite, so typing without picking a
                // suggestion still sends whatever was entered.
                userEmail = s.toString();
                if (userEmail.length() > 0) {
                    isUserAdded = true;
                } else {
                    isUserAdded = false;
                }
                validateData();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // On a fresh view users is still null, so this only attaches an adapter when a list from
        // an earlier search is already held.
        initializeUserSuggestion(users);
        AddToolBarPart();
        // An empty search term asks the server for the initial suggestion list.
        searchUser("");
        return invite_user_View;
    }

    private void initializeUserSuggestion(ArrayList<ExternalUser> users) {
        if (users != null) {
            CustomUserAutoComplete adapter =
                    new CustomUserAutoComplete(getActivity(),
                            R.layout.custom_user_suggestion, users);

            // Each successful search replaces the adapter and the item listener with ones bound to
            // the new list.
            userNameAC.setAdapter(adapter);
            userNameAC.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Reads from the list passed to this method, not from the field, so the
                    // listener stays tied to the list it was built with.
                    ExternalUser selectedUser = users.get(position);
                    // Overwrites any text the watcher stored, so the selected user's email is what
                    // gets invited.
                    userEmail = selectedUser.getUserEmail();
                    setUpSuggestedUserView(selectedUser);
                    validateData();
                }
            });
        }
    }

    private void setUpSuggestedUserView(ExternalUser selectedUser) {
        // Set directly because a picked user fills the user requirement even if the field text
        // changes later.
        isUserAdded = true;
        emailTextInput.setVisibility(View.GONE);
        suggestedUserLayout.setVisibility(View.VISIBLE);
        userNameTextView.setText(selectedUser.getUserFullName());
        userNameTextView.setTextColor(ContextCompat.getColor(getActivity(), com.daprlabs.cardstack.R.color.colorPrimaryDark));
        // A user type of 1 is shown as Internal; every other value is shown as External.
        userRoleTextView.setText((selectedUser.getUserType() == 1) ? "Internal" : "External");
        if (selectedUser.getUserEmail() != null) {
            userEmailTextView.setText(selectedUser.getUserEmail());
            userEmailTextView.setVisibility(View.VISIBLE);
        } else {
            userEmailTextView.setVisibility(View.GONE);
        }
        // Without a picture URL, the placeholder avatar is shown
        String url = selectedUser.getUserProfilePictureUrl() != null ? selectedUser.getUserProfilePictureUrl() : "http://";
        Picasso.with(getContext())
                .load(url)
                .transform(new CircleTransform())
                .placeholder(R.drawable.ic_avatar)
                .into(userImage);
        closeImage.setVisibility(View.VISIBLE);
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text below also fires the name watcher, which sets the flag false
                // again from the empty text.
                isUserAdded = false;
                emailTextInput.setVisibility(View.VISIBLE);
                userNameAC.clearListSelection();
                userNameAC.setText(null);
                suggestedUserLayout.setVisibility(View.GONE);
                ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);
                validateData();
            }
        });
    }


    private void validateData() {
        // Full alpha means enabled and 0.8 means disabled; the Invite click handler compares
        // against exactly 1.0f.
        if (isRoleAdded && isUserAdded) {
            ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1.0f);
        } else {
            ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);
        }
    }

    private void searchUser(String paramName) {
        ((HomeActivity) getActivity()).showDialog();
        // Cancels the previous search so an older response cannot replace the list after a newer
        // search has started.
        if (getUserInfoList != null) {
            getUserInfoList.cancel();
            getUserInfoList = null;
            // Drop the cached API interface so a fresh client is built
            RestClient.garnoRixWebApiInterface = null;
        }
        // The access token is read from the hosting activity's intent extras under "accessToken".
        getUserInfoList = RestClient.getClient()
                .searchUsersToInvite(getActivity().getIntent().getExtras().getString("accessToken"),
                        paramName, projectId);


        // APIHelper.enqueueWithRetry is given 3 along with the callback, which handles the final
        // result.
        APIHelper.enqueueWithRetry(getUserInfoList, 3, new Callback<ArrayList<ExternalUser>>() {
            @Override
            public void onResponse(Call<ArrayList<ExternalUser>> call, Response<ArrayList<ExternalUser>> response) {
                // The response can arrive after the fragment has left its activity, so the
                // activity must not be touched then.
                if (!isAdded()) {
                    return;
                }
                ((HomeActivity) getActivity()).hideDialog();
                // An unsuccessful response only hides the progress dialog and leaves the current
                // suggestions as they are.
                if (response.isSuccessful()) {
                    users = response.body();
                    initializeUserSuggestion(users);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<ExternalUser>> call, Throwable t) {
                if (isAdded())
                    ((HomeActivity) getActivity()).hideDialog();
            }
        });
    }

    /**
     * Sets up the shared HomeActivity toolbar for this screen. The Invite image starts at 0.8
     * alpha because both flags begin false.
     */
    public void AddToolBarPart() {
        ((HomeActivity) getActivity()).getSupportActionBar().setTitle("Team Member");
        ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.GONE);

        ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.VISIBLE);
        ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);
        ((HomeActivity) getActivity()).getToolbarRightImageView().setImageBitmap(CanvasUtils.textAsBitmap("Invite", 18, Color.WHITE));
        ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guards against a navigation click arriving after the fragment has been detached.
                if (isAdded()) {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            }
        });
        ((HomeActivity) getActivity()).getToolbarRightImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Full alpha marks that all required fields are filled
                if (((HomeActivity) getActivity()).getToolbarRightImageView().getAlpha() == 1.0f) {
                    inviteUserToProject();
                } else {
                    // With a dimmed image, the activity shows its prompt to fill in all the data
                    // instead of sending.
                    if (isAdded())
                        ((HomeActivity) getActivity()).FillAllDataDialog();
                }
            }
        });
    }


    private void inviteUserToProject() {
        ((HomeActivity) getActivity()).showDialog();
        // Sends the project id, the chosen or typed email, the description, the send-by-email
        // switch, the role text and the make-resources switch in that order.
        Call<ResponseBody> inviteUsertoProject = RestClient.getClient()
                .InviteUserToProject(getActivity().getIntent().getExtras().getString("accessToken"),
                        projectId, userEmail, descriptionEt.getText().toString(), sendByEmail.isChecked(),
                        userRoleEt.getText().toString(), ch_make_resoucres.isChecked());

        inviteUsertoProject.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (!isAdded()) {
                    return;
                }
                ((HomeActivity) getActivity()).hideDialog();

                // On success the invite screen closes by popping the back stack.
                if (response.isSuccessful()) {
                    getActivity().getSupportFragmentManager().popBackStack();
                } else {
                    int statusCode = response.code();
                    // Only a 400 shows the server's message; other error codes just hide the
                    // progress dialog.
                    if (statusCode == 400) {
                        showErrorMessage(response);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure keeps the screen open and shows the error.
                if (!isAdded()) {
                    return;
                }
                ((HomeActivity) getActivity()).hideDialog();
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            }
        });
    }

    /**
     * Shows the raw error body text from a failed invite as the message of an alert with an OK
     * button.
     */
    private void showErrorMessage(Response<ResponseBody> response) {
        String error;
        try {
            error = response.errorBody().string();
            AlertDialogUtil.getInstance().showMessage(getActivity(), null, error, getString(R.string.ok),
                    null, null, null);
        } catch (IOException e) {
            // If the body cannot be read, no dialog appears and the stack trace is only printed.
            e.printStackTrace();
        }
    }
}
