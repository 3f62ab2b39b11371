package com.evverel.sts.chart.control;

import javax.swing.JPanel;

/**
 * Label used for visualization of abscissa properties of {@link AbscissaBar} and
 * base of {@link AbscissaPanel}.
 */
public class AbscissaLabel extends JPanel implements Comparable {

    /** value of label */
    private double value = Double.NaN;
    
    /** image of label */
    private AbscissaImage label = null;
    
    /** some meta information */
    private Object meta = null;
    
    /**
     * Label and meta are kept as passed and may be null.
     */
    public AbscissaLabel(double value, AbscissaImage label, Object meta) {
        super();
        this.value = value;
        this.label = label;
        this.meta = meta;
    }
    
    /**
     * Get value of label.
     * @return value of label
     */
    public double getValue() {
        return this.value;
    }
    
    /**
     * Get visualization of label.
     * @return image of label
     */
    public AbscissaImage getLabel() {
        return this.label;
    }

    /**
     * Get meta information of label.
     * @return meta object of label
     */
    public Object getMeta() {
        return this.meta;
    }

    /**
     * Equal relation between labels (based on same value only).
     * @param object object to compare
     * @return if values are equal
     */
    public boolean equals(Object object) {
        boolean ret = false;
        if (object instanceof AbscissaLabel) {
            // Unlike ==, two NaN values count as equal here. Otherwise == applies, so 0.0 equals
            // -0.0.
            if (Double.isNaN(this.value) && 
                    Double.isNaN(((AbscissaLabel)object).value)) {
                ret = true;
            } else if ((!Double.isNaN(this.value)) && 
                    (!Double.isNaN(((AbscissaLabel)object).value))) {
                if (this.value == ((AbscissaLabel)object).value) {
                    ret = true;
                }
            }
        }
        return ret;
    }
    
    /**
     * Hash code consistent with equals (based on same value only).
     * @return hash code of value
     */
    public int hashCode() {
        // Adding 0.0 turns -0.0 into 0.0, which equals treats alike; all NaN values hash alike.
        return Double.hashCode(this.value + 0.0);
    }
    
    /**
     * Orders by value only. Any object that is not an AbscissaLabel compares as 0, and so does any
     * comparison involving NaN, since both tests are false.
     */
    public int compareTo(Object object) {
        int ret = 0;
        if (object instanceof AbscissaLabel) {
            if (this.value < ((AbscissaLabel)object).value) {
                ret = -1;
            } else if (this.value > ((AbscissaLabel)object).value) {
                ret = 1;
            }
        }
        return ret;
    }
}
