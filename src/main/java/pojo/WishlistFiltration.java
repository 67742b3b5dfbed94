/*
 * Holds wishlist grouping and filter state; Gson reads and writes GroupBy and FilterBy, and skips
 * the transient isFilterApplied. The nested FilterBy keeps group-by ids, working selections in
 * TempTags and TempJourneysIds, a total for each kind, and merged output lists. The push methods
 * make one group-by id exclusive, and the prepare methods merge ids into JourneysIds. The label
 * and count methods compare each working selection with its total.
 */
package pojo;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class WishlistFiltration
{

    @SerializedName("GroupBy")
    public int GroupBy;

    @SerializedName("FilterBy")
    public FilterBy FilterBy = new FilterBy();

    public transient boolean isFilterApplied;

    public int getGroupBy()
    {
        return GroupBy;
    }

    public void setGroupBy(int groupBy)
    {
        GroupBy = groupBy;
    }

    public FilterBy getFilterBy()
    {
        return FilterBy;
    }

    /**
     * Stores the list reference into TempTags, the working selection, not into Tags.
     */
    public void setTags(ArrayList<Integer> tags)
    {
        FilterBy.TempTags = tags;
    }

    // Makes the given tag the only group-by tag and clears the group-by journeys.
    public void pushTagId(int tagId)
    {
        if(FilterBy.GroupByJourneysIds!=null)
            FilterBy.GroupByJourneysIds.clear();

        // The new list is used only when GroupByTagIds is null; otherwise the existing list is
        // cleared and reused, so anyone holding that list sees the single new id.
        ArrayList<Integer> tagIds = new ArrayList<>();

        if (FilterBy.GroupByTagIds != null)
        {
            FilterBy.GroupByTagIds.clear();
            FilterBy.GroupByTagIds.add(tagId);
        }
        else
        {
            FilterBy.GroupByTagIds = tagIds;
            FilterBy.GroupByTagIds.add(tagId);
        }
    }

    // Makes the given journey the only group-by journey and clears the group-by tags.
    public void pushJourneyId(int journeyId)
    {
        if(FilterBy.GroupByTagIds!=null)
            FilterBy.GroupByTagIds.clear();

        ArrayList<Integer> journeyIds = new ArrayList<>();

        if (FilterBy.GroupByJourneysIds != null)
        {
            FilterBy.GroupByJourneysIds.clear();
            FilterBy.GroupByJourneysIds.add(journeyId);
        }
        else
        {
            FilterBy.GroupByJourneysIds = journeyIds;
            FilterBy.GroupByJourneysIds.add(journeyId);
        }
    }

    // Adds the ids of GroupByTagIds and TempTags to one list and assigns it to JourneysIds.
    public  List<Integer> prepareTagsIds()
    {
        // Group-by ids come first, then TempTags, and duplicates are kept: GroupByTagIds [3] and
        // TempTags [3, 5] give [3, 3, 5]. With both lists null the result is an empty list, not
        // null.
        ArrayList<Integer> tagsIds = new ArrayList<>();
        if (FilterBy.GroupByTagIds != null)
        {
            for (int i = 0; i < FilterBy.GroupByTagIds.size(); i++)
            {
                tagsIds.add(FilterBy.GroupByTagIds.get(i));
            }
        }
        if (FilterBy.TempTags != null)
        {
            for (int i = 0; i < FilterBy.TempTags.size(); i++)
            {
                tagsIds.add(FilterBy.TempTags.get(i));
            }
        }

        // Both prepare methods write this same field, so whichever of them runs last decides its
        // contents.
        FilterBy.JourneysIds = tagsIds;
        return FilterBy.JourneysIds;
    }


    public  List<Integer> prepareJourneysIds()
    {
        // Add all selected journey ids to the one JourneysIds list.

        ArrayList<Integer> journysIds = new ArrayList<>();
        if (FilterBy.GroupByJourneysIds != null)
        {
            for (int i = 0; i < FilterBy.GroupByJourneysIds.size(); i++)
            {
                journysIds.add(FilterBy.GroupByJourneysIds.get(i));
            }
        }
        if (FilterBy.TempJourneysIds != null)
        {
            for (int i = 0; i < FilterBy.TempJourneysIds.size(); i++)
            {
                journysIds.add(FilterBy.TempJourneysIds.get(i));
            }
        }

        FilterBy.JourneysIds = journysIds;
        return FilterBy.JourneysIds;
    }

    public void setJourneysIds(ArrayList<Integer> journeysIds)
    {
        FilterBy.TempJourneysIds = journeysIds;
    }

    /**
     * The two totals are what the label and count methods compare selection sizes against, so that
     * a full selection is treated as no filter.
     */
    public void setTotalTagsCount(int tagsCount)
    {
        FilterBy.tagsCount = tagsCount;
    }

    public void setTotalJourneysCount(int journeyCount)
    {
        FilterBy.journeyCount = journeyCount;
    }

    /**
     * Returns "All" when TempTags is null, empty, or as large as tagsCount; otherwise it returns a
     * count with "Tag" or "Tags". With tagsCount 10, one selected id gives "1 Tag", four give "4
     * Tags" and ten give "All".
     */
    public String getFormatedTagsCount()
    {
        if (FilterBy.TempTags != null)
        {
            if (FilterBy.TempTags.size() == FilterBy.tagsCount)
            {
                return "All";
            }
            else if (FilterBy.TempTags.size() > 0)
            {
                String suffix = FilterBy.TempTags.size() == 1 ? "Tag" : FilterBy.TempTags.size() > 1 ? "Tags" : "";

                return String.format("%d %s", FilterBy.TempTags.size(), suffix);
            }
            else
            {
                // Reached only for an empty, non-null TempTags whose size differs from tagsCount;
                // it clears Tags, leaves TempTags as it was, and falls through to "All".
                FilterBy.Tags = null;
            }
        }
        return "All";
    }

    public String getFormatedJourneysCount()
    {
        if (FilterBy.TempJourneysIds != null)
        {
            if (FilterBy.TempJourneysIds.size() == FilterBy.journeyCount)
            {
                return "All";
            }
            else if (FilterBy.TempJourneysIds.size() > 0)
            {
                String suffix = FilterBy.TempJourneysIds.size() == 1 ? "Journey" : FilterBy.TempJourneysIds.size() > 1 ? "Journeys" : "";

                return String.format("%d %s", FilterBy.TempJourneysIds.size(), suffix);
            } else
            {
                // Unlike the tags variant, an empty working journey list is itself replaced with
                // null here, so later getJourneysIds calls return null.
                FilterBy.TempJourneysIds = null;
            }
        }
        return "All";
    }

    public int getTotalTags()
    {
        return FilterBy.tagsCount;
    }

    public List<Integer> getTags()
    {
        return FilterBy.TempTags;
    }

    public List<Integer> getJourneysIds()
    {
        return FilterBy.TempJourneysIds;
    }

    /**
     * Appends each id followed by a comma, then cuts at the last comma and closes the bracket, so
     * [4, 9] becomes "[4,9]". A null or empty selection returns null, not "[]".
     */
    public String getJourneysIdsAsString()
    {
        if (FilterBy.TempJourneysIds != null && FilterBy.TempJourneysIds.size() > 0)
        {
            String arrayStr = "[";

            for (int i = 0; i < FilterBy.TempJourneysIds.size(); i++)
            {
                arrayStr += String.valueOf(FilterBy.TempJourneysIds.get(i)) + ",";
            }

            if(arrayStr.lastIndexOf(",")!=-1)
                arrayStr = arrayStr.substring(0, arrayStr.lastIndexOf(","));

            arrayStr += "]";

            return arrayStr;
        }
        return null;
    }

    public String getTagIdsAsString()
    {
        if (FilterBy.TempTags != null && FilterBy.TempTags.size() > 0)
        {
            String arrayStr = "[";

            for (int i = 0; i < FilterBy.TempTags.size(); i++)
            {
                arrayStr += String.valueOf(FilterBy.TempTags.get(i)) + ",";
            }

            if(arrayStr.lastIndexOf(",")!=-1)
                arrayStr = arrayStr.substring(0, arrayStr.lastIndexOf(","));

            arrayStr += "]";

            return arrayStr;
        }
        return null;
    }


    public void setFilterBy(FilterBy filterBy)
    {
        FilterBy = filterBy;
    }

    /**
     * Wraps the applied-filter count in parentheses, such as "(2)", and returns an empty string
     * when none applies.
     */
    public String getFormatedFiltersCount()
    {
        int i = getNumberOfAppliedFilters();
        if (i != 0)
        {
            return String.format("(%d)", i);
        }
        return "";
    }

    /**
     * Counts at most two filters, one for journeys and one for tags. Each counts only when its
     * working list is non-empty and its size differs from the total: with journeyCount 5,
     * selecting 2 journeys counts, but selecting all 5 does not.
     */
    public int getNumberOfAppliedFilters()
    {
        int i = 0;
        if (FilterBy != null)
        {
            if (FilterBy.TempJourneysIds != null && FilterBy.TempJourneysIds.size() > 0 && FilterBy.TempJourneysIds.size() != FilterBy.journeyCount)
            {
                i++;
            }
            if (FilterBy.TempTags != null && FilterBy.TempTags.size() > 0 && FilterBy.TempTags.size() != FilterBy.tagsCount)
            {
                i++;
            }
        }
        return i;
    }

    /**
     * Lists are set to null rather than cleared, so lists handed out earlier keep their contents;
     * GroupBy and isFilterApplied are left unchanged.
     */
    public void reset()
    {
        FilterBy.tagsCount = 0;
        FilterBy.journeyCount = 0;

        FilterBy.JourneysIds = null;
        FilterBy.TempJourneysIds = null;

        FilterBy.GroupByJourneysIds = null;
        FilterBy.GroupByTagIds = null;

        FilterBy.Tags = null;
        FilterBy.TempTags = null;
    }

    public static class FilterBy
    {
        public List<Integer> GroupByTagIds;

        public List<Integer> GroupByJourneysIds;

        public List<Integer> TempTags;

        public List<Integer> TempJourneysIds;

        public int journeyCount;

        public int tagsCount;

        public List<Integer> getGroupByJourneysIds()
        {
            return GroupByJourneysIds;
        }

        public List<Integer> getGroupByTagsIds()
        {
            return GroupByTagIds;
        }

        public int getTagsCount()
        {
            return tagsCount;
        }

        public void setTagsCount(int tagsCount)
        {
            this.tagsCount = tagsCount;
        }

        public int getJourneyCount()
        {
            return journeyCount;
        }

        public void setJourneyCount(int journeyCount)
        {
            this.journeyCount = journeyCount;
        }

        public List<Integer> Tags;

        public List<Integer> getTags()
        {
            return Tags;
        }

        public void setTags(List<Integer> tags)
        {
            Tags = tags;
        }

        public List<Integer> JourneysIds;

        public List<Integer> getJourneysIds()
        {
            return JourneysIds;
        }

        public void setJourneysIds(List<Integer> journeysIds)
        {
            JourneysIds = journeysIds;
        }
    }

}
