package adapters;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Base of the expandable organization chart adapters, whose rows are ExpIndData items: a group
 * row holds child rows.
 */
public abstract class OrgChartBaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface ExpIndData {
        List<? extends ExpIndData> getChildren();

        boolean isGroup();

        void setIsGroup(boolean isGroup);

        void setGroupSize(int size);
    }
}
