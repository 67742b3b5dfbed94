/*
 * Shows who has signed, one row per signature. Each row has the signer's name in a script font
 * loaded from the app assets and the time since signing. Rows signed by the logged-in user show
 * both texts in the primary color, and other rows use muted colors. The adapter's context comes
 * from the inflated rows, since the constructor is never given one.
 */
package adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;

import java.util.ArrayList;

import pojo.SignatureUserViewModel;

import uicomponents.CustomTextView;

import utils.ConstantsUtil;
import utils.FormatsUtil;
import utils.GarnoRixSharedPreferencesManager;
import utils.StringCustomFunctions;

public class AllSignaturesAdapter extends RecyclerView.Adapter<AllSignaturesAdapter.TagViewHolder> {

    public ArrayList<SignatureUserViewModel> signatureUserViewModels = new ArrayList<SignatureUserViewModel>();

    public Context context = null;
    /**
     * Highest position bound so far. It starts at -1, so the first bind at position 0 raises it.
     */
    int lastPosition = -1;
    GarnoRixSharedPreferencesManager garnoRixSharedPreferencesManager;


    public AllSignaturesAdapter(ArrayList<SignatureUserViewModel> signatureUserViewModels, GarnoRixSharedPreferencesManager garnoRixSharedPreferencesManager) {
        this.signatureUserViewModels = signatureUserViewModels;
        this.garnoRixSharedPreferencesManager = garnoRixSharedPreferencesManager;
    }


    public void clear() {
        signatureUserViewModels.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }


    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_signatures_single_row, parent, false);
        return new TagViewHolder(v);
    }

    @Override
    public void onBindViewHolder(TagViewHolder holder, int position) {
        if (holder != null) {
            if (position > lastPosition) {
                lastPosition = position;
            }
            SignatureUserViewModel signatureUserViewModel = getItem(position);
            // The context is set when a view holder is built, which always happens before that
            // holder is bound, so it is available here.
            if (signatureUserViewModel != null && signatureUserViewModel.getHasLoggedInUserSign()) {
                holder.leftTextView.setTextColor(context.getResources().getColor(com.valrelia.R.color.colorPrimary));
                holder.keyPointDateDay.setTextColor(context.getResources().getColor(com.valrelia.R.color.colorPrimary));
            } else if (signatureUserViewModel != null) {
                holder.leftTextView.setTextColor(context.getResources().getColor(R.color.C37474F));
                holder.keyPointDateDay.setTextColor(context.getResources().getColor(R.color.half_black));
            }
            // A null item leaves both texts empty, so a recycled row does not keep the previous
            // signer's text.
            if (signatureUserViewModel != null)
                holder.leftTextView.setText(StringCustomFunctions.getInstance().removeWhiteSpaces(signatureUserViewModel.getUserFullName()));
            else
                holder.leftTextView.setText("");
            if (signatureUserViewModel != null) {
                // The signed-on value goes to timeSince, and the text it returns is shown as is.
                String signedDateTime = FormatsUtil.getInstance().timeSince(signatureUserViewModel.getSignedOn());
                holder.keyPointDateDay.setText(signedDateTime);
            } else {
                holder.keyPointDateDay.setText("");
            }
        }
    }

    private SignatureUserViewModel getItem(int position) {
        return signatureUserViewModels.get(position);
    }


    @Override
    public int getItemCount() {
        return signatureUserViewModels.size();
    }

    public class TagViewHolder extends RecyclerView.ViewHolder {

        CustomTextView leftTextView;
        CustomTextView keyPointDateDay;

        TagViewHolder(View itemView) {
            super(itemView);
            leftTextView = (CustomTextView) itemView.findViewById(R.id.tag_container_text_view_1);
            // The font file is read from assets again for each new view holder.
            Typeface face = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/RAGE.TTF");
            leftTextView.setTypeface(face);
            keyPointDateDay = (CustomTextView) itemView.findViewById(R.id.key_result_date_day);
            String fontName = ConstantsUtil.getInstance().SANS_SERIF_LIGHT;
            // Looks up a font family by the name held in ConstantsUtil, in normal style.
            Typeface font = Typeface.create(fontName, Typeface.NORMAL);
            keyPointDateDay.setTypeface(font);
            // Each new holder overwrites the adapter-wide context with its own view's context.
            context = itemView.getContext();

        }

    }
}
