/*
 * Binds project risks to RecyclerView rows, showing each risk's title, a description that is
 * shortened past 70 characters and expands on tap, and a colour bar chosen by status id. The
 * signed-in user's id is read once from shared preferences in the constructor and compared with
 * each risk's owner id. The overflow button is shown to everyone when canCreateRisk is set, and
 * otherwise only on the user's own risks. Card taps report "detail" to the callback, while the
 * popup reports "edit", "convert" or, after confirmation, "delete".
 */
package adapters.project.extras;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;

import java.util.ArrayList;
import java.util.List;

import pojo.projectextras.ProjectRiskDAO;

import uicomponents.CustomTextView;

import utils.AlertDialogUtil;
import utils.CommonUtil;
import utils.KeyboardUtil;
import utils.GarnoRixSharedPreferencesManager;

public class ProjectRiskSearchAdapter extends RecyclerView.Adapter<ProjectRiskSearchAdapter.UserViewHolder>  {
    public List<ProjectRiskDAO> ProjectRiskDAOList= new ArrayList<>();
    public String searchUser = null;
    mResultCallback mListner;
    Activity parentActivity = null;
    GarnoRixSharedPreferencesManager garnoRixSharedPreferencesManager;
    /**
     * When true, overrides the owner check both for showing the three-dots button and for the
     * popup items' visibility.
     */
    boolean canCreateRisk = false;

    public ProjectRiskSearchAdapter(List<ProjectRiskDAO> ProjectRiskDAOList, String searchUser, Activity parentActivity, mResultCallback mListner,boolean canCreateRisk) {
        this.parentActivity = parentActivity;
        this.ProjectRiskDAOList = ProjectRiskDAOList;
        this.searchUser = searchUser;
        this.mListner = mListner;
        this.canCreateRisk=canCreateRisk;

        // If no user is stored, ownerid stays 0, and the owner comparison then matches only risks
        // whose owner id is 0.
        garnoRixSharedPreferencesManager = new GarnoRixSharedPreferencesManager(parentActivity);
        if (garnoRixSharedPreferencesManager != null && garnoRixSharedPreferencesManager.getUser() != null) {
            ownerid = garnoRixSharedPreferencesManager.getUser().getUserId();

        }
    }

    /**
     * Empties the caller's list, since it is held by reference, then rebinds all rows.
     */
    public void clear() {
        ProjectRiskDAOList.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends without checking for duplicates and refreshes every row.
     */
    public void addAll(ArrayList<ProjectRiskDAO> list) {
        ProjectRiskDAOList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.project_risk_items_single_row, parent, false);
        return new UserViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final UserViewHolder userViewHolder, int position) {
        final ProjectRiskDAO currentUser = getItem(position);

        userViewHolder.userName.setText(currentUser.getTitle());


        // Long descriptions start collapsed. The view's tag holds the state, "collapse" or
        // "expanded", and is reset here on every bind, so a recycled row always starts collapsed.
        if (currentUser.getDescription().length() > 70) {
            userViewHolder.userCode.setText(CommonUtil.toSubStr(currentUser.getDescription(), 70));
            userViewHolder.userCode.setTag("collapse");
            userViewHolder.userCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tag is read from the clicked view at click time, so each tap flips
                    // between the shortened and full text.
                    String tag = (String) view.getTag();
                    if (tag != null) {
                        if (tag.equals("collapse")) {
                            userViewHolder.userCode.setTag("expanded");
                            userViewHolder.userCode.setText(currentUser.getDescription() + "");
                        } else if (tag.equals("expanded")) {
                            userViewHolder.userCode.setText(CommonUtil.toSubStr(currentUser.getDescription(), 70));
                            userViewHolder.userCode.setTag("collapse");
                        }
                    }
                }
            });

        } else {
            // Short descriptions clear the listener, clickable flag and tag, so a view recycled
            // from a long-description row stops toggling.
            userViewHolder.userCode.setText(currentUser.getDescription());
            userViewHolder.userCode.setOnClickListener(null);
            userViewHolder.userCode.setClickable(false);
            userViewHolder.userCode.setTag(null);
        }


        // Only status ids 1, 2 and 3 set a colour; any other id leaves the bar's background as it
        // is.
        if (currentUser.getRiskStatusId() == 1) {
            userViewHolder.color_status.setBackgroundColor(Color.parseColor("#ef5350"));
        } else if (currentUser.getRiskStatusId() == 2) {
            userViewHolder.color_status.setBackgroundColor(Color.parseColor("#ffa726"));
        } else if (currentUser.getRiskStatusId() == 3) {
            userViewHolder.color_status.setBackgroundColor(Color.parseColor("#66bb6a"));
        }

    // INVISIBLE hides the button but keeps its space in the layout, so row alignment does not
    // change between owners and non-owners.
    if(canCreateRisk){
        userViewHolder.three_dots.setVisibility(View.VISIBLE);
    }else {

        if (currentUser.getRiskOwnerId() == ownerid) {
            userViewHolder.three_dots.setVisibility(View.VISIBLE);

        } else {
            userViewHolder.three_dots.setVisibility(View.INVISIBLE);
        }
    }

        userViewHolder.three_dots.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowMenu(view, currentUser);
            }
        });

        // Every card tap reports "detail", whatever the permissions.
        userViewHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListner.mResultSecltion(currentUser, "detail");
            }
        });

    }

    private ProjectRiskDAO getItem(int position) {
        return ProjectRiskDAOList.get(position);
    }



    @Override
    public int getItemCount() {
        return ProjectRiskDAOList.size();
    }

    /**
     * Caches the row's views once per inflated layout.
     */
    public class UserViewHolder extends RecyclerView.ViewHolder{
        ImageView three_dots;
        CardView cardView;
        CustomTextView userName,userCode;
        RelativeLayout color_status;

        UserViewHolder(View view) {
            super(view);
            three_dots = view.findViewById(R.id.three_dots);
            cardView = view.findViewById(R.id.card_view);
            userName=(CustomTextView) view.findViewById(R.id.organization_item_name);
            userCode=(CustomTextView) view.findViewById(R.id.organization_item_head);
            color_status=(RelativeLayout) view.findViewById(R.id.color_status);
        }
    }







    /**
     * Filled in by the constructor and compared with each risk's owner id during binding and in
     * the popup.
     */
    int ownerid =0;
    /**
     * The click listener is attached before the menu resource is inflated at the end; the popup is
     * shown only after both steps.
     */
    private void ShowMenu(View v , final ProjectRiskDAO risk) {


        PopupMenu popup = new PopupMenu(parentActivity, v);

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();

                // Delete goes through a YES/CANCEL dialog and reaches the callback only on YES;
                // edit and convert are reported at once.
                if (id == com.valrelia.R.id.action_delete) {

                    AlertDialogUtil.getInstance().showMessage(parentActivity, "Con\ufb01rmation", "Are you sure you want to delete risk", "YES", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            mListner.mResultSecltion(risk,"delete");
                            KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
                        }

                    }, parentActivity.getString(R.string.CANCEL), null);
                }


                else if (id == com.valrelia.R.id.action_edit) {
                    mListner.mResultSecltion(risk,"edit");
                }
                else if (id == R.id.action_convert) {
                    mListner.mResultSecltion(risk,"convert");
                }


                Menu menu = popup.getMenu();
               MenuItem action_edit_item = menu.findItem(com.valrelia.R.id.action_edit);
               MenuItem action_delete_item = menu.findItem(com.valrelia.R.id.action_delete);
               MenuItem action_convert_item = menu.findItem(R.id.action_convert);

                // An owner match shows all three items and otherwise hides them; the canCreateRisk
                // block below then shows them regardless.
                if (risk.getRiskOwnerId() == ownerid) {

                   action_edit_item.setVisible(true);
                   action_delete_item.setVisible(true);
                    action_convert_item.setVisible(true);

                } else {
                    action_edit_item.setVisible(false);
                    action_delete_item.setVisible(false);
                    action_convert_item.setVisible(false);

                }

                if(canCreateRisk){
                    action_edit_item.setVisible(true);
                    action_delete_item.setVisible(true);
                    action_convert_item.setVisible(true);
                }
                return false;

            }
        });


        // Fills the popup with the risk menu items that the listener above compares against.
        popup.inflate(R.menu.project_extra_risk_menu);

        popup.show();
    }
    /**
     * The caller receives the risk together with one of "detail", "delete", "edit" or "convert".
     */
    public interface mResultCallback {
        public void mResultSecltion(ProjectRiskDAO pojo, String from);
    }
}
