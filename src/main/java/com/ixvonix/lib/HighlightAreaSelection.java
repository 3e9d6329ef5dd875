/*
 * Holds highlight-area setting items and makes selection exclusive: selectItem checks the item it
 * is given and unchecks every other item in the set.
 */
package com.ixvonix.lib;

import com.norsalix.art.view.SettingsHighlightAreaItem;

import java.io.Serializable;
import java.util.LinkedHashSet;
import java.util.Set;

public final class HighlightAreaSelection {
    public Serializable selectedItems;

    public HighlightAreaSelection(int mode) {
        // Only mode 1 keeps a set of items.
        if (mode != 1) {
            // For any other mode selectedItems stays null, so selectItem may only be used on
            // instances built with mode 1.
            return;
        }
        selectedItems = new LinkedHashSet<>();
    }

    public final void selectItem(final SettingsHighlightAreaItem settingsHighlightAreaItem) {
        for (final SettingsHighlightAreaItem item : (Set<SettingsHighlightAreaItem>) (Set) selectedItems) {
            item.setChecked(Intrinsics.areEqual(item, settingsHighlightAreaItem));
        }
    }
}
