/*
 * Checks that FENSANIX XML documents parse into the typed element classes and render back to XML.
 * Test documents use the placeholders $F, $P, $I, $E and $K, which parse() swaps for XmlNamespace
 * URIs before calling FensanixElement.parse; matching must go by namespace URI rather than by
 * prefix. refused() expects a MessageFormatException whose message contains a given text. ext()
 * returns the first extension of a requested class that reports isModified.
 */
package fensanix;

import static org.junit.Assert.*;

import org.junit.Test;

/** FENSANIX documents in and out of the typed element classes. */
public class XmlTest {
  /** Hand-written, with other prefixes than XmlNamespace's and the children in another order. */
  static final String SERVER_HELLO = """
    <?xml version="1.0" encoding="UTF-8"?>
    <d:KeyProvServerHello xmlns:d="$F" xmlns:i="$I" Status="Continue" SessionID="4114" Version="1.0">
      <d:Extensions>
        <d:Extension i:type="fensanix:PasswordType" Critical="TRUE">2</d:Extension>
        <d:Extension i:type="fensanix:ClientInfoType"><Data>Q2xpZW50U2Vzc2lvbjox</Data></d:Extension>
      </d:Extensions>
      <d:Payload><d:Nonce>AQID</d:Nonce></d:Payload>
      <d:EncryptionKey><e:KeyDerivationMethod xmlns:e="$E" Algorithm="aes">
        <k:PBKDF2-params xmlns:k="$K"><PRF Algorithm="sha1"/><KeyLength>16</KeyLength>
          <IterationCount>2000</IterationCount><Salt><Specified>BAUG</Specified></Salt></k:PBKDF2-params>
      </e:KeyDerivationMethod></d:EncryptionKey>
      <d:KeyPackageFormat>pskc</d:KeyPackageFormat>
      <d:MacAlgorithm>mac</d:MacAlgorithm>
      <d:EncryptionAlgorithm>aes</d:EncryptionAlgorithm>
      <d:KeyType>hotp</d:KeyType>
    </d:KeyProvServerHello>""";

  /**
   * Nests a KeyPackage inside KeyContainer inside KeyPackage, and gives ResponseFormat an encoding
   * that the test reads back as ALPHANUMERIC.
   */
  static final String SERVER_FINISHED = """
    <s:KeyProvServerFinished xmlns:s="$F" xmlns:p="$P" xmlns:i="$I" Status="Success" Version="1.0">
      <s:Extensions><s:Extension i:type="fensanix:ProfileNameType" ProfileName="Bank"/></s:Extensions>
      <s:Mac MacAlgorithm="mac">BwcH</s:Mac>
      <s:KeyPackage><s:KeyContainer><s:KeyPackage>
        <s:Key Algorithm="hotp" Id="K1">
          <p:Data><p:Counter><p:PlainValue>5</p:PlainValue></p:Counter></p:Data>
          <s:AlgorithmParameters><p:ResponseFormat Length="6" Encoding="ALPHANUMERIC"/></s:AlgorithmParameters>
        </s:Key>
        <p:DeviceInfo><p:SerialNo>987</p:SerialNo></p:DeviceInfo>
      </s:KeyPackage></s:KeyContainer></s:KeyPackage>
    </s:KeyProvServerFinished>""";

  @Test
  public void serverHelloParsesIntoItsElements() {
    // The children come in a different order from the one the class renders, so the parser must
    // find them by name, not by position.
    KeyProvServerHello h = (KeyProvServerHello) parse(SERVER_HELLO);
    assertSame(ErrorCode.CONTINUE, h.getStatus());
    assertEquals("4114", h.getSessionId());
    assertEquals("1.0", h.getVersion());
    assertEquals("hotp", h.getKeyType().getValue());
    assertEquals("aes", h.getEncryptionAlgorithm().getValue());
    assertEquals("mac", h.getMacAlgorithm().getValue());
    assertEquals("pskc", h.getKeyPackageFormat().getValue());
    // The Base64 nonce gives bytes 1, 2, 3; the salt below gives 4, 5, 6.
    assertArrayEquals(new byte[] {1, 2, 3}, h.getPayload().getNonce().getValue());
    KeyDerivationElement kd = h.getKeyInfo().getKeyDerivationMethods()[0];
    assertEquals("aes", kd.getAlgorithm());
    assertArrayEquals(new byte[] {4, 5, 6}, kd.getParams().getSalt().getSpecified().getValue());
    assertEquals(2000, kd.getParams().getIterationCount().getValue());
    assertEquals(16, kd.getParams().getKeyLength().getValue());
    assertEquals("sha1", kd.getParams().getPrf().getAlgorithm());
    // The extension's text 2 becomes the number, and Critical="TRUE" becomes the flag.
    PasswordType pt = ext(h.getExtensions(), PasswordType.class);
    assertEquals(2, pt.getPasswordType());
    assertTrue(pt.isCritical());
    Extension ci = ext(h.getExtensions(), Extension.class);
    // The Base64 Data child reads back as text; with no Critical attribute the flag is false.
    assertEquals("ClientSession:1", new String(ci.getKeyParam().getData()));
    assertFalse(ci.isCritical());
  }

  @Test
  public void serverFinishedParsesIntoItsElements() {
    ServerFinished f = (ServerFinished) parse(SERVER_FINISHED);
    assertSame(ErrorCode.SUCCESS, f.getStatus());
    assertEquals("1.0", f.getVersion());
    assertEquals("mac", f.getMac().getMacAlgorithm());
    assertArrayEquals(new byte[] {7, 7, 7}, f.getMac().getMacValue());
    // The first element of getKeyPackages is the inner KeyPackage under KeyContainer, which holds
    // the Key and DeviceInfo.
    KeyPackageElement kp = f.getKeyPackage().getKeyContainer().getKeyPackages()[0];
    assertEquals("987", kp.getId().getSerialNo().getValue());
    KeyElement key = kp.getKey();
    assertEquals("hotp", key.getAlgorithm());
    assertEquals("K1", key.getId());
    // The counter's PlainValue text becomes the number 5.
    assertEquals(5, key.getFirstData().getValueHolder().getPlainValue().getValue());
    EncodingLengthElement rf = key.getFirstAlgorithmParameters().getResponseFormat();
    assertSame(EncodingType.ALPHANUMERIC, rf.getEncoding());
    assertTrue(rf.toXml().contains("Length=\"6\"")); // no getter; the client does not read it
    assertEquals("Bank", ext(f.getExtensions(), ProfileNameExtension.class).getProfileName());
  }

  @Test
  public void clientHelloRendersAndParsesBack() {
    // The hello is built with setters, rendered, parsed and rendered again; equal strings show
    // that output is stable across the round trip.
    KeyProvClientHello c = new KeyProvClientHello();
    c.setVersion("1.0");
    c.getDeviceIdentifierData().getDeviceId().getSerialNo().setValue("123");
    c.getSupportedKeyTypes().setAlgorithms(new String[] {"hotp"});
    c.getSupportedEncryptionAlgorithms().setAlgorithms(new String[] {"aes", "des"});
    // The order of the methods is kept: indexes 0 and 1 are checked after parsing.
    c.getSupportedProtocolVariants().getFourPass().setMethods(new String[] {"pass", "wrap"});
    c.getSupportedKeyPackages().setFormats(new String[] {"pskc"});
    Extension e = new Extension("Extension");
    e.setContent("ClientSession:1");
    c.getExtensions().addExtension(e);
    String xml = c.toXml();

    KeyProvClientHello b = (KeyProvClientHello) FensanixElement.parse(xml);
    assertEquals(xml, b.toXml());
    assertEquals("1.0", b.getVersion());
    assertEquals("123", b.getDeviceIdentifierData().getDeviceId().getSerialNo().getValue());
    assertEquals("hotp", b.getSupportedKeyTypes().getAlgorithms()[0].getValue());
    assertEquals("des", b.getSupportedEncryptionAlgorithms().getAlgorithms()[1].getValue());
    assertEquals("pass", b.getSupportedProtocolVariants().getFourPass().getMethodArray()[0].getValue());
    assertEquals("wrap", b.getSupportedProtocolVariants().getFourPass().getMethodArray()[1].getValue());
    assertEquals("pskc", b.getSupportedKeyPackages().getFormats()[0].getValue());
    assertEquals("ClientSession:1", ext(b.getExtensions(), Extension.class).getContent());
  }

  @Test
  public void refusesOtherRootsMissingChildrenAndBadNumbers() {
    // An unknown root name and a known name in the wrong namespace are both rejected as not
    // FENSANIX.
    refused("<d:KeyProvServerBye xmlns:d='$F'/>", "not FENSANIX");
    refused("<d:KeyProvServerHello xmlns:d='urn:other'/>", "not FENSANIX");
    // An empty Payload lacks its required Nonce, a TwoPass variant lacks its
    // SupportedKeyProtectionMethod, and IterationCount text x fails number parsing.
    refused("<d:KeyProvServerHello xmlns:d='$F'><d:Payload/></d:KeyProvServerHello>",
        "Mandatory child missing: Nonce");
    refused("<d:KeyProvClientHello xmlns:d='$F'><d:SupportedProtocolVariants><d:TwoPass/>"
        + "</d:SupportedProtocolVariants></d:KeyProvClientHello>",
        "Mandatory child missing: SupportedKeyProtectionMethod");
    refused("<d:KeyProvClientNonce xmlns:d='$F'><d:AuthenticationData><d:AuthenticationCodeMac>"
        + "<d:IterationCount>x</d:IterationCount></d:AuthenticationCodeMac></d:AuthenticationData>"
        + "</d:KeyProvClientNonce>", "Not a number");
  }

  @Test
  public void childrenMatchByNamespaceInScope() {
    // default namespace, prefixes re-bound in children, unqualified PBKDF2 children, xsi under any prefix
    KeyProvServerHello h = (KeyProvServerHello) parse("""
      <KeyProvServerHello xmlns="$F" xmlns:d="urn:other">
        <KeyType xmlns:d="$F">hotp</KeyType>
        <d:MacAlgorithm>mac</d:MacAlgorithm>
        <d:EncryptionAlgorithm xmlns:d="$F">aes</d:EncryptionAlgorithm>
        <KeyPackageFormat xmlns="urn:other">pskc</KeyPackageFormat>
        <EncryptionKey><KeyDerivationMethod xmlns="$E"><p:PBKDF2-params xmlns:p="$K">
          <p:IterationCount>7</p:IterationCount><KeyLength>16</KeyLength>
        </p:PBKDF2-params></KeyDerivationMethod>
          <X509Data xmlns="$P"><X509Certificate>AQ==</X509Certificate><X509Certificate>Ag==</X509Certificate></X509Data>
        </EncryptionKey>
        <Extensions>
          <Extension xmlns:t="$I" t:type="fensanix:Other">5</Extension>
          <Extension xmlns:t="$I" xsi:type="fensanix:PasswordType">6</Extension>
          <Extension xmlns:xsi="$I" t:type="fensanix:PasswordType">7</Extension>
          <Extension xmlns:t="$I" t:type="fensanix:PasswordType">4</Extension>
        </Extensions>
      </KeyProvServerHello>""");
    // KeyType sits in the default namespace, and EncryptionAlgorithm has d bound again to
    // FENSANIX, so both are found. MacAlgorithm's d points elsewhere and KeyPackageFormat
    // overrides the default, so those two count as absent.
    assertEquals("hotp", h.getKeyType().getValue());
    assertFalse(h.getMacAlgorithm().isPresent());
    assertEquals("aes", h.getEncryptionAlgorithm().getValue());
    assertFalse(h.getKeyPackageFormat().isPresent());
    Pbkdf2Params p = h.getKeyInfo().getKeyDerivationMethods()[0].getParams();
    // The prefixed IterationCount in the PBKDF2 namespace is not taken, while the unqualified
    // KeyLength is.
    assertFalse(p.getIterationCount().isPresent());
    assertEquals(16, p.getKeyLength().getValue());
    ValueElement[] certs = h.getKeyInfo().getX509Data()[0].getX509Data(); // repeated children kept
    assertEquals(2, certs.length);
    assertArrayEquals(new byte[] {2}, certs[1].getValue());
    // The second extension uses an undeclared xsi prefix and the third an undeclared t prefix, so
    // only the fourth resolves to PasswordType, giving 4.
    assertEquals(4, ext(h.getExtensions(), PasswordType.class).getPasswordType()); // first typed one
  }

  @Test
  public void attributesTextEntitiesCdataAndComments() {
    // The DOCTYPE and comments before the root, the spaces around = and the unknown Other
    // attribute are all accepted.
    KeyProvServerHello h = (KeyProvServerHello) parse("""
      <!DOCTYPE x [<!ENTITY y "z">]><!-- lead -->
      <d:KeyProvServerHello xmlns:d = '$F' SessionID='a&quot;&#65;&#x42;' Other="u">
        <!-- between -->
        <d:KeyType>
          a&amp;&lt;<!-- in text --><![CDATA[<b>&amp;]]>&gt;&apos;
        </d:KeyType>
        <d:MacAlgorithm><![CDATA[]]></d:MacAlgorithm>
        <d:Ignored><d:KeyType>no</d:KeyType></d:Ignored>
      </d:KeyProvServerHello>""");
    // Attribute values resolve &quot;, the decimal reference &#65; and the hex reference &#x42;,
    // giving a"AB.
    assertEquals("a\"AB", h.getSessionId());
    // Surrounding whitespace is trimmed and the inner comment is dropped; CDATA stays literal, so
    // its &amp; is not decoded.
    assertEquals("a&<<b>&amp;>'", h.getKeyType().getValue());
    // An empty CDATA still marks MacAlgorithm present with an empty value; the KeyType inside the
    // unknown Ignored element does not replace the direct child.
    assertTrue(h.getMacAlgorithm().isPresent());
    assertEquals("", h.getMacAlgorithm().getValue());

    // rendering escapes what would break the markup, and the parser reads it back
    ClientFinished c = new ClientFinished();
    c.setSessionId("<&\"é>");
    String xml = c.toXml();
    // Rendering escapes <, &, " and >, and writes é as a hex character reference.
    assertTrue(xml, xml.contains("SessionID=\"&lt;&amp;&quot;&#xe9;&gt;\""));
    assertEquals("<&\"é>", ((ClientFinished) FensanixElement.parse(xml)).getSessionId());
  }

  @Test
  public void malformedXmlIsRefused() {
    // Each input must raise XmlParseException: no root, an unclosed element, a mismatched end tag,
    // an unquoted attribute, < in an attribute value, an undeclared entity, bad hex in a character
    // reference, and an unterminated CDATA.
    String[] bad = {"<!-- no root -->", "<a>", "<a></b>", "<a x=1/>", "<a x='<'/>", "<a>&nope;</a>",
        "<a>&#xZZ;</a>", "<a><![CDATA[x</a>"};
    for (String s : bad) {
      try {
        FensanixElement.parse(s);
        fail("parsed: " + s);
      } catch (XmlParseException expected) {
      }
    }
  }

  /** $F, $P, $I, $E and $K stand for the namespace URIs. */
  static FensanixElement parse(String doc) {
    // Plain string replacement, so a placeholder is swapped wherever it appears, including inside
    // values.
    return FensanixElement.parse(doc.replace("$F", XmlNamespace.FENSANIX.getUri())
        .replace("$P", XmlNamespace.PSKC.getUri()).replace("$I", XmlNamespace.XSI.getUri())
        .replace("$E", XmlNamespace.XMLENC11.getUri()).replace("$K", XmlNamespace.PBKDF2.getUri()));
  }

  static void refused(String xml, String msg) {
    try {
      parse(xml);
      fail("parsed: " + xml);
    } catch (MessageFormatException e) {
      // Checks only that the message contains msg, so callers pass a distinctive fragment.
      assertTrue(e.getMessage(), e.getMessage().contains(msg));
    }
  }

  static <T> T ext(ExtensionList l, Class<T> c) {
    for (TypedExtension e : l.getExtensions()) {
      // Extensions whose isModified is false are skipped; the first match wins, and no match fails
      // the test.
      if (e.isModified() && c.isInstance(e)) {
        return c.cast(e);
      }
    }
    throw new AssertionError("no " + c.getSimpleName());
  }
}
