/*
 * Edits an existing attachment's details and can swap in a new file, photo or voice note.
 * onCreateView reads the AttachmentViewModel and entity id and type from the arguments, fills the
 * fields once, and sets up the shared HomeActivity toolbar so that its right image runs SubmitForm
 * and its close icon runs onBackButtonPressed. Picked files come back through onActivityResult or
 * VoiceRecorded and are kept in three path fields, which the attachment button clears before each
 * new pick. SubmitForm checks the input and sends either a metadata update or a multipart upload.
 * On success it flags AllAttachmentsFragment and pops the back stack.
 */
package activites;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.garnorix.engpro.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import pojo.AttachmentViewModel;
import pojo.FileUploadPost;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomEditTextWatcher;
import uicomponents.CustomTextView;
import uicomponents.CustomTextViewWatcher;
import uicomponents.CustomToast;
import uicomponents.DatePickerDialog;

import utils.APIHelper;
import utils.AlertDialogUtil;
import utils.CalendarUtil;
import utils.FormatsUtil;
import utils.KeyboardUtil;
import utils.NetworkReceiver;
import utils.RealPathUtil;

/**
 * Form for editing the details of an existing attachment: file name, version, purpose, submission
 * date and approval date. It sends them with UpdateMetaData and can also pick a new file, photo or
 * voice note. A new file or photo is uploaded instead, with these details, to the attachment's
 * folder and record.
 */
public class AddAttachementFormFragment  extends Fragment {
    Call<ResponseBody> addNewBeneficiaryTacticCall = null;
    Call<ResponseBody> addNewTeamTacticCall = null;
    Date startDate = CalendarUtil.getInstance().getStartDateDefaultDate().getTime(),
            dueDate = CalendarUtil.getInstance().getDueDateDefaultDate().getTime();
    public Context context;
    public static Boolean isTacticAdded = false;
    CustomTextViewWatcher tacticDueDate, tacticStartDate;
    CustomEditTextWatcher tacticTitle, tacticDescription, version_attachment;
    String dueDateSet = null;
    AttachmentViewModel mEdit;
    private boolean isEditLoaded = false;
    String startDateSet ;
    private boolean isTargetValueEntered = false, isStartDateBeforeDueDate = true, isTitleEntered = false, isStartDateSelected = true;
    private boolean isDueDateSelected = true, isDefinitionEntered = false, isConditionEntered = false;
    Calendar dueDatesCalendar, startDatesCalendar;
    Bundle argsReceived;
    int entityId = 0, entityTypeInt;
    String entityType;
    Button attachment;
    CustomTextView file_name, HeaderTitle;
    LinearLayout attachment_div ;
    View view = null;
    /**
     * Request codes passed to startActivityForResult; onActivityResult tells the picker results
     * apart by these distinct values, and the camera code (0) is the only one that skips the path
     * and size check.
     */
    int REQUEST_CAMERA = 0, SELECT_FILE = 1, REQUEST_CODE_DOC = 2;
    AlertDialog.Builder addAttachmentOptionsDialog;
    CharSequence []addAttachmentOptions;
    String projectStartDate, projectDueDate;
    /**
     * Path of the file picked from the gallery or document picker; SubmitForm prefers it over the
     * camera path, and a voice recording overrides both.
     */
    String onSelectFromGalleryResult = null;
    String onCaptureImageResult = null;
    public String voiceRecoredd = null;

    /**
     * Static, so the camera's target file is still known in onCaptureImageResult, which reads this
     * field rather than the returned intent.
     */
    static
    Uri destinationFile;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is kept when the fragment returns from the back stack, for example after the
        // voice note screen. Only the listeners and toolbar are set up again, and isEditLoaded
        // stops UpateView from overwriting the user's edits.
        if (this.view != null) {
            UpateView();
            AddToolBar();
            return this.view;
        } else {
            view = inflater.inflate(R.layout.fragment_add_attchment_from, container, false);
            context=getContext();
            argsReceived = getArguments();
            // Without arguments mEdit stays null and UpateView fills nothing.
            if (getArguments() != null) {
                mEdit = (AttachmentViewModel) argsReceived.getSerializable("attachmentDAO");
                entityId = argsReceived.getInt("EntityId");
                entityTypeInt = argsReceived.getInt("EntityType");
            }
            if (isAdded())
                ((HomeActivity) getActivity()).hideDialog();

            attachment = (Button) view.findViewById(R.id.attachment);
            attachment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isAdded()){
                        onSelectFromGalleryResult = null;
                        onCaptureImageResult = null;
                        voiceRecoredd = null;

                        ShowAddingAttachmentsOptions(true);}
                }
            });
            attachment_div=(LinearLayout) view.findViewById(R.id.attachment_div);
            HeaderTitle=(CustomTextView) view.findViewById(R.id.header_title);
            file_name=(CustomTextView) view.findViewById(R.id.file_name);
            tacticTitle = (CustomEditTextWatcher) view.findViewById(R.id.tactic_title_shared);
            tacticDueDate = (CustomTextViewWatcher) view.findViewById(R.id.tactic_due_date);
            tacticStartDate = (CustomTextViewWatcher) view.findViewById(R.id.tactic_creation_date);
            tacticDescription = (CustomEditTextWatcher) view.findViewById(R.id.tactic_description_shared);


            version_attachment= (CustomEditTextWatcher) view.findViewById(R.id.version_attachment);
            isTacticAdded = false;

            // This default due date string stays in place unless UpateView finds both a creation
            // date and an approval date on mEdit. While it is set and no submission date is
            // chosen, SubmitForm stops at the "Submission date should be added" check.
            dueDateSet = CalendarUtil.getInstance().getDueDateDefaultString();
            dueDatesCalendar = Calendar.getInstance();
            // The pickers open on these calendars, which are set only here. When projectDueDate or
            // projectStartDate is null, the defaults from CalendarUtil are used.
            dueDatesCalendar.setTime(projectDueDate != null ? CalendarUtil.getInstance().getDate(projectDueDate) :
                    CalendarUtil.getInstance().getDueDateDefaultDate().getTime());
            startDatesCalendar = Calendar.getInstance();
            startDatesCalendar.setTime(projectStartDate != null ?
                    CalendarUtil.getInstance().getDate(projectStartDate)
                    : CalendarUtil.getInstance().getStartDateDefaultDate().getTime());
            UpateView();
            AddToolBar();

            return view;
        }
    }

    /**
     * Opens the date picker for the due (approval) or start (submission) date. The listener stores
     * the picker's raw string in dueDateSet or startDateSet, which SubmitForm later sends, and
     * shows it in the text view formatted through CalendarUtil.getDueDate.
     */
    public void showDatePicker(final TextView viewToSet, final boolean isDueDate, SimpleDateFormat apiDateFormat,
                               SimpleDateFormat textViewDateFormat) {
        DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(String date) {
                if (isDueDate) {
                    dueDateSet = date;
                } else {
                    startDateSet = date;
                }

                if (isDueDate) {
                    isDueDateSelected = true;
                    if (isAdded())
                        tacticDueDate.setText(FormatsUtil.getInstance().getTextViewFormatDate().format(
                                CalendarUtil.getDueDate(dueDateSet, false)));
                } else {
                    isStartDateSelected = true;
                    if (isAdded())
                        tacticStartDate.setText(FormatsUtil.getInstance().getTextViewFormatDate().format(
                                CalendarUtil.getDueDate(startDateSet, false)));
                }
            }
        };
        // Both branches start the picker from the calendars set in onCreateView, not from a date
        // picked earlier, so reopening the picker does not show the last choice.
        if (isDueDate) {
            if (dueDatesCalendar != null) {
                DatePickerDialog dialog = DatePickerDialog.newInstance(onDateSetListener,
                        dueDatesCalendar.get(Calendar.YEAR),
                        dueDatesCalendar.get(Calendar.MONTH),
                        dueDatesCalendar.get(Calendar.DAY_OF_MONTH));
                dialog.setThemeDark(true);
                dialog.dismissOnPause(true);
                dialog.vibrate(false);
                dialog.showYearPickerFirst(false);
                dialog.setTitle(null);
                dialog.setThemeDark(false);
                dialog.setAccentColor(Color.parseColor("#3E9186"));
                if (isAdded()) {
                    dialog.show(getActivity().getFragmentManager(), "Datepickerdialog");
                }
            }
        } else {
            if (startDatesCalendar != null) {
                DatePickerDialog dialog = DatePickerDialog.newInstance(onDateSetListener,
                        startDatesCalendar.get(Calendar.YEAR),
                        startDatesCalendar.get(Calendar.MONTH),
                        startDatesCalendar.get(Calendar.DAY_OF_MONTH));
                dialog.setThemeDark(true);
                dialog.dismissOnPause(true);
                dialog.vibrate(false);
                dialog.showYearPickerFirst(false);
                dialog.setTitle(null);
                dialog.setThemeDark(false);
                dialog.setAccentColor(Color.parseColor("#3E9186"));
                if (isAdded()) {
                    dialog.show(getActivity().getFragmentManager(), "Datepickerdialog");
                }
            }
        }

    }
    /**
     * Runs on every onCreateView because the toolbar belongs to HomeActivity and other fragments
     * change it. The done icon is bound to listener, which submits the form, and the close icon
     * leaves the form.
     */
    public void AddToolBar()
    {
        if (isAdded()){
            ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.VISIBLE);
            ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getToolbar().setTitle(null);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.VISIBLE);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setText("Edit File Info");
            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_done));
            ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(0.8f);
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
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (isAdded())
                SubmitForm();
        }
    };
    /**
     * Also called after a successful submit. When offline it only shows the network dialog and
     * keeps the form open. When it pops, it clears the toolbar title and right image so the next
     * screen does not inherit this form's done button.
     */
    public void onBackButtonPressed() {
        if (!NetworkReceiver.getInstance().isOnline()) {
            if (isAdded()) {
                KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            }
        } else {
            if (isAdded() && getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
                getActivity().getSupportFragmentManager().popBackStack();
                ((HomeActivity) getActivity()).getToolbarCenterTextView().setText("");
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
        if (addNewBeneficiaryTacticCall != null)
            addNewBeneficiaryTacticCall.cancel();
        if (addNewTeamTacticCall != null)
            addNewTeamTacticCall.cancel();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hides the activity dialog that SubmitForm shows, in case the view goes away while a
        // request is still running.
        if (isAdded())
            ((HomeActivity) getActivity()).hideDialog();
        if (addNewBeneficiaryTacticCall != null)
            addNewBeneficiaryTacticCall.cancel();
        if (addNewTeamTacticCall != null)
            addNewTeamTacticCall.cancel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (addNewBeneficiaryTacticCall != null)
            addNewBeneficiaryTacticCall.cancel();
        if (addNewTeamTacticCall != null)
            addNewTeamTacticCall.cancel();
    }

    /**
     * Runs on every onCreateView. When mEdit is set, the fields are filled from it only the first
     * time the view is shown.
     */
    public void UpateView(){
        tacticDueDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker(tacticDueDate, true, FormatsUtil.getInstance().getApiFormatDate(),
                        FormatsUtil.getInstance().getTextViewFormatDate());
            }
        });
        tacticStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker(tacticStartDate, false, FormatsUtil.getInstance().getApiFormatDate(),
                        FormatsUtil.getInstance().getTextViewFormatDate());
            }
        });

        // Example: when the submission date formats to the same string as the creation date, the
        // field stays blank and startDateSet stays null. SubmitForm then falls back to mEdit's
        // submission date, so the stored value is sent unchanged.
        if (mEdit!= null && !isEditLoaded) {
            isEditLoaded = true;
            tacticTitle.setText(mEdit.getFileName());
            version_attachment.setText(mEdit.getVersion());
            tacticDescription.setText(mEdit.getPurpose());

            Date creationDate = null,startDate=null,DueDate=null;
            if (mEdit.getCreationDate() != null)
                creationDate = CalendarUtil.getDateWithoutMiliseconds(mEdit.getCreationDate(), false);
            if (mEdit.getSubmissionDate() != null)
                startDate = CalendarUtil.getDateWithoutMiliseconds(mEdit.getSubmissionDate(), false);
            if (mEdit.getApprovalDate()!= null)
                DueDate = CalendarUtil.getDateWithoutMiliseconds(mEdit.getApprovalDate(), false);
            // a date equal to the creation date counts as not set
            if (creationDate != null && startDate != null) {
                if (startDate.toString().equals(creationDate.toString())) {
                    startDateSet = null;
                    tacticStartDate.setText("");
                } else {
                    startDateSet = mEdit.getSubmissionDate();
                    tacticStartDate.setText(FormatsUtil.getInstance().getTextViewFormatDate().format(startDate));
                }

                }
            if (creationDate != null && DueDate != null) {
                if (DueDate.toString().equals(creationDate.toString())) {
                    dueDateSet = null;
                    tacticDueDate.setText("");
                } else {
                    dueDateSet = mEdit.getApprovalDate();
                    tacticDueDate.setText(FormatsUtil.getInstance().getTextViewFormatDate().format(DueDate));
                }
            }
            file_name.setText(mEdit.getName());
        }
    }
    /**
     * Builds a fresh options dialog on every press, then shows it.
     */
    private void ShowAddingAttachmentsOptions(final boolean showFromButton) {

        addAttachment();

        addAttachmentOptionsDialog.show();
    }
    /**
     * Option indexes 0 to 3 match the order of addAttachmentOptions: document, camera photo,
     * gallery, voice note.
     */
    public void addAttachment() {
        if (isAdded())
            addAttachmentOptions = new CharSequence[]{getString(R.string.upload_document), getString(R.string.take_photo),
                    getString(R.string.photo_and_video_library), getString(R.string.voice_note)};

        addAttachmentOptionsDialog = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        addAttachmentOptionsDialog.setTitle(getString(R.string.add_attachment));
        addAttachmentOptionsDialog.setItems(addAttachmentOptions, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if (item == 0) {
                    final String[] mimeTypes = {"application/msword", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"
                            , "application/vnd.ms-powerpoint", "application/vnd.openxmlformats-officedocument.presentationml.presentation", "application/vnd.ms-excel",
                            "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", "text/plain", "application/pdf", "application/zip", "application/rar", "application/vnd.ms-project", "application/msproj", "application/msproject",
                            "application/x-msproject", "application/x-ms-project", "application/octet-stream", "application/x-dos_ms_project", "application/mpp", "zz-application/zz-winassoc-mpp", "application/vnd.rar"};
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        intent.setType("*/*");
                        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
                    } else {
                        // older versions take the types as one "|"-separated string
                        String modifiedTypes = "";
                        for (int index = 0; index < mimeTypes.length; index++) {
                            modifiedTypes = modifiedTypes + mimeTypes[index] + "|";
                        }
                        // Removes the trailing separator. For example, {"a", "b"} builds "a|b|"
                        // and becomes "a|b".
                        modifiedTypes = modifiedTypes.substring(0, modifiedTypes.length() - 1);
                        intent.setType(modifiedTypes);
                    }

                    startActivityForResult(Intent.createChooser(intent, getString(R.string.upload_document)), REQUEST_CODE_DOC);
                } else if (item == 1) {
                    File root = new File(Environment.getExternalStorageDirectory() + "");
                    if (!root.exists())
                        root.mkdir();
                    // The photo goes to the external storage root under a timestamped name. Its
                    // file Uri is turned into a content Uri through RealPathUtil.getContentUri for
                    // EXTRA_OUTPUT, and the result handler reads the file back from
                    // destinationFile.
                    destinationFile = Uri.fromFile(new File(root + File.separator + "IMG_" + System.currentTimeMillis() + ".jpg"));
                    Intent imageIntent = new Intent();
                    imageIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    imageIntent.putExtra(MediaStore.EXTRA_OUTPUT, RealPathUtil.getContentUri(getActivity(), new File(destinationFile.getPath())));

                    startActivityForResult(imageIntent, REQUEST_CAMERA);
                } else if (item == 2) {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/* video/*");
                    startActivityForResult(Intent.createChooser(intent, getString(R.string.photo_and_video_library)), SELECT_FILE);
                } else if (item == 3) {
                    // The voice note screen gets the same entity type and id. VoiceRecorded is
                    // what stores a recorded file's path on this form.
                    if (isAdded()) {
                        Bundle args = new Bundle();
                        args.putInt("EntityType", entityTypeInt);
                        args.putInt("EntityId", entityId);
                        ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new VoiceNoteFragment(), args);
                    }
                }
            }
        });
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not RESULT_OK change nothing. Since the attachment button already
        // cleared the path fields, a cancelled pick leaves no new file to upload.
        if (resultCode == Activity.RESULT_OK) {
            try {
            // Only picked files are checked; the camera result skips this because it has no data
            // Uri. Any exception thrown here is swallowed and the result is still dispatched
            // below.
            if (requestCode != REQUEST_CAMERA) {
                    Uri returnUri = data.getData();

                    String filePath = RealPathUtil.getPath(getContext(),returnUri);
                    if (filePath == null) {
                         Toast.makeText(getContext(), "Cannot add this file as an Attachment",
                                 Toast.LENGTH_SHORT).show();
                        return;
                    }
                    File file = new File(filePath);
                    // size limit of 10 MB, compared in KB
                    if (Integer.parseInt(String.valueOf(file.length() / 1024)) > 10240) {
                        Toast.makeText(getContext(), "File Size cannot be maximum then 10MB",
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            } catch (Exception e) {
        }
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
     * Ignores the intent and takes the path from the static destinationFile chosen when the camera
     * was opened.
     */
    private void onCaptureImageResult(Intent data) {

        onCaptureImageResult = destinationFile.getPath();
            ShowFileName(context,destinationFile);
            attachment.setText("Reattachment File");
    }
    /**
     * Looks up the type from the text after the last dot. For example, "report.xlsx" maps to the
     * spreadsheet type, which is then renamed to "application/msexcel". A path with no dot returns
     * null.
     */
    public static String getMimeType(String url) {
        String type = null;
        String extension = null;
        if (url.lastIndexOf(".") != -1) {
            extension = url.substring(url.lastIndexOf(".") + 1);
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        if (type != null && !type.isEmpty()) {
            if (type.equals("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet") || type.equals("application/vnd.ms-excel"))
                type = "application/msexcel";
            else if (type.equals("application/vnd.openxmlformats-officedocument.wordprocessingml.document"))
                type = "application/msword";
        }
        return type;
    }
    /**
     * Copies the whole source through a channel transfer starting at position 0, writing into dst.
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
    public void SubmitForm()
    {
        // Picks the upload source: the gallery or document path first, then the camera path; a
        // recorded voice note, handled next, replaces either.
        String desinationPath= onSelectFromGalleryResult != null ? onSelectFromGalleryResult : onCaptureImageResult;

            if (voiceRecoredd != null && voiceRecoredd.length() > 0) {
                // Uses the fixed voice file location from file(), not the value stored in
                // voiceRecoredd.
                desinationPath= file().getPath();
            }

       // Checks run in this order, and each shows a message and stops: missing file name, approval
       // date before submission date, approval date without a submission date, then no network.
       if (tacticTitle.getText().toString().length()==0)
        {
            String titleMessage = "Please provide file name";
            AlertDialogUtil.getInstance().showMessage(getActivity(), null, titleMessage,
                    "Ok", null, null, null);

            return;
        }
        if ( startDateSet != null && dueDateSet != null &&
                CalendarUtil.getDueDate(dueDateSet, false).before(CalendarUtil.getDueDate(startDateSet, true)))
        {
            String titleMessage = "approval date should be after submition date";
            AlertDialogUtil.getInstance().showMessage(getActivity(), "", titleMessage,
                    "Ok", null, null, null);

            return;
        }
        if (dueDateSet != null  && startDateSet == null)
        {
            String titleMessage = "Submission date should be added before approval date";
            AlertDialogUtil.getInstance().showMessage(getActivity(), "", titleMessage,
                    "Ok", null, null, null);

            return;
        }
        if (!NetworkReceiver.getInstance().isOnline()) {
            if (isAdded())
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            return;
        }

        // From here the dialog stays up until the callback below hides it.
        if (isAdded())
            ((HomeActivity) getActivity()).showDialog();

        FileUploadPost data = new FileUploadPost();
        data.setId(mEdit.getId());
        data.setFileName(tacticTitle.getText().toString());
        data.setPurpose(tacticDescription.getText().toString());

        if (startDateSet != null && startDateSet.length() > 0) {
            String date = startDateSet;
            // Turns the "T" between date and time into a space before sending.
            if (date.contains("T"))
                date = date.replace("T", " ");

            data.setSubmissionDate(date);
        } else {
            // No date chosen here, so the stored submission date is sent again unchanged.
            if (mEdit != null)
                data.setSubmissionDate(mEdit.getSubmissionDate());
        }

        if (dueDateSet != null && dueDateSet.length() > 0) {
            String date = dueDateSet;
            if (date.contains("T"))
                date = date.replace("T", " ");
            data.setApprovalDate(date);
        } else {
            if (mEdit != null)
                data.setApprovalDate(mEdit.getApprovalDate());
        }

        data.setVersion(version_attachment.getText().toString());
        data.setOtherInfo1("");
        data.setOtherInfo2("");

        // By default only the metadata is updated. When a file path is set, this call is replaced
        // below, so only one request is sent per submit.
        retrofit2.Call<ResponseBody> call = RestClient.getClient().UpdateMetaData(getActivity().getIntent().getExtras().getString("accessToken"), data);
        if (desinationPath != null) {
            // A picked file is uploaded with the same details, into the attachment's folder and
            // record, as the attachment lists upload theirs.
            File file = new File(desinationPath);
            Map<String, RequestBody> map = new HashMap<>();
            // The map key carries the file name into the part's Content-Disposition header (name
            // "file", then filename), which is the usual Retrofit PartMap way to name an uploaded
            // file.
            map.put("file\"; filename=\"" + file.getName() + "\"", RequestBody.create(MediaType.parse(getMimeType(desinationPath)), file));
            MediaType text = MediaType.parse("text/plain");
            call = RestClient.getClient().UploadAttachmentUppal(getActivity().getIntent().getExtras().getString("accessToken"), map,
                    RequestBody.create(text, mEdit.getFolderId() + ""),
                    RequestBody.create(text, mEdit.getFolderName() != null ? mEdit.getFolderName() : ""),
                    RequestBody.create(text, entityId + ""), RequestBody.create(text, entityTypeInt + ""),
                    RequestBody.create(text, data.getFileName()), RequestBody.create(text, data.getVersion()),
                    RequestBody.create(text, data.getPurpose()),
                    RequestBody.create(text, CalendarUtil.getInstance().getCurrentDateTimeString()),
                    data.getSubmissionDate() != null ? RequestBody.create(text, data.getSubmissionDate()) : null,
                    data.getApprovalDate() != null ? RequestBody.create(text, data.getApprovalDate()) : null,
                    RequestBody.create(text, data.getOtherInfo1()), RequestBody.create(text, data.getOtherInfo2()));
        }
        // APIHelper.enqueueWithRetry is given the call and a retry count of 3. Its callback always
        // hides the dialog when the fragment is still added.
        APIHelper.enqueueWithRetry(call, 3, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // On success it records the analytics event, sets
                // AllAttachmentsFragment.isFileUpdated to true and leaves the form through
                // onBackButtonPressed. A failed response or error only hides the dialog, so the
                // user's input stays on the form.
                if (response.isSuccessful()) {
                    if (getActivity() != null)
                        ((HomeActivity) getActivity()).getMixPanelAPI().track("Add Attachment", null);

                        if (isAdded())
                            ((HomeActivity) getActivity()).hideDialog();
                        AllAttachmentsFragment.isFileUpdated=true;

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
    /**
     * Queries the external Files collection for rows whose media type is MEDIA_TYPE_NONE and reads
     * their DATA column; contentUri is not used by the query.
     */
    public String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
             cursor =   context.getContentResolver().query(MediaStore.Files.getContentUri("external"), null,
                    MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_NONE, null, null);
            int column_index = 0;

            if (cursor != null)
                 column_index= cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
            else {
                CustomToast.showToast(getContext(),"Invalid Attachment Type");
            }


                CustomToast.showToast(getContext(),"Invalid Attachment Type");
                return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    /**
     * Shared by the gallery and document results. The resolved path is kept for upload, and the
     * label shows the name resolved from the original Uri.
     */
    private void onSelectFromGalleryResult(Intent data) {
        final Uri returnUri = data.getData();
       String textMessage =RealPathUtil.getPath(getContext(),returnUri);
        if (textMessage==null){
            CustomToast.showToast(getContext(),"Cannot add this file as an Attachment");
            return;
        }
        else {
            onSelectFromGalleryResult = textMessage;

            ShowFileName(context,returnUri);

        }
        attachment.setText(" Reattach File");
    }

    /**
     * Fixed location of the recorded voice note; SubmitForm uploads this file whenever
     * voiceRecoredd is non-empty.
     */
    private File file() {
        return new File(Environment.getExternalStorageDirectory(), "voice_message.wav");
    }
    /**
     * A null Uri, or a name that cannot be resolved or is empty, leaves both the label and the
     * button text unchanged.
     */
    public void ShowFileName(Context context,Uri uri){
        if (uri!=null){
        String result = RealPathUtil.getFileName(context,uri);

        if (result != null && result.length() > 0) {
            file_name.setText(result);
            attachment.setText(" Reattach File");
        }}
    }
    /**
     * Stores the recording's path, which SubmitForm treats as the signal to upload the voice file,
     * and shows its name in the form.
     */
    public void VoiceRecorded(File file){
        voiceRecoredd=file.getPath();
        ShowFileName(context,Uri.fromFile(file));
    }



}
