/*
 * Runs only when called with true, automatic event logging is on and et4.s() is false. It gathers
 * the report files from vo1.b(), keeps those whose b and c are set, sorts them with fw0, and sends
 * them under "error_reports", with gw0 receiving the full sorted list.
 */
package com.ixvonix.lib;

import com.facebook.FacebookSdk;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.json.JSONArray;

public final class ErrorReportSender implements x11.a {
    @Override
    public final void a(boolean z) {
        if (z && FacebookSdk.getAutoLogAppEventsEnabled() && !et4.s()) {
            File reportDir = vo1.b();
            // A null report directory yields no files, so an empty array is still sent.
            File[] listFiles = reportDir == null ? new File[0] : reportDir.listFiles(new hw0());

            ArrayList arrayList = new ArrayList();

            for (File f : listFiles) {
                ew0 report = new ew0(f);

                if (report.b != null && report.c != null) {
                    arrayList.add(report);
                }
            }

            Collections.sort(arrayList, new fw0());

            JSONArray jsonArray = new JSONArray();
            Iterator it = arrayList.iterator();
            // Caps the array at the first 1000 reports in sorted order.
            for(int i = 0; it.hasNext() && i < 1000; i++){
               jsonArray.put(it.next());
            }
            vo1.d("error_reports", jsonArray, new gw0(arrayList));
        }
    }


}
