/*
 * Lists the attachments and attachment folders of one entity, chosen by the "type" and "id"
 * arguments, and lets the user add files by document picker, camera, gallery or voice note, and
 * open, edit, move or delete existing ones. onCreateView reads the arguments and calls
 * initializeData, which maps the entity label to a number and asks the REST client for files, and
 * also for folders when no "folder" argument is given, filling two RecyclerViews. The files
 * response also sets the add, view and delete rights that gate every action. Adding runs through
 * permission checks, a picker, onActivityResult and uploadAttachment, which copies the file into
 * an attachment storage folder, posts it as multipart form data and reloads both lists. Choosing a
 * folder opens a new instance of this fragment with the same argument bundle plus that folder, so
 * the child lists only that folder's files.
 */
package activites;

import adapters.AllFoldersAdapter;
import adapters.AllProjectAttachmentsAdapter;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.garnorix.engpro.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import pojo.AllowedAction;
import pojo.AttachmentModel;
import pojo.AttachmentViewModel;
import pojo.FolderViewModel;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomToast;

import utils.APIHelper;
import utils.AlertDialogUtil;
import utils.CalendarUtil;
import utils.NetworkReceiver;
import utils.RealPathUtil;
import utils.GarnoRixSharedPreferencesManager;

/**
 * Acts as the swipe-refresh listener and as the callback target of both adapters, so taps on rows
 * come back into onAttachmentSelect, onAttachmentDelete, onAttachmentEdit, onAttachmentMove and
 * the onFolder methods near the end.
 */
public class AllProjectAttachmentsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, AllProjectAttachmentsAdapter.OnAttachmentSelection, AllFoldersAdapter.OnFolderSelection {
    boolean writtenToDisk = false;
    String file_path = "", file_type = "";
    RecyclerView recycler_view_folders;
    LinearLayout folder_view;
    private SwipeRefreshLayout swipeRefreshLayout;
    AlertDialog.Builder addAttachmentOptionsDialog;
    CharSequence[] addAttachmentOptions;
    /**
     * Holds the file list from the latest successful non-empty files response; the adapter is
     * built from it or refilled with it.
     */
    ArrayList<AttachmentViewModel> attachmentViewModels;
    AllProjectAttachmentsAdapter adapter;
    RecyclerView attachmentsRecyclerView;
    LinearLayout addNewAttachmentView, addNewFolder;
    /**
     * Stays 0 when there are no arguments or when "type" matches none of the seven labels in
     * onCreateView.
     */
    int entityId = 0;
    /**
     * One of the seven labels matched in onCreateView, or null when none matched;
     * getAllAttachmentsWebApi switches on it and GetAllFolders sends it with spaces removed and
     * lower-cased.
     */
    String entityType;
    /**
     * Set only in the online branch of getAllAttachmentsWebApi, so it holds 0 until the first
     * online fetch; uploads, the voice-note bundle, the edit bundle and both adapters read it.
     */
    int entityTypeInt;
    Call<AttachmentModel> getAttachments,getFolderAttachments;
    /**
     * The same Bundle object getArguments returns; onFolderSelect, onAttachmentMove and
     * onFolderEdit add keys to it before handing it on, so those keys also stay in this fragment's
     * own arguments.
     */
    Bundle argsReceived;
    /**
     * Set by onAttachmentDelete just before the confirm dialog opens, and read by
     * deleteAttachmentListener when the user confirms.
     */
    AttachmentViewModel currentAttachment;
    /**
     * Set by onFolderDelete just before its confirm dialog opens, and read by
     * deleteFolderListener.
     */
    FolderViewModel currentFolder;
    /**
     * Static, so the value is shared by every instance of this fragment; it is set true when the
     * add button is tapped or a permission request starts, and false in onBackButtonPressed.
     */
    public static boolean isPermissionShowed;
    /**
     * These three flags start false and are only ever set to true in this class, in GetAllFiles
     * when the response carries allowed action 22; add gates the toolbar button, delete gates
     * delete, edit and move.
     */
    private boolean canAddAttachment = false;
    private boolean canViewAttachment = false;
    private boolean canDeleteAttachment = false;
    PopupMenu popup;
    /**
     * Latest non-empty folder list; GetAllFiles reads it to decide whether the empty-attachments
     * placeholder is needed when the folder list already fills the screen.
     */
    ArrayList<FolderViewModel> foldersViewModels;
    AllFoldersAdapter folderadapter;
    public static boolean isFileUpdated;
    GarnoRixSharedPreferencesManager garnoRixSharedPreferencesManager;
    /**
     * The folder being browsed, taken from the "folder" argument; null means top level, where
     * folders are listed and new folders can be added.
     */
    FolderViewModel folder;
    Call<ArrayList<FolderViewModel>> getFolders;
    //Permissions
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Order matters: onRequestPermissionsResult reads grantResults by index, so index 0 is
     * RECORD_AUDIO and index 1 is READ_EXTERNAL_STORAGE.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };
    /**
     * Holds the pending call for both attachment and folder deletion; deleteFolderWebApi reuses it
     * as well.
     */
    Call<ResponseBody> deleteAttachment;
    /**
     * Static, so a recreated instance of this fragment still finds the path after the camera
     * returns; it is set just before launching the camera and read by onCaptureImageResult and
     * imageResize.
     */
    static Uri destinationFile;
    /**
     * Request codes 0, 1 and 2 tell onActivityResult which picker returned: camera, gallery and
     * document.
     */
    int REQUEST_CAMERA = 0;
    int SELECT_FILE = 1;
    int REQUEST_CODE_DOC = 2;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Builds the view, reads the entity and folder from the arguments, wires both lists and the
     * toolbar, then loads data when online or asks the host activity to show its no-network
     * dialog.
     */
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_all_project_attachments,
                container, false);
        // Read before the views exist because AddToolbar, called below, uses folder to choose the
        // title.
        argsReceived = getArguments();
        if (getArguments() != null) {
            // Each branch copies its label into entityType and reads "id"; the numeric type is
            // derived later, in getAllAttachmentsWebApi.
            if (argsReceived.getString("type").equals("Indicator")) {
                entityType = "Indicator";
                entityId = argsReceived.getInt("id");
            } else if (argsReceived.getString("type").equals("Measure")) {
                entityType = "Measure";
                entityId = argsReceived.getInt("id");
            }else if (argsReceived.getString("type").equals("Team")) {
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
            // Null at top level; a non-null folder hides the folder section and scopes file
            // loading and uploads to that folder.
            folder = (FolderViewModel) argsReceived.getSerializable("folder");
        }
        // The preferences manager is created only while the fragment is attached;
        // onRequestPermissionsResult and isFirstRun use it.
        if (isAdded()) {
            garnoRixSharedPreferencesManager = new GarnoRixSharedPreferencesManager(getActivity());
        }
        attachmentsRecyclerView = (RecyclerView) view
                .findViewById(R.id.recycler_view_files);
        // SET UP SWIPE TO REFRESH LAYOUT
        swipeRefreshLayout = (SwipeRefreshLayout) view
                .findViewById(R.id.swipe_refresh_layout_beneficiary);

        // Pull-to-refresh calls onRefresh on this fragment, which re-runs the same load as the
        // first display.
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(
                R.color.colorNavigationDrawerHeader,
                R.color.colorPrimary,
                R.color.colorPrimaryDark);

        // Files and folders each get their own vertical LinearLayoutManager, because a layout
        // manager can serve only one RecyclerView.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(attachmentsRecyclerView.getContext(), LinearLayoutManager.VERTICAL, false);
        attachmentsRecyclerView.setLayoutManager(mLayoutManager);

        recycler_view_folders = (RecyclerView) view
                .findViewById(R.id.recycler_view_folders);

        LinearLayoutManager mLayoutManager2 = new LinearLayoutManager(recycler_view_folders.getContext(), LinearLayoutManager.VERTICAL, false);
        recycler_view_folders.setLayoutManager(mLayoutManager2);


        // Placeholder shown when there are no attachments, or when loading fails or the device is
        // offline.
        addNewAttachmentView = (LinearLayout) view.findViewById(R.id.add_new_attachment_demo_view);
        // Placeholder for the empty folder list; GetAllFolders toggles it against
        // recycler_view_folders.
        addNewFolder = (LinearLayout) view.findViewById(R.id.empty_folders);
        // Whole folder section; getAllAttachmentsWebApi hides it inside a folder, since folders
        // are not nested.
        folder_view = (LinearLayout) view.findViewById(R.id.folder_view);
        // Add and Initialize the toolbar
        AddToolbar();

        // Fetch Data
        if (NetworkReceiver.getInstance().isOnline()) {
            // Shows the progress dialog unless a swipe refresh is running, then starts the fetch;
            // the dialog is hidden by the response callbacks.
            initializeData();
        } else {
            if (isAdded()) {
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            }
        }
        return view;
    }

    /**
     * Builds but does not show the add-attachment dialog; AddAttachmentForm calls this and then
     * shows addAttachmentOptionsDialog, so the builder must be set up first.
     */
    public void addAttachment() {
        if (isAdded()) {
            if (folder != null) {
                // Inside a folder there is no add-folder entry, so option indices are 0 document,
                // 1 camera, 2 gallery, 3 voice note; the top-level list below shifts each by one.
                addAttachmentOptions = new CharSequence[] {getString(R.string.upload_document), getString(R.string.take_photo), getString(R.string.photo_and_video_library), getString(R.string.voice_note)};
                addAttachmentOptionsDialog = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
                addAttachmentOptionsDialog.setItems(addAttachmentOptions, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int option) {
                        if (option == 0) {

                            // Open the system picker to choose a document from the phone.
                            String[] mimeTypes =
                                    {"application/msword", "application/vnd.openxmlformats-officedocument.wordprocessingml.document", // .doc & .docx
                                            "application/vnd.ms-powerpoint", "application/vnd.openxmlformats-officedocument.presentationml.presentation", // .ppt & .pptx
                                            "application/vnd.ms-excel", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", // .xls & .xlsx
                                            "text/plain",
                                            "application/pdf",
                                            "application/zip", "application/vnd.ms-project", "application/msproj", "application/msproject", "application/x-msproject", "application/x-ms-project", "application/x-dos_ms_project", "application/mpp", "application/octet-stream", "zz-application/zz-winassoc-mpp", "application/rar", "application/vnd.rar"};

                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);

                            // Filter to only show results that can be opened.
                            intent.addCategory(Intent.CATEGORY_OPENABLE);

                            // Restrict the picker to the accepted document MIME types.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                // From KitKat on, the picker takes a wildcard type and gets the
                                // real filter through EXTRA_MIME_TYPES, since setType holds a
                                // single type only.
                                intent.setType("*/*");
                                intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
                            } else {
                                // Older versions get one type string instead: the loop joins all
                                // 20 entries with "|", giving
                                // "application/msword|...|application/vnd.rar" once the trailing
                                // bar is cut off.
                                String mimeTypesStr = "";

                                for (int mimeTypev = 0; mimeTypev < 20; mimeTypev++) {
                                    mimeTypesStr += mimeTypes[mimeTypev] + "|";
                                }
                                intent.setType(mimeTypesStr.substring(0, mimeTypesStr.length() - 1));

                            }
                            // Returns through onActivityResult with REQUEST_CODE_DOC (2), which
                            // shares onSelectFromGalleryResult with the gallery path.
                            startActivityForResult(Intent.createChooser(intent, getString(R.string.upload_document)), REQUEST_CODE_DOC);

                        } else if (option == 1) {//Take picture from camera
                            // The photo goes to the external storage root; mkdir is only a
                            // fallback when the root is missing.
                            File path = new File(Environment.getExternalStorageDirectory() +"");
                            if (!path.exists()) {
                                path.mkdir();
                            }
                            // File name is IMG_ plus the current milliseconds, so each capture
                            // gets a new name; the static destinationFile keeps the path for
                            // onCaptureImageResult.
                            destinationFile = Uri.fromFile(new File(path + File.separator +"IMG_"+System.currentTimeMillis()+".jpg"));
                            Intent intent = new Intent();
                            android.content.Intent cameraIntent = new android.content.Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                            // The camera writes the full image to this file, through the app's
                            // FileProvider, and onCaptureImageResult later reads it.
                            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,RealPathUtil.getContentUri(getActivity(), new File(destinationFile.getPath())));
                            // The result comes back with REQUEST_CAMERA (0); onActivityResult then
                            // uploads the file at destinationFile and ignores the returned intent.
                            startActivityForResult(cameraIntent, REQUEST_CAMERA);
                        } else if (option == 2) {//Select picture from gallery
                            // ACTION_PICK on the external images collection, with an image and
                            // video type, returns the chosen item's Uri under SELECT_FILE (1).
                            Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            intent.setType("image/* video/*");
                            startActivityForResult(Intent.createChooser(intent, getString(R.string.photo_and_video_library)), SELECT_FILE);

                        } else if (option == 3) {// form voice note recorder

                            // The voice-note screen gets the numeric entity type and id as ints,
                            // so it needs entityTypeInt set by an earlier online fetch.
                            if (isAdded()) {
                                Bundle bundle = new Bundle();
                                bundle.putInt("EntityType", entityTypeInt);
                                bundle.putInt("EntityId", entityId);
                                ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new VoiceNoteFragment(), bundle);
                            }

                        }
                    }
                });
            } else {

                // Top-level options are 0 add folder, 1 document, 2 camera, 3 gallery, 4 voice
                // note.
                addAttachmentOptions = new CharSequence[] {getString(R.string.add_folder), getString(R.string.upload_document), getString(R.string.take_photo), getString(R.string.photo_and_video_library), getString(R.string.voice_note)};
                addAttachmentOptionsDialog = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
                addAttachmentOptionsDialog.setItems(addAttachmentOptions, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int option) {
                        // The folder form gets the same argument bundle, so it knows the entity
                        // type and id; the "AddFolderForm" tag names it on the back stack.
                        if (option == 0) {
                                ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new AddFolderFormFragment(), argsReceived,"AddFolderForm");
                        }else if (option == 1) {

                            // Open the system picker to choose a document from the phone.
                            String[] mimeTypes =
                                    {"application/msword", "application/vnd.openxmlformats-officedocument.wordprocessingml.document", // .doc & .docx
                                            "application/vnd.ms-powerpoint", "application/vnd.openxmlformats-officedocument.presentationml.presentation", // .ppt & .pptx
                                            "application/vnd.ms-excel", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", // .xls & .xlsx
                                            "text/plain",
                                            "application/pdf",
                                            "application/zip", "application/vnd.ms-project", "application/msproj", "application/msproject", "application/x-msproject", "application/x-ms-project", "application/x-dos_ms_project", "application/mpp", "application/octet-stream", "zz-application/zz-winassoc-mpp", "application/rar", "application/vnd.rar"};

                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);

                            // Filter to only show results that can be opened.
                            intent.addCategory(Intent.CATEGORY_OPENABLE);

                            // Restrict the picker to the accepted document MIME types.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                intent.setType("*/*");
                                intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
                            } else {
                                String mimeTypesStr = "";

                                // Same pre-KitKat joining of all 20 types as in the in-folder
                                // branch above.
                                for (int mimeTypev = 0; mimeTypev < 20; mimeTypev++) {
                                    mimeTypesStr += mimeTypes[mimeTypev] + "|";
                                }
                                intent.setType(mimeTypesStr.substring(0, mimeTypesStr.length() - 1));

                            }
                            startActivityForResult(Intent.createChooser(intent, getString(R.string.upload_document)), REQUEST_CODE_DOC);

                        } else if (option == 2) {//Take picture from camera
                            File path = new File(Environment.getExternalStorageDirectory() +"");
                            if (!path.exists()) {
                                path.mkdir();
                            }
                            // Same capture path rule as the in-folder branch: a time-stamped JPEG
                            // at the storage root, kept in destinationFile.
                            destinationFile = Uri.fromFile(new File(path + File.separator +"IMG_"+System.currentTimeMillis()+".jpg"));
                            Intent intent = new Intent();
                            android.content.Intent cameraIntent = new android.content.Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,RealPathUtil.getContentUri(getActivity(), new File(destinationFile.getPath())));
                            startActivityForResult(cameraIntent, REQUEST_CAMERA);
                        } else if (option == 3) {//Select picture from gallery
                            Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            intent.setType("image/* video/*");

                            startActivityForResult(Intent.createChooser(intent, getString(R.string.photo_and_video_library)), SELECT_FILE);

                        } else if (option == 4) {// form voice note recorder

                            if (isAdded()) {
                                Bundle bundle = new Bundle();
                                bundle.putInt("EntityType", entityTypeInt);
                                bundle.putInt("EntityId", entityId);
                                ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new VoiceNoteFragment(), bundle);
                            }

                        }
                    }
                });
            }
        }
    }

    /**
     * Checks write storage, audio and camera; if any is missing it asks through the fragment's own
     * requestPermissions, so the answer arrives in onRequestPermissionsResult below, otherwise it
     * goes straight to AddAttachmentForm, which also checks read storage.
     */
    public void verifyStoragePermissions(final boolean fromClick) {

        int permissionStorage = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionAudio = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO);
        int permissionCamera = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);

        if (permissionStorage != PackageManager.PERMISSION_GRANTED || permissionAudio != PackageManager.PERMISSION_GRANTED || permissionCamera != PackageManager.PERMISSION_GRANTED) {
            // Marks that a permission request is in progress before the system dialog appears.
            isPermissionShowed = true;
            requestPermissions(PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        } else {
            AddAttachmentForm();
        }
    }

    /**
     * Dialog handler: the positive button opens this app's system settings page so permissions can
     * be granted by hand; both buttons hide the host's progress dialog.
     */
    DialogInterface.OnClickListener openSettingsForPermissionGrant = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            switch (i) {
                case DialogInterface.BUTTON_POSITIVE:
                    Intent intent = new Intent();
                    intent.setAction(
                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // A "package:" Uri built from the app's package name makes the settings screen
                    // open this app's details.
                    Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                    intent.setData(uri);
                    getActivity().startActivity(intent);
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                    break;
            }
        }
    };

    /**
     * Handles the answer to verifyStoragePermissions. A grant continues to the add dialog; a
     * denial explains why access is needed or, when no rationale may be shown, offers a shortcut
     * to the settings screen.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_EXTERNAL_STORAGE:
                // Only indices 0 and 1, RECORD_AUDIO and READ_EXTERNAL_STORAGE in
                // PERMISSIONS_STORAGE order, are checked; AddAttachmentForm then checks all four
                // again and asks once more if any is missing. An empty result array, as on a
                // cancelled request, counts as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    //Allow
                    try {
                        // Any exception while building or showing the dialog is printed and
                        // dropped, leaving the screen as it was.
                        AddAttachmentForm();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Setting the first-run flag back to true here is the only place this class
                    // raises it; isFirstRun clears it on the next add attempt.
                    garnoRixSharedPreferencesManager.setPrefIsFirstRun(true);
                    if (getActivity() == null) {
                        return;
                    } else {
                        // Storage rationale wins over audio rationale when both apply, so at most
                        // one message dialog appears.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            AlertDialogUtil.getInstance().showMessage(getActivity(), null, getString(R.string.adding_attachment_requires_storage_access), getString(R.string.ok), null, null, null);
                        } else if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.RECORD_AUDIO)) {
                            AlertDialogUtil.getInstance().showMessage(getActivity(), null, getString(R.string.adding_attachment_requires_audio_permission), getString(R.string.ok), null, null, null);
                        } else {
                            // The snackbar needs a parent view, so nothing is shown once the view
                            // has been destroyed.
                            if (getView() != null) {
                                Snackbar snackbar = Snackbar.make(getView(), getResources().getString(R.string.message_no_storage_permission_snackbar), Snackbar.LENGTH_SHORT);
                                snackbar.setActionTextColor(Color.YELLOW);
                                snackbar.setAction(getResources().getString(R.string.settings), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (getActivity() == null) {
                                            return;
                                        } else {
                                            Intent intent = new Intent();
                                            intent.setAction(
                                                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                                            intent.setData(uri);
                                            getActivity().startActivity(intent);
                                        }
                                    }
                                });
                                snackbar.show();
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runtime permissions exist from API 23; LOLLIPOP_MR1 is API 22, so this is true on 23 and
     * above.
     */
    private boolean useRuntimePermissions() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    /**
     * Returns true in every case; the only effect is clearing the stored first-run flag when it
     * was set.
     */
    private boolean isFirstRun() {
        boolean isFirstRun = true;
        if(garnoRixSharedPreferencesManager.getPrefIsFirstRun()){
            garnoRixSharedPreferencesManager.setPrefIsFirstRun(false);
        }
        return isFirstRun;
    }

    /**
     * Runs when a picker or the camera returns. Cancelled results do nothing; otherwise all four
     * permissions must be held before the request code picks the upload path.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            int permissionRead = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
            int permissionWrite = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int permissionRecord = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO);
            int permissionCamera = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
            // If any permission was revoked meanwhile, the request goes through ActivityCompat on
            // the activity, so its answer goes to the host activity's callback rather than this
            // fragment's onRequestPermissionsResult.
            if (permissionRead == PackageManager.PERMISSION_GRANTED && permissionWrite == PackageManager.PERMISSION_GRANTED && permissionRecord == PackageManager.PERMISSION_GRANTED && permissionCamera == PackageManager.PERMISSION_GRANTED) {
                // Camera results are exempt because their file is known from destinationFile and
                // data may carry no Uri.
                if (requestCode != REQUEST_CAMERA) {
                    // Any exception in this size check is swallowed, and the dispatch below still
                    // runs.
                    try {
                        Uri selectedImageUri = data.getData();
                        String path = RealPathUtil.getPath(getContext(), selectedImageUri);
                        if(path!=null) {
                            File file = new File(path);
                            // Size in whole kilobytes: a 12,000,000-byte file gives 11718, over
                            // the 10240 limit, so it is rejected; 10,000,000 bytes gives 9765 and
                            // passes.
                            long size = file.length() / 1024;
                            int file_size = Integer.parseInt(String.valueOf(size));
                            if (file_size > 10240) { //File Size cannot be maximum then 10MB
                                Toast.makeText(getContext(), "File Size cannot be maximum then 10MB", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        } else {
                            // No local path means the content cannot be read as a file, so the
                            // pick ends here without showing a progress dialog.
                            Toast.makeText(getContext(), "Cannot add this file as an Attachment", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } catch (Exception e) {

                    }
                }
                // Gallery and document picks both go to onSelectFromGalleryResult; each branch
                // shows the progress dialog first, and the upload callbacks hide it.
                if (requestCode == SELECT_FILE) {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).showDialog();
                    }
                    onSelectFromGalleryResult(data);
                } else if (requestCode == REQUEST_CAMERA) {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).showDialog();
                    }
                    onCaptureImageResult(data);
                } else if (requestCode == REQUEST_CODE_DOC) {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).showDialog();
                    }
                    onSelectFromGalleryResult(data);
                }
            } else {
                ActivityCompat.requestPermissions(getActivity(), PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
            }
        }
    }

    /**
     * Ignores data and uploads the JPEG the camera wrote to the static destinationFile, with the
     * current entity id and numeric type.
     */
    private void onCaptureImageResult(Intent data) {
        String destinationPath = destinationFile.getPath();
        uploadAttachment(destinationPath, Integer.toString(entityId), Integer.toString(entityTypeInt));

    }

    /**
     * Maps a path's extension to a MIME type: "plan.mpp" gives application/octet-stream,
     * "report.xlsx" and "report.xls" give application/msexcel, "notes.docx" gives
     * application/msword, and a path with no dot gives null.
     */
    public static String getMimeType(String url) {
        String type = null;
        if(url.lastIndexOf(".") != -1) {
            String extension = url.substring(url.lastIndexOf(".") + 1);
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            String mimeType;

            // The platform MIME table is bypassed for mpp, which is sent as generic binary.
            if(extension.equals("mpp")){
                mimeType = "application/octet-stream";
            } else {
                mimeType = mime.getMimeTypeFromExtension(extension);
            }
            type = mimeType;
        }
        // Both Excel formats are folded into one type, and docx into msword; other types pass
        // through unchanged.
        if(type!=null && !type.isEmpty()) {
            if(type.equals("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet") || type.equals("application/vnd.ms-excel")) {
                type = "application/msexcel";
            } else if(type.equals("application/vnd.openxmlformats-officedocument.wordprocessingml.document")) {
                type = "application/msword";
            }
        }

        return type;
    }

    /**
     * Copies src to dst in a single channel transfer of the whole file. Both streams are closed
     * only after the transfer returns; an exception propagates to the caller.
     */
    public void copy(File src, File dst) throws IOException {
        FileInputStream inStream = new FileInputStream(src);
        FileOutputStream outStream = new FileOutputStream(dst);
        FileChannel inChannel = inStream.getChannel();
        FileChannel outChannel = outStream.getChannel();
        inChannel.transferTo(0, inChannel.size(), outChannel);
        inStream.close();
        outStream.close();
    }

    /**
     * Uploads one local file for the given entity id and numeric type. It first copies the file
     * into the attachment storage folder, the same place onAttachmentSelect opens files from by
     * name, then sends the original file with its metadata and, on success, reloads both lists.
     */
    public void uploadAttachment(String filePath, String id, String type) {
        File file = new File(filePath);
        // mkdir creates only the last path part, which is enough because the external storage root
        // already exists.
        File attachmentStorage = new File(Environment.getExternalStorageDirectory().getPath() + "/SimpleStrata-Storage/" + File.separator);
        if (!attachmentStorage.exists()) {
            attachmentStorage.mkdir();
        }
        File fileToCopy = new File(Environment.getExternalStorageDirectory().getPath() + "/SimpleStrata-Storage/" + file.getName());
        // copy file to other place
        try {
            // Skips the copy when the file is already the storage copy, since opening the target
            // for writing would truncate the source before it is read.
            if (!file.getCanonicalPath().equals(fileToCopy.getCanonicalPath()))
                copy(file, fileToCopy);
        } catch (IOException e) {
            e.printStackTrace();
            // A failed copy, including a missing source file, aborts the upload with a toast and
            // hides the progress dialog.
            if (isAdded()) {
                ((HomeActivity) getActivity()).hideDialog();
            }
            Toast.makeText(getContext(), "This file does not exist in your device.", Toast.LENGTH_SHORT).show();
            return;
        }

        // The upload body uses the original file, not the copy; its type comes from getMimeType.
        Map<String, RequestBody> map = new HashMap<>();
        RequestBody fileBody = RequestBody.create(MediaType.parse(getMimeType(filePath)), file);
        // The key closes the part name's quote and appends a filename, so a header written as
        // name="<key>" reads name="file"; filename="IMG_1.jpg", and the server sees a file part.
        map.put("file\"; filename=\"" + file.getName() + "\"", fileBody);
        String fileName = file.getName();
        try {
            // Keeps the text before the first dot as the display name: "IMG_1.jpg" gives "IMG_1",
            // "a.b.pdf" gives "a"; ".hidden" splits into an empty first part, so the full name is
            // kept.
            String[] extractOnlyName = file.getName().split("\\.");
            if (extractOnlyName[0] != null && extractOnlyName[0].length() > 0) {
                fileName = extractOnlyName[0];
            }
        } catch (Exception e) {
        }
        // One timestamp fills created, modified and tsStart, so all three match for a new upload.
        String currentDate = CalendarUtil.getInstance().getCurrentDateTimeString();
        RequestBody EntityType1 = RequestBody.create(
                MediaType.parse("text/plain"), type);
        RequestBody EntityId1 = RequestBody.create(MediaType.parse("text/plain"), id);
        RequestBody Name1 = RequestBody.create(MediaType.parse("text/plain"), fileName);

        RequestBody CreatedOn1 = RequestBody.create(MediaType.parse("text/plain"), currentDate);
        RequestBody ModifiedOn1 = RequestBody.create(MediaType.parse("text/plain"), currentDate);
        // Each new upload is sent as version 1.0.0, with empty description, notes and other
        // fields.
        RequestBody Version1 = RequestBody.create(MediaType.parse("text/plain"), "1.0.0");
        RequestBody tsStart = RequestBody.create(MediaType.parse("text/plain"), currentDate);
        RequestBody Description = RequestBody.create(MediaType.parse("text/plain"), "");
        RequestBody Notes = RequestBody.create(MediaType.parse("text/plain"), "");
        RequestBody Other = RequestBody.create(MediaType.parse("text/plain"), "");
        // Top-level uploads send folder id 0 and an empty title; inside a folder both come from
        // the current folder.
        int gerericFolderID=0;
        String gerericfolderTitle="";
        if (folder != null) {
            gerericFolderID = folder.getGenericAttachmentFolderId();
            gerericfolderTitle = folder.getFolderTitle();
        }
        RequestBody folderID = RequestBody.create(
                MediaType.parse("text/plain"), gerericFolderID+"");
        RequestBody folderTitle = RequestBody.create(
                MediaType.parse("text/plain"), gerericfolderTitle);
        if (isAdded()) {
            ((HomeActivity) getActivity()).showDialog();
        }
        // The access token is read from the host activity's launch intent extras, as in every REST
        // call in this class.
        Call<ResponseBody> result = RestClient.getClient().UploadAttachmentUppal(getActivity().getIntent().getExtras().getString("accessToken"),
                map, folderID,folderTitle, EntityId1, EntityType1, Name1, Version1, Description, ModifiedOn1, CreatedOn1,
                tsStart, Notes, Other);
        // Passed a retry count of 1 here, against 3 for the list and delete calls.
        APIHelper.enqueueWithRetry(result, 1, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // On success the analytics event is tracked and initializeData reloads both lists,
                // whose callbacks then hide the progress dialog.
                if (response.isSuccessful()) {
                    if (getActivity()!=null)
                        ((HomeActivity)getActivity()).getMixPanelAPI().track("Add Attachment", null);

                    initializeData();
                } else {
                    // A non-success response only hides the dialog; no message is shown.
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

    public String getRealPathFromURI(Context context, Uri uri) {
        Cursor cursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"), null, MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_NONE, null, null);
        int column_index = 0;
        if (cursor != null) {
            column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        } else {
            CustomToast.showToast(getContext(), "Invalid Attachment Type");
        }
        CustomToast.showToast(getContext(), "Invalid Attachment Type");
        return cursor.getString(column_index);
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
     * Shared by the gallery and document results: resolves data's Uri to a file path through
     * RealPathUtil.getPath and uploads it; null data, a null Uri or an unresolvable path gives a
     * toast.
     */
    private void onSelectFromGalleryResult(Intent data) {
        Uri selectedImageUri = null;
        String selectedImagePath = null;
        try {
            if(data != null) {
                selectedImageUri = data.getData();
            }
            if(selectedImageUri != null) {
                selectedImagePath = RealPathUtil.getPath(getContext(), selectedImageUri);

            }
            if(selectedImagePath != null) {
                uploadAttachment(selectedImagePath, Integer.toString(entityId), Integer.toString(entityTypeInt));
            } else {
                CustomToast.showToast(getContext(), "Cannot add this file as an Attachment");
            }
        } catch (Exception e) {
            // An exception anywhere in resolving or uploading hides the progress dialog before the
            // toast.
            if (isAdded()) {
                ((HomeActivity) getActivity()).hideDialog();
            }
            CustomToast.showToast(getContext(), "Cannot add this file as an Attachment");
        }
    }

    /**
     * Because isFirstRun returns true every time, the choice rests on useRuntimePermissions: API
     * 23 and above go through verifyStoragePermissions, older versions straight to the add dialog.
     */
    private void ShowAddingAttachmentsOptions(final boolean fromClick) {
        if (isFirstRun()) {
            if (useRuntimePermissions()) {
                verifyStoragePermissions(fromClick);
            } else {
                AddAttachmentForm();
            }
        } else {
            AddAttachmentForm();
        }
    }

    /**
     * Toolbar back arrow; it goes through onBackButtonPressed so the folder argument is cleared
     * before popping.
     */
    View.OnClickListener backButtonListener = new View.OnClickListener()
    {
        public void onClick(View view)
        {
            onBackButtonPressed();
        }
    };
    /**
     * Toolbar plus button. canAddAttachment stays false until a files response grants action 22,
     * so before that every tap shows the host's not-authorized dialog.
     */
    View.OnClickListener listener = new View.OnClickListener()
    {
        public void onClick(final View v)
        {
            if (isAdded()) {
                isPermissionShowed = true;
                if (canAddAttachment) {
                    ShowAddingAttachmentsOptions(true);

                } else {
                    ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
                }

            }

        }
    };

    /**
     * Sets up the host activity's shared toolbar for this screen: hides the centre text and
     * overflow button, shows a back arrow and a plus icon, and titles it with the folder name or
     * the generic attachments label.
     */
    private void AddToolbar()
    {
        if (isAdded()) {
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.GONE);
        }
        ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
        ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(backButtonListener);
        ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_add));
        ((HomeActivity) getActivity()).getToolbarRightImageView().setOnClickListener(listener);
        // The title needs the folder, which is why onCreateView reads the arguments before calling
        // this method.
        if( ((HomeActivity) getActivity()).getToolbar()!=null)
            if (folder != null) {
                ((HomeActivity) getActivity()).getToolbar().setTitle(folder.getFolderTitle());
            } else {
                ((HomeActivity) getActivity()).getToolbar().setTitle(getString(R.string.attachments));
            }
    }

    /**
     * Clears "folder" in the arguments before popping, so a later read of the same Bundle finds no
     * folder.
     */
    public void onBackButtonPressed()
    {
        if (isAdded()) {
            isPermissionShowed = false;
            if (getArguments() != null)
                getArguments().putSerializable("folder",null);
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Loads folders and files for the current entity when online, or only shows the empty
     * placeholder when offline.
     */
    private void getAllAttachmentsWebApi()
    {
        if (!NetworkReceiver.getInstance().isOnline()) {
            // Offline, the placeholder appears only while the swipe layout is hidden, so a visible
            // list is left as it was.
            if (!(swipeRefreshLayout.getVisibility() == View.VISIBLE)) {
                addNewAttachmentView.setVisibility(View.VISIBLE);
            }
        } else {
            // Maps the entity label to the numeric type sent to the server: Measure 6, Indicator
            // 7, Team 10, Key Result 5, Expectation 0, Key Point 4, Check Point 3.
            switch (entityType) {
                case "Measure":
                    entityTypeInt = 6;
                    break;
                case "Indicator":
                    entityTypeInt = 7;
                    break;
                case  "Team":
                    entityTypeInt = 10;
                    break;
                case "Key Result":
                    entityTypeInt = 5;
                    break;
                case "Expectation":
                    entityTypeInt = 0;
                    break;
                case "Key Point":
                    entityTypeInt = 4;
                    break;
                case "Check Point":
                    entityTypeInt = 3;
                    break;
            }

            HomeActivity.isNotificationCall = true;
            // At top level both requests run at once and their callbacks may finish in either
            // order; inside a folder only files are loaded.
            if (folder == null) {
                GetAllFolders();
                GetAllFiles();
            }else{
                GetAllFiles();
                // Hides the folder section inside a folder, since the add dialog there offers no
                // new folder either.
                folder_view.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Fetches the entity's folders and either fills the folder list or shows the empty-folders
     * placeholder; it also hides the progress dialog.
     */
    private void GetAllFolders() {
        // The label is sent with spaces removed and lower-cased: "Key Result" becomes "keyresult",
        // "Check Point" becomes "checkpoint".
        getFolders=RestClient.getClient().GetAllAttachmentFoldersById(getActivity().getIntent().getExtras().getString("accessToken"), entityId, entityType.replace(" ","").toLowerCase());
        APIHelper.enqueueWithRetry(getFolders, 3, new Callback<ArrayList<FolderViewModel>>() {
            @Override
            public void onResponse(Call<ArrayList<FolderViewModel>> call, Response<ArrayList<FolderViewModel>> response) {
                if (response.isSuccessful()) {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).getMixPanelAPI().track("View Folders", null);
                    }
                    if (response.body().size() > 0) {
                        addNewFolder.setVisibility(View.GONE);
                        recycler_view_folders.setVisibility(View.VISIBLE);
                        foldersViewModels = response.body();
                        // During a pull-to-refresh with an existing adapter the list is refilled
                        // in place and the spinner stops; otherwise a new adapter is set.
                        if (swipeRefreshLayout.isRefreshing() && folderadapter != null) {
                            updateFolderAdapter(foldersViewModels);
                        } else {
                            initializeFolderAdapter(foldersViewModels);
                        }
                    } else {
                        // An empty folder list swaps the RecyclerView for the empty-folders
                        // placeholder.
                        if (addNewFolder.getVisibility() != View.VISIBLE) {
                            addNewFolder.setVisibility(View.VISIBLE);
                        }
                        // Hide RecyclerView
                        recycler_view_folders.setVisibility(View.GONE);
                    }
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                } else {
                    // A non-success response shows the placeholder but leaves the previous folder
                    // list visible.
                    if (addNewFolder.getVisibility() != View.VISIBLE) {
                        addNewFolder.setVisibility(View.VISIBLE);
                    }
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<FolderViewModel>> call, Throwable t) {
                // A network failure shows the placeholder and hides the folder list.
                if (addNewFolder.getVisibility() != View.VISIBLE) {
                    addNewFolder.setVisibility(View.VISIBLE);
                }
                // Hide RecyclerView
                recycler_view_folders.setVisibility(View.GONE);
                if (isAdded()) {
                    ((HomeActivity) getActivity()).hideDialog();
                }
            }
        });

    }

    /**
     * Fetches the files for the entity, scoped to the current folder when one is set, fills the
     * files list, reads the user's allowed actions and updates the add button and progress dialog.
     */
    private void GetAllFiles() {
        String folderTitle = "";
        int gerericFolderID = 0;
        boolean hasFolder = false;
        // At top level the request sends folder id 0, an empty title and hasFolder false; inside a
        // folder it sends that folder's id and title with true.
        if (folder != null) {
            gerericFolderID = folder.getGenericAttachmentFolderId();
            folderTitle = folder.getFolderTitle();
            hasFolder = true;
        }
        getAttachments=RestClient.getClient().GetAllAttachments(getActivity().getIntent().getExtras().getString("accessToken"), entityId, entityTypeInt,gerericFolderID,folderTitle,hasFolder);
        APIHelper.enqueueWithRetry(getAttachments, 3, new Callback<AttachmentModel>() {
            @Override
            public void onResponse(Call<AttachmentModel> call, Response<AttachmentModel> response) {
                if (response.isSuccessful()) {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).getMixPanelAPI().track("View Attachments", null);
                    }
                    if (response.body().getAttachmentViewModels().size() > 0) {
                        attachmentsRecyclerView.setVisibility(View.VISIBLE);
                        addNewAttachmentView.setVisibility(View.GONE);
                        attachmentViewModels = response.body().getAttachmentViewModels();
                        // Same refresh rule as for folders: refill the existing adapter and stop
                        // the spinner, otherwise build a new adapter.
                        if (swipeRefreshLayout.isRefreshing() && adapter != null) {
                            updateAdapter(attachmentViewModels);
                        } else {
                            initializeAdapter(attachmentViewModels);
                        }
                    } else {
                        // Hide RecyclerView
                        attachmentsRecyclerView.setVisibility(View.GONE);
                        // With no files, the attachments placeholder is shown only when there are
                        // no folders either, reading whatever the latest folder response stored.
                        if (foldersViewModels != null && foldersViewModels.size() > 0) {
                            addNewAttachmentView.setVisibility(View.GONE);
                        } else {
                            addNewAttachmentView.setVisibility(View.VISIBLE);
                        }
                    }
                    // The adapters built above were given the flag values in place before this
                    // loop ran.
                    if (response.body().getAllowedActions() != null) {
                        for (AllowedAction allowedActions : response.body().getAllowedActions()) {
                            // Action 22 turns on add, view and delete together; no other action ID
                            // changes any flag.
                            if (allowedActions.getActionID() == 22) {
                                    canAddAttachment = true;
                                    canViewAttachment = true;
                                    canDeleteAttachment = true;
                             }
                        }
                    }
                    // The plus icon is visible only while adding is allowed.
                    if (canAddAttachment && isAdded()) {
                        ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.VISIBLE);
                    } else if (isAdded()) {
                        ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.GONE);
                    }
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                } else {
                    // Hide RecyclerView
                    attachmentsRecyclerView.setVisibility(View.GONE);
                    // Same folder-aware placeholder rule as for an empty list.
                    if (foldersViewModels != null && foldersViewModels.size() > 0) {
                        addNewAttachmentView.setVisibility(View.GONE);
                    } else {
                        addNewAttachmentView.setVisibility(View.VISIBLE);
                    }
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                }
            }

            @Override
            public void onFailure(Call<AttachmentModel> call, Throwable t) {
                // Hide RecyclerView
                attachmentsRecyclerView.setVisibility(View.GONE);
                // A network failure shows the attachments placeholder whether or not folders
                // exist.
                addNewAttachmentView.setVisibility(View.VISIBLE);
                if (isAdded()) {
                    ((HomeActivity) getActivity()).hideDialog();
                }
            }
        });
    }

    /**
     * Deletes one attachment by id and reloads the lists on success; offline it does nothing, the
     * confirm listener having already shown the no-network dialog.
     */
    private void deleteAttachmentWebApi(int Id)
    {
        if (NetworkReceiver.getInstance().isOnline()) {
            HomeActivity.isNotificationCall = true;
            deleteAttachment=RestClient.getClient().DeleteAttachment(getActivity().getIntent().getExtras().getString("accessToken"), Id);
            APIHelper.enqueueWithRetry(deleteAttachment, 3, new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).getMixPanelAPI().track("Delete Attachment", null);
                        }
                        // Reloading through initializeData shows the progress dialog again, unless
                        // a refresh is running, and the list callbacks hide it.
                        initializeData();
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
    }
    /**
     * Same flow as attachment deletion but with the delete-folder endpoint; it stores the call in
     * the same field and tracks the same analytics event name.
     */
    private void deleteFolderWebApi(int Id)
    {
        if (NetworkReceiver.getInstance().isOnline()) {
            HomeActivity.isNotificationCall = true;
            deleteAttachment=RestClient.getClient().DeleteFolder(getActivity().getIntent().getExtras().getString("accessToken"), Id);
            APIHelper.enqueueWithRetry(deleteAttachment, 3, new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).getMixPanelAPI().track("Delete Attachment", null);
                        }
                        initializeData();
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
    }

    /**
     * Needs an existing adapter: replaces its contents with the new list and stops the refresh
     * spinner.
     */
    private void updateAdapter(ArrayList<AttachmentViewModel> attachmentViewModels1)
    {
        adapter.clear();
        adapter.addAll(attachmentViewModels1);
        swipeRefreshLayout.setRefreshing(false);
    }
    /**
     * Builds a new files adapter with the current entity, numeric type and view and delete rights,
     * with this fragment as its callback target.
     */
    private void initializeAdapter(ArrayList<AttachmentViewModel> attachmentViewModels1)
    {
        addNewAttachmentView.setVisibility(View.GONE);
        adapter = new AllProjectAttachmentsAdapter(attachmentViewModels1, entityId, entityTypeInt, canViewAttachment, canDeleteAttachment, this);
        attachmentsRecyclerView.setAdapter(adapter);
    }

    /**
     * Same refresh-time replacement as updateAdapter, for the folder adapter.
     */
    private void updateFolderAdapter(ArrayList<FolderViewModel> folderViewModels)
    {
        folderadapter.clear();
        folderadapter.addAll(folderViewModels);
        swipeRefreshLayout.setRefreshing(false);
    }
    /**
     * Builds a new folder adapter with the current rights, this fragment as callback target, and
     * the constants false and 0.
     */
    private void initializeFolderAdapter(ArrayList<FolderViewModel> folderViewModels)
    {
        addNewFolder.setVisibility(View.GONE);
        folderadapter = new AllFoldersAdapter(folderViewModels, entityId, entityTypeInt, canViewAttachment, canDeleteAttachment, this, false, 0);
        recycler_view_folders.setAdapter(folderadapter);
    }
    /**
     * The progress dialog is skipped during a pull-to-refresh, where the swipe spinner already
     * shows progress.
     */
    private void initializeData()
    {
        if (isAdded()) {
            if (!swipeRefreshLayout.isRefreshing()) {
                ((HomeActivity) getActivity()).showDialog();
            }
        }
        getAllAttachmentsWebApi();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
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
     * Offline, the spinner stops and getAllAttachmentsWebApi takes its offline branch; online, the
     * full reload runs and the list callbacks stop the spinner.
     */
    @Override
    public void onRefresh() {
        if (!NetworkReceiver.getInstance().isOnline()) {
            swipeRefreshLayout.setRefreshing(false);
            getAllAttachmentsWebApi();
        } else {
            initializeData();
        }
    }

    @Override
    public void onDestroyView() {
        // Resets the shared toolbar plus icon to full opacity before the next screen uses it.
        super.onDestroyView();

        ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1f);
    }

    /**
     * Handles a tap on a file row. With all four permissions held it either downloads the file and
     * opens it, or opens a copy already in the attachment storage folder; the type code picks the
     * viewer's MIME type.
     */
    @Override
    public void onAttachmentSelect(final AttachmentViewModel attachment, boolean download,String type) {
        int permissionRead = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
        int permissionWrite = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionRecord = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO);
        int permissionCamera = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);

        if (permissionRead == PackageManager.PERMISSION_GRANTED && permissionWrite == PackageManager.PERMISSION_GRANTED && permissionRecord == PackageManager.PERMISSION_GRANTED && permissionCamera == PackageManager.PERMISSION_GRANTED) {
            // A download first shows the progress dialog; downloadFileWithDynamicUrl hides it when
            // the response arrives.
            if (download) {
                if (isAdded()) {
                    ((HomeActivity) getActivity()).showDialog();
                }
                downloadFileWithDynamicUrl(attachment.getFileUrl(), attachment.getName(),attachment,type);
            } else {
                try{
                    // Type codes map to viewers: 0 to 3 image, 9, 10 and 12 audio, 11 video, 8
                    // PDF, 13 to 15 zip, 16 generic binary, 4 doc, 5 docx, 6 xls, 7 xlsx; any
                    // other code gives a toast.
                    if (type.equals("0") || type.equals("1") || type.equals("2") ||  type.equals("3") ) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        // Opens the copy in the attachment storage folder named by the
                        // attachment's name, the place uploadAttachment copies files to.
                        intent.setDataAndType(RealPathUtil.getContentUri(getActivity(), new File(Environment.getExternalStorageDirectory() + File.separator + "SimpleStrata-Storage" + File.separator + attachment.getName())), "image/*");
                        // The read grant lets the viewing app open this app's content Uri.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(intent);
                    } else if(type.equals("9") || type.equals("10") || type.equals("12") ) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(RealPathUtil.getContentUri(getActivity(), new File(Environment.getExternalStorageDirectory() + File.separator + "SimpleStrata-Storage" + File.separator + attachment.getName())), "audio/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(intent);
                    } else if(type.equals("11") ) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(RealPathUtil.getContentUri(getActivity(), new File(Environment.getExternalStorageDirectory() + File.separator + "SimpleStrata-Storage" + File.separator + attachment.getName())), "video/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(intent);
                    }  else if(type.equals("8") ) {//PDF
                        Intent target = new Intent(Intent.ACTION_VIEW);
                        target.setDataAndType(RealPathUtil.getContentUri(getActivity(), new File(Environment.getExternalStorageDirectory() + File.separator + "SimpleStrata-Storage" + File.separator + attachment.getName())), "application/pdf");
                        target.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // Documents go through a chooser; an ActivityNotFoundException becomes a
                        // toast asking for a suitable reader.
                        Intent intent = Intent.createChooser(target, "Open File");
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            CustomToast.showToast(getContext(), "Please install a .pdf Reader.");
                        }
                    } else if(type.equals("13") || type.equals("14") || type.equals("15") ) {
                        Intent target = new Intent(Intent.ACTION_VIEW);
                        target.setDataAndType(RealPathUtil.getContentUri(getActivity(), new File(Environment.getExternalStorageDirectory() + File.separator + "SimpleStrata-Storage" + File.separator + attachment.getName())), "application/zip");
                        target.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        Intent intent = Intent.createChooser(target, "Open File");
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            CustomToast.showToast(getContext(), "Please install a .pdf Reader.");
                        }
                    }  else if(type.equals("16") ) {
                        Intent target = new Intent(Intent.ACTION_VIEW);
                        target.setDataAndType(RealPathUtil.getContentUri(getActivity(), new File(Environment.getExternalStorageDirectory() + File.separator + "SimpleStrata-Storage" + File.separator + attachment.getName())), "application/octet-stream"); //application/vnd.ms-project.
                        target.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        Intent intent = Intent.createChooser(target, "Open File");
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            CustomToast.showToast(getContext(), "Please install a .pdf Reader.");
                        }
                    } else if(type.equals("4") ) { //.doc
                        Intent target = new Intent(Intent.ACTION_VIEW);
                        target.setDataAndType(RealPathUtil.getContentUri(getActivity(), new File(Environment.getExternalStorageDirectory() + File.separator + "SimpleStrata-Storage" + File.separator + attachment.getName())), "application/msword");
                        target.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        Intent intent = Intent.createChooser(target, "Open File");
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            CustomToast.showToast(getContext(), "Please install a .doc Reader.");
                        }
                    } else if(type.equals("5") ) {//.docx
                        Intent target = new Intent(Intent.ACTION_VIEW);
                        target.setDataAndType(RealPathUtil.getContentUri(getActivity(), new File(Environment.getExternalStorageDirectory() + File.separator + "SimpleStrata-Storage" + File.separator + attachment.getName())), "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
                        target.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        Intent intent = Intent.createChooser(target, "Open File");
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            CustomToast.showToast(getContext(), "Please install a .doc Reader.");
                        }
                    } else if(type.equals("6") ) {
                        Intent target = new Intent(Intent.ACTION_VIEW);
                        target.setDataAndType(RealPathUtil.getContentUri(getActivity(), new File(Environment.getExternalStorageDirectory() + File.separator + "SimpleStrata-Storage" + File.separator + attachment.getName())), "application/vnd.ms-excel");
                        target.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        Intent intent = Intent.createChooser(target, "Open File");
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            CustomToast.showToast(getContext(), "Please install a Excel Reader.");
                        }
                    } else if(type.equals("7") ) {
                        Intent target = new Intent(Intent.ACTION_VIEW);
                        target.setDataAndType(RealPathUtil.getContentUri(getActivity(), new File(Environment.getExternalStorageDirectory() + File.separator + "SimpleStrata-Storage" + File.separator + attachment.getName())), "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
                        target.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        Intent intent = Intent.createChooser(target, "Open File");
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            CustomToast.showToast(getContext(), "Please install a Excel Reader.");
                        }
                    } else {
                        CustomToast.showToast(getContext(), "Not able to open specified file.");
                    }
                }catch(Exception e) {
                    CustomToast.showToast(getContext(), "Not able to open specified file.");
                }
            }
        } else {
            //Not granted
            ActivityCompat.requestPermissions(getActivity(), PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
            // The progress dialog is hidden here, since nothing is downloaded on this path.
            if (isAdded()) {
                ((HomeActivity) getActivity()).hideDialog();
            }
        }
    }

    /**
     * Remembers the attachment for deleteAttachmentListener and asks for confirmation, or shows
     * the not-authorized dialog without delete rights.
     */
    @Override
    public void onAttachmentDelete(AttachmentViewModel attachment) {
        if (canDeleteAttachment) {
            currentAttachment = attachment;
            AlertDialogUtil.getInstance().showMessage(getActivity(), getActivity().getString(R.string.delete_space) + getString(R.string.attachment), String.format(getActivity().getString(R.string.are_you_sure_delete), getString(R.string.attachment)), getActivity().getString(R.string.delete), deleteAttachmentListener, getActivity().getString(R.string.CANCEL), null);
        } else {
            ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
        }

    }

    /**
     * Editing is gated by the delete right; the form gets the attachment under "attachmentDAO"
     * plus the entity id and numeric type.
     */
    @Override
    public void onAttachmentEdit(AttachmentViewModel attachment) {
        if (canDeleteAttachment) {
            if (isAdded()) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("attachmentDAO", attachment);
                bundle.putInt("EntityId", entityId);
                bundle.putInt("EntityType", entityTypeInt);
                ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new AddAttachementFormFragment(), bundle,"AddForm");
            }
        } else {
            ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
        }
    }

    /**
     * Attached as the delete dialog's positive button only; it deletes currentAttachment when
     * online, otherwise shows the no-network dialog.
     */
    DialogInterface.OnClickListener deleteAttachmentListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            if (NetworkReceiver.getInstance().isOnline()) {
                deleteAttachmentWebApi(currentAttachment.getId());
            } else {
                if (isAdded()) {
                    ((HomeActivity) getActivity()).NetworkUnavailableDialog();
                }
            }
        }
    };

    /**
     * Positive button of the folder delete dialog; it deletes currentFolder by its generic folder
     * id when online.
     */
    DialogInterface.OnClickListener deleteFolderListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            if (NetworkReceiver.getInstance().isOnline()) {
                deleteFolderWebApi(currentFolder.getGenericAttachmentFolderId());
            } else {
                if (isAdded()) {
                    ((HomeActivity) getActivity()).NetworkUnavailableDialog();
                }
            }
        }
    };

    /**
     * Moving is also gated by the delete right; the attachment is added to the shared argument
     * bundle under "file" for the move screen.
     */
    @Override
    public void onAttachmentMove(AttachmentViewModel attachment) {
        if (canDeleteAttachment) {
            if (isAdded()) {
                argsReceived.putSerializable("file", attachment);
                ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new MovelAttachmentsFragment(), argsReceived);
            }
        } else {
            ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
        }
    }

    /**
     * Writes a response body into a directory named after the file inside the attachment storage
     * folder, so "a.pdf" lands at a.pdf/a.pdf. Returns the storage folder path on success and an
     * empty string on any IOException.
     */
    private String writeResponseBodyToDiskDownload(ResponseBody body , String fileName) {
        try {
            String folder_main = Environment.getExternalStorageDirectory().getPath() + "/SimpleStrata-Storage";
            // This File is the per-file directory, created before the containment check below.
            File folder = new File(folder_main, fileName);
            if(!folder.exists()){
                folder.mkdir();
            }
            File imageFile = new File(folder + File.separator + fileName);
            // A name that resolves outside the storage folder, such as one starting with "../",
            // stops the write with an empty result.
            if (!isInsideFolder(new File(folder_main), imageFile)) {
                return "";
            }
            if (!imageFile.exists()) {
                try {
                    imageFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                // Copies in 10 KiB chunks until read returns -1 at the end of the stream.
                byte[] fileReader = new byte[1024 * 10];

                long fileSize = body.contentLength();

                inputStream = body.byteStream();
                outputStream = new FileOutputStream(imageFile);

                while (true) {
                    int read = inputStream.read(fileReader);

                    if (read == -1) {
                        break;
                    }

                    outputStream.write(fileReader, 0, read);
                }

                outputStream.flush();

                // The returned path is the storage folder, not the written file's path.
                return folder_main;
            } catch (IOException e) {
                return "";
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * Writes a response body straight into the attachment storage folder under fileName, returning
     * true only after a full copy and flush; the containment check runs before any folder or file
     * is created.
     */
    private boolean writeResponseBodyToDisk(ResponseBody body, String fileName ) {
        try {
            File folder = new File(Environment.getExternalStorageDirectory() + "/SimpleStrata-Storage");
            File imageFile = new File(folder + File.separator + fileName);
            if (!isInsideFolder(folder, imageFile)) {
                return false;
            }
            if (!folder.exists()) {
                folder.mkdir();
            }
            if (!imageFile.exists()) {
                imageFile.createNewFile();
            }

            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                byte[] fileReader = new byte[1024 * 10];

                long fileSize = body.contentLength();

                inputStream = body.byteStream();
                outputStream = new FileOutputStream(imageFile);

                while (true) {
                    int read = inputStream.read(fileReader);

                    if (read == -1) {
                        break;
                    }

                    outputStream.write(fileReader, 0, read);
                }
                outputStream.flush();
                return true;
            } catch (IOException e) {
                return false;
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) { }
        return false;
    }

    /**
     * Downloads a file from a full URL through the REST client, without the retry helper, and
     * hands the body stream to DownLoadFile, which saves it and opens it by type code.
     */
    public void downloadFileWithDynamicUrl(String url, String fileName, AttachmentViewModel attachment, String type) {
        Call<ResponseBody> downloadFile = RestClient.getClient().downloadFileWithDynamicUrlAsync(url);
        downloadFile.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The progress dialog is hidden as soon as any response arrives, before the body
                // is read.
                if (isAdded()) {
                    ((HomeActivity) getActivity()).hideDialog();
                }
                if (response.isSuccessful()) {
                    // The body is read on the callback thread, which is why DownLoadFile relaxes
                    // the thread's StrictMode policy first.
                    DownLoadFile(response.body().byteStream(), fileName,type);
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
    /**
     * Opens a downloaded file with a viewer chosen by type code, using the same code table as
     * onAttachmentSelect; unknown codes fall back to OpenFile, and any exception becomes a toast.
     */
    private void  OpenFileSpec(File file,String type) {
        try{
            if (type.equals("0") || type.equals("1") || type.equals("2") ||  type.equals("3") ) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(RealPathUtil.getContentUri(getActivity(), file), "image/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
            } else if(type.equals("9") || type.equals("10") || type.equals("12") ) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(RealPathUtil.getContentUri(getActivity(), file), "audio/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
            } else if(type.equals("11") ) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(RealPathUtil.getContentUri(getActivity(), file), "video/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
            }  else if(type.equals("8") ) {//PDF
                Intent target = new Intent(Intent.ACTION_VIEW);
                target.setDataAndType(RealPathUtil.getContentUri(getActivity(), file), "application/pdf");
                target.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Intent intent = Intent.createChooser(target, "Open File");
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    CustomToast.showToast(getContext(), "Please install a .pdf Reader.");
                }
            } else if(type.equals("13") || type.equals("14") || type.equals("15") ) {
                Intent target = new Intent(Intent.ACTION_VIEW);
                target.setDataAndType(RealPathUtil.getContentUri(getActivity(), file), "application/zip");
                target.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Intent intent = Intent.createChooser(target, "Open File");
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    CustomToast.showToast(getContext(), "Please install a .pdf Reader.");
                }
            }  else if(type.equals("16") ) {
                Intent target = new Intent(Intent.ACTION_VIEW);
                target.setDataAndType(RealPathUtil.getContentUri(getActivity(), file), "application/octet-stream"); //application/vnd.ms-project.
                target.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Intent intent = Intent.createChooser(target, "Open File");
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    CustomToast.showToast(getContext(), "Please install a .pdf Reader.");
                }
            } else if(type.equals("4") ) { //.doc
                Intent target = new Intent(Intent.ACTION_VIEW);
                target.setDataAndType(RealPathUtil.getContentUri(getActivity(), file), "application/msword");
                target.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Intent intent = Intent.createChooser(target, "Open File");
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    CustomToast.showToast(getContext(), "Please install a .doc Reader.");
                }
            } else if(type.equals("5") ) {//.docx
                Intent target = new Intent(Intent.ACTION_VIEW);
                target.setDataAndType(RealPathUtil.getContentUri(getActivity(), file), "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
                target.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Intent intent = Intent.createChooser(target, "Open File");
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    CustomToast.showToast(getContext(), "Please install a .doc Reader.");
                }
            } else if(type.equals("6") ) {
                Intent target = new Intent(Intent.ACTION_VIEW);
                target.setDataAndType(RealPathUtil.getContentUri(getActivity(), file), "application/vnd.ms-excel");
                target.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Intent intent = Intent.createChooser(target, "Open File");
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    CustomToast.showToast(getContext(), "Please install a Excel Reader.");
                }
            } else if(type.equals("7") ) {
                Intent target = new Intent(Intent.ACTION_VIEW);
                target.setDataAndType(RealPathUtil.getContentUri(getActivity(), file), "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
                target.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Intent intent = Intent.createChooser(target, "Open File");
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    CustomToast.showToast(getContext(), "Please install a Excel Reader.");
                }
            } else {
                // Falls back to OpenFile, which takes the MIME type from the file's extension.
                OpenFile(file);
            }
        }catch(Exception e) {
            CustomToast.showToast(getContext(), "Not able to open specified file.");
        }

    }
    /**
     * Shrinks the captured photo at destinationFile when it is wider than 1024 pixels and uploads
     * the result; narrower images are neither saved nor uploaded.
     */
    private void  imageResize() {
        Bitmap bmp = BitmapFactory.decodeFile(destinationFile.getPath());
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        int max = 1024;
        if (width > max) {
            int newWidth = 1024;
            // Integer division: a 2048 by 1536 image gives factor 2 and a 1024 by 768 result.
            int decreasedSizePercentageFactor = width / newWidth;
            int newHeight = height / decreasedSizePercentageFactor;
            bmp = Bitmap.createScaledBitmap(bmp, newWidth, newHeight, false);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
            // The scaled JPEG is saved at quality 100 as a new time-stamped file at the storage
            // root, and that file is what gets uploaded.
            File f = new File(Environment.getExternalStorageDirectory() + File.separator + "IMG_" + System.currentTimeMillis() + ".jpg");
            try {
                f.createNewFile();
                FileOutputStream fo = new FileOutputStream(f);
                fo.write(bytes.toByteArray());
                fo.close();
                uploadAttachment(f.getPath(), Integer.toString(entityId), Integer.toString(entityTypeInt));
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
    }
    /**
     * Final gate before the add dialog: all four permissions must be held. addAttachment builds
     * the dialog for the current folder level and it is shown right after; otherwise the request
     * goes through ActivityCompat on the activity.
     */
    private void AddAttachmentForm() {
        int permissionRead = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
        int permissionWrite = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionRecord = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO);
        int permissionCamera = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
        if (permissionRead == PackageManager.PERMISSION_GRANTED && permissionWrite == PackageManager.PERMISSION_GRANTED && permissionRecord == PackageManager.PERMISSION_GRANTED && permissionCamera == PackageManager.PERMISSION_GRANTED) {
            // Allow
            addAttachment();
            addAttachmentOptionsDialog.show();
        }else {
            //Not granted
            ActivityCompat.requestPermissions(getActivity(), PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        }
    }

    // Download the File Either Audio or Files (PDF, Doc ,..Etc)
    private void DownLoadFile(final InputStream responseBodyIs, String fileName,String type) {

        // Lifts every StrictMode thread check on the current thread, so the network read and disk
        // write below can run on the callback thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // create the download file inside the external storage given in android phone.
        String folder_main = Environment.getExternalStorageDirectory().getPath();
        // Downloads are saved in their own storage folder, separate from the folder uploads are
        // copied to and that onAttachmentSelect opens from.
        File baseFolder = new File(folder_main + "/" + "ProjectsAttachments");
        File file = new File(baseFolder, fileName);
        try {
            // Rejects names that resolve outside the downloads folder, such as "../x.pdf", before
            // anything is created.
            if (!isInsideFolder(baseFolder, file)) {
                CustomToast.showToast(getContext(), "Not able to open specified file.");
                return;
            }
        } catch (IOException e) {
            CustomToast.showToast(getContext(), "Not able to open specified file.");
            return;
        }
        // Creates the downloads folder and an empty file when the file is new; errors are printed,
        // and FileOutputStream below still tries to create the file.
        if (!file.exists()) {
            try {
                createFolder(folder_main, "ProjectsAttachments");
                createFile(folder_main + "/" + "ProjectsAttachments" + "/" + fileName);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        OutputStream out = null;
        try {
            // Opening the stream truncates any earlier download of the same name.
            out = new FileOutputStream(file);

            byte[] buf = new byte[1024];
            int len = 0;

            // Copies in 1 KiB chunks; an IOException ends the copy silently, and the finally block
            // still closes the output.
            while ((len = responseBodyIs.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            out.flush();

        } catch (IOException e) {

        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException ignore) {

            }
        }
        // Opens the saved file by type code once the copy loop has ended.
        OpenFileSpec(file,type);
    }

    /**
     * Checks by canonical path, after resolving "..", whether file lies inside folder. The
     * separator is appended so a sibling such as "Folder2/x" does not match "Folder", and the
     * folder itself does not count as inside.
     */
    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String base = folder.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

    // Create Folder inside of the file directory
    public Boolean createFolder(String folder_main, String folder_secondary) {
        // Returns true only when the folder did not exist and mkdirs created it; an existing
        // folder gives false.
        File folder = new File(folder_main + "/" + folder_secondary);

        if (!folder.exists()) {
            return folder.mkdirs();
        } else {
            return false;
        }
    }

    // Create the file if it does not exist yet
    public boolean createFile(String fileWithPath) {
        // Returns true when the file is newly created and false when it already exists; an
        // exception also returns true.
        File file = new File(fileWithPath);
        try {
            if (!file.exists()) {
                return file.createNewFile();
            } else
                return false;

        } catch (Exception ignore) {
            return true;
        }
    }
    //This is used for open a file in mobile using implicit intent to open .doc,.docx,.xlsx,.xls,.ppt,.pot files.
    private void OpenFile(File file) {
        try {
            if (file != null) {

            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            Intent intent = new Intent(Intent.ACTION_VIEW);

            // getMimeType returns null for a name without an extension, so the intent then carries
            // no type.
            intent.setDataAndType(Uri.fromFile(file), getMimeType(file.getPath()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        } catch (Exception e) {
            CustomToast.showToast(getContext(), "Not able to open specified file.");
        }
    }
    /**
     * Adds the chosen folder to the shared argument bundle and opens a new instance of this
     * fragment, which reads it in onCreateView and lists only that folder's files.
     */
    @Override
    public void onFolderSelect(FolderViewModel folderViewModel) {
            argsReceived.putSerializable("folder",folderViewModel);
            ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new AllProjectAttachmentsFragment(), argsReceived);
    }

    /**
     * Remembers the folder for deleteFolderListener and asks for confirmation; deleting folders
     * needs the same right as deleting attachments.
     */
    @Override
    public void onFolderDelete(FolderViewModel folderViewModel) {
        if (canDeleteAttachment) {
            currentFolder = folderViewModel;
            AlertDialogUtil.getInstance().showMessage(getActivity(), getActivity().getString(R.string.delete_space) + getString(R.string.folder), String.format(getActivity().getString(R.string.are_you_sure_delete), getString(R.string.folder)), getActivity().getString(R.string.delete), deleteFolderListener, getActivity().getString(R.string.CANCEL), null);
        } else {
            ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
        }
    }

    /**
     * Opens the folder form with the folder under "edit_folder"; unlike delete, this path checks
     * no right.
     */
    @Override
    public void onFolderEdit(FolderViewModel folderViewModel) {
            argsReceived.putSerializable("edit_folder",folderViewModel);
            ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new AddFolderFormFragment(), argsReceived,"AddFolderForm");
    }
}
