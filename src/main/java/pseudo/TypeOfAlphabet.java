package pseudo;

/**
 * The letters that substitution, addition and insertion draw from.
 */
public enum TypeOfAlphabet {
    /**
     * The combo box on the Letters tab lists these in this order.
     */
    VOWELS_AND_CONSONANTS, VOWELS, CONSONANTS
}
