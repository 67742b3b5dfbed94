/*
 * Provides the screen for creating or editing a team tag: a name field, a horizontal row of color
 * swatches, a done icon in the host activity's toolbar, and a delete button that appears only for
 * an existing tag. The text watcher and the color callback each update a flag and set the done
 * icon's alpha to 1 only when both a non-blank name and a color are present. addTag and editTag
 * later read that alpha as their only check that the form is complete. Create, update and delete
 * requests go through the REST client with retries, and each success pops the fragment off the
 * back stack. Calls held in fields are cancelled in every teardown callback, and response
 * callbacks check isAdded before touching the activity.
 */
package activites;

import adapters.AddTagColorSelectionAdapter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import pojo.ColorSelectionModel;
import pojo.Tag;
import pojo.TagModel;
import pojo.TagUpdateModel;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomEditText;
import uicomponents.CustomSnackBar;

import utils.APIHelper;
import utils.AlertDialogUtil;
import utils.ConstantsUtil;
import utils.KeyboardUtil;
import utils.NetworkReceiver;

/**
 * Every toolbar, dialog and analytics access casts getActivity() to HomeActivity, so this fragment
 * only works inside that activity. Arguments carry a team id under TEAM_ID_KEY, an optional Tag
 * parcelable under TAG_KEY that switches the screen to edit mode, and a delete-permission flag
 * under DELETE_KEY.
 */
public class AddEditTagFragment extends Fragment implements AddTagColorSelectionAdapter.OnColorSelectCallback {

    //currently selected teamID is passed
    Bundle recivedArgs;
    /**
     * Stays null when there are no arguments; a missing TEAM_ID_KEY makes getInt return 0, which
     * AddNewTagWebApi sends as null.
     */
    Integer teamId;

    CustomEditText tagNameEditText;
    Button deleteTagButton;

    /**
     * isTextEntered and isColorSelected together decide when the done icon is brightened; the text
     * watcher, the color callback and edit-mode setup write them.
     */
    boolean isTextEntered = false;
    boolean isColorSelected = false;
    boolean editMode = false;

    /**
     * Hex color without the leading '#', e.g. "#4DB6AC" is stored as "4DB6AC"; this is the form
     * sent to the server and compared with an existing tag's color.
     */
    String tagColor = "";
    String tagName = "";

    /**
     * Stays -1 unless a Tag was passed in; the edit and delete requests send it.
     */
    int tagId = -1;

    ColorSelectionModel selectedColor = null;

    AddTagColorSelectionAdapter addTagColorSelectionAdapter;

    /**
     * Kept in fields so the teardown methods can cancel them.
     */
    Call<ResponseBody> addNewTagCall;
    Call<ResponseBody> editTagCall;


    /**
     * Returns a fragment with no arguments; callers must set arguments before the view is created,
     * because onCreateView reads them without a null check in several places.
     */
    public static AddEditTagFragment newInstance() {
        return new AddEditTagFragment();

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_add_edit_tag, container, false);

        recivedArgs = getArguments();
        if (recivedArgs != null) {
            teamId = recivedArgs.getInt(ConstantsUtil.getInstance().TEAM_ID_KEY);
        }

        // Dismisses any progress dialog the activity left showing.
        if (isAdded()) ((HomeActivity) getActivity()).hideDialog();

        deleteTagButton = view.findViewById(R.id.delete_tag_button);
        // The delete button only appears when an existing tag is being edited.
        if (getArguments().getParcelable(ConstantsUtil.getInstance().TAG_KEY) != null) {

            deleteTagButton.setVisibility(View.VISIBLE);

        } else {

            deleteTagButton.setVisibility(View.GONE);
        }


        // Alpha only signals permission; a click rechecks DELETE_KEY and shows a not-authorized
        // dialog when it is false.
        if ((getArguments().getParcelable(ConstantsUtil.getInstance().TAG_KEY) != null)) {
            if (getArguments().getBoolean(ConstantsUtil.getInstance().DELETE_KEY)) {

                deleteTagButton.setAlpha(1);
            } else {
                deleteTagButton.setAlpha((float) 0.8);
            }
        }
        deleteTagButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getArguments() != null) {
                    if (getArguments().getBoolean(ConstantsUtil.getInstance().DELETE_KEY)) {
                        ShowDeleteTagMessage();
                    } else {
                        if (isAdded())
                            ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
                    }
                }
            }
        });


        // tag edit text setup
        tagNameEditText = view.findViewById(R.id.tag_name);
        tagNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty text dims the icon; whitespace-only text also shows a warning; any
                // non-blank text marks the name entered and brightens the icon only if a color is
                // already chosen. E.g. typing "  " gives a toast and isTextEntered false, while
                // typing "a" with no color sets isTextEntered true but leaves the alpha unchanged.
                if (editable.length() != 0) {

                    //The actual length of entered string is > 0, but there is still a chance some whitespaces are there

                    if (tagNameEditText.getText().toString().trim().length() <= 0) {


                        //The actual length of entered string is > 0 but the entered strings are all whitespaces only

                        if (getView() != null && isAdded()) {
                            CustomSnackBar.showToast(getView(), getString(R.string.tag) + getString(R.string.name_cannot_contain_whitespaces_only));
                            ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha((float) 0.8);
                        }
                        isTextEntered = false;
                    } else {
                        // The entered string contains at least one character that is not whitespace, you are good to go

                        isTextEntered = true;
                        if (isColorSelected)
                            ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha((float) 1);
                    }

                } else {
                    ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha((float) 0.8);
                    isTextEntered = false;
                }
            }
        });

        // if edit mode, then there is tag key
        if (getArguments().getParcelable(ConstantsUtil.getInstance().TAG_KEY) != null) {
            // found tag
            editMode = true;
            // isTextEntered is set before setText and isColorSelected only after it, so the
            // watcher fired by setText records the name but does not brighten the icon itself.
            isTextEntered = true;
            tagName = ((Tag) getArguments().getParcelable(ConstantsUtil.getInstance().TAG_KEY)).getText();
            tagNameEditText.setText(tagName);
            tagColor = ((Tag) getArguments().getParcelable(ConstantsUtil.getInstance().TAG_KEY)).getColor();
            tagId = ((Tag) getArguments().getParcelable(ConstantsUtil.getInstance().TAG_KEY)).getId();
            isColorSelected = true;
        }


        // color selection options
        RecyclerView mRecyclerView = view.findViewById(R.id.add_tag_color_selection_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mRecyclerView.getContext(), LinearLayoutManager.HORIZONTAL, false));

        // Codes here keep the '#'; all swatches start unchecked and the adapter reports taps back
        // through OnColorUpdate.
        ArrayList<ColorSelectionModel> colorSelectionModels = new ArrayList<>();
        colorSelectionModels.add(new ColorSelectionModel(false, "#9FA8DA"));
        colorSelectionModels.add(new ColorSelectionModel(false, "#70B2E2"));
        colorSelectionModels.add(new ColorSelectionModel(false, "#4DB6AC"));
        colorSelectionModels.add(new ColorSelectionModel(false, "#81C784"));
        colorSelectionModels.add(new ColorSelectionModel(false, "#81C784"));
        colorSelectionModels.add(new ColorSelectionModel(false, "#FFB74D"));
        colorSelectionModels.add(new ColorSelectionModel(false, "#FF8A65"));
        colorSelectionModels.add(new ColorSelectionModel(false, "#FF7043"));
        colorSelectionModels.add(new ColorSelectionModel(false, "#E53935"));


        if (editMode) {
            for (ColorSelectionModel m : colorSelectionModels) {
                // Strips '#' before comparing with tagColor; the loop does not break, so the last
                // matching swatch becomes selectedColor.
                if (m.getColorCode().substring(1, m.getColorCode().length()).equals(tagColor)) {
                    selectedColor = m;
                }
            }

            if (isColorSelected) {

                // When the tag's color is not among the swatches, it is appended as an extra
                // checked swatch so the current color stays visible and selectable.
                if (selectedColor != null) {
                    selectedColor.setChecked(true);

                    colorSelectionModels.set(colorSelectionModels.indexOf(selectedColor), selectedColor);
                } else {
                    //edit mode > search in our model failed > because the tag already exists with some color
                    //that is not there in our selections

                    colorSelectionModels.add(new ColorSelectionModel(true, "#" + tagColor));
                }
            }

        }

        // Passing this as the callback routes swatch taps to OnColorUpdate.
        addTagColorSelectionAdapter = new AddTagColorSelectionAdapter(colorSelectionModels, this);

        mRecyclerView.setAdapter(addTagColorSelectionAdapter);

        if (editMode) {
            // Scrolls the strip so the preselected swatch is on screen.
            mRecyclerView.getLayoutManager().scrollToPosition(colorSelectionModels.indexOf(selectedColor));
        }

        // Runs after the edit-mode fields are set, because AddToolBar reads editMode.
        AddToolBar();
        return view;
    }


    /**
     * Reconfigures the shared activity toolbar: centered title, done icon wired to listener, two
     * function buttons hidden, and a close icon routed to onBackButtonPressed. In add mode the
     * done icon starts dimmed; in edit mode its alpha is left as the activity has it.
     */
    public void AddToolBar() {

        if (isAdded()) {
            ((HomeActivity) getActivity()).getToolbar().setTitle(null);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.VISIBLE);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setText(getString(R.string.tag));

            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_done));
            if (!editMode) {
                ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha((float) 0.8);
            }


            ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.VISIBLE);
            ((HomeActivity) getActivity()).getToolbarRightImageView().setOnClickListener(listener);

            ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(getResources().getDrawable(R.drawable.ic_close));
            ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackButtonPressed();
                }
            });
        }

    }

    /**
     * Leaving is refused while offline: the keyboard closes and a network dialog shows. When a
     * back stack entry exists, it is popped and the done icon is restored to full alpha with no
     * drawable, so the next screen does not inherit this screen's state.
     */
    public void onBackButtonPressed() {
        if (isAdded()) {
            if (!NetworkReceiver.getInstance().isOnline()) {
                KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
                return;
            }
            int count = this.getActivity().getSupportFragmentManager().getBackStackEntryCount();
            if (count > 0) {
                getActivity().getSupportFragmentManager().popBackStack();
                KeyboardUtil.getInstance().closeKeyBoard(getActivity());

                ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha((float) 1);

                ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(null);
            }
        }
    }

    /**
     * Checks connectivity before asking for confirmation; the dialog's delete button runs
     * deleteTagListener and cancel does nothing.
     */
    public void ShowDeleteTagMessage() {

        if (!NetworkReceiver.getInstance().isOnline()) {
            if (isAdded()) ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            return;
        }
        if (isAdded()) {

            AlertDialogUtil.getInstance().showMessage(getActivity(), getActivity().getString(R.string.delete_space) + getString(R.string.tag), null, getActivity().getString(R.string.delete), deleteTagListener, getActivity().getString(R.string.CANCEL), null);
        }

    }

    /**
     * The access token comes from the launching intent's extras under "accessToken". The call
     * lives only in a local variable, so the teardown methods do not cancel it; the isAdded checks
     * keep a late response from touching a detached fragment. Failures are ignored and the screen
     * stays open.
     */
    public void deleteTagWebApi(int tagId) {
        if (isAdded()) {
            Call<ResponseBody> signOutCall = RestClient.getClient().DeleteTag(getActivity().getIntent().getExtras().getString("accessToken"), tagId);
            APIHelper.enqueueWithRetry(signOutCall, 3, new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        if (isAdded()) ((HomeActivity) getActivity()).getMixPanelAPI().track("Delete Tags", null);

                        if (isAdded()) getActivity().getSupportFragmentManager().popBackStack();
                    }

                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {

                }
            });

        }
    }

    DialogInterface.OnClickListener deleteTagListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            // Connectivity is checked again because it may change while the confirmation dialog is
            // open.
            if (NetworkReceiver.getInstance().isOnline()) {
                deleteTagWebApi(tagId);
            } else {
                if (isAdded()) ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            }

        }
    };

    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // editMode, fixed when the view was created, decides between update and create.
            if (editMode) {
                if (isAdded()) editTag();
            } else {
                if (isAdded()) addTag();
            }
        }
    };

    private void editTag() {
        // Alpha is only ever set to exactly 1 or 0.8 in this class, so this exact comparison
        // serves as the completeness flag; a dimmed icon shows the fill-all-data dialog instead.
        if (((HomeActivity) getActivity()).getToolbarRightImageView().getAlpha() == 1) {
            if (NetworkReceiver.getInstance().isOnline()) {


                ((HomeActivity) getActivity()).showDialog();
                EditTagWebApi();
            } else {

                //free focused field
                if (getActivity() != null)
                    KeyboardUtil.getInstance().closeKeyBoard(getActivity());

                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            }

        } else {
            if (isAdded()) ((HomeActivity) getActivity()).FillAllDataDialog();
        }
    }

    private void addTag() {

        // Same alpha-based completeness check as editTag.
        if (((HomeActivity) getActivity()).getToolbarRightImageView().getAlpha() == 1) {
            if (NetworkReceiver.getInstance().isOnline()) {
                ((HomeActivity) getActivity()).showDialog();
                AddNewTagWebApi();

            } else {
                //free focused field
                if (getActivity() != null)
                    KeyboardUtil.getInstance().closeKeyBoard(getActivity());

                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            }
        } else {
            if (isAdded()) ((HomeActivity) getActivity()).FillAllDataDialog();
        }
    }


    //Handle add tag call and its api response
    public void AddNewTagWebApi() {

        // Sends the untrimmed field text with tagColor, and turns a team id of 0 into null; the
        // call is queued with a retry count of 3.
        addNewTagCall = RestClient.getClient().CreateTag(getActivity().getIntent().getExtras().getString("accessToken"), new TagModel(tagNameEditText.getText().toString(), tagColor, teamId != 0 ? teamId : null));
        APIHelper.enqueueWithRetry(addNewTagCall, 3, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                // Non-success responses only hide the dialog, leaving the form open for another
                // attempt without a message.
                if (response.isSuccessful()) {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).getMixPanelAPI().track("Create Tags", null);


                        // The snackbar is anchored to whichever view currently has focus in the
                        // activity.
                        CustomSnackBar.showToast(getActivity().getCurrentFocus(), getString(R.string.tag) + getString(R.string._added));

                        ((HomeActivity) getActivity()).hideDialog();
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                } else {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                if (isAdded()) {
                    ((HomeActivity) getActivity()).hideDialog();
                }
            }

        });
    }

    public void EditTagWebApi() {

        // The request carries tagId from the passed Tag, the current field text, and tagColor,
        // which still holds the original color unless a swatch was tapped.
        editTagCall = RestClient.getClient().UpdateTag(getActivity().getIntent().getExtras().getString("accessToken")
                , new TagUpdateModel(tagId, tagNameEditText.getText().toString(), tagColor));

        APIHelper.enqueueWithRetry(editTagCall, 3, new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {


                if (response.isSuccessful()) {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).getMixPanelAPI().track("Update Tags", null);

                        CustomSnackBar.showToast(getActivity().getCurrentFocus(), getString(R.string.tag) + getString(R.string.edited));

                        ((HomeActivity) getActivity()).hideDialog();

                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                } else {
                    // Unlike create, a failed edit response shows a generic error message.
                    if (isAdded()) {
                        CustomSnackBar.showToast(getActivity().getCurrentFocus(), getString(R.string.something_went_wrong_please_try_again_later));
                        ((HomeActivity) getActivity()).hideDialog();
                    }

                }


            }

            // Transport failures and cancellations land here; only the dialog is hidden.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                if (isAdded())
                    ((HomeActivity) getActivity()).hideDialog();
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();


        // Cancelling in onDetach, onDestroyView and onDestroy covers whichever teardown step runs;
        // Retrofit reports a cancelled call to onFailure, whose isAdded check skips UI work.
        if (addNewTagCall != null) {
            addNewTagCall.cancel();
        }

        if (editTagCall != null) {
            editTagCall.cancel();
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hides the progress dialog if the view goes away mid-request.
        if (isAdded())
            ((HomeActivity) getActivity()).hideDialog();
        if (addNewTagCall != null) {
            addNewTagCall.cancel();
        }
        if (editTagCall != null) {
            editTagCall.cancel();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (addNewTagCall != null) {
            addNewTagCall.cancel();
        }
        if (editTagCall != null) {
            editTagCall.cancel();
        }
    }


    /**
     * When a swatch is selected, its code is stored without '#' (e.g. "#FF7043" becomes "FF7043"),
     * and the done icon is brightened only when a non-blank name is present. Deselecting inverts
     * isColorSelected and dims the icon, which blocks saving.
     */
    @Override
    public void OnColorUpdate(boolean isSelected, ColorSelectionModel m) {


        if (isSelected) {
            isColorSelected = true;
            tagColor = m.getColorCode().substring(1, m.getColorCode().length());

            if (isTextEntered) {
                ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha((float) 1);
            } else {
                ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha((float) 0.8);
            }
        } else {
            isColorSelected = !isColorSelected;

            ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha((float) 0.8);
        }
    }
}
