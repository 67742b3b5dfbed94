/*
 * Builds an edit screen for a key point taken from the fragment arguments and sends the changes to
 * the server. onCreateView reads the key point and its allowed actions, then fills the title,
 * owner, status switch, date fields and three seek bars. It also wires listeners that record which
 * values the user touched. The toolbar's right image is the save button: the title and date
 * handlers set its alpha to 1 or 0.8, and editKeyPoint checks that alpha before saving. Saving
 * sends an edit request, plus a status request when the switch changed; the screen then closes
 * after a short delay or once the status request succeeds.
 */
package activites;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.garnorix.engpro.R;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import okhttp3.ResponseBody;

import pojo.AllowedAction;
import pojo.DoActionKeyPointModel;
import pojo.KeyPoint;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomEditText;
import uicomponents.CustomSnackBar;
import uicomponents.CustomTextView;
import uicomponents.CustomToast;
import uicomponents.DatePickerDialog;

import utils.APIHelper;
import utils.AlertDialogUtil;
import utils.ConstantsUtil;
import utils.FormatsUtil;
import utils.Global;
import utils.KeyboardUtil;
import utils.NetworkReceiver;

/**
 * Every cast to HomeActivity assumes this fragment is hosted by that activity. parentActivity is
 * set in onAttach and cleared in onDetach, so code that runs late checks it or isAdded first.
 */
public class EditKeyPointFragment extends Fragment {

    String headerTitle;
    KeyPoint keyPoint;
    Bundle argsToBeSent;
    Bundle argsReceived;
    Activity parentActivity;
    SeekBar plannedCompletionSeekBar,actualCompletionSeekBar,customerSatisfactionSeekBar;
    CustomTextView plannedCompletionTextView,satisfactionValue,tv_planned_completion_lable,acualCompletionTextView;
    private CustomEditText keyPointTitle;
    private String keyPointLabel;
    private TextView keyPointDueDate,keyPointStartDate;
    private SwitchCompat keyPointStatus;
    private LinearLayout relaseValuesLayout,key_point_actual_completion;
    /**
     * Static, so the value set after a save outlives this instance and can still be read once the
     * screen has been popped.
     */
    public static boolean isKeyPointEdited;
    /**
     * Filled by checkAllowedAction from action IDs 10 and 11; when a flag is false, the matching
     * seek bar is disabled.
     */
    boolean canLogSatisfaction=false,canLogActual=false;
    /**
     * Each turns true on the first progress callback of its seek bar. While a flag is false,
     * EditKeyPointWebApi keeps the key point's stored value instead of the seek bar's progress.
     */
    private boolean isCustomerSatisfactionChange=false,isCustomerActualChange=false,isCustomerPlannedChange=false;
    /**
     * Time of the last accepted touch on the status switch, in elapsedRealtime milliseconds;
     * touches less than 1000 ms after it are ignored.
     */
    private long mLastClickTime = 0;
    /**
     * These start as true because an existing key point already has a title and dates. The title
     * watcher and the date pickers update them together with the save button's alpha.
     */
    private boolean isDueDateEntered=true,isStartDateEntered=true,isTitleEntered=true;
    /**
     * Set by CheckAllowedActions; together with the key point's status, they decide whether the
     * switch is clickable.
     */
    private boolean canDeactivateKeyPoint=false,canReactivateKeyPoint=false;

    /**
     * Parsed forms of the chosen dates; the ToBeSent strings below hold the same dates in API
     * format for the request.
     */
    Date dueDate=null,startDate=null;

    /**
     * API-format date strings copied into the key point on save. startDateToBeSent stays null
     * unless a start date is shown at setup or picked.
     */
    private String dueDateToBeSent=null, startDateToBeSent;
    /**
     * Switch text captured right after the initial status is applied. editKeyPoint compares the
     * current switch text with it to decide whether a status request is needed.
     */
    private String initialStatus=null;

    public CustomTextView ownerTextView;
    /**
     * Public, so code outside this class can read or change them. Here ownerid is sent as the
     * owner with every request, and CheckPlannedValue caps the planned contribution.
     */
    public int ownerid=0,CheckPlannedValue=0;
    public String ownerName=null;




    /**
     * Returns an instance with no arguments. The caller must set arguments holding at least
     * KeyPoint, headerTitle and keyPointLabel before the view is created, because onCreateView
     * reads them without null checks.
     */
    public static EditKeyPointFragment newInstance() {
        return new EditKeyPointFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Precondition: the arguments and the parcelable KeyPoint are present and its allowed
        // actions list is not null, since the next lines use them directly.
        argsReceived =getArguments();
        keyPoint = argsReceived.getParcelable("KeyPoint");

        //Which values the user may log
        checkAllowedAction((ArrayList<AllowedAction>) keyPoint.getAllowedActions());
        headerTitle = argsReceived.getString("headerTitle");
        keyPointLabel = argsReceived.getString("keyPointLabel");

        ownerid=keyPoint.getOwnerId();
        // Adds the key point's own stored planned value to the received value, so its current
        // share counts toward the cap. Example: an argument of 30 and a stored planned value of 20
        // give a cap of 50, which the label shows as "Planned Contribution 0 - 50". With no stored
        // value, the argument alone is the cap.
        CheckPlannedValue=argsReceived.getInt(ConstantsUtil.getInstance().PLANNED_ACTION);
        CheckAllowedActions();
        if(keyPoint!=null && keyPoint.getKeyPointPlannedCompletion()!=null)
        CheckPlannedValue +=keyPoint.getKeyPointPlannedCompletion();

        View view=inflater.inflate(R.layout.fragment_edit_key_point,container,false);

        CustomTextView textView = (CustomTextView) view.findViewById(R.id.header_title);
        // headerTitle must be present in the arguments, as it is upper-cased without a null check.
        textView.setText(headerTitle.toUpperCase());

        ownerTextView = (CustomTextView) view.findViewById(R.id.owner_name);
        // Prefers the full name and falls back to first plus last name. If the user is missing, or
        // neither name form is complete, the text stays as the layout left it.
        if(keyPoint.getUser()!=null)
        {
            if(keyPoint.getUser().getUserFullName()!=null)
            {
                ownerTextView.setText(keyPoint.getUser().getUserFullName());
            }
            else  if(keyPoint.getUser().getUserFirstName()!=null && keyPoint.getUser().getUserLastName()!=null) {
                ownerTextView.setText(String.format("%s %s",keyPoint.getUser().getUserFirstName(), keyPoint.getUser().getUserLastName()));
            }
        }

        ownerTextView.setOnClickListener(selectOwnerListener);

        // Hides any loading dialog the host was showing while this screen opened.
        if (isAdded()) {
            ((HomeActivity) getActivity()).hideDialog();
        }

        relaseValuesLayout =(LinearLayout) view.findViewById(R.id.linear_relase_values);
        key_point_actual_completion =(LinearLayout) view.findViewById(R.id.key_point_actual_completion);

        keyPointStatus =(SwitchCompat) view.findViewById(R.id.key_point_status_value);
        // Returns false, so the switch still handles every touch itself; this listener only
        // throttles and reports. Example: a DOWN at 5000 ms is accepted and stored, and the UP at
        // 5200 ms is skipped because 200 is less than 1000. When the switch is not clickable, an
        // accepted touch shows the not-authorized dialog, and the switch does not toggle.
        keyPointStatus.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return false;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                if(!keyPointStatus.isClickable())
                if(isAdded())
                ((HomeActivity)getActivity()).ActionNotAuthorizedDialog();

                return false;
            }
        });
        // Keeps the switch text in step with its state. editKeyPoint later reads this text, not
        // the checked state, to choose the status action.
        keyPointStatus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    keyPointStatus.setText(R.string.active);
                } else {
                    keyPointStatus.setText(R.string.inactive);
                }
                // Sets the state the switch already has, so CompoundButton does not call this
                // listener again.
                keyPointStatus.setChecked(isChecked);
            }
        });



        // Set the initial switch state based on the key point status
        if (keyPoint.getStatus() == 1) {
            keyPointStatus.setText(R.string.active);
            keyPointStatus.setChecked(true);
        } else {
            keyPointStatus.setText(R.string.inactive);
            keyPointStatus.setChecked(false);
        }
        // Must run after the initial setText above, so the baseline matches the stored status.
        initialStatus=keyPointStatus.getText().toString();


        keyPointTitle = (CustomEditText) view.findViewById(R.id.key_point_title);
        keyPointTitle.setText(keyPoint.getTitle());

        // Only afterTextChanged does any work: it keeps isTitleEntered and the save button's alpha
        // in step with the title.
        keyPointTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text and whitespace-only text both disable saving by dropping the alpha to
                // 0.8. Only whitespace-only text also shows a message, built from keyPointLabel
                // and a string resource.
                if(s.length()!=0){
                    if (keyPointTitle.getText().toString().trim().length() > 0) {
                        isTitleEntered = true;
                        // Saving is re-enabled only when the due-date flag is also set.
                        if (isDueDateEntered) {
                            ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1f);
                        }

                    } else {
                        // getView is null once the view is gone, and the snack bar needs a view to
                        // attach to.
                        if (getView() != null) {
                            CustomSnackBar.showToast(getView(), keyPointLabel + getString(R.string.title_cannot_contain_whitespaces_only));
                        }
                        ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha((float) 0.8);
                        isTitleEntered = false;
                    }
                } else {
                    ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha((float) 0.8);
                    isTitleEntered = false;

                }

            }
        });

        acualCompletionTextView=view.findViewById(R.id.tv_actual_comp);
        plannedCompletionTextView=view.findViewById(R.id.tv_planned_comp);
        satisfactionValue=view.findViewById(R.id.tv_satisfaction_value);
        tv_planned_completion_lable=view.findViewById(R.id.tv_planned_completion_lable);

        plannedCompletionSeekBar =view.findViewById(R.id.sb_planned_completion);
        actualCompletionSeekBar =view.findViewById(R.id.sb_actual_completion);
        customerSatisfactionSeekBar =view.findViewById(R.id.sb_satisfaction);





        // A disabled bar still shows the progress set below, but takes no input.
        if(!canLogSatisfaction) {
            customerSatisfactionSeekBar.setEnabled(false);
        }

        if(!canLogActual) {
            actualCompletionSeekBar.setEnabled(false);
        }


        // Progress is set here, before the listeners are attached below. So these initial values
        // do not reach onProgressChanged and do not mark anything as changed.
        if(keyPoint!=null) {
            plannedCompletionSeekBar.setProgress((keyPoint.getKeyPointPlannedCompletion() != null) ? (int)keyPoint.getKeyPointPlannedCompletion() : 0);
            customerSatisfactionSeekBar.setProgress((keyPoint.getKeyPointCustomerSatisfaction() != null) ? (int)keyPoint.getKeyPointCustomerSatisfaction() : 0);
            plannedCompletionTextView.setText(String.valueOf((keyPoint.getKeyPointPlannedCompletion() != null) ? (int)keyPoint.getKeyPointPlannedCompletion() : 0));

            Integer plannedProgress = (keyPoint.getKeyPointPlannedCompletion() != null) ?keyPoint.getKeyPointPlannedCompletion() : 0;

            // On a freshly created fragment the planned-change flag is still false here, so the
            // stored value decides whether the number starts in red.
            Integer displayPlannedValue = isCustomerPlannedChange
                    ? Integer.valueOf(plannedCompletionSeekBar.getProgress())
                    : plannedProgress;

            // A stored value above the cap starts in red; after that, the planned listener
            // switches the colour between red and black as the bar moves.
            if (displayPlannedValue > CheckPlannedValue) {
                plannedCompletionTextView.setTextColor(getResources().getColor(R.color.Red));
            }

            tv_planned_completion_lable.setText("Planned Contribution 0 - " + CheckPlannedValue);

            satisfactionValue.setText(String.valueOf((keyPoint.getKeyPointCustomerSatisfaction() != null) ? (int)keyPoint.getKeyPointCustomerSatisfaction() : 0));
            // A key point that already has an actual completion shows it read-only: the bar is
            // disabled even when action 11 is allowed. Without an actual completion, the whole row
            // is hidden.
            if(keyPoint.getKeyPointActualCompletion()!=null) {
                actualCompletionSeekBar.setEnabled(false);
                key_point_actual_completion.setVisibility(View.VISIBLE);
                actualCompletionSeekBar.setProgress((keyPoint.getKeyPointActualCompletion() != null) ? (int)keyPoint.getKeyPointActualCompletion() : 0);
                acualCompletionTextView.setText(String.valueOf((keyPoint.getKeyPointActualCompletion() != null) ? (int)keyPoint.getKeyPointActualCompletion() : 0));
                }else {
                    key_point_actual_completion.setVisibility(View.GONE);
                }
        }




        // Any progress callback after setup marks the planned value as changed, so the bar's
        // progress is sent on save. Example with a cap of 50: progress 51 turns the number red,
        // and 50 turns it back to black. The colour alone does not block saving; editKeyPoint
        // checks the cap again.
        plannedCompletionSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                plannedCompletionTextView.setText(String.valueOf(progress));
                isCustomerPlannedChange=true;
                if(progress > CheckPlannedValue) {
                    plannedCompletionTextView.setTextColor(getResources().getColor(R.color.Red));
                } else {
                    plannedCompletionTextView.setTextColor(getResources().getColor(R.color.black));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Marks the actual value as changed, so EditKeyPointWebApi sends the bar's progress
        // instead of the stored value.
        actualCompletionSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                acualCompletionTextView.setText(String.valueOf(progress));
                isCustomerActualChange=true;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Same pattern for customer satisfaction: after the first change, saving sends the bar's
        // progress.
        customerSatisfactionSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                satisfactionValue.setText(String.valueOf(progress));
                isCustomerSatisfactionChange=true;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

        });



        // Grouping-board key points hide the layout that holds the release values.
        if(keyPoint.isGroupingBoard())
            relaseValuesLayout.setVisibility(View.GONE);
        else
            relaseValuesLayout.setVisibility(View.VISIBLE);

        dueDate=keyPoint.getDueDate();

        keyPointDueDate = (TextView)view.findViewById(R.id.key_point_due_date);
        keyPointStartDate = (TextView)view.findViewById(R.id.key_point_start_date);

        // The label and the formatted date, with the first three characters coloured black; the
        // picker callback later uses other span ranges. Precondition: the key point has a due
        // date, as it is formatted without a null check.
        SpannableString css = new SpannableString(
                String.format("%s%s",parentActivity.getString(R.string.due),
                        FormatsUtil.getInstance().
                                getTextViewFormatDate().
                                format(keyPoint.getDueDate())));

        css.setSpan(new ForegroundColorSpan(
                Color.BLACK), 0,
                3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        keyPointDueDate.setText(css);
        // The API-format string set here is what gets sent, even if the user never opens the
        // picker.
        dueDateToBeSent=FormatsUtil.getInstance().getApiFormatDate().format(keyPoint.getDueDate());

        // Opens the picker at the key point's due date as read at click time.
        keyPointDueDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerDueDate(keyPoint.getDueDate());
            }
        });

        // Fills a missing start date from the due-date text. If the setter makes getStartDate
        // non-null, the block below shows and stores it. Otherwise the start field keeps its
        // layout text and startDateToBeSent stays null.
        if(keyPoint.getStartDate() == null) {
            keyPoint.setStartDateText(keyPoint.getDueDateText());
        }

        if(keyPoint.getStartDate() != null) {

            SpannableString startsonCss = new SpannableString(
                    String.format("%s%s", parentActivity.getString(R.string.started),
                            FormatsUtil.getInstance().
                                    getTextViewFormatDate().
                                    format(keyPoint.getStartDate())));

            startsonCss.setSpan(new ForegroundColorSpan(
                            Color.BLACK), 0,
                    3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            keyPointStartDate.setText(startsonCss);
            startDateToBeSent=FormatsUtil.getInstance().getApiFormatDate().format(keyPoint.getStartDate());
            startDate=keyPoint.getStartDate();

        }

        // Unlike the due date, the start picker opens on today's date when the key point has no
        // start date.
        keyPointStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerStartDate(keyPoint.getStartDate());
            }
        });
        // Runs after the views exist, because it points the toolbar's save button at a listener
        // that reads them.
        AddToolBar();
        // Runs after the initial status is set, so clickability matches the stored status.
        UpdateUIActionsBasedOnAllowedActions();
        return view;
    }

    /**
     * Any allowed action with ID 4 or 5 sets both flags, so they always hold the same value.
     */
    private void CheckAllowedActions() {
        for(AllowedAction allowedAction :keyPoint.getAllowedActions())
        {
            // 4 = deactivate, 5 = reactivate
            if(allowedAction.getActionID()== 4 || allowedAction.getActionID() == 5)
            {
                canDeactivateKeyPoint = true;
                canReactivateKeyPoint = true;
            }
        }
    }
    /**
     * The switch is clickable only when an allowed action fits the current status: reactivate for
     * status 0, deactivate for status 1. Any other status value leaves it not clickable, and the
     * touch listener then shows the not-authorized dialog.
     */
    private void UpdateUIActionsBasedOnAllowedActions() {

        if((canReactivateKeyPoint && keyPoint.getStatus() == 0) ||
                (canDeactivateKeyPoint && keyPoint.getStatus() == 1)) {
            keyPointStatus.setClickable(true);
        }else{
            keyPointStatus.setClickable(false);

        }

    }

    /**
     * Opens the user picker in place of this fragment and adds it to the back stack, so back
     * returns here. The arguments mark the picker as an owner update coming from this screen. Does
     * nothing once the fragment is detached.
     */
    View.OnClickListener selectOwnerListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isAdded()) {
                Bundle args = new Bundle();
                args.putBoolean("isOwnerUpdate", true);
                args.putString("fragmentType", "EditKeyPoint");

                Fragment fragment = UserSelectionFragment.newInstance();
                fragment.setArguments(args);
                getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit).replace(R.id.frameLayoutFragmentContainer, fragment).addToBackStack(null).commit();

            }
        }
    };

    /**
     * Precondition: a non-null date. DateToCalendar returns null for a null date, and then no
     * dialog opens.
     */
    public void showDatePickerDueDate(Date dueDate) {


        Calendar dueDateCalendar = DateToCalendar(dueDate);


        // Runs when a date is picked and receives it already in API format.
        DatePickerDialog.OnDateSetListener ondate = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(String apiFormatDate) {

                try {
                    // If parsing fails, the exception is only printed and dueDate keeps its
                    // previous value.
                    EditKeyPointFragment.this.dueDate = FormatsUtil.getInstance().getApiFormatDate().parse(apiFormatDate);
                    keyPoint.setDueDate(apiFormatDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                SpannableString css = new SpannableString(
                        String.format("%s%s",parentActivity.getString(R.string.due),
                                FormatsUtil.getInstance().getTextViewFormatDate().format(EditKeyPointFragment.this.dueDate)));

                // Here the first five characters are black, and a second colour covers index 6 to
                // the end; the character at index 5 keeps the default colour.
                css.setSpan(new ForegroundColorSpan(
                        Color.BLACK), 0,
                        5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


                css.setSpan(new ForegroundColorSpan(
                        Color.parseColor("#616161")), 6,
                        css.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                keyPointDueDate.setText(css);

                String monthNamefromDate = (String) DateFormat.format("MMMM", EditKeyPointFragment.this.dueDate);
                String yearNamefromDate = (String) DateFormat.format("yyyy", EditKeyPointFragment.this.dueDate);

                // Stored even when parsing failed, so the picked string is what gets sent.
                dueDateToBeSent=apiFormatDate;

                // Re-enables saving only if the title is valid too; the alpha is written only when
                // it is not already 1.
                if (EditKeyPointFragment.this.dueDate != null) {
                    isDueDateEntered = true;
                    if (isTitleEntered && ((HomeActivity) getActivity()).getToolbarRightImageView().getAlpha() != 1) {
                        ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1f);
                    }
                }

            }
        };

        // A null calendar, which comes from a null date, means no dialog opens.
        if (dueDateCalendar != null) {

            DatePickerDialog dpd = DatePickerDialog.newInstance(ondate, dueDateCalendar.get(Calendar.YEAR), dueDateCalendar.get(Calendar.MONTH),
                    dueDateCalendar.get(Calendar.DAY_OF_MONTH));
            dpd.setThemeDark(false);
            dpd.dismissOnPause(true);
            dpd.showYearPickerFirst(false);
            dpd.setTitle(null);
            dpd.setThemeDark(false);
            dpd.setAccentColor(Color.parseColor("#3E9186"));
            // Shown through the host activity's platform fragment manager, not the support manager
            // this screen lives in.
            dpd.show(parentActivity.getFragmentManager(), "Datepickerdialog");
        }

    }

    /**
     * Resets both flags before scanning, so an empty list leaves both false. ID 10 enables
     * satisfaction logging and ID 11 enables actual-completion logging; repeated IDs change
     * nothing.
     */
    private void checkAllowedAction(ArrayList<AllowedAction> allowedActions) {
        canLogSatisfaction=false;
        canLogActual=false;

        for (AllowedAction allowedAction : allowedActions) {
            if (allowedAction.getActionID().intValue() == 10) {
                canLogSatisfaction=true;
            }
            if (allowedAction.getActionID().intValue() == 11) {
                canLogActual=true;
            }
        }

    }
    /**
     * Unlike the due-date picker, a null start date opens on today's date instead of showing
     * nothing.
     */
    public void showDatePickerStartDate(Date startDate) {

        Calendar startDateCalendar =null;


        if (startDate!=null) {
            startDateCalendar= DateToCalendar(startDate);
        } else {
            startDateCalendar= DateToCalendar(new Date());
        }


        DatePickerDialog.OnDateSetListener ondate = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(String apiDate) {

                try {
                    // Same handling as the due date: a parse failure only prints the trace and
                    // keeps the old startDate.
                    EditKeyPointFragment.this.startDate = FormatsUtil.getInstance().getApiFormatDate().parse(apiDate);
                    keyPoint.setStartDate(apiDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Uses the same span ranges as the due-date label.
                SpannableString css = new SpannableString(
                        String.format("%s%s",parentActivity.getString(R.string.started),
                        FormatsUtil.getInstance().
                                getTextViewFormatDate().
                                format(EditKeyPointFragment.this.startDate)));

                css.setSpan(new ForegroundColorSpan(
                        Color.BLACK), 0,
                        5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                css.setSpan(new ForegroundColorSpan(
                        Color.parseColor("#000000")), 6,
                        css.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                keyPointStartDate.setText(css);

                String monthNamefromDate = (String) DateFormat.format("MMMM", EditKeyPointFragment.this.startDate);
                String yearNamefromDate = (String) DateFormat.format("yyyy", EditKeyPointFragment.this.startDate);

                // Stored as picked and sent with the next edit request.
                startDateToBeSent=apiDate;
                // Re-enables the save button by the same rule as the due date.
                if (EditKeyPointFragment.this.startDate != null) {
                    isStartDateEntered = true;
                    if (isTitleEntered && ((HomeActivity) getActivity()).getToolbarRightImageView().getAlpha() != 1) {
                        ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1f);
                    }
                }

            }
        };

        if (startDateCalendar != null) {

            DatePickerDialog dpd = DatePickerDialog.newInstance(ondate, startDateCalendar.get(Calendar.YEAR), startDateCalendar.get(Calendar.MONTH),
                    startDateCalendar.get(Calendar.DAY_OF_MONTH));
            dpd.setThemeDark(false);
            dpd.dismissOnPause(true);
            dpd.showYearPickerFirst(false);
            dpd.setTitle(null);
            dpd.setThemeDark(false);
            dpd.setAccentColor(Color.parseColor("#000000"));

            dpd.show(parentActivity.getFragmentManager(), "Datepickerdialog");
        }

    }

    /**
     * Returns a Calendar in the default time zone and locale, set to the given time. A null date
     * makes setTime throw; the exception is caught and null is returned.
     */
    public Calendar DateToCalendar(Date date){
        try {
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            return cal;
        } catch (Exception e) {
            return null;
        }
    }
    /**
     * Runs only while attached. Sets the centred title to "Edit" plus the label, shows the done
     * icon at full alpha so saving starts enabled, and routes its click to editKeyPoint.
     */
    public void AddToolBar() {

        if(parentActivity!=null) {
            KeyboardUtil.getInstance().closeKeyBoard(parentActivity);

            ((HomeActivity) getActivity()).getToolbar().setTitle(null);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.VISIBLE);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setText(getString(R.string.Edit)+" "+keyPointLabel);
            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_done));
            ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha((float) 1);
            ((HomeActivity) getActivity()).getToolbarRightImageView().setOnClickListener(listener);

            ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.VISIBLE);
            ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.VISIBLE);

            ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Back pops only when the back stack has an entry. It also clears the done
                    // icon, so the previous screen does not inherit it.
                    if (((HomeActivity) parentActivity).getSupportFragmentManager().getBackStackEntryCount() > 0) {
                        ((HomeActivity) parentActivity).getSupportFragmentManager().popBackStack();
                        KeyboardUtil.getInstance().closeKeyBoard((parentActivity));
                        ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha((float) 1);
                        ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(null);

                    }

                }
            });
        }
    }

    /**
     * Save button handler; all checks happen in editKeyPoint.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            editKeyPoint();

        }
    };

    /**
     * Checks run in order: the planned value against the cap, then the save button's alpha as the
     * sign that title and due date are valid, then the network state. Requests are sent only when
     * all three pass.
     */
    private void editKeyPoint() {

        // Uses the bar's progress if the user moved it, else the stored value, matching what
        // EditKeyPointWebApi will send. Example with a cap of 50: moving the bar to 60 shows the
        // dialog and sends nothing.
        Integer plannedProgress = (keyPoint.getKeyPointPlannedCompletion() != null) ? keyPoint.getKeyPointPlannedCompletion() : 0;

        Integer displayPlannedValue = isCustomerPlannedChange
                ? Integer.valueOf(plannedCompletionSeekBar.getProgress())
                : plannedProgress;

        if (displayPlannedValue > CheckPlannedValue) {

            AlertDialogUtil.getInstance().showMessage(getActivity(), "Planned Contribution",
                    "Planned contribution should not exceed " + CheckPlannedValue,
                    getString(R.string.ok), null, null, null);
        }
        else {

            // Alpha is set to exactly 1 only when the title and due date are valid, so this exact
            // comparison acts as the validity check.
            if ((((HomeActivity) getActivity()).getToolbarRightImageView().getAlpha() == 1)) {
                if (NetworkReceiver.getInstance().isOnline()) {

                    // Written into the shared key point before the request, so the request model
                    // carries the edited title and due date.
                    keyPoint.setTitle(keyPointTitle.getText().toString());
                    keyPoint.setDueDate(dueDateToBeSent);

                    // Action 2 with the full model and goBack false: no loading dialog is shown,
                    // and success does not pop the screen.
                    EditKeyPointWebApi(keyPoint.getId(), 2, keyPoint, false);
                    // Compares the switch text with the baseline from onCreateView. A difference
                    // sends a second request with a status action and goBack set, and that request
                    // pops the screen once it succeeds.
                    if (initialStatus.equals(keyPointStatus.getText().toString())) {

                        // When the status is unchanged, the screen pops back after 300 ms, unless
                        // it was left already, whether or not the edit request has succeeded.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (isAdded()) {
                                    ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(null);
                                    ((HomeActivity) getActivity()).getSupportFragmentManager().popBackStack();
                                }
                                isKeyPointEdited = true;
                            }
                        }, 300);
                    } else if (keyPointStatus.getText().equals(getString(R.string.active))) {
                        // The status is also updated locally, so the in-memory key point matches
                        // the request.
                        keyPoint.setStatus(1);
                        EditKeyPointWebApi(keyPoint.getId(), 5, null, true);
                    } else if (keyPointStatus.getText().equals(getString(R.string.inactive))) {
                        keyPoint.setStatus(0);
                        EditKeyPointWebApi(keyPoint.getId(), 4, null, true);

                    }
                } else {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).NetworkUnavailableDialog();
                    }
                }
            } else {
                if (isAdded()) {
                    ((HomeActivity) getActivity()).FillAllDataDialog();
                }
            }
        }
    }

    /**
     * Builds the request body and sends it with the access token from the host activity's intent
     * extras. goBack marks status requests: they show a loading dialog, and on success they clear
     * the done icon, pop the screen and set isKeyPointEdited. A null keyPointModel sends only the
     * id, action and owner.
     */
    public void EditKeyPointWebApi(Integer keyPointId, Integer action, KeyPoint keyPointModel, boolean goBack) {

        if(goBack)
        if(isAdded()) {
            ((HomeActivity) getActivity()).showDialog();
        }

        DoActionKeyPointModel doActionKeyPointModel = new DoActionKeyPointModel();
        doActionKeyPointModel.setId(keyPointId);
        doActionKeyPointModel.setAction(action);
        doActionKeyPointModel.setOwnerId(ownerid);
        if (keyPointModel != null) {

            // Each of the three values uses its seek bar's progress only when its flag shows the
            // user moved it; otherwise the model's current value, null included, is kept.
            if (isCustomerPlannedChange)
                keyPointModel.setKeyPointPlannedCompletion(plannedCompletionSeekBar.getProgress());
            else {
                if (keyPointModel.getKeyPointPlannedCompletion() != null)
                    keyPointModel.setKeyPointPlannedCompletion(keyPointModel.getKeyPointPlannedCompletion());
                else
                    keyPointModel.setKeyPointPlannedCompletion(null);
            }

            if (isCustomerActualChange)
                keyPointModel.setKeyPointActualCompletion(actualCompletionSeekBar.getProgress());
            else {
                if (keyPointModel.getKeyPointActualCompletion() != null)
                    keyPointModel.setKeyPointActualCompletion(keyPointModel.getKeyPointActualCompletion());
                else
                    keyPointModel.setKeyPointActualCompletion(null);
            }

            if (isCustomerSatisfactionChange)
                keyPointModel.setKeyPointCustomerSatisfaction(customerSatisfactionSeekBar.getProgress());
            else {
                if (keyPointModel.getKeyPointCustomerSatisfaction() != null)
                    keyPointModel.setKeyPointCustomerSatisfaction(keyPointModel.getKeyPointCustomerSatisfaction());
                else
                    keyPointModel.setKeyPointCustomerSatisfaction(null);
            }
            // Dates come from the stored API strings, so a picked date is sent even when parsing
            // it failed.
            keyPointModel.setDueDate(dueDateToBeSent);
            keyPointModel.setStartDate(startDateToBeSent);


            doActionKeyPointModel.setKeyPoint(keyPointModel);
        }

        // Requires the host's intent to carry extras with an accessToken string.
        Call<ResponseBody> call = RestClient.getClient().editKeyPointV2(this.parentActivity.getIntent().getExtras().getString("accessToken"), doActionKeyPointModel);
        // Passes 3 as the retry count to the helper.
        APIHelper.enqueueWithRetry(call, 3, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A successful response logs an analytics event if the fragment is still attached.
                // The screen closes here only for goBack requests, and only while parentActivity
                // is set.
                if (response.isSuccessful()) {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).getMixPanelAPI().track("Edit KeyPoints", null);
                    }
                    if(goBack)
                    if(parentActivity!=null)
                    {

                        ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(null);
                        ((HomeActivity) parentActivity).getSupportFragmentManager().popBackStack();
                        if(isAdded()) {
                            ((HomeActivity) getActivity()).hideDialog();
                        }
                        isKeyPointEdited=true;
                    }

                } else {
                    // An unsuccessful response hides the loading dialog only for goBack requests,
                    // since only those showed it.
                    if(goBack)
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                    // Told through the application, as the delayed pop or the status request may
                    // have closed the screen already.
                    CustomToast.showToast(Global.getAppContext(), Global.getAppContext().getString(R.string.something_went_wrong_please_try_again_later));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A transport failure gets the same dialog handling, but shows a connectivity
                // message instead.
                if(goBack)
                if (isAdded()) {
                    ((HomeActivity) getActivity()).hideDialog();
                }
                // Told through the application, as the delayed pop or the status request may have
                // closed the screen already.
                CustomToast.showToast(Global.getAppContext(), Global.getAppContext().getString(R.string.please_connect_to_the_internet));
            }
        });
    }


    /**
     * Stores the host activity. The androidx onAttach(Context) below calls this method through
     * super, which is how parentActivity gets set.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.parentActivity = activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        // Cleared so that late callbacks, which check for null, stop using the old activity.
        super.onDetach();
        this.parentActivity = null;
    }

    @Override
    public void onDestroyView() {
        // Hides the host's loading dialog, so one shown by a status request does not outlive this
        // view.
        if(isAdded()) {
            ((HomeActivity) getActivity()).hideDialog();
        }
        super.onDestroyView();
    }


}
