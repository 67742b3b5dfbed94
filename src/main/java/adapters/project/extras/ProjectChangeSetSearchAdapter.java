/*
 * Lists project change sets in a RecyclerView, each row with a title, a description that expands
 * and collapses on tap, a colour strip chosen by status id and an overflow menu. The constructor
 * reads the stored user's id from GarnoRixSharedPreferencesManager into ownerid. That id, together
 * with canCreateRisk, decides whether the overflow icon and its edit and delete entries are shown.
 * User actions all leave through mResultCallback as a type string: a row tap sends "detail", and
 * the menu sends "edit" at once or "delete" after a confirmation dialog. The adapter keeps the
 * caller's list object, so clear and addAll change it in place.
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

import pojo.projectextras.ProjectChangeSetDAO;

import uicomponents.CustomTextView;

import utils.AlertDialogUtil;
import utils.CommonUtil;
import utils.KeyboardUtil;
import utils.GarnoRixSharedPreferencesManager;

public class ProjectChangeSetSearchAdapter extends
    RecyclerView.Adapter<ProjectChangeSetSearchAdapter.UserViewHolder> {

  public List<ProjectChangeSetDAO> ProjectChangeSetDAOList = new ArrayList<>();
  public String searchUser = null;
  Activity parentActivity = null;
  mResultCallback mListner;
  boolean canCreateRisk = false;
  /**
   * Stays 0 when no user is stored, and then only change sets whose creator id is 0 match it.
   */
  int ownerid = 0;
  GarnoRixSharedPreferencesManager garnoRixSharedPreferencesManager;

  public ProjectChangeSetSearchAdapter(List<ProjectChangeSetDAO> ProjectChangeSetDAOList,
      String searchUser, Activity parentActivity, mResultCallback mListner, boolean canCreateRisk) {
    this.parentActivity = parentActivity;
    this.ProjectChangeSetDAOList = ProjectChangeSetDAOList;
    this.searchUser = searchUser;
    this.mListner = mListner;
    this.canCreateRisk = canCreateRisk;
    garnoRixSharedPreferencesManager = new GarnoRixSharedPreferencesManager(parentActivity);
    if (garnoRixSharedPreferencesManager != null && garnoRixSharedPreferencesManager.getUser() != null) {
      ownerid = garnoRixSharedPreferencesManager.getUser().getUserId();
    }
  }

  public void clear() {
    ProjectChangeSetDAOList.clear();
    notifyDataSetChanged();
  }

  public void addAll(ArrayList<ProjectChangeSetDAO> userInfoDAOList) {
    this.ProjectChangeSetDAOList.addAll(userInfoDAOList);
    notifyDataSetChanged();
  }

  @Override
  public void onAttachedToRecyclerView(RecyclerView recyclerView) {
    super.onAttachedToRecyclerView(recyclerView);
  }

  @Override
  public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View v = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.project_changeset_items_single_row, parent, false);
    return new UserViewHolder(v);
  }

  @Override
  public void onBindViewHolder(final UserViewHolder userViewHolder, int i) {
    final ProjectChangeSetDAO currentUser = getItem(i);
    userViewHolder.userName.setText(currentUser.getTitle());
    // Descriptions over 70 characters start shortened through CommonUtil.toSubStr with the same
    // limit, and the view's tag holds the state, "collapse" or "expanded". The description must
    // not be null, since length() is called on it.
    if (currentUser.getDescription().length() > 70) {
      userViewHolder.userCode.setText(CommonUtil.toSubStr(currentUser.getDescription(), 70));
      userViewHolder.userCode.setTag("collapse");
      // Each tap flips both text and tag: a 100-character description first shows the shortened
      // form tagged "collapse", the next tap shows all 100 characters tagged "expanded", and the
      // tap after that returns to the shortened form.
      userViewHolder.userCode.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {

          String tagstatus = (String) view.getTag();
          if (tagstatus != null) {
            if (tagstatus.equals("collapse")) {
              userViewHolder.userCode.setTag("expanded");
              userViewHolder.userCode.setText(currentUser.getDescription());
            } else if (tagstatus.equals("expanded")) {
              userViewHolder.userCode
                  .setText(CommonUtil.toSubStr(currentUser.getDescription(), 70));
              userViewHolder.userCode.setTag("collapse");
            }
          }
        }
      });
    } else {
      // A short description shows in full; tag, listener and clickability are cleared because a
      // recycled row may still carry the toggle set up for a longer description.
      userViewHolder.userCode.setText(currentUser.getDescription());
      userViewHolder.userCode.setTag(null);
      userViewHolder.userCode.setOnClickListener(null);
      userViewHolder.userCode.setClickable(false);
    }
    // Status ids 1, 2 and 3 each get their own strip colour; any other id sets no colour in this
    // bind.
    if (currentUser.getProjectChangeStatusId() == 1) {
      userViewHolder.color_status.setBackgroundColor(Color.parseColor("#ffb74d"));
    } else if (currentUser.getProjectChangeStatusId() == 2) {
      userViewHolder.color_status.setBackgroundColor(Color.parseColor("#93c74b"));
    } else if (currentUser.getProjectChangeStatusId() == 3) {
      userViewHolder.color_status.setBackgroundColor(Color.parseColor("#ef5350"));
    }
    // The icon shows on every row when canCreateRisk is true, otherwise only on change sets
    // created by ownerid; INVISIBLE rather than GONE keeps the icon's space in the row.
    if (canCreateRisk) {
      userViewHolder.three_dots.setVisibility(View.VISIBLE);
    } else {
      if (currentUser.getCreatedById() == ownerid) {
        userViewHolder.three_dots.setVisibility(View.VISIBLE);
      } else {
        userViewHolder.three_dots.setVisibility(View.INVISIBLE);
      }
    }

    // Both listeners are created again on each bind so they capture the change set now held by
    // this row.
    userViewHolder.three_dots.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ShowMenu(v, currentUser);
      }
    });

    userViewHolder.cardView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        mListner.mResultSecltion(currentUser, "detail");
      }
    });
  }

  private ProjectChangeSetDAO getItem(int position) {
    return ProjectChangeSetDAOList.get(position);
  }


  @Override
  public int getItemCount() {
    return ProjectChangeSetDAOList.size();
  }

  /**
   * Builds a popup from project_extra_menu anchored to the tapped icon; delete first asks for
   * confirmation through AlertDialogUtil and, on "YES", reports "delete" and closes the keyboard,
   * while edit is reported straight away.
   */
  private void ShowMenu(View v, final ProjectChangeSetDAO riskitem) {

    PopupMenu popup = new PopupMenu(parentActivity, v);
    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
      @Override
      public boolean onMenuItemClick(MenuItem item) {
        int i = item.getItemId();
        if (i == com.valrelia.R.id.action_delete) {
          AlertDialogUtil.getInstance().showMessage(parentActivity, "Con\ufb01rmation",
              "Are you sure you want to delete changeset", "YES",
              new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                  mListner.mResultSecltion(riskitem, "delete");
                  KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
                }
              }, parentActivity.getString(R.string.CANCEL), null);

        } else if (i == com.valrelia.R.id.action_edit) {
          mListner.mResultSecltion(riskitem, "edit");
        }
        // Inside the click handler, sets the edit and delete entries visible when the change set
        // was created by ownerid or canCreateRisk is true, and hides them otherwise.
        Menu m = popup.getMenu();
        MenuItem agreeItem = m.findItem(com.valrelia.R.id.action_edit);
        MenuItem idkItem = m.findItem(com.valrelia.R.id.action_delete);
       if(riskitem.getCreatedById()==ownerid){
         agreeItem.setVisible(true);
         idkItem.setVisible(true);
       }else{
         agreeItem.setVisible(false);
         idkItem.setVisible(false);
       }
       if(canCreateRisk){
         agreeItem.setVisible(true);
         idkItem.setVisible(true);
       }

        // Returning false tells PopupMenu the click was not consumed here.
        return false;
      }
    });
    popup.inflate(R.menu.project_extra_menu);

    popup.show();
  }

  /**
   * Receives the change set and one of "detail", "edit" or "delete", the only type strings this
   * adapter sends.
   */
  public interface mResultCallback {

    void mResultSecltion(ProjectChangeSetDAO riskDAO, String type);
  }

  /**
   * Holds the row views found once in project_changeset_items_single_row, so each bind only sets
   * their content.
   */
  public class UserViewHolder extends RecyclerView.ViewHolder {

    CustomTextView userName, userCode;
    CardView cardView;

    RelativeLayout color_status;
    ImageView three_dots;

    UserViewHolder(View itemView) {
      super(itemView);
      three_dots = itemView.findViewById(R.id.three_dots);
      cardView = itemView.findViewById(R.id.card_view_teams);
      userName = itemView.findViewById(R.id.organization_item_name);
      userCode = itemView.findViewById(R.id.organization_item_head);
      color_status = itemView.findViewById(R.id.color_status);
    }
  }
}
