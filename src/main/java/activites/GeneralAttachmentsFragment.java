/*
 * Fragment that lists, adds, opens, downloads and deletes the attachments of one entity, in one of
 * two modes chosen by the isFromAdd argument. In the add flow, picked, captured or recorded files
 * are copied into an app folder on external storage and staged in the static attachmentViewModels
 * list. addFormAttachments later uploads all of them against the new entity id. Otherwise each
 * file is uploaded at once and the list is reloaded from the server. onCreateView reads the
 * arguments and calls initializeData to fetch or show the list, and ShowAddingAttachmentsOptions
 * checks permissions before the source dialog built by addAttachment is shown; picker results
 * return through onActivityResult, and adapter callbacks drive opening, downloading, editing and
 * deleting.
 */
package activites;

import adapters.AllAttachmentsAdapter;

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
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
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
 * Receives row actions from AllAttachmentsAdapter through OnAttachmentSelection and refresh
 * gestures through OnRefreshListener; initializeAdapter passes this fragment to the adapter as its
 * listener.
 */
public class GeneralAttachmentsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener , AllAttachmentsAdapter.OnAttachmentSelection {

    AllAttachmentsAdapter adapter;
    /**
     * Counts upload responses in the current batch, successful or not; uploadAttachment resets it
     * to 0 once it equals the size of attachmentViewModels.
     */
    int numberOfUploadedFiles = 0;
    RecyclerView attachmentsRecyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Taken from the isFromAdd argument; when true, files are staged locally instead of uploaded,
     * which changes the capture, pick, delete and load paths.
     */
    boolean isFromAddEntity;
    /**
     * Static, so it outlives this instance; if it is set when onCreateView runs in the add flow,
     * the staged list is kept instead of cleared and the flag is reset.
     */
    public static boolean isCalledFromVoice;

    private ArrayList<AttachmentViewModel> toBeAddedAttachements = new ArrayList<>();
    /**
     * Result of the latest background write, set in doInBackground and read in onPostExecute of
     * the download task.
     */
    boolean writtenToDisk = false;
    String entityType;
    int entityId = 0;
    /**
     * Integer entity type sent to the server, set from entityType by the switch in
     * getAllAttachmentsWebApi or addFormAttachments; it stays 0 until one of them runs.
     */
    int entityTypeInt;
    Bundle argsReceived;
    /**
     * canAddAttachment and canViewAttachment start false and canDeleteAttachment starts true; the
     * server's allowed actions can raise them in getAllAttachmentsWebApi.
     */
    private boolean canAddAttachment = false;
    private boolean canViewAttachment = false;
    private boolean canDeleteAttachment = true;
    /**
     * Placeholder shown when there are no attachments, hidden once any are listed or staged.
     */
    LinearLayout addNewAttachmentView;

    /**
     * Static list shared by every instance: in the add flow it holds staged attachments, otherwise
     * each server load replaces it; the upload batch counter is compared against its size.
     */
    public static ArrayList<AttachmentViewModel> attachmentViewModels = new ArrayList<>();


    LinearLayout addNewAttachement;
    FolderViewModel folder;
    PopupMenu popup;


    Call<AttachmentModel> getAttachments;
    Call<ResponseBody> deleteAttachment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Reports the size of the static list, which in the add flow is the number of staged
     * attachments.
     */
    public int getItemCount() {
        return attachmentViewModels.size();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_general_attachements, container, false);
        argsReceived = getArguments();

        if(getArguments() != null){
            isFromAddEntity = argsReceived.getBoolean("isFromAdd");
            // When arguments are present they must carry a non-null type string; a type outside
            // the five handled leaves entityType null and entityId 0.
            if(argsReceived.getString("type").equals("Indicator")){
                entityType = "Indicator";
                entityId =  argsReceived.getInt("id");
            } else if(argsReceived.getString("type").equals("Measure")){
                entityType = "Measure";
                entityId =  argsReceived.getInt("id");
            } else if(argsReceived.getString("type").equals("Team")){
                entityType = "Team";
                entityId =  argsReceived.getInt("id");
            } else if(argsReceived.getString("type").equals("Key Result")){
                entityType = "Key Result";
                entityId =  argsReceived.getInt("id");
            }  else if(argsReceived.getString("type").equals("Expectation")){
                entityType = "Expectation";
                entityId =  argsReceived.getInt("id");
            }
            // Optional folder; without it, uploads send folder id 0 and an empty folder name.
            folder = (FolderViewModel) argsReceived.getSerializable("folder");
        }
        // The add flow normally starts with an empty staged list; coming back from the voice note
        // screen keeps the files staged so far.
        if(isFromAddEntity && !isCalledFromVoice){
            attachmentViewModels.clear();
        }else{
            isCalledFromVoice = false;
        }

        // The preferences manager is only created while attached; isFirstRun and the
        // permission-denied path read it.
        if(isAdded())
            garnoRixSharedPreferencesManager = new GarnoRixSharedPreferencesManager(getActivity());

        attachmentsRecyclerView = (RecyclerView) v.findViewById(R.id.recycler_view_tags);
        addNewAttachement = (LinearLayout) v.findViewById(R.id.linear_add_new_attachement);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(attachmentsRecyclerView.getContext(), LinearLayoutManager.VERTICAL, false);
        attachmentsRecyclerView.setLayoutManager(mLayoutManager);
        // The list is laid out vertically with nested scrolling off and a fixed size.
        attachmentsRecyclerView.setNestedScrollingEnabled(false);
        attachmentsRecyclerView.setHasFixedSize(true);

        addNewAttachement.setOnClickListener(listener);



        addNewAttachmentView = (LinearLayout) v.findViewById(R.id.add_new_attachment_demo_view);

        // Loads only when online; offline, the activity's network dialog is shown and the list
        // stays empty until a refresh.
        if(NetworkReceiver.getInstance().isOnline()) {
            initializeData();
        }else{
            if(isAdded())
                ((HomeActivity)getActivity()).NetworkUnavailableDialog();
        }

        // Runs the permission check and builds the add dialog without showing it, so a later tap
        // can show it directly.
        ShowAddingAttachmentsOptions(false);

        return v;
    }



    CharSequence[] addAttachmentOptions;
    /**
     * Filled by addAttachment and shown by ShowAddingAttachmentsOptions or
     * verifyStoragePermissions, so addAttachment has to run before show() is called.
     */
    AlertDialog.Builder addAttachmentOptionsDialog;

    /**
     * Builds, but does not show, the four-option source dialog. Positions 0 to 3 map to document
     * picker, camera, gallery and voice note, so reordering the labels needs the branches below
     * reordered too. The labels are only filled in while the fragment is attached.
     */
    public void addAttachment()
    {
        if(isAdded())
            addAttachmentOptions = new CharSequence[] { getString(R.string.upload_document) , getString(R.string.take_photo) , getString(R.string.photo_and_video_library) , getString(R.string.voice_note)};

        addAttachmentOptionsDialog = new AlertDialog.Builder(getActivity(),R.style.AppCompatAlertDialogStyle);
        addAttachmentOptionsDialog.setTitle(getString(R.string.add_attachment));
        addAttachmentOptionsDialog.setItems(addAttachmentOptions, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog,
                                int item) {
                if (item == 0) {

                    // The 20 document types the picker accepts: office formats, plain text, PDF,
                    // archives and project files.
                    String[] mimetypes = {"application/msword",
                            "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                            "application/vnd.ms-powerpoint",
                            "application/vnd.openxmlformats-officedocument.presentationml.presentation",
                            "application/vnd.ms-excel",
                            "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
                            "text/plain",

                            "application/pdf",
                            "application/zip",
                            "application/rar",
                            "application/vnd.ms-project",
                            "application/msproj",
                            "application/msproject",
                            "application/x-msproject",
                            "application/x-ms-project",
                            "application/octet-stream",
                            "application/x-dos_ms_project",
                            "application/mpp",
                            "zz-application/zz-winassoc-mpp",
                            "application/vnd.rar"};

                    String mimetypes_string = "";
                    Intent intent;
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                        // Older versions take the MIME types as one "|"-separated type
                        for (int i = 0; i < 20; i++) {
                            mimetypes_string += (mimetypes[i] + "|");
                        }
                        intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        // Drops the trailing separator; for example "a|b|" becomes "a|b".
                        intent.setType(mimetypes_string.substring(0, mimetypes_string.length() -1));
                    }
                    else {
                        // Newer versions take the list through EXTRA_MIME_TYPES, with the wildcard
                        // as the base type that the extra narrows.
                        intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.setType("*/*");
                        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes);
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                    }


                    // All four result paths return to onActivityResult with the request codes
                    // declared further down.
                    startActivityForResult(Intent.createChooser(intent, getString(R.string.upload_document)), REQUEST_CODE_DOC);
                }
                else if (item == 1) {
                    // The photo goes to the root of external storage, named IMG_ plus the current
                    // time in milliseconds.
                    File dir = new File(Environment.getExternalStorageDirectory() + "");
                    if (!dir.exists()) {
                        dir.mkdir();
                    }
                    // Kept in a static field because onCaptureImageResult and imageResize read
                    // this path back after the camera returns.
                    destinationFile = Uri.fromFile(new File(dir + File.separator + "IMG_"
                            + System.currentTimeMillis() + ".jpg"));

                    Intent cameraIntent = new Intent();
                    cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);


                    // The camera receives a content URI built by RealPathUtil for the same file,
                    // not the file URI.
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, RealPathUtil.getContentUri(getActivity(), new File(destinationFile.getPath())));
                    startActivityForResult(cameraIntent, REQUEST_CAMERA);
                }
                else if (item == 2) {
                    Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                    // Image and video wildcards joined by a space, applied on top of the images
                    // content URI.
                    photoPickerIntent.setType("image/* video/*");
                    startActivityForResult(Intent.createChooser(photoPickerIntent, getString(R.string.photo_and_video_library)), SELECT_FILE);
                }
                else if (item == 3) {

                    // Opens the voice note screen in the activity's container, passing entity
                    // type, id and the add-flow flag, and adds it to the back stack so back
                    // returns here.
                    if(isAdded()) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("EntityType", entityTypeInt);
                    bundle.putInt("EntityId", entityId);
                    bundle.putBoolean("isFromAdd",
                            argsReceived.getBoolean("isFromAdd"));
                    bundle.putBoolean("IsFromWishList", true);

                    VoiceNoteFragment fragment = new VoiceNoteFragment();
                    fragment.setArguments(bundle);

                         getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frameLayoutFragmentContainer, fragment).
                             addToBackStack("").commit();
                }
          }
    }
        });
    }
    /**
     * Both write storage and record audio must be granted. If either is missing, the three
     * permissions in PERMISSIONS_STORAGE are requested and the answer arrives in
     * onRequestPermissionsResult. Otherwise the dialog is built and shown only when isShow is
     * true.
     */
    public void verifyStoragePermissions(boolean isShow) {
        // Check if we have write and record permissions
        int permission = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionRecord = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO);
        if (permission != PackageManager.PERMISSION_GRANTED || permissionRecord != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            AllAttachmentsFragment.isPermissionShowed=true;
            requestPermissions(PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        }else{
            addAttachment();
            if(isShow)
                addAttachmentOptionsDialog.show();
        }
    }
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Order matters: onRequestPermissionsResult checks results 0 and 1, which are record audio and
     * read storage.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_EXTERNAL_STORAGE) {
            // Received permission result for the audio and storage permissions.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                 // On grant the dialog is built but not shown; the user taps add again to open it.
                 addAttachment();
            } else {
                // A denial resets the stored first-run flag to true.
                garnoRixSharedPreferencesManager.setPrefIsFirstRun(true);


                if (getActivity() == null) {
                    return;
                }


                // Explain why the permission is needed, or point the user to the app settings.

                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // A rationale for storage takes precedence over one for audio.
                    AlertDialogUtil.getInstance().showMessage(getActivity(), null, getString(R.string.adding_attachment_requires_storage_access),
                            getString(R.string.ok),null, null,null);
                }
                else if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.RECORD_AUDIO)) {
                    AlertDialogUtil.getInstance().showMessage(getActivity(), null, getString(R.string.adding_attachment_requires_audio_permission),
                            getString(R.string.ok),null, null,null);
                } else if(getView()!=null) {
                     // When no rationale is due, a snackbar with a settings action opens this
                     // app's details screen so the permissions can be granted there.
                     Snackbar snackbar = Snackbar.make(getView(), getResources().getString(R.string.message_no_storage_permission_snackbar), Snackbar.LENGTH_SHORT);

                    snackbar.setActionTextColor(Color.YELLOW);
                    snackbar.setAction(getResources().getString(R.string.settings), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (getActivity() == null) {
                                return;
                            }

                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package",
                                    getActivity().getPackageName(), null);
                            intent.setData(uri);
                            getActivity().startActivity(intent);
                        }
                    });
                    snackbar.show();
                }

            }
        }
    }

    /**
     * Runtime permissions apply from API 23, the level after LOLLIPOP_MR1.
     */
    private boolean useRuntimePermissions() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
    }
    /**
     * Clears the stored first-run flag when set and returns true in every case, so
     * ShowAddingAttachmentsOptions always takes its first branch.
     */
    private boolean isFirstRun() {
        if (garnoRixSharedPreferencesManager.getPrefIsFirstRun()){
            garnoRixSharedPreferencesManager.setPrefIsFirstRun(false);
        }
        return true;
    }
    GarnoRixSharedPreferencesManager garnoRixSharedPreferencesManager;


    /**
     * Request codes passed to startActivityForResult; onActivityResult dispatches on them.
     */
    int REQUEST_CAMERA = 0, SELECT_FILE = 1, REQUEST_CODE_DOC = 2;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers and camera returns are ignored.
        if (resultCode == Activity.RESULT_OK) {

            // Camera output is read from destinationFile rather than from data, so only picker
            // results are resolved and size-checked here.
            if (requestCode != REQUEST_CAMERA) {
                try {
                    Uri uri = data.getData();
                    String realPath = RealPathUtil.getPath(getContext(), uri);

                    if (realPath == null) {
                        // A URI that resolves to no path is rejected before any size check.
                        Toast.makeText(getContext(), "Cannot add this file as an Attachment", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    File file = new File(realPath);
                    long length = file.length();
                    // Bytes are divided by 1024 with truncation; for example 12,000,000 bytes
                    // gives 11718 KB, which is above the 10240 KB (10 MB) limit and is rejected.
                    length = length / 1024;

                    String fileSizeInKB = Long.toString(length);
                    int fileSizeInKBInt = Integer.parseInt(fileSizeInKB);

                    if (fileSizeInKBInt > 10240) {

                        Toast.makeText(getContext(), "File Size cannot be maximum then 10MB", Toast.LENGTH_SHORT).show();
                        return;
                    }




            } catch (Exception e) {
                 Toast.makeText(getContext(), "Cannot add this file as an Attachment", Toast.LENGTH_SHORT).show();
            }
            }

            // Gallery and document picks share one handler, since both return a content URI in
            // data.
            if (requestCode == SELECT_FILE) {
                onSelectFromGalleryResult(data);

            } else if (requestCode == REQUEST_CAMERA) {

                onCaptureImageResult(data);

            } else if (requestCode == REQUEST_CODE_DOC) {

                onSelectFromGalleryResult(data);

            }
        }
    }

    /**
     * In the add flow the photo is staged: the model points at its copy in the app folder and gets
     * version 1.0.0 and the current time for all three dates. Otherwise it is uploaded at once and
     * the list reloads after success.
     */
    private void onCaptureImageResult(Intent data) {

        if(isFromAddEntity){
            AttachmentViewModel attachment = new AttachmentViewModel();

            attachment.setName(new File(destinationFile.getPath()).getName());
            attachment.setFileType(getMimeType(destinationFile.getPath()));
            attachment.setFileUrl(moveFileToAppDirectory(destinationFile.getPath()).getPath());
            attachment.setSizeInKB(new File(destinationFile.getPath()).length() / 1024);

            String currentDate = CalendarUtil.getInstance().getCurrentDateTimeString();

            attachment.setHideThreeDots(true);
            attachment.setFileName(new File(destinationFile.getPath()).getName());
            attachment.setVersion("1.0.0");
            attachment.setCreationDate(currentDate);
            attachment.setSubmissionDate(currentDate);
            attachment.setApprovalDate(currentDate);
            attachment.setOtherInfo1("");
            attachment.setOtherInfo2("");
            attachmentViewModels.add(attachment);
            addNewAttachmentView.setVisibility(View.GONE);

            // Refills an existing adapter, or builds the first one.
            if (adapter != null)
                updateAdapter(attachmentViewModels);
            else
                initializeAdapter(attachmentViewModels);
        } else {
            uploadAttachment(destinationFile.getPath(), Integer.toString(entityId), Integer.toString(entityTypeInt), null);
        }
    }

    /**
     * Stages a recorded voice note the same way as a captured photo. It does not check
     * isFromAddEntity and always builds a new adapter instead of refilling one.
     */
    public void addVoiceAttachemnet (String path) {
        AttachmentViewModel attachment = new AttachmentViewModel();

        File file = new File(path);

        attachment.setName(file.getName());
        attachment.setFileType(getMimeType(path));
        attachment.setHideThreeDots(true);
        attachment.setFileUrl(moveFileToAppDirectory(path).getPath());
        attachment.setSizeInKB(new File(path).length() / 1024);
        String currentDate = CalendarUtil.getInstance().getCurrentDateTimeString();

        attachment.setFileName(file.getName());
        attachment.setVersion("1.0.0");
        attachment.setCreationDate(currentDate);
        attachment.setSubmissionDate(currentDate);
        attachment.setApprovalDate(currentDate);
        attachment.setOtherInfo1("");
        attachment.setOtherInfo2("");
        attachmentViewModels.add(attachment);
        initializeAdapter(attachmentViewModels);

    }

    /**
     * Looks up the MIME type from the text after the last dot, then folds both spreadsheet types
     * into application/msexcel and the Word document type into application/msword. For example
     * "notes.docx" gives application/msword if the platform maps docx; a path with no dot returns
     * null.
     */
    public static String getMimeType(String url){
        String type = null;

        if(url.lastIndexOf(".") != -1)
        {
            String extension = url.substring(url.lastIndexOf(".")+1);
            MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
            type = mimeTypeMap.getMimeTypeFromExtension(extension);
        }
        if(type!= null && !type.isEmpty()) {
            if (type.equals("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet") || type.equals("application/vnd.ms-excel")) {
                type = "application/msexcel";
            }
            switch (type) {
                case "application/vnd.openxmlformats-officedocument.wordprocessingml.document": {
                    type = "application/msword";
                    break;
                }

            }
        }
        return type;
    }
    public void copy(File src, File dst) throws IOException {
        // Opening the output stream would truncate a file copied onto itself, so equal canonical
        // paths return without copying.
        if (src.getCanonicalPath().equals(dst.getCanonicalPath()))
            return;
        FileInputStream inStream = new FileInputStream(src);
        FileOutputStream outStream = new FileOutputStream(dst);
        FileChannel inChannel = inStream.getChannel();
        FileChannel outChannel = outStream.getChannel();
        inChannel.transferTo(0, inChannel.size(), outChannel);
        inStream.close();
        outStream.close();
    }

    /**
     * Uploads every staged attachment against the newly created entity Id, after mapping the type
     * name to the integer sent to the server. Each upload gets the callback: on success it is
     * called once, when the batch counter reaches the list size, while each failure calls it at
     * once. An unrecognised type leaves entityTypeInt unchanged, and an empty list sends nothing
     * and never calls back.
     */
    public void addFormAttachments(int Id, String type, Callback<ResponseBody> callback){

        switch (type) {
            case "Indicator": {
                entityTypeInt = 7;
                break;
            }
            case "Measure": {
                entityTypeInt = 6;
                break;
            }
            case "Team": {
                entityTypeInt = 10;
                break;
            }
            case "Key Result": {
                entityTypeInt = 5;
                break;
            }
            case "Expectation": {
                entityTypeInt = 0;
                break;
            }
        }

        if(attachmentViewModels.size() > 0){
            for(int i = 0; i < attachmentViewModels.size(); i++){
                uploadAttachment(attachmentViewModels.get(i).getFileUrl(), String.valueOf(Id), Integer.toString(entityTypeInt), callback);
            }
        }
    }
    /**
     * Deletes a staged copy; a missing file is ignored.
     */
    public void removeFileFromDirectory(String pathString){
        File file = new File(pathString);

        if(file.exists())
            file.delete();
    }

    /**
     * Copies the file into the app folder on external storage under the same name, creating the
     * folder first. On IOException it hides the progress dialog, shows a toast and returns a File
     * for the original path, so callers always receive a File.
     */
    public File moveFileToAppDirectory(String pathFile){
        File secondaryFile = new File(pathFile);
        File destinationFile = new File(Environment.getExternalStorageDirectory() + File.separator + "SimpleStrata-Storage"+ File.separator + secondaryFile.getName());

        destinationFile.getParentFile().mkdirs();
        try {
            copy(secondaryFile, destinationFile);
            return destinationFile;
        } catch (IOException e) {
            e.printStackTrace();
            if (isAdded())
                ((HomeActivity) getActivity()).hideDialog();
            Toast.makeText(getContext(), "This file does not exist in your device.", Toast.LENGTH_SHORT).show();
                 return new File(pathFile);
        }
    }

    /**
     * Builds a multipart upload of the file and its metadata and sends it with the activity's
     * access token. The file is first copied into the app folder, except in the add flow when the
     * source exists, because staged paths already point into that folder. The request body still
     * reads from pathDest.
     */
    public void uploadAttachment(String pathDest, String entityId, String entityType, Callback<ResponseBody> callback){
        File secondaryFile = new File(pathDest);

        // my destination
        File destinationFile = new File(Environment.getExternalStorageDirectory() + File.separator + "SimpleStrata-Storage"+ File.separator + secondaryFile.getName());

        if(isFromAddEntity){
            if(!secondaryFile.exists()){
                moveFile(secondaryFile, destinationFile);
            }
        }else{
            moveFile(secondaryFile, destinationFile);
        }

        File file = secondaryFile;

        Map<String, RequestBody> map = new HashMap<>();
        RequestBody requestBody = RequestBody.create(MediaType.parse(getMimeType(pathDest)), file);
        // Retrofit uses the map key as the part name, so embedding the file name in the key puts
        // filename=<name> into that part's Content-Disposition header.
        map.put("file\"; filename=\"" + file.getName() + "\"", requestBody);

        String filename = file.getName();
        try{
            // The display name is the text before the first dot: IMG_42.jpg becomes IMG_42, while
            // a name that starts with a dot keeps its full name.
            String[] nameParts = file.getName().split("\\.");
            if(nameParts[0] != null && nameParts[0].length() > 0)
                filename = nameParts[0];
        }catch (Exception e){
        }

        // One timestamp fills the creation, submission and approval dates; the version is fixed at
        // 1.0.0 and the three other-info fields are empty.
        String currentDateTimeString = CalendarUtil.getInstance().getCurrentDateTimeString();

        RequestBody entityTypeRequestBody = RequestBody.create(MediaType.parse("text/plain"), entityType);
        RequestBody entityIdRequestBody = RequestBody.create(MediaType.parse("text/plain"), entityId);
        RequestBody nameRequestBody = RequestBody.create(MediaType.parse("text/plain"), filename);
        RequestBody creationDateRequestBody = RequestBody.create(MediaType.parse("text/plain"), currentDateTimeString);
        RequestBody submissionDateRequestBody = RequestBody.create(MediaType.parse("text/plain"), currentDateTimeString);
        RequestBody versionRequestBody = RequestBody.create(MediaType.parse("text/plain"), "1.0.0");
        RequestBody approvalDateRequestBody = RequestBody.create(MediaType.parse("text/plain"), currentDateTimeString);
        RequestBody otherInfo1RequestBody = RequestBody.create(MediaType.parse("text/plain"), "");
        RequestBody otherInfo2RequestBody = RequestBody.create(MediaType.parse("text/plain"), "");
        RequestBody otherInfo3RequestBody = RequestBody.create(MediaType.parse("text/plain"), "");

        int folderId = 0;
        String folderName = "";
        if (folder != null) {
            folderId = folder.getGenericAttachmentFolderId();
            folderName = folder.getFolderTitle();

        }

        RequestBody folderIdRequestBody = RequestBody.create(MediaType.parse("text/plain"),  "" + folderId);
        RequestBody folderNameRequestBody = RequestBody.create(MediaType.parse("text/plain"), folderName);

        if(isAdded())
            ((HomeActivity)getActivity()).showDialog();

        // The access token comes from the extras of the hosting activity's launch intent, so that
        // extra has to be present.
        Call<ResponseBody> call = RestClient.getClient().UploadAttachmentUppal
                (
                        getActivity().getIntent().
                                getExtras().getString("accessToken"),
                        map,
                        folderIdRequestBody,
                        folderNameRequestBody,
                        entityIdRequestBody,
                        entityTypeRequestBody,
                        nameRequestBody,
                        versionRequestBody,
                        otherInfo1RequestBody,
                        submissionDateRequestBody,
                        creationDateRequestBody,
                        approvalDateRequestBody,
                        otherInfo2RequestBody,
                        otherInfo3RequestBody
                );

        if(isAdded())
            ((HomeActivity)getActivity()).showDialog();

        // Handed to APIHelper with a count of 3. On success the list is reloaded through
        // initializeData, which in the add flow rebuilds the adapter from the staged list.
        APIHelper.enqueueWithRetry(call, 3, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(response.isSuccessful()){
                    numberOfUploadedFiles++;
                    if(getActivity() != null)
                        ((HomeActivity)getActivity()).getMixPanelAPI().track("Add Attachment", null);
                    initializeData();
                }else{
                    numberOfUploadedFiles++;
                    if(isAdded())
                       ((HomeActivity)getActivity()).hideDialog();
                }


                // This compares against the static list, which in the add flow holds the staged
                // attachments being uploaded. With three staged files, the caller's callback runs
                // once, after the third response, and the counter goes back to 0 for
                // the next batch. A non-successful response also advances the counter.
                if (numberOfUploadedFiles == attachmentViewModels.size()) {
                    numberOfUploadedFiles = 0;
                    if (callback != null) {
                        callback.onResponse(call, response);
                    }
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A failure hides the progress dialog and goes straight to the caller's callback
                // without advancing the upload counter.
                if(isAdded())
                    ((HomeActivity)getActivity()).hideDialog();
                if (callback != null) {
                    callback.onFailure(call, t);
                }
            }
        });
    }
    /**
     * Same copy and error handling as moveFileToAppDirectory but returns nothing, so
     * uploadAttachment carries on after a failed copy.
     */
    private void moveFile(File secondaryFile, File destinationFile) {
        try {
            copy(secondaryFile, destinationFile);
        } catch (IOException e) {
            e.printStackTrace();
            if (isAdded())
                ((HomeActivity) getActivity()).hideDialog();
            Toast.makeText(getContext(), "This file does not exist in your device.", Toast.LENGTH_SHORT).show();
               return ;
        }
    }

    /**
     * Static path of the pending camera photo, set when the camera option is chosen.
     */
    static Uri destinationFile;

    public String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        Cursor filesCursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"), null, MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_NONE, null, null);
        int column_index = 0;
        if (filesCursor != null) {
            column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        }else {
            CustomToast.showToast(getContext(), "Invalid Attachment Type");
        }
        CustomToast.showToast(getContext(), "Invalid Attachment Type");
        return cursor.getString(column_index);
    }

    /**
     * Resolves the picked URI to a file path. In the add flow the file is staged as a copy in the
     * app folder, with its size read from the original; otherwise it is uploaded at once. Any
     * exception hides the progress dialog and shows a toast.
     */
    private void onSelectFromGalleryResult(Intent data) {
        try {
            Uri uri = data.getData();
            String realPath = RealPathUtil.getPath(getContext(), uri);
            if (realPath == null) {
                CustomToast.showToast(getContext(), "Cannot add this file as an Attachment");
                return;
            }
             if (isFromAddEntity) {
                AttachmentViewModel attachment = new AttachmentViewModel();
                String currentDate = CalendarUtil.getInstance().getCurrentDateTimeString();

                attachment.setName(new File(realPath).getName());
                attachment.setFileName(new File(realPath).getName());
                attachment.setVersion("1.0.0");
                attachment.setCreationDate(currentDate);
                attachment.setSubmissionDate(currentDate);
                attachment.setApprovalDate(currentDate);
                attachment.setOtherInfo1("");
                attachment.setOtherInfo2("");
                attachment.setHideThreeDots(true);
                attachment.setFileType(getMimeType(realPath));
                attachment.setFileUrl(moveFileToAppDirectory(realPath).getPath());
                attachment.setSizeInKB(new File(realPath).length() / 1024);
                attachmentViewModels.add(attachment);
                addNewAttachmentView.setVisibility(View.GONE);
                if (adapter != null) {
                    updateAdapter(attachmentViewModels);
                } else {
                    initializeAdapter(attachmentViewModels);
                }
            } else {
                uploadAttachment(realPath, Integer.toString(entityId), Integer.toString(entityTypeInt), null);
            }
        } catch (Exception e) {
            if (isAdded())
                ((HomeActivity) getActivity()).hideDialog();
            CustomToast.showToast(getContext(), "Cannot add this file as an Attachment");
        }
    }

    /**
     * Pops this fragment off the activity's back stack when the toolbar's navigation icon is
     * tapped.
     */
    View.OnClickListener backButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onBackButtonPressed();
        }
    };
    /**
     * Add button handler: raises the shared permission flag, then runs the permission check and
     * shows the source dialog.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            AllAttachmentsFragment.isPermissionShowed=true;
            if(isAdded()){
                canAddAttachment = true;
                if (canAddAttachment) {
                    ShowAddingAttachmentsOptions(true);
                }else{
                    ((HomeActivity)getActivity()).ActionNotAuthorizedDialog();
                }
            }
        }
    };

    /**
     * When runtime permissions apply, verifyStoragePermissions decides whether the dialog can be
     * built; on older versions it is built at once and shown only when isShow is true.
     */
    private void ShowAddingAttachmentsOptions(boolean isShow) {
        if (isFirstRun()) {
            if (useRuntimePermissions()) {
                verifyStoragePermissions(isShow);
            } else {
                addAttachment();
                if(isShow)
                    addAttachmentOptionsDialog.show();
            }
        } else{
            addAttachment();
            addAttachmentOptionsDialog.show();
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


    /**
     * Sets up the activity's toolbar for this screen: the attachments title, a back icon wired to
     * backButtonListener and an add icon wired to listener.
     */
    private void AddToolbar() {

        if(isAdded())
            ((HomeActivity)getActivity()).getToolbarCenterTextView().setVisibility(View.VISIBLE);
        ((HomeActivity)getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
        ((HomeActivity)getActivity()).getToolbarCenterTextView().setText(getString(R.string.attachments));
        ((HomeActivity)getActivity()).getToolbar().setNavigationIcon(((HomeActivity)getActivity()).getDrawableCustom(R.drawable.ic_back));
        ((HomeActivity)getActivity()).getToolbar().setNavigationOnClickListener(backButtonListener);
        ((HomeActivity)getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_add));
        ((HomeActivity)getActivity()).getToolbarRightImageView().setOnClickListener(listener);

        if (((HomeActivity)getActivity()).getToolbar() != null) {
            ((HomeActivity)getActivity()).getToolbar().setTitle(null);
        }
    }
    public void onBackButtonPressed() {
        if(isAdded()){
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }


    /**
     * Attachment chosen in onAttachmentDelete, read by deleteAttachmentListener once the user
     * confirms.
     */
    AttachmentViewModel currentAttachment;


    /**
     * Fetches the entity's attachments when online, mapping entityType to its integer first;
     * entityType has to be set, since a switch on a null string throws NullPointerException.
     */
    private void getAllAttachmentsWebApi() {
        if(NetworkReceiver.getInstance().isOnline()) {
            if(isAdded())
                ((HomeActivity)getActivity()).showDialog();

            switch (this.entityType){
                case "Indicator": {
                    entityTypeInt = 7;
                    break;
                }
                case "Measure":{
                    entityTypeInt = 6;
                    break;
                }
                case "Team":{
                    entityTypeInt = 10;
                    break;
                }
                case "Key Result":{
                    entityTypeInt = 5;
                    break;
                }
                case "Expectation":{
                    entityTypeInt = 0;
                    break;
                }
                }

            HomeActivity.isNotificationCall = true;
            getAttachments = RestClient.getClient().GetAllAttachments

                    (
                            getActivity().getIntent().getExtras().getString("accessToken"),
                            entityId,
                            entityTypeInt,
                            0,
                            "",
                            false
                    );

            APIHelper.enqueueWithRetry(getAttachments, 3, new Callback<AttachmentModel>() {
                @Override
                public void onResponse(Call<AttachmentModel> call, Response<AttachmentModel> response) {

                    if (response.isSuccessful()) {
                        if(isAdded())
                            ((HomeActivity)getActivity()).getMixPanelAPI().track("View Attachments", null);

                        addNewAttachmentView.setVisibility(View.GONE);


                        // Replaces the static list object with the server's list rather than
                        // refilling the old one.
                        attachmentViewModels = response.body().getAttachmentViewModels();

                        // These flags are set before the adapter below is built or refilled.
                        // Within this class the flags are only ever raised, never lowered.
                        if (response.body().getAllowedActions() != null)
                            for (AllowedAction allowedAction : response.body().getAllowedActions()) {
                                if (allowedAction.getActionID() == 22) {
                                    canAddAttachment = true;
                                    canViewAttachment = true;
                                    canDeleteAttachment = true;
                                }
                            }

                        // Only initializeAdapter passes the permission flags to the adapter;
                        // updateAdapter only swaps the rows.
                        if (adapter != null)
                            updateAdapter(attachmentViewModels);
                        else
                            initializeAdapter(attachmentViewModels);



                        // An empty server list shows the placeholder again after initializeAdapter
                        // hid it.
                        if (response.body().getAttachmentViewModels().size() == 0 && addNewAttachmentView.getVisibility() != View.VISIBLE)
                            addNewAttachmentView.setVisibility(View.VISIBLE);


                        if(isAdded())
                            ((HomeActivity)getActivity()).hideDialog();
                    } else {
                        // An error response, like a failure, leaves the list as it is and shows
                        // the placeholder.
                        if (addNewAttachmentView.getVisibility() != View.VISIBLE)
                            addNewAttachmentView.setVisibility(View.VISIBLE);
                        if(isAdded())
                            ((HomeActivity)getActivity()).hideDialog();
                    }

                }

                @Override
                public void onFailure(Call<AttachmentModel> call, Throwable t) {
                    if (addNewAttachmentView.getVisibility() != View.VISIBLE)
                        addNewAttachmentView.setVisibility(View.VISIBLE);
                    if(isAdded())
                        ((HomeActivity)getActivity()).hideDialog();
                }
            });
        }
    }

    /**
     * Deletes one attachment on the server by id and reloads through initializeData on success;
     * offline it does nothing.
     */
    private void deleteAttachmentWebApi(int id) {
        if(NetworkReceiver.getInstance().isOnline()) {

            HomeActivity.isNotificationCall = true;
            deleteAttachment = RestClient.getClient().DeleteAttachment

                    (
                            getActivity().getIntent().getExtras().getString("accessToken"),
                            id
                    );

            APIHelper.enqueueWithRetry(deleteAttachment, 3, new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                    if (response.isSuccessful()) {
                        if(isAdded())
                            ((HomeActivity)getActivity()).getMixPanelAPI().track("Delete Attachment", null);
                        initializeData();
                    } else {
                        if(isAdded())
                            ((HomeActivity)getActivity()).hideDialog();
                    }

                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {

                    if(isAdded())
                        ((HomeActivity)getActivity()).hideDialog();
                }
            });
        }
    }

    /**
     * Copies the list first so the rows survive adapter.clear() even if the adapter's backing list
     * is the same object passed in. The placeholder is only hidden here, never shown.
     */
    private void updateAdapter(ArrayList<AttachmentViewModel> attachmentViewModels) {
        ArrayList<AttachmentViewModel> tempDataSet = new ArrayList<>(attachmentViewModels);

        adapter.clear();
        adapter.addAll(tempDataSet);

        attachmentsRecyclerView.setVisibility(View.VISIBLE);
        if(attachmentViewModels.size() > 0)
            addNewAttachmentView.setVisibility(View.GONE);
    }

    /**
     * Builds a new adapter with the current permission flags, entity id and type and this fragment
     * as listener; every add-flow load and the first server load come through here.
     */
    private void initializeAdapter(ArrayList<AttachmentViewModel> attachmentViewModels) {
        addNewAttachmentView.setVisibility(View.GONE);
        addNewAttachmentView.setVisibility(View.GONE);
        adapter = new AllAttachmentsAdapter(attachmentViewModels, entityId, entityTypeInt, canViewAttachment, canDeleteAttachment,this);
        adapter.setIsFromAdd(isFromAddEntity);
        attachmentsRecyclerView.setAdapter(adapter);

        if (attachmentViewModels.size() > 0)
            addNewAttachmentView.setVisibility(View.GONE);
    }

    /**
     * The positive button opens this app's settings page; both buttons hide the progress dialog.
     */
    DialogInterface.OnClickListener openSettingsForPermissionGrant = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                    intent.setData(uri);
                    getActivity().startActivity(intent);
                    if(isAdded())
                        ((HomeActivity) getActivity()).hideDialog();
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    if(isAdded())
                        ((HomeActivity) getActivity()).hideDialog();
                    //No button clicked
                    break;
            }
        }
    };
    /**
     * Confirmed delete. It requires a connection even in the add flow, where it deletes the staged
     * copy and removes its row from the adapter's list without a server call; otherwise the server
     * delete runs and the list reloads.
     */
    DialogInterface.OnClickListener deleteAttachmentListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int id) {

            if(NetworkReceiver.getInstance().isOnline()) {

                if(isFromAddEntity){
                    if(adapter != null){
                        removeFileFromDirectory(currentAttachment.getFileUrl());
                        adapter.getAttachmentViewModels().remove(currentAttachment);
                        adapter.notifyDataSetChanged();
                    }
                }else{
                    deleteAttachmentWebApi(currentAttachment.getId());
                }
            }else{
                if(isAdded())
                    ((HomeActivity)getActivity()).NetworkUnavailableDialog();
            }
        }
    };
    /**
     * The add flow shows the staged list without a request; otherwise the list is loaded from the
     * server.
     */
    private void initializeData() {
        if(!isFromAddEntity)
            getAllAttachmentsWebApi();
        else
            initializeAdapter(attachmentViewModels);

    }


    /**
     * The lifecycle hooks below only log to standard output.
     */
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
        System.out.println("onResume");
    }

    /**
     * The online result is not used here; getAllAttachmentsWebApi checks again itself.
     */
    @Override
    public void onRefresh() {
        NetworkReceiver.getInstance().isOnline();
        initializeData();

    }

    /**
     * Restores full opacity on the activity's toolbar right icon when this view goes away.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((HomeActivity)getActivity()).getToolbarRightImageView().setAlpha(1.0f);
    }

    /**
     * Adapter callback. With download set, it fetches the file into the app folder; otherwise it
     * opens the local copy named after the attachment and picks the viewer by MimeType. Each
     * branch passes a content URI with read access granted to the receiving app, and any exception
     * ends in the "Not able to open" toast.
     */
    @Override
    public void onAttachmentSelect(AttachmentViewModel attachmentViewModel, boolean download, String MimeType) {
        if (download) {
            if (isAdded())
                ((HomeActivity) getActivity()).showDialog();
            downloadFileWithDynamicUrl(attachmentViewModel.getFileUrl(), attachmentViewModel.getName(), attachmentViewModel);

        } else {
            try {

                if (MimeType.equals("image/jpg") || MimeType.equals("image/jpeg") || MimeType.equals("image/png") ||
                        MimeType.equals("image/gif")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setDataAndType(RealPathUtil.getContentUri(getActivity(), new File(Environment.getExternalStorageDirectory() + File.separator + "SimpleStrata-Storage" + File.separator + attachmentViewModel.getName())), "image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(intent);
                } else if (MimeType.equals("audio/wav") || MimeType.equals("audio/x-wav") || MimeType.equals("video/mp3") || MimeType.equals
                        ("audio/mpeg")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(RealPathUtil.getContentUri(getActivity(), new File(Environment.getExternalStorageDirectory() + File.separator + "SimpleStrata-Storage" + File.separator + attachmentViewModel.getName())), "audio/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(intent);
                } else if (MimeType.equals("audio/wav") || MimeType.equals("audio/x-wav") || MimeType.equals("video/mp3") || MimeType.equals
                        ("video/mp4")) {
                    // The wav and mp3 types are already taken by the audio branch above, so only
                    // video/mp4 arrives here.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(RealPathUtil.getContentUri(getActivity(), new File(Environment.getExternalStorageDirectory() + File.separator + "SimpleStrata-Storage" + File.separator + attachmentViewModel.getName())), "video/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(intent);
                } else if (MimeType.equals("application/pdf")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(RealPathUtil.getContentUri(getActivity(), new File(Environment.getExternalStorageDirectory() + File.separator + "SimpleStrata-Storage" + File.separator + attachmentViewModel.getName())), "application/pdf");
                    // PDF, Word and Excel open through a chooser; NO_HISTORY keeps the viewer out
                    // of the activity history, and a missing viewer shows a toast instead of
                    // throwing.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Intent chooserIntent = Intent.createChooser(intent, "Open File");
                    try {
                        startActivity(chooserIntent);
                    } catch (ActivityNotFoundException e) {
                        CustomToast.showToast(getContext(), "Please install a .pdf Reader.");
                    }

                } else if (MimeType.equals("application/msword") || MimeType.equals("application/vnd.openxmlformats-officedocument.wordprocessingml.document")) {

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(RealPathUtil.getContentUri(getActivity(), new File(Environment.getExternalStorageDirectory() + File.separator + "SimpleStrata-Storage" + File.separator + attachmentViewModel.getName())), MimeType);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Intent chooserIntent = Intent.createChooser(intent, "Open File");
                    try {
                        startActivity(chooserIntent);
                    } catch (ActivityNotFoundException e) {
                        CustomToast.showToast(getContext(), "Please install a .doc Reader.");
                    }
                } else if (MimeType.equals("application/vnd.ms-excel") || MimeType.equals("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")) {

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(RealPathUtil.getContentUri(getActivity(), new File(Environment.getExternalStorageDirectory() + File.separator + "SimpleStrata-Storage" + File.separator + attachmentViewModel.getName())), MimeType);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Intent chooserIntent = Intent.createChooser(intent, "Open File");
                    try {
                        startActivity(chooserIntent);
                    } catch (ActivityNotFoundException e) {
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

    @Override
    public void onAttachmentDelete(AttachmentViewModel attachmentViewModel) {
        // Only when deletion is allowed: remembers the attachment and asks for confirmation, with
        // deleteAttachmentListener on the delete button.
        if(canDeleteAttachment) {
            this.currentAttachment = attachmentViewModel;
            AlertDialogUtil.getInstance().showMessage(getActivity(), getActivity().getString(R.string.delete_space) + getString(R.string.attachment),
                    String.format(getActivity().getString(R.string.are_you_sure_delete),getString(R.string.attachment)), getActivity().getString(R.string.delete), deleteAttachmentListener, getActivity().getString(R.string.CANCEL), null);
        }
    }
    @Override
    public void onAttachmentMove(AttachmentViewModel attachmentViewModel) {
    }

    @Override
    public void onAttachmentEdit(AttachmentViewModel attachmentViewModel) {
            // Opens the attachment form with the model passed under "attachmentDAO", on the back
            // stack tagged AddForm.
            if(isAdded()){

                Bundle bundle = new Bundle();
                bundle.putSerializable("attachmentDAO", attachmentViewModel);
                ((HomeActivity)getActivity()).ReplaceFragmentWithBundleOnBackStack(new AddAttachementFormFragment(), bundle, "AddForm");
            }
    }

    /**
     * Streams a download into the app folder under filename and returns false on any IOException.
     * The canonical path check rejects names that resolve outside the folder: "../x.pdf" leaves it
     * and returns false before anything is written.
     */
    private boolean writeResponseBodyToDisk(ResponseBody body, String filename) {
        try {

            File dir = new File(Environment.getExternalStorageDirectory() + "/SimpleStrata-Storage");
            if (!dir.exists()) {
                dir.mkdir();
            }
            File futureStudioIconFile = new File(dir + File.separator + filename);

            String dirPath = dir.getCanonicalPath() + File.separator;
            if (!futureStudioIconFile.getCanonicalPath().startsWith(dirPath)) {
                return false;
            }

            if (!futureStudioIconFile.exists())
                futureStudioIconFile.createNewFile();

            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                // Copies in 10 KB chunks until read returns -1 at end of stream.
                byte[] fileReader = new byte[10 * 1024];

                body.contentLength();

                inputStream = body.byteStream();
                outputStream = new FileOutputStream(futureStudioIconFile);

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
                // Both streams are closed here; an IOException from closing reaches the outer
                // catch and also returns false.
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

    /**
     * Downloads from the attachment's URL. A successful body is written to disk on a background
     * thread, and the result comes back through the writtenToDisk field to be handled on the main
     * thread.
     */
    public void downloadFileWithDynamicUrl(String url, String filename, AttachmentViewModel attachmentViewModel) {

        RestClient.getClient().downloadFileWithDynamicUrlAsync(url).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {

                if (response.isSuccessful()) {

                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                            if(isAdded())
                                ((HomeActivity)getActivity()).showDialog();
                        }

                        @Override
                        protected Void doInBackground(Void... voids) {
                            // Runs off the main thread because the body is read from the network
                            // while it is written.
                            writtenToDisk = writeResponseBodyToDisk(response.body(), filename);
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void aVoid) {
                            super.onPostExecute(aVoid);
                            // On success the dialog is hidden, the list refreshed and a toast
                            // shown; on failure only the dialog is hidden.
                            if (writtenToDisk) {
                                if(isAdded()) {
                                    ((HomeActivity)getActivity()).hideDialog();
                                    if(adapter!=null)
                                    adapter.notifyDataSetChanged();
                                }
                                CustomToast.showToast(getContext(), "File has been downloaded Successfully!");
                                // Refreshes the one row whose model is found in the static list.
                                adapter.notifyItemChanged(attachmentViewModels.indexOf(attachmentViewModel));
                            } else{
                                if(isAdded())
                                    ((HomeActivity) getActivity()).hideDialog();
                            }
                        }
                    }.execute();

                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if(isAdded())
                    ((HomeActivity)getActivity()).hideDialog();
            }

        });

    }

    /**
     * Downscales the pending camera photo to 1024 pixels wide when it is wider, writes it as a
     * JPEG at quality 100 to the root of external storage and uploads that file. Narrower photos
     * are left alone.
     */
    private void imageResize(){

        Bitmap bitmap = BitmapFactory.decodeFile(destinationFile.getPath());

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();


        if (width > 1024) {
            int newWidth = 1024;
            // The scale factor uses integer division: width 3000 and height 2000 give factor 2, so
            // the output is 1024 by 1000.
            int newHeight = height / (width / newWidth);

            Bitmap out = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false);

            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            out.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

            File resultFile = new File(Environment.getExternalStorageDirectory() + File.separator + "IMG_"
                    + System.currentTimeMillis() + ".jpg");
            try {
                resultFile.createNewFile();
                FileOutputStream fo = new FileOutputStream(resultFile);
                fo.write(bytes.toByteArray());
                fo.close();

                uploadAttachment(resultFile.getPath(), Integer.toString(entityId), Integer.toString(entityTypeInt), null);

            } catch (IOException e) {
                e.printStackTrace();
            }


        }

    }




}
