/*
 * Declares nineteen lowercase constants whose name() gives that text directly.
 */
package com.valrelia.common;

public enum ESP_LIB_Enums {
    newstatus, locked, accepted, rejected, pending, invited, open, completed, complete, link, all,
    allwithfeedback, current, draft, applicant, admin, user, assessor, active
}
