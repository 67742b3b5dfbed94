/*
 * Binds a list of risk attachment records to RecyclerView rows, showing each file's name without
 * its extension, its version, a formatted creation date and its upper-cased extension. A tap on a
 * card reports the record to the caller's callback as "download", but only when the adapter was
 * built with isDownload set. The overflow icon opens a popup menu whose delete item asks for
 * confirmation before reporting "delete". The list given to the constructor is kept by reference,
 * so clear and addAll change the caller's list and then force a full rebind.
 */
package adapters.project.extras;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pojo.projectextras.RiskAttachmentDAO;

import uicomponents.CustomTextView;

import utils.AlertDialogUtil;
import utils.FormatsUtil;
import utils.KeyboardUtil;

public class ProjectRiskAttachmentAdapter extends RecyclerView.Adapter<ProjectRiskAttachmentAdapter.UserViewHolder>  {
    /**
     * The empty ArrayList is replaced in the constructor by the caller's list, so every read and
     * change goes to that shared list.
     */
    public List<RiskAttachmentDAO> RiskAttachmentDAOList= new ArrayList<>();
    public String searchUser = null;
    mResultCallback mListner;
    Activity parentActivity = null;
    /**
     * Gates card taps: when false, tapping a row does nothing.
     */
    boolean isDownload = false;
    public ProjectRiskAttachmentAdapter(List<RiskAttachmentDAO> RiskAttachmentDAOList, String searchUser, Activity parentActivity, mResultCallback mListner, boolean isDownload) {
        this.parentActivity = parentActivity;
        this.RiskAttachmentDAOList = RiskAttachmentDAOList;
        this.searchUser = searchUser;
        this.mListner = mListner;
        this.isDownload = isDownload;
    }

    /**
     * Empties the shared list and rebinds everything, after which getItemCount returns 0.
     */
    public void clear() {
        RiskAttachmentDAOList.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends without filtering out duplicates, then refreshes every row rather than only the
     * inserted range.
     */
    public void addAll(ArrayList<RiskAttachmentDAO> list) {
        RiskAttachmentDAOList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public ProjectRiskAttachmentAdapter.UserViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // Every row uses the same layout, so viewType is not consulted.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.project_risk_attachment_single_row, parent, false);
        return new UserViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ProjectRiskAttachmentAdapter.UserViewHolder holder, int position) {

        final RiskAttachmentDAO currentUser = getItem(position);
        // Stores the position the row is bound at on the record itself, so the record later passed
        // to the callback carries that index; it is overwritten on each rebind.
        currentUser.setRecordOnIndex(position);

        try {
            // The name is the part before the first dot, using an escaped dot because split takes
            // a regex: "report.pdf" shows "report", and ".env" splits to ["", "env"], giving an
            // empty first part and a blank view.
            if (currentUser.getFileName() != null && currentUser.getFileName().contains(".")) {
                String[] arrStr = currentUser.getFileName().split("\\.");
                if (arrStr != null && arrStr[0] != null && arrStr[0].length() > 0) {
                    holder.file_name.setText(arrStr[0] + "");
                } else {
                    holder.file_name.setText("");
                }
            } else {
                // With no dot the whole name is shown, and a null name shows blank.
                if (currentUser.getFileName() != null) {
                    holder.file_name.setText(currentUser.getFileName() + "");
                } else {
                    holder.file_name.setText("");
                }
            }
        } catch (Exception e) {
            holder.file_name.setText("");
        }


        // Set only when present; otherwise the view is cleared.
        if(currentUser.getVersion()!=null && currentUser.getVersion().length()>0){
            holder.version.setText(currentUser.getVersion());
        } else {
            holder.version.setText("");
        }

        // A null or unparseable createdOn clears the creation view.
        Date createdOnDate=null;
        if(currentUser.getCreatedOn()!=null)
        {
            createdOnDate= FormatsUtil.getInstance().getDateFromAllFormate(currentUser.getCreatedOn());
        }

        if(createdOnDate!=null){
            // Shown with the shared text-view date format from FormatsUtil.
            holder.creation.setText(FormatsUtil.getInstance().getTextViewFormatDate().format(createdOnDate));
        } else {
            holder.creation.setText("");
        }

        // Extension taken from the second split segment: "report.pdf" gives "pdf", shown as "PDF".
        // A name with no dot gives a one-element array, so arrStr[1] throws, the catch swallows
        // it, and the format view stays blank.
        String format = "";
        try {
            if (currentUser.getFileName() != null && currentUser.getFileName().length() > 0) {
                String[] arrStr = currentUser.getFileName().split("\\.");
                if (arrStr[1] != null) {
                    format = arrStr[1];
                }
            }
        } catch (Exception e) {
        }


        holder.format_doc_type.setText(format.toUpperCase());

        holder.attachment_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


            }
        });
        // The icon opens the per-row popup menu bound to this row's record.
        holder.ic_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowMenu(view, currentUser);
            }
        });
        // The listener captures the record bound at this moment; a later rebind replaces it with
        // the new row's record.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isDownload) {
                    mListner.mResultSecltion(currentUser, "download");
                }
            }
        });
    }

    /**
     * Builds a popup anchored to the tapped view and handles only the delete item. The callback
     * runs only from the dialog's YES button, and the keyboard is closed after the callback
     * returns; CANCEL is given a null listener.
     */
    private void ShowMenu(View v, final RiskAttachmentDAO currentAttachment) {


        PopupMenu popupMenu = new PopupMenu(parentActivity, v);
        popupMenu.getMenuInflater().inflate(R.menu.attchments_menu_risk, popupMenu.getMenu());
        popupMenu.getMenu();

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {

                int id = item.getItemId();

                if (id == com.valrelia.R.id.action_delete) {
                    AlertDialogUtil.getInstance().showMessage(parentActivity, "Con\ufb01rmation", "Are you sure you want to delete attachment", "YES", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            mListner.mResultSecltion(currentAttachment, "delete");
                            KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
                        }

                    }, parentActivity.getString(R.string.CANCEL), null);

                }

                return false;
            }


        });
        popupMenu.show();
    }


    /**
     * An out-of-range position throws IndexOutOfBoundsException from the list.
     */
    private RiskAttachmentDAO getItem(int position) {
        return RiskAttachmentDAOList.get(position);
    }

    @Override
    public int getItemCount() {
        return RiskAttachmentDAOList.size();
    }

    /**
     * Looks up each row's views once when the row is inflated, so binding does not repeat
     * findViewById.
     */
    public class UserViewHolder extends RecyclerView.ViewHolder {
        CustomTextView file_size,file_name, submission, approval, purpose,format_doc_type,version,creation;
        ImageView attachment_type,attachment_delete;
        RelativeLayout ic_show;
        LinearLayout submission_date, approval_date, version_div, attachmentDownloadableLinearLayout;
        CardView cardView;

        UserViewHolder(View view) {
            super(view);
            file_size = (CustomTextView) view.findViewById(R.id.file_size);
            attachment_type = (ImageView) view.findViewById(R.id.attachment_type);
            attachment_delete = (ImageView) view.findViewById(R.id.attachment_delete);
            cardView = (CardView) view.findViewById(R.id.card_view_attachments_all);
            file_name = (CustomTextView) view.findViewById(R.id.file_name);
            format_doc_type = (CustomTextView) view.findViewById(R.id.format_doc_type);
            submission = (CustomTextView) view.findViewById(R.id.submission);
            approval = (CustomTextView) view.findViewById(R.id.approval);
            attachmentDownloadableLinearLayout = (LinearLayout) view.findViewById(R.id.attachment_file_downloadable_linear_layout);
            submission_date = (LinearLayout) view.findViewById(R.id.submission_date);
            approval_date = (LinearLayout) view.findViewById(R.id.approval_date);
            version_div = (LinearLayout) view.findViewById(R.id.version_div);
            ic_show = (RelativeLayout) view.findViewById(R.id.ic_show);
            format_doc_type = (CustomTextView) view.findViewById(R.id.format_doc_type);
            version = (CustomTextView) view.findViewById(R.id.version);
            creation = (CustomTextView) view.findViewById(R.id.creation);
        }
    }

    /**
     * The caller receives the record together with a string naming the action: "download" from a
     * card tap or "delete" after confirmation.
     */
    public interface mResultCallback {
        public void mResultSecltion(RiskAttachmentDAO pojo, String from);
    }
}
