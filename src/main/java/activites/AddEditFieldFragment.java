/*
 * Shows a form to set, change or delete one custom field value for an entity, then sends it to the
 * server. onCreateView reads the entity id, entity type, operation type and Field from the
 * arguments. It shows only the widget that matches the field's type id, and fills it in when
 * editing. The toolbar's done button, wired in AddToolBar, runs a click listener that checks the
 * input, copies it into value and calls the create or update request. The delete button goes
 * through a confirmation dialog to the delete request. Each request uses the host activity's
 * progress dialog and, on success, pops the back stack.
 */
package activites;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.garnorix.engpro.R;

import okhttp3.ResponseBody;

import pojo.Field;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomEditText;

import utils.APIHelper;
import utils.AlertDialogUtil;
import utils.KeyboardUtil;
import utils.NetworkReceiver;

/**
 * Must be hosted by HomeActivity, because every call to the activity casts to it. The arguments
 * must hold "id", "EntityType", "type" and a serializable "field".
 */
public class AddEditFieldFragment extends Fragment {
    /**
     * Owner of the field value; both are sent only with the create request.
     */
    int entityId, entityType;
    CustomEditText fieldNumber, fieldTextBox, fieldTextArea;
    /**
     * The field definition being set. Its type id picks the widget, and for edit and delete its
     * field value id names the stored value.
     */
    Field field;
    /**
     * Set to true by the submit listener when the visible widget has input. The text watchers set
     * it to false when text becomes empty or blank.
     */
    boolean isValid = false;
    View.OnClickListener listener;
    Bundle argsReceived;
    RelativeLayout fieldChecBoxContainerRelativeLayout;
    /**
     * operationType is compared with "Edit", and any other value means create. value is the string
     * sent to the server: "1" or "0" for a switch, otherwise the widget's text.
     */
    String operationType, value;
    TextView fieldCheckBoxStatus;
    Button deleteFieldButton;
    /**
     * Hold the last call built for each request kind.
     */
    Call<ResponseBody> addNewField, editField, deleteField;
    private SwitchCompat fieldStatus;
    /**
     * Time of the last accepted touch on the switch, taken from elapsedRealtime and used for the
     * one-second touch throttle.
     */
    private long mLastClickTime = 0;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them, so all
     * state arrives through arguments.
     */
    public AddEditFieldFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_add_new_field, container, false);
        // getArguments is used without a null check, so the fragment must be created with
        // arguments.
        argsReceived = getArguments();

        entityId = argsReceived.getInt("id");
        entityType = argsReceived.getInt("EntityType");
        operationType = argsReceived.getString("type");
        // field is dereferenced below on every path, so the "field" argument must be present.
        field = (Field) argsReceived.getSerializable("field");
        if (isAdded())
            ((HomeActivity) getActivity()).hideDialog();
        deleteFieldButton = (Button) view.findViewById(R.id.delete_field_button);
        // Delete is only offered when editing an existing value.
        if (operationType.equals("Edit")) {
            deleteFieldButton.setVisibility(View.VISIBLE);
        } else {
            deleteFieldButton.setVisibility(View.GONE);
        }
        deleteFieldButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // container is passed on so the layout direction can pick the field name shown in
                // the confirmation.
                ShowDeleteFieldMessage(container);
            }
        });

        fieldChecBoxContainerRelativeLayout = (RelativeLayout) view.findViewById(R.id.field_check_box);
        fieldCheckBoxStatus = (TextView) view.findViewById(R.id.field_check_box_status);
        fieldStatus = (SwitchCompat) view.findViewById(R.id.field_status_value);
        // The touch listener always returns false, so the switch still handles the touch itself.
        // It only adds a not-authorized message when the switch is not clickable. Touches within
        // 1000 ms of the last accepted one skip that check: touches at 0 ms and 400 ms give one
        // message, and one at 1200 ms gives a second.
        fieldStatus.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Preventing multiple clicks, using threshold of 1 second
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return false;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                if (!fieldStatus.isClickable()) {
                    if (isAdded())
                        ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
                }
                return false;
            }
        });
        // In Edit mode the switch text follows its state as "On" or "Off". In create mode the text
        // is cleared below and stays empty.
        fieldStatus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton switchButton, boolean isChecked) {
                if (isChecked) {
                    if (operationType.equals("Edit")) {
                        fieldStatus.setText("On");
                    }
                } else {
                    if (operationType.equals("Edit")) {
                        fieldStatus.setText("Off");
                    }
                }
                // Sets the state the switch already has, so its state does not change here.
                fieldStatus.setChecked(isChecked);
            }
        });
        if (!operationType.equals("Edit"))
            fieldStatus.setText(null);
        // A new value starts checked, so a type 4 field defaults to "1". In Edit mode only a
        // stored "1" checks the switch, and any other stored string leaves it off. The change
        // listener is already attached, so it can update the text here.
        if (operationType.equals("Edit")) {
            if (field.getValue().equals("1"))
                fieldStatus.setChecked(true);
            else
                fieldStatus.setChecked(false);
        } else {
            fieldStatus.setChecked(true);
        }
        fieldTextBox = (CustomEditText) view.findViewById(R.id.field_text_box);
        // The three text watchers only ever clear isValid. Empty text, or text that trims to
        // nothing such as "  ", sets it false. Non-blank text leaves it unchanged for the submit
        // listener to decide.
        fieldTextBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) // The editText is empty
                {
                    isValid = false;
                } else // The editText has some text
                {
                    if (fieldTextBox.getText().toString().trim().length() <= 0) {
                        isValid = false;
                    }
                }

            }
        });
        fieldTextArea = (CustomEditText) view.findViewById(R.id.field_text_area);
        fieldTextArea.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) // The editText is empty
                {
                    isValid = false;
                } else // The editText has some text
                {
                    if (fieldTextArea.getText().toString().trim().length() <= 0) {
                        isValid = false;
                    }

                }
            }
        });
        fieldNumber = (CustomEditText) view.findViewById(R.id.field_number);
        // Numeric keyboard that also allows a decimal point. value stays a string and is sent as
        // typed.
        fieldNumber.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        fieldNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) // The editText is empty
                {
                    isValid = false;
                } else // The editText has some text
                {
                    if (fieldNumber.getText().toString().trim().length() <= 0) {
                        isValid = false;
                    }


                }
            }
        });

        // Type id 1 shows the number input, 2 the single-line text box, 3 the text area and 4 the
        // switch row, and each branch hides the other widgets it names. Any other id changes no
        // visibility, so those widgets keep their inflated state.
        if (field.getFieldTypeId() == 1) {
            if (operationType.equals("Edit")) {
                fieldNumber.setText(field.getValue());
                // In Edit mode value starts as the stored text, so it is already set before any
                // submit.
                value = fieldNumber.getText().toString();
            }
            fieldNumber.setVisibility(View.VISIBLE);
            if (isAdded()) {
                // Layout direction is read only on API 17 and later. In RTL the hint is getArName;
                // otherwise, and on older versions, it is getEnName.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (container.getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                        fieldNumber.setHint(field.getArName());
                    } else {
                        fieldNumber.setHint(field.getEnName());

                    }
                } else {
                    fieldNumber.setHint(field.getEnName());
                }
            }

            fieldTextArea.setVisibility(View.GONE);
            fieldTextBox.setVisibility(View.GONE);
            fieldChecBoxContainerRelativeLayout.setVisibility(View.GONE);
        } else if (field.getFieldTypeId() == 2) {
            fieldNumber.setVisibility(View.GONE);
            fieldTextArea.setVisibility(View.GONE);
            fieldTextBox.setVisibility(View.VISIBLE);
            if (operationType.equals("Edit")) {
                fieldTextBox.setText(field.getValue());
                value = fieldTextBox.getText().toString();
            }
            if (isAdded()) {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (container.getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                        fieldTextBox.setHint(field.getArName());
                    } else {
                        fieldTextBox.setHint(field.getEnName());

                    }
                } else {
                    fieldTextBox.setHint(field.getEnName());
                }
            }
            fieldChecBoxContainerRelativeLayout.setVisibility(View.GONE);
        } else if (field.getFieldTypeId() == 3) {
            fieldNumber.setVisibility(View.GONE);
            fieldTextArea.setVisibility(View.VISIBLE);
            if (isAdded()) {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (container.getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                        fieldTextArea.setHint(field.getArName());
                    } else {
                        fieldTextArea.setHint(field.getEnName());


                    }
                } else {
                    fieldTextArea.setHint(field.getEnName());
                }
            }
            if (operationType.equals("Edit")) {
                fieldTextArea.setText(field.getValue());
                value = fieldTextArea.getText().toString();
            }
            fieldTextBox.setVisibility(View.GONE);
            fieldChecBoxContainerRelativeLayout.setVisibility(View.GONE);
        } else if (field.getFieldTypeId() == 4) {
            fieldNumber.setVisibility(View.GONE);
            fieldTextArea.setVisibility(View.GONE);
            fieldTextBox.setVisibility(View.GONE);
            fieldChecBoxContainerRelativeLayout.setVisibility(View.VISIBLE);
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (container.getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                    fieldCheckBoxStatus.setText(field.getArName());
                } else {
                    fieldCheckBoxStatus.setText(field.getEnName());
                }
            } else {
                fieldCheckBoxStatus.setText(field.getEnName());
            }
            // value is first taken from the switch, which is already checked for a new value, so a
            // new type 4 value starts as "1".
            if (fieldStatus.isChecked()) {
                value = "1";
            } else {
                value = "0";
            }
            // In Edit mode the text is set from the stored value, and value is set again from the
            // switch state chosen above.
            if (operationType.equals("Edit")) {
                if (field.getValue().equals("1")) {
                    fieldStatus.setText("On");
                } else {
                    fieldStatus.setText("Off");
                }
                if (fieldStatus.isChecked()) {
                    value = "1";
                } else {
                    value = "0";
                }
            }
        } else {
            // This fallback only labels the switch row and, in Edit mode, sets its text and value.
            // It neither shows nor hides any widget.
            if (isAdded()) {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (container.getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                        fieldCheckBoxStatus.setText(field.getArName());
                    } else {
                        fieldCheckBoxStatus.setText(field.getEnName());
                    }
                } else {
                    fieldCheckBoxStatus.setText(field.getEnName());
                }
            }
            if (operationType.equals("Edit")) {
                if (field.getValue().equals("1")) {
                    fieldStatus.setText("On");
                } else {
                    fieldStatus.setText("Off");
                }
                if (fieldStatus.isChecked()) {
                    value = "1";
                } else {
                    value = "0";
                }
            }

        }

        // Submit handler for the toolbar done button. The visible widget is checked in the order
        // text area, text box, switch row, number, and the first visible one decides. Text widgets
        // need at least one character, and the switch row is always accepted.
        listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (fieldTextArea.getVisibility() == View.VISIBLE) {
                    if (fieldTextArea.getText().toString().length() > 0) {
                        isValid = true;
                    }
                } else if (fieldTextBox.getVisibility() == View.VISIBLE) {
                    if (fieldTextBox.getText().toString().length() > 0) {
                        isValid = true;
                    }
                } else if (fieldChecBoxContainerRelativeLayout.getVisibility() == View.VISIBLE) {
                    isValid = true;
                } else {
                    if (fieldNumber.getVisibility() == View.VISIBLE) {
                        if (fieldNumber.getText().toString().length() > 0) {
                            isValid = true;
                        }
                    }
                }
                // value is rebuilt from the widget that matches the type id, so changes made after
                // the form loaded are what get sent. For other type ids value keeps what
                // onCreateView set, which is null for a new value.
                if (isValid) {
                    if (field.getFieldTypeId() == 1) {
                        value = fieldNumber.getText().toString();
                    } else if (field.getFieldTypeId() == 2) {
                        value = fieldTextBox.getText().toString();
                    } else if (field.getFieldTypeId() == 3) {
                        value = fieldTextArea.getText().toString();
                    } else if (field.getFieldTypeId() == 4) {
                        if (fieldStatus.isChecked()) {
                            value = "1";
                        } else {
                            value = "0";
                        }
                    }

                    // The progress dialog is shown here for create and update, and the request
                    // callbacks hide it.
                    if (isAdded())
                        ((HomeActivity) getActivity()).showDialog();
                    if (operationType.equals("Edit")) {
                        EditFieldWebApi();

                    } else {
                        CreateNewFieldWebApi();

                    }
                } else {
                    ((HomeActivity) getActivity()).FillAllDataDialog();

                }
            }
        };
        // AddToolBar must run after listener is assigned because it attaches listener to the done
        // button. Called earlier, it would attach null.
        AddToolBar();
        return view;
    }


    /**
     * When offline, shows the network message instead of the confirmation. When online, picks the
     * field name by layout direction as the hints do and formats it into the are_you_sure_delete
     * text. The dialog's delete button runs deleteFieldListener, and its cancel button has no
     * listener.
     */
    public void ShowDeleteFieldMessage(ViewGroup container) {
        if (!NetworkReceiver.getInstance().isOnline()) {
            if (isAdded())
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
        } else {
            // Stays null only when the fragment is not added, and then no dialog is shown either.
            String fieldName = null;
            if (isAdded()) {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (container.getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                        fieldName = field.getArName();
                    } else {
                        fieldName = field.getEnName();

                    }
                } else {
                    fieldName = field.getEnName();
                }
            }
            if (isAdded())
                AlertDialogUtil.getInstance().showMessage(this.getActivity(), this.getActivity().getString(R.string.delete_space) + this.getString(R.string.field), String.format(this.getActivity().getString(R.string.are_you_sure_delete), fieldName), this.getActivity().getString(R.string.delete), deleteFieldListener, this.getActivity().getString(R.string.CANCEL), null);


        }
    }

    /**
     * Connectivity is checked again when delete is confirmed, since it can change while the dialog
     * is open.
     */
    DialogInterface.OnClickListener deleteFieldListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {

            if (NetworkReceiver.getInstance().isOnline()) {
                DeleteFieldWebApi();
            } else {
                if (isAdded())
                    ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            }
        }
    };

    /**
     * Sets up the shared HomeActivity toolbar for this form. It shows an edit_value or set_value
     * title, a done icon that runs the submit listener and a close icon that runs
     * onBackButtonPressed, and hides the overflow and hierarchy buttons. Does nothing when the
     * fragment is not added.
     */
    public void AddToolBar() {
        if (isAdded()) {
            ((HomeActivity) getActivity()).getToolbar().setTitle(null);
            ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.VISIBLE);
            ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.VISIBLE);
            if (operationType.equals("Edit")) {
                ((HomeActivity) getActivity()).getToolbarCenterTextView().setText(getString(R.string.edit_value));
            } else {
                ((HomeActivity) getActivity()).getToolbarCenterTextView().setText(getString(R.string.set_value));
            }
            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_done));
            ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1.0F);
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
     * Leaving is blocked while offline: the keyboard is closed, the network message is shown and
     * the fragment stays. When online, it pops one back stack entry, if there is one, and clears
     * the done icon it set.
     */
    public void onBackButtonPressed() {
        if (!NetworkReceiver.getInstance().isOnline()) {
            KeyboardUtil.getInstance().closeKeyBoard(this.getActivity());

            ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            return;
        }
        if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getActivity().getSupportFragmentManager().popBackStack();
            KeyboardUtil.getInstance().closeKeyBoard(this.getActivity());
            ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1.0F);
            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(null);

        }
    }

    /**
     * Shows the progress dialog itself, unlike create and update. On success it logs an analytics
     * event, hides the dialog and pops one entry. On an error response or failure it only hides
     * the dialog.
     */
    public void DeleteFieldWebApi() {
        if (isAdded())
            ((HomeActivity) getActivity()).showDialog();


        // The access token comes from the host activity's intent extras, so the activity must have
        // been started with "accessToken".
        deleteField = RestClient.getClient().FieldValueDelete(getActivity().getIntent().getExtras().getString("accessToken"), field.getFieldValueId());
        // APIHelper is given a retry count of 3. Each outcome path touches the activity only while
        // added, since the fragment may be gone when the callback arrives.
        APIHelper.enqueueWithRetry(deleteField, 3, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if (response.isSuccessful()) {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).getMixPanelAPI().track("Create Field", null);
                        ((HomeActivity) getActivity()).hideDialog();
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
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
     * Sends value with the field definition id and the owning entity id and type. Success pops two
     * back stack entries, leaving this form and the screen before it. Errors and failures only
     * hide the dialog, so the form stays open for another try.
     */
    public void CreateNewFieldWebApi() {
        addNewField = RestClient.getClient().FieldValueCreate(getActivity().getIntent().getExtras().getString("accessToken"), value, field.getId(), entityId, entityType);
        APIHelper.enqueueWithRetry(addNewField, 3, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if (response.isSuccessful()) {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).getMixPanelAPI().track("Create Field", null);
                        ((HomeActivity) getActivity()).hideDialog();
                        getActivity().getSupportFragmentManager().popBackStack();
                        getActivity().getSupportFragmentManager().popBackStack();

                    }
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
     * Sends value for the existing field value id. Success pops one entry, back to the screen that
     * opened the form.
     */
    public void EditFieldWebApi() {
        editField = RestClient.getClient().FieldValueUpdate(getActivity().getIntent().getExtras().getString("accessToken"), value, field.getFieldValueId());
        APIHelper.enqueueWithRetry(editField, 3, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).getMixPanelAPI().track("Create Field", null);
                        ((HomeActivity) getActivity()).hideDialog();
                        getActivity().getSupportFragmentManager().popBackStack();

                    }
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

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Hides the activity's dialog when the view goes away while still added, so a dialog shown for
     * a pending request is not left open.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (isAdded())
            ((HomeActivity) getActivity()).hideDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
