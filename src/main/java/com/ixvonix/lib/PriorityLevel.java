/*
 * Defines levels from 0 to 10, each with an inclusive flag. VALUES lists them in ascending level
 * order, and level 10 appears twice, once non-inclusive and once inclusive.
 */
package com.ixvonix.lib;

public final class PriorityLevel {

    public static final PriorityLevel ZERO;
    public static final PriorityLevel LOW;
    public static final PriorityLevel MID;
    public static final PriorityLevel HIGH;
    public static final PriorityLevel MAX;
    public static final PriorityLevel[] VALUES;
    public final int level;
    public final boolean inclusive;

    static {
        ZERO = new PriorityLevel(0, false);
        LOW = new PriorityLevel(2, false);
        MID = new PriorityLevel(4, false);
        HIGH = new PriorityLevel(6, false);
        MAX = new PriorityLevel(9, true);
        VALUES = new PriorityLevel[]{PriorityLevel.ZERO, new PriorityLevel(1, true), PriorityLevel.LOW, new PriorityLevel(3, true), PriorityLevel.MID, new PriorityLevel(5, true), PriorityLevel.HIGH, new PriorityLevel(7, true), new PriorityLevel(8, false), PriorityLevel.MAX, new PriorityLevel(10, false), new PriorityLevel(10, true)};
    }

    public PriorityLevel(final int level, final boolean inclusive) {
        this.level = level;
        this.inclusive = inclusive;
    }

    /**
     * A lower level is always less. On equal levels, a non-inclusive level or MAX also counts as
     * less, so LOW.isLessThan(LOW) and MAX.isLessThan(MAX) are true, while an inclusive level 1 is
     * not less than another level 1.
     */
    public final boolean isLessThan(final PriorityLevel priorityLevel) {
        return this.level < priorityLevel.level || (!this.inclusive || PriorityLevel.MAX == this) && this.level == priorityLevel.level;
    }

}
