/*
 * Shows stage cards (GOOB items) in a RecyclerView, and lets the user reorder them by drag, open a
 * popup to view, edit or delete one, and tap a card to load its user stories. A drag changes the
 * list first, then reports the moved id and its neighbours' ids through the reorder callback. A
 * delete runs as a chain: the popup stores the target row, a confirm alert opens a
 * DeleteDialogFragment that calls back into this adapter, the password is checked by a fresh
 * password login, and only then is the delete action sent and the row removed. The context is cast
 * to HomeActivity throughout, so any other context type fails at the first cast. Card taps hand
 * the chosen GOOB to the AllUserStoriesFragment found through the fragment manager set with
 * setFragmentManager.
 */
package adapters.project;

import activites.AllKeyResultsFragment;
import activites.AllObjectivesFragment;
import activites.DeleteDialogFragment;
import activites.EditObjectiveFragment;
import activites.HomeActivity;
import activites.LoginActivity;
import activites.ObjectiveDetailContainerFragment;
import activites.userStories.AllUserStoriesFragment;

import adapters.customAdapters.AllFeaturesAdapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;
import com.garnorix.engpro.R;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import pojo.AllowedAction;
import pojo.DoActionGOOBModel;
import pojo.GOOB;
import pojo.Login;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomEditText;
import uicomponents.CustomTextView;
import uicomponents.CustomToast;

import utils.APIHelper;
import utils.AlertDialogUtil;
import utils.ConstantsUtil;
import utils.DimentionUtil;
import utils.DrawableUtil;
import utils.FormatsUtil;
import utils.Global;
import utils.KeyboardUtil;
import utils.NetworkReceiver;
import utils.GarnoRixSharedPreferencesManager;
import utils.StringCustomFunctions;

public class AllStagesAdapter extends RecyclerView.Adapter<AllStagesAdapter.GOOBViewHolder>
        implements DraggableItemAdapter<AllStagesAdapter.GOOBViewHolder>, DeleteDialogFragment.DialogOnOptionsSelect {
    public Context context = null;
    /**
     * Backing list for every position-based call. The constructor and setDataSource store the
     * caller's list itself, so moves, clear, addAll and deletes change that same list.
     */
    ArrayList<GOOB> goobs = new ArrayList<>();
    ArrayList<GOOB> tempGoobs = new ArrayList<>();
    int beneficiaryId;
    boolean isExpectationConvert = false;
    Bundle argsToBeSentToKeyResult;
    boolean showRelatedUserStoreis = false;
    /**
     * Receives the moved GOOB's id and its before/after neighbour ids each time onMoveItem runs.
     */
    private AllFeaturesAdapter.ReOrderObjectiveCallback reOrderObjectiveCallback;
    /**
     * Row index of the pending delete, set from the popup and read when the delete request
     * succeeds. A later delete choice overwrites it, so only one delete can be pending at a time.
     */
    private int goobToDeletePosition;
    /**
     * GOOB of the pending delete, kept here because the password dialog's callback arrives later
     * and has no other way to know which item to delete.
     */
    private GOOB goobToBeDeleted;
    /**
     * Recomputed by checkAllowedAction each time a popup opens, so both flags always reflect the
     * GOOB of the latest popup.
     */
    private boolean canEditObjective;
    private boolean canDeleteObjective;
    /**
     * Message and button listener for the delete alert, both filled in by deleteObjective.
     */
    String deleteMessage;
    DialogInterface.OnClickListener dialogOnClickListener;
    private GarnoRixSharedPreferencesManager garnoRixSharedPreferencesManager;
    /**
     * Bundle given through setArgs, read lazily for the expectation labels.
     */
    private Bundle argsRecevied;
    /**
     * Used by the row click handler to find the AllUserStoriesFragment. While it is null, ordinary
     * card taps do nothing.
     */
    private FragmentManager fragmentManager;
    private String objectiveLabel;
    private String objectivesLabel;
    private String expectationLabel;
    private String expectationsLabel;
    /**
     * Adapter position of the card tapped most recently, set in the holder's onClick.
     */
    public int clickedPosition;
    /**
     * When true, the first row shows a plus button and the second row is pulled up under it; see
     * onBindViewHolder.
     */
    private boolean canAddStage;
    int teamId;
    private GOOB headerGoob;
    /**
     * ***************************check permissions*************************
     */
    private boolean canReadObjective = false;
    private boolean isInherited = false;
    AllObjectivesFragment parent = null;
    boolean isDraggable;

    public boolean isDraggable() {
        return isDraggable;
    }

    public void setDraggable(boolean draggable) {
        isDraggable = draggable;
    }

    /**
     * Keeps the caller's list reference. A context that is not a HomeActivity throws here, at the
     * cast for the preferences manager.
     */
    public AllStagesAdapter(ArrayList<GOOB> goobs, Context context, AllUserStoriesFragment reOrderObjectiveCallback,
                            int teamId, String objectiveLabel, String objectivesLabel, boolean canAddStage) {
        // Row ids come from getItemId, so each GOOB id in the list must be unique for RecyclerView
        // to track rows correctly while they move.
        setHasStableIds(true);
        this.goobs = goobs;
        this.context = context;
        this.teamId = teamId;
        this.reOrderObjectiveCallback = reOrderObjectiveCallback;
        this.objectiveLabel = objectiveLabel;
        this.objectivesLabel = objectivesLabel;
        this.canAddStage = canAddStage;
        garnoRixSharedPreferencesManager = new GarnoRixSharedPreferencesManager((HomeActivity) context);
    }

    public void showUserStoreis(boolean flag) {
        showRelatedUserStoreis = flag;

    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void setIsExpectationConvertSelection(boolean flag) {
        isExpectationConvert = flag;
    }

    public void setArgs(Bundle b) {
        argsRecevied = b;
    }

    @Override
    public long getItemId(int position) {
        // The GOOB id is widened to long. Duplicate ids would make two rows indistinguishable.
        return goobs.get(position).getGOOBId();
    }

    @Override
    public boolean onCheckCanStartDrag(GOOBViewHolder holder, int position, int x, int y) {
        // A row can be picked up only if it is not a default item, its status is not 0 and it has
        // no fixed order (getGoobOrder is null). onCheckCanDrop applies the same three tests to
        // the target row.
        return !goobs.get(position).isDefault() && goobs.get(position).getGOOBStatus() != 0 &&
                goobs.get(position).getGoobOrder() == null;
    }


    @Override
    public void onMoveItem(int fromPosition, int toPosition) {
        // The list is reordered before neighbours are read, so the ids sent match the new order.
        // Example: [A,B,C,D] with a move from 3 to 1 becomes [A,D,B,C], so the neighbours read are
        // A before and B after.
        GOOB gooB = goobs.remove(fromPosition);
        goobs.add(toPosition, gooB);
        // Neighbour ids sent to the server; -1 when there is no usable neighbour.
        int beforgoogid = -1, afteGoobid = -1;
        // The before-neighbour counts only when it is not a default item; otherwise it stays -1.
        if (toPosition > 0) {
            if (!goobs.get(toPosition - 1).isDefault()) {
                try {
                    beforgoogid = goobs.get(toPosition - 1).getGOOBId();
                } catch (Exception e) {
                }
            }
        } else {
            // This branch runs only at position 0, where get(-1) throws; the catch then leaves -1,
            // meaning there is no item before.
            try {
                beforgoogid = goobs.get(toPosition - 1).getGOOBId();
            } catch (Exception e) {
                beforgoogid = -1;
            }
        }
        // The after-neighbour counts only when it has no fixed order. At the last position
        // get(toPosition + 1) throws and the value stays -1.
        try {
            int nextGoobId = goobs.get(toPosition + 1).getGOOBId();
            if (goobs.get(toPosition + 1).getGoobOrder() == null) {
                afteGoobid = nextGoobId;
            }
        } catch (Exception e) {
        }
        // The server is told about the move before the view animates it. The callback runs for
        // every move step the library reports, not once per drag.
        reOrderObjectiveCallback.reOrderObjective(gooB.getGOOBId(), beforgoogid, afteGoobid);
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public boolean onCheckCanDrop(int draggingPosition, int dropPosition) {
        // Drop targets must pass the same tests as drag sources, so default, status-0 and
        // fixed-order rows never change place.
        return !goobs.get(dropPosition).isDefault() && goobs.get(dropPosition).getGOOBStatus() != 0 &&
                goobs.get(dropPosition).getGoobOrder() == null;
    }

    @Override
    public void onItemDragStarted(int position) {
        // Full rebind at drag start and at drag end, so every row redraws for the changed drag
        // state.
        notifyDataSetChanged();
    }

    @Override
    public void onItemDragFinished(int fromPosition, int toPosition, boolean result) {
        notifyDataSetChanged();
    }

    @Override
    public void onDialogPositiveClick(DialogFragment dialog) {
        // Called from DeleteDialogFragment's positive button. The password is first checked
        // locally (non-empty and FormatsUtil.isPasswordValid), then re-verified with a
        // password-grant login for the stored user name.
        KeyboardUtil.getInstance().closeKeyBoardForced((HomeActivity) context);
        /*******************First need to authenticate the password**************************/
        CustomEditText passwordET = (CustomEditText) dialog.getDialog().findViewById(R.id.password);
        if (!TextUtils.isEmpty(passwordET.getText().toString())
                && FormatsUtil.isPasswordValid(passwordET.getText().toString())) {
            HomeActivity.isNotificationCall = true;
            ((HomeActivity) context).showDialog();
            // Password grant built from the stored user name, the typed password, the client id
            // and secret from resources, and the device token. The returned Login body itself is
            // not used; only success or failure matters.
            Call<Login> call = RestClient.getClient().getUserDetails(
                    "password", garnoRixSharedPreferencesManager.getUserName(), passwordET.getText().toString(),
                    context.getResources().getString(R.string.client_id),
                    context.getResources().getString(R.string.client_secret),
                    LoginActivity.garnoRixSharedPreferencesManager.getDeviceToken(), "1");

            call.enqueue(new Callback<Login>() {
                @Override
                public void onResponse(Call<Login> call, Response<Login> response) {

                    // A successful login is the only path here that goes on to the delete request.
                    // It sends action 3 for goobToBeDeleted, and that request's callback hides the
                    // progress dialog.
                    if (response.isSuccessful()) {
                        ((HomeActivity) context).showDialog();
                        deleteObjectiveWebApi(goobToBeDeleted, 3);
                    } else {
                        // On a rejected login the server's error JSON is parsed for
                        // error_description. If the body cannot be read or parsed, no toast is
                        // shown, but the progress dialog is still hidden.
                        JSONObject jObjError = null;
                        try {
                            jObjError = new JSONObject(response.errorBody().string());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (jObjError != null) {
                            try {
                                CustomToast.showToast(Global.getAppContext(), jObjError.getString("error_description"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        ((HomeActivity) context).hideDialog();
                    }
                }

                @Override
                public void onFailure(Call<Login> call, Throwable t) {
                    // Network failures also report an incorrect password and leave the item in
                    // place.
                    CustomToast.showToast(Global.getAppContext(),
                            context.getString(R.string.error_incorrect_password));
                    ((HomeActivity) context).hideDialog();
                }
            });
        } else {
            // A locally invalid password never reaches the server.
            CustomToast.showToast(Global.getAppContext(),
                    context.getString(R.string.not_a_valid_password));
        }

    }

    @Override
    public void onDialogNegativeClick(DialogFragment dialog) {

    }

    @Override
    public ItemDraggableRange onGetItemDraggableRange(GOOBViewHolder holder, int position) {
        // Null gives no explicit range, so valid targets are limited only by onCheckCanDrop.
        return null;
    }

    private void showOptionsPopup(View v, int position) {
        final GOOB gooB = goobs.get(position);
        // Permission flags are reset and recomputed for this GOOB before the menu is built: id 2
        // allows edit and id 3 allows delete.
        checkAllowedAction(gooB.getAllowedActions());

        // Titles are assigned by menu index, so the menu resource must have at most three items,
        // ordered View, Edit, Delete; a fourth item would overflow this array.
        String[] MENU_LIST = {"View", context.getString(R.string.edit),
                context.getString(R.string.delete)};
        PopupMenu popup = new PopupMenu(context, v, Gravity.END);
        popup.getMenuInflater().inflate(R.menu.stages_option_menu, popup.getMenu());
        Menu menu = popup.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem menuItem = menu.getItem(i);
            menuItem.setTitle(MENU_LIST[i]);
            ((HomeActivity) context).applyFontToMenuItem(menuItem);
        }
        MenuItem edit = menu.findItem(com.valrelia.R.id.action_edit);
        MenuItem delete = menu.findItem(com.valrelia.R.id.action_delete);
        // Edit and Delete are shown only when permitted. View stays visible for every item.
        if (canEditObjective) {
            edit.setVisible(true);
        } else {
            edit.setVisible(false);
        }
        if (canDeleteObjective) {
            delete.setVisible(true);
        } else {
            delete.setVisible(false);
        }
        popup.show();

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case com.valrelia.R.id.action_edit:
                        EditObjective(gooB);
                        break;
                    case com.valrelia.R.id.action_delete:
                        // Target row and item are stored before the alert opens, because the
                        // password and delete callbacks read them asynchronously.
                        goobToBeDeleted = gooB;
                        goobToDeletePosition = position;
                        deleteObjective(gooB);
                        break;
                    case R.id.action_view:
                        openObjectiveDetails(gooB, position);
                        break;
                    default:
                        break;
                }
                // Returning false leaves the click unconsumed by this listener.
                return false;
            }
        });
    }

    private void showSingedAlert() {
        AlertDialogUtil.getInstance().showMessage(context, "Signed Feature",
                "You can't create user story under signed feature!",
                null, null, context.getString(R.string.ok),
                null);
    }

    private void showConvertConfirmation(final int expectationId, final int goobId) {
        if (argsRecevied != null) {
            if (expectationLabel == null) {
                expectationLabel = argsRecevied.getString("expectationLabel");
            }
            if (expectationsLabel == null) {
                expectationsLabel = argsRecevied.getString("expectationsLabel");
            }
        }
        if (context != null) {
            AlertDialogUtil.getInstance().showMessage(context, "Con\ufb01rmation",
                    "Are you sure you want to create user story under this feature",
                    context.getString(R.string.create), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            ((HomeActivity) context).showDialog();
                            covertWishlistToUserStory(expectationId, goobId);
                        }
                    }, context.getString(R.string.CANCEL), null);
        }

    }

    private void covertWishlistToUserStory(int expectationId, int goobId) {
        ((HomeActivity) context).showDialog();
        Call<ResponseBody> call = RestClient.getClient().ConvertToUserStory(
                ((HomeActivity) context).getIntent().getExtras().getString("accessToken"),
                expectationId,
                goobId);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ((HomeActivity) context).hideDialog();
                if (response.isSuccessful()) {
                    ((HomeActivity) context).getSupportFragmentManager().popBackStack();
                } else {
                    ((HomeActivity) context).getSupportFragmentManager().popBackStack();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                ((HomeActivity) context).hideDialog();
                ((HomeActivity) context).getSupportFragmentManager().popBackStack();
            }
        });
    }

    /**
     * Empties the backing list in place, so a caller still holding the same list sees it emptied
     * too.
     */
    public void clear() {
        if (goobs != null)
            goobs.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends to whatever list is currently backing the adapter.
     */
    public void addAll(ArrayList<GOOB> lst) {
        goobs.addAll(lst);
        notifyDataSetChanged();

    }

    /**
     * Swaps the backing reference; later moves and deletes change the new list, not the old one.
     */
    public void setDataSource(ArrayList<GOOB> lst) {
        goobs = lst;
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

    }

    @Override
    public GOOBViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false so RecyclerView can attach the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.all_stages_row, parent, false);
        return new GOOBViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final GOOBViewHolder holder, int position) {
        GOOB goob = getItem(position);
        if (holder != null) {
            // Counts are passed through BigDecimal into the shared number formatter.
            holder.keyResultCount.setText(FormatsUtil.getInstance().getFormatedValue(new BigDecimal(goob.getKeyResultCount())));
            holder.overDueKeyResultsCount.setText(FormatsUtil.getInstance().getFormatedValue(new BigDecimal(goob.getOverdueKeyResultCount())));

            // INVISIBLE rather than GONE keeps the overdue block's space, so rows line up whether
            // or not they have overdue items.
            if (goob.getOverdueKeyResultCount() == 0) {
                holder.overDueLayout.setVisibility(View.INVISIBLE);
            } else {
                holder.overDueLayout.setVisibility(View.VISIBLE);
            }
            // getUser() must be non-null for every bound item.
            holder.ownerName.setText(goob.getUser().getUserFullName());
            holder.commitedUserStoryCount.setText(FormatsUtil.getInstance()
                    .getFormatedValue(new BigDecimal(goob.getPlannedKeyResultCount())));

            // The circle behind the icon is tinted with the item's own colour.
            holder.stageIconBackground.setBackground(DrawableUtil.generateDrawable(1, goob.getGoobColor(), 100));
            // Rows are recycled, so each branch sets the icon's tint and size explicitly instead
            // of relying on earlier values. With no icon name, the image and filter are both
            // cleared.
            if (goob.getGoobIcon() != null) {
                holder.stageIcon.setImageResource(DrawableUtil.getDrawableByName(goob.getGoobIcon()));
                holder.stageIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
                // Icons whose name contains "card" and that have a value keep their natural size;
                // all others are forced to 18dp square.
                if (goob.getGoobValue() != null && goob.getGoobIcon().contains("card")) {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.stageIcon.getLayoutParams();
                    params.width = FrameLayout.LayoutParams.WRAP_CONTENT;
                    params.height = FrameLayout.LayoutParams.WRAP_CONTENT;

                    holder.stageIcon.setLayoutParams(params);
                } else {
                    holder.stageIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.stageIcon.getLayoutParams();
                    params.width = DimentionUtil.pxFromDp(18);
                    params.height = DimentionUtil.pxFromDp(18);
                    holder.stageIcon.setLayoutParams(params);
                }
            } else {
                holder.stageIcon.setImageDrawable(null);
                holder.stageIcon.clearColorFilter();
            }
            // Only the first row shows the plus button, and translationZ 1000 lifts it above the
            // next row, which overlaps it.
            if (position == 0 && canAddStage) {
                holder.plusLayout.setVisibility(View.VISIBLE);
                ViewCompat.setTranslationZ(holder.itemView, 1000);
            } else {
                holder.plusLayout.setVisibility(View.GONE);
            }
            // With canAddStage on, the second row gets a -20dp top margin so it slides under the
            // first row's plus button; every other row is reset to 0 because holders are reused.
            if (canAddStage) {
                if (position == 1) {
                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                    params.topMargin = DimentionUtil.pxFromDp(-20);
                    holder.itemView.setLayoutParams(params);
                } else {
                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                    params.topMargin = 0;
                    holder.itemView.setLayoutParams(params);
                }
            }
            // Whitespace is stripped from the name, and a null name shows as empty text.
            if (goob.getGOOBName() != null) {
                holder.goobName.setText(StringCustomFunctions.getInstance().removeWhiteSpaces(goob.getGOOBName()));
            } else {
                holder.goobName.setText("");
            }
            if (goob.getObjectiveDueDate() != null) {
                holder.stageDate.setText(FormatsUtil.getInstance().getTextViewFormatDateSec().format(goob.getObjectiveDueDate()));
            } else {
                holder.stageDate.setText("");
            }
            // Only status 1 gets a white card; any other status gets the inactive colour.
            if (goob.getGOOBStatus() == 1) {
                holder.cardView.setCardBackgroundColor(Color.WHITE);
            } else {
                holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.inactive_cell));
            }
        }

    }

    private void openObjectiveDetails(GOOB goob, int position) {
        // The details screen takes a list, so the single GOOB is wrapped in a one-item list and
        // its position is passed under two keys.
        ArrayList<GOOB> objectives = new ArrayList<>();
        objectives.add(goob);
        // Static flag on AllUserStoriesFragment set before moving to another screen; the delete
        // callback sets it as well.
        AllUserStoriesFragment.isFromAllKeyResultsScreen = true;
        ((HomeActivity) context).getToolbar().setSubtitle(null);
        Bundle args = new Bundle();
        args.putString("ItemType", "Objective");
        args.putParcelable("GOOB", goob);
        args.putString("headerTitle", "");
        args.putInt("ObjectivePosition", position);
        args.putInt("position", position);
        args.putParcelableArrayList("objectivesList", objectives);
        args.putString("objectiveLabel", objectiveLabel);
        args.putInt("teamId", teamId);
        args.putBoolean("IsTeam", true);
        args.putBoolean("IsFromUserStory", true);
        ((HomeActivity) context).ReplaceFragmentWithBundleOnBackStack(
                new ObjectiveDetailContainerFragment(), args);
    }


    /**
     * Opens the edit screen on the back stack under the tag "EditObjective", so other code can
     * look it up with findFragmentByTag.
     */
    public void EditObjective(GOOB goob) {
        AllUserStoriesFragment.isFromAllKeyResultsScreen = true;
        Bundle bundle = new Bundle();
        bundle.putParcelable("Objective", goob);
        bundle.putString("headerTitle", goob.getGOOBName());
        bundle.putString("objectiveLabel", objectiveLabel);
        bundle.putString("objective", objectiveLabel);
        ((HomeActivity) context).getToolbar().setSubtitle(null);
        ((HomeActivity) context).ReplaceFragmentWithBundleOnBackStackWithTag(new EditObjectiveFragment(), bundle, "EditObjective");
    }


    /**
     * Both branches route the alert's Delete button to the listener that opens the password
     * dialog, so a delete always needs the password step. Only items whose parent is inherited get
     * an explanatory message.
     */
    public void deleteObjective(GOOB goob) {
        dialogOnClickListener = null;
        if (goob.isParentInherited()) {
            dialogOnClickListener = deleteIsParentInheritiedObjectiveListener;
            deleteMessage = String.format(context.getString(R.string.delete_message_inherit_objective),
                    objectivesLabel, objectiveLabel);

        } else {
            dialogOnClickListener = deleteIsParentInheritiedObjectiveListener;
            deleteMessage = null;

        }

        // The title is the delete prefix string followed by the singular label.
        AlertDialogUtil.getInstance().showMessage((HomeActivity) context, context.getString(R.string.delete_space) + objectiveLabel,
                deleteMessage, context.getString(R.string.delete), dialogOnClickListener,
                context.getString(R.string.CANCEL), null);
    }

    /**
     * Opens DeleteDialogFragment with this adapter as its DialogOnOptionsSelect, so the dialog's
     * buttons come back to onDialogPositiveClick or onDialogNegativeClick.
     */
    DialogInterface.OnClickListener deleteIsParentInheritiedObjectiveListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            FragmentManager fm = ((HomeActivity) context).getSupportFragmentManager();
            DeleteDialogFragment editNameDialogFragment = DeleteDialogFragment.newInstance("delete " +
                    "Dialog", AllStagesAdapter.this, objectivesLabel);
            editNameDialogFragment.show(fm, "fragment_delete_dialog");
        }
    };
    DialogInterface.OnClickListener deleteObjectiveListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            ((HomeActivity) context).showDialog();
            deleteObjectiveWebApi(goobToBeDeleted, 3);
        }
    };

    /**
     * Both flags are cleared first so the previous popup's GOOB cannot leak permissions. A null
     * list leaves both false.
     */
    private void checkAllowedAction(List<AllowedAction> allowedactionList) {
        canDeleteObjective = false;
        canEditObjective = false;
        if (allowedactionList != null) {
            for (final AllowedAction allowedAction : allowedactionList) {
                if (allowedAction.getActionID() == 2)
                    canEditObjective = true;
                if (allowedAction.getActionID() == 3)
                    canDeleteObjective = true;
            }
        }
    }


    /**
     * True when any allowed action has id 2 (edit) or id 3 (delete). It iterates
     * getAllowedActions() directly, so that list must be non-null.
     */
    public boolean requireShowOptionMenu(GOOB goob) {
        boolean canEdit = false;
        boolean canDelete = false;
        for (AllowedAction allowedAction : goob.getAllowedActions()) {
            if (allowedAction.getActionID() == 2) {
                canEdit = true;
            }
            if (allowedAction.getActionID() == 3) {
                canDelete = true;
            }
        }
        if (canDelete || canEdit) {
            return true;
        } else {
            return false;
        }
    }

    private void showHideTagView(GOOB goob, GOOBViewHolder holder, int size) {
        for (int i = size - 1; i >= 0; i--) {
            switch (i) {
                case 2:
                    GradientDrawable shape = (GradientDrawable)
                            ((LayerDrawable) holder.tagContainerThird.getBackground()).findDrawableByLayerId(R.id.stroke);
                    holder.tagContainerThird.setVisibility(View.VISIBLE);
                    shape.setStroke((int) holder.tagContainerThird.getContext().getResources().getDimension(com.intuit.sdp.R.dimen._1sdp),
                            Color.parseColor("#" + goob.getTags().get(i).getColor()));
                    break;
                case 1:
                    shape = (GradientDrawable) ((LayerDrawable)
                            holder.tagContainerSecond.getBackground()).findDrawableByLayerId(R.id.stroke);
                    holder.tagContainerSecond.setVisibility(View.VISIBLE);
                    shape.setStroke((int) holder.tagContainerSecond.getContext().getResources().getDimension(com.intuit.sdp.R.dimen._1sdp),
                            Color.parseColor("#" + goob.getTags().get(i).getColor()));
                    break;
                case 0:
                    shape = (GradientDrawable) ((LayerDrawable)
                            holder.tagContainerFirst.getBackground()).findDrawableByLayerId(R.id.stroke);
                    holder.tagContainerFirst.setVisibility(View.VISIBLE);
                    shape.setStroke((int) holder.tagContainerFirst.getContext().getResources().getDimension(com.intuit.sdp.R.dimen._1sdp),
                            Color.parseColor("#" + goob.getTags().get(i).getColor()));
                    break;
            }
        }
    }

    private GOOB getItem(int pos) {
        return goobs.get(pos);
    }

    private void openKeyResultFragment(GOOB goob) {
        if (!NetworkReceiver.getInstance().isOnline()) {
            ((HomeActivity) context).NetworkUnavailableDialog();
        } else {
            argsToBeSentToKeyResult = new Bundle();
            argsToBeSentToKeyResult.putParcelable("Objective", goob);
            if (beneficiaryId != 0) {
                argsToBeSentToKeyResult.putInt("beneficaryId",
                        beneficiaryId);
            } else if (teamId != 0) {
                argsToBeSentToKeyResult.putInt("teamId",
                        teamId);
            }
            argsToBeSentToKeyResult.putInt("User", -1);
            ((HomeActivity) context).ReplaceFragmentWithBundleOnBackStack(
                    new AllKeyResultsFragment(), argsToBeSentToKeyResult);
        }

    }

    /**
     * Sends the action code (3 from both callers in this adapter) for the GOOB id, with a null
     * objective body, through APIHelper.enqueueWithRetry with a limit argument of 3. The access
     * token comes from the HomeActivity intent extras.
     */
    public void deleteObjectiveWebApi(GOOB goob, int action) {
        DoActionGOOBModel doActionGOOBModel = new DoActionGOOBModel();
        doActionGOOBModel.setObjectiveId(goob.getGOOBId());
        doActionGOOBModel.setObjectiveAction(action);
        doActionGOOBModel.setobjective(null);
        APIHelper.enqueueWithRetry(RestClient.getClient().editObjective(
                ((HomeActivity) context).getIntent().getExtras().getString("accessToken"),
                doActionGOOBModel), 3, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // On success the row removed is the one at goobToDeletePosition, not one looked up
                // from the goob argument, so that field must still point to this GOOB's row. A
                // Snackbar needs an anchor view, so it is shown only when some view has focus.
                if (response.isSuccessful()) {
                    AllUserStoriesFragment.isFromAllKeyResultsScreen = true;
                    if (((HomeActivity) context).getCurrentFocus() != null) {
                        Snackbar.make(((HomeActivity) context).getCurrentFocus(),
                                objectiveLabel + context.getString(R.string._deleted), Snackbar.LENGTH_SHORT).show();
                    }
                    goobs.remove(goobToDeletePosition);
                    notifyDataSetChanged();
                    ((HomeActivity) context).hideDialog();
                    ((HomeActivity) context).getMixPanelAPI().track("Delete Objective", null);
                } else {
                    ((HomeActivity) context).hideDialog();
                }
                // The fragment flag is set again after both outcomes, including a rejected delete.
                AllUserStoriesFragment.isFromAllKeyResultsScreen = true;
            }

            // On network failure only the progress dialog is hidden, and the list is left
            // unchanged.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                ((HomeActivity) context).hideDialog();
            }
        });
    }


    public interface ReOrderObjectiveCallback {
        void reOrderObjective(int goobId, int beforgoobId, int afterGoobId);
    }


    @Override
    public int getItemCount() {
        return goobs.size();
    }

    /**
     * Row views are looked up once per holder. The plus button and the whole card share this
     * holder's onClick, and the popup icon has its own listener.
     */
    public class GOOBViewHolder extends AbstractDraggableItemViewHolder implements View.OnClickListener {
        CustomTextView goobName;
        CustomTextView stageDate;
        CardView cardView;
        CustomTextView goobScore;
        CustomTextView keyResultCount;
        CustomTextView overDueKeyResultsCount;
        LinearLayout overDueLayout;
        ImageView dragIcon, stageIcon, popupImageView;
        View tagContainerFirst, tagContainerSecond, tagContainerThird, stageIconBackground;
        FrameLayout plusLayout;
        CustomTextView ownerName;
        CustomTextView commitedUserStoryCount;

        GOOBViewHolder(final View v) {
            super(v);
            cardView = (CardView) v.findViewById(R.id.card_view);
            goobScore = (CustomTextView) v.findViewById(R.id.feature_score);
            overDueLayout = (LinearLayout) v.findViewById(R.id.linear_overdude);
            keyResultCount = (CustomTextView) v.findViewById(R.id.tv_keyresult_count);
            goobName = (CustomTextView) v.findViewById(R.id.feature_title);
            stageDate = (CustomTextView) v.findViewById(R.id.tv_stage_due_date);
            // The light sans-serif typeface is applied once at creation, since it is the same for
            // every row.
            goobName.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT,
                    Typeface.NORMAL));

            dragIcon = (ImageView) v.findViewById(R.id.iv_drag_icon);
            stageIcon = (ImageView) v.findViewById(R.id.iv_stage_icon);
            popupImageView = (ImageView) v.findViewById(R.id.iv_view_popup);
            stageIconBackground = v.findViewById(R.id.view_stage_icon_background);
            plusLayout = (FrameLayout) v.findViewById(R.id.frame_plus_button);


            ownerName = (CustomTextView) v.findViewById(R.id.tv_stage_owner);
            overDueKeyResultsCount = (CustomTextView) v.findViewById(R.id.tv_keyresult_overDue);
            commitedUserStoryCount = (CustomTextView) v.findViewById(R.id.tv_commited_user_storyCount);

            plusLayout.setOnClickListener(this);

            popupImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition is read at click time, so the popup targets the row's
                    // current place in the list.
                    showOptionsPopup(view, getAdapterPosition());

                }
            });
            v.setOnClickListener(this);

        }


        private void checkAllowedAction(GOOB goob) {
            for (final AllowedAction allowedAction : goob.getAllowedActions()) {
                if (allowedAction.getActionID() == 99)
                    canReadObjective = true;
            }
        }

        @Override
        public void onClick(View v) {
            // Clicks that arrive while the row is detached or mid-change are ignored. An
            // out-of-range position after a list change is also caught and ignored.
            if (getLayoutPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            GOOB goob = null;
            try {
                goob = goobs.get(getLayoutPosition());
            } catch (IndexOutOfBoundsException e) {
                return;
            }
            AllUserStoriesFragment fragment = null;
            if (fragmentManager != null) {
                // Only an AllUserStoriesFragment in the main container is acted on; any other
                // fragment there leaves fragment null.
                Fragment fragment1 = fragmentManager.findFragmentById(R.id.frameLayoutFragmentContainer);
                if (fragment1 instanceof AllUserStoriesFragment) {
                    fragment = (AllUserStoriesFragment) fragment1;
                }
            }

            // The plus button asks the fragment to open the add screen.
            if (v.getId() == R.id.frame_plus_button) {
                fragment.openAddObjective();
            } else if (fragment != null) {
                fragment.isItemKeyResultShow = true;
                fragment.entityId = goob.getGOOBId();
                AllUserStoriesFragment.entityType = "Objective";
                fragment.getArguments().putString("sub_headerTitle", goob.getGOOBName());
                fragment.entityIndex = getLayoutPosition();
                fragment.getArguments().putString("EntityType", "Objective");
                fragment.header_title.setText(goob.getGOOBName());
                fragment.goob = goob;
                // This local list shadows the adapter's goobs field and holds only the tapped
                // GOOB.
                ArrayList<GOOB> goobs = new ArrayList<>();
                goobs.add(goob);
                fragment.goobs = goobs;
                // clickedPosition uses the adapter position, while the lookup above uses the
                // layout position; the two can differ only while a change is pending.
                clickedPosition = getAdapterPosition();
                fragment.isDragAttachToStageUs = false;
                fragment.getAllKeyResultsByGoobWebApi(goob, 0, 0);
            }

        }
    }
}
