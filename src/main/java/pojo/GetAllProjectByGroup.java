/*
 * Carries the parameters for listing projects by group: group type and id, date id, filter, page
 * number, page size and search text. It implements Parcelable so Android can pass it between
 * components. writeToParcel and the Parcel constructor must handle the seven fields in the same
 * order, and Android uses CREATOR to rebuild an instance from a Parcel.
 */
package pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class GetAllProjectByGroup implements Parcelable {
    private int GroupType;
    private Integer GroupId;
    private String DateId;
    private OrgFiltration.FilterBy FilterBy;
    /**
     * Paging and search fields are public, so they can be set directly as well as through the
     * setters.
     */
    public Integer pageNum;
    public Integer pageSize;
    public String search;

    public String getSearch() {
        return search;
    }

    public void setSearch(String search) {
        this.search = search;
    }

    /**
     * Treats an unset page number as 0, whereas getPageSize has no default and can return null.
     */
    public Integer getPageNum() {
        return pageNum != null ? pageNum : 0;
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

    /**
     * Android calls createFromParcel to rebuild one instance, and newArray to allocate an array of
     * the given size.
     */
    public static final Creator<GetAllProjectByGroup> CREATOR = new Creator<GetAllProjectByGroup>() {
        @Override
        public GetAllProjectByGroup createFromParcel(Parcel in) {
            return new GetAllProjectByGroup(in);
        }

        @Override
        public GetAllProjectByGroup[] newArray(int size) {
            return new GetAllProjectByGroup[size];
        }
    };

    public static Creator<GetAllProjectByGroup> getCREATOR() {
        return CREATOR;
    }

    public int getGroupType() {
        return GroupType;
    }

    public void setGroupType(int groupType) {
        GroupType = groupType;
    }

    public Integer getGroupId() {
        return GroupId;
    }

    public void setGroupId(Integer groupId) {
        GroupId = groupId;
    }

    public String getDateId() {
        return DateId;
    }

    public void setDateId(String dateId) {
        DateId = dateId;
    }

    public OrgFiltration.FilterBy getFilterBy() {
        return FilterBy;
    }

    public void setFilterBy(OrgFiltration.FilterBy filterBy) {
        FilterBy = filterBy;
    }

    public GetAllProjectByGroup() {
    }

    @Override
    public int describeContents() {
        // 0 means the written contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor, or the fields
        // come back shifted. Boxed Integers go through writeValue so that a null value survives
        // the round trip, while GroupType, an int, is written directly.
        dest.writeInt(this.GroupType);
        dest.writeValue(this.GroupId);
        dest.writeString(this.DateId);
        dest.writeParcelable(this.FilterBy, flags);
        dest.writeValue(this.pageNum);
        dest.writeValue(this.pageSize);
        dest.writeString(this.search);
    }

    protected GetAllProjectByGroup(Parcel in) {
        this.GroupType = in.readInt();
        this.GroupId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.DateId = in.readString();
        // FilterBy is read with the class loader of OrgFiltration, which encloses its type.
        this.FilterBy = in.readParcelable(OrgFiltration.class.getClassLoader());
        this.pageNum = (Integer) in.readValue(Integer.class.getClassLoader());
        this.pageSize = (Integer) in.readValue(Integer.class.getClassLoader());
        this.search = in.readString();
    }
}
