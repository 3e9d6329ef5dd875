/*
 * Resolves class names from indexes into a descriptor table whose records point to a name in a
 * string table and to a parent record. getClassName joins package parts with '/' and class parts
 * with '.', and isLocal reports whether any record in the chain had kind ordinal 2.
 */
package com.ixvonix.lib;

import java.util.LinkedList;
import java.util.List;

public final class ClassNameResolver implements NameResolver {
    public final StringTable strings;

    public final DescriptorTable descriptors;

    public ClassNameResolver(StringTable strings, DescriptorTable descriptors) {
        this.strings = strings;
        this.descriptors = descriptors;
    }

    @Override
    public final String getClassName(int index) {
        Tuple3<List<String>, List<String>, Boolean> nameParts = collectNameParts(index);
        List packages = nameParts.packages;
        List names = nameParts.names;
        String name = CollectionUtils.joinToString(names, ".", null, null, null, 62);
        // Example: records Inner and Outer of kind 0 under packages b then a (kind 1) give
        // packages [a, b] and names [Outer, Inner], so the result is a/b/Outer.Inner; with no
        // package parts it is just Outer.Inner.
        if (!packages.isEmpty()) {
            return CollectionUtils.joinToString(packages, "/", null, null, null, 62) + '/' + name;
        }
        return name;
    }

    @Override
    public final boolean isLocal(int index) {
        return collectNameParts(index).isLocal;
    }

    // Walks the descriptor chain up to the root, sorting each name into package or class parts.
    public final Tuple3<List<String>, List<String>, Boolean> collectNameParts(int index) {
        LinkedList<String> packages = new LinkedList();
        LinkedList<String> names = new LinkedList();
        boolean isLocal = false;
        // The walk ends only at parent -1, so every chain must reach a root record.
        while (index != -1) {
            DescriptorTable.Record record = descriptors.records.get(index);

            String string = (String) strings.entries.get(record.nameIndex);

            DescriptorTable.Record.Kind kind = record.kind;
            Intrinsics.c(kind);
            int iOrdinal = kind.ordinal();
            if (iOrdinal == 0) {
                names.addFirst(string);
            } else if (iOrdinal != 1) {
                if (iOrdinal == 2) {
                    names.addFirst(string);
                    isLocal = true;
                }
            } else {
                packages.addFirst(string);
            }
            index = record.parent;
        }
        return new Tuple3<>(packages, names, Boolean.valueOf(isLocal));
    }

    @Override
    public final String getString(int index) {
        String string = (String) strings.entries.get(index);
        Intrinsics.e(string, "strings.getString(index)");
        return string;
    }
}
