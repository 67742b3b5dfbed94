/*
 * Shows a fixed row of twelve stage icon drawables and reports each selection to an
 * IconClickedListener. makeSelection is where every icon is cleared and one is marked checked. It
 * gives that icon a background color string (the set color or a default), tells the listener and
 * refreshes the rows. Bound rows draw the checked icon white on a generated background and the
 * others tinted with the C78909F color resource. The color takes effect only in selections made
 * after setColor.
 */
package adapters.project;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;

import java.util.ArrayList;

import utils.DrawableUtil;

public class StagesIconsAdapter extends RecyclerView.Adapter<StagesIconsAdapter.IconsViewHolder> {


    private IconClickedListener mIconClickListener;

    private ArrayList<StageIcon> mStageIcons;

    private Context mContext;

    private String color;
    private int selectedIconId;

    /**
     * At this point selectedIconId is 0 and color is null. generateStagesIcons therefore leaves
     * the first icon checked with no background color and does not call the listener.
     */
    public  StagesIconsAdapter(IconClickedListener listener)
    {
        mIconClickListener=listener;
        mStageIcons=generateStagesIcons();
    }

    /**
     * The last icon whose drawable id matches wins; with no match, position 0 is selected.
     * makeSelection also calls the listener, so a selection set in code is reported like a tap.
     */
    public void setSelectedIconId(int selectedIconId) {
        this.selectedIconId = selectedIconId;
        int positionToSelect=0;
        for(int i=0;i<mStageIcons.size();i++){
            if(mStageIcons.get(i).getIcon()==this.selectedIconId) {
                positionToSelect = i;
            }
        }
        makeSelection(positionToSelect);
        notifyDataSetChanged();
    }

    public ArrayList<StageIcon> getStageIcons() {
        return mStageIcons;
    }

    /**
     * Replaces the list without a refresh; rows and makeSelection use the new list from then on.
     */
    public void setStageIcons(ArrayList<StageIcon> stageIcons) {
        mStageIcons = stageIcons;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    class IconsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView icon;
        View background;

        public IconsViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.iv_stage_icon);
            background = view.findViewById(R.id.view_stage_icon_background);
            // Only the icon image takes clicks, not its background view.
            icon.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // A holder whose row is being removed or not yet laid out reports NO_POSITION, and
            // that tap is ignored.
            if (position != RecyclerView.NO_POSITION) {
                makeSelection(position);
            }
        }
    }

    public IconsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.stage_icon_row, parent, false);
        return new IconsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final IconsViewHolder holder, int position) {
        final StageIcon item = getItemAt(position);
        holder.icon.setImageResource(mStageIcons.get(position).getIcon());

        if (item.isChecked) {
            // The color comes through getStageBackground, so a stored value without '#' still gets
            // one.
            holder.background.setBackground(DrawableUtil.generateDrawable(1, item.getStageBackground(), 100));
            holder.icon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);


        } else {
            holder.background.setBackground(null);
            holder.icon.setColorFilter(ContextCompat.getColor(mContext,R.color.C78909F),PorterDuff.Mode.SRC_IN);
        }


    }


    private StageIcon getItemAt(int position) {
        return mStageIcons.get(position);
    }

    @Override
    public int getItemCount() {
        return mStageIcons.size();
    }


    /**
     * Builds one StageIcon per drawable, with index 0 checked at first. mStageIcons is assigned
     * before makeSelection because makeSelection works on the field, not on the local list. If
     * selectedIconId is above 0 and matches, for example, the fourth drawable, position 3 is
     * selected and reported.
     */
    private ArrayList<StageIcon> generateStagesIcons() {
        int imagesIds[] = {
                R.drawable.ic_logo1,
                R.drawable.ic_logo2,
                R.drawable.ic_logo3,
                R.drawable.ic_logo4,
                R.drawable.ic_logo5,
                R.drawable.ic_logo6,
                R.drawable.ic_logo7,
                R.drawable.ic_logo8,
                R.drawable.ic_logo9,
                R.drawable.ic_logo10,
                R.drawable.ic_logo12,
                R.drawable.ic_logo13,
        };

        ArrayList<StageIcon> stageIcons=new ArrayList<>();
        int selectedIconPossition=0;
        for (int i=0;i<imagesIds.length;i++)
        {
            StageIcon stageIcon=new StageIcon();
            // selectedIconPossition is still 0 on the first pass, so in effect this tests i == 0.
            if(i==0 && selectedIconPossition==0) {
                stageIcon.setChecked(true);
                stageIcon.setStageBackground(color);
            }


            if(selectedIconId>0 && imagesIds[i]==selectedIconId){
                selectedIconPossition=i;
            }

            stageIcon.setIcon(imagesIds[i]);
            stageIcons.add(stageIcon);
        }
        mStageIcons=stageIcons;
        if(selectedIconId>0)
            makeSelection(selectedIconPossition);
        return stageIcons;
    }

    /**
     * Clears every icon first so that only one stays checked. The listener gets the whole list
     * along with the chosen position.
     */
    private void makeSelection(int position){
        for (int i=0;i<mStageIcons.size();i++) {
            mStageIcons.get(i).setChecked(false);
            mStageIcons.get(i).setStageBackground(null);
        }

        mStageIcons.get(position).setChecked(true);
        mStageIcons.get(position).setStageBackground(color==null?"#6495ed":color);
        mIconClickListener.onItemClicked(mStageIcons,position);
        notifyDataSetChanged();
    }

    public  interface IconClickedListener{
        void onItemClicked(ArrayList<StageIcon> stageIcons,int position);
    }


    public  class StageIcon{
        private int icon;
        private boolean isChecked;
        private String stageBackground;

        public int getIcon() {
            return icon;
        }

        public void setIcon(int icon) {
            this.icon = icon;
        }

        public boolean isChecked() {
            return isChecked;
        }

        public void setChecked(boolean checked) {
            isChecked = checked;
        }

        public String getStageBackground() {
            // A value without '#' gets one prepended; null is returned unchanged.
            if(stageBackground!=null && !stageBackground.contains("#"))
                return "#"+stageBackground;
            return stageBackground;
        }

        public void setStageBackground(String stageBackground) {
            this.stageBackground = stageBackground;
        }
    }
}
