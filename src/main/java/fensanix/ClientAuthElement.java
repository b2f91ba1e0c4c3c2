package fensanix;

import java.util.Vector;

public final class ClientAuthElement extends XmlElement {
    // exactly one auth code mac
    private Vector authCodeMacs = new Vector(1);

    // exactly one client id
    private Vector clientIds    = new Vector(1);

    /**
     * Constructor.
     */
    public ClientAuthElement(String elementName) {
        super(elementName, XmlNamespace.FENSANIX);

        // init
        authCodeMacs.addElement(new AuthCodeMacElement("AuthenticationCodeMac"));
        clientIds.addElement(new TextElement("ClientID", XmlNamespace.FENSANIX));
    }

    /**
     * Get the client auth code mac element.
     */
    public AuthCodeMacElement getAuthCodeMac() {
        // modified
        markModified();

        // The constructor always adds one element, so firstElement does not fail here.
        return (AuthCodeMacElement)authCodeMacs.firstElement();
    }

    /**
     * Get the element.
     */
    public TextElement getClientId() {
        // modified
        markModified();

        return (TextElement)clientIds.firstElement();
    }

    /**
     * Copy.
     */
    public XmlElement copy() {
        return new ClientAuthElement(elementName);
    }

    /**
     * Get children.
     */
    public Vector getChildGroups() {
        Vector v = new Vector();

        // add first
        v.addElement(authCodeMacs);
        v.addElement(clientIds);

        return v;
    }

    /**
     * Copy children.
     */
    public Vector getChildren() {
        Vector v = new Vector();

        // add first
        v.addElement(clientIds.firstElement());
        // getChildren puts ClientID before the MAC, the reverse of the getChildGroups order.
        v.addElement(authCodeMacs.firstElement());

        return v;
    }
}
