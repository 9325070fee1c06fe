/*
 * Selects among the monogram, bigram and trigram tables.
 */
package pseudo;

public enum XgramType {
    MONOGRAMS, BIGRAMS, TRIGRAMS
}
