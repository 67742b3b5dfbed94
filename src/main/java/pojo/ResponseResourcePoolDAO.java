/*
 * Wraps a list of resource pool entries together with the filter items that go with them as one
 * Serializable response.
 */
package pojo;

import java.io.Serializable;
import java.util.List;

public class ResponseResourcePoolDAO implements Serializable{
    FilterRPoolDAO FilterItems;
    List<ResourcePoolDAO> resourcePools;

    public FilterRPoolDAO getFilterItems() {
        return FilterItems;
    }

    public void setFilterItems(FilterRPoolDAO filterItems) {
        FilterItems = filterItems;
    }

    /**
     * Hands back the stored list directly; it is null until set.
     */
    public List<ResourcePoolDAO> getResourcePools() {
        return resourcePools;
    }

    public void setResourcePools(List<ResourcePoolDAO> resourcePools) {
        this.resourcePools = resourcePools;
    }
}
