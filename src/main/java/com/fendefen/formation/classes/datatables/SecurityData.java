package com.fendefen.formation.classes.datatables;

import com.fendefen.formation.serviceClasses.Security;

/**
 * Sent by Gson as "securityData" with the datatable requests. It carries the same fields as the
 * Security object that the other services send.
 */
public class SecurityData extends Security {
}
