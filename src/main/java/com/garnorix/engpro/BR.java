/*
 * Gives each bindable property or layout variable name a fixed int id, counted from 0 in sorted
 * name order, with names that start in uppercase ahead of lowercase ones. InnerBrLookup in
 * DataBinderMapperImpl maps the same numbers back to these names, so the two must stay in step.
 */
package com.garnorix.engpro;

public class BR {
  /**
   * Id 0 is the data binding library's reserved value meaning every property changed, as passed to
   * notifyPropertyChanged.
   */
  public static final int _all = 0;

  public static final int AddUsMeasure = 1;

  public static final int CloseProject = 2;

  public static final int CloseSprint = 3;

  public static final int allFieldsReadOnly = 4;

  public static final int authrizedSignitory = 5;

  public static final int body = 6;

  public static final int cancelRequest = 7;

  public static final int cc = 8;

  public static final int closeDate = 9;

  public static final int currentPercentage = 10;

  public static final int description = 11;

  public static final int dueDateText = 12;

  public static final int email = 13;

  public static final int expectations = 14;

  public static final int formatedCurrentPercentage = 15;

  public static final int formatedCurrentProgress = 16;

  public static final int formatedProjectProgress = 17;

  public static final int formatedSprintContribution = 18;

  public static final int formattedCloseDate = 19;

  public static final int handler = 20;

  public static final int invitationInfo = 21;

  public static final int lastPercentage = 22;

  public static final int lockIcon = 23;

  public static final int notes = 24;

  public static final int owner = 25;

  public static final int period = 26;

  public static final int resource = 27;

  public static final int rightArrowIcon = 28;

  public static final int sendToId = 29;

  public static final int sendToUserName = 30;

  public static final int sprintContribution = 31;

  public static final int sprintsprintContributionText = 32;

  public static final int startDateText = 33;

  public static final int status = 34;

  public static final int subject = 35;

  public static final int targetValue = 36;

  public static final int unit = 37;

  /**
   * 38 is the highest id, and InnerBrLookup's capacity of 39 covers 0 through 38.
   */
  public static final int visible = 38;
}
