/*
 * Holds one process-wide JobScheduler in a mutable static field, null until assigned.
 */
package com.ixvonix.lib;

import android.app.job.JobScheduler;

public final class JobSchedulerHolder {
    public static JobScheduler jobScheduler;
}
