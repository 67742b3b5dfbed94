/*
 * Lists project issues in a RecyclerView, each row with a title, a description that expands and
 * collapses on tap, a colour strip chosen by issue status and an overflow menu. The constructor
 * reads the stored user's id from GarnoRixSharedPreferencesManager into ownerid. Comparing that id
 * with each issue's owner id, or canCreateRisk being true, decides whether the overflow icon and
 * its edit and delete entries are shown. A row tap sends "detail" to mResultCallback, and the menu
 * sends "edit" directly or "delete" once the user confirms a dialog. The caller's list object is
 * kept as is, so clear and addAll change it in place.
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

import pojo.projectextras.ProjectIssuesDAO;

import uicomponents.CustomTextView;

import utils.AlertDialogUtil;
import utils.CommonUtil;
import utils.KeyboardUtil;
import utils.GarnoRixSharedPreferencesManager;

public class ProjectIssueSearchAdapter extends
    RecyclerView.Adapter<ProjectIssueSearchAdapter.UserViewHolder> {

  public List<ProjectIssuesDAO> ProjectIssuesDAOList = new ArrayList<>();
  public String searchUser = null;
  Activity parentActivity = null;
  mResultCallback mListner;
  boolean canCreateRisk = false;
  /**
   * Remains 0 when no user is stored, so only issues whose owner id is 0 then count as the user's
   * own.
   */
  int ownerid = 0;
  GarnoRixSharedPreferencesManager garnoRixSharedPreferencesManager;
  public ProjectIssueSearchAdapter(List<ProjectIssuesDAO> ProjectIssuesDAOList,
      String searchUser, Activity parentActivity,
      mResultCallback mListner,boolean canCreateRisk) {
    this.parentActivity = parentActivity;
    this.ProjectIssuesDAOList = ProjectIssuesDAOList;
    this.searchUser = searchUser;
    this.mListner = mListner;
    this.canCreateRisk = canCreateRisk;
    garnoRixSharedPreferencesManager = new GarnoRixSharedPreferencesManager(parentActivity);
    if (garnoRixSharedPreferencesManager != null && garnoRixSharedPreferencesManager.getUser() != null) {
      ownerid = garnoRixSharedPreferencesManager.getUser().getUserId();
    }


  }

  public void clear() {
    ProjectIssuesDAOList.clear();
    notifyDataSetChanged();
  }

  public void addAll(ArrayList<ProjectIssuesDAO> userInfoDAOList) {
    this.ProjectIssuesDAOList.addAll(userInfoDAOList);
    notifyDataSetChanged();
  }

  @Override
  public void onAttachedToRecyclerView(RecyclerView recyclerView) {
    super.onAttachedToRecyclerView(recyclerView);
  }

  @Override
  public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View v = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.project_issue_items_single_row, parent, false);
    return new UserViewHolder(v);
  }

  @Override
  public void onBindViewHolder(final UserViewHolder userViewHolder, int i) {
    final ProjectIssuesDAO currentUser = getItem(i);
    userViewHolder.userName.setText(currentUser.getTitle());
    // Over 70 characters the description starts shortened through CommonUtil.toSubStr with that
    // limit, and the view's tag records the state, "collapse" or "expanded". length() is called on
    // the description, so it must not be null.
    if (currentUser.getDescription().length() > 70) {
      userViewHolder.userCode.setText(CommonUtil.toSubStr(currentUser.getDescription(), 70));
      userViewHolder.userCode.setTag("collapse");
      // Taps alternate between the two forms: a 90-character description shows shortened with tag
      // "collapse", one tap shows all 90 characters and sets "expanded", and a second tap goes
      // back to the shortened form.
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
      // Short descriptions are shown in full; tag, listener and clickability are cleared since a
      // recycled row may still hold the toggle from a longer description.
      userViewHolder.userCode.setText(currentUser.getDescription());
      userViewHolder.userCode.setTag(null);
      userViewHolder.userCode.setOnClickListener(null);
      userViewHolder.userCode.setClickable(false);
    }
    // Issue statuses 1, 2 and 3 each map to their own strip colour; other values set no colour in
    // this bind.
    if (currentUser.getIssueStatus() == 1) {
      userViewHolder.color_status.setBackgroundColor(Color.parseColor("#ef5350"));
    } else if (currentUser.getIssueStatus() == 2) {
      userViewHolder.color_status.setBackgroundColor(Color.parseColor("#ffa726"));
    } else if (currentUser.getIssueStatus() == 3) {
      userViewHolder.color_status.setBackgroundColor(Color.parseColor("#66bb6a"));
    }
    // With canCreateRisk the icon shows on every row, otherwise only on issues owned by ownerid;
    // INVISIBLE keeps the icon's space so rows keep the same layout.
    if (canCreateRisk) {
      userViewHolder.three_dots.setVisibility(View.VISIBLE);
    } else {
      if (currentUser.getIssueOwnerId() == ownerid) {
        userViewHolder.three_dots.setVisibility(View.VISIBLE);
      } else {
        userViewHolder.three_dots.setVisibility(View.INVISIBLE);
      }

    }

    // Listeners are rebuilt on every bind so they refer to the issue this row holds now.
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

  private ProjectIssuesDAO getItem(int position) {
    return ProjectIssuesDAOList.get(position);
  }


  @Override
  public int getItemCount() {
    return ProjectIssuesDAOList.size();
  }

  /**
   * Shows a popup from project_extra_menu anchored at the tapped icon; delete opens a confirmation
   * through AlertDialogUtil and only on "YES" reports "delete" and closes the keyboard, while edit
   * reports "edit" at once.
   */
  private void ShowMenu(View v, final ProjectIssuesDAO riskitem) {

    PopupMenu popup = new PopupMenu(parentActivity, v);
    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
      @Override
      public boolean onMenuItemClick(MenuItem item) {
        int i = item.getItemId();
        if (i == com.valrelia.R.id.action_delete) {
          AlertDialogUtil.getInstance().showMessage(parentActivity, "Con\ufb01rmation",
              "Are you sure you want to delete issue", "YES",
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
        // Inside the click handler, the edit and delete entries are made visible when the issue's
        // owner is ownerid or canCreateRisk is true, and hidden otherwise.
        Menu m = popup.getMenu();
        MenuItem agreeItem = m.findItem(com.valrelia.R.id.action_edit);
        MenuItem idkItem = m.findItem(com.valrelia.R.id.action_delete);
        if(riskitem.getIssueOwnerId()==ownerid){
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

        // False tells PopupMenu the click was not consumed here.
        return false;
      }
    });
    popup.inflate(R.menu.project_extra_menu);

    popup.show();
  }

  /**
   * Receives the issue and one of "detail", "edit" or "delete", the only type strings this adapter
   * passes.
   */
  public interface mResultCallback {

    void mResultSecltion(ProjectIssuesDAO riskDAO, String type);
  }

  /**
   * Caches the row views from project_issue_items_single_row so a bind only fills them in.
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
