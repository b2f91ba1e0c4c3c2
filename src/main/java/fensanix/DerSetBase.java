/*
 * Base for ASN.1 SET values. Subclasses fill the element Vector through add, then call
 * sortElements, which orders the elements by their DER encodings as DER requires for a SET.
 * matchesValue compares elements pairwise in their current order, after turning each into its
 * primitive form. hashCode also depends on that order, so sets holding the same elements in
 * different orders differ.
 */
package fensanix;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

public abstract class DerSetBase extends AbstractValue
{
    
    public final Enumeration elements()    
    {
        return items.elements();
    }
    
    
    public final ASN1Encodable get(int i)
    {
        return (ASN1Encodable)items.elementAt(i);
    }
    
    
    public final int size()
    {
        return this.items.size();
    }


    public int hashCode()
    {
        Enumeration e = this.items.elements();

        // The hash is seeded with the size and multiplied by 17 before each element, so order
        // changes the result. A null element adds only the multiplication.
        int hc = this.items.size();

        while (e.hasMoreElements())
        {
            hc *= 17;
            Object o = e.nextElement();
            if (null != o)
            {
                hc ^= o.hashCode();
            }
        }

        return hc;
    }

    final boolean matchesValue(Asn1Object other)
    {
        if (false == other instanceof DerSetBase)
        {
            return false;
        }
        
        DerSetBase another = (DerSetBase)other;
        if (this.items.size() != another.items.size())
        {
            return false;
        }

        Enumeration s1 = this.items.elements();
        Enumeration s2 = another.items.elements();

        while (s1.hasMoreElements())
        {
            Asn1Object o1 = ((ASN1Encodable)s1.nextElement()).toPrimitive();
            Asn1Object o2 = ((ASN1Encodable)s2.nextElement()).toPrimitive();
            
            // Identical references, including two nulls, match without calling equals. A null o1
            // against a non-null o2 fails.
            if (o1 != o2)
            {
                if (o1 == null || false == o1.equals(o2))
                {
                    return false;
                }
            }
        }

        return true;
    }

    private static byte[] encodeElement(ASN1Encodable obj)
    {
        ByteArrayOutputStream bOut = new ByteArrayOutputStream();
        DerOutputStream         dOut = new DerOutputStream(bOut);

        try
        {
            dOut.writeObject(obj);
        }
        catch (IOException e)
        {
            // An element that cannot be encoded aborts the sort with an unchecked
            // IllegalArgumentException.
            throw new IllegalArgumentException("cannot encode object added to SET");
        }

        return bOut.toByteArray();
    }
    
    
    protected final void sortElements()
    {
        /**
         * Re-order set elements to comply with DER encoding specification
         */
        if (this.items.size() > 1)
        {
            boolean  swapped = true;
            // Bubble sort: each pass stops at the position of the previous pass's last swap, since
            // everything past it is already in order.
            int      lastSwap = this.items.size() - 1;

            while (swapped)
            {
                int index = 0;
                int     swapIndex = 0;
                // a always holds the encoding of the element now at index, so each element is
                // encoded once per pass. After a swap the larger element has moved to index + 1,
                // and a still describes it.
                byte[]  a = encodeElement((ASN1Encodable)items.elementAt(0));

                swapped = false;

                while (index != lastSwap)
                {
                    byte[]  b = encodeElement((ASN1Encodable)items.elementAt(index + 1));

                    if (lessThanOrEqual(a, b))
                    {
                        // shift the next value up
                        a = b;
                    }
                    else
                    {
                        Object o = items.elementAt(index);
                        items.setElementAt(items.elementAt(index + 1), index);
                        items.setElementAt(o, index + 1);

                        swapped = true;
                        swapIndex = index;
                    }

                    index++;
                }

                // Trace for encodings 03, 01, 02: the first pass swaps at 0 and 1, giving 01, 02,
                // 03 with swapIndex 1. The second pass compares 01 with 02, swaps nothing, and the
                // loop ends.
                lastSwap = swapIndex;
            }
        }
    }

    private static boolean lessThanOrEqual(byte[] a, byte[] b)
    {
        // Unsigned lexicographic compare: masking with 0xff makes 0x80 sort above 0x7F. When one
        // array is a prefix of the other, the shorter is smaller, and equal arrays count as
        // less-or-equal.
        if (a.length <= b.length)
        {
            for (int i = 0; i != a.length; i++)
            {
                int    v1 = a[i] & 0xff, v2 = b[i] & 0xff;

                if (v2 > v1)
                {
                    return true;
                }
                else if (v1 > v2)
                {
                    return false;
                }
            }

            return true;
        }
        else
        {
            for (int i = 0; i != b.length; i++)
            {
                int    v1 = a[i] & 0xff, v2 = b[i] & 0xff;

                if (v2 > v1)
                {
                    return true;
                }
                else if (v1 > v2)
                {
                    return false;
                }
            }

            return false;
        }
    }
    
    /**
     * Appends in call order; the DER order is set only when sortElements runs.
     */
    protected final void add(ASN1Encodable obj)
    {
        this.items.addElement(obj);
    }


    public String toString()
    {
        return this.items.toString();
    }


    private Vector items = new Vector();
}
