/*
 * Shows each DeliverablesDATA as a card. Its title and description come from the DeliverablesDAO
 * entry whose column name matches, ignoring case, with HTML stripped, and its full entry list goes
 * into a nested RecyclerView through DeliverablesKeyValueAdapter. Descriptions over 70 characters
 * start cut short and switch between short and full on tap, with the current state kept in the
 * view's tag. The constructor ignores its context argument; the context field is set by each
 * TagViewHolder from its item view, and binding passes it to the nested adapter. The caller's list
 * is kept, not copied, so clear empties it.
 */
package adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;

import java.util.ArrayList;
import java.util.Iterator;

import pojo.DeliverablesDAO;
import pojo.DeliverablesDATA;

import uicomponents.CustomTextView;

import utils.CommonUtil;

public class AllDeliverablesNewAdapter extends RecyclerView.Adapter<AllDeliverablesNewAdapter.TagViewHolder> {

    public Context context = null;
    public ArrayList<DeliverablesDATA> DeliverablesDATAs;
    /**
     * Holds only the nested adapter made by the latest bind; each row's RecyclerView keeps its own
     * adapter.
     */
    DeliverablesKeyValueAdapter mKeyValueAdapter;


    /**
     * Highest position bound so far; only raised in onBindViewHolder and not reset by clear.
     */
    int lastPosition = -1;
    int teamId;

    /**
     * The context argument is not stored; the field is filled when the first TagViewHolder is
     * created.
     */
    public AllDeliverablesNewAdapter(ArrayList<DeliverablesDATA> challengeTags, Activity context, int teamId) {
        this.DeliverablesDATAs = challengeTags;
        this.teamId = teamId;
    }

    public void clear() {
        DeliverablesDATAs.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_deliverables_single_row, parent, false);
        return new TagViewHolder(view);
    }

    /**
     * Returns the stripped value of the first entry whose column name matches ignoring case, so
     * "TITLE" matches "Title". It returns "" for null data, an empty list or no match, which lets
     * callers just test the length. A null getData() or a null column name on an entry throws
     * NullPointerException.
     */
    private String GetValue(String columnName, DeliverablesDATA deliverablesDATA) {
        if (deliverablesDATA != null) {
            if (deliverablesDATA.getData().size() > 0) {
                for (DeliverablesDAO d : deliverablesDATA.getData()) {
                    if (d != null) {
                        if (d.getColumnName().toLowerCase().equals(columnName.toLowerCase())) {
                            return removeHtml(d.getEpmValue());
                        }
                    }
                }
            }
        }
        return "";
    }

    /**
     * The output is not trimmed, so "<b>Hi</b>&nbsp;there" gives " Hi  there". A null value throws
     * NullPointerException.
     */
    public String removeHtml(String htmlEpmValue) {
        String content = "", erg = "";

        content = htmlEpmValue;

        erg = content.replaceAll("<(.*?)\\>", " ");//Removes all items in brackets
        erg = erg.replaceAll("<(.*?)\\\n", " ");//Removes unclosed tags up to a line break
        // Because of the lazy match, only text up to the first '>' left after the passes above is
        // cut; for example, "a>b" becomes " b".
        erg = erg.replaceFirst("(.*?)\\>", " ");//Removes everything up to the first remaining closing bracket
        erg = erg.replaceAll("&nbsp;", " ");
        // Gives a space, not '&', so "A &amp; B" becomes "A   B" with three spaces.
        erg = erg.replaceAll("&amp;", " ");
        return erg;
    }

    @Override
    public void onBindViewHolder(final TagViewHolder holder, int position) {
        if (holder != null) {
            if (position > lastPosition) {
                lastPosition = position;
            }
            final DeliverablesDATA deliverablesDATA = getItem(position);

            if (deliverablesDATA != null) {
                // An empty title hides the view, so a recycled row never shows the previous item's
                // title.
                final String title = GetValue("Title", deliverablesDATA);
                if (title.length() > 0) {

                    holder.del_title.setText(title);
                    holder.del_title.setVisibility(View.VISIBLE);
                } else {
                    holder.del_title.setVisibility(View.GONE);
                }

                final String desc = GetValue("Description", deliverablesDATA);
                if (desc.length() > 0) {

                    // Over 70 characters, the text is cut by CommonUtil.toSubStr and tapping
                    // toggles it. The tag is reset to "collapse" on each bind, so a recycled view
                    // always starts short.
                    if (desc.length() > 70) {
                        holder.del_des.setText(CommonUtil.toSubStr(desc, 70));
                        holder.del_des.setTag("collapse");
                        // The listener captures this bind's desc and is replaced on every bind of
                        // a long description, so tapping shows this item's full text.
                        holder.del_des.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A null tag or any value other than "collapse" or "exapanded"
                                // leaves the text unchanged.
                                String tag = (String) v.getTag();
                                if (tag != null) {
                                    if (tag.equals("collapse")) {
                                        v.setTag("exapanded");
                                        holder.del_des.setText(desc);
                                    } else if (tag.equals("exapanded")) {
                                        holder.del_des.setTag("collapse");
                                        holder.del_des.setText(CommonUtil.toSubStr(desc, 70));
                                    }
                                }
                            }
                        });

                    } else {
                        holder.del_des.setText(desc);
                        // A recycled row may still carry the expand listener of a longer description
                        holder.del_des.setOnClickListener(null);

                    }
                    holder.del_des.setVisibility(View.VISIBLE);
                } else {
                    holder.del_des.setVisibility(View.GONE);
                }
            }

            // Removing the old nested adapter first keeps a recycled row from listing the previous
            // item's entries when this item has none.
            holder.key_value_item_list.setAdapter(null);
            if (deliverablesDATA != null && deliverablesDATA.getData() != null) {

                if (deliverablesDATA.getData().size() > 0) {
                    // A new nested adapter is made on every bind. It lists the same entries that
                    // Title and Description were taken from, and uses the context set by the
                    // holder.
                    mKeyValueAdapter = new DeliverablesKeyValueAdapter(deliverablesDATA.getData(), context);
                    holder.key_value_item_list.setAdapter(mKeyValueAdapter);
                    mKeyValueAdapter.notifyDataSetChanged();
                }
            }


        }
    }

    private DeliverablesDATA getItem(int position) {
        return DeliverablesDATAs.get(position);
    }

    @Override
    public int getItemCount() {
        return DeliverablesDATAs.size();
    }

    /**
     * Each new holder also writes the outer adapter's context field. Its nested list gets a
     * vertical LinearLayoutManager and a DefaultItemAnimator once, and they are reused across
     * binds.
     */
    public class TagViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        CustomTextView del_title, del_des;
        RecyclerView key_value_item_list;
        LinearLayoutManager mKeyValueLayoutManager;

        TagViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            cardView = itemView.findViewById(R.id.item_layout);
            del_title = itemView.findViewById(R.id.del_title);
            del_des = itemView.findViewById(R.id.del_des);
            key_value_item_list = itemView.findViewById(R.id.key_value_item_list);

            mKeyValueLayoutManager = new LinearLayoutManager(context);
            key_value_item_list.setLayoutManager(mKeyValueLayoutManager);
            key_value_item_list.setItemAnimator(new DefaultItemAnimator());
        }


    }
}
