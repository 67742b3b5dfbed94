/*
 * Shows a history of moves as list rows, one per MovedKeyResult, each with an oval background in
 * the target's colour, an optional white-tinted icon, the target's name, who made the move, and
 * the move's date and time as separate texts. The adapter holds the list given to its constructor
 * and edits it in place through clear and addAll, which redraw every row. The public context field
 * stays null until the first view holder is created, because each holder constructor writes its
 * row's context into it.
 */
package adapters.userstory;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import pojo.MovedKeyResult;

import uicomponents.CustomTextView;

import utils.DimentionUtil;
import utils.DrawableUtil;
import utils.FormatsUtil;

public class AllUserStoryHistoryAdapter extends RecyclerView.Adapter<AllUserStoryHistoryAdapter.MovedUserStoryViewHolder> {
    /**
     * Null until a view holder is built. Every holder constructor then overwrites it with its item
     * view's context.
     */
    public Context context = null;
    public ArrayList<MovedKeyResult> movedItems = new ArrayList<>();
    int lastPosition = -1;
    /**
     * The caller's list is kept by reference, so clear and addAll also change the caller's list.
     */
    public AllUserStoryHistoryAdapter(ArrayList<MovedKeyResult> movedItems1) {
        this.movedItems = movedItems1;
    }

    /**
     * Empties the shared list and redraws all rows at once, without per-item change animations.
     */
    public void clear() {
        movedItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends after the existing items. Entries already in the list are not filtered out.
     */
    public void addAll(ArrayList<MovedKeyResult> feature) {
        movedItems.addAll(feature);
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public MovedUserStoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, because RecyclerView adds the row to its parent
        // itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_stage_history_row, parent, false);
        return new MovedUserStoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MovedUserStoryViewHolder viewHolder, final int i) {
        final MovedKeyResult model = getItem(i);
        // The background drawable is rebuilt on every bind, so a recycled row never keeps the
        // colour of the item it showed before.
        viewHolder.stageIconBackground.setBackground(DrawableUtil.generateDrawable( GradientDrawable.OVAL, model.getMovedToGoob().getGoobColor(), 100));
        // With no icon name, the else branch clears both the image and the tint. Without that, a
        // recycled holder would still show the previous item's icon.
        if (model.getMovedToGoob().getGoobIcon() != null) {
            viewHolder.stageIcon.setImageResource(DrawableUtil.getDrawableByName(model.getMovedToGoob().getGoobIcon()));
            viewHolder.stageIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
            // Icon names that contain "card" keep their own size through WRAP_CONTENT, and every
            // other icon is forced to 18 by 18 via DimentionUtil.pxFromDp. Both branches set the
            // size because recycled views carry whatever size was set last. The cast only works
            // while the icon's parent is a FrameLayout.
            if (model.getMovedToGoob().getGoobIcon() != null && model.getMovedToGoob().getGoobIcon().contains("card")) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)viewHolder.stageIcon.getLayoutParams();
                layoutParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
                layoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
                viewHolder.stageIcon.setLayoutParams(layoutParams);
            } else {
                viewHolder.stageIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)viewHolder.stageIcon.getLayoutParams();
                layoutParams.width = DimentionUtil.pxFromDp(18f);
                layoutParams.height = DimentionUtil.pxFromDp(18f);
                viewHolder.stageIcon.setLayoutParams(layoutParams);
            }
        } else {
            viewHolder.stageIcon.setImageDrawable(null);
            viewHolder.stageIcon.clearColorFilter();
        }
        // String.format inserts the name after "Moved by ". A null name comes out as "Moved by
        // null".
        viewHolder.movedByName.setText(String.format("%s %s"  , "Moved by", model.getMovedByName()));
        viewHolder.stageName.setText(model.getMovedToGoob().getGoobName());
        // Date and time go to two separate text views, formatted from the same getMovedOnDate
        // value by two different FormatsUtil formatters.
        viewHolder.moveDate.setText(FormatsUtil.getInstance().getMonthYearFormatWithSlash().format(model.getMovedOnDate()));
        Calendar calendar = Calendar.getInstance();
        Date date = model.getMovedOnDate();
        calendar.setTime(date);
        viewHolder.moveTime.setText(FormatsUtil.getInstance().getUTCTimeFormat().format(model.getMovedOnDate()));
    }

    /**
     * Not bounds-checked. RecyclerView only asks for positions below getItemCount, and any other
     * index throws IndexOutOfBoundsException.
     */
    private MovedKeyResult getItem(int i) {
        return movedItems.get(i);
    }


    @Override
    public int getItemCount() {
        return movedItems.size();
    }

    private void animate(View view, int position) {
        view.animate().cancel();
        view.setTranslationY(200);
        view.setAlpha(0.0f);
        view.animate().alpha(1.0f).translationY(0f).setDuration(250).setStartDelay(250);
    }
    /**
     * Looks up the row's views once per inflated row, so binding only sets values on cached
     * references.
     */
    public class MovedUserStoryViewHolder extends RecyclerView.ViewHolder {

        ImageView stageIcon;
        View stageIconBackground;
        CustomTextView moveDate, moveTime, stageName, movedByName;

        MovedUserStoryViewHolder(View itemView) {
            super(itemView);
            stageIcon = (ImageView) itemView.findViewById(R.id.iv_stage_icon);
            stageIconBackground = itemView.findViewById(R.id.view_stage_icon_background);
            moveDate = (CustomTextView) itemView.findViewById(R.id.tv_moved_on_date);
            moveTime = (CustomTextView) itemView.findViewById(R.id.tv_moved_on_time);
            stageName = (CustomTextView) itemView.findViewById(R.id.tv_stage_name);
            movedByName = (CustomTextView) itemView.findViewById(R.id.tv_moved_by);
            context = itemView.getContext();
        }
    }
}
