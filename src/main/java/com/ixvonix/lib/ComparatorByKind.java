/*
 * A comparator whose ordering is chosen once at construction by kind, so one class can serve
 * several sorts. Each compare call switches on kind and casts both arguments to the type that
 * branch expects. Passing elements of the wrong type for the kind fails with ClassCastException.
 */
package com.ixvonix.lib;

import com.applovin.exoplayer2.g.f.c;

import java.util.Comparator;

// kind selects which of the comparisons below is applied
public final class ComparatorByKind implements Comparator {
    public final int kind;

    public ComparatorByKind(int i) {
        this.kind = i;
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        int i = this.kind;
        switch (i) {
            case 0:
                return c.a.b((c.a) obj, (c.a) obj2);
            case 1:
                TimedItem timedItem = (TimedItem) obj;
                TimedItem timedItem2 = (TimedItem) obj2;
                int i3 = ItemQueue.Settings.INIT_FLAG;
                long j = timedItem.timestamp;
                long j2 = timedItem2.timestamp;
                int i4 = PlatformUtil.INIT_FLAG;
                // Orders by timestamp, oldest first, using explicit comparisons rather than
                // subtraction, so a large gap between longs cannot overflow an int.
                if (j >= j2) {
                    if (j > j2) {
                        return 1;
                    }
                    return 0;
                }
                return -1;
            case 2:
                Integer num = (Integer) obj;
                Integer num2 = (Integer) obj2;
                Ranking<Integer> ranking = FormatSelector.ORDERING;
                // -1 sorts before every other value: (-1, 5) gives -1, (5, -1) gives 1 and (-1,
                // -1) gives 0. Any other pair compares by difference, so (3, 7) gives -4.
                if (num.intValue() == -1) {
                    if (num2.intValue() != -1) {
                        return -1;
                    }
                } else if (num2.intValue() == -1) {
                    return 1;
                } else {
                    return num.intValue() - num2.intValue();
                }
                return 0;
            case 3:
                WeightedList.Entry entry = (WeightedList.Entry) obj;
                WeightedList.Entry entry2 = (WeightedList.Entry) obj2;
                return Float.compare(entry.weight, entry2.weight);
            // Every kind other than 0 to 3 falls through to the priority comparison.
            default:
                return PriorityComparison.compare((PriorityItem) obj, (PriorityItem) obj2);
        }
    }
}
