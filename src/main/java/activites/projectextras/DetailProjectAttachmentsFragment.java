/*
 * Shows, adds, deletes and opens the attachments of one project risk, issue or change set inside
 * HomeActivity. The entity comes in the fragment arguments. Its type picks the module string
 * ("Risk", "Issue" or "Changeset") and the id, and these drive the list request, the uploads and
 * the voice-note hand-off. The toolbar add button checks runtime permissions and then shows a
 * chooser; its results come back through onActivityResult, pass a 10 MB size check and go out as a
 * multipart upload, after which the list is fetched again. Adapter rows call back through
 * mResultSecltion to delete on the server or to download a file into external storage and open it
 * in another app.
 */
package activites.projectextras;

import activites.HomeActivity;
import activites.VoiceNoteFragment;

import adapters.project.extras.ProjectRiskAttachmentAdapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import pojo.Team;
import pojo.projectextras.ProjectChangeSetDAO;
import pojo.projectextras.ProjectIssuesDAO;
import pojo.projectextras.ProjectRiskDAO;
import pojo.projectextras.RiskAttachmentDAO;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomSnackBar;
import uicomponents.CustomToast;

import utils.APIHelper;
import utils.CalendarUtil;
import utils.ConstantsUtil;
import utils.KeyboardUtil;
import utils.NetworkReceiver;
import utils.RealPathUtil;
import utils.GarnoRixSharedPreferencesManager;

/**
 * Receives row actions from ProjectRiskAttachmentAdapter through mResultSecltion. Every other
 * entry point is a lifecycle callback, the toolbar add button or an activity result.
 */
public class DetailProjectAttachmentsFragment extends Fragment implements ProjectRiskAttachmentAdapter.mResultCallback {

    Bundle argsReceived;
    ProjectRiskAttachmentAdapter adapter;
    RecyclerView attachment_list;
    /**
     * Backing list shared with each adapter built in AttachmentAdapter. GetAttachmentList refills
     * it in place, and row deletes remove entries from it.
     */
    List<RiskAttachmentDAO> attachments = new ArrayList<>();
    /**
     * Server ids waiting to be deleted. They are cleared only after DeleteAttachmentList gets a
     * successful reply, so ids from a failed request are sent again with the next deletion.
     */
    List<Integer> delete_ids = new ArrayList<>();
    LinearLayout add_new_attachment_demo_view;
    //---------Permission------------------//
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * All three are requested together in one prompt, although verifyStoragePermissions checks
     * only write storage and record audio before asking.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Static, so one flag is shared by every instance and outlives the fragment. It is set to true
     * whenever the permission prompt is raised.
     */
    public static boolean isPermissionShowed = false;
    /**
     * Cancelled in onDetach, onDestroyView and onDestroy whenever it holds a call.
     */
    Call<ResponseBody> addRiskAttachment = null;
    /**
     * The entity whose attachments are shown. Its runtime type (ProjectRiskDAO, ProjectIssuesDAO
     * or ProjectChangeSetDAO) selects the module string and id everywhere below; any other type
     * leaves both unset.
     */
    Object mEdit;
    int teamId;
    Team team;
    String TITLE = "Attachments";
    /**
     * Id of the current entity, read again from mEdit before each list load.
     */
    int ID = 0;
    //---------------------------------------//
    int REQUEST_CAMERA = 0, SELECT_FILE = 1, REQUEST_CODE_DOC = 2;
    /**
     * Static, so the planned camera output path is still available in onActivityResult. The camera
     * result is read from this path, not from the returned intent.
     */
    static Uri destinationFile;
    AlertDialog.Builder addAttachmentOptionsDialog;
    CharSequence addAttachmentOptions[];
    /**
     * Set in onAttach(Activity) and cleared in onDetach. The list and delete requests read the
     * access token from this activity's launch intent extras.
     */
    Activity parentActivity;
    GarnoRixSharedPreferencesManager garnoRixSharedPreferencesManager;

    public DetailProjectAttachmentsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_detail_project_attchments, container, false);

        // Arguments must be present, because the teamId lookup dereferences them without a null
        // check. Attachments load only when a non-zero teamId was passed; otherwise no request is
        // made and the list stays empty.
        argsReceived = getArguments();


        // Hides any progress dialog still showing when this view is built, before a list request
        // may show its own.
        if (isAdded()) {
            ((HomeActivity) getActivity()).hideDialog();
        }

        //--------Data received from the fragment arguments------------//////////
        if (argsReceived.getInt("teamId") != 0) {
            teamId = argsReceived.getInt("teamId");
            team = argsReceived.getParcelable("team");
            // The entity is passed as a Serializable under "proj_attachments" and may be any of
            // the three types checked below.
            mEdit = argsReceived.getSerializable("proj_attachments");

            if (mEdit != null) {
                if (mEdit instanceof ProjectRiskDAO) {
                    ID = ((ProjectRiskDAO) mEdit).getProjectRiskId();
                    TITLE = "Attachments";
                    ((HomeActivity) getActivity()).showDialog();
                    // The request is enqueued before the views are looked up. Its callback runs
                    // later on the main thread, and by then attachment_list and the empty-state
                    // view are assigned.
                    GetAttachmentList("Risk", ID);
                } else if (mEdit instanceof ProjectIssuesDAO) {

                    ID = ((ProjectIssuesDAO) mEdit).getProjectIssueId();
                    TITLE = "Attachments";
                    ((HomeActivity) getActivity()).showDialog();
                    GetAttachmentList("Issue", ID);
                } else if (mEdit instanceof ProjectChangeSetDAO) {
                    ID = ((ProjectChangeSetDAO) mEdit).getProjectChangeRequestId();
                    TITLE = "Attachments";
                    ((HomeActivity) getActivity()).showDialog();
                    GetAttachmentList("Changeset", ID);
                }
            }


        }

        //--------------------------------------------//////////
        add_new_attachment_demo_view = rootView.findViewById(R.id.add_new_attachment_demo_view);
        attachment_list = rootView.findViewById(R.id.attachment_list);
        // Uses parentActivity, which onAttach has already set before onCreateView runs.
        LinearLayoutManager layoutManager = new LinearLayoutManager(parentActivity);
        attachment_list.setLayoutManager(layoutManager);

        //------------Add Toolbar-------------//////
        AddToolBar();
        //---------Close Keyboard---------------///////
        KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
        return rootView;
    }

    //    ------------Add Toolbar----------------------//
    public void AddToolBar() {
        // Reconfigures HomeActivity's shared toolbar. It hides the two function buttons, turns the
        // right image into the add button wired to listener, and routes the navigation icon to
        // onBackButtonPressed.
        if (isAdded()) {
            ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getToolbar().setTitle(TITLE);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.VISIBLE);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setText("");

            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_add));
            ((HomeActivity) getActivity()).getToolbarRightImageView().setOnClickListener(listener);
            ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(getResources().getDrawable(R.drawable.ic_back));

            ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackButtonPressed();
                }
            });
        }

    }

    // rightbutton
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The isAdded check stops a click that arrives after detach from reaching getActivity
            // and the permission calls.
            if (isAdded()) {
                ShowAddingAttachmentsOptions(true);
            }

        }
    };

    //----------Back button press----------//
    public void onBackButtonPressed() {
        // When offline, the fragment stays on screen and only the activity's network dialog is
        // shown.
        if (!NetworkReceiver.getInstance().isOnline()) {
            if (isAdded()) {
                KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            }
        } else {
            // Pops only when there is a back-stack entry. The right toolbar image is reset to full
            // alpha with no drawable, so the screen returned to does not show this fragment's add
            // icon.
            if (isAdded() && getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
                getActivity().getSupportFragmentManager().popBackStack();
                KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1.0f);
                ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(null);
            }
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only this deprecated overload stores the activity; the Context overload just delegates
        // to super.
        this.parentActivity = activity;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach. The request methods dereference parentActivity, so they must only
        // start while the fragment is attached.
        parentActivity = null;
        if (addRiskAttachment != null) {
            addRiskAttachment.cancel();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hides the progress dialog so it does not stay up after the view is gone while a request
        // is still pending.
        if (isAdded()) {
            ((HomeActivity) getActivity()).hideDialog();
        }
        if (addRiskAttachment != null) {
            addRiskAttachment.cancel();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (addRiskAttachment != null) {
            addRiskAttachment.cancel();
        }
    }

    public void AttachmentAdapter() {
        // For an empty list, hides the RecyclerView and shows the add-attachment placeholder
        // instead.
        if (attachments.size() == 0) {
            attachment_list.setVisibility(View.GONE);
            add_new_attachment_demo_view.setVisibility(View.VISIBLE);
        } else {
            if (adapter != null) {
                adapter = null;
            }
            attachment_list.setVisibility(View.VISIBLE);
            add_new_attachment_demo_view.setVisibility(View.GONE);

            // Builds a fresh adapter on each call over the same attachments list, replacing the
            // old adapter rather than notifying it.
            adapter = new ProjectRiskAttachmentAdapter(attachments, "", parentActivity, this, true);
            attachment_list.setAdapter(adapter);
        }
    }

    @Override
    public void mResultSecltion(RiskAttachmentDAO attachmentDAO, String action) {
        if (action.equals("delete")) {
            // Removes the entry identified by getRecordOnIndex from the local list before the
            // server is told anything.
            attachments.remove(attachmentDAO.getRecordOnIndex());

            // Only attachments with a server id above zero are queued for deletion; an entry with
            // id 0 is dropped from the local list only.
            if (attachmentDAO.getGenericAttachmentId() > 0) {
                delete_ids.add(attachmentDAO.getGenericAttachmentId());
            }
            // Sends every queued id, including any left over from an earlier failed request. The
            // list is redrawn at once, without waiting for the reply.
            if (delete_ids.size() > 0) {
                ((HomeActivity) getActivity()).showDialog();

                DeleteAttachmentList();
            }

            AttachmentAdapter();
        }


        if (action.equals("download")) {
            // The download uses the server attachment id, and the result is saved under the row's
            // file name.
            DownLoadDocument(attachmentDAO.getGenericAttachmentId(), attachmentDAO.getFileName());
        }
    }

    private byte[] BytesFromURI(File file) throws IOException {
        // Reads a whole file into one array sized from File.length. The loop repeats because read
        // may return fewer bytes than asked: for a 25,000-byte file, reads of 8192, 8192 and 8616
        // bring offset to 25,000. An early end of stream raises IOException.
        InputStream is = new FileInputStream(file);
        long length = file.length();
        byte[] bytes = new byte[(int) (length)];
        int offset = 0;
        int numRead = 0;
        while ((offset < bytes.length) && ((numRead = is.read(bytes, offset, bytes.length - offset)) >= 0)) {
            offset += numRead;
        }
        if (offset < bytes.length) {
            throw new IOException("Could not completely read file " + file.getName());
        }
        is.close();
        return bytes;
    }


    private void GetAttachmentList(String module, int ids) {
        // Fetches every attachment of one entity, identified by the module string and id; the
        // remaining arguments are passed as 0, "" and 0. The call is queued through
        // APIHelper.enqueueWithRetry with a retry argument of 1.
        Call<List<RiskAttachmentDAO>> call = RestClient.getClient().GetAllAttachmentsById(parentActivity.getIntent().getExtras().getString("accessToken"), module, ids, 0, "", 0);
        APIHelper.enqueueWithRetry(call, 1, new Callback<List<RiskAttachmentDAO>>() {
            @Override
            public void onResponse(Call<List<RiskAttachmentDAO>> call, Response<List<RiskAttachmentDAO>> response) {
                // Returns early if the fragment is gone, since getActivity and the views would be
                // unusable.
                if (!isAdded()) {
                    return;
                }
                ((HomeActivity) getActivity()).hideDialog();
                if (response.isSuccessful()) {
                    // The list is refilled in place, replacing rather than appending.
                    // AttachmentAdapter runs only when the reply has at least one item, so an
                    // empty reply clears the list without redrawing it.
                    if (attachments.size() > 0) {
                        attachments.clear();
                    }
                    if (response.body().size() > 0) {
                        attachments.addAll(response.body());
                        AttachmentAdapter();
                    }


                }

            }

            @Override
            public void onFailure(Call<List<RiskAttachmentDAO>> call, Throwable t) {
                if (isAdded()) {
                    ((HomeActivity) getActivity()).hideDialog();
                }
            }
        });
    }


    private void DeleteAttachmentList() {
        // Sends all queued ids in one request, with the same access token source as the list
        // request.
        Call<String> call = RestClient.getClient().DeleteMultipleAttachment(parentActivity.getIntent().getExtras().getString("accessToken"), delete_ids);
        APIHelper.enqueueWithRetry(call, 1, new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (!isAdded()) {
                    return;
                }
                ((HomeActivity) getActivity()).hideDialog();
                if (response.isSuccessful()) {

                    // Cleared only on success; after a failure the ids stay queued for the next
                    // deletion.
                    delete_ids.clear();
                    ((HomeActivity) getActivity()).is_RIC_UPADATED = true;
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (isAdded()) {
                    ((HomeActivity) getActivity()).hideDialog();
                }
            }
        });
    }

    //-----------DownLoad Document-------------//
    public void DownLoadDocument(int id, String filename) {
        ((HomeActivity) getActivity()).showDialog();
        String url = "";
        // ConstantsUtil.IsDEV picks between the development and production download endpoints. The
        // attachment id is appended as the id query parameter.
        if (ConstantsUtil.IsDEV) {
            url = "https://dev.fileservice.example/FileService/Services/File.asmx/DownloadGenericAttachment";
        } else {
            url = "https://fileservice.example/FileService/Services/File.asmx/DownloadGenericAttachment";
        }

        Call<ResponseBody> call = RestClient.getClient().downloadFileWithDynamicUrlAsync(url + "?id=" + id);
        // Uses a plain enqueue with no retry helper, unlike the list, delete and upload calls.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                if (!isAdded()) {
                    return;
                }
                if (response.isSuccessful()) {
                    ((HomeActivity) getActivity()).hideDialog();
                    // A null file means the write failed or the name resolved outside the target
                    // folder. In that case nothing is opened and no message is shown.
                    File file = writeResponseBodyToDisk(response.body(), filename);
                    if (file != null) {
                        OpenFile(file);
                    }
                } else {
                    ((HomeActivity) getActivity()).hideDialog();
                    CustomSnackBar.showToast(getView(), "Can not download file, try later.");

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

    private File writeResponseBodyToDisk(ResponseBody body, String fileName) {
        try {
            // Files go into one folder directly under the external storage root, created on first
            // use; mkdir creates only that last level.
            File futureStudioIconFile = new File(Environment.getExternalStorageDirectory() + "/EngagementPro");
            if (!futureStudioIconFile.exists()) {
                futureStudioIconFile.mkdir();
            }
            // The canonical folder path plus a separator is the prefix that every saved file's
            // canonical path must keep.
            String baseDirPath = futureStudioIconFile.getCanonicalPath() + File.separator;
            futureStudioIconFile = new File(futureStudioIconFile + File.separator + fileName);
            // Rejects names that escape the folder. For "../report.pdf" the canonical path becomes
            // report.pdf in the storage root, which lacks the prefix, so null is returned.
            if (!futureStudioIconFile.getCanonicalPath().startsWith(baseDirPath)) {
                return null;
            }
            // An existing file with the same name is reused, and FileOutputStream then truncates
            // it, so a repeat download overwrites the earlier copy.
            if (!futureStudioIconFile.exists()) {
                futureStudioIconFile.createNewFile();
            }

            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                // Copies in 10,240-byte chunks until read returns -1, so the whole body is never
                // held in memory at once.
                byte[] fileReader = new byte[10240];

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

                return futureStudioIconFile;
            } catch (IOException e) {
                // Any read or write error yields null. A close failure in the finally block
                // reaches the outer catch and also yields null.
                return null;
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            return null;
        }
    }

    private void OpenFile(File file) {

        if (file != null) {
            try {

                StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The type may be null when MimeTypeMap does not know the extension.
                intent.setDataAndType(Uri.fromFile(file), getMimeType(file.getPath()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (Exception e) {
                // Any failure here, including no app able to handle the type, ends in a toast.
                CustomToast.showToast(getContext(), "To open this file, No Supported application found.");
            }
        }
    }

    private void ShowAddingAttachmentsOptions(boolean isButton) {
        // On API 23 and above, permissions are checked first; on older versions the chooser opens
        // at once.
        if (useRuntimePermissions()) {
            verifyStoragePermissions(isButton);
        } else {
            AddAttachmentForm();

        }
    }

    private boolean useRuntimePermissions() {
        int currentAPIVersion = Build.VERSION.SDK_INT;
        // LOLLIPOP_MR1 is API 22, so true means Marshmallow or later, where dangerous permissions
        // are granted at run time.
        if (currentAPIVersion > Build.VERSION_CODES.LOLLIPOP_MR1) {
            return true;
        } else {
            return false;
        }
    }

    public void verifyStoragePermissions(boolean isButton) {
        // Check write storage and record audio permissions
        int writePermission = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int read_permision = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO);
        // If either permission is missing, all three are requested and the chooser is not shown in
        // this call.
        if (writePermission != PackageManager.PERMISSION_GRANTED || read_permision != PackageManager.PERMISSION_GRANTED) {
            isPermissionShowed = true;
            requestPermissions(PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        } else {
            AddAttachmentForm();

        }
    }

    private void AddAttachmentForm() {
        // addAttachment must rebuild the builder first, because the dialog is built from the
        // current option labels each time.
        addAttachment();
        addAttachmentOptionsDialog.show();
    }

    public void addAttachment() {
        if (isAdded()) {
            // The order of the four labels fixes the item indexes handled in onClick: 0 document,
            // 1 camera, 2 gallery, 3 voice note.
            addAttachmentOptions = new CharSequence[]{getString(R.string.upload_document), getString(R.string.take_photo), getString(R.string.photo_and_video_library), getString(R.string.voice_note)};
        }
        addAttachmentOptionsDialog = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        addAttachmentOptionsDialog.setTitle(getString(R.string.add_attachment));
        addAttachmentOptionsDialog.setItems(addAttachmentOptions, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (item == 0) {
                    //upload document
                    String[] mimetypes = new String[]{
                            "application/msword",
                            "application/vnd.openxmlformats-officedocument.wordprocessingml.document",

                            "application/vnd.ms-powerpoint",
                            "application/vnd.openxmlformats-officedocument.presentationml.presentation",

                            "application/vnd.ms-excel",
                            "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",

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
                            "application/rar",
                            "application/vnd.rar"
                    };
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    // From KitKat on, the picker takes a wildcard type plus the explicit MIME
                    // list. Older versions get one type string made by joining the first 20
                    // entries of that list with '|' and cutting off the trailing bar.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        intent.setType("*/*");
                        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes);
                    } else {
                        String mimeTypes = "";
                        for (int i = 0; i < 20; i++) {
                            mimeTypes += mimetypes[i] + "|";
                        }
                        intent.setType(mimeTypes.substring(0, mimeTypes.length() - 1));
                    }

                    startActivityForResult(Intent.createChooser(intent, getString(R.string.upload_document)), REQUEST_CODE_DOC);

                } else if (item == 1) {
                    //capture Image
                    final File sdCard = new File(Environment.getExternalStorageDirectory() + "");
                    // The photo is planned in the external storage root as IMG_ followed by the
                    // current time in milliseconds and .jpg.
                    if (!sdCard.exists()) {
                        sdCard.mkdir();
                    }
                    destinationFile = Uri.fromFile(new File(sdCard + File.separator + "IMG_" + System.currentTimeMillis() + ".jpg"));
                    Intent imageIntent = new Intent();
                    imageIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera app gets a content Uri from RealPathUtil for the planned file,
                    // while destinationFile keeps the plain path that onCaptureImageResult
                    // uploads.
                    imageIntent.putExtra(MediaStore.EXTRA_OUTPUT, RealPathUtil.getContentUri(getActivity(), new File(destinationFile.getPath())));
                    startActivityForResult(imageIntent, REQUEST_CAMERA);
                } else if (item == 2) {
                    // From Gallery
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    // Asks for images or videos from the shared media store through a chooser.
                    intent.setType("image/* video/*");
                    startActivityForResult(Intent.createChooser(intent, getString(R.string.photo_and_video_library)), SELECT_FILE);
                } else if (item == 3) {

                    if (isAdded()) {
                        Bundle Voice_extras = new Bundle();
                        int id = 0;
                        String title = "";
                        // Id and title come from the same entity type checks used for uploads; an
                        // unknown type leaves id 0 and empty strings.
                        if (mEdit instanceof ProjectRiskDAO) {
                            id = ((ProjectRiskDAO) mEdit).getProjectRiskId();
                            title = ((ProjectRiskDAO) mEdit).getTitle();
                        } else if (mEdit instanceof ProjectIssuesDAO) {
                            id = ((ProjectIssuesDAO) mEdit).getProjectIssueId();
                            title = ((ProjectIssuesDAO) mEdit).getTitle();
                        } else if (mEdit instanceof ProjectChangeSetDAO) {
                            id = ((ProjectChangeSetDAO) mEdit).getProjectChangeRequestId();
                            title = ((ProjectChangeSetDAO) mEdit).getTitle();
                        }
                        String Module = "";
                        if (mEdit instanceof ProjectRiskDAO) {
                            Module = "Risk";
                        } else if (mEdit instanceof ProjectIssuesDAO) {
                            Module = "Issue";
                        } else if (mEdit instanceof ProjectChangeSetDAO) {
                            Module = "Changeset";
                        }

                        // The bundle carries EntityType 0 with the id, title and module string.
                        // VoiceNoteFragment is pushed on the back stack, so going back returns
                        // here.
                        Voice_extras.putInt("EntityType", 0);

                        Voice_extras.putInt("EntityId", id);
                        Voice_extras.putString("EntityTitle", title);
                        Voice_extras.putString("EntityModule", Module);
                        ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new VoiceNoteFragment(), Voice_extras);
                    }

                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored entirely.
        if (resultCode == Activity.RESULT_OK) {
            // Camera results skip this pre-check because the returned intent may carry no data;
            // uploadAttachment checks the size again anyway.
            if (requestCode != REQUEST_CAMERA) {
                // Errors in this pre-check are swallowed, so processing continues to the handlers,
                // which do their own path and size checks.
                try {
                    long file_size = 0;
                    Uri selectedImageUri_ = data.getData();
                    String selectedImagePath = RealPathUtil.getPath(getContext(),selectedImageUri_);
                    if (selectedImagePath == null) {
                        Toast.makeText(getContext(), "Cannot add this file as an Attachment", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    File file_ = new File(selectedImagePath);

                    //File Size in KB
                    file_size = file_.length() / 1024;

                    String file_size_str = String.valueOf(file_size);
                    int file_int = Integer.parseInt(file_size_str);
                    if (file_int > 10240) {
                        Toast.makeText(getContext(), "File Size cannot be maximum then 10MB", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (Exception ignored) {

                }
            }


            // Gallery and document results share one handler, since both arrive as a Uri in data.
            // Each branch shows the progress dialog first.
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
        }
    }

    private void onCaptureImageResult(Intent data) {

        // Uploads the file at the path planned before the camera started; the returned intent is
        // not read.
        uploadAttachment(destinationFile.getPath());

    }

    public static String getMimeType(String url) {
        String extension = null;
        String type = null;
        // The extension is whatever follows the last dot anywhere in the path, so "report.xlsx"
        // gives "xlsx". A path with no dot returns null.
        if (url.lastIndexOf(".") != -1) {
            extension = url.substring(url.lastIndexOf(".") + 1);
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);
        }

        if (type != null && !type.isEmpty()) {
            // Both Excel types are collapsed to "application/msexcel" and the newer Word type to
            // "application/msword", so "report.xlsx" ends up as application/msexcel.
            if (type.equals("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet") || type.equals("application/vnd.ms-excel")) {
                type = "application/msexcel";
            }
            if (type.equals("application/vnd.openxmlformats-officedocument.wordprocessingml.document")) {
                type = "application/msword";
            }

        }

        return type;
    }

    public void copy(File src, File dst) throws IOException {
        FileInputStream inStream = new FileInputStream(src);
        FileOutputStream outStream = new FileOutputStream(dst);
        FileChannel inChannel = inStream.getChannel();
        FileChannel outChannel = outStream.getChannel();
        // Copies the whole source in one transferTo call between the two file channels;
        // FileOutputStream creates or truncates dst.
        inChannel.transferTo(0, inChannel.size(), outChannel);
        inStream.close();
        outStream.close();
    }


    @SuppressWarnings("deprecation")
    private void onSelectFromGalleryResult(Intent data) {

        //For Selecting File from Gallery or Document
        try {
            // data may be null, and RealPathUtil may fail to resolve the Uri to a path; both cases
            // end in the same toast.
            Uri selectedImageUri = null;
            if (data != null) {
                selectedImageUri = data.getData();
            }
            String selectedImagePath = null;
            if (selectedImageUri != null) {
                selectedImagePath = RealPathUtil.getPath(getContext(), selectedImageUri);
            }
            if (selectedImagePath == null) {
                CustomToast.showToast(getContext(), "Cannot add this file as an Attachment");
                return;
            }
            uploadAttachment(selectedImagePath);

        } catch (Exception e) {
            // On an unexpected error, the progress dialog shown by onActivityResult is hidden
            // before the toast.
            if (isAdded()) {
                ((HomeActivity) getActivity()).hideDialog();
            }
            CustomToast.showToast(getContext(), "Cannot add this file as an Attachment");
        }

    }

    /**
     * Runs the same 10 MB and MIME checks as uploadAttachment but sends no request; it only
     * reports failures by toast.
     */
    @SuppressWarnings("deprecation")
    private void uploadAttachment_(String selectedImagePath) {


        //==============================================size of attachment limitation==============================
        String file_size = "";

        try {
            File file = new File(selectedImagePath);

            file_size = String.valueOf(file.length() / 1024);

            int convertedFileSize = Integer.parseInt(file_size);
            if (convertedFileSize > 10240) {
                Toast.makeText(getContext(), "File Size cannot be maximum then 10MB", Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (Exception ex) {
            Toast.makeText(getContext(), "Cannot add this file as an Attachment", Toast.LENGTH_SHORT).show();
            return;
        }
        //============================================== size of attachment limitation==============================

        String path = new File(selectedImagePath).getPath();
        String file_type = null;
        file_type = getMimeType(path);
        if (file_type == null) {
            Toast.makeText(getContext(), "Cannot add this file as an Attachment", Toast.LENGTH_SHORT).show();
        }
    }

    private void uploadAttachment(String selectedImagePath) {
        //==============================================size of attachment limitation==============================
        String file_size = "";

        // Repeats the size limit because the camera path reaches here without the onActivityResult
        // pre-check. An error while reading the file's size ends in a toast.
        try {
            File file = new File(selectedImagePath);

            file_size = String.valueOf(file.length() / 1024);

            int convertedFileSize = Integer.parseInt(file_size);
            if (convertedFileSize > 10240) {
                Toast.makeText(getContext(), "File Size cannot be maximum then 10MB", Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (Exception ex) {
            Toast.makeText(getContext(), "Cannot add this file as an Attachment", Toast.LENGTH_SHORT).show();
            return;
        }

        int id = 0;
        String subject = "";
        // Id and subject stay 0 and "" if mEdit is null or of another type.
        if (mEdit != null) {
            if (mEdit instanceof ProjectRiskDAO) {
                id = ((ProjectRiskDAO) mEdit).getProjectRiskId();
                subject = ((ProjectRiskDAO) mEdit).getTitle();
            } else if (mEdit instanceof ProjectIssuesDAO) {
                id = ((ProjectIssuesDAO) mEdit).getProjectIssueId();
                subject = ((ProjectIssuesDAO) mEdit).getTitle();
            } else if (mEdit instanceof ProjectChangeSetDAO) {
                id = ((ProjectChangeSetDAO) mEdit).getProjectChangeRequestId();
                subject = ((ProjectChangeSetDAO) mEdit).getTitle();
            }
        }

        // The current time from CalendarUtil is sent as the entity's date-time field.
        String date_time = CalendarUtil.getInstance().getCurrentDateTimeString();

        // entity_type stays null for any mEdit type other than the three checked.
        RequestBody entity_type = null;
        if (mEdit instanceof ProjectRiskDAO) {
            entity_type = RequestBody.create(MediaType.parse("text/plain"), "Risk");
        } else if (mEdit instanceof ProjectIssuesDAO) {
            entity_type = RequestBody.create(MediaType.parse("text/plain"), "Issue");
        } else if (mEdit instanceof ProjectChangeSetDAO) {
            entity_type = RequestBody.create(MediaType.parse("text/plain"), "Changeset");
        }
        // Each scalar is sent as its own text/plain part, with the id as its decimal string.
        RequestBody entity_id = RequestBody.create(MediaType.parse("text/plain"), id + "");
        RequestBody entity_subject = RequestBody.create(MediaType.parse("text/plain"), subject);
        RequestBody entity_date_time = RequestBody.create(MediaType.parse("text/plain"), date_time);

        Map<String, RequestBody> map = new HashMap<>();


        if (selectedImagePath != null) {

            File mfile = new File(selectedImagePath);
            RequestBody fileBody = RequestBody.create(MediaType.parse(getMimeType(selectedImagePath)), mfile);

            // The key puts a filename into the part header. Retrofit writes form-data;
            // name="<key>", so a file "IMG_5.jpg" gives name="file"; filename="IMG_5.jpg", which
            // multipart servers read as an uploaded file.
            map.put("file\"; filename=\"" + mfile.getName() + "\"", fileBody);


            // The file part's media type comes from getMimeType on the path, and the access token
            // comes from the hosting activity's intent extras.
            Call<ResponseBody> addRiskAttachment = RestClient.getClient().GeneralAttachment(getActivity().getIntent().getExtras().getString("accessToken"), map, entity_type, entity_id, entity_subject, entity_date_time);

            APIHelper.enqueueWithRetry(addRiskAttachment, 1, new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // On success the list is fetched again for the same entity, which shows and
                    // later hides the progress dialog, and HomeActivity's is_RIC_UPADATED is set
                    // to true.
                    if (response.isSuccessful()) {
                        if (isAdded()) {
                            if (mEdit != null) {
                                if (mEdit instanceof ProjectRiskDAO) {
                                    ID = ((ProjectRiskDAO) mEdit).getProjectRiskId();
                                    ((HomeActivity) getActivity()).showDialog();
                                    GetAttachmentList("Risk", ID);
                                } else if (mEdit instanceof ProjectIssuesDAO) {
                                    ID = ((ProjectIssuesDAO) mEdit).getProjectIssueId();
                                    ((HomeActivity) getActivity()).showDialog();
                                    GetAttachmentList("Issue", ID);
                                } else if (mEdit instanceof ProjectChangeSetDAO) {
                                    ID = ((ProjectChangeSetDAO) mEdit).getProjectChangeRequestId();
                                    ((HomeActivity) getActivity()).showDialog();
                                    GetAttachmentList("Changeset", ID);
                                }
                            }
                            ((HomeActivity) getActivity()).is_RIC_UPADATED = true;
                        }


                    } else {
                        // On an error status only the dialog is hidden; no message is shown.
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

}
