package pseudo;

/**
 * An entry of an xgram table. Two elements are equal when their text is equal, whatever their
 * frequencies, so a table is searched with a dummy frequency.
 */
public class StrElement {

    final String str;
    /** Summed frequency of the words the xgram occurs in (token frequency). */
    private double frequency;
    /** Number of words the xgram occurs in (type frequency). */
    private int typeFrequency = 1;

    public StrElement(String str, double frequency) {
        this.str = str;
        this.frequency = frequency;
    }

    public double getFrequency() {
        return frequency;
    }

    public void addFrequency(double f) {
        frequency += f;
    }

    public void inc() {
        typeFrequency++;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof StrElement && str.equals(((StrElement) o).str);
    }

    @Override
    public int hashCode() {
        // Text alone, to agree with equals, so a hash lookup by text finds the entry.
        return str.hashCode();
    }

    /**
     * The columns of the header lines that Criteria writes: text, type and token frequency.
     */
    @Override
    public String toString() {
        return str + "\t" + typeFrequency + "\t" + frequency;
    }
}
