/*
 * Models a device description built from eight PSKC text children, each held in its own one-entry
 * group, under an element whose name and namespace the caller supplies. getChildGroups and
 * getChildren both list the children in one fixed order for the XmlElement base. The two getters
 * call markModified and hand out the stored child itself, so a caller can set its value in place.
 */
package fensanix;

import java.util.Vector;

/**
 * Device license.
 */
public final class DeviceLicenseElement extends XmlElement {
    // the manufacturer
    private Vector manufacturers = new Vector(1);

    // the serial number of the device
    private Vector serialNumbers = new Vector(1);

    // the model
    private Vector models        = new Vector(1);

    // the issue number
    private Vector issueNumbers  = new Vector(1);

    // the binding
    private Vector deviceBindings= new Vector(1);

    // start date
    private Vector startDates    = new Vector(1);

    // expiry date
    private Vector expiryDates   = new Vector(1);

    // the user id
    private Vector userIds       = new Vector(1);

    /**
     * Constructor.
     */
    public DeviceLicenseElement(String elementName, HashCodec namespace) {
        super(elementName, namespace);

        // init
        manufacturers.addElement(new TextElement("Manufacturer", XmlNamespace.PSKC));
        // Every group gets exactly one child here. getChildren reads firstElement of each group,
        // so an empty group would throw NoSuchElementException.
        serialNumbers.addElement(new TextElement("SerialNo",     XmlNamespace.PSKC));
        models.addElement(new TextElement("Model",               XmlNamespace.PSKC));
        issueNumbers.addElement(new TextElement("IssueNo",       XmlNamespace.PSKC));
        deviceBindings.addElement(new TextElement("DeviceBinding", XmlNamespace.PSKC));
        startDates.addElement(new TextElement("StartDate",       XmlNamespace.PSKC));
        expiryDates.addElement(new TextElement("ExpiryDate",     XmlNamespace.PSKC));
        userIds.addElement(new TextElement("UserId",             XmlNamespace.PSKC));
    }

    /**
     * Get the element.
     */
    public TextElement getSerialNo() {
        // modified
        markModified();

        // Returns the object held in the group, so a value set on it shows up in getChildren.
        return (TextElement)serialNumbers.firstElement();
    }

    /**
     * Get the element.
     */
    public TextElement getUserId() {
        // modified
        markModified();

        return (TextElement)userIds.firstElement();
    }

    /**
     * Copy.
     */
    public XmlElement copy() {
        // Builds a new instance with the same name and namespace and new child elements; this
        // method does not carry this instance's values over.
        return new DeviceLicenseElement(elementName, namespace);
    }

    /**
     * Copy children.
     */
    public Vector getChildren() {
        Vector v = new Vector();

        // add
        v.addElement(manufacturers.firstElement());
        // Same order as getChildGroups: Manufacturer, SerialNo, Model, IssueNo, DeviceBinding,
        // StartDate, ExpiryDate, UserId.
        v.addElement(serialNumbers.firstElement());
        v.addElement(models.firstElement());
        v.addElement(issueNumbers.firstElement());
        v.addElement(deviceBindings.firstElement());
        v.addElement(startDates.firstElement());
        v.addElement(expiryDates.firstElement());
        v.addElement(userIds.firstElement());

        return v;
    }

    /**
     * Get children.
     */
    public Vector getChildGroups() {
        // This order decides the order of the children; getChildren must match it.
        Vector v = new Vector();

        // add
        v.addElement(manufacturers);
        v.addElement(serialNumbers);
        v.addElement(models);
        v.addElement(issueNumbers);
        v.addElement(deviceBindings);
        v.addElement(startDates);
        v.addElement(expiryDates);
        v.addElement(userIds);

        return v;
    }
}
