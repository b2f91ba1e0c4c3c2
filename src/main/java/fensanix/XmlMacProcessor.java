/*
 * Ties message handling to a SecurityProfile. parse and parseWithoutVerify turn XML into a
 * processed FensanixMessage, validate initializes an existing one, and toXml builds a client hello
 * message under a fresh secret. The static pair createAuthentication and verifyAuthentication
 * produce and check the MAC that proves the client knows its password. Both go through computeMac,
 * which derives a MAC key from the password and the session's raw key and then MACs the client id
 * and nonce. The nonce and iteration count the creator writes into the element are read back by
 * the verifier, so both sides derive the same key.
 */
package fensanix;

public class XmlMacProcessor
{
  private SecurityProfile config;


  public XmlMacProcessor(SecurityProfile config)
  {
    this.config = config;
  }


  /**
   * Differs from parseWithoutVerify only in passing true rather than false as the second argument
   * to process.
   */
  public final FensanixMessage parse(String xml)
    throws CryptoException
  {
    if (config == null)
    {
      throw new RuntimeException("config unassigned!");
    }
    else
    {
      FensanixMessage msg = FensanixMessage.parse(xml);

      return msg.process(config, true, xml);
    }
  }


  public final FensanixMessage validate(FensanixMessage fensanixMessage)
    throws CryptoException
  {
    try
    {
      // Passes null as the secret. A FensanixRuntimeException from the message is rethrown as a
      // CryptoException with code ABORT.
      fensanixMessage.initialize(null, config);
      return fensanixMessage;
    }
    catch (FensanixRuntimeException xe)
    {
      throw new CryptoException(ErrorCode.ABORT,
                                "Invalid xml: " + xe.getMessage());
    }
  }


  public final FensanixMessage parseWithoutVerify(String xml)
    throws CryptoException
  {
    if (config == null)
    {
      throw new RuntimeException("config unassinged!");
    }
    else
    {
      FensanixMessage msg = FensanixMessage.parse(xml);

      return msg.process(config, false, xml);
    }
  }


  public final String toXml(UserCredentials profileNames,
                            DeviceLicenseElement dle)
    throws CryptoException
  {
    try
    {
      // Each call asks the profile's secret holder for a new secret and initializes the message
      // with it before serializing.
      Secret secret = config.getSecretHolder().createSecret();

      KeyProvClientHelloMessage msg = new KeyProvClientHelloMessage(profileNames, dle);

      msg.initialize(secret, config);

      return msg.toXml();
    }
    catch (FensanixRuntimeException xe)
    {
      throw new CryptoException(ErrorCode.ABORT,
                                "invald xml: " + xe.getMessage());
    }
  }

  /**
   * Leaves config null, so parse and parseWithoutVerify throw a RuntimeException on such an
   * instance.
   */
  public XmlMacProcessor()
  {
  }

  /**
   * Throws CryptoException when the authentication data is missing, when the client id differs
   * from the session user, or when the MAC algorithm names differ ignoring case. Returns true as
   * soon as one of the user's passwords reproduces the received MAC, and false when none does,
   * including when the user has no passwords.
   */
  public static boolean verifyAuthentication(Secret authenticatedSession,
                                           ClientAuthElement clientAuth)
    throws CryptoException
  {
    String[] passwords;
    AuthCodeMacElement authCodeMac = null;

    // Authentication data is missing
    if (clientAuth == null ||
        clientAuth.getAuthCodeMac() == null ||
        clientAuth.getAuthCodeMac().getMac() == null)
    {
      throw new CryptoException(ErrorCode.AUTHENTICATION_DATA_MISSING,
                                "No authentication data to authenticate");
    }
    else
    {

      // Verify the client is who he is claiming to be.
      if (!(authenticatedSession.getUser().getUserId()).equals(
            clientAuth.getClientId().getValue()))
      {
        throw new CryptoException(ErrorCode.AUTHENTICATION_DATA_INVALID,
                                  "ClientId does not match user on session");
      }

      // Verify the configured MAC algorithm has been used. Case
      // insensitive comparison of the MAC algorithm name.



      if (!(authenticatedSession.getMacAlgorithm().getName().
            toLowerCase().
            equals(clientAuth.getAuthCodeMac().getMac().
                   getMacAlgorithm().
                   toLowerCase())))
      {
        throw new CryptoException(ErrorCode.AUTHENTICATION_DATA_INVALID,
                                  "Mac algorithm is not of type agreed on");
      }

      // The password used for the key derivation still has to be
      // determined to produce the correct MAC.

      authCodeMac = new AuthCodeMacElement("AuthenticationCodeMac");

      passwords = authenticatedSession.getUser().getPasswords();

      // For each password recorded on the user object compute the MAC,
      // if any of them are correct then authentication completes
      // successfully.

      byte[] computedMac;

      for (int x=0; x<passwords.length; x++)
      {
        // The received nonce and iteration count are used so the derivation matches the one
        // createAuthentication performed. authCodeMac is a scratch element shared across the loop
        // and is not read afterwards.
        computedMac = computeMac(
          null,
          passwords[x],
          clientAuth.getAuthCodeMac().getNonce().getValue(),
          authenticatedSession.getRawKey(),
          clientAuth.getAuthCodeMac().getIterationCount().getValue(),
          authenticatedSession.getMacAlgorithm().getName(),
          authenticatedSession.getUser().getUserId(),
          authCodeMac, 0);

        if (Button.arraysEqual(
          computedMac,
          clientAuth.getAuthCodeMac().getMac().getMacValue()))
        {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Works in two steps: KeyDerivation.deriveMacKey turns the password and raw key into a MAC key
   * under the given iteration count and time budget, then createMac applies the named algorithm to
   * the client id and nonce.
   */
  private static byte[] computeMac(MacAlgorithm macAlgorithm,
                                   String thePassword,
                                   byte[] nonceValue,
                                   byte[] rawKey,
                                   int iterationCount,
                                   String macAlgorithmName,
                                   String clientId,
                                   AuthCodeMacElement computedAuthCodeMac,
                                   int maxSeconds)
    throws CryptoException
  {
    byte[] macKey = KeyDerivation.deriveMacKey(
      macAlgorithm,
      thePassword,
      rawKey,
      iterationCount,
      computedAuthCodeMac,
      maxSeconds);

    return KeyDerivation.createMac(macAlgorithmName,
                                   macKey,
                                   clientId,
                                   nonceValue);
  }



  // Builds the client authentication element for the session.
  public static ClientAuthElement createAuthentication(
    Secret authenticatedSession,
    SecurityProfile profile)
    throws CryptoException
  {
    // Each session value is passed to NullCheck.checkPresent with its own message and ABORT before
    // it is used.
    byte[] rawKey = authenticatedSession.getRawKey();

    NullCheck.checkPresent(
      rawKey,
      "No Raw Key found on session!",
      ErrorCode.ABORT,
      authenticatedSession, true);

    // The nonce is as long as the raw key and is filled by the configuration's nextBytes.
    byte[] nonce = new byte[rawKey.length];

    profile.getConfiguration().nextBytes(nonce);

    UserCredentials user = authenticatedSession.getUser();

    NullCheck.checkPresent(user, "No User found on session!",
                           ErrorCode.ABORT,
                           authenticatedSession, true);

    ProtocolVariant protocolVariant = authenticatedSession.getProtocolVariant();

    NullCheck.checkPresent(protocolVariant,
                           "No Protocol Variant found on session!",
                           ErrorCode.ABORT,
                           authenticatedSession, true);

    AlgorithmEntry macAlgorithm = authenticatedSession.getMacAlgorithm();

    NullCheck.checkPresent(macAlgorithm,
                           "No MAC Algorithm found on session!",
                           ErrorCode.ABORT,
                           authenticatedSession, true);

    int iterationCount;

    MacAlgorithm macAlgorithmType = authenticatedSession.getMacAlgorithmType();

    // A protocol with a nonzero pass count, or a first transport whose URI matches
    // TransportType.TRANSPORT ignoring case, gets 100000 iterations; any other gets 1.
    if ((0 != protocolVariant.getProtocol().getPasses()) ||
        (TransportType.TRANSPORT.getUri().
         toLowerCase().
         equals(protocolVariant.getFirst().getUri().toLowerCase())))
    {
      iterationCount = 100000;
    }
    else
    {
      iterationCount = 1;
    }


    ClientAuthElement clientAuth = new ClientAuthElement(
                                     "AuthenticationData");
    AuthCodeMacElement authCodeMac = clientAuth.getAuthCodeMac();
    MacAlgorithmElement macAlgorithmElement = authCodeMac.getMac();


    AuthCodeMacElement computedAuthCodeMac = new AuthCodeMacElement(
                                               "AuthenticationCodeMac");

    String passwords[] = user.getPasswords();
    // Exactly one password is required because the MAC is computed from a single password; zero or
    // several abort.
    if (passwords.length != 1)
    {
      throw new CryptoException(ErrorCode.ABORT,
                                "User had unexpected number of passwords i.e. "
                                + passwords.length + ", one was expected");
    }

    // A 30-second budget is passed for the key derivation.
    byte[] computedMac = computeMac(macAlgorithmType,
                                    passwords[0],
                                    nonce,
                                    rawKey,
                                    iterationCount,
                                    macAlgorithm.getName(),
                                    user.getUserId(),
                                    computedAuthCodeMac,
                                    30);

    macAlgorithmElement.setMacAlgorithm(macAlgorithm.getName());
    macAlgorithmElement.setMacValue(computedMac);

    // If computedAuthCodeMac holds a count other than the one requested, that count is sent
    // instead, so the verifier, which reads the count from this element, repeats the same number
    // of iterations. Otherwise the requested count is sent.
    if (iterationCount != computedAuthCodeMac.getIterationCount().getValue())
    {
      authCodeMac.getIterationCount().setValue(
                                               computedAuthCodeMac.
                                               getIterationCount().
                                               getValue());
    }
    else
    {
      authCodeMac.getIterationCount().setValue(iterationCount);
    }

    // The nonce and client id written here are what verifyAuthentication reads to recompute and
    // match the MAC.
    authCodeMac.getNonce().setValue(nonce);
    clientAuth.getClientId().setValue(user.getUserId());

    return clientAuth;
  }
}
