package pseudo;

import java.util.Comparator;

/**
 * Sorts xgram table entries in text order.
 */
public class MyStrElementComparator implements Comparator<StrElement> {

    @Override
    public int compare(StrElement a, StrElement b) {
        // Compares text alone, like StrElement.equals; frequencies never affect the order.
        return a.str.compareTo(b.str);
    }
}
