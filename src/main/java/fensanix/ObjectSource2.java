package fensanix;

/** Source of internal objects
 */
public abstract class ObjectSource2
{
    /** Get an internal object
     * @return Internal object 
     */
    public abstract Asn1Object getObject();
}
