package pojo;

/**
 * Body of api/Company/Create. No screen builds one yet, so it carries no fields.
 */
public class CreateCompanyModel {
}
