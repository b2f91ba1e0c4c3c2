package fensanix;

import java.util.Enumeration;
import java.util.Vector;

public abstract class TypedExtension
        extends XmlElement
{
    private boolean critical = false;
    private String typeName;

    public TypedExtension(String localName, String typeName)
    {
        super(localName, XmlNamespace.FENSANIX);
        this.typeName = typeName;
    }

    public final boolean isCritical()
    {
        super.markModified();
        return this.critical;
    }

    /**
     * For each xsi namespace declaration in context, reads "<prefix>:type" from element. Returns true when
     * it equals "<own prefix>:<typeName>". A null entry or a missing attribute ends the search
     * with false instead of trying the next declaration.
     */
    public final boolean accepts(XmlElement element, NamespaceContext context)
    {
        Vector v = context.findByUri(XmlNamespace.XSI.getUri());
        Enumeration enumer = v.elements();
        HashCodec attr;
        while (enumer.hasMoreElements())
        {
            if ((attr = (HashCodec)enumer.nextElement()) == null) {
                return false;
            }
            String value;
            if ((value = element.getAttribute(
                    new StringBuffer().append(attr.getSecond()).append(":type").toString())) == null) {
                return false;
            }
            if (value.equals(
                    new StringBuffer().append(this.namespace.getPrefix()).append(":").append(this.typeName).toString())) {
                return true;
            }
        }
        return false;
    }

    public void applyAttribute(HashCodec attr)
    {
        if ("Critical".equals(attr.getFirst())) {
            // Only "true", in any case, sets critical. Any other value clears it.
            if (attr.getSecond().toLowerCase().equals("true")) {
                this.critical = true;
            } else {
                this.critical = false;
            }
        }
    }

    /**
     * The order is Critical, then the xsi namespace declaration, then xsi:type. accepts reads the
     * last one back.
     */
    public Vector getAttributes()
    {
        Vector v = new Vector();

        v.addElement(new HashCodec("Critical", new Boolean(this.critical).toString()));
        v.addElement(new HashCodec(
                new StringBuffer().append("xmlns:").append(XmlNamespace.XSI.getPrefix()).toString(),
                XmlNamespace.XSI.getUri()));

        v.addElement(new HashCodec(
                new StringBuffer().append(XmlNamespace.XSI.getPrefix()).append(":type").toString(),
                new StringBuffer().append(this.namespace.getPrefix()).append(":").append(this.typeName).toString()));

        return v;
    }
}
