package be.bravinix.app.android.data.api.javamodels;

import java.util.Date;

/**
 * A step total for one day, of a participant or of a group.
 */
public interface DailySteps {

    Date getDate();

    int getNumSteps();
}
