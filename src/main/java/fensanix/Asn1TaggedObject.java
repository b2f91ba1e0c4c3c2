package fensanix;

 /**
  * ASN.1 TaggedObject - in ASN.1 notation this is any object preceded by
  * a [n] where n is some number.
  */
public abstract class Asn1TaggedObject
    extends AbstractValue
    implements Encodable
{
    /**
     * Create an explicitly tagged object.
     *
     * @param tagNo the tag value for this object.
     * @param obj the tagged object.
     */
     public Asn1TaggedObject(int tagNo, Encodable obj)
     {
         // This form always tags explicitly, whatever the type of obj.
         this.explicit = true;
         this.tagNo = tagNo;
         this.object = obj;
     }

    /**
     * Create a TaggedObject with the tag explicitly set.
     *
     * @param explicit true if the object is explicitly tagged.
     * @param tagNo the tag value for this object.
     * @param obj the tagged object.
     */
    public Asn1TaggedObject(boolean explicit, int tagNo, Encodable obj)
    {
        // An ExplicitMarker object is always tagged explicitly, whatever the explicit argument
        // says.
        if (obj instanceof ExplicitMarker)
        {
            // Always be explicit.
            this.explicit = true;
        }
        else
            this.explicit = explicit;

        this.tagNo = tagNo;
        this.object = obj;
    }
    
    /**
     * These fields are mutable and feed equals and hashCode, so changing them while the object is
     * in a hash collection loses it.
     */
    boolean explicit;
    int tagNo;
    Encodable object;
    boolean constructed = false;

    final boolean matchesValue(Asn1Object obj)
    {
        if (!(obj instanceof Asn1TaggedObject))
            return false;
        Asn1TaggedObject other = (Asn1TaggedObject) obj;
        // Objects are equal only with the same tag number and the same explicit flag; the held
        // objects are then compared by their primitive form.
        if (this.tagNo != other.tagNo  ||  this.explicit != other.explicit)
            return false;
        
        // Two null objects match, and a null matches only a null.
        if (this.object == null)
        {
            if (other.object != null)
            {
                return false;
            }
        }
        else if (other.object == null || !(this.object.toPrimitive().equals(other.object.toPrimitive())))
        {
            return false;
        }
        
        return true;
    }

    public int hashCode()
    {
        // The explicit flag is left out of the hash; tag 3 with a null object hashes to 3.
        int code = this.tagNo;
        if (this.object != null)
        {
            code ^= this.object.hashCode();
        }
        return code;
    }
    
    public final int getTagNo()
    {
        return this.tagNo;
    }
    
    /**
     * return the object held in the TaggedObject as an Asn1Object, or null if
     * there is none.
     */
    public final Asn1Object getObject()
    {
      // The object is converted on every call; a null object gives null.
      return this.object != null ? object.toPrimitive() : null;
    }

    public String toString()
    {
        // A null object prints as, for example, [0]null.
        return "[" + tagNo + "]" + object;
    }
}
