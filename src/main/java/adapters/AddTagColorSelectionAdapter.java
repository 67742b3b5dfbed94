/*
 * Shows a row of colour swatches where at most one can be checked at a time. Each swatch is drawn
 * by recolouring the R.id.stroke layer of its mutated LayerDrawable background. Binding cancels
 * the holder's previous animators, then sets the border and the fill. For positions above 0 both
 * are animated in HSV over 500 ms; position 0 is set directly, and unchecked swatches get a
 * transparent fill. A tap first unchecks every other checked swatch and then toggles this one,
 * reporting the new state through OnColorSelectCallback. When isUncheckEnabled is true, tapping an
 * already checked swatch leaves it checked.
 */
package adapters;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;

import java.util.ArrayList;

import pojo.ColorSelectionModel;

public class AddTagColorSelectionAdapter extends RecyclerView.Adapter<AddTagColorSelectionAdapter.SelectColorViewHolder> {
    public Context context = null;
    public ArrayList<ColorSelectionModel> colorCodes = new ArrayList<>();
    /**
     * Highest position that has played the entrance slide; it is not reset by setColorCodes, so
     * positions already seen do not slide in again.
     */
    int lastPosition = -1;
    /**
     * False by default, which lets a second tap uncheck a swatch; true makes a checked swatch stay
     * checked when tapped again.
     */
    private boolean isUncheckEnabled=false;
    /**
     * Invoked unconditionally from the click handler, so a non-null callback must be supplied.
     */
    private OnColorSelectCallback onColorSelectCallback;

    public AddTagColorSelectionAdapter(ArrayList<ColorSelectionModel> colorCodes,OnColorSelectCallback onColorSelectCallback){
        this.onColorSelectCallback = onColorSelectCallback;
        this.colorCodes = colorCodes;
    }
    public boolean isUncheckEnabled() {
        return isUncheckEnabled;
    }

    public void setUncheckEnabled(boolean uncheckEnabled) {
        isUncheckEnabled = uncheckEnabled;
    }

    public ArrayList<ColorSelectionModel> getColorCodes() {
        return colorCodes;
    }

    /**
     * Replaces the list reference and redraws all swatches; colour codes must be strings
     * Color.parseColor accepts, or binding throws.
     */
    public void setColorCodes(ArrayList<ColorSelectionModel> colorCodes) {
        this.colorCodes = colorCodes;
        notifyDataSetChanged();
    }

    public interface OnColorSelectCallback {
        void OnColorUpdate(boolean isChecked, ColorSelectionModel colorSelectionModel);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public AddTagColorSelectionAdapter.SelectColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.add_tag_color_selection_cell, parent, false);
        return new SelectColorViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SelectColorViewHolder tagViewHolder, final int position) {
                // New positions get the staggered slide-in from animate() before their colours are
                // applied.
                if (tagViewHolder != null) {
                    if (position > lastPosition) {
                        animate(tagViewHolder.itemView, position);
                        lastPosition = position;
                    }
                final ColorSelectionModel currentColor = getItem(position);
                    // Holders are recycled, so an animator still running from a previous item
                    // would keep painting that item's colours onto this view; both are cancelled
                    // first.
                    if (tagViewHolder.strokeAnimator != null) tagViewHolder.strokeAnimator.cancel();
                    if (tagViewHolder.fillAnimator != null) tagViewHolder.fillAnimator.cancel();
                    if (currentColor != null) {

                        // Animate only the border color
                        if (position > 0 && position < getItemCount()) {

                            // The border for every swatch after the first starts at the first
                            // swatch's colour and moves to its own. In HSV, at fraction 0.5 a hue
                            // going from 0 to 240 is drawn at 120.
                            final float[] from = new float[3],
                                    to = new float[3];

                            // colorToHSV fills from and to with hue, saturation and value, which
                            // the listener blends component by component.
                            Color.colorToHSV(Color.parseColor(colorCodes.get(0).getColorCode()), from);   // from the first color
                            Color.colorToHSV(Color.parseColor(colorCodes.get(position).getColorCode()), to);     // to this item's color

                            ValueAnimator anim = ValueAnimator.ofFloat(0, 1);   // animate from 0 to 1
                            anim.setDuration(500);                              // for 500 ms

                            final float[] hsv = new float[3];                  // transition color
                            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    // Transition along each axis of HSV (hue, saturation, value)
                                    hsv[0] = from[0] + (to[0] - from[0]) * animation.getAnimatedFraction();
                                    // Hue is blended linearly, so it travels the numeric path
                                    // between the two hues rather than the shorter way around the
                                    // colour wheel.
                                    hsv[1] = from[1] + (to[1] - from[1]) * animation.getAnimatedFraction();
                                    hsv[2] = from[2] + (to[2] - from[2]) * animation.getAnimatedFraction();

                                    ((GradientDrawable) ((LayerDrawable) tagViewHolder.colorSelectionView.getBackground())
                                            .findDrawableByLayerId(R.id.stroke))
                                            .setStroke((int) tagViewHolder.colorSelectionView.getContext().getResources().getDimension(com.intuit.sdp.R.dimen._1sdp), Color.HSVToColor(hsv));

                                }
                            });
                            // Kept on the holder so the next bind of this view can cancel it.
                            tagViewHolder.strokeAnimator = anim;
                            anim.start();
                        } else {
                            // set Border color
                            ((GradientDrawable) ((LayerDrawable) tagViewHolder.colorSelectionView.getBackground())
                                    .findDrawableByLayerId(R.id.stroke))
                                    .setStroke((int) tagViewHolder.colorSelectionView.getContext().getResources().getDimension(com.intuit.sdp.R.dimen._1sdp), Color.parseColor(currentColor.getColorCode()));
                        }
                // Fill and border are both set on the same R.id.stroke GradientDrawable: setStroke
                // colours the border and setColor the body.
                if (!currentColor.isChecked()) {
                            // clear the body color
                    ((GradientDrawable) ((LayerDrawable) tagViewHolder.colorSelectionView.getBackground())
                                    .findDrawableByLayerId(R.id.stroke)).setColor(Color.TRANSPARENT);
                } else {

                    // Checked swatches after the first fade their body in from white; a checked
                    // first swatch is filled at once.
                    if (position > 0 && position < getItemCount()) {
                                // Animate the body color
                        final float[] from = new float[3],
                                to = new float[3];

                        // HSV of white is hue 0, saturation 0, value 1, so the fill grows in
                        // saturation toward the item's colour.
                        Color.colorToHSV(Color.WHITE, from);   // from white
                        Color.colorToHSV(Color.parseColor(colorCodes.get(position).getColorCode()), to);     // to this item's color

                        ValueAnimator anim = ValueAnimator.ofFloat(0, 1);   // animate from 0 to 1
                        anim.setDuration(500);                              // for 500 ms

                        final float[] hsv = new float[3];                  // transition color
                        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {

                                hsv[0] = from[0] + (to[0] - from[0]) * animation.getAnimatedFraction();
                                hsv[1] = from[1] + (to[1] - from[1]) * animation.getAnimatedFraction();
                                hsv[2] = from[2] + (to[2] - from[2]) * animation.getAnimatedFraction();

                                ((GradientDrawable) ((LayerDrawable) tagViewHolder.colorSelectionView.getBackground())
                                        .findDrawableByLayerId(R.id.stroke)).setColor(Color.HSVToColor(hsv));

                            }
                        });
                        // Stored so a rebind or recycle can stop it before it repaints a different
                        // item.
                        tagViewHolder.fillAnimator = anim;
                        anim.start();
                    } else {
                        ((GradientDrawable) ((LayerDrawable) tagViewHolder.colorSelectionView.getBackground())
                                .findDrawableByLayerId(R.id.stroke)).setColor(Color.parseColor(currentColor.getColorCode()));
                    }
                }
            }


            tagViewHolder.colorSelectionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Other selections are cleared before this one changes, which keeps at most
                    // one swatch checked; no callback is fired for the ones cleared here.
                    unfillColorSelectors(currentColor,tagViewHolder);
                    if (!currentColor.isChecked()) {
                        currentColor.setChecked(true);
                        onColorSelectCallback.OnColorUpdate(true, currentColor);
                        // Only this row is redrawn; layout position is used because the click
                        // comes from the view as currently laid out.
                        notifyItemChanged(tagViewHolder.getLayoutPosition());
                    } else if(!isUncheckEnabled){
                        currentColor.setChecked(false);
                        onColorSelectCallback.OnColorUpdate(false, currentColor);
                        notifyItemChanged(tagViewHolder.getLayoutPosition());
                    }
                }
            });
        }
    }

    /**
     * Walks every swatch and unchecks any checked one other than currentColor, redrawing it at the
     * index indexOf finds, which is the first element equal to it. The holder parameter is not
     * used.
     */
    private void unfillColorSelectors(ColorSelectionModel currentColor,SelectColorViewHolder tagViewHolder){
        for (ColorSelectionModel colorSelectionModel : colorCodes){
            if (colorSelectionModel.isChecked() && !colorSelectionModel.equals(currentColor)){
                colorSelectionModel.setChecked(false);
                notifyItemChanged(colorCodes.indexOf(colorSelectionModel));
            }
        }
    }

    @Override
    public int getItemCount() {
        return colorCodes.size();
    }

    private ColorSelectionModel getItem(int position) {
        return colorCodes.get(position);
    }

    private void animate(final View itemView, final int position) {
        itemView.animate().cancel();
        // Starts the swatch 200 px to the right and transparent, then slides it back into place
        // while fading in.
        itemView.setTranslationX(200);
        itemView.setAlpha(0);
        // Duration and delay grow with position, e.g. position 3 gives round(1.5 × 120) = 180 ms
        // for each and position 0 gives 0 ms, so swatches appear one after another from left to
        // right.
        int max = Math.round(((float) position / 2) * 120);
        itemView.animate()
                .alpha(1)
                .translationX(0)
                .setDuration(max)
                .setStartDelay(max);
    }

    public class SelectColorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        View colorSelectionView;
        /**
         * Per-holder animators so each recycled view can stop its own running transitions.
         */
        ValueAnimator strokeAnimator;
        ValueAnimator fillAnimator;

        SelectColorViewHolder(View view) {
            super(view);
            colorSelectionView = view.findViewById(R.id.add_tag_color_selection_view);
            // Mutating the background gives each swatch its own drawable state, so recolouring one
            // swatch does not change others that share the same resource.
            colorSelectionView.getBackground().mutate();
        }

        @Override
        public void onClick(View v) {

        }
    }
}
