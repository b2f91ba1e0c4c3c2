/*
 * ProfileNameType extension holding a display name and a sequence number as optional attributes on
 * top of those of its base class. Parsing hands every attribute to the base first, then picks up
 * ProfileName and SequenceNumber; rendering adds each one only when set, with null and -1 meaning
 * absent.
 */
package fensanix;

import java.util.Vector;

/**
 * Server extension (ProfileNameType) with the account's display name and its sequence number;
 * both are attributes.
 */
public final class ProfileNameExtension extends TypedExtension
{
  private String profileName = null;
  /**
   * -1 means absent, so setting -1 drops the attribute from getAttributes.
   */
  private int sequenceNumber = -1;

  public ProfileNameExtension(String elementName)
  {
    super(elementName, "ProfileNameType");
  }

  public final String getProfileName()
  {
    return this.profileName;
  }

  public final void setProfileName(String profileName)
  {
    markModified();
    this.profileName = profileName;
  }

  /**
   * -1 when the server sent no SequenceNumber.
   */
  public final int getSequenceNumber()
  {
    return this.sequenceNumber;
  }

  public final void setSequenceNumber(int sequenceNumber)
  {
    markModified();
    this.sequenceNumber = sequenceNumber;
  }

  public void applyAttribute(HashCodec attr)
  {
    super.applyAttribute(attr);
    if ("ProfileName".equals(attr.getFirst()))
    {
      this.profileName = attr.getSecond();
    }
    else if ("SequenceNumber".equals(attr.getFirst()))
    {
      try
      {
        this.sequenceNumber = Integer.parseInt(attr.getSecond());
      }
      catch (NumberFormatException e)
      {
        // A value such as "abc" stops parsing with a MessageFormatException instead of keeping the
        // default.
        throw new MessageFormatException("Invalid SequenceNumber: " + attr.getSecond());
      }
    }
  }

  public Vector getAttributes()
  {
    Vector v = super.getAttributes();
    if (this.profileName != null)
    {
      v.addElement(new HashCodec("ProfileName", this.profileName));
    }
    if (this.sequenceNumber != -1)
    {
      v.addElement(new HashCodec("SequenceNumber", Integer.toString(this.sequenceNumber)));
    }
    return v;
  }

  public final FensanixElement copy()
  {
    return new ProfileNameExtension(this.elementName);
  }
}
