package fensanix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.function.UnaryOperator;

import org.junit.Test;

import fensanix.stub.ProvisioningServer;

/**
 * The client's protocol checks, through KeyPackageHandler as the MIDlet's threads call it, against the
 * stand-in server's handle() (no HTTPS), with one document changed on its way. Codes: 7 = communication error alert.
 */
public class ProtocolTest {

  private static final String URL = "https://localhost:1/enrol?u=alice;ac=ACT-1";
  private final ProvisioningServer server = new ProvisioningServer("alice", "pw", "ACT-1", 1, "Alice", 1);
  private final ProtocolState state = new ProtocolState();

  /** Replaces regex in documents whose root element is fensanix:root. */
  private static UnaryOperator<String> edit(String root, String regex, String replacement) {
    // The document must begin directly with the root tag, so one with an XML declaration passes
    // unchanged. The trailing space keeps one root name from matching a longer one.
    return xml -> xml.startsWith("<fensanix:" + root + " ") ? xml.replaceAll(regex, replacement) : xml;
  }

  /** RequestThread's then AuthenticationThread's calls; returns {importKeyPackage, fetchProfile} (-1: not reached). */
  private int[] enrol(UnaryOperator<String> edit) {
    TokenProvider tp = (url, message, sb) -> {
      try {
        // The same edit runs on the request and on the reply, so the root check is what limits it
        // to one document.
        String request = edit.apply(message);
        sb.append(edit.apply(server.handle(request)));
        return 0;
      } catch (CryptoException e) {
        // A server-side exception fails the test instead of looking like a client error code.
        throw new AssertionError(e);
      }
    };
    KeyPackageHandler client = new KeyPackageHandler();
    int imported = client.importKeyPackage(state, tp, URL, null);
    // fetchProfile is not attempted after a failed import, and -1 records that.
    if (imported != 0) {
      return new int[] {imported, -1};
    }
    state.setName("alice");
    state.setPassword("pw");
    return new int[] {0, client.fetchProfile("alice", "pw")};
  }

  private void assertFails(int[] expected, UnaryOperator<String> edit) {
    int[] codes = enrol(edit);
    assertArrayEquals("codes " + codes[0] + "," + codes[1], expected, codes);
    // Every failure must leave no seed behind in the shared state.
    assertNull(state.getSeed());
  }

  @Test
  public void statusOtherThanSuccessOrContinueFails() {
    assertArrayEquals(new int[] {0, 0}, enrol(UnaryOperator.identity()));
    assertArrayEquals(server.getIssuedKey(), state.getSeed());
    // The seed is cleared so that the null checks in the assertFails calls below mean something.
    state.setSeed(null);

    assertFails(new int[] {7, -1}, edit("KeyProvServerHello", "Status=\"Continue\"", "Status=\"Abort\""));
    // Import still succeeds here, because the finished message is only checked by fetchProfile.
    assertFails(new int[] {0, 7}, edit("KeyProvServerFinished", "Status=\"Success\"", "Status=\"Abort\""));
  }

  @Test
  public void urlThatDoesNotParseFailsBothSteps() {
    KeyPackageHandler client = new KeyPackageHandler();
    // The provider is never consulted, because the empty host already fails.
    assertEquals(7, client.importKeyPackage(state, (url, message, sb) -> 0, "https://:1/enrol", null));
    assertEquals(7, client.fetchProfile("alice", "pw"));
  }

  @Test
  public void replyOutsideTheSessionFails() {
    // no ClientSession echo: the client finds no session for the reply
    assertFails(new int[] {7, -1}, edit("KeyProvServerHello",
        "<fensanix:Extension [^>]*ClientInfoType\">.*?</fensanix:Extension>", ""));
  }

  @Test
  public void noCommonAlgorithmFails() {
    // the server picks algorithms the client did not offer
    assertFails(new int[] {7, -1}, edit("KeyProvServerHello", "#aes128-cbc", "#aes256-cbc"));
    assertFails(new int[] {7, -1}, edit("KeyProvServerHello",
        "(<fensanix:MacAlgorithm>)[^<]*", "$1urn:ietf:params:xml:ns:keyprov:fensanix:prf-sha1"));
    assertFails(new int[] {7, -1}, edit("KeyProvServerHello",
        "(<fensanix:KeyType>)[^<]*", "$1urn:ietf:params:xml:ns:keyprov:pskc:totp"));
  }

  @Test
  public void wrongServerMacFails() {
    // The open tag and its attributes are kept, and only the MAC text changes.
    assertFails(new int[] {0, 7}, edit("KeyProvServerFinished",
        "(<fensanix:Mac [^>]*>)[^<]*", "$1AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA="));
  }
}
