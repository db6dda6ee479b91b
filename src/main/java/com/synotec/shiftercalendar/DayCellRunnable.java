/*
 * Runnable that calls refresh on its CeldaDia when run; both switch branches do the same thing, so
 * type does not change the result.
 */
package com.synotec.shiftercalendar;

public final class DayCellRunnable implements Runnable {

    public final CeldaDia cell;

    public final int type;

    public DayCellRunnable(final CeldaDia cell, final int type) {
        this.type = type;
        this.cell = cell;
    }

    @Override
    public void run() {
        switch (this.type) {
            case 0 -> this.cell.refresh();
            default -> this.cell.refresh();
        }
    }
}
