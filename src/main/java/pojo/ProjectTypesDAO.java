/*
 * Holds one enterprise project type as a string id and a string name, with plain getters and
 * setters. It implements Serializable, so both fields are written by Java serialization.
 */
package pojo;

import java.io.Serializable;

public class ProjectTypesDAO implements Serializable {
    private String EnterpriseProjectTypeId;
    private String EnterpriseProjectTypeName;

    public String getEnterpriseProjectTypeId() {
        return EnterpriseProjectTypeId;
    }

    public void setEnterpriseProjectTypeId(String enterpriseProjectTypeId) {
        EnterpriseProjectTypeId = enterpriseProjectTypeId;
    }

    public String getEnterpriseProjectTypeName() {
        return EnterpriseProjectTypeName;
    }

    public void setEnterpriseProjectTypeName(String enterpriseProjectTypeName) {
        EnterpriseProjectTypeName = enterpriseProjectTypeName;
    }
}
