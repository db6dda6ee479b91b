package app.summary;

import android.widget.CompoundButton;

/** Checkbox listener multiplexed by {@link #action}: statistics period checkboxes and the two note filters. */
public final class StatisticsToggleListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * Owning summary screen; the period checkboxes live on its activity.
     */
    public final SummaryFragment screen;
    public final int action;

    public StatisticsToggleListener(SummaryFragment screen, int action) {
        this.screen = screen; this.action = action;
    }

    /**
     * action 0 is one note filter, 1 month, 2 year, 3 range, and any other value the second note
     * filter.
     */
    @Override public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        switch (action) {
            case 0: onCheckedChangeRadioButtonNextNotes(b); break;
            case 1: onCheckedChangeCheckStatisticsPeriodNavigation(compoundButton, b); break;
            case 2: onCheckedChangestatisticsYear(compoundButton, b); break;
            case 3: onCheckedChangeCheckStatisticsRange(compoundButton, b); break;
            default: onCheckedChangePastDaysReminder(b); break;
        }
    }

    // Stats by year checked: unchecks month and range
    private void onCheckedChangestatisticsYear(CompoundButton compoundButton, boolean score) {
        // Only a check triggers work; unchecking is ignored. This keeps the unchecks done here
        // from recursing into the statistics rebuild.
        if(score){
            screen.activity.statisticsMonth.setChecked(false);
            screen.activity.statisticsRange.setChecked(false);
            SummaryFragment.createStatistics2(screen.activity, screen.shiftNameColumn, screen.repetitionsColumn, screen.shiftTimeColumn, screen.globalTimeColumn, screen.activity.textoTotalHoras, false);
        }
    }

    // Stats by range checked: unchecks month and year
    private void onCheckedChangeCheckStatisticsRange(CompoundButton compoundButton, boolean score) {
        // Month, year and range act as mutually exclusive options; statistics are rebuilt once, by
        // the box that became checked.
        if(score) {
            screen.activity.statisticsMonth.setChecked(false);
            screen.activity.statisticsYear.setChecked(false);
            SummaryFragment.createStatistics2(screen.activity, screen.shiftNameColumn, screen.repetitionsColumn, screen.shiftTimeColumn, screen.globalTimeColumn, screen.activity.textoTotalHoras, false);
        }
    }

    // Stats by month checked: unchecks year and range
    private void onCheckedChangeCheckStatisticsPeriodNavigation(CompoundButton compoundButton, boolean score) {
        if(score) {
            screen.activity.statisticsYear.setChecked(false);
            screen.activity.statisticsRange.setChecked(false);
            SummaryFragment.createStatistics2(screen.activity, screen.shiftNameColumn, screen.repetitionsColumn, screen.shiftTimeColumn, screen.globalTimeColumn, screen.activity.textoTotalHoras, false);
        }
    }

    // Only one note filter can be checked: unchecks the other one and reloads the notes
    private void onCheckedChangeRadioButtonNextNotes(boolean score) {
        // Reloads the notes only when this box becomes checked, not when the other filter clears
        // it.
        if(score){
            screen.pastRadio.setChecked(false);
            screen.loadPendingNotes();
        }
    }

    // Mirror of onCheckedChangeRadioButtonNextNotes() for the other note filter
    private void onCheckedChangePastDaysReminder(boolean score) {
        if(score){
            screen.upcomingRadio.setChecked(false);
            screen.loadPendingNotes();
        }
    }

}
