/*
 * Holds filter choices as Serializable data: one filter type plus lists of job titles, statuses,
 * resource types and contract types.
 */
package pojo;

import java.io.Serializable;
import java.util.List;

public class FilterRPoolDAO implements Serializable {

    /**
     * A primitive int, so it is 0 until set.
     */
    private int FilterType;
    /**
     * The lists are package-private and null until a setter or Gson assigns them. The setters
     * store the caller's list itself, not a copy.
     */
    List<String> JobTitle;
    List<Integer> Status;
    List<Integer> ResourceType;
    List<Integer> ContractType;

    public int getFilterType() {
        return FilterType;
    }

    public void setFilterType(int filterType) {
        FilterType = filterType;
    }

    public List<String> getJobTitle() {
        return JobTitle;
    }

    public void setJobTitle(List<String> jobTitle) {
        JobTitle = jobTitle;
    }

    public List<Integer> getStatus() {
        return Status;
    }

    public void setStatus(List<Integer> status) {
        Status = status;
    }

    public List<Integer> getResourceType() {
        return ResourceType;
    }

    public void setResourceType(List<Integer> resourceType) {
        ResourceType = resourceType;
    }

    public List<Integer> getContractType() {
        return ContractType;
    }

    public void setContractType(List<Integer> contractType) {
        ContractType = contractType;
    }
}
