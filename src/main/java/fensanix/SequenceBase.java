/*
 * Base for ASN.1 sequences: keeps an ordered list of encodable elements that subclasses add
 * through addObject, and offers indexed access, enumeration and size. hashCode and matchesValue
 * both walk the elements in order, so two sequences match only when they have the same size and
 * pairwise-equal primitive forms.
 */
package fensanix;

import java.util.Enumeration;
import java.util.Vector;

public abstract class SequenceBase extends AbstractValue
{
    private Vector  seq = new Vector();
    
    /**
     * return a SequenceBase from the passed in object.
     *
     * @param obj the object, a SequenceBase or null.
     * @exception IllegalArgumentException thrown if the object is of any other type.
     */
    public static SequenceBase getInstance(Object obj)
    {
        // A null argument passes through and is returned as null; any other object that is not a
        // sequence throws.
        if (obj == null || obj instanceof SequenceBase)
        {
            return (SequenceBase)obj;
        }

        throw new IllegalArgumentException(
            "unknown object in getInstance: " + obj.getClass().getName());
    }

    protected final void addObject(
        Encodable   obj)
    {
        this.seq.addElement(obj);
    }

    public Enumeration elements()
    {
        return this.seq.elements();
    }

    public Encodable getObjectAt(
        int index)
    {
        return (Encodable)this.seq.elementAt(index);
    }

    /**
     * return the size of the sequence
     */
    public int size()
    {
        return this.seq.size();
    }
    
    public int hashCode()
    {
        Enumeration             en = this.elements();
        int                     size = this.size();
        
        while (en.hasMoreElements())
        {
            Object  obj = en.nextElement();
            
            // Each step multiplies the running value by 17 before mixing in the element, so order
            // matters; e.g. size 2 with element hashes a and b gives ((2*17)^a)*17^b. A null
            // element only gets the multiply.
            size *= 17;
            
            if (obj != null)
                size ^= obj.hashCode();
        }
        
        return size;
    }

    final boolean matchesValue(Asn1Object obj)
    {
        if (!(obj instanceof SequenceBase))
            return false;

        SequenceBase other = (SequenceBase) obj;

        // Checking the sizes first lets the loop advance both enumerations together without
        // running out on the other side.
        if (this.size() != other.size())
            return false;
        
        Enumeration             s1 = this.elements();
        Enumeration             s2 = other.elements();
        
        while (s1.hasMoreElements())
        {
            Encodable   obj1 = (Encodable)s1.nextElement();
            Encodable   obj2 = (Encodable)s2.nextElement();
            
            Asn1Object  o1 = obj1.toPrimitive();
            Asn1Object  o2 = obj2.toPrimitive();

            // Elements are compared by their primitive forms; two null primitives count as equal,
            // and a null against a non-null does not.
            if (o1 == o2 || o1 != null && o1.equals(o2))
                continue;
                
            return false;
        }
        
        return true;
    }

    public String toString()
    {
        return this.seq.toString();
    }
}
