/*
 * Shows a form for creating or editing an attachment folder tied to a record described by the
 * fragment arguments, and sends it to the server. onCreateView reads the record type, id and title
 * and an optional existing folder from the arguments. When editing, it fills the fields from that
 * folder, then sets up the host HomeActivity toolbar. The toolbar's done icon leads to SubmitForm,
 * which checks the name and connectivity, builds a FolderUploadPost and sends either an update or
 * an add request. A successful reply sets AllAttachmentsFragment.isFileUpdated and leaves through
 * onBackButtonPressed, which pops the back stack and resets the toolbar. The inflated view is kept
 * in a field, so returning to the fragment reuses it instead of inflating again.
 */
package activites;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.garnorix.engpro.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import pojo.FolderUploadPost;
import pojo.FolderViewModel;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomEditTextWatcher;

import utils.APIHelper;
import utils.AlertDialogUtil;
import utils.CalendarUtil;
import utils.ConstantsUtil;
import utils.KeyboardUtil;
import utils.NetworkReceiver;

/**
 * Must be hosted by HomeActivity: every toolbar, dialog and analytics call casts getActivity() to
 * it, guarded by isAdded() or a null check so callbacks arriving after detachment do nothing.
 */
public class AddFolderFormFragment extends Fragment {
    public Context context;
    /**
     * Static, so every instance shares it; this class only ever resets it to false, in
     * onCreateView when a new view is inflated.
     */
    public static Boolean isTacticAdded = false;
    /**
     * Numeric code picked from entityType in onCreateView, e.g. "Key Result" gives 5 and "Team"
     * gives 10.
     */
    int entityTypeInt;
    /**
     * Display form of the record type such as "Key Result"; SubmitForm strips its spaces and
     * lowercases it for the component name.
     */
    String entityType;
    /**
     * Id of the record the folder belongs to; stays 0 when the arguments carry no recognised type.
     */
    int entityId = 0;
    String entityName = "";
    Bundle argsReceived;
    /**
     * Folder being edited, from the "edit_folder" argument; null means add mode, which decides the
     * toolbar title, the prefilling and which endpoint SubmitForm calls.
     */
    FolderViewModel mEdit;
    /**
     * Kept after the first inflation so that coming back to this fragment returns the same view,
     * with whatever the user typed, rather than a new one.
     */
    View view = null;
    CustomEditTextWatcher tacticTitle, tacticDescription;
    /**
     * AddToolBar attaches this to the toolbar's right done icon; the isAdded check stops a tap
     * after detachment from submitting.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (isAdded())
                SubmitForm();
        }
    };
    public AddFolderFormFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A view already exists when the fragment returns from the back stack; only the fields and
        // the toolbar are refreshed, and the argument parsing below is skipped.
        if (view != null) {
            UpateView();
            AddToolBar();
            return view;
        }
        view = inflater.inflate(R.layout.fragment_add_folder_from, container, false);
        context = getContext();
        tacticTitle = (CustomEditTextWatcher) view.findViewById(R.id.tactic_title_shared);
        tacticDescription = (CustomEditTextWatcher) view.findViewById(R.id.tactic_description_shared);
        argsReceived = getArguments();

        // Each recognised type string copies the matching constant and the record id; an
        // unrecognised type leaves entityType and entityId unchanged.
        if (getArguments() != null) {
            if (argsReceived.getString(ConstantsUtil.getInstance().type).equals(ConstantsUtil.getInstance().INDICATOR)) {
                entityType = ConstantsUtil.getInstance().INDICATOR;
                entityId = argsReceived.getInt(ConstantsUtil.getInstance().id);
            } else if (argsReceived.getString(ConstantsUtil.getInstance().type).equals(ConstantsUtil.getInstance().Measure)) {
                entityType = ConstantsUtil.getInstance().Measure;
                entityId = argsReceived.getInt(ConstantsUtil.getInstance().id);
            } else if (argsReceived.getString(ConstantsUtil.getInstance().type).equals(ConstantsUtil.getInstance().Team)) {
                entityType = ConstantsUtil.getInstance().Team;
                entityId = argsReceived.getInt(ConstantsUtil.getInstance().id);
            } else if (argsReceived.getString(ConstantsUtil.getInstance().type).equals(ConstantsUtil.getInstance().KeyResult)) {
                entityType = ConstantsUtil.getInstance().KeyResult;
                entityId = argsReceived.getInt(ConstantsUtil.getInstance().id);
            } else if (argsReceived.getString(ConstantsUtil.getInstance().type).equals(ConstantsUtil.getInstance().Expectation)) {
                entityType = ConstantsUtil.getInstance().Expectation;
                entityId = argsReceived.getInt(ConstantsUtil.getInstance().id);
            } else if (argsReceived.getString(ConstantsUtil.getInstance().type).equals(ConstantsUtil.getInstance().KeyPoint)) {
                entityType = ConstantsUtil.getInstance().KeyPoint;
                entityId = argsReceived.getInt(ConstantsUtil.getInstance().id);
            } else if (argsReceived.getString(ConstantsUtil.getInstance().type).equals(ConstantsUtil.getInstance().CheckPoint)) {
                entityType = ConstantsUtil.getInstance().CheckPoint;
                entityId = argsReceived.getInt(ConstantsUtil.getInstance().id);
            }
            // A missing key yields null here, which puts the form in add mode.
            mEdit = (FolderViewModel) argsReceived.getSerializable("edit_folder");
            entityName = argsReceived.getString(ConstantsUtil.getInstance().title);
        }

        // Closes the host's progress dialog once the form is being built.
        if (isAdded())
            ((HomeActivity) getActivity()).hideDialog();

        // Cases use the spaced display strings, so "Check Point" maps to 3 and "Key Point" to 4; a
        // type outside these seven keeps the previous value.
        switch (entityType) {
            case "Expectation":
                entityTypeInt = 0;
                break;
            case "Check Point":
                entityTypeInt = 3;
                break;
            case "Key Point":
                entityTypeInt = 4;
                break;
            case "Key Result":
                entityTypeInt = 5;
                break;
            case "Measure":
                entityTypeInt = 6;
                break;
            case "Indicator":
                entityTypeInt = 7;
                break;
            case "Team":
                entityTypeInt = 10;
                break;
        }

        // Rebinds tacticDescription to the version_attachment field, so that view, not
        // tactic_description_shared, is the one UpateView fills and SubmitForm reads.
        tacticDescription = (CustomEditTextWatcher) view.findViewById(R.id.version_attachment);
        isTacticAdded = false;
        UpateView();
        AddToolBar();
        return view;
    }

    /**
     * Reconfigures the shared HomeActivity toolbar for this form; it runs on every onCreateView,
     * including when the kept view is reused.
     */
    public void AddToolBar() {
        if (isAdded()) {
            ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.VISIBLE);
            ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getToolbar().setTitle(null);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.VISIBLE);
            // The title reflects the mode: "Edit Folder" when mEdit is set, otherwise "Add
            // Folder".
            if (mEdit != null)
                ((HomeActivity) getActivity()).getToolbarCenterTextView().setText("Edit Folder");
            else
                ((HomeActivity) getActivity()).getToolbarCenterTextView().setText("Add Folder");

            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_done));
            ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);
            ((HomeActivity) getActivity()).getToolbarRightImageView().setOnClickListener(listener);
            ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(getResources().getDrawable(R.drawable.ic_close));
            ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The close icon takes the same exit path as a successful save.
                    onBackButtonPressed();
                }
            });
        }
    }

    /**
     * Offline, the user stays on the form and sees the network dialog; online, the form is popped
     * only when the back stack has an entry, so with an empty stack nothing happens.
     */
    public void onBackButtonPressed() {
        if (!NetworkReceiver.getInstance().isOnline()) {
            if (isAdded()) {
                KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            }
        } else {
            if (isAdded() && getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
                // Removes the edited folder from the stored arguments, so a later fresh
                // onCreateView on this bundle reads null and opens in add mode.
                argsReceived.putSerializable("edit_folder", null);
                getActivity().getSupportFragmentManager().popBackStack();
                ((HomeActivity) getActivity()).getToolbarCenterTextView().setText("");
                // Closes the keyboard, then undoes AddToolBar's right icon changes by restoring
                // full opacity and removing the done image.
                KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1f);
                ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(null);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hides the progress dialog when the view goes away, so a request still in flight does not
        // leave it showing.
        if (isAdded())
            ((HomeActivity) getActivity()).hideDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Prefills title and description from mEdit in edit mode; in add mode the fields are left as
     * they are, so text typed earlier survives reuse of the view.
     */
    public void UpateView() {
        if (mEdit != null) {
            tacticTitle.setText(mEdit.getFolderTitle());
            tacticDescription.setText(mEdit.getFolderDescription());
        }
    }

    /**
     * Validation runs before anything is sent: an empty name shows an alert and returns, and being
     * offline shows the network dialog and returns, so the progress dialog appears only for a
     * request that is actually sent.
     */
    public void SubmitForm() {

        if (tacticTitle.getText().toString().length() == 0) {
            AlertDialogUtil.getInstance().showMessage(getActivity(), null, "Please provide folder name", "Ok", null, null, null);
            return;
        }

        if (!NetworkReceiver.getInstance().isOnline()) {
            if (isAdded()) {
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            }
            return;
        }

        if (isAdded())
            ((HomeActivity) getActivity()).showDialog();
        FolderUploadPost post = new FolderUploadPost();

        // Id 0 marks a new folder; edit mode sends the existing folder's id.
        if (mEdit != null)
            post.setGenericAttachmentFolderId(mEdit.getGenericAttachmentFolderId());
        else
            post.setGenericAttachmentFolderId(0);

        post.setFolderTitle(tacticTitle.getText().toString());
        post.setFolderDescription(tacticDescription.getText().toString());
        // The timestamp is the device's current time as formatted by CalendarUtil.
        post.setCreatedOn(CalendarUtil.getInstance().getCurrentDateTimeString());
        post.setRecordId(entityId);
        post.setRecordTitle(entityName);
        // Derived from the type, e.g. "Key Result" becomes "keyresult" and "Check Point" becomes
        // "checkpoint".
        post.setComponentName(entityType.replace(" ", "").toLowerCase());
        post.setOtherInfo1("");
        post.setOtherInfo2("");
        Call call;
        // Edit sends the single post to UpdateFolderInfo, while add wraps it in a one-element list
        // for AddAttachmentFolder; both pass the access token from the host activity's launch
        // intent extras.
        if (mEdit != null) {
            call = RestClient.getClient().UpdateFolderInfo(getActivity().getIntent().getExtras().getString(ConstantsUtil.getInstance().accessToken), post);

        } else {
            List<FolderUploadPost> folderUploadPostList = new ArrayList<>();
            folderUploadPostList.add(post);
            call = RestClient.getClient().AddAttachmentFolder(getActivity().getIntent().getExtras().getString(ConstantsUtil.getInstance().accessToken), folderUploadPostList);
        }

        // The call and the value 3 go to APIHelper.enqueueWithRetry, which reports back to this
        // callback.
        APIHelper.enqueueWithRetry(call, 3, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Only a successful response records the analytics event, sets
                // AllAttachmentsFragment.isFileUpdated and leaves the form through
                // onBackButtonPressed.
                if (response.isSuccessful()) {

                    if (getActivity() != null)
                        ((HomeActivity) getActivity()).getMixPanelAPI().track("Add Attachment", null);

                    if (isAdded())
                        ((HomeActivity) getActivity()).hideDialog();
                    AllAttachmentsFragment.isFileUpdated = true;
                    onBackButtonPressed();

                } else {
                    // An unsuccessful status only hides the progress dialog; the form stays open
                    // with its input, and no message is shown.
                    if (isAdded())
                        ((HomeActivity) getActivity()).hideDialog();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A transport failure is handled the same way as an error status.
                if (isAdded())
                    ((HomeActivity) getActivity()).hideDialog();
            }
        });


    }


}
