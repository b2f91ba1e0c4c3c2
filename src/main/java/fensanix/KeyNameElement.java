/*
 * Holds the text of a PSKC key name element, which is empty until set. getText and setText
 * delegate to getValue and setValue, so reads as well as writes call markModified.
 */
package fensanix;

public final class KeyNameElement
        extends XmlElement
{
    private String value;

    public KeyNameElement(String localName)
    {
        super(localName, XmlNamespace.PSKC);
        this.value = "";
    }

    public final void setValue(String value)
    {
        super.markModified();
        this.value = value;
    }

    public final String getValue()
    {
        super.markModified();
        return this.value;
    }

    public final String getText()
    {
        return getValue();
    }

    public final void setText(String text)
    {
        setValue(text);
    }

    public final FensanixElement copy()
    {
        return new KeyNameElement(this.elementName);
    }

}
