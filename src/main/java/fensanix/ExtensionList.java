/*
 * Keeps the children of an XML element in four vectors, one per extension kind, and seeds each
 * with one entry named "Extension" when the list is built. addExtension sorts an incoming
 * extension into its vector by runtime type. getChildGroups, getChildren and getExtensions all
 * present the vectors in one fixed order: Extension, RawExtension, PasswordType,
 * ProfileNameExtension. Both addExtension and getExtensions call markModified.
 */
package fensanix;

import java.util.Vector;

public final class ExtensionList
  extends XmlElement
{
  private Vector rawExtensions;
  private Vector extensions;
  private Vector passwordTypeExtensions;
  private Vector profileNameExtensions;

  public ExtensionList(String elementName)
  {
    super(elementName,
          XmlNamespace.FENSANIX);

    rawExtensions          = new Vector();
    extensions             = new Vector();
    passwordTypeExtensions = new Vector();
    profileNameExtensions  = new Vector();


    rawExtensions.addElement(new RawExtension("Extension"));
    extensions.addElement(new Extension("Extension"));
    passwordTypeExtensions.addElement(new PasswordType("Extension"));
    profileNameExtensions.addElement(new ProfileNameExtension("Extension"));

  }

  /**
   * Returns the four vectors themselves, not copies, so changes made through the result reach this
   * list.
   */
  public final Vector getChildGroups()
  {
    Vector r = new Vector();

    r.addElement(extensions);
    r.addElement(rawExtensions);
    r.addElement(passwordTypeExtensions);
    r.addElement(profileNameExtensions);

    return r;
  }

  public final Vector getChildren()
  {
    Vector r = new Vector();

    ArrayUtil.appendAll(r, extensions);
    ArrayUtil.appendAll(r, rawExtensions);
    ArrayUtil.appendAll(r, passwordTypeExtensions);
    ArrayUtil.appendAll(r, profileNameExtensions);

    return r;
  }


  public final TypedExtension[] getExtensions()
  {
    Vector l = new Vector();
    markModified();

    ArrayUtil.appendAll(l, extensions);
    ArrayUtil.appendAll(l, rawExtensions);
    ArrayUtil.appendAll(l, passwordTypeExtensions);
    ArrayUtil.appendAll(l, profileNameExtensions);

    return (TypedExtension[])ArrayUtil.toArray(l, new TypedExtension[l.size()]);
  }

  public final void addExtension(TypedExtension extension)
  {
    markModified();
    // The checks run in this order, so an object matching more than one type lands in the first
    // matching vector. An object matching none is not stored.
    if (extension instanceof Extension)
    {
      extensions.addElement(extension);
    }
    else if (extension instanceof RawExtension)
    {
      rawExtensions.addElement(extension);
    }
    else if (extension instanceof PasswordType)
    {
      passwordTypeExtensions.addElement(extension);
    }
    else if (extension instanceof ProfileNameExtension)
    {
      profileNameExtensions.addElement(extension);
    }
  }

  /**
   * The new list holds only the four seed entries; extensions added to this one are not carried
   * over.
   */
  public final FensanixElement copy()
  {
    return new ExtensionList(elementName);
  }


}
