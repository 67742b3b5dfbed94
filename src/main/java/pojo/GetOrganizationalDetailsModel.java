package pojo;

/**
 * The organization details reply: the organization and its president.
 */
public class GetOrganizationalDetailsModel {

    private Organization Organization;
    private President President;

    public Organization getOrganization() {
        return Organization;
    }

    public President getPresident() {
        return President;
    }
}
