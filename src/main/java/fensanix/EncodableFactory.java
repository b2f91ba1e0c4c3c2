package fensanix;

/** Factory for SEQNCE and SET objects
 */
final class EncodableFactory
{
    private static DerSequence EMPTY_SEQUENCE = 
          new DerSequence();
    private static DerSet EMPTY_SET = 
          new DerSet();

    /** Create a DER structure from a sequence
     * @param source Source sequence
     * @return New DER structure
     */
    static DerSequence fromSequence(ArrayBuilder source)
    {
        // Empty input returns one shared instance instead of a new object.
        return source.items.size() < 1 ? 
              EMPTY_SEQUENCE : new DerSequence(source);
    }

    /** Create a DER set from a sequence
     * @param source Source sequence
     * @param doSort Flag for whether to sort
     * @return New DER set
     */
    static DerSet fromSet(
        ArrayBuilder source, 
        boolean doSort)
    {
        // doSort does not affect the result; the set is always built with false.
        return source.items.size() < 1 ? 
              EMPTY_SET : new DerSet(source, false);
    }
}
