/*
 * Models a leaf row for the org chart adapter: a name and a beneficiary count, never a group and
 * with no children.
 */
package pojo;

import adapters.OrgChartBaseAdapter;

import java.util.List;

public class OrganizationChartOrganizationItem implements OrgChartBaseAdapter.ExpIndData {

    public OrganizationChartOrganizationItem(String name, int beneficiariesCount )
    {
        this.name = name;
        this.beneficiariesCount = beneficiariesCount;
    }

    public String name;

    public int beneficiariesCount;

    @Override
    public List<? extends OrgChartBaseAdapter.ExpIndData> getChildren() {
        // Returns null, not an empty list, so callers must check for null before iterating.
        return null;
    }

    @Override
    public boolean isGroup() {
        return false;
    }

    /**
     * A leaf's group state and size are fixed, so both setters ignore their arguments.
     */
    @Override
    public void setIsGroup(boolean isGroup) {
    }

    @Override
    public void setGroupSize(int size) {

    }

}
