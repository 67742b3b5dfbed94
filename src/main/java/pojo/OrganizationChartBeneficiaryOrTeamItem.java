package pojo;

import java.util.ArrayList;
import java.util.List;

/**
 * A customer or project node of the organization chart tree, at its depth level, with its child
 * projects.
 */
public class OrganizationChartBeneficiaryOrTeamItem {

    private final Integer id;
    private final String name;
    private final boolean isBeneficiary;
    private final int level;
    private final List<OrganizationChartBeneficiaryOrTeamItem> children = new ArrayList<>();

    public OrganizationChartBeneficiaryOrTeamItem(Integer id, String name, boolean isBeneficiary, int level) {
        this.id = id;
        this.name = name;
        this.isBeneficiary = isBeneficiary;
        this.level = level;
    }

    public void addChild(OrganizationChartBeneficiaryOrTeamItem child) {
        children.add(child);
    }

    public List<OrganizationChartBeneficiaryOrTeamItem> getChildren() {
        return children;
    }
}
