/*
 * Holds a static instance slot, a report list and a limit constant of 100.
 */
package com.ixvonix.lib;

import java.util.LinkedList;

public final class ErrorReportStore implements jb2 {
    public static final Integer MAX_REPORTS = 100;
    public static ErrorReportStore instance;
    public LinkedList reports = new LinkedList();

}
