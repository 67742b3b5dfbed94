/*
 * Holds a paged, grouped filter request that Gson turns into JSON through the SerializedName keys
 * and that Android passes between components as a Parcelable. Paging and grouping sit on the outer
 * object, while every selection list, numeric range and due date sits in one nested FilterBy
 * instance that the constructor creates; every accessor except getNumberOfAppliedFilters
 * dereferences it directly, so it must stay non-null. The getFormated methods build display labels
 * and, as a side effect, set to null any filter that selects everything, so calling them before
 * getNumberOfAppliedFilters or serialization lowers the applied count, and Gson by default leaves
 * null keys out of its output. Each Parcelable type here writes and reads its fields in one fixed
 * order, and both sides must keep that order.
 */
package pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class OrgFiltration implements Parcelable {


    public Integer getPageNum() {
        return pageNum;
    }

    public void setPageNum(Integer pageNum) {
        this.pageNum = pageNum;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public int getGroupBy() {
        return GroupBy;
    }

    public void setGroupBy(int groupBy) {
        GroupBy = groupBy;
    }

    /**
     * Transient, so Gson neither writes nor reads it, and writeToParcel leaves it out as well; it
     * is false after unparcelling and is never assigned inside this class.
     */
    public transient boolean isFilterApplied;
    /**
     * Boxed so it can be null; writeValue and readValue carry that null across a Parcel, which
     * writeInt could not.
     */
    public Integer pageNum;
    public Integer pageSize;
    /**
     * Primitive, so an unset grouping shows up as 0 both in JSON output and in the Parcel.
     */
    @SerializedName("GroupBy")
    public int GroupBy;




    /**
     * Non-null after the no-arg constructor, but setFilterBy or a Parcel holding a null FilterBy
     * can replace it with null.
     */
    @SerializedName("FilterBy")
    public OrgFiltration.FilterBy FilterBy;


    /**
     * The new FilterBy starts with every list and range null, which getNumberOfAppliedFilters
     * counts as zero filters.
     */
    public OrgFiltration() {
        FilterBy = new FilterBy();
    }




    /**
     * Due-date filter holding its bounds as strings exactly as given; setDueDateValue puts the
     * same string in both From and To along with the Option code.
     */
    public static class DueDate implements Parcelable {
        @SerializedName("From")
        public String From;
        @SerializedName("To")
        public String To;
        @SerializedName("Option")
        public int Option;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.Option);
            dest.writeString(this.From);
            dest.writeString(this.To);
        }

        public DueDate() {
        }

        protected DueDate(Parcel in) {
            this.Option = in.readInt();
            this.From = in.readString();
            this.To = in.readString();
        }

        public static final Parcelable.Creator<DueDate> CREATOR = new Parcelable.Creator<DueDate>() {
            @Override
            public DueDate createFromParcel(Parcel source) {
                return new DueDate(source);
            }

            @Override
            public DueDate[] newArray(int size) {
                return new DueDate[size];
            }
        };
    }

    /**
     * Integer range; getFormatedProgressIndex treats From 0 with To 100 as no filter at all.
     */
    public static class ProgressIndex implements Parcelable {
        @SerializedName("From")
        public int From;
        @SerializedName("To")
        public int To;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.From);
            dest.writeInt(this.To);
        }

        public ProgressIndex() {
        }

        protected ProgressIndex(Parcel in) {
            this.From = in.readInt();
            this.To = in.readInt();
        }

        public static final Parcelable.Creator<ProgressIndex> CREATOR = new Parcelable.Creator<ProgressIndex>() {
            @Override
            public ProgressIndex createFromParcel(Parcel source) {
                return new ProgressIndex(source);
            }

            @Override
            public ProgressIndex[] newArray(int size) {
                return new ProgressIndex[size];
            }
        };
    }

    /**
     * Same shape and Parcel order as ProgressIndex, with the same 0 to 100 "no filter" rule in its
     * formatter.
     */
    public static class SatisfactionIndex implements Parcelable {
        @SerializedName("From")
        public int From;
        @SerializedName("To")
        public int To;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.From);
            dest.writeInt(this.To);
        }

        public SatisfactionIndex() {
        }

        protected SatisfactionIndex(Parcel in) {
            this.From = in.readInt();
            this.To = in.readInt();
        }

        public static final Parcelable.Creator<SatisfactionIndex> CREATOR = new Parcelable.Creator<SatisfactionIndex>() {
            @Override
            public SatisfactionIndex createFromParcel(Parcel source) {
                return new SatisfactionIndex(source);
            }

            @Override
            public SatisfactionIndex[] newArray(int size) {
                return new SatisfactionIndex[size];
            }
        };
    }

    /**
     * Same shape and Parcel order as ProgressIndex, with the same 0 to 100 "no filter" rule in
     * getFormatedOverallIndex.
     */
    public static class OverallIndex implements Parcelable {
        @SerializedName("From")
        public int From;
        @SerializedName("To")
        public int To;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.From);
            dest.writeInt(this.To);
        }

        public OverallIndex() {
        }

        protected OverallIndex(Parcel in) {
            this.From = in.readInt();
            this.To = in.readInt();
        }

        public static final Parcelable.Creator<OverallIndex> CREATOR = new Parcelable.Creator<OverallIndex>() {
            @Override
            public OverallIndex createFromParcel(Parcel source) {
                return new OverallIndex(source);
            }

            @Override
            public OverallIndex[] newArray(int size) {
                return new OverallIndex[size];
            }
        };
    }

    /**
     * Carries the selections themselves plus the *Count totals, which hold how many options exist
     * for each kind so that a full selection can be recognised and dropped as no filter.
     */
    public static class FilterBy implements Parcelable {
        /**
         * These totals have no SerializedName and are not transient, so Gson writes them under
         * their field names alongside the filter keys.
         */
        public int labelsCount;
        public int tagsCount;
        public int categoryCount;

        public int managersCount;
        public int territoriesCount;
        public int statesCount;

        @SerializedName("ProjectManagers")
        public List<Integer> ProjectManagers;

        /**
         * Without an annotation Gson still uses the field name, Territories, as the JSON key.
         */
        public List<Integer> Territories;

        @SerializedName("DueDate")
        public DueDate DueDate;
        @SerializedName("ProgressIndex")
        public ProgressIndex ProgressIndex;
        @SerializedName("SatisfactionIndex")
        public SatisfactionIndex SatisfactionIndex;
        @SerializedName("OverallIndex")
        public OverallIndex OverallIndex;
        @SerializedName("Categories")
        public List<String> Categories;
        @SerializedName("Tags")
        public List<String> Tags;
        @SerializedName("SystemLabels")
        public List<String> SystemLabels;
        @SerializedName("States")
        public List<Integer> States;

        public List<Integer> getStates() {
            return States;
        }

        public void setStates(List<Integer> states) {
            States = states;
        }

        public List<Integer> getProjectManagers() {
            return ProjectManagers;
        }

        public void setProjectManagers(List<Integer> projectManagers) {
            ProjectManagers = projectManagers;
        }

        public DueDate getDueDate() {
            return DueDate;
        }

        public void setDueDate(DueDate dueDate) {
            DueDate = dueDate;
        }

        public ProgressIndex getProgressIndex() {
            return ProgressIndex;
        }

        public void setProgressIndex(ProgressIndex progressIndex) {
            ProgressIndex = progressIndex;
        }

        public OrgFiltration.SatisfactionIndex getSatisfactionIndex() {
            return SatisfactionIndex;
        }

        public void setSatisfactionIndex(SatisfactionIndex satisfactionIndex) {
            SatisfactionIndex = satisfactionIndex;
        }

        public OverallIndex getOverallIndex() {
            return OverallIndex;
        }

        public void setOverallIndex(OverallIndex overallIndex) {
            OverallIndex = overallIndex;
        }

        public List<String> getCategories() {
            return Categories;
        }

        public void setCategories(List<String> categories) {
            Categories = categories;
        }

        public List<String> getTags() {
            return Tags;
        }

        public void setTags(List<String> tags) {
            Tags = tags;
        }

        /**
         * Exposed under the name Labels but backed by SystemLabels, which is the JSON key.
         */
        public List<String> getLabels() {
            return SystemLabels;
        }

        public void setLabels(List<String> labels) {
            SystemLabels = labels;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(labelsCount);
            dest.writeInt(tagsCount);
            dest.writeInt(categoryCount);
            dest.writeInt(managersCount);
            dest.writeInt(territoriesCount);
            dest.writeInt(statesCount);
            dest.writeList(this.ProjectManagers);
            dest.writeList(this.Territories);
            dest.writeParcelable(this.DueDate, flags);
            dest.writeParcelable(this.ProgressIndex, flags);
            dest.writeParcelable(this.SatisfactionIndex, flags);
            dest.writeParcelable(this.OverallIndex, flags);
            dest.writeStringList(this.Categories);
            dest.writeStringList(this.Tags);
            dest.writeStringList(this.SystemLabels);
            dest.writeList(this.States);
        }

        public FilterBy() {
        }

        protected FilterBy(Parcel in) {
            this.labelsCount = in.readInt();
            this.tagsCount = in.readInt();
            this.categoryCount = in.readInt();

            this.managersCount = in.readInt();
            this.territoriesCount = in.readInt();
            this.statesCount = in.readInt();
            // readList fills this fresh list, so ProjectManagers is never null after unparcelling
            // (a written null becomes an empty list), whereas readArrayList below returns null for
            // Territories and States in that case.
            this.ProjectManagers = new ArrayList<Integer>();
            in.readList(this.ProjectManagers, Integer.class.getClassLoader());
            this.Territories = in.readArrayList(Integer.class.getClassLoader());
            this.DueDate = in.readParcelable(DueDate.class.getClassLoader());
            this.ProgressIndex = in.readParcelable(ProgressIndex.class.getClassLoader());
            this.SatisfactionIndex = in.readParcelable(SatisfactionIndex.class.getClassLoader());
            this.OverallIndex = in.readParcelable(OverallIndex.class.getClassLoader());
            this.Categories = in.createStringArrayList();
            this.Tags = in.createStringArrayList();
            this.SystemLabels = in.createStringArrayList();
            this.States = in.readArrayList(Integer.class.getClassLoader());
        }

        public static final Parcelable.Creator<FilterBy> CREATOR = new Parcelable.Creator<FilterBy>() {
            @Override
            public FilterBy createFromParcel(Parcel source) {
                return new FilterBy(source);
            }

            @Override
            public FilterBy[] newArray(int size) {
                return new FilterBy[size];
            }
        };

    }

    /**
     * Returns the live DueDate, so changing its fields changes the filter; null when no due date
     * is set.
     */
    public DueDate getDueDate() {
        return FilterBy.DueDate;
    }

    /**
     * Builds the label summary and normalises the selection: if SystemLabels holds as many entries
     * as labelsCount, or none, it is set to null and "All" returned; otherwise the count with a
     * singular or plural noun, e.g. labelsCount 6 with 2 picked gives "2 Labels", 1 picked gives
     * "1 Label".
     */
    public String getFormatedLabelsCount() {
        String msg = "";
        if (FilterBy.SystemLabels != null) {
            // Tested before the size > 0 branch, so while labelsCount is still 0 an empty list
            // lands here; with labelsCount 0 a list of 3 falls through and shows "3 Labels".
            if (FilterBy.SystemLabels.size() == FilterBy.labelsCount) {
                FilterBy.SystemLabels = null;
                msg = "All";
            } else if (FilterBy.SystemLabels.size() > 0) {
                String append = "";
                if (FilterBy.SystemLabels.size() == 1) {
                    append = "Label";
                } else if (FilterBy.SystemLabels.size() > 1) {
                    append = "Labels";
                }
                msg = String.format("%d %s", FilterBy.SystemLabels.size(), append);
            } else {
                FilterBy.SystemLabels = null;
                msg = "All";
            }
        } else {
            msg = "All";
        }
        return msg;
    }

    /**
     * Same rules as the label summary, measured against tagsCount: tagsCount 4 with all 4 selected
     * nulls Tags and returns "All", while 1 selected gives "1 Tag".
     */
    public String getFormatedTagsCount() {
        String msg = "";
        if (FilterBy.Tags != null) {
            if (FilterBy.Tags.size() == FilterBy.tagsCount) {
                FilterBy.Tags = null;
                msg = "All";
            } else if (FilterBy.Tags.size() > 0) {
                String append = "";
                if (FilterBy.Tags.size() == 1) {
                    append = "Tag";
                } else if (FilterBy.Tags.size() > 1) {
                    append = "Tags";
                }
                msg = String.format("%d %s", FilterBy.Tags.size(), append);
            } else {
                FilterBy.Tags = null;
                msg = "All";
            }
        } else {
            msg = "All";
        }
        return msg;
    }

    /**
     * Treats the 0 to 100 pair as no filter, nulling ProgressIndex and returning "All"; any other
     * pair is printed as stored, e.g. From 20, To 80 gives "20 - 80".
     */
    public String getFormatedProgressIndex() {
        if (FilterBy.ProgressIndex != null) {
            if (FilterBy.ProgressIndex.From == 0 && FilterBy.ProgressIndex.To == 100) {
                FilterBy.ProgressIndex = null;
                return "All";
            } else
                return String.format("%d - %d", FilterBy.ProgressIndex.From, FilterBy.ProgressIndex.To);
        }
        return "All";
    }

    /**
     * Same 0 to 100 rule as the progress summary, applied to SatisfactionIndex.
     */
    public String getFormatedSatisfactionIndex() {
        if (FilterBy.SatisfactionIndex != null) {
            if (FilterBy.SatisfactionIndex.From == 0 && FilterBy.SatisfactionIndex.To == 100) {
                FilterBy.SatisfactionIndex = null;
                return "All";
            } else
                return String.format("%d - %d", FilterBy.SatisfactionIndex.From, FilterBy.SatisfactionIndex.To);
        }
        return "All";
    }

    /**
     * Same 0 to 100 rule as the progress summary, applied to OverallIndex.
     */
    public String getFormatedOverallIndex() {
        if (FilterBy.OverallIndex != null) {
            if (FilterBy.OverallIndex.From == 0 && FilterBy.OverallIndex.To == 100) {
                FilterBy.OverallIndex = null;
                return "All";
            } else
                return String.format("%d - %d", FilterBy.OverallIndex.From, FilterBy.OverallIndex.To);
        }
        return "All";
    }

    /**
     * Same rules as the label summary against categoryCount, e.g. 1 of 5 selected gives "1
     * Category" and 5 of 5 nulls Categories and gives "All".
     */
    public String getFormatedCategoryCount() {
        String msg = "";
        if (FilterBy.Categories != null) {
            if (FilterBy.Categories.size() == FilterBy.categoryCount) {
                FilterBy.Categories = null;
                msg = "All";
            } else if (FilterBy.Categories.size() > 0) {
                String append = "";
                if (FilterBy.Categories.size() == 1) {
                    append = "Category";
                } else if (FilterBy.Categories.size() > 1) {
                    append = "Categories";
                }
                msg = String.format("%d %s", FilterBy.Categories.size(), append);
            } else {
                FilterBy.Categories = null;
                msg = "All";
            }
        } else {
            msg = "All";
        }
        return msg;
    }

    /**
     * Unlike labels, tags and categories, an empty list is left in place here and still shown as
     * "All"; only a selection whose size equals managersCount is nulled. getNumberOfAppliedFilters
     * does not count an empty ProjectManagers list.
     */
    public String getFormatedManagersCount() {
        String msg;
        if (FilterBy.ProjectManagers != null) {
            if (FilterBy.ProjectManagers.size() == FilterBy.managersCount) {
                FilterBy.ProjectManagers = null;
                msg = "All";
            } else if (FilterBy.ProjectManagers.size() > 0) {
                String append = "";
                if (FilterBy.ProjectManagers.size() == 1) {
                    append = "Manager";
                } else if (FilterBy.ProjectManagers.size() > 1) {
                    append = "Managers";
                }
                msg = String.format("%d %s", FilterBy.ProjectManagers.size(), append);
            } else
                msg = "All";
        } else {
            msg = "All";
        }
        return msg;
    }

    /**
     * An empty list is kept and shown as "All", but getNumberOfAppliedFilters still counts a
     * non-null empty Territories list as one filter; only a full selection against
     * territoriesCount is nulled.
     */
    public String getFormatedTerritoriesCount() {
        String msg;
        if (FilterBy.Territories != null) {
            if (FilterBy.Territories.size() == FilterBy.territoriesCount) {
                FilterBy.Territories = null;
                msg = "All";
            } else if (FilterBy.Territories.size() > 0) {
                String append = "";
                if (FilterBy.Territories.size() == 1) {
                    append = "Territory";
                } else if (FilterBy.Territories.size() > 1) {
                    append = "Territories";
                }
                msg = String.format("%d %s", FilterBy.Territories.size(), append);
            } else
                msg = "All";
        } else {
            msg = "All";
        }
        return msg;
    }

    /**
     * Same handling as territories: a full selection against statesCount is nulled, while an empty
     * list stays and is still counted as an applied filter.
     */
    public String getFormatedStatesCount() {
        String msg;
        if (FilterBy.States != null) {
            if (FilterBy.States.size() == FilterBy.statesCount) {
                FilterBy.States = null;
                msg = "All";
            } else if (FilterBy.States.size() > 0) {
                String append = "";
                if (FilterBy.States.size() == 1) {
                    append = "State";
                } else if (FilterBy.States.size() > 1) {
                    append = "States";
                }
                msg = String.format("%d %s", FilterBy.States.size(), append);
            } else
                msg = "All";
        } else {
            msg = "All";
        }
        return msg;
    }

    /**
     * Creates the DueDate on first use and then overwrites it, storing the one date string as both
     * From and To, so the filter carries a single date plus the option code.
     */
    public void setDueDateValue(int option, String dateString) {

        if (FilterBy.DueDate == null)
            FilterBy.DueDate = new DueDate();

        FilterBy.DueDate.From = dateString;
        FilterBy.DueDate.To = dateString;
        FilterBy.DueDate.Option = option;

    }

    /**
     * Same result as reading FilterBy.ProgressIndex directly; null means no progress filter.
     */
    public ProgressIndex getProgressIndex() {
        if (FilterBy.ProgressIndex != null)
            return FilterBy.getProgressIndex();
        return null;
    }

    public SatisfactionIndex getSatisfactionIndex() {
        if (FilterBy.SatisfactionIndex != null)
            return FilterBy.getSatisfactionIndex();
        return null;
    }

    public OverallIndex getOverAllIndex() {
        if (FilterBy.OverallIndex != null)
            return FilterBy.getOverallIndex();
        return null;
    }

    /**
     * Creates the range on first use, then writes both bounds; storing 0 and 100 here is later
     * turned back into null by getFormatedProgressIndex.
     */
    public void setProgressIndex(int from, int to) {
        if (FilterBy.ProgressIndex != null) {
            FilterBy.ProgressIndex.From = from;
            FilterBy.ProgressIndex.To = to;
        } else {
            FilterBy.ProgressIndex = new ProgressIndex();
            FilterBy.ProgressIndex.From = from;
            FilterBy.ProgressIndex.To = to;
        }
    }

    public void setSatisfactionIndex(int from, int to) {
        if (FilterBy.SatisfactionIndex != null) {
            FilterBy.SatisfactionIndex.From = from;
            FilterBy.SatisfactionIndex.To = to;
        } else {
            FilterBy.SatisfactionIndex = new SatisfactionIndex();
            FilterBy.SatisfactionIndex.From = from;
            FilterBy.SatisfactionIndex.To = to;
        }
    }

    public void setOverAllIndex(int from, int to) {
        if (FilterBy.OverallIndex != null) {
            FilterBy.OverallIndex.From = from;
            FilterBy.OverallIndex.To = to;
        } else {
            FilterBy.OverallIndex = new OverallIndex();
            FilterBy.OverallIndex.From = from;
            FilterBy.OverallIndex.To = to;
        }
    }


    /**
     * These totals are what the matching getFormated method compares a selection size against, so
     * they need to be set before formatting; a selection that happens to equal a stale total is
     * cleared.
     */
    public void setTotalManagerCount(int count) {
        FilterBy.managersCount = count;
    }

    public void setTotalTerritories(int count) {
        FilterBy.territoriesCount = count;
    }

    public void setTotalStates(int count) {
        FilterBy.statesCount = count;
    }

    public void setTotalTagsCount(int count) {
        FilterBy.tagsCount = count;
    }

    public void setTotalLabelCount(int count) {
        FilterBy.labelsCount = count;
    }

    public void setTotalCategoryCount(int count) {
        FilterBy.categoryCount = count;
    }


    public int getTotalManagerCount() {
        return FilterBy.managersCount;
    }

    public int getTotalTagsCount() {
        return FilterBy.tagsCount;
    }

    public int getTotalLabelsCount() {
        return FilterBy.labelsCount;
    }

    public int getTotalCategory() {
        return FilterBy.categoryCount;
    }

    /**
     * Stores the caller's list itself, so later edits to that list change the filter.
     */
    public void setProjectManagersIds(ArrayList<Integer> managerIds) {
        FilterBy.ProjectManagers = managerIds;
    }

    public void setTerritoriesIds(ArrayList<Integer> territoriesIds) {
        FilterBy.Territories = territoriesIds;
    }

    public void setCategories(ArrayList<String> categories) {
        FilterBy.Categories = categories;
    }

    public List<Integer> getStates() {
        return FilterBy.States;
    }

    public void setStates(List<Integer> states) {
        FilterBy.States = states;
    }

    /**
     * Casts the stored List, so this throws ClassCastException unless it is an ArrayList; Gson's
     * default List handling and createStringArrayList both produce ArrayList.
     */
    public ArrayList<String> getCategories() {
        if (FilterBy.Categories != null)
            return (ArrayList<String>) FilterBy.Categories;

        return null;
    }

    public void setTags(ArrayList<String> tags) {
        FilterBy.Tags = tags;
    }

    public ArrayList<String> getTags() {
        if (FilterBy.Tags != null)
            return (ArrayList<String>) FilterBy.Tags;
        return null;
    }

    public void setLabels(ArrayList<String> labels) {
        FilterBy.SystemLabels = labels;
    }

    public ArrayList<String> getLabels() {
        if (FilterBy.SystemLabels != null)
            return (ArrayList<String>) FilterBy.SystemLabels;
        return null;
    }


    public List<Integer> getProjectManagersIds() {
        return FilterBy.ProjectManagers;
    }

    public List<Integer> getTerritoriesIds() {
        return FilterBy.Territories;
    }


    /**
     * Replaces the whole filter; passing null leaves every accessor other than
     * getNumberOfAppliedFilters throwing NullPointerException.
     */
    public void setFilterBy(FilterBy objFilter) {
        this.FilterBy = objFilter;
    }

    /**
     * Empty string when nothing is applied, otherwise the count in brackets, e.g. 3 applied
     * filters gives "(3)".
     */
    public String getFormatedFiltersCount() {
        int appliedFilters = getNumberOfAppliedFilters();
        return appliedFilters != 0 ? String.format("(%d)", appliedFilters) : "";
    }

    /**
     * Adds one for each non-null filter field, so the result runs from 0 to 10; ProjectManagers
     * also needs at least one entry, while the other lists count even when empty. Full selections
     * only stop counting once a getFormated method has nulled them.
     */
    public int getNumberOfAppliedFilters() {
        int count = 0;
        if (FilterBy != null) {
            if (FilterBy.ProjectManagers != null && (FilterBy.ProjectManagers.size() > 0))
                count++;
            if (FilterBy.SatisfactionIndex != null)
                count++;
            if (FilterBy.ProgressIndex != null)
                count++;
            if (FilterBy.OverallIndex != null)
                count++;
            if (FilterBy.DueDate != null)
                count++;
            if (FilterBy.Categories != null)
                count++;
            if (FilterBy.Tags != null)
                count++;
            if (FilterBy.SystemLabels != null)
                count++;

            if (FilterBy.Territories != null)
                count++;

            if (FilterBy.States != null)
                count++;
        }
        return count;
    }


    /**
     * Clears every selection and range and zeroes the tag, label, category and state totals;
     * managersCount and territoriesCount keep their values, and pageNum, pageSize and GroupBy are
     * left unchanged.
     */
    public void reset() {
        FilterBy.tagsCount = 0;
        FilterBy.labelsCount = 0;
        FilterBy.categoryCount = 0;
        FilterBy.statesCount = 0;

        FilterBy.ProjectManagers = null;
        FilterBy.SatisfactionIndex = null;
        FilterBy.OverallIndex = null;
        FilterBy.ProgressIndex = null;
        FilterBy.DueDate = null;
        FilterBy.Categories = null;
        FilterBy.Tags = null;
        FilterBy.SystemLabels = null;
        FilterBy.Territories = null;
        FilterBy.States = null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.pageNum);
        dest.writeValue(this.pageSize);
        dest.writeInt(this.GroupBy);
        dest.writeParcelable(this.FilterBy, flags);
    }

    protected OrgFiltration(Parcel in) {
        this.pageNum = (Integer) in.readValue(Integer.class.getClassLoader());
        this.pageSize = (Integer) in.readValue(Integer.class.getClassLoader());
        this.GroupBy = in.readInt();
        // If a null FilterBy was written this reads back null, unlike the no-arg constructor,
        // which always creates one.
        this.FilterBy = in.readParcelable(FilterBy.class.getClassLoader());
    }

    public static final Creator<OrgFiltration> CREATOR = new Creator<OrgFiltration>() {
        @Override
        public OrgFiltration createFromParcel(Parcel source) {
            return new OrgFiltration(source);
        }

        @Override
        public OrgFiltration[] newArray(int size) {
            return new OrgFiltration[size];
        }
    };
}
