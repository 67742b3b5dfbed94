/*
 * Shows one completion document: on creation it reads the document and two removal flags from the
 * arguments, sets up the host toolbar and fetches the document detail using the access token from
 * the host activity's intent. A successful fetch is kept in mDocument, which fills the header
 * views and hands the task list to CompletionDocumentsTasksSearchAdapter. The adapter reports a
 * chosen task back through mResultSecltion, which deletes it on the server and then fetches the
 * detail again. The toolbar's right icon opens a popup menu built from mDocument that can delete
 * the whole document (then pop the back stack) or download its file to external storage and open
 * it in a viewer. The host must be a HomeActivity that also implements onUIUpdateListener, since
 * the code casts to both.
 */
package activites;

import adapters.CompletionDocumentsTasksSearchAdapter;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.List;

import okhttp3.ResponseBody;

import pojo.CompletionDocumentDAO;
import pojo.CompletionDocumentTasksDAO;
import pojo.ResponseCompletionDocumentDetailDAO;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomSnackBar;
import uicomponents.CustomTextView;

import utils.APIHelper;
import utils.AlertDialogUtil;
import utils.CalendarUtil;
import utils.ConstantsUtil;
import utils.FormatsUtil;
import utils.KeyboardUtil;
import utils.NetworkReceiver;

/**
 * Receives task selections from the list adapter through mResultSecltion.
 */
public class CompletedDocumentsDetailFragment extends Fragment implements CompletionDocumentsTasksSearchAdapter.mResultCallback {

    /**
     * Filled from getArguments() in onCreateView; stays null when the fragment was created without
     * arguments.
     */
    Bundle arguments;
    /**
     * Set in onAttach and cleared in onDetach; AddToolBar returns early while it is null.
     */
    Activity parentActivity;
    RecyclerView searchRecyclerView;
    CompletionDocumentsTasksSearchAdapter adapter;
    Toolbar toolbar;
    /**
     * Null until a fetch succeeds with a body, and reset to null when a later successful reply has
     * no body; ShowMenu refuses to open while it is null.
     */
    ResponseCompletionDocumentDetailDAO mDocument = null;
    CustomTextView DocumentCode, ResourceName, CreatedByName, CreatedOnDate, Actual, UnitPrice;
    /**
     * Holds the most recent detail call built by GetRecords.
     */
    Call<ResponseCompletionDocumentDetailDAO> getResourcePoolDAOList = null;
    RelativeLayout noSearchLayout;
    Handler handler;
    private String searchQuery = "";
    private ProgressBar progressBar;
    private LinearLayout overlayLayout;
    /**
     * Request code sent with the storage permission request in verifyStoragePermissions.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;

    /**
     * Set in onAttach by casting the host activity; attaching fails if the host does not implement
     * onUIUpdateListener.
     */
    onUIUpdateListener listener;

    /**
     * Both read and write storage are requested together, although verifyStoragePermissions checks
     * only the write permission before asking.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Static, so it is shared by every instance; set true when storage permission is requested and
     * reset to false in onBackButtonPressed.
     */
    public static boolean isPermissionShowed = false;
    /**
     * Replaced in onCreateView by a string resource chosen by ConstantsUtil.IsDEV;
     * DownLoadDocument appends the document id as a query parameter.
     */
    String url = "https://files.example/FileService/Services/File.asmx/DownloadCompletionDocument";
    /**
     * Read from the argument "RemoveCollectionDocument"; decides whether the popup menu shows the
     * delete item.
     */
    boolean RemoveCollectionDocument = false;
    /**
     * Read from the argument "RemoveCollectionDocumentTask" and passed to the adapter each time it
     * is built.
     */
    boolean RemoveCollectionDocumentTask = false;
    /**
     * Because the field shares its type's name, CompletionDocumentDAO.getCompletionDocumentId() in
     * GetRecords resolves to this field, since Java prefers a variable over a type for an
     * ambiguous simple name.
     */
    CompletionDocumentDAO CompletionDocumentDAO = null;

    /**
     * Returns an instance with no arguments; the caller must set a "document" argument before the
     * view is created, because GetRecords reads its id.
     */
    public static CompletedDocumentsDetailFragment newInstance() {
        return new CompletedDocumentsDetailFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Arguments are read before GetRecords is called because the fetch needs the document id; the
     * download URL is set last since it is only used later from the menu.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_completed_documents_detail, container, false);

        arguments = getArguments();
        if (arguments != null) {
            CompletionDocumentDAO = (CompletionDocumentDAO) arguments.getSerializable("document");
            RemoveCollectionDocument = arguments.getBoolean("RemoveCollectionDocument");
            RemoveCollectionDocumentTask = arguments.getBoolean("RemoveCollectionDocumentTask");
        }
        handler = new Handler();
        DocumentCode = (CustomTextView) v.findViewById(R.id.DocumentCode);
        ResourceName = (CustomTextView) v.findViewById(R.id.ResourceName);
        CreatedByName = (CustomTextView) v.findViewById(R.id.CreatedByName);
        CreatedOnDate = (CustomTextView) v.findViewById(R.id.CreatedOnDate);
        Actual = (CustomTextView) v.findViewById(R.id.Actual);
        UnitPrice = (CustomTextView) v.findViewById(R.id.UnitPrice);
        noSearchLayout = v.findViewById(R.id.no_search_layout);
        searchRecyclerView = (RecyclerView) v.findViewById(R.id.beneficiary_or_team_user_search_recycler_view);
        progressBar = (ProgressBar) v.findViewById(R.id.progressbar);
        overlayLayout = (LinearLayout) v.findViewById(R.id.overlay_linear_layout);
        // Tapping the overlay hides it, stops it catching taps and closes the keyboard.
        overlayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                overlayLayout.setVisibility(View.GONE);
                overlayLayout.setClickable(false);
                KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
            }
        });
        LinearLayoutManager mSearchLayoutManager = new LinearLayoutManager(parentActivity);
        searchRecyclerView.setLayoutManager(mSearchLayoutManager);
        // A positive dy means the list is scrolling down, which closes any open keyboard.
        searchRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) {
                    KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
                }
            }
        });
        // Relies on parentActivity having been set in onAttach, which runs before onCreateView.
        AddToolBar();
        // Offline, no fetch is made and the host shows its network dialog, leaving the fields
        // empty.
        if (NetworkReceiver.getInstance().isOnline()) {
            GetRecords();
        } else {
            if (isAdded())
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
        }
        if (ConstantsUtil.IsDEV)
            url = getString(R.string.download_dev_url);
        else
            url = getString(R.string.download_live_url);
        return v;
    }

    /**
     * Builds the detail request from the intent extra "accessToken" and the document id, shows the
     * progress bar and enqueues the call through APIHelper with 3 as its second argument, where
     * both delete calls pass 0.
     */
    private void GetRecords() {
        getResourcePoolDAOList = RestClient.getClient().GetCompletionDocumentById(parentActivity.getIntent().getExtras().getString("accessToken"), CompletionDocumentDAO.getCompletionDocumentId());
        if (progressBar.getVisibility() != View.VISIBLE) {
            progressBar.setVisibility(View.VISIBLE);
        }
        APIHelper.enqueueWithRetry(getResourcePoolDAOList, 3, new Callback<ResponseCompletionDocumentDetailDAO>() {
            @Override
            public void onResponse(Call<ResponseCompletionDocumentDetailDAO> call, Response<ResponseCompletionDocumentDetailDAO> response) {
                // Three outcomes: success with a body refreshes the screen, success without a body
                // shows the empty layout, and an error code or failure only hides the progress
                // bar, so any earlier data stays on screen.
                if (response.isSuccessful()) {
                    // mDocument is cleared before the body check so that an empty reply leaves it
                    // null and the popup menu cannot act on stale data.
                    if (mDocument != null) {
                        mDocument = null;
                    }
                    progressBar.setVisibility(View.GONE);
                    if (response != null && response.body() != null) {
                        mDocument = response.body();
                        if (noSearchLayout.getVisibility() == View.VISIBLE) {
                            noSearchLayout.setVisibility(View.GONE);
                        }
                        if (overlayLayout.getVisibility() == View.VISIBLE) {
                            overlayLayout.setVisibility(View.GONE);
                            overlayLayout.setClickable(false);
                        }
                        if (searchRecyclerView.getVisibility() != View.VISIBLE) {
                            searchRecyclerView.setVisibility(View.VISIBLE);
                        }
                        UpdateView(response.body());

                    } else {
                        // Reached on a successful reply with no body; the adapter is detached and
                        // the empty layout shown only when that layout is currently hidden.
                        if (overlayLayout.getVisibility() == View.VISIBLE) {
                            overlayLayout.setVisibility(View.GONE);
                            overlayLayout.setClickable(true);
                        }
                        if (noSearchLayout.getVisibility() == View.GONE) {
                            searchRecyclerView.setAdapter(null);
                            noSearchLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<ResponseCompletionDocumentDetailDAO> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Expects getCompletionDocument() to be non-null. A null creation date leaves CreatedOnDate
     * with its earlier text; a null unit becomes an empty suffix.
     */
    private void UpdateView(ResponseCompletionDocumentDetailDAO body) {
        DocumentCode.setText(body.getCompletionDocument().getDocumentCode());
        ResourceName.setText(body.getCompletionDocument().getResourceName());
        CreatedByName.setText(body.getCompletionDocument().getCreatedByName());
        if (body.getCompletionDocument().getCreatedOnDate() != null) {
            CreatedOnDate.setText(FormatsUtil.getInstance().getTextViewFormatDateSec().format(CalendarUtil.getDueDate(body.getCompletionDocument().getCreatedOnDate(), false)));
        }
        String unit = "";
        String currency = "";
        if (body.getCompletionDocument().getUnit() != null){
            unit = body.getCompletionDocument().getUnit();
        }
        // The value is re-parsed from its plain string form and formatted by FormatsUtil; with a
        // null value and unit "kg" the text becomes "0 kg".
        if (body.getCompletionDocument().getActualValue() != null) {
            BigDecimal bigDecimal = new BigDecimal(body.getCompletionDocument().getActualValue().toPlainString());
            Actual.setText(FormatsUtil.getInstance().getFormatedValue(bigDecimal) + " " + unit);
        } else {
            Actual.setText("0 " + unit);
        }

        // The currency code is used only when a default currency exists with a non-empty code, and
        // is trimmed first.
        if (ConstantsUtil.defaultCurrency != null && ConstantsUtil.defaultCurrency.getCurrencyCode() != null && ConstantsUtil.defaultCurrency.getCurrencyCode().length() > 0) {
            currency = ConstantsUtil.defaultCurrency.getCurrencyCode().trim();
        }
        // The price's string form is followed directly by the currency code with no space between
        // them.
        UnitPrice.setText(body.getCompletionDocument().getPricePerUnit() + currency);

        initializeAdapter(body.getCompletionDocumentTasks());

    }

    /**
     * A non-empty list always gets a new adapter, so each refresh after a task delete rebuilds the
     * list rather than updating it; a null or empty list shows the empty layout and hides the
     * list.
     */
    private void initializeAdapter(List<CompletionDocumentTasksDAO> pojoList) {
        if (pojoList != null && pojoList.size() > 0) {
            noSearchLayout.setVisibility(View.GONE);
            searchRecyclerView.setVisibility(View.VISIBLE);
            // The adapter receives this fragment as its callback and the task-removal flag from
            // the arguments.
            adapter = new CompletionDocumentsTasksSearchAdapter(pojoList, "", parentActivity, this, RemoveCollectionDocumentTask);
            searchRecyclerView.setAdapter(adapter);
        } else {
            noSearchLayout.setVisibility(View.VISIBLE);
            searchRecyclerView.setVisibility(View.GONE);
        }

    }


    /**
     * Configures the shared HomeActivity toolbar for this screen and does nothing while detached.
     */
    public void AddToolBar() {
        if (parentActivity == null)
            return;
        toolbar = (Toolbar) parentActivity.findViewById(com.valrelia.R.id.toolbar);
        KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
        getActionBar().setTitle("Document Details");
        toolbar.setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
        ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_dots_vertical_white_24dp));
        ((HomeActivity) getActivity()).getToolbarRightImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowMenu(v);
            }
        });
        ((HomeActivity) getActivity()).getDrawer().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackButtonPressed();
            }
        });
    }

    /**
     * Clears the static permission flag, then pops the back stack only when online and the stack
     * has entries; offline it shows the network dialog and stays on this screen.
     */
    public void onBackButtonPressed() {
        isPermissionShowed = false;
        if (!NetworkReceiver.getInstance().isOnline()) {
            if (isAdded())
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
        } else {
            if (((HomeActivity) parentActivity).getSupportFragmentManager().getBackStackEntryCount() > 0) {
                ((HomeActivity) parentActivity).getSupportFragmentManager().popBackStack();
                KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
            }
        }

    }

    /**
     * Depends on the host being a HomeActivity with a support action bar.
     */
    private ActionBar getActionBar() {
        return ((HomeActivity) parentActivity).getSupportActionBar();
    }

    /**
     * Clearing parentActivity makes a later AddToolBar call return early.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        parentActivity = null;
    }

    /**
     * Called by the adapter with the chosen task; a null task is ignored, otherwise the task is
     * deleted on the server by its id.
     */
    @Override
    public void mResultSecltion(CompletionDocumentTasksDAO object) {
        if (object != null) {
            DeleteDocumentTask(object.getCompletionDocumentTaskId());
        }
    }

    /**
     * The host activity must implement this; onAttach enforces it.
     */
    public interface onUIUpdateListener {
        void onUIUpdate(CompletionDocumentTasksDAO object);
    }

    /**
     * Stores the activity for later casts and rethrows a failed cast to onUIUpdateListener as a
     * ClassCastException carrying the activity's description.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        parentActivity = activity;
        try {
            this.listener = (onUIUpdateListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * True from API 23 upward, the first level above LOLLIPOP_MR1 (22), where storage permission
     * is granted at run time.
     */
    private boolean useRuntimePermissions() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    private void ShowMenu(View view) {
        // The menu depends on the loaded document
        if (mDocument == null || mDocument.getCompletionDocument() == null)
            return;
        // The popup is anchored to the view that was tapped, the toolbar's right icon.
        PopupMenu popup = new PopupMenu(getContext(), view);

        // Send either goes through the permission check or downloads at once; delete asks for
        // confirmation first and only YES deletes, while cancel has no listener. Returning false
        // leaves the click unconsumed.
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int i = item.getItemId();
                if (i == R.id.action_send) {
                    if (useRuntimePermissions()) {
                        verifyStoragePermissions(true);
                    } else {
                        DownLoadDocument(mDocument.getCompletionDocument().getCompletionDocumentId(), mDocument.getCompletionDocument().getDocumentCode());
                    }
                } else if (i == com.valrelia.R.id.action_delete) {
                    AlertDialogUtil.getInstance().showMessage(parentActivity, "Con\ufb01rmation", "Are you sure you want to delete this document", "YES",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    DeleteDocument(mDocument.getCompletionDocument().getCompletionDocumentId());
                                }
                            }, parentActivity.getString(R.string.CANCEL), null);
                }
                if (isAdded())
                    KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                return false;
            }
        });
        // Items are looked up after inflation so their visibility can be set before the menu is
        // shown.
        popup.inflate(com.garnorix.engpro.R.menu.doc_detail_menu);
        Menu menu = popup.getMenu();
        MenuItem delete = menu.findItem(com.valrelia.R.id.action_delete);
        MenuItem send = menu.findItem(R.id.action_send);


        // The delete item appears only when the arguments allowed removing the document.
        if (RemoveCollectionDocument) {
            delete.setVisible(true);
        } else {
            delete.setVisible(false);
        }

        // The send item appears only when the loaded document reports an uploaded file.
        if (mDocument.getCompletionDocument().isFileUploaded()) {
            send.setVisible(true);
        } else {
            send.setVisible(false);
        }
        popup.show();


    }

    /**
     * When write permission is missing it only marks isPermissionShowed and requests both
     * permissions, returning without downloading; otherwise it downloads immediately.
     */
    public void verifyStoragePermissions(boolean isOnClick) {
        // Check if we have write permission
        int writePermission = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (writePermission != PackageManager.PERMISSION_GRANTED) {
            isPermissionShowed = true;
            requestPermissions(PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        } else {
            DownLoadDocument(mDocument.getCompletionDocument().getCompletionDocumentId(), mDocument.getCompletionDocument().getDocumentCode());
        }
    }

    /**
     * Deletes the whole document on the server; on success it leaves the screen through
     * onBackButtonPressed, and an error code or failure just hides the progress bar.
     */
    private void DeleteDocument(int completionDocumentId) {
        Call<String> deleteCompletionDocument = RestClient.getClient().DeleteCompletionDocument(parentActivity.getIntent().getExtras().getString("accessToken"), completionDocumentId);
        if (progressBar.getVisibility() != View.VISIBLE) {
            progressBar.setVisibility(View.VISIBLE);
        }
        APIHelper.enqueueWithRetry(deleteCompletionDocument, 0, new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The reply can arrive after the user has left, so the fragment must still be
                // attached before touching views or navigation.
                if (!isAdded())
                    return;
                if (response.isSuccessful()) {
                    onBackButtonPressed();
                } else {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Deletes one task, then reloads the document so the header and list reflect the change; the
     * progress bar stays visible until GetRecords' reply hides it.
     */
    private void DeleteDocumentTask(int completionDocumentTaskId) {
        Call<String> deleteCompletionDocumentTask = RestClient.getClient().DeleteCompletionDocumentTask(parentActivity.getIntent().getExtras().getString("accessToken"), completionDocumentTaskId);
        if (overlayLayout.getVisibility() == View.VISIBLE) {
            overlayLayout.setVisibility(View.GONE);
            overlayLayout.setClickable(false);
        }
        if (progressBar.getVisibility() != View.VISIBLE) {
            progressBar.setVisibility(View.VISIBLE);
        }
        APIHelper.enqueueWithRetry(deleteCompletionDocumentTask, 0, new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    // The static HomeActivity flag is set before the attachment check, so the
                    // change is recorded even if the fragment has already gone.
                    HomeActivity.isDocumentUpdated = true;
                    if (!isAdded())
                        return;
                    if (NetworkReceiver.getInstance().isOnline()) {
                        GetRecords();
                    } else {
                        if (isAdded())
                            ((HomeActivity) getActivity()).NetworkUnavailableDialog();
                    }
                } else {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Downloads by id with a plain enqueue and no retry; for id 42 the request goes to url
     * followed by "?id=42". The document code becomes the saved file name, and a null result from
     * writing means nothing is opened.
     */
    public void DownLoadDocument(int completionDocumentId, final String fileName) {
        Call<ResponseBody> downloadCall = RestClient.getClient().downloadFileWithDynamicUrlAsync(url + "?id=" + completionDocumentId);
        downloadCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    File file = writeResponseBodyToDisk(response.body(),fileName);
                    if (file != null){
                        OpenFile(file);
                    }
                } else {
                    // A non-success reply only shows a toast on this fragment's view.
                    CustomSnackBar.showToast(getView(), "Can not download file, try later.");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // On failure the host is asked to hide its dialog when the fragment is still
                // attached.
                if (isAdded()) {
                    ((HomeActivity) getActivity()).hideDialog();
                }
            }
        });
    }
    /**
     * Saves the body into an "EngagementPro" folder at the root of external storage and returns
     * the file, or null on any IOException, including those thrown while closing the streams.
     */
    private File writeResponseBodyToDisk(ResponseBody body, String fileName) {
        try {
            File futureStudioIconFile = null;
            try{
                File folder = new File(Environment.getExternalStorageDirectory() + "/EngagementPro");
                if(!folder.exists()){
                    folder.mkdir();
                }
                futureStudioIconFile = new File(folder + File.separator + fileName);
                // The file must resolve inside the folder; a name such as "../other" resolves to
                // the folder's parent, so the method returns null without writing.
                if (!futureStudioIconFile.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator)){
                    return null;
                }
                // An existing file is kept here and later truncated by FileOutputStream, so a
                // repeat download of the same code replaces the earlier content.
                if (!futureStudioIconFile.exists()){
                    futureStudioIconFile.createNewFile();
                }
            }catch (IOException exception){
                return null;
            }
            InputStream inputStream = null;
            OutputStream outputStream = null;
            try {
                // Copies in 10240-byte chunks, writing only the count each read returns until read
                // reports -1 at the end of the stream.
                byte[] fileReader = new byte[10240];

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
                return null;
            } finally {
                // Both streams are closed whether the copy finished or failed; an exception from
                // close reaches the outer catch and yields null.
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

    /**
     * Asks another app to view the saved file; a null file does nothing and any exception, such as
     * no app being able to handle the type, is caught and ignored.
     */
    private void OpenFile(File file){

        try{
            if (file != null){
                // Relax the VM policy so a file:// Uri can be handed to another app
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The type comes from the file's extension, so a document code without a dot gives
                // a null type.
                intent.setDataAndType(Uri.fromFile(file), getMimeType(file.getPath()));
                // The flag starts the viewer as a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }catch (Exception e){

        }

    }

    /**
     * Derives a MIME type from the text after the last dot, e.g. "report.xlsx" yields "xlsx",
     * which MimeTypeMap maps to the spreadsheetml type and which is then replaced by
     * "application/msexcel".
     */
    public static String getMimeType(String url) {
        String type = null;
        String extension = null;
        // A path without a dot skips the lookup, so the method returns null.
        if (url.lastIndexOf(".") != -1){
            extension = url.substring(url.lastIndexOf(".") + 1);
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);
        }

        // Only spreadsheet and Word document types are rewritten; every other type, or null, is
        // returned as found.
        if (type != null) {
            if (!type.isEmpty()){
                if (type.equals("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet") || type.equals("application/vnd.ms-excel")) {
                    type = "application/msexcel";
                } else if (type.equals("application/vnd.openxmlformats-officedocument.wordprocessingml.document")) {
                    type = "application/msword";
                }
            }
        }
        return type;
    }

    private void LocalSearchRecords(String searchText) {
    }
}
