/*
 * Shows the attachments of one entity in a pull-to-refresh list and lets the user add, open, edit
 * and delete them. onCreateView reads the entity kind and id from the arguments, sets up the list
 * and the toolbar of the hosting HomeActivity, and loads the list from the server, which also sets
 * the numeric entity type and the permission flags that later calls need. Adding runs a permission
 * check, a chooser dialog, an activity result, a 10 MB size check and a multipart upload that
 * reloads the list on success. Opening either downloads the file to external storage first or
 * opens a copy already stored there, with the MIME type picked from a numeric file-type code.
 */
package activites;

import adapters.AllAttachmentsAdapter;

import android.Manifest;
import android.app.Activity;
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

public class AllAttachmentsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, AllAttachmentsAdapter.OnAttachmentSelection {

    /**
     * Camera output URI, set in addAttachment before the camera starts and read back in
     * onCaptureImageResult. It is static, so it outlives this fragment instance, for example when
     * the fragment is recreated while the camera app is in front, as long as the process is still
     * alive.
     */
    static Uri destinationFile;
    boolean writtenToDisk = false;
    String file_path = "";
    String file_type = "";
    /**
     * Server id of the entity whose attachments are shown, read from the "id" argument in
     * onCreateView; stays 0 when the arguments are missing or carry an unknown type.
     */
    int entityId = 0;
    /**
     * Numeric entity type sent to the server, derived from entityType only in
     * getAllAttachmentsWebApi. Uploads, voice notes and the edit form read it, so the list must
     * have been requested once before any of them runs, or they send the default 0.
     */
    int entityTypeInt;
    /**
     * Entity kind read from the "type" argument; it stays null if the argument matches none of the
     * seven known kinds.
     */
    String entityType;
    CharSequence[] addAttachmentOptions;
    AlertDialog.Builder addAttachmentOptionsDialog;
    PopupMenu popup;
    ArrayList<AttachmentViewModel> attachmentViewModels;
    RecyclerView attachmentsRecyclerView;
    /**
     * Last list request, kept so the call object is reachable from the fragment after it is
     * enqueued.
     */
    Call<AttachmentModel> getAttachments;
    Call<ResponseBody> deleteAttachment;
    /**
     * Permission flags; they start false, only a successful list response sets them, and nothing
     * in this class sets them back to false. The add icon, delete and edit all check them.
     */
    private boolean canAddAttachment = false;
    private boolean canViewAttachment = false;
    private boolean canDeleteAttachment = false;
    AllAttachmentsAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    LinearLayout addNewAttachmentView;
    GarnoRixSharedPreferencesManager garnoRixSharedPreferencesManager;
    Bundle argsReceived;
    AttachmentViewModel currentAttachment;

    /**
     * Static and public, so it is shared by all instances and readable from other classes. This
     * class sets it true when permissions are requested or the add icon is tapped, and false on
     * back navigation.
     */
    public static boolean isPermissionShowed = false;

    /**
     * Request codes for startActivityForResult; onActivityResult uses them to tell a camera
     * capture, a gallery pick and a document pick apart.
     */
    int REQUEST_CAMERA = 0, SELECT_FILE = 1;
    int REQUEST_CODE_DOC = 2;
    /**
     * Request code for permission requests; onRequestPermissionsResult only acts on this value.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;

    /**
     * The order matters: onRequestPermissionsResult reads grantResults by index, so index 0 is
     * RECORD_AUDIO and index 1 is READ_EXTERNAL_STORAGE.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
    };

    /**
     * Public static flag that this class declares but never reads or writes itself.
     */
    public static boolean isFileUpdated = false;

    public AllAttachmentsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
        System.out.println("onAttachFragment");

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        System.out.println("onActivityCreated");

    }

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);
        System.out.println("onAttach");

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    /**
     * Inflates the list layout, reads the entity from the arguments, wires the refresh gesture and
     * the toolbar, then starts the first load if the device is online.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_all_attachments, container, false);

        // When arguments are present they must contain "type", because equals is called on its
        // value; a missing key makes getString return null and throws a NullPointerException.
        argsReceived = getArguments();
        if (getArguments() != null) {
            // Each known kind string is copied into entityType as is; the numeric code is worked
            // out later in getAllAttachmentsWebApi, not here.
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
        }
        // The preferences manager is only created while the fragment is attached; the
        // permission-denied path in onRequestPermissionsResult uses it.
        if (isAdded()) {
            garnoRixSharedPreferencesManager = new GarnoRixSharedPreferencesManager(getActivity());
        }
        attachmentsRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_files);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout_beneficiary);
        // This fragment is the refresh listener, so a pull gesture calls onRefresh, which reloads
        // the list.
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorNavigationDrawerHeader, R.color.colorPrimary, R.color.colorPrimaryDark);
        // A vertical, non-reversed linear layout, so attachments are listed top to bottom in
        // server order.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(attachmentsRecyclerView.getContext(), LinearLayoutManager.VERTICAL, false);
        attachmentsRecyclerView.setLayoutManager(linearLayoutManager);
        // Placeholder view shown instead of the list when there are no attachments, the load fails
        // or the device is offline.
        addNewAttachmentView = (LinearLayout) view.findViewById(R.id.add_new_attachment_demo_view);
        // The toolbar belongs to the hosting HomeActivity, so this fragment configures it on every
        // view creation and resets part of it in onDestroyView.
        AddToolbar();
        // Only the online path sets entityTypeInt and the permission flags, via initializeData;
        // offline, the add icon is not gated yet and the numeric type stays 0 until a later
        // refresh succeeds.
        if (NetworkReceiver.getInstance().isOnline()) {
            initializeData();

        } else {
            if (isAdded()) {
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            }
        }
        return view;
    }

    /**
     * Builds the "add attachment" chooser dialog but does not show it; AddAttachmentForm calls
     * this and then show(). Each of the four items starts a different source, and all but the
     * voice note come back through onActivityResult.
     */
    public void addAttachment() {

        // The four labels are loaded only while attached, since getString needs a context; their
        // order fixes the indices 0 to 3 checked in the click handler.
        if (isAdded()) {
            addAttachmentOptions = new CharSequence[]{getString(R.string.upload_document),
                    getString(R.string.take_photo), getString(R.string.photo_and_video_library), getString(R.string.voice_note)};
        }
        addAttachmentOptionsDialog = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);

        addAttachmentOptionsDialog.setTitle(getString(R.string.add_attachment));

        addAttachmentOptionsDialog.setItems(addAttachmentOptions, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                String mimeTypes_str = "";
                // Index 0 is the document picker, restricted to office, text, PDF, archive and
                // project file types.
                if (i == 0) {

                    String[] mimeTypes = {
                            "application/msword",
                            "application/vnd.openxmlformats-officedocument.wordprocessingml.document", // .doc & .docx
                            "application/vnd.ms-powerpoint",
                            "application/vnd.openxmlformats-officedocument.presentationml.presentation", // .ppt & .pptx
                            "application/vnd.ms-excel",
                            "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", // .xls & .xlsx
                            "text/plain",
                            "application/pdf",
                            "application/zip",
                            "application/vnd.ms-project",
                            "application/msproj",
                            "application/msproject",
                            "application/x-msproject",
                            "application/x-ms-project",
                            "application/x-dos_ms_project",
                            "application/mpp",
                            "application/octet-stream",
                            "zz-application/zz-winassoc-mpp",
                            "application/rar", "application/vnd.rar"};

                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    // Before KitKat only one type string can be set, so the types are joined with
                    // "|". For two types, the loop builds "text/plain|application/pdf|" and the
                    // substring drops the last character, giving "text/plain|application/pdf".
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                        for (int i1 = 0; i1 < mimeTypes.length; i1++)
                            mimeTypes_str += mimeTypes[i1] + "|";
                        intent.setType(mimeTypes_str.substring(0, mimeTypes_str.length() - 1));
                    } else {
                        // From KitKat on, the type is the wildcard and EXTRA_MIME_TYPES narrows
                        // the picker to the array above.
                        intent.setType("*/*");
                        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
                    }
                    // The result returns to onActivityResult with REQUEST_CODE_DOC and is handled
                    // the same way as a gallery pick.
                    startActivityForResult(Intent.createChooser(intent, getString(R.string.upload_document)), REQUEST_CODE_DOC);
                } else if (i == 1) {
                    // use standard intent to capture an image
                    File photoDirectory = new File(Environment.getExternalStorageDirectory() + "");
                    // The capture target is the root of external storage; mkdir only runs if that
                    // root is reported missing.
                    if (!photoDirectory.exists()) {
                        photoDirectory.mkdir();
                    }
                    // create a file name
                    String tStamp = "" + System.currentTimeMillis();
                    // The file name carries the current time in milliseconds, giving a name of the
                    // form IMG_<millis>.jpg, so two captures made in different milliseconds get
                    // different files.
                    destinationFile = Uri.fromFile(new File(photoDirectory + File.separator + "IMG_" + tStamp + ".jpg"));
                    Intent captureIntent = new Intent();
                    captureIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                    // With EXTRA_OUTPUT the camera writes the full image to destinationFile, which
                    // is why onCaptureImageResult ignores the returned intent.
                    captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, destinationFile);//Capture the file from the camera to the path appointed
                    StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
                    // we will handle the returned data in onActivityResult
                    startActivityForResult(captureIntent, REQUEST_CAMERA);
                } else if (i == 2) {
                    // Index 2 picks from the media store; the result comes back with SELECT_FILE
                    // and goes through onSelectFromGalleryResult.
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/* video/*");
                    startActivityForResult(Intent.createChooser(intent, getString(R.string.photo_and_video_library)), SELECT_FILE);

                } else if (i == 3) {
                    // Index 3 records a voice note in a separate fragment, which receives the
                    // numeric entity type and id instead of returning a result here.
                    if (isAdded()) {
                        Bundle arg = new Bundle();
                        arg.putInt("EntityType", entityTypeInt);
                        arg.putInt("EntityId", entityId);
                        ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new VoiceNoteFragment(), arg);
                    }
                }
            }
        });
    }

    /**
     * Checks write, audio and camera permissions; if any is missing it asks for all four through
     * the fragment, so the answer arrives in this fragment's onRequestPermissionsResult. Otherwise
     * it goes straight to AddAttachmentForm. The flag parameter is not read.
     */
    public void verifyStoragePermissions(boolean onAddIconPressed) {
        // Check if we have write permission
        int hasWritePermission = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int hasAudioRecordPermission = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO);
        int hasCameraPermission = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);

        if (hasWritePermission != PackageManager.PERMISSION_GRANTED || hasAudioRecordPermission != PackageManager.PERMISSION_GRANTED || hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            isPermissionShowed = true;
            // Fragment.requestPermissions, unlike the ActivityCompat calls elsewhere in this
            // class, routes the result back to this fragment.
            requestPermissions(PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);

        } else {
            AddAttachmentForm();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only answers to REQUEST_EXTERNAL_STORAGE are handled; other request codes pass through
        // with no effect here.
        if (requestCode == REQUEST_EXTERNAL_STORAGE) {
            // Only the first two results, RECORD_AUDIO and READ_EXTERNAL_STORAGE in
            // PERMISSIONS_STORAGE order, are checked here. AddAttachmentForm then checks all four
            // again and asks again if write or camera is still missing.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                // User granted the permissions
                try {
                    AddAttachmentForm();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // User did not grant the permissions

                garnoRixSharedPreferencesManager.setPrefIsFirstRun(true);
                // After a denial, a rationale message is shown for storage first, then for audio.
                // If the system says no rationale is due for either, which is the case after the
                // user picked "don't ask again", a Snackbar offers a shortcut to the app's
                // settings.
                if (getActivity() != null) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        AlertDialogUtil.getInstance().showMessage(getActivity(), null, getString(R.string.adding_attachment_requires_storage_access), getString(R.string.ok), null, null, null);
                    } else if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.RECORD_AUDIO)) {
                        AlertDialogUtil.getInstance().showMessage(getActivity(), null, getString(R.string.adding_attachment_requires_audio_permission), getString(R.string.ok), null, null, null);
                    } else {

                        // The Snackbar needs a view to attach to, so nothing is shown if the
                        // fragment's view is already gone.
                        if (getView() != null) {
                            Snackbar snackbar = Snackbar.make(getView(),
                                    getResources().getString(R.string.message_no_storage_permission_snackbar),
                                    Snackbar.LENGTH_SHORT);
                            snackbar.setActionTextColor(Color.YELLOW);
                            snackbar.setAction(getResources().getString(R.string.settings),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // The click can come after the fragment has detached,
                                            // so the activity is checked before building the
                                            // settings intent.
                                            if (getActivity() == null) {
                                                return;
                                            }
                                            Intent intent = new Intent();
                                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

                                            // A "package" URI with this app's package name makes
                                            // ACTION_APPLICATION_DETAILS_SETTINGS open this app's
                                            // own settings page, where permissions can be granted
                                            // by hand.
                                            Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                                            intent.setData(uri);
                                            getActivity().startActivity(intent);
                                        }
                                    });
                            snackbar.show();
                        }


                    }

                }
            }
        }
    }

    /**
     * Runtime permissions exist from API 23 on, so this is true for any SDK above LOLLIPOP_MR1
     * (22).
     */
    private boolean useRuntimePermissions() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
    }


    /**
     * Clears the stored first-run flag the first time it finds it set; it returns true on both
     * paths, so the caller's first branch is the one taken.
     */
    private boolean isFirstRun() {
        if (garnoRixSharedPreferencesManager.getPrefIsFirstRun()) {
            garnoRixSharedPreferencesManager.setPrefIsFirstRun(false);
            return true;

        }
        return true;
    }

    /**
     * Handles results of the three pickers started from the add dialog. The four permissions are
     * checked again first; with all granted, picked files are checked for size, then the matching
     * handler shows the loading dialog and starts the upload.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intentReceived) {

        super.onActivityResult(requestCode, resultCode, intentReceived);

        // Cancelled or failed pickers return a code other than RESULT_OK and are ignored, so no
        // dialog is shown and nothing is uploaded.
        if (resultCode == Activity.RESULT_OK) {

            int hasReadPermission = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
            int hasWritePermission = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int hasAudioRecordPermission = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO);
            int hasCameraPermission = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
            if (hasReadPermission != PackageManager.PERMISSION_GRANTED || hasWritePermission != PackageManager.PERMISSION_GRANTED || hasAudioRecordPermission != PackageManager.PERMISSION_GRANTED || hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
                // This request goes through the activity, so its answer is delivered to the
                // hosting activity rather than to this fragment's onRequestPermissionsResult, and
                // the picked file is dropped.
                ActivityCompat.requestPermissions(getActivity(), PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);

            } else {
                // Camera results skip the size check, because the image was written to
                // destinationFile and the returned intent may carry no data URI.
                if (requestCode != REQUEST_CAMERA) {
                    try {
                        Uri selectedImageUri = intentReceived.getData();
                        // RealPathUtil turns the content URI into a file path; a null path means
                        // the file cannot be reached by path, and the upload is abandoned.
                        String selectedImagePath = RealPathUtil.getPath(getContext(), selectedImageUri);
                        if (selectedImagePath == null) {
                            Toast.makeText(getContext(), "Cannot add this file as an Attachment", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        File file = new File(selectedImagePath);
                        long fileSizeInBytes = file.length();// in Bytes
                        // The size is cut down to whole kilobytes by integer division and then
                        // parsed back to an int. For 11,000,000 bytes this gives 10742 KB, over
                        // the 10240 KB limit, so the file is rejected; 10,485,760 bytes gives
                        // exactly 10240 and is accepted.
                        String fileSize = String.valueOf(fileSizeInBytes / 1024);// in KB
                        int filesize = Integer.parseInt(fileSize);
                        // The return inside the try leaves onActivityResult entirely. An exception
                        // here, such as a null intent, is swallowed and the flow goes on to the
                        // handlers below.
                        if (filesize > 10240) {
                            Toast.makeText(getContext(), "File Size cannot be maximum then 10MB", Toast.LENGTH_SHORT).show();
                            return;
                        }

                    } catch (Exception e) {

                    }
                }
                // Gallery and document picks share onSelectFromGalleryResult; each branch shows
                // the blocking loading dialog, which is hidden on upload failure or after the list
                // reloads.
                if (requestCode == SELECT_FILE) {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).showDialog();
                    }
                    onSelectFromGalleryResult(intentReceived);
                } else if (requestCode == REQUEST_CAMERA) {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).showDialog();
                    }
                    onCaptureImageResult(intentReceived);

                } else if (requestCode == REQUEST_CODE_DOC) {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).showDialog();
                    }
                    onSelectFromGalleryResult(intentReceived);
                }
            }
        }
    }

    /**
     * Uploads the image the camera wrote to destinationFile; the intent argument is not used
     * because the output location was fixed beforehand.
     */
    private void onCaptureImageResult(Intent data) {
        uploadAttachment(destinationFile.getPath(), Integer.toString(entityId), Integer.toString(entityTypeInt));
    }

    /**
     * Derives a MIME type from the text after the last dot in the path. For "report.xlsx",
     * MimeTypeMap gives the spreadsheetml type, which is rewritten to "application/msexcel";
     * "plan.mpp" gives "application/octet-stream"; a path with no dot returns null.
     */
    public static String getMimeType(String url) {
        String type = null;
        if (url.lastIndexOf(".") != -1) {
            // The last dot is searched in the whole string, directories included, so everything
            // after it is taken as the extension.
            String extension = url.substring(url.lastIndexOf(".") + 1);
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            if (extension.equals("mpp"))
                type = "application/octet-stream";
            else
                type = mime.getMimeTypeFromExtension(extension);
        }
        // Excel types, old and new, are folded into one value and the new Word type into
        // "application/msword"; other types pass through unchanged.
        if (type != null && !type.isEmpty()) {
            if (type.equals(("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")) || type.equals(("application/vnd.ms-excel"))) {
                type = "application/msexcel";
            } else if (type.equals("application/vnd.openxmlformats-officedocument.wordprocessingml.document")) {
                type = "application/msword";
            }
        }
        return type;
    }

    /**
     * Copies the whole of src into dst through file channels; FileOutputStream opens dst for
     * overwrite, so an existing dst is replaced, not appended to.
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
     * Copies the chosen file into the app's storage folder, builds a multipart request with the
     * file and its metadata, and sends it. On success the list is reloaded; on failure the loading
     * dialog is hidden.
     */
    public void uploadAttachment(String photoPaths, String entityId, String entityType) {

        File file = new File(photoPaths);
        // The storage folder is created with mkdir, which only succeeds if external storage itself
        // exists.
        File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/SimpleStrata-Storage/" + File.separator);
        if (!dir.exists()) {
            dir.mkdir();
        }
        // The stored copy keeps the source's file name, which is the name onAttachmentSelect later
        // uses to find the file to open without downloading it.
        File fileFromSD = new File(Environment.getExternalStorageDirectory().getPath() + "/SimpleStrata-Storage/" + file.getName());
        try {
            // Canonical paths are compared so a file that is already in the storage folder is not
            // copied onto itself, which would truncate it before reading.
            if (!file.getCanonicalPath().equals(fileFromSD.getCanonicalPath())) {
                copy(file, fileFromSD);
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (isAdded()) {
                ((HomeActivity) getActivity()).hideDialog();
            }
            Toast.makeText(getContext(), "This file does not exist in your device.", Toast.LENGTH_SHORT).show();
            return;
        }

        Map<String, RequestBody> map = new HashMap<String, RequestBody>();
        // The part body is read from the original file, not the copy; its media type comes from
        // getMimeType on the original path.
        RequestBody requestFile = RequestBody.create(MediaType.parse(getMimeType(photoPaths)), file);
        // When the map is sent as named multipart parts, the quote in this key closes the part
        // name early, so a file named IMG_1.jpg yields the header name="file";
        // filename="IMG_1.jpg".
        map.put("file" + '"' + "; filename=\"" + file.getName() + "\"", requestFile);
        String AttachmentName = file.getName();
        try {
            // The attachment name is the text before the first dot: "report.final.pdf" gives
            // "report". ".hidden" gives an empty first piece, so the full name is kept; "..."
            // splits into no pieces, the index throws, the catch swallows it, and the full name
            // set above stays.
            AttachmentName = file.getName().split("\\.")[0];
            if (AttachmentName == null || !(AttachmentName.length() > 0)) {
                AttachmentName = file.getName();
            }
        } catch (Exception e) {

        }
        // One timestamp is reused for the version date, end date and upload time, so all three
        // carry the same value.
        String uploadDate = CalendarUtil.getInstance().getCurrentDateTimeString();
        RequestBody typeOfAttachment = RequestBody.create(MediaType.parse("text/plain"), entityType);
        RequestBody EntityId = RequestBody.create(MediaType.parse("text/plain"), entityId);
        RequestBody ModelId = RequestBody.create(MediaType.parse("text/plain"), AttachmentName);
        RequestBody VersionDate = RequestBody.create(MediaType.parse("text/plain"), uploadDate);
        RequestBody EndDate = RequestBody.create(MediaType.parse("text/plain"), uploadDate);
        RequestBody Version = RequestBody.create(MediaType.parse("text/plain"), "1.0.0");
        RequestBody UploadedDateTime = RequestBody.create(MediaType.parse("text/plain"), uploadDate);
        RequestBody OldVersions = RequestBody.create(MediaType.parse("text/plain"), "");
        RequestBody MetaData = RequestBody.create(MediaType.parse("text/plain"), "");
        RequestBody ErrorMessage = RequestBody.create(MediaType.parse("text/plain"), "");
        // Size is sent as "0" and the start date, metadata, old versions and error message as
        // empty strings; only the file part carries real content.
        RequestBody SizeInBytes = RequestBody.create(MediaType.parse("text/plain"), 0 + "");
        RequestBody StartDate = RequestBody.create(MediaType.parse("text/plain"), "");
        // The loading dialog is shown again here because the camera path reaches this method
        // without the earlier showDialog guarantee when the fragment was detached.
        if (isAdded()) {
            ((HomeActivity) getActivity()).showDialog();
        }
        // The access token is read from the extras of the hosting activity's launch intent, so
        // that intent must carry "accessToken" or this line throws.
        APIHelper.enqueueWithRetry(RestClient.getClient().UploadAttachmentUppal(getActivity().getIntent().getExtras().getString("accessToken"), map, SizeInBytes, StartDate, EntityId, typeOfAttachment, ModelId, Version, MetaData, VersionDate, UploadedDateTime, EndDate, OldVersions, ErrorMessage), 1, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // After a successful upload the dialog is left open; initializeData reloads the
                // list and the list response hides it.
                if (response.isSuccessful()) {
                    if (getActivity() != null) {
                        ((HomeActivity) getActivity()).getMixPanelAPI().track("Add Attachment", null);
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

    public String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"), null, MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_NONE, null, null);
            int column_index = 0;
            if (cursor != null) {
                column_index = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
            } else {
                CustomToast.showToast(getContext(), "Invalid Attachment Type");

            }
            CustomToast.showToast(getContext(), "Invalid Attachment Type");
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Resolves the picked content URI to a file path and uploads it; a null intent, null URI or
     * unresolvable path shows an error toast instead.
     */
    @SuppressWarnings("deprecation")
    private void onSelectFromGalleryResult(Intent data) {
        // Any exception from path resolution or starting the upload hides the loading dialog that
        // onActivityResult showed and shows the same error toast.
        try {
            Uri selectedImageUri = null;
            String selectedImagePath = null;
            if (data != null)
                selectedImageUri = data.getData();
            if (selectedImageUri != null)
                selectedImagePath = RealPathUtil.getPath(getContext(), selectedImageUri);

            if (selectedImagePath == null) {
                CustomToast.showToast(getContext(), "Cannot add this file as an Attachment");
                return;
            }

            // Both the id and the numeric type are sent as decimal strings, and entityTypeInt is
            // whatever the last list load set.
            uploadAttachment(selectedImagePath, Integer.toString(entityId), Integer.toString(entityTypeInt));
        } catch (Exception e) {
            if (isAdded()) {
                ((HomeActivity) getActivity()).hideDialog();
            }
            CustomToast.showToast(getContext(), "Cannot add this file as an Attachment");
        }

    }

    /**
     * Entry point for the add icon: on API 23 and above the first-run branch goes through
     * verifyStoragePermissions; below that, or otherwise, it goes straight to AddAttachmentForm,
     * which checks permissions itself.
     */
    private void ShowAddingAttachmentsOptions(boolean onAddIconPressed) {
        if (isFirstRun()) {
            if (useRuntimePermissions()) {
                verifyStoragePermissions(onAddIconPressed);
            } else {
                AddAttachmentForm();
            }
        } else {
            AddAttachmentForm();
        }
    }

    /**
     * Sets up the hosting activity's shared toolbar: hides the centre text and overflow button,
     * shows a back arrow wired to onBackButtonPressed, and turns the right image into an add
     * button wired to listener.
     */
    private void AddToolbar() {
        if (isAdded()) {

            ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.GONE);
        }
        ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
        ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(backButtonListener);
        ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_add));
        ((HomeActivity) getActivity()).getToolbarRightImageView().setOnClickListener(listener);
        // The title is set only if the activity returns a toolbar; the lines above call the
        // toolbar without this check, so HomeActivity must always provide one.
        if (((HomeActivity) getActivity()).getToolbar() != null) {
            ((HomeActivity) getActivity()).getToolbar().setTitle(getString(R.string.attachments));
        }

    }

    /**
     * Back arrow handler; stored as a field so the same instance is set on the toolbar each time
     * AddToolbar runs.
     */
    View.OnClickListener backButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            onBackButtonPressed();
        }
    };

    /**
     * Pops this fragment off the activity's back stack and resets the static permission flag, so
     * the next screen starts with it false.
     */
    public void onBackButtonPressed() {
        if (isAdded()) {
            isPermissionShowed = false;
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Add icon handler: only users granted add rights reach the attachment options; others get the
     * not-authorized dialog.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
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
     * Loads the attachment list for the current entity. It sets entityTypeInt from entityType,
     * sends the request, and on the answer switches between list and placeholder, fills or
     * refreshes the adapter, sets the permission flags and the add icon, and hides the loading
     * dialog.
     */
    private void getAllAttachmentsWebApi() {
        if (!NetworkReceiver.getInstance().isOnline()) {
            // Offline, the placeholder is shown only while the list is not visible, so an already
            // loaded list stays on screen.
            if (swipeRefreshLayout.getVisibility() != View.VISIBLE) {
                addNewAttachmentView.setVisibility(View.VISIBLE);
            }
            if (isAdded()) {
                ((HomeActivity) getActivity()).hideDialog();
            }
        } else {
            // entityType must not be null here, since a switch on a null String throws
            // NullPointerException; it is null when the arguments named no known kind. The mapping
            // is Measure 6, Indicator 7, Team 10, Key Result 5, Expectation 0, Key Point 4, Check
            // Point 3.
            switch (entityType) {
                case "Measure":
                    entityTypeInt = 6;
                    break;
                case "Indicator":
                    entityTypeInt = 7;
                    break;
                case "Team":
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
            // The call is stored in getAttachments while being enqueued; the trailing arguments 0,
            // "" and false are sent the same on every load.
            APIHelper.enqueueWithRetry(getAttachments = RestClient.getClient().GetAllAttachments(getActivity().getIntent().getExtras().getString("accessToken"), entityId, entityTypeInt, 0, "", false), 3, new Callback<AttachmentModel>() {
                @Override
                public void onResponse(Call<AttachmentModel> call, Response<AttachmentModel> response) {
                    if (response.isSuccessful()) {
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).getMixPanelAPI().track("View Attachments", null);
                        }
                        // A non-empty list replaces the placeholder. During a pull refresh with an
                        // existing adapter the data is swapped in place; otherwise, as on the
                        // first load, a new adapter is built.
                        if (response.body().getAttachmentViewModels().size() > 0) {
                            addNewAttachmentView.setVisibility(View.GONE);
                            swipeRefreshLayout.setVisibility(View.VISIBLE);
                            attachmentViewModels = response.body().getAttachmentViewModels();
                            if (swipeRefreshLayout.isRefreshing() && adapter != null) {
                                updateAdapter(attachmentViewModels);
                            } else {
                                initializeAdapter(attachmentViewModels);
                            }
                        } else {
                            // An empty list hides the list and shows the placeholder; the adapter,
                            // if any, keeps its old items.
                            if (addNewAttachmentView.getVisibility() != View.VISIBLE) {
                                addNewAttachmentView.setVisibility(View.VISIBLE);
                            }
                            swipeRefreshLayout.setVisibility(View.GONE);
                        }
                        // An allowed action with ID 22 sets add, view and delete together; if it
                        // is absent, the flags keep whatever value they already had.
                        if (response.body().getAllowedActions() != null) {
                            for (AllowedAction allowedAction : response.body().getAllowedActions()) {
                                if (allowedAction.getActionID() == 22) {
                                    canAddAttachment = true;
                                    canViewAttachment = true;
                                    canDeleteAttachment = true;

                                }
                            }
                        }
                        // The toolbar add icon is shown only while add rights are held; both
                        // branches require the fragment to be attached.
                        if (canAddAttachment && isAdded()) {
                            ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.VISIBLE);
                        } else if (isAdded()) {
                            ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.GONE);
                        }
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).hideDialog();
                        }
                    } else {
                        // A non-2xx answer is treated like an empty list: placeholder shown, list
                        // hidden, dialog hidden.
                        if (addNewAttachmentView.getVisibility() != View.VISIBLE) {
                            addNewAttachmentView.setVisibility(View.VISIBLE);
                        }
                        swipeRefreshLayout.setVisibility(View.GONE);
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).hideDialog();
                        }
                    }
                }

                @Override
                public void onFailure(Call<AttachmentModel> call, Throwable t) {
                    // A network failure also falls back to the placeholder, so a list that was
                    // visible before is hidden.
                    if (addNewAttachmentView.getVisibility() != View.VISIBLE) {
                        addNewAttachmentView.setVisibility(View.VISIBLE);
                    }
                    swipeRefreshLayout.setVisibility(View.GONE);
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                }
            });

        }

    }

    /**
     * Deletes one attachment by server id and, on success, reloads the list through
     * initializeData. Offline, it does nothing; the caller checks connectivity first and shows the
     * network dialog.
     */
    private void deleteAttachmentWebApi(int id) {
        if (NetworkReceiver.getInstance().isOnline()) {
            HomeActivity.isNotificationCall = true;
            // The same access-token lookup as the other calls, so the launch intent of the hosting
            // activity must hold "accessToken".
            APIHelper.enqueueWithRetry(deleteAttachment = RestClient.getClient().DeleteAttachment(getActivity().getIntent().getExtras().getString("accessToken"), id), 3, new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).getMixPanelAPI().track("Delete Attachment", null);
                        }
                        // Reloading rebuilds the list from the server rather than removing the row
                        // locally, so the list always matches the server after a delete.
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

    DialogInterface.OnClickListener openSettingsForPermissionGrant = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_NEGATIVE:
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                    break;
                case DialogInterface.BUTTON_POSITIVE:
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                    intent.setData(uri);
                    getActivity().startActivity(intent);
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }


                    break;


            }
        }
    };

    /**
     * Runs when the user confirms the delete dialog from onAttachmentDelete; it deletes
     * currentAttachment, so that field must have been set before the dialog was shown.
     */
    DialogInterface.OnClickListener deleteAttachmentListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {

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
     * Replaces the adapter's items in place during a pull refresh and then stops the refresh
     * spinner; adapter must already exist.
     */
    private void updateAdapter(ArrayList<AttachmentViewModel> attachmentViewModels) {
        adapter.clear();
        adapter.addAll(attachmentViewModels);
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Builds a new adapter with the current entity and the view and delete flags as they stand at
     * this moment, and hands this fragment in as the callback for item actions.
     */
    private void initializeAdapter(ArrayList<AttachmentViewModel> attachmentViewModels) {
        addNewAttachmentView.setVisibility(View.GONE);

        adapter = new AllAttachmentsAdapter(attachmentViewModels, this.entityId, entityTypeInt, canViewAttachment, canDeleteAttachment, this);
        attachmentsRecyclerView.setAdapter(adapter);

    }


    /**
     * Starts a list load; the blocking loading dialog is skipped during a pull refresh so the user
     * does not see two spinners at once.
     */
    private void initializeData() {
        if (isAdded() && !swipeRefreshLayout.isRefreshing()) {
            ((HomeActivity) getActivity()).showDialog();
        }
        getAllAttachmentsWebApi();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Pull-to-refresh handler. Offline, the spinner is stopped right away, and the load that
     * follows goes to the offline branch and only updates the placeholder.
     */
    @Override
    public void onRefresh() {
        if (!NetworkReceiver.getInstance().isOnline()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        initializeData();
    }

    /**
     * The toolbar belongs to the activity and outlives this view, so its right image is set back
     * to full opacity when the view is destroyed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1.0f);
    }

    /**
     * Handles a tap on an attachment row. With all four permissions granted it either downloads
     * the file and opens it, or opens the copy already stored on the device. Without them it asks
     * the activity for permissions and shows the loading dialog.
     */
    @Override
    public void onAttachmentSelect(AttachmentViewModel attachmentViewModel, boolean isDownload, String fileType) {
        int hasReadPermission = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
        int hasWritePermission = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int hasAudioRecordPermission = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO);
        int hasCameraPermission = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
        if (hasReadPermission != PackageManager.PERMISSION_GRANTED || hasWritePermission != PackageManager.PERMISSION_GRANTED || hasAudioRecordPermission != PackageManager.PERMISSION_GRANTED || hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
            // The request goes through the activity, so the answer does not reach this fragment's
            // onRequestPermissionsResult, and the tap is not replayed after the grant.
            ActivityCompat.requestPermissions(getActivity(), PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
            if (isAdded()) {
                ((HomeActivity) getActivity()).showDialog();
            }

        } else {
            if (isDownload) {
                if (isAdded()) {
                    ((HomeActivity) getActivity()).showDialog();
                }
                // The dialog is hidden in the download callback, before the file is written and
                // opened.
                downloadFileWithDynamicUrl(attachmentViewModel.getFileUrl(), attachmentViewModel.getName(), attachmentViewModel, fileType);
            } else {
                try {
                    // The file-type code picks the MIME type: 0 to 3 open as image, 9, 10 and 12
                    // as audio, 11 as video, 8 as PDF, 13 to 15 as ZIP, 16 as octet-stream, 4 and
                    // 5 as Word and 6 and 7 as Excel. Image, audio and video start a viewer
                    // directly, while the others go through a chooser. Any other code shows an
                    // error toast.
                    if (fileType.equals("0") || fileType.equals("1") || fileType.equals("2") || fileType.equals("3")) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        // The stored copy is looked up by attachment name in the app's storage
                        // folder; RealPathUtil turns it into a content URI, and
                        // FLAG_GRANT_READ_URI_PERMISSION lets the viewer app read it.
                        intent.setDataAndType(RealPathUtil.getContentUri(getActivity(), new File(Environment.getExternalStorageDirectory() + File.separator + "SimpleStrata-Storage" + File.separator + attachmentViewModel.getName())), "image/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(intent);
                    } else if (fileType.equals("9") || fileType.equals("10") || fileType.equals("12")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(RealPathUtil.getContentUri(getActivity(), new File(Environment.getExternalStorageDirectory() + File.separator + "SimpleStrata-Storage" + File.separator + attachmentViewModel.getName())), "audio/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(intent);
                    } else if (fileType.equals("11")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(RealPathUtil.getContentUri(getActivity(), new File(Environment.getExternalStorageDirectory() + File.separator + "SimpleStrata-Storage" + File.separator + attachmentViewModel.getName())), "video/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(intent);
                    } else if (fileType.equals("8")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(RealPathUtil.getContentUri(getActivity(), new File(Environment.getExternalStorageDirectory() + File.separator + "SimpleStrata-Storage" + File.separator + attachmentViewModel.getName())), "application/pdf");
                        // NO_HISTORY keeps the viewer activity out of the back stack once the user
                        // leaves it; setFlags replaces earlier flags, so the read grant is set
                        // again here.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        String title = "Open File";
                        // Create intent to show the chooser dialog
                        Intent chooser = Intent.createChooser(intent, title);

                        try {
                            startActivity(chooser);
                        } catch (android.content.ActivityNotFoundException ex) {
                            CustomToast.showToast(getContext(), "Please install a .pdf Reader.");
                        }
                    } else if (fileType.equals("13") || fileType.equals("14") || fileType.equals("15")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(RealPathUtil.getContentUri(getActivity(), new File(Environment.getExternalStorageDirectory() + File.separator + "SimpleStrata-Storage" + File.separator + attachmentViewModel.getName())), "application/zip");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        String title = "Open File";
                        // Create intent to show the chooser dialog
                        Intent chooser = Intent.createChooser(intent, title);

                        try {
                            startActivity(chooser);
                        } catch (android.content.ActivityNotFoundException ex) {
                            CustomToast.showToast(getContext(), "Please install a .pdf Reader.");
                        }
                    } else if (fileType.equals("16")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(RealPathUtil.getContentUri(getActivity(), new File(Environment.getExternalStorageDirectory() + File.separator + "SimpleStrata-Storage" + File.separator + attachmentViewModel.getName())), "application/octet-stream");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        String title = "Open File";
                        // Create intent to show the chooser dialog
                        Intent chooser = Intent.createChooser(intent, title);

                        try {
                            startActivity(chooser);
                        } catch (android.content.ActivityNotFoundException ex) {
                            CustomToast.showToast(getContext(), "Please install a .pdf Reader.");
                        }
                    } else if (fileType.equals("4")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(RealPathUtil.getContentUri(getActivity(), new File(Environment.getExternalStorageDirectory() + File.separator + "SimpleStrata-Storage" + File.separator + attachmentViewModel.getName())), "application/msword");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        String title = "Open File";
                        // Create intent to show the chooser dialog
                        Intent chooser = Intent.createChooser(intent, title);

                        try {
                            startActivity(chooser);
                        } catch (android.content.ActivityNotFoundException ex) {
                            CustomToast.showToast(getContext(), "Please install a .doc Reader.");
                        }
                    } else if (fileType.equals("5")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(RealPathUtil.getContentUri(getActivity(), new File(Environment.getExternalStorageDirectory() + File.separator + "SimpleStrata-Storage" + File.separator + attachmentViewModel.getName())), "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        String title = "Open File";
                        // Create intent to show the chooser dialog
                        Intent chooser = Intent.createChooser(intent, title);

                        try {
                            startActivity(chooser);
                        } catch (android.content.ActivityNotFoundException ex) {
                            CustomToast.showToast(getContext(), "Please install a .doc Reader.");
                        }
                    } else if (fileType.equals("6")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(RealPathUtil.getContentUri(getActivity(), new File(Environment.getExternalStorageDirectory() + File.separator + "SimpleStrata-Storage" + File.separator + attachmentViewModel.getName())), "application/vnd.ms-excel");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        String title = "Open File";
                        // Create intent to show the chooser dialog
                        Intent chooser = Intent.createChooser(intent, title);

                        try {
                            startActivity(chooser);
                        } catch (android.content.ActivityNotFoundException ex) {
                            CustomToast.showToast(getContext(), "Please install a Excel Reader.");
                        }
                    } else if (fileType.equals("7")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(RealPathUtil.getContentUri(getActivity(), new File(Environment.getExternalStorageDirectory() + File.separator + "SimpleStrata-Storage" + File.separator + attachmentViewModel.getName())), "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        String title = "Open File";
                        // Create intent to show the chooser dialog
                        Intent chooser = Intent.createChooser(intent, title);

                        try {
                            startActivity(chooser);
                        } catch (android.content.ActivityNotFoundException ex) {
                            CustomToast.showToast(getContext(), "Please install a Excel Reader.");
                        }
                    } else {
                        CustomToast.showToast(getContext(), "Not able to open specified file.");
                    }
                } catch (Exception e) {
                    CustomToast.showToast(getContext(), "Not able to open specified file.");
                }

            }

        }
    }

    @Override
    public void onAttachmentMove(AttachmentViewModel attachmentViewModel) {

    }

    /**
     * Asks for confirmation before deleting; the chosen row is kept in currentAttachment so that
     * deleteAttachmentListener knows which attachment to delete once confirmed.
     */
    @Override
    public void onAttachmentDelete(AttachmentViewModel attachmentViewModel) {
        if (canDeleteAttachment) {
            currentAttachment = attachmentViewModel;
            String title = getActivity().getString(R.string.delete_space) + getString(R.string.attachment);
            // The format string receives the translated word for "attachment" as its only
            // argument.
            String message = String.format(getActivity().getString(R.string.are_you_sure_delete), getString(R.string.attachment));
            AlertDialogUtil.getInstance().showMessage(getActivity(), title, message, getActivity().getString(R.string.delete), deleteAttachmentListener, getActivity().getString(R.string.CANCEL), null);
        } else {
            ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
        }
    }

    /**
     * Opens the attachment form for the selected item, passing the item itself and the entity id
     * and type, on the back stack under the tag "AddForm". It checks the delete flag, which the
     * same allowed action grants together with add and view.
     */
    @Override
    public void onAttachmentEdit(AttachmentViewModel attachmentViewModel) {
        if (canDeleteAttachment) {
            if (isAdded()) {
                Bundle argsPass = new Bundle();
                // The view model is passed as a Serializable, so AttachmentViewModel must
                // implement Serializable or putting it in the bundle fails.
                argsPass.putSerializable("attachmentDAO", attachmentViewModel);
                argsPass.putInt("EntityId", entityId);
                argsPass.putInt("EntityType", entityTypeInt);
                ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new AddAttachementFormFragment(), argsPass, "AddForm");
            }
        } else {
            ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
        }
    }

    private String writeResponseBodyToDiskDownload(ResponseBody body, String fileName) {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        String FilePath = Environment.getExternalStorageDirectory().getPath() + "/SimpleStrata-Storage";

        try {

            File dir = new File(FilePath, fileName);
            if (!isInsideFolder(new File(FilePath), dir)) {
                return "";
            }
            if (!dir.exists()) {
                dir.mkdir();
            }
            File targetFile = new File(dir + File.separator + fileName);
            if (!isInsideFolder(new File(FilePath), targetFile)) {
                return "";
            }
            if (!targetFile.exists()) {
                try {
                    targetFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            byte[] fileReader = new byte[10240];

            body.contentLength();

            try {
                inputStream = body.byteStream();
                outputStream = new FileOutputStream(targetFile);

                while (true) {
                    int read = inputStream.read(fileReader);

                    if (read == -1) {
                        break;
                    }

                    outputStream.write(fileReader, 0, read);

                }

                outputStream.flush();

                return FilePath;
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

    private boolean writeResponseBodyToDisk(ResponseBody body, String FileName) {

        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            File dir = new File(Environment.getExternalStorageDirectory() + "/SimpleStrata-Storage");
            if (!dir.exists()) {
                dir.mkdir();
            }
            File file = new File(dir + File.separator + FileName);
            if (!isInsideFolder(dir, file)) {
                return false;
            }
            if (!file.exists()) {
                file.createNewFile();
            }

            byte[] fileReader = new byte[10240];

            body.contentLength();

            try {
                inputStream = body.byteStream();
                outputStream = new FileOutputStream(file);

                while (true) {
                    int read = inputStream.read(fileReader);

                    if (read == -1) {
                        break;
                    }

                    outputStream.write(fileReader, 0, read);

                }

                outputStream.flush();

                return true;
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            return false;
        }
    }

    //  Final download with url

    public void downloadFileWithDynamicUrl(String fileUrl, final String filename, final AttachmentViewModel attachmentViewModel, String fileType) {

        // Fetches the file from the given URL and, on a successful answer, passes its byte stream
        // to DownLoadFile, which saves and opens it; any other answer or a failure only hides the
        // loading dialog.
        Call<ResponseBody> responseBodyCall = RestClient.getClient().downloadFileWithDynamicUrlAsync(fileUrl);

        responseBodyCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                // The dialog is hidden before the body is read, so it is closed while the file is
                // still being written.
                if (isAdded()) {
                    ((HomeActivity) getActivity()).hideDialog();
                }
                if (response.isSuccessful()) {
                    // Retrofit delivers this callback on the main thread, so DownLoadFile reads
                    // the whole body there; that is why it relaxes the thread policy first.
                    DownLoadFile(response.body().byteStream(), filename, fileType);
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
     * Opens a file already on disk using the same code-to-MIME table as onAttachmentSelect.
     * Unknown codes do not show an error here; they fall back to OpenFile, which guesses the type
     * from the extension.
     */
    private void OpenFileSpec(File file, String fileType) {
        try {
            if (fileType.equals("0") || fileType.equals("1") || fileType.equals("2") || fileType.equals("3")) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(RealPathUtil.getContentUri(getActivity(), file), "image/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
            } else if (fileType.equals("9") || fileType.equals("10") || fileType.equals("12")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(RealPathUtil.getContentUri(getActivity(), file), "audio/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
            } else if (fileType.equals("11")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(RealPathUtil.getContentUri(getActivity(), file), "video/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
            } else if (fileType.equals("8")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(RealPathUtil.getContentUri(getActivity(), file), "application/pdf");
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                String title = "Open File";
                // Create intent to show the chooser dialog
                Intent chooser = Intent.createChooser(intent, title);

                try {
                    startActivity(chooser);
                } catch (android.content.ActivityNotFoundException ex) {
                    CustomToast.showToast(getContext(), "Please install a .pdf Reader.");
                }
            } else if (fileType.equals("13") || fileType.equals("14") || fileType.equals("15")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(RealPathUtil.getContentUri(getActivity(), file), "application/zip");
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                String title = "Open File";
                // Create intent to show the chooser dialog
                Intent chooser = Intent.createChooser(intent, title);

                try {
                    startActivity(chooser);
                } catch (android.content.ActivityNotFoundException ex) {
                    CustomToast.showToast(getContext(), "Please install a .pdf Reader.");
                }
            } else if (fileType.equals("16")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(RealPathUtil.getContentUri(getActivity(), file), "application/octet-stream");
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                String title = "Open File";
                // Create intent to show the chooser dialog
                Intent chooser = Intent.createChooser(intent, title);

                try {
                    startActivity(chooser);
                } catch (android.content.ActivityNotFoundException ex) {
                    CustomToast.showToast(getContext(), "Please install a .pdf Reader.");
                }
            } else if (fileType.equals("4")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(RealPathUtil.getContentUri(getActivity(), file), "application/msword");
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                String title = "Open File";
                // Create intent to show the chooser dialog
                Intent chooser = Intent.createChooser(intent, title);

                try {
                    startActivity(chooser);
                } catch (android.content.ActivityNotFoundException ex) {
                    CustomToast.showToast(getContext(), "Please install a .doc Reader.");
                }
            } else if (fileType.equals("5")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(RealPathUtil.getContentUri(getActivity(), file), "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                String title = "Open File";
                // Create intent to show the chooser dialog
                Intent chooser = Intent.createChooser(intent, title);

                try {
                    startActivity(chooser);
                } catch (android.content.ActivityNotFoundException ex) {
                    CustomToast.showToast(getContext(), "Please install a .doc Reader.");
                }
            } else if (fileType.equals("6")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(RealPathUtil.getContentUri(getActivity(), file), "application/vnd.ms-excel");
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                String title = "Open File";
                // Create intent to show the chooser dialog
                Intent chooser = Intent.createChooser(intent, title);

                try {
                    startActivity(chooser);
                } catch (android.content.ActivityNotFoundException ex) {
                    CustomToast.showToast(getContext(), "Please install a Excel Reader.");
                }
            } else if (fileType.equals("7")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(RealPathUtil.getContentUri(getActivity(), file), "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                String title = "Open File";
                // Create intent to show the chooser dialog
                Intent chooser = Intent.createChooser(intent, title);

                try {
                    startActivity(chooser);
                } catch (android.content.ActivityNotFoundException ex) {
                    CustomToast.showToast(getContext(), "Please install a Excel Reader.");
                }
            } else {
                // Fallback for codes outside the table: the MIME type is taken from the file
                // name's extension by getMimeType.
                OpenFile(file);
            }
        } catch (Exception e) {
            CustomToast.showToast(getContext(), "Not able to open specified file.");
        }

    }

    private void imageResize() {
        Bitmap img = BitmapFactory.decodeFile(destinationFile.getPath());

        int width = img.getWidth();
        int height = img.getHeight();

        if (width > 1024) {
            Bitmap newimg = Bitmap.createScaledBitmap(img, 1024, height / (width / 1024), false);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            newimg.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
            File newFile = new File(Environment.getExternalStorageDirectory() + File.separator + "IMG_" + System.currentTimeMillis() + ".jpg");
            try {
                newFile.createNewFile();
                FileOutputStream outputStream = new FileOutputStream(newFile);
                outputStream.write(bytes.toByteArray());
                outputStream.close();
                uploadAttachment(newFile.getPath(), Integer.toString(entityId), Integer.toString(entityTypeInt));
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Checks all four permissions and, only if all are granted, builds the add dialog with
     * addAttachment and shows it; addAttachment must run first because show() uses the builder it
     * sets up.
     */
    private void AddAttachmentForm() {
        int hasReadPermission = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
        int hasWritePermission = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int hasAudioRecordPermission = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO);
        int hasCameraPermission = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
        if (hasReadPermission != PackageManager.PERMISSION_GRANTED || hasWritePermission != PackageManager.PERMISSION_GRANTED || hasAudioRecordPermission != PackageManager.PERMISSION_GRANTED || hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
            // A missing permission leads to a request through the activity, so the answer goes to
            // the activity, and the add dialog is not shown until the user taps the icon again.
            ActivityCompat.requestPermissions(getActivity(), PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);

        } else {
            addAttachment();
            addAttachmentOptionsDialog.show();
        }
    }

    /**
     * Saves a downloaded stream into a ProjectsAttachments folder on external storage under the
     * given name, then opens it with OpenFileSpec using the file-type code.
     */
    private void DownLoadFile(InputStream inputStream, String FileName, String type) {
        OutputStream out = null;

        // A permit-all thread policy stops StrictMode from flagging the network read and disk
        // write, which run on the main thread here.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        String path = Environment.getExternalStorageDirectory().getPath();

        String folderName = "ProjectsAttachments";
        String fileName = FileName;

        // The name comes from the server, so the resolved file is checked to lie inside the
        // folder. A name like "../x.txt" resolves to the external storage root, fails the check
        // and shows an error toast instead of writing outside the folder.
        File fileAfterSave = new File(path + "/" + folderName, fileName);
        if (!isInsideFolder(new File(path + "/" + folderName), fileAfterSave)) {
            CustomToast.showToast(getContext(), "Not able to open specified file.");
            return;
        }
        // The folder and an empty file are created only when the file does not exist yet; an
        // existing file is overwritten by the FileOutputStream below.
        if (!fileAfterSave.exists()) {
            try {
                //checking folder exist or not
                createFolder(path, folderName);
                createFile(path + "/" + folderName + "/" + fileName);


            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            out = new FileOutputStream(fileAfterSave);
            // Copies in 1 KB chunks until read returns -1 at the end of the stream.
            byte[] buf = new byte[1024];
            int len;
            while ((len = inputStream.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            out.flush();
        } catch (IOException e) {
        } finally {

            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
        // The file is opened after the stream is closed, so the viewer sees the complete contents
        // written above.
        OpenFileSpec(fileAfterSave, type);
    }

    /**
     * Tells whether file lies strictly inside folder after both paths are resolved to canonical
     * form, which removes "." and ".." parts and follows symbolic links.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath();
            String target = file.getCanonicalPath();
            // A separator is appended to the base, so the folder itself does not count as inside,
            // and neither does a sibling with a longer name: "/sdcard/ProjectsAttachmentsOld/a"
            // does not start with "/sdcard/ProjectsAttachments/".
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            // A path that cannot be resolved counts as outside, so callers refuse it.
            return false;
        }
    }

    /**
     * Creates the folder and any missing parents. It returns false when the folder already exists,
     * otherwise the result of mkdirs.
     */
    public Boolean createFolder(String path, String folderName) {
        File file = new File(path + "/" + folderName);
        // check if folder exists
        if (file.exists()) {
            return false;
        } else {
            // folder not exists
            // create folder
            return file.mkdirs();
        }

    }

    /**
     * Creates an empty file at the path. It returns false when the path already exists, otherwise
     * what createNewFile reports; DownLoadFile ignores the result.
     */
    public boolean createFile(String path) {
        try {

            File dir = new File(path);
            if (dir.exists()) {
                return false;
            }
            return dir.createNewFile();

        } catch (Exception ex) {
            return true;
        }


    }

    private void OpenFile(File path) {
        if (path != null) {
            try {
                // As in the camera path, an empty VM policy turns off StrictMode's file-URI
                // exposure detection, so the Uri.fromFile value can be handed to another app.
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // getMimeType may return null for a name without a known extension, in which case
                // the intent carries the data URI with no type.
                intent.setDataAndType(Uri.fromFile(path), getMimeType(path.getPath()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (Exception ex) {
                CustomToast.showToast(getContext(), "Not able to open specified file.");
            }
        }
    }
}
