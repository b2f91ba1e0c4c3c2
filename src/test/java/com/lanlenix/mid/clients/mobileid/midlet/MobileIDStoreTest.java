/*
 * Checks MobileID's persistence and input rules by running it in MicroEmulator, restarting it on
 * the same file store, and editing the RMS "Seed" store directly on the event thread. Tests cover
 * accounts and counters across restarts, taking over an old three-record store, unwritable and
 * corrupt stores, a preset account from JAD properties, and the single-client menu. Further tests
 * cover the inactivity limits, read through TimeoutWatcher's static instance, pointer input on the
 * on-screen keypad, and the alerts that refuse bad names or seeds. Each test has its own --id
 * folder and optional temporary JAD, and tearDown removes both.
 */
package com.lanlenix.mid.clients.mobileid.midlet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.stream.Stream;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Test;

import fensanix.HashCodec;

/** The account store, application properties, time-out, keypad and input checks. */
public class MobileIDStoreTest {

  private static final String MIDLET = MobileID.class.getName();
  private static final String RFC_SEED = "3132333435363738393031323334353637383930";

  /**
   * Captured when the class loads, so tearDown can undo the qx locale that the keypad test sets as
   * the JVM default.
   */
  private static final Locale LOCALE = Locale.getDefault();

  private final String id = "midstore-" + System.nanoTime();
  private Path jad;
  private MidletDriver d;

  @After
  public void tearDown() throws IOException {
    if (d != null) {
      d.close();
    }
    // Restored before any later test starts, since the qx locale forces the software keypad.
    Locale.setDefault(LOCALE);
    if (jad != null) {
      Files.delete(jad);
    }
    // MidletDriver makes each --id choose its folder.
    File dir = new File(System.getProperty("user.home"), ".microemulator/" + id);
    if (dir.exists()) {
      try (Stream<Path> s = Files.walk(dir.toPath())) {
        s.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
      }
    }
  }

  /** Starts MobileID on this test's file store, with the given "X-Key: value" application properties. */
  private void start(String... props) throws IOException {
    // The JAD is written once per test. Later calls such as restart() pass no properties and reuse
    // the same file, so every start sees the same application properties.
    if (props.length > 0 && jad == null) {
      jad = Files.write(Files.createTempFile("midstore", ".jad"), List.of(props));
    }
    d = MidletDriver.start(MIDLET, jad == null ? null : jad.toString(), true, "--id", id);
  }

  private void restart() throws IOException {
    // close() must come first because MidletDriver.start refuses while a driver is active. The
    // same --id makes the new run read the same file store.
    d.close();
    start();
  }

  private void openAccountForm() {
    d.waitForField("URL");
    d.fireCommand("Manual");
    d.waitForField("Seed");
  }

  private void enrol(String name, String mode, String seed) {
    openAccountForm();
    d.setField("Account name", name);
    d.setField("Mode", mode);
    d.setField("Seed", seed);
    save();
  }

  private void save() {
    d.fireCommand("Save");
    stored();
  }

  /** Waits for the code screen with its Menu: MobileID.run() clears the edited account once it is stored and shown. */
  private void stored() {
    d.waitFor(Canvas.class);
    assertTrue(d.waitUntil(() -> d.midletField("account") == null, MidletDriver.TIMEOUT));
  }

  private void menu(String entry) {
    d.fireCommand("Menu");
    d.waitFor("Menu");
    d.pickListItem(entry);
  }

  private interface StoreAction {
    void run(RecordStore rs) throws Exception;
  }

  /** Works on the MIDlet's "Seed" record store through the RMS API, on the event thread. */
  private void store(StoreAction action) {
    d.onEventThread(() -> {
      // true creates the store if it is missing, as in the old-layout test where nothing has been
      // saved yet. Closing in finally keeps open and close paired even when the action throws.
      RecordStore rs = RecordStore.openRecordStore("Seed", true);
      try {
        action.run(rs);
      } finally {
        rs.closeRecordStore();
      }
    });
  }

  @Test
  public void accountsWithTheirModesAndCountersSurviveARestart() throws IOException {
    start();
    enrol("Hotp", "Hexadecimal (HOTP)", RFC_SEED);
    d.waitCanvas("otp", "755224");
    menu("Add account");
    enrol("Sync", "Synchronized", "ABCDE-FGHIJ-KLMNO-PQRST");
    d.pressKeys("123456");
    d.waitCanvas("label", "Your one-time password");
    restart();
    d.waitFor("Choose account");
    // Sync, added last, is listed first.
    assertEquals(List.of("Sync", "Hotp"), List.of(d.record(0, "userId"), d.record(1, "userId")));
    assertEquals(List.of(1, 2), List.of(d.record(0, "mode"), d.record(1, "mode")));
    // Sync used one code after its PIN, and Hotp showed one code at enrolment, so both counters
    // stand at 1.
    assertEquals(List.of(1L, 1L), List.of(d.record(0, "counter"), d.record(1, "counter")));
    assertArrayEquals(HashCodec.deriveKey("ABCDEFGHIJKLMNOPQRST", null), (byte[]) d.record(0, "seed"));
    d.pickListItem("Hotp");
    // Hotp's counter 1 gives the second code.
    d.waitCanvas("otp", "287082");
  }

  @Test
  public void anOldSingleSeedStoreIsTakenOverAsOneAccount() throws IOException {
    start();
    d.waitForField("URL");
    byte[] seed = "12345678901234567890".getBytes();
    // Old layout: record 1 the bare 20-byte seed, record 2 the mode (3 = synchronized), record 3 the int counter.
    store(rs -> {
      // RMS record ids start at 1, so these three become records 1, 2 and 3.
      rs.addRecord(seed, 0, 20);
      rs.addRecord(new byte[] {3}, 0, 1);
      // Read as a big-endian int this is 1 × 256 + 2 = 258, the counter asserted below.
      rs.addRecord(new byte[] {0, 0, 1, 2}, 0, 4);
    });
    restart();
    d.waitFor(Canvas.class);
    assertEquals(1, d.records().size());
    assertEquals("MobileID", d.record(0, "userId"));
    // The old mode byte 3 becomes the new mode value 1.
    assertEquals(1, d.record(0, "mode"));
    assertEquals(258L, d.record(0, "counter"));
    assertArrayEquals(seed, (byte[]) d.record(0, "seed"));
    d.pressKeys("123456");
    // This code uses counter 258 padded to eight digits, after which the counter moves to 259.
    d.waitCanvas("otp", HashCodec.computeToken(seed, "123456", "00000258"));
    // Rewritten in the new layout: one encrypted record that keeps the advanced counter.
    restart();
    d.waitFor(Canvas.class);
    assertEquals(259L, d.record(0, "counter"));
    // The three old records have been replaced by a single one.
    store(rs -> assertEquals(1, rs.getNumRecords()));
  }

  /** A new account that cannot be written (a plain file stands where the store's folder goes) shows an error. */
  @Test
  public void aStoreThatCannotBeWrittenShowsAnError() throws IOException {
    start();
    openAccountForm();
    d.setField("Account name", "Hotp");
    d.setField("Mode", "Hexadecimal (HOTP)");
    d.setField("Seed", RFC_SEED);
    // Created after the form is open, so the MIDlet started normally; a plain file at the folder's
    // path stops the new account from being written.
    Files.createFile(new File(System.getProperty("user.home"), ".microemulator/" + id).toPath());
    d.fireCommand("Save");
    d.waitFor("Error");
  }

  @Test
  public void aCorruptStoreOffersToDeleteItNoExitsYesStartsAfresh() throws IOException {
    start();
    enrol("Hotp", "Hexadecimal (HOTP)", RFC_SEED);
    d.waitCanvas("otp", "755224");
    store(rs -> {
      byte[] r = rs.getRecord(1);
      // Flipping the lowest bit of record 1's last byte makes that record fail its check on the
      // next start.
      r[r.length - 1] ^= 1;
      rs.setRecord(1, r, 0, r.length);
    });
    restart();
    d.waitFor("Error");
    assertTrue(d.describe(), d.describe().contains("checksum error"));
    // No ends the MIDlet and leaves the damaged store in place, so the next start shows the same
    // Error.
    d.fireCommand("No");
    d.waitForExit(MidletDriver.TIMEOUT);
    restart();
    d.waitFor("Error");
    d.fireCommand("Yes");
    // Polled because the notice replaces the Error screen only after Yes has been handled.
    assertTrue(d.describe(), d.waitUntil(() -> d.describe().contains("have been deleted"), MidletDriver.TIMEOUT));
    d.fireCommand("OK");
    d.waitForField("URL");
    enrol("Fresh", "Hexadecimal (HOTP)", RFC_SEED);
    d.waitCanvas("otp", "755224");
  }

  @Test
  public void applicationPropertiesEnrolTheFirstAccountWithoutInput() throws IOException {
    // A lower-case dashed seed with mode "Sync", both checked below as normalised.
    start("X-Client-Seed: abcde-fghij-klmno-pqrst", "X-Client-Name: Preset", "X-Client-Mode: Sync");
    stored();
    assertEquals("Enter PIN", d.canvas("label"));
    assertEquals("Preset", d.record(0, "userId"));
    assertEquals(1, d.record(0, "mode"));
    assertArrayEquals(HashCodec.deriveKey("ABCDEFGHIJKLMNOPQRST", null), (byte[]) d.record(0, "seed"));
    // Only the first run takes them: a restart shows the stored account, and the full menu.
    restart();
    d.waitCanvas("label", "Enter PIN");
    assertEquals(1, d.records().size());
    d.fireCommand("Menu");
    // The full menu has six entries, against two in single-client mode below.
    assertEquals(6, ((javax.microedition.lcdui.List) d.waitFor("Menu")).size());
  }

  @Test
  public void singleClientMenuHoldsOnlyAboutAndExit() throws IOException {
    start("X-Client-Seed: ABCDEFGHIJKLMNOPQRST", "X-Client-Name: One", "X-Client-Mode: c", "X-Client-Single: 1");
    stored();
    d.fireCommand("Menu");
    javax.microedition.lcdui.List menu = (javax.microedition.lcdui.List) d.waitFor("Menu");
    assertEquals(List.of("About", "Exit"), List.of(menu.getString(0), menu.getString(1)));
    assertEquals(2, menu.size());
    d.pickListItem("About");
    d.waitFor("About MobileID");
    d.fireCommand("Back");
    d.waitFor(Canvas.class);
    menu("Exit");
    d.waitForExit(MidletDriver.TIMEOUT);
  }

  /** The running TimeoutWatcher's field, read or (with a value) set; it counts a second per tick. */
  private Object watcher(String name, Integer value) throws ReflectiveOperationException {
    // The class is loaded through the MIDlet's class loader because the TimeoutWatcher this test
    // links against is a separate class with its own static instance.
    Field i = d.midlet().getClass().getClassLoader().loadClass(TimeoutWatcher.class.getName()).getDeclaredField("instance");
    i.setAccessible(true);
    Field f = i.getType().getDeclaredField(name);
    f.setAccessible(true);
    if (value != null) {
      // The field is written first and then read back, so the return shows the value just set.
      f.set(i.get(null), value);
    }
    return f.get(i.get(null));
  }

  @Test
  public void inactivityLimitsAre600SecondsOnFormsAnd120OnTheCodeScreen() throws Exception {
    start();
    d.waitForField("URL");
    assertEquals(600, watcher("limit", null));
    enrol("Sync", "Synchronized", "ABCDE-FGHIJ-KLMNO-PQRST");
    assertEquals(120, watcher("limit", null));
    d.fireCommand("Menu");
    d.waitFor("Menu");
    assertEquals(600, watcher("limit", null));
    d.fireCommand("Back");
    d.waitFor(Canvas.class);
    assertEquals(120, watcher("limit", null));
    // A key press counts as activity; past 120 idle seconds the MIDlet ends.
    watcher("elapsed", 100);
    // The key press resets elapsed from 100 to 0.
    d.pressKeys("1");
    assertEquals(0, watcher("elapsed", null));
    // At the 120-second limit the next tick ends the MIDlet; 3000 ms allows for a few ticks.
    watcher("elapsed", 120);
    d.waitForExit(3000);
  }

  /** Taps the on-screen key with this label: lower half of the canvas, 3 x 4 keys on 90 % of it, centred. */
  private void tap(Canvas c, char key) {
    // Cells run row by row, three to a row: ' ' is a blank cell and '<' deletes. For '<' (index
    // 11) on a 240×320 canvas, w = 240 and h = 160, so x = 12 + 2.5 × 72 = 192 and y = 168 + 3.5 ×
    // 36 = 294.
    int i = "123456789 0<".indexOf(key);
    int w = c.getWidth();
    int h = c.getHeight() / 2;
    int x = (int) (w * 0.05 + (i % 3 + 0.5) * w * 0.9 / 3);
    // h is half the height, so rows start at 1.05 h, just below the middle, and share 0.9 h.
    int y = (int) (h * 1.05 + (i / 3 + 0.5) * h * 0.9 / 4);
    d.onEventThread(() -> {
      for (String m : new String[] {"pointerPressed", "pointerReleased"}) {
        Method pointer = Canvas.class.getDeclaredMethod(m, int.class, int.class);
        pointer.setAccessible(true);
        pointer.invoke(c, x, y);
      }
    });
  }

  @Test
  public void onScreenKeypadTypesThePinByPointer() throws IOException {
    // The test locale qx (src/test/resources/locale/qx.properties) sets forceSoftwareKeyPad=true.
    Locale.setDefault(new Locale("qx"));
    // Passed as --appclasspath so that MicroEmulator's class loader also sees the test resources
    // holding the qx locale.
    String testClasses = MobileIDStoreTest.class.getProtectionDomain().getCodeSource().getLocation().getPath();
    d = MidletDriver.start(MIDLET, null, true, "--id", id, "--appclasspath", testClasses);
    enrol("Sync", "Synchronized", "ABCDE-FGHIJ-KLMNO-PQRST");
    Canvas c = d.waitFor(Canvas.class);
    // Headless MicroEmulator does not paint; paint the canvas once, as the display would, to lay out the keypad.
    d.onEventThread(() -> {
      Method paint = Canvas.class.getDeclaredMethod("paint", Graphics.class);
      paint.setAccessible(true);
      paint.invoke(c, Image.createImage(c.getWidth(), c.getHeight()).getGraphics());
    });
    // 1, 2 and 9 are tapped, then '<' removes the 9, and 3456 completes the PIN 123456.
    for (char k : "129<3456".toCharArray()) {
      tap(c, k);
    }
    byte[] seed = HashCodec.deriveKey("ABCDEFGHIJKLMNOPQRST", null);
    // The first synchronized code uses counter 0.
    d.waitCanvas("otp", HashCodec.computeToken(seed, "123456", "00000000"));
  }

  /** Saves the account form with these values; returns the refusing alert's title and text, back on the form. */
  private String refused(String name, String mode, String seed) {
    d.setField("Account name", name);
    d.setField("Mode", mode);
    d.setField("Seed", seed);
    d.fireCommand("Save");
    Alert a = d.waitFor(Alert.class);
    // dismissAlert returns the alert's text, and the alert's listener goes back to the account
    // form.
    String shown = a.getTitle() + ": " + d.dismissAlert();
    d.waitForField("Seed");
    return shown;
  }

  @Test
  public void mistakesOnTheAccountFormAreRefusedWithAlerts() throws IOException {
    start();
    enrol("Alice", "Hexadecimal (HOTP)", RFC_SEED);
    menu("Add account");
    openAccountForm();
    String text = "ABCDEFGHIJKLMNOPQRST";
    assertEquals("Invalid name: Please enter an account name.", refused("", "Challenge", text));
    assertEquals("Invalid name: An account with this name already exists.", refused("Alice", "Challenge", text));
    String badChars = "Invalid seed: The seed contains invalid characters.";
    assertEquals(badChars, refused("Bob", "Hexadecimal (HOTP)", "0A 1G"));
    // A refused seed is still rewritten in the field, lower-cased and without spaces.
    assertEquals("0a1g", d.getField("Seed"));
    // An odd number of hex digits and an empty seed are both refused as invalid characters.
    assertEquals(badChars, refused("Bob", "Hexadecimal (HOTP)", "0a1"));
    assertEquals(badChars, refused("Bob", "Hexadecimal (HOTP)", ""));
    // An underscore is not accepted as a separator in a text code.
    assertEquals(badChars, refused("Bob", "Challenge", "ABCDE_FGHIJ_KLMNO_PQRST"));
    String length = "Invalid seed: The seed must have 20 characters (A-Z, 0-9), e.g. ABCDE-FGHIJ-KLMNO-PQRST.";
    assertEquals(length, refused("Bob", "Synchronized", "abcde fghij-klm"));
    // The 13 letters come back grouped in fives with dashes, yet are still too few.
    assertEquals("ABCDE-FGHIJ-KLM", d.getField("Seed"));
    assertEquals(length, refused("Bob", "Synchronized", text + "UVW"));
    // After the 23-letter seed the field holds the first 20 letters in groups of five, which
    // save() below accepts.
    assertEquals("ABCDE-FGHIJ-KLMNO-PQRST", d.getField("Seed"));
    assertEquals(1, d.records().size());
    // The regrouped code is a valid one.
    save();
    assertEquals(2, d.records().size());
    // The account being edited may keep its own name.
    menu("Edit account");
    d.waitFor("Account to edit");
    d.pickListItem("Alice");
    d.waitFor("Edit account");
    // Saving Alice unchanged passes the duplicate-name check, because the edited account may keep
    // its own name.
    save();
    // Bob, added later, is stored first.
    assertEquals(List.of("Bob", "Alice"), List.of(d.record(0, "userId"), d.record(1, "userId")));
  }
}
