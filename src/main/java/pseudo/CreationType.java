package pseudo;

/**
 * How a nonword is made from its source word.
 */
public enum CreationType {
    /**
     * The combo box on the Method tab lists these in this order.
     */
    SUBSTITUTION, TRANSPOSITION, DELETION, ADDITION, INSERTION
}
