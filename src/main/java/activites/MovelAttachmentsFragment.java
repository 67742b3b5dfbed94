/*
 * Lets the user pick a target folder for one attachment and moves the attachment there through the
 * REST client. onCreateView reads the entity type label, the entity id and the attachment from the
 * arguments, then sets up the views and the toolbar. initializeData shows the progress dialog, and
 * getAllAttachmentsWebApi turns the label into an integer code before GetAllFolders loads the
 * folders into the adapter. Choosing a folder through the adapter callback stores it in
 * currentFolder and opens a confirmation dialog; confirming calls deleteFolderWebApi, which sends
 * the move request and leaves the screen on success. Pull-to-refresh reruns the same load path.
 */
package activites;

import adapters.AllFoldersAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garnorix.engpro.R;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import pojo.AttachmentViewModel;
import pojo.FolderViewModel;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.APIHelper;
import utils.AlertDialogUtil;
import utils.NetworkReceiver;
import utils.GarnoRixSharedPreferencesManager;

/**
 * Registered as the swipe listener in onCreateView and handed to AllFoldersAdapter as its
 * callback, so folder taps in the adapter come back to onFolderSelect here.
 */
public class MovelAttachmentsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, AllFoldersAdapter.OnFolderSelection {
    /**
     * Entity id and type label come from the arguments and keep their defaults (0 and null) when
     * there are no arguments or the type label is not one of the listed ones; entityTypeInt is
     * only filled in by getAllAttachmentsWebApi before the folder request.
     */
    int entityId = 0;
    int entityTypeInt = 0;
    String entityType;
    private SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recycler_view_folders;
    ArrayList<FolderViewModel> foldersViewModels;
    GarnoRixSharedPreferencesManager garnoRixSharedPreferencesManager;
    Bundle argsReceived;
    LinearLayout addNewFolder;
    ArrayList<AttachmentViewModel> attachmentViewModels;
    AllFoldersAdapter folderadapter;
    Call<ArrayList<FolderViewModel>> getFolders;
    Call<ResponseBody> deleteAttachment;
    /**
     * Folder chosen in onFolderSelect, kept here because the confirmation listener receives no
     * folder of its own and reads this field when the user confirms.
     */
    FolderViewModel currentFolder;
    /**
     * The attachment being moved; its id goes into the move request and its folder id decides
     * which folder is left out of the list.
     */
    AttachmentViewModel file;

    public MovelAttachmentsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_move_attachments, container, false);
        argsReceived = getArguments();

        // Each recognized type label is copied as is into entityType together with the id, and a
        // label outside these seven leaves entityType unset. The type string must be present
        // whenever arguments exist, since equals is called on it.
        if (getArguments() != null) {
            if (argsReceived.getString("type").equals("Indicator")) {
                entityType = "Indicator";
                entityId = argsReceived.getInt("id");
            } else if (argsReceived.getString("type").equals("Measure")) {
                entityType = "Measure";
                entityId = argsReceived.getInt("id");

            } else if (argsReceived.getString("type").equals("Team")) {
                entityType = "Team";
                entityId = argsReceived.getInt("id");
            } else if (argsReceived.getString("type").equals("Key Result")) {
                entityType = "Key Result";
                entityId = argsReceived.getInt("id");
            } else if (argsReceived.getString("type").equals("Expectation")) {
                entityType = "Expectation";
                entityId = argsReceived.getInt("id");
            } else if (argsReceived.getString("type").equals("Key Point")) {
                entityType = "Key Point";
                entityId = argsReceived.getInt("id");
            } else if (argsReceived.getString("type").equals("Check Point")) {
                entityType = "Check Point";
                entityId = argsReceived.getInt("id");
            }
            // The attachment is read even when the type label was not recognized.
            file = (AttachmentViewModel) argsReceived.getSerializable("file");
        }

        if (isAdded())
            garnoRixSharedPreferencesManager = new GarnoRixSharedPreferencesManager(getActivity());

        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout_beneficiary);
        swipeRefreshLayout.setOnRefreshListener(this);

        swipeRefreshLayout.setColorSchemeResources(R.color.colorNavigationDrawerHeader,
                com.valrelia.R.color.colorPrimary,
                com.daprlabs.cardstack.R.color.colorPrimaryDark);
        addNewFolder = rootView.findViewById(R.id.empty_folders);
        recycler_view_folders = rootView.findViewById(R.id.recycler_view_folders);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(recycler_view_folders.getContext(), LinearLayoutManager.VERTICAL, false);
        recycler_view_folders.setLayoutManager(linearLayoutManager);


        // The toolbar is set up before any loading; without a connection no request is made and
        // HomeActivity's network dialog is shown instead.
        AddToolbar();
        if (NetworkReceiver.getInstance().isOnline())
            initializeData();
        else {
            if (isAdded()) {
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            }
        }

        return rootView;
    }

    private boolean isFirstRun() {
        if (garnoRixSharedPreferencesManager.getPrefIsFirstRun()) {
            // Launch the app for the first time

            garnoRixSharedPreferencesManager.setPrefIsFirstRun(false);
            return true;
        }
        return true;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Hides the centered title, the overflow button and the right image of HomeActivity's toolbar,
     * sets a back icon that pops this fragment, and titles the toolbar "Move".
     */
    private void AddToolbar() {
        if (isAdded())
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
        ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(backButtonListener);
        ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.GONE);
        if (((HomeActivity) getActivity()).getToolbar() != null) {
            ((HomeActivity) getActivity()).getToolbar().setTitle("Move");
        }
    }

    View.OnClickListener backButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onBackButtonPressed();
        }
    };

    /**
     * Clears the "file" entry in this fragment's own arguments bundle before popping the back
     * stack, so the bundle no longer holds the attachment afterwards; does nothing when detached.
     */
    public void onBackButtonPressed() {
        if (isAdded()) {
            if (getArguments() != null)
                getArguments().putSerializable("file", null);
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Maps the type label to the integer code later passed to AllFoldersAdapter; for example "Key
     * Result" gives 5 and "Team" gives 10, while "Expectation" gives 0, the same as the field's
     * default.
     */
    private void getAllAttachmentsWebApi() {
        if (NetworkReceiver.getInstance().isOnline()) {
            switch (entityType) {
                case "Measure":
                    entityTypeInt = 6;
                    break;
                case "Indicator":
                    entityTypeInt = 7;
                    break;
                case "Key Result":
                    entityTypeInt = 5;
                    break;
                case "Key Point":
                    entityTypeInt = 4;
                    break;
                case "Check Point":
                    entityTypeInt = 3;
                    break;
                case "Expectation":
                    entityTypeInt = 0;
                    break;
                case "Team":
                    entityTypeInt = 10;
                    break;
            }


            HomeActivity.isNotificationCall = true;
            GetAllFolders();
        } else {
            // Offline there is no request, so the progress dialog opened by initializeData is
            // closed here.
            swipeRefreshLayout.getVisibility();
            if (isAdded())
                ((HomeActivity) getActivity()).hideDialog();
        }
    }

    /**
     * The access token comes from the hosting activity's launch extras, and the type label is put
     * into path form by dropping spaces and lower-casing, e.g. "Key Result" becomes "keyresult"
     * and "Check Point" becomes "checkpoint".
     */
    private void GetAllFolders() {
        getFolders = RestClient.getClient().GetAllAttachmentFoldersById(getActivity().getIntent().getExtras().getString("accessToken"),
                entityId,
                entityType.replace(" ", "").toLowerCase());
        APIHelper.enqueueWithRetry(getFolders, 3, new Callback<ArrayList<FolderViewModel>>() {
            @Override
            public void onResponse(Call<ArrayList<FolderViewModel>> call, Response<ArrayList<FolderViewModel>> response) {
                if (response.isSuccessful()) {
                    if (isAdded())
                        ((HomeActivity) getActivity()).getMixPanelAPI().track("View Folders", null);
                    // An empty body leaves the views as they were and only closes the dialog.
                    if (response.body().size() > 0) {
                        foldersViewModels = response.body();
                        // The folder the file is already in is not offered as a target
                        FolderViewModel newFolderViewModel = null;
                        // Only a file with a positive folder id is matched, and the first folder
                        // with that id is removed; e.g. with the file in folder 12 and folders 10,
                        // 12, 15 the list becomes 10, 15. If that folder was the only one, the
                        // list empties and the empty view is shown.
                        if (file != null && file.getFolderId() > 0) {
                            for (FolderViewModel folder : foldersViewModels) {
                                if (folder.getGenericAttachmentFolderId() == file.getFolderId()) {
                                    newFolderViewModel = folder;
                                    break;
                                }
                            }
                        }
                        if (newFolderViewModel != null) {
                            foldersViewModels.remove(newFolderViewModel);
                        }
                        if (foldersViewModels.size() > 0) {
                            recycler_view_folders.setVisibility(View.VISIBLE);
                            swipeRefreshLayout.setVisibility(View.VISIBLE);
                            addNewFolder.setVisibility(View.GONE);


                            // During a pull-to-refresh with an existing adapter the items are
                            // swapped in place, which also stops the refresh spinner; otherwise a
                            // new adapter is built.
                            if (swipeRefreshLayout.isRefreshing() && folderadapter != null) updateFolderAdapter(foldersViewModels);
                            else initializeFolderAdapter(foldersViewModels);

                        } else {
                            addNewFolder.setVisibility(View.VISIBLE);
                            swipeRefreshLayout.setVisibility(View.GONE);
                            recycler_view_folders.setVisibility(View.GONE);

                        }
                    }
                    if (isAdded())
                        ((HomeActivity) getActivity()).hideDialog();
                } else {
                    // An unsuccessful status and a network failure both replace the list with the
                    // empty view.
                    addNewFolder.setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setVisibility(View.GONE);
                    recycler_view_folders.setVisibility(View.GONE);
                    if (isAdded())
                        ((HomeActivity) getActivity()).hideDialog();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<FolderViewModel>> call, Throwable t) {
                addNewFolder.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setVisibility(View.GONE);
                recycler_view_folders.setVisibility(View.GONE);
                if (isAdded())
                    ((HomeActivity) getActivity()).hideDialog();
            }
        });
    }

    /**
     * Sends the attachment id together with the target folder's id and title to MoveAttachment. On
     * success the event is tracked and the fragment leaves through onBackButtonPressed; on an
     * error status or failure only the dialog is closed and the list stays. Offline nothing is
     * sent.
     */
    private void deleteFolderWebApi(FolderViewModel folderViewModel) {
        if (NetworkReceiver.getInstance().isOnline()) {
            HomeActivity.isNotificationCall = true;
            deleteAttachment = RestClient.getClient().MoveAttachment(getActivity().getIntent().getExtras().getString("accessToken"), file.getId(), folderViewModel.getGenericAttachmentFolderId(), folderViewModel.getFolderTitle());
            APIHelper.enqueueWithRetry(deleteAttachment, 3, new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        if (isAdded())
                            ((HomeActivity) getActivity()).getMixPanelAPI().track("Delete Attachment", null);
                        onBackButtonPressed();
                    } else {
                        if (isAdded())
                            ((HomeActivity) getActivity()).hideDialog();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    if (isAdded())
                        ((HomeActivity) getActivity()).hideDialog();
                }
            });

        }
    }



    /**
     * Refills the existing adapter without replacing it and ends the swipe refresh indicator; the
     * parameter holds folders.
     */
    private void updateFolderAdapter(ArrayList<FolderViewModel> attachmentViewModels) {
        folderadapter.clear();
        folderadapter.addAll(attachmentViewModels);
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Needs file to be non-null, since its folder id is passed to the adapter together with
     * entityId and the integer type code.
     */
    private void initializeFolderAdapter(ArrayList<FolderViewModel> attachmentViewModels) {
        addNewFolder.setVisibility(View.GONE);

        folderadapter = new AllFoldersAdapter(attachmentViewModels, entityId, entityTypeInt, false, false, this, true,file.getFolderId());
        recycler_view_folders.setAdapter(folderadapter);
    }

    /**
     * The blocking dialog is only shown for a normal load; during a pull-to-refresh the swipe
     * spinner already shows progress.
     */
    private void initializeData() {
        if (isAdded() && !swipeRefreshLayout.isRefreshing())
            ((HomeActivity) getActivity()).showDialog();
        getAllAttachmentsWebApi();
    }


    /**
     * These lifecycle overrides only print their own name to standard output.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        System.out.println("onActivityCreated");
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
        System.out.println("onAttachFragment");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        System.out.println("onAttach");
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Offline, the spinner is stopped first, so initializeData then sees no refresh and shows the
     * dialog, which the offline branch of getAllAttachmentsWebApi closes again.
     */
    @Override
    public void onRefresh() {
        if (!NetworkReceiver.getInstance().isOnline()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        initializeData();
    }

    /**
     * Restores full opacity on HomeActivity's right toolbar image when the view goes away.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1f);
    }

    /**
     * Folder deletion and editing are not handled on this screen; only selection leads to an
     * action.
     */
    @Override
    public void onFolderDelete(FolderViewModel folderViewModel) {

    }

    @Override
    public void onFolderEdit(FolderViewModel folderViewModel) {

    }

    @Override
    public void onFolderSelect(FolderViewModel folderViewModel) {
        // The dialog title and message are built from string resources with the file label; the
        // Move button runs deleteFolderListener and Cancel gets a null listener.
        currentFolder = folderViewModel;
        AlertDialogUtil.getInstance().showMessage(getActivity(), getActivity().getString(R.string.move_space) + getString(R.string.file), String.format(getActivity().getString(R.string.are_you_sure_move), getString(R.string.file)),
                getActivity().getString(R.string.Move), deleteFolderListener, getActivity().getString(R.string.CANCEL), null);
    }


    /**
     * Connectivity is checked again at confirmation time; offline shows the network dialog instead
     * of sending the move.
     */
    DialogInterface.OnClickListener deleteFolderListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (NetworkReceiver.getInstance().isOnline())
                deleteFolderWebApi(currentFolder);
            else {
                if (isAdded())
                    ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            }
        }
    };


}
