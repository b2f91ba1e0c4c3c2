package fensanix;

/** Source of internal objects
 */
public abstract class Asn1ObjectSource
{
    /** Get an internal object
     * @return Internal object 
     */
    public abstract Asn1Object getObject();
}
