/*
 * Parses a JSON object of named config entries into a static set of name, key list and value
 * records. Both public methods first ask CrashGuard whether the target is already marked as
 * crashing, and pass any Throwable to CrashGuard instead of throwing it.
 */
package com.ixvonix.lib;

import androidx.annotation.RestrictTo;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class ConfigEntry {
    public String name;
    public List<String> keys;
    public String value;

    /**
     * Shared by all callers and filled only by loadEntries; ConfigEntry keeps identity equality,
     * so loading the same JSON twice adds duplicate entries.
     */
    public static final HashSet<ConfigEntry> entries = new HashSet<>();

    public ConfigEntry(String name, List<String> keys, String value) {
        this.name = name;
        this.keys = keys;
        this.value = value;
    }

    public static void loadEntries(JSONObject entries) {
        if(CrashGuard.isObjectCrashing(ConfigEntry.class)) return;
        try {
            Iterator<String> keysIterator = entries.keys();
            while (keysIterator.hasNext()) {
                String name = keysIterator.next();
                JSONObject entry = entries.optJSONObject(name);
                if (entry == null) {
                    continue;
                }

                // A missing k or v reads as empty, so entries without keys are skipped; e.g.
                // {"a":{"k":"x,y","v":"1"}} becomes name a, keys [x, y], value 1.
                String keysString = entry.optString("k");
                String value = entry.optString("v");

                if (keysString.isEmpty()){
                    continue;
                }

                // split drops trailing empty pieces, so "x,y," also gives [x, y]; the list from
                // Arrays.asList is fixed-size.
                ConfigEntry.entries.add(new ConfigEntry(name, Arrays.asList(keysString.split(",")), value));

            }
        } catch (Throwable th){
            CrashGuard.handleThrowable(ConfigEntry.class, th);
        }
    }

    public final String getName() {
        if (CrashGuard.isObjectCrashing(this)) return null;

        try {
            return name;
        } catch (Throwable th){
            CrashGuard.handleThrowable(this, th);
            return null;
        }
    }
}
