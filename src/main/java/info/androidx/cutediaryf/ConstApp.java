/*
 * Holds constants used across the app, with a private constructor so it is never instantiated.
 */
package info.androidx.cutediaryf;

/**
 * App-wide constants.
 */
public class ConstApp {

    /** String ids of the weekday names, Sunday first (index = Calendar.DAY_OF_WEEK - 1). */
    public static final Integer[] WEEKNANME = {
            R.string.sun, R.string.mon, R.string.tue, R.string.wed,
            R.string.thu, R.string.fri, R.string.sat
    };

    /**
     * Private, so the class can't be instantiated.
     */
    private ConstApp() {
    }
}
