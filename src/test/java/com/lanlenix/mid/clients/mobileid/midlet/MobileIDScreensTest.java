/*
 * Drives MobileID through MidletDriver from an empty file store and checks each screen flow from
 * start to finish. The flows are the account form's defaults, enrolment with a text code or a hex
 * seed, PIN and challenge entry with deletions, the counter advancing on Restart, and every menu
 * entry from Add account to Exit. Each test starts the MIDlet itself under its own --id folder.
 * Expected codes come from HashCodec applied to the same seed, PIN and challenge the test types.
 */
package com.lanlenix.mid.clients.mobileid.midlet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;

import org.junit.After;
import org.junit.Test;

import fensanix.HashCodec;

/** MobileID's screens, driven in MicroEmulator from a fresh start. */
public class MobileIDScreensTest {

  private static final String MIDLET = MobileID.class.getName();
  private static final String RFC_SEED = "3132333435363738393031323334353637383930";

  /**
   * nanoTime makes the id, and so the RMS folder under user.home/.microemulator, distinct for each
   * test instance, so no test sees another's accounts.
   */
  private final String id = "midscreens-" + System.nanoTime();
  private MidletDriver d;

  @After
  public void tearDown() throws IOException {
    // d stays null when a test fails before start(); close() ends the MIDlet and frees the
    // driver's single slot for the next test.
    if (d != null) {
      d.close();
    }
    Path dir = Path.of(System.getProperty("user.home"), ".microemulator", id);
    if (Files.exists(dir)) {
      try (Stream<Path> s = Files.walk(dir)) {
        // Reverse order visits children before their parent folder, so each folder is already
        // empty when File.delete reaches it.
        s.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
      }
    }
  }

  private void start() {
    // true selects the file record store, which with --id lands in the folder that tearDown
    // removes.
    d = MidletDriver.start(MIDLET, null, true, "--id", id);
  }

  private List<String> commands() {
    // Labels in the order the screen returns its commands; callers sort or use contains when order
    // does not matter.
    return MidletDriver.commands(d.current()).stream().map(c -> c.getLabel()).toList();
  }

  /** From the Add account URL form: Manual, fill the account form, Save. */
  private void enrol(String name, String mode, String seed) {
    d.waitFor("Add account");
    d.fireCommand("Manual");
    d.waitForField("Seed");
    d.setField("Account name", name);
    d.setField("Mode", mode);
    d.setField("Seed", seed);
    d.fireCommand("Save");
    // The code Canvas appears before enrolment finishes, so the Menu check below is what marks the
    // account as stored.
    d.waitFor(Canvas.class);
    // The enrolment thread hides Menu while it derives and stores, and shows it again at the end.
    assertTrue(d.describe(), d.waitUntil(() -> commands().contains("Menu"), MidletDriver.TIMEOUT));
  }

  private void menu(String entry) {
    // Menu is a command of the code Canvas, so the Canvas must be showing before it can be fired.
    d.waitFor(Canvas.class);
    d.fireCommand("Menu");
    d.waitFor("Menu");
    d.pickListItem(entry);
  }

  @Test
  public void firstStartTextCodeEnrolmentChallengeCodesAndDelete() {
    start();
    // No accounts, so the URL form opens; Manual leads to the account form.
    Form url = d.waitForField("URL");
    assertEquals("Add account", url.getTitle());
    // Sorted so the check does not depend on the order in which the form added its commands.
    assertEquals(List.of("Manual", "Next"), commands().stream().sorted().toList());
    d.fireCommand("Manual");
    Form account = d.waitForField("Seed");
    assertEquals("Add account", account.getTitle());
    // Account name, Mode and Seed, the three labels enrol fills.
    assertEquals(3, account.size());
    assertEquals("Challenge", d.getField("Mode"));
    d.fireCommand("Back");
    d.waitForField("URL");

    // A 20-character text code (typed in lower case, with dashes and spaces).
    enrol("Alice", "Challenge", "abcde-fghij klmno-pqrst");
    d.waitCanvas("label", "Enter PIN");
    // Dashes and spaces are dropped and letters upper-cased, so the stored seed equals deriveKey
    // of the bare 20 letters.
    byte[] seed = HashCodec.deriveKey("ABCDEFGHIJKLMNOPQRST", null);
    assertEquals(1, d.records().size());
    assertEquals("Alice", d.record(0, "userId"));
    assertArrayEquals(seed, (byte[]) d.record(0, "seed"));
    assertEquals("derivation reported progress to the canvas", 100, d.canvas("progress"));

    // Delete (command and key 8/-8) removes the last digit; with nothing left it goes.
    d.pressKeys("9");
    assertTrue(commands().contains("Delete"));
    d.fireCommand("Delete");
    assertEquals("", d.canvas("pinInput").toString());
    assertFalse(commands().contains("Delete"));
    // Trace: "1237"; -8 drops the 7, giving "123"; "49" gives "12349"; 8 drops the 9, giving
    // "1234"; "5" gives "12345". Both key codes delete.
    d.pressKeys("1237");
    d.pressKey(-8);
    d.pressKeys("49");
    d.pressKey(8);
    d.pressKeys("5");
    assertEquals("12345", d.canvas("pinInput").toString());

    // A 6-digit PIN, then 8-digit challenge (with a delete), gives the code.
    d.pressKeys("6");
    d.waitCanvas("label", "Enter challenge");
    // "12340", then Delete drops the 0, then "5678" completes the eight-digit challenge 12345678.
    d.pressKeys("12340");
    d.fireCommand("Delete");
    d.pressKeys("5678");
    d.waitCanvas("label", "Your one-time password");
    assertEquals(HashCodec.computeToken(seed, "123456", "12345678"), d.canvas("otp"));
    d.fireCommand("Restart");
    d.waitCanvas("label", "Enter PIN");
    assertEquals("", d.canvas("pinInput").toString());
    assertFalse(commands().contains("Restart"));
  }

  @Test
  public void synchronizedCodesAdvanceTheCounter() {
    start();
    enrol("Sync", "Synchronized", "ABCDE-FGHIJ-KLMNO-PQRST");
    d.waitCanvas("label", "Enter PIN");
    byte[] seed = HashCodec.deriveKey("ABCDEFGHIJKLMNOPQRST", null);
    d.pressKeys("654321");
    d.waitCanvas("label", "Your one-time password");
    // The first synchronized code uses counter 0. After Restart the same PIN gives the code for
    // counter 1, awaited because it is computed off the event thread.
    assertEquals(HashCodec.computeToken(seed, "654321", "00000000"), d.canvas("otp"));
    d.fireCommand("Restart");
    d.pressKeys("654321");
    d.waitCanvas("otp", HashCodec.computeToken(seed, "654321", "00000001"));
  }

  @Test
  public void hexSeedEnrolmentGivesHotpCodes() {
    start();
    // A hexadecimal seed, upper case with spaces; the HOTP code shows at once.
    enrol("Hotp", "Hexadecimal (HOTP)", "31323334 35363738 39303132 33343536 37383930");
    // HOTP mode shows a code without a PIN; Restart moves to the next counter's code.
    d.waitCanvas("otp", "755224");
    assertArrayEquals("12345678901234567890".getBytes(), (byte[]) d.record(0, "seed"));
    assertEquals(2, d.record(0, "mode"));
    // Progress stays 0 for a hex seed, unlike the text code above, which reported 100.
    assertEquals(0, d.canvas("progress"));
    d.fireCommand("Restart");
    d.waitCanvas("otp", "287082");
  }

  @Test
  public void menuEntries() {
    start();
    enrol("Bob", "Hexadecimal (HOTP)", RFC_SEED);
    // Add account: URL form, Manual; the new account is stored first and shown.
    menu("Add account");
    enrol("Carol", "Hexadecimal (HOTP)", RFC_SEED);
    d.waitCanvas("otp", "755224");
    // The newest account is stored at index 0.
    assertEquals("Carol", d.record(0, "userId"));
    assertEquals("Bob", d.record(1, "userId"));

    menu("Change account");
    d.waitFor("Choose account");
    d.pickListItem("Bob");
    // Choosing Bob moves his record to the front and makes it the canvas's account.
    d.waitCanvas("account", d.records().get(0));
    assertEquals("Bob", d.record(0, "userId"));

    menu("Edit account");
    d.waitFor("Account to edit");
    d.pickListItem("Bob");
    d.waitFor("Edit account");
    assertEquals("Bob", d.getField("Account name"));
    d.setField("Account name", "Robert");
    d.setField("Mode", "Challenge");
    d.fireCommand("Save");
    d.waitFor(Canvas.class);
    d.waitCanvas("label", "Enter PIN");
    assertEquals("Robert", d.record(0, "userId"));
    // Mode 0 is Challenge, which matches the Enter PIN prompt awaited above.
    assertEquals(0, d.record(0, "mode"));

    menu("Delete account");
    d.waitFor("Account to delete");
    d.pickListItem("Carol");
    d.waitFor("Delete account");
    // No returns to the code screen with both accounts kept.
    d.fireCommand("No");
    d.waitFor(Canvas.class);
    assertEquals(2, d.records().size());
    menu("Delete account");
    d.waitFor("Account to delete");
    d.pickListItem("Carol");
    d.waitFor("Delete account");
    d.fireCommand("Yes");
    d.waitFor(Canvas.class);
    assertEquals(1, d.records().size());
    assertEquals("Robert", d.record(0, "userId"));

    menu("About");
    d.waitFor("About MobileID");
    assertEquals("4.10.0dev", d.getField("Release"));
    d.fireCommand("Back");
    menu("Exit");
    d.waitForExit(MidletDriver.TIMEOUT);
  }
}
