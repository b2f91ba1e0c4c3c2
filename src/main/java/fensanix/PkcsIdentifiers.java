/*
 * Declares interface-level ObjectIdentifier fields, five of the eight filled by static helper
 * methods that construct a run of identifiers and return one of them. Because no field is a
 * compile-time constant, the first access to any of them initializes the interface. That
 * initialization evaluates all eight initializers in declaration order, running each helper once.
 * Code reading these fields sees only the objects the helpers return; the other identifiers a
 * helper builds are not reachable through this interface.
 */
package fensanix;

public interface PkcsIdentifiers
{

  /**
   * Interface fields are implicitly final, so this keeps the identifier createEmailAddressOid
   * returns, the one built from "1.2.840.113549.1.9.1".
   */
  public static ObjectIdentifier emailAddressOid = createEmailAddressOid();
  /**
   * Built directly from its dotted string, as are signingCertificateOid and receiptRequestOid.
   */
  public static ObjectIdentifier unstructuredNameOid = new ObjectIdentifier("1.2.840.113549.1.9.2");
  /**
   * Receives oid6 from createChallengeOids, the identifier built from "1.2.840.113549.1.9.7".
   */
  public static ObjectIdentifier challengePasswordOid = createChallengeOids();
  /**
   * Receives oid32, the last identifier createSmimeAttributeOids builds, from
   * "1.2.840.113549.1.9.16.2.15".
   */
  public static ObjectIdentifier smimeAttributesOid = createSmimeAttributeOids();
  public static ObjectIdentifier signingCertificateOid = new ObjectIdentifier("1.2.840.113549.1.9.16.2.16");
  public static ObjectIdentifier receiptRequestOid = new ObjectIdentifier("1.2.840.113549.1.9.16.2.17");
  /**
   * Receives the identifier built from "1.2.840.113549.1.9.16.2.19", the second of the two that
   * createSmimeEncryptionOid constructs.
   */
  public static ObjectIdentifier smimeEncryptionOid = createSmimeEncryptionOid();
  /**
   * True once createRemainingOids has returned. If any constructor in these initializers throws,
   * interface initialization fails with ExceptionInInitializerError, and later accesses to the
   * interface fail with NoClassDefFoundError.
   */
  public static boolean remainingOidsLoaded = createRemainingOids();



  /**
   * Constructs forty identifiers in declaration order, oid1 through oid39 and then retVal, and
   * returns retVal, so the field's value depends only on the final declarator.
   */
  static ObjectIdentifier createEmailAddressOid()
  {
    ObjectIdentifier oid1 = new ObjectIdentifier("1.2.840.113549.1.1.1"),
                      oid2 = new ObjectIdentifier("1.2.840.113549.1.1.2"),
                      oid3 = new ObjectIdentifier("1.2.840.113549.1.1.3"),
                      oid4 = new ObjectIdentifier("1.2.840.113549.1.1.4"),
                      oid5 = new ObjectIdentifier("1.2.840.113549.1.1.5"),
                      oid6 = new ObjectIdentifier("1.2.840.113549.1.1.6"),
                      oid7 = new ObjectIdentifier("1.2.840.113549.1.1.7"),
                      oid8 = new ObjectIdentifier("1.2.840.113549.1.1.8"),
                      oid9 = new ObjectIdentifier("1.2.840.113549.1.1.9"),
                      oid10 = new ObjectIdentifier("1.2.840.113549.1.1.10"),
                      oid11 = new ObjectIdentifier("1.2.840.113549.1.1.11"),
                      oid12 = new ObjectIdentifier("1.2.840.113549.1.1.12"),
                      oid13 = new ObjectIdentifier("1.2.840.113549.1.1.13"),
                      oid14 = new ObjectIdentifier("1.2.840.113549.1.1.14"),
                      oid15 = new ObjectIdentifier("1.2.840.113549.1.3.1"),
                      oid16 = new ObjectIdentifier("1.2.840.113549.1.5.1"),
                      oid17 = new ObjectIdentifier("1.2.840.113549.1.5.4"),
                      oid18 = new ObjectIdentifier("1.2.840.113549.1.5.3"),
                      oid19 = new ObjectIdentifier("1.2.840.113549.1.5.6"),
                      oid20 = new ObjectIdentifier("1.2.840.113549.1.5.10"),
                      oid21 = new ObjectIdentifier("1.2.840.113549.1.5.11"),
                      oid22 = new ObjectIdentifier("1.2.840.113549.1.5.13"),
                      oid23 = new ObjectIdentifier("1.2.840.113549.1.5.12"),
                      oid24 = new ObjectIdentifier("1.2.840.113549.3.7"),
                      oid25 = new ObjectIdentifier("1.2.840.113549.3.2"),
                      oid26 = new ObjectIdentifier("1.2.840.113549.2.2"),
                      oid27 = new ObjectIdentifier("1.2.840.113549.2.4"),
                      oid28 = new ObjectIdentifier("1.2.840.113549.2.5"),
                      oid29 = new ObjectIdentifier("1.2.840.113549.2.7"),
                      oid30 = new ObjectIdentifier("1.2.840.113549.2.8"),
                      oid31 = new ObjectIdentifier("1.2.840.113549.2.9"),
                      oid32 = new ObjectIdentifier("1.2.840.113549.2.10"),
                      oid33 = new ObjectIdentifier("1.2.840.113549.2.11"),
                      oid34 = new ObjectIdentifier("1.2.840.113549.1.7.1"),
                      oid35 = new ObjectIdentifier("1.2.840.113549.1.7.2"),
                      oid36 = new ObjectIdentifier("1.2.840.113549.1.7.3"),
                      oid37 = new ObjectIdentifier("1.2.840.113549.1.7.4"),
                      oid38 = new ObjectIdentifier("1.2.840.113549.1.7.5"),
                      oid39 = new ObjectIdentifier("1.2.840.113549.1.7.6"),
                      retVal = new ObjectIdentifier("1.2.840.113549.1.9.1");
    return retVal;
  }

  /**
   * Constructs six identifiers for the dotted strings ending 9.3 through 9.8, held in oid1, oid2,
   * oid3, oid5, oid6 and oid7, and returns oid6.
   */
  static ObjectIdentifier createChallengeOids()
  {
    ObjectIdentifier oid1 = new ObjectIdentifier("1.2.840.113549.1.9.3"),
                      oid2 = new ObjectIdentifier("1.2.840.113549.1.9.4"),
                      oid3 = new ObjectIdentifier("1.2.840.113549.1.9.5"),
                      oid5 = new ObjectIdentifier("1.2.840.113549.1.9.6"),
                      oid6 = new ObjectIdentifier("1.2.840.113549.1.9.7"),
                      oid7 = new ObjectIdentifier("1.2.840.113549.1.9.8");
    return oid6;
  }

  /**
   * Constructs thirty-two identifiers, oid1 through oid32, in declaration order and returns oid32.
   */
  static ObjectIdentifier createSmimeAttributeOids()
  {
    ObjectIdentifier oid1 = new ObjectIdentifier("1.2.840.113549.1.9.9"),
                      oid2 = new ObjectIdentifier("1.2.840.113549.1.9.13"),
                      oid3 = new ObjectIdentifier("1.2.840.113549.1.9.14"),
                      oid4 = new ObjectIdentifier("1.2.840.113549.1.9.15"),
                      oid5 = new ObjectIdentifier("1.2.840.113549.1.9.20"),
                      oid6 = new ObjectIdentifier("1.2.840.113549.1.9.21"),
                      oid7 = new ObjectIdentifier("1.2.840.113549.1.9.22.1"),
                      oid8 = new ObjectIdentifier("1.2.840.113549.1.9.22.1"),
                      oid9 = new ObjectIdentifier("1.2.840.113549.1.9.22.2"),
                      oid10 = new ObjectIdentifier("1.2.840.113549.1.9.23.1"),
                      oid11 = new ObjectIdentifier("1.2.840.113549.1.9.16.3.9"),
                      oid12 = new ObjectIdentifier("1.2.840.113549.1.9.15.1"),
                      oid13 = new ObjectIdentifier("1.2.840.113549.1.9.15.2"),
                      oid14 = new ObjectIdentifier("1.2.840.113549.1.9.15.3"),
                      oid15 = new ObjectIdentifier("1.2.840.113549.1.9.16.1.2"),
                      oid16 = new ObjectIdentifier("1.2.840.113549.1.9.16.1.4"),
                      oid17 = new ObjectIdentifier("1.2.840.113549.1.9.16.1.9"),
                      oid18 = new ObjectIdentifier("1.2.840.113549.1.9.16.1.23"),
                      oid19 = new ObjectIdentifier("1.2.840.113549.1.9.16.6.1"),
                      oid20 = new ObjectIdentifier("1.2.840.113549.1.9.16.6.2"),
                      oid21 = new ObjectIdentifier("1.2.840.113549.1.9.16.6.3"),
                      oid22 = new ObjectIdentifier("1.2.840.113549.1.9.16.6.4"),
                      oid23 = new ObjectIdentifier("1.2.840.113549.1.9.16.6.5"),
                      oid24 = new ObjectIdentifier("1.2.840.113549.1.9.16.6.6"),
                      oid25 = new ObjectIdentifier("1.2.840.113549.1.9.16.2.1"),
                      oid26 = new ObjectIdentifier("1.2.840.113549.1.9.16.2.4"),
                      oid27 = new ObjectIdentifier("1.2.840.113549.1.9.16.2.11"),
                      oid28 = new ObjectIdentifier("1.2.840.113549.1.9.16.2.12"),
                      oid29 = new ObjectIdentifier("1.2.840.113549.1.9.16.2.47"),
                      oid30 = new ObjectIdentifier("1.2.840.113549.1.9.16.2.7"),
                      oid31 = new ObjectIdentifier("1.2.840.113549.1.9.16.2.14"),
                      oid32 = new ObjectIdentifier("1.2.840.113549.1.9.16.2.15");
    return oid32;
  }


  /**
   * Constructs oid18 from the string ending 16.2.18, then returns a separate identifier built from
   * the string ending 16.2.19.
   */
  static ObjectIdentifier createSmimeEncryptionOid()
  {
    ObjectIdentifier oid18 = new ObjectIdentifier("1.2.840.113549.1.9.16.2.18");
    return new ObjectIdentifier("1.2.840.113549.1.9.16.2.19");
  }

  /**
   * Constructs twenty-four identifiers without storing any of them and always returns true, which
   * becomes the value of remainingOidsLoaded.
   */
  static boolean createRemainingOids()
  {
    new ObjectIdentifier("1.2.840.113549.1.9.16.2.20");
    new ObjectIdentifier("1.2.840.113549.1.9.16.2.21");
    new ObjectIdentifier("1.2.840.113549.1.9.16.2.22");
    new ObjectIdentifier("1.2.840.113549.1.9.16.2.23");
    new ObjectIdentifier("1.2.840.113549.1.9.16.2.24");
    new ObjectIdentifier("1.2.840.113549.1.9.16.2.25");
    new ObjectIdentifier("1.2.840.113549.1.9.16.2.26");
    new ObjectIdentifier("1.2.840.113549.1.9.16.2.27");
    new ObjectIdentifier("1.2.840.113549.1.9.16.5.1");
    new ObjectIdentifier("1.2.840.113549.1.9.16.5.2");
    new ObjectIdentifier("1.2.840.113549.1.12.10.1.1");
    new ObjectIdentifier("1.2.840.113549.1.12.10.1.2");
    new ObjectIdentifier("1.2.840.113549.1.12.10.1.3");
    new ObjectIdentifier("1.2.840.113549.1.12.10.1.4");
    new ObjectIdentifier("1.2.840.113549.1.12.10.1.5");
    new ObjectIdentifier("1.2.840.113549.1.12.10.1.6");
    new ObjectIdentifier("1.2.840.113549.1.12.1.1");
    new ObjectIdentifier("1.2.840.113549.1.12.1.2");
    new ObjectIdentifier("1.2.840.113549.1.12.1.3");
    new ObjectIdentifier("1.2.840.113549.1.12.1.4");
    new ObjectIdentifier("1.2.840.113549.1.12.1.5");
    new ObjectIdentifier("1.2.840.113549.1.12.1.6");
    new ObjectIdentifier("1.2.840.113549.1.9.16.3.6");
    new ObjectIdentifier("1.2.840.113549.1.9.16.3.7");
    return true;
  }
}
