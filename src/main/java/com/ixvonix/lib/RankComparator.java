/*
 * Orders declarations by kind, then by name. typeRank maps each kind to a number from 8 for enum
 * entries down to 0 for unknown kinds. compare puts higher ranks first and breaks ties with the
 * name identifiers. Two enum entries compare equal, so a stable sort keeps their incoming order.
 */
package com.ixvonix.lib;

import java.util.Comparator;

public final class RankComparator implements Comparator {
    public static final RankComparator INSTANCE = new RankComparator();

    // Higher ranks sort first.
    public static int typeRank(Declaration itemType) {
        // Enum entries are checked first, so they get 8 even if a later check would also match.
        // Members without an extension receiver outrank extension members, for example a property
        // at 6 over an extension property at 5.
        if (DeclarationChecks.isEnumEntry(itemType)) {
            return 8;
        }
        if (itemType instanceof ConstructorDeclaration) {
            return 7;
        }
        if (itemType instanceof PropertyDeclaration) {
            if (((PropertyDeclaration) itemType).getExtensionReceiver() == null) {
                return 6;
            }
            return 5;
        }
        if (itemType instanceof FunctionDeclaration) {
            if (((FunctionDeclaration) itemType).getExtensionReceiver() == null) {
                return 4;
            }
            return 3;
        }
        if (itemType instanceof ClassDeclaration) {
            return 2;
        }
        if (itemType instanceof TypeAliasDeclaration) {
            return 1;
        }
        return 0;
    }
    @Override
    public int compare(Object left, Object right) {
        Declaration leftItem = (Declaration) left;
        Declaration rightItem = (Declaration) right;

        // Right minus left: a constructor (7) on the left against a class (2) gives 2 - 7 = -5, so
        // the constructor comes first.
        Integer rankDiff = Integer.valueOf(typeRank(rightItem) - typeRank(leftItem));
        Integer nonZeroDiff = rankDiff.intValue() != 0 ? rankDiff : null;
        if (nonZeroDiff != null) {
            return nonZeroDiff.intValue();
        }
        // Equal ranks here mean both sides are enum entries or neither is, so only non-enum pairs
        // reach the name comparison.
        if (DeclarationChecks.isEnumEntry(leftItem) && DeclarationChecks.isEnumEntry(rightItem)) {
            return 0;
        }
        // The identifiers' compareTo sets the order, and equal names return 0.
        Integer nameOrder = Integer.valueOf(leftItem.getName().identifier.compareTo(rightItem.getName().identifier));
        if (nameOrder.intValue() != 0) {
            return nameOrder.intValue();
        }

        return 0;
    }
}
