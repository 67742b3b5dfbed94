/*
 * Shows a list of GeneralListDAO items in a RecyclerView, each row with a title, an optional
 * subtitle and a selection mode set by two flags fixed at construction. isSelectable picks the row
 * layout and whether rows react at all. isMultipleSelection turns on a checkbox whose state is
 * read from, and written back to, each item's selected flag. In single selection a row tap hands
 * the item to mResultCallback, while GetAllSelected later gathers the flagged items from the same
 * list the rows edit.
 */
package adapters.project.extras;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;

import java.util.ArrayList;
import java.util.List;

import pojo.projectextras.GeneralListDAO;

import uicomponents.CustomTextView;

public class GeneralInfoAdapter extends RecyclerView.Adapter<GeneralInfoAdapter.UserViewHolder> {

  /**
   * Backing list; the constructor swaps this default for the caller's own list object, so clear
   * and addAll also change the list the caller holds.
   */
  public List<GeneralListDAO> infolist = new ArrayList<>();
  public String searchUser = null;
  Activity parentActivity = null;
  mResultCallback mListner;
  /**
   * Both flags are set only in the constructor; isSelectable is read when row views are created
   * and on every bind, isMultipleSelection on every bind.
   */
  boolean isMultipleSelection = false;
  boolean isSelectable = false;

  public GeneralInfoAdapter(List<GeneralListDAO> infolist, String searchUser,
      Activity parentActivity, mResultCallback mListner,boolean isMultipleSelection,boolean isSelectable) {
    this.parentActivity = parentActivity;
    this.infolist = infolist;
    this.searchUser = searchUser;
    this.mListner = mListner;
    this.isMultipleSelection=isMultipleSelection;
    this.isSelectable=isSelectable;
  }

  public void clear() {
    infolist.clear();
    notifyDataSetChanged();
  }

  public void addAll(ArrayList<GeneralListDAO> infolist) {
    this.infolist.addAll(infolist);
    notifyDataSetChanged();
  }

  @Override
  public void onAttachedToRecyclerView(RecyclerView recyclerView) {
    super.onAttachedToRecyclerView(recyclerView);
  }

  @Override
  public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View v = null;
      // The ids looked up in UserViewHolder are searched in whichever of the two layouts is
      // inflated here.
      if(isSelectable){
        v = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.repeat_general_items_round, parent, false);
      }else{
        v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.repeat_general_items, parent, false);
      }


    return new UserViewHolder(v);
  }

  @Override
  public void onBindViewHolder(UserViewHolder userViewHolder, int i) {
    final GeneralListDAO general = getItem(i);
    // Writes the position of the current bind onto the item, so the stored index follows the
    // latest bind of that item.
    general.setSelectedIndex(i);
    userViewHolder.title.setText(general.getTitle());
    // A null or empty subtitle hides the view with GONE, so it takes no space in the row.
    if(general.getSubtitle()!=null && general.getSubtitle().length()>0){
        userViewHolder.subtitle.setText(general.getSubtitle());
        userViewHolder.subtitle.setVisibility(View.VISIBLE);
    }else{
        userViewHolder.subtitle.setVisibility(View.GONE);
    }

    if(this.isMultipleSelection){
      // detach the listener of a recycled row so setChecked does not change its previous item
      userViewHolder.selectUserStory.setOnCheckedChangeListener(null);
      // Checkbox and background come from the item's selected flag, not from whatever the recycled
      // row last showed.
      if(general.isSelected()){
        userViewHolder.selectUserStory.setChecked(true);
        userViewHolder.cardView.setBackground(parentActivity.getResources().getDrawable(R.drawable.draw_utilization_selected));
      }else{
        userViewHolder.selectUserStory.setChecked(false);
        userViewHolder.cardView.setBackground(parentActivity.getResources().getDrawable(R.drawable.draw_utilization_selection));
      }

    }

    if(isSelectable){

      // Multiple selection: row taps are removed and only the checkbox changes selection.
      if(this.isMultipleSelection){
        userViewHolder.cardView.setOnClickListener(null);
        userViewHolder.selectUserStory.setVisibility(View.VISIBLE);
        // Stores the new check state on the item and swaps the background; the setChecked calls
        // made earlier in this bind ran before this listener was attached, so they do not reach
        // it.
        userViewHolder.selectUserStory.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
          public void onCheckedChanged(CompoundButton buttonView, boolean isChk) {
            if(isChk){
              general.setSelected(true);
              userViewHolder.cardView.setBackground(parentActivity.getResources().getDrawable(R.drawable.draw_utilization_selected));
            }else{
              general.setSelected(false);
              userViewHolder.cardView.setBackground(parentActivity.getResources().getDrawable(R.drawable.draw_utilization_selection));
            }
          }
        });
      }else{
        // Single selection: the checkbox is hidden, no selected flag changes, and a row tap
        // reports the item with an empty type string.
        userViewHolder.selectUserStory.setVisibility(View.GONE);
        userViewHolder.cardView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            mListner.mResultSecltion(general, "");
          }
        });
      }
    }else{
      // A recycled row drops any tap handler set by an earlier bind.
      userViewHolder.cardView.setOnClickListener(null);

    }

  }

  /**
   * Walks the whole list and returns a new list of the items whose selected flag is true, in list
   * order; an empty backing list gives an empty result.
   */
  public  List<GeneralListDAO> GetAllSelected(){
    List<GeneralListDAO> selecteddbl= new ArrayList<>();
    if(infolist.size()>0){
      for(GeneralListDAO riskitem :infolist){
        if(riskitem.isSelected()){
          selecteddbl.add(riskitem);
        }
      }
    }
    return selecteddbl;
  }

  private GeneralListDAO getItem(int position) {

    return infolist.get(position);
  }

  @Override
  public int getItemCount() {
    return infolist.size();
  }

  /**
   * Receives the tapped item and a type string; this adapter only ever passes an empty string.
   */
  public interface mResultCallback {

    void mResultSecltion(GeneralListDAO generalListDAO, String type);
  }

  public class UserViewHolder extends RecyclerView.ViewHolder {

    LinearLayout cardView;
    CustomTextView title,subtitle;
    CheckBox selectUserStory;

    UserViewHolder(View itemView) {
      super(itemView);
      cardView = itemView.findViewById(R.id.cardView);
      title = itemView.findViewById(butterknife.R.id.title);
      subtitle = itemView.findViewById(R.id.sub_title);
      selectUserStory = itemView.findViewById(R.id.ch_select_userstory);
    }
  }
}
