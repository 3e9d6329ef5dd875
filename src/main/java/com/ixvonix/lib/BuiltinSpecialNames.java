/*
 * Builds, once at class load, a table of eight signature-to-name pairs from fixed strings; for
 * example, "keys" on mapName pairs with "keySet" and "entries" pairs with "entrySet". It then
 * derives three lookups from that table: the signatures, the f() value of each signature, and
 * namesByClass, which groups the names under those f() values.
 */
package com.ixvonix.lib;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class BuiltinSpecialNames {
    public static final Set<bs2> names;
    public static final Set<n91> signatures;
    public static final Map<n91, bs2> signatureToName;
    public static final LinkedHashMap namesByClass;

    static {
        final u53[] pairs = new u53[8];
        final o91 enumNames = ((l54.a) null).j;
        pairs[0] = new u53<>(dr.m(enumNames, "name"), bs2.h("name"));
        pairs[1] = new u53<>(dr.m(enumNames, "ordinal"), bs2.h("ordinal"));
        pairs[2] = new u53<>(((l54.a) null).B.c(bs2.h("size")), bs2.h("size"));
        final n91 mapName = ((l54.a) null).F;
        pairs[3] = new u53<>(mapName.c(bs2.h("size")), bs2.h("size"));
        pairs[4] = new u53<>(dr.m(((l54.a) null).e, "length"), bs2.h("length"));
        pairs[5] = new u53<>(mapName.c(bs2.h("keys")), bs2.h("keySet"));
        pairs[6] = new u53<>(mapName.c(bs2.h("values")), bs2.h("values"));
        pairs[7] = new u53<>(mapName.c(bs2.h("entries")), bs2.h("entrySet"));
        signatureToName = se2.N1(pairs);
        final Iterable entrySet = BuiltinSpecialNames.signatureToName.entrySet();
        // Pairs each signature's f() value with its mapped name, so the next loop can group names
        // per f() value; LinkedHashMap keeps first-seen order.
        final ArrayList list = new ArrayList(o30.w0(entrySet, 10));
        for (final Map.Entry entry : (Iterable<Map.Entry>) entrySet) {
            list.add(new u53(((n91) entry.getKey()).f(), entry.getValue()));
        }
        final LinkedHashMap map = new LinkedHashMap();
        for (final u53 pair : (ArrayList<u53>) list) {
            final bs2 typeResolver = (bs2) pair.c;
            List list2;
            if ((list2 = (List) map.get(typeResolver)) == null) {
                list2 = new ArrayList();
                map.put(typeResolver, list2);
            }
            list2.add((bs2) pair.b);
        }
        // The map is sized by dr.K0 of the group count, and each grouped list passes through
        // t30.s1 and then t30.o1 before it is stored.
        final LinkedHashMap namesMap = new LinkedHashMap(dr.K0(map.size()));
        for (final Map.Entry entry2 : (Set<Map.Entry>) map.entrySet()) {
            namesMap.put(entry2.getKey(), t30.o1(t30.s1((Iterable) entry2.getValue())));
        }
        namesByClass = namesMap;
        signatures = BuiltinSpecialNames.signatureToName.keySet();
        final Set<n91> signatures = BuiltinSpecialNames.signatures;
        final ArrayList list3 = new ArrayList(o30.w0(signatures, 10));
        final Iterator<n91> iterator2 = signatures.iterator();
        while (iterator2.hasNext()) {
            list3.add(iterator2.next().f());
        }
        // Gathers the f() value of every signature in keySet iteration order through t30.t1.
        names = t30.t1(list3);
    }
}
