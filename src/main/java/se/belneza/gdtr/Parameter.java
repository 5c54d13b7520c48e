/*
 * Holds a title and a min–max range, fixed at construction; no accessors exist, so nothing outside
 * reads them.
 */
package se.belneza.gdtr;

/**
 * A named tunable value with its range.
 */
public class Parameter {

    private final String title;
    private final double min;
    private final double max;

    public Parameter(String title, double min, double max) {
        this.title = title;
        this.min = min;
        this.max = max;
    }
}
