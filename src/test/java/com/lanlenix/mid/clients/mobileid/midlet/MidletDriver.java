package com.lanlenix.mid.clients.mobileid.midlet;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.launcher.Launcher;

/**
 * Runs a MIDlet inside this JVM under MicroEmulator's Headless host and drives it through the
 * MIDP API. One driver at a time per JVM; MIDlet classes come from
 * MicroEmulator's class loader, so read their state with {@link #field}, not by casting.
 */
public final class MidletDriver implements AutoCloseable {

  public static final long TIMEOUT = 10_000;

  /**
   * The slot that enforces one driver per JVM; cleared only by close().
   */
  private static MidletDriver active;

  private final MIDlet midlet;

  private MidletDriver(MIDlet midlet) {
    this.midlet = midlet;
  }

  /**
   * Starts the MIDlet class (found on the class path) and returns once its startApp has run.
   *
   * @param jad optional JAD/properties file passed as --propertiesjad (may be null)
   * @param fileRms true for --rms file (under user.home/.microemulator), false for a fresh memory store
   * @param extraArgs further MicroEmulator arguments placed before the class name, e.g. "--id", "run1"
   */
  public static synchronized MidletDriver start(String midletClass, String jad, boolean fileRms,
      String... extraArgs) {
    if (active != null) {
      throw new IllegalStateException("a MIDlet is already running; close() it first");
    }
    List<String> args = new ArrayList<>();
    if (fileRms) {
      args.add("--rms");
      args.add("file");
    }
    args.addAll(List.of(extraArgs));
    args.add(midletClass);
    // MicroEmulator's Config keeps the first start's RMS folder for the whole JVM; forget it so --id counts.
    try {
      for (String f : new String[] {"meHome", "emulatorID"}) {
        Field field = org.microemu.app.Config.class.getDeclaredField(f);
        field.setAccessible(true);
        field.set(null, null);
      }
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
    if (jad != null) {
      args.add("--propertiesjad");
      args.add(jad);
    }
    // Returns once startApp has run, per this method's contract.
    Headless.main(args.toArray(new String[0]));
    MIDlet m = MIDletBridge.getCurrentMIDlet();
    // Compared by class name because the MIDlet class comes from MicroEmulator's class loader.
    if (m == null || !m.getClass().getName().equals(midletClass)) {
      throw new AssertionError("MIDlet " + midletClass + " did not start; current MIDlet: " + m);
    }
    active = new MidletDriver(m);
    return active;
  }

  public MIDlet midlet() {
    return midlet;
  }

  public Display display() {
    return Display.getDisplay(midlet);
  }

  /** True once the MIDlet has been destroyed (MicroEmulator then shows its Launcher). */
  public boolean exited() {
    MIDlet m = MIDletBridge.getCurrentMIDlet();
    // Either another MIDlet is current, or MicroEmulator has fallen back to its Launcher.
    return m != midlet || m instanceof Launcher;
  }

  /** The current screen, or null after exit. */
  public Displayable current() {
    return exited() ? null : display().getCurrent();
  }

  // ---- waiting

  public boolean waitUntil(BooleanSupplier condition, long timeoutMs) {
    // Polls every 50 ms and tests the condition before the deadline check, so it runs at least
    // once even with a zero timeout; 8000 ms is about 160 polls.
    long end = System.currentTimeMillis() + timeoutMs;
    while (true) {
      if (condition.getAsBoolean()) {
        return true;
      }
      if (System.currentTimeMillis() > end) {
        return false;
      }
      sleep(50);
    }
  }

  /** Waits until the current screen's title starts with titlePrefix. */
  public Displayable waitFor(String titlePrefix, long timeoutMs) {
    if (!waitUntil(() -> {
      Displayable d = current();
      // Screens without a title never match.
      return d != null && d.getTitle() != null && d.getTitle().startsWith(titlePrefix);
    }, timeoutMs)) {
      throw new AssertionError("timeout waiting for title '" + titlePrefix + "'; screen: " + describe());
    }
    return current();
  }

  public Displayable waitFor(String titlePrefix) {
    return waitFor(titlePrefix, TIMEOUT);
  }

  /** Waits until the current screen is an instance of type (Canvas, List, Alert, Form, ...). */
  public <T extends Displayable> T waitFor(Class<T> type, long timeoutMs) {
    if (!waitUntil(() -> type.isInstance(current()), timeoutMs)) {
      throw new AssertionError("timeout waiting for a " + type.getSimpleName() + "; screen: " + describe());
    }
    return type.cast(current());
  }

  public <T extends Displayable> T waitFor(Class<T> type) {
    return waitFor(type, TIMEOUT);
  }

  /** Waits until the current screen is a Form holding an item with this label (forms may share a title). */
  public Form waitForField(String label, long timeoutMs) {
    if (!waitUntil(() -> current() instanceof Form && hasItem((Form) current(), label), timeoutMs)) {
      throw new AssertionError("timeout waiting for a Form with item '" + label + "'; screen: " + describe());
    }
    return (Form) current();
  }

  public Form waitForField(String label) {
    return waitForField(label, TIMEOUT);
  }

  private static boolean hasItem(Form form, String label) {
    for (int i = 0; i < form.size(); i++) {
      if (label.equals(form.get(i).getLabel())) {
        return true;
      }
    }
    return false;
  }

  public void waitForExit(long timeoutMs) {
    if (!waitUntil(this::exited, timeoutMs)) {
      throw new AssertionError("MIDlet did not exit; screen: " + describe());
    }
  }

  // ---- the event thread

  public interface Action {
    void run() throws Throwable;
  }

  /**
   * Runs the action on MicroEmulator's event thread (Display.callSerially) and waits for it. Any
   * Throwable is caught there (an escaping one would kill that thread) and rethrown here wrapped in
   * an AssertionError.
   */
  public void onEventThread(Action action) {
    Throwable t = runOnEventThread(action);
    if (t != null) {
      throw new AssertionError("MIDlet code threw " + t, t);
    }
  }

  /** Like onEventThread, but returns the Throwable (or null) instead of throwing it. */
  public Throwable runOnEventThread(Action action) {
    // The one-element array carries the Throwable out of the lambda.
    CountDownLatch done = new CountDownLatch(1);
    Throwable[] caught = new Throwable[1];
    display().callSerially(() -> {
      try {
        action.run();
      } catch (InvocationTargetException e) {
        caught[0] = e.getCause();
      } catch (Throwable e) {
        caught[0] = e;
      } finally {
        done.countDown();
      }
    });
    try {
      // On timeout the queued action may still run later.
      if (!done.await(TIMEOUT, TimeUnit.MILLISECONDS)) {
        throw new AssertionError("event thread did not run the action (dead or blocked); screen: " + describe());
      }
    } catch (InterruptedException e) {
      throw new AssertionError(e);
    }
    return caught[0];
  }

  /** True while the event thread still runs queued work (it dies on any escaping exception). */
  private boolean eventThreadAlive() {
    CountDownLatch done = new CountDownLatch(1);
    // A dead event thread never runs this, so the 2-second wait times out and reports false.
    display().callSerially(done::countDown);
    try {
      return done.await(2, TimeUnit.SECONDS);
    } catch (InterruptedException e) {
      return false;
    }
  }

  // ---- actions

  private DisplayAccess displayAccess() {
    return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
  }

  @SuppressWarnings("unchecked")
  public static List<Command> commands(Displayable d) {
    try {
      // Reflection on the emulator's own Displayable; the list is copied so later command changes
      // do not affect it.
      Method m = Displayable.class.getDeclaredMethod("getCommands");
      m.setAccessible(true);
      return new ArrayList<>((Vector<Command>) m.invoke(d));
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }

  /** Fires the current screen's command with this label, as a soft key would. */
  public void fireCommand(String label) {
    Displayable d = current();
    Command c = d == null ? null
        : commands(d).stream().filter(x -> label.equals(x.getLabel())).findFirst().orElse(null);
    if (c == null) {
      throw new AssertionError("no command '" + label + "'; screen: " + describe());
    }
    fire(c, d);
  }

  public void fire(Command command, Displayable d) {
    // Goes through MicroEmulator's DisplayAccess, the same path a soft key press takes.
    onEventThread(() -> displayAccess().commandAction(command, d));
  }

  private Item item(Form form, String label) {
    for (int i = 0; i < form.size(); i++) {
      if (label.equals(form.get(i).getLabel())) {
        return form.get(i);
      }
    }
    throw new AssertionError("no item '" + label + "'; screen: " + describe());
  }

  private Form currentForm() {
    Displayable d = current();
    if (!(d instanceof Form)) {
      throw new AssertionError("not a Form; screen: " + describe());
    }
    return (Form) d;
  }

  /** Sets a TextField's text, or selects the ChoiceGroup entry with that text, on the current Form. */
  public void setField(String label, String text) {
    // The item is looked up on the caller's thread; only the change runs on the event thread.
    Item item = item(currentForm(), label);
    onEventThread(() -> {
      if (item instanceof TextField) {
        ((TextField) item).setString(text);
      } else if (item instanceof ChoiceGroup) {
        ChoiceGroup g = (ChoiceGroup) item;
        // An unknown entry throws inside the event-thread action and is rethrown here wrapped in
        // an AssertionError.
        g.setSelectedIndex(indexOf(g::getString, g.size(), text), true);
      } else {
        throw new AssertionError("item '" + label + "' is a " + item.getClass().getSimpleName());
      }
    });
  }

  /** Reads a TextField's text, a StringItem's text, or a ChoiceGroup's selected entry. */
  public String getField(String label) {
    return value(item(currentForm(), label));
  }

  private interface Strings {
    String get(int i);
  }

  private int indexOf(Strings s, int size, String text) {
    for (int i = 0; i < size; i++) {
      if (text.equals(s.get(i))) {
        return i;
      }
    }
    throw new AssertionError("no entry '" + text + "'; screen: " + describe());
  }

  /** Selects the entry with this text on the current List and fires List.SELECT_COMMAND. */
  public void pickListItem(String text) {
    Displayable d = current();
    if (!(d instanceof javax.microedition.lcdui.List)) {
      throw new AssertionError("not a List; screen: " + describe());
    }
    javax.microedition.lcdui.List list = (javax.microedition.lcdui.List) d;
    int i = indexOf(list::getString, list.size(), text);
    // Selecting and firing are two separate trips to the event thread, in this order.
    onEventThread(() -> list.setSelectedIndex(i, true));
    fire(javax.microedition.lcdui.List.SELECT_COMMAND, list);
  }

  /** Dismisses the current Alert (its listener shows the next screen); returns its text. */
  public String dismissAlert() {
    Alert a = waitFor(Alert.class);
    String text = a.getString();
    fire(Alert.DISMISS_COMMAND, a);
    return text;
  }

  /** Presses and releases each character's key on the current Canvas ('0'..'9' = KEY_NUM0..9). */
  public void pressKeys(String keys) {
    for (char c : keys.toCharArray()) {
      // Each char is used as its key code directly: '0' is 48, which is Canvas.KEY_NUM0.
      pressKey(c);
    }
  }

  /** Calls the Canvas's keyPressed/keyReleased on the event thread, guarded like every action. */
  public void pressKey(int keyCode) {
    Displayable d = current();
    if (!(d instanceof Canvas)) {
      throw new AssertionError("not a Canvas; screen: " + describe());
    }
    onEventThread(() -> {
      canvasMethod("keyPressed").invoke(d, keyCode);
      canvasMethod("keyReleased").invoke(d, keyCode);
    });
  }

  private static Method canvasMethod(String name) throws NoSuchMethodException {
    Method m = Canvas.class.getDeclaredMethod(name, int.class);
    // keyPressed and keyReleased are protected in Canvas, hence setAccessible.
    m.setAccessible(true);
    return m;
  }

  // ---- reading state

  private static String value(Item item) {
    if (item instanceof TextField) {
      return ((TextField) item).getString();
    } else if (item instanceof StringItem) {
      return ((StringItem) item).getText();
    } else if (item instanceof ChoiceGroup) {
      ChoiceGroup g = (ChoiceGroup) item;
      int i = g.getSelectedIndex();
      return i < 0 ? null : g.getString(i);
    }
    // Other item types show only their class name, which is enough for describe().
    return "<" + item.getClass().getSimpleName() + ">";
  }

  /** One line per fact: class, title, commands, and the Alert text / List entries / Form items. */
  public String describe() {
    Displayable d = current();
    if (d == null) {
      return exited() ? "<MIDlet exited>" : "<no screen>";
    }
    StringBuilder sb = new StringBuilder(d.getClass().getSimpleName())
        .append(" '").append(d.getTitle()).append("' commands=");
    commands(d).forEach(c -> sb.append('[').append(c.getLabel()).append(']'));
    if (d instanceof Alert) {
      sb.append(" text='").append(((Alert) d).getString()).append('\'');
    } else if (d instanceof javax.microedition.lcdui.List) {
      javax.microedition.lcdui.List l = (javax.microedition.lcdui.List) d;
      for (int i = 0; i < l.size(); i++) {
        sb.append("\n  ").append(l.isSelected(i) ? "* " : "- ").append(l.getString(i));
      }
    } else if (d instanceof Form) {
      Form f = (Form) d;
      for (int i = 0; i < f.size(); i++) {
        sb.append("\n  ").append(f.get(i).getLabel()).append(" = ").append(value(f.get(i)));
      }
    }
    return sb.toString();
  }

  /** Reads a (private) field of target or its superclasses, e.g. field(canvas, "otp"). */
  public static Object field(Object target, String name) {
    // Searches from the object's own class upward, so a subclass field hides a superclass field of
    // the same name.
    for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
      try {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
      } catch (NoSuchFieldException e) {
        // look in the superclass
      } catch (IllegalAccessException e) {
        throw new IllegalStateException(e);
      }
    }
    throw new IllegalArgumentException("no field " + name + " in " + target.getClass().getName());
  }

  public Object midletField(String name) {
    return field(midlet, name);
  }

  // ---- ending

  /**
   * Ends the MIDlet if it still runs, through its destroyApp(true) (on the event thread, or on this
   * thread when the event thread is dead; any Throwable is dropped), so that none of its
   * threads outlives the test, and frees the driver slot for the next start() in this JVM.
   */
  @Override
  public void close() {
    try {
      if (!exited()) {
        Action destroy = () -> MIDletBridge.getMIDletAccess(midlet).destroyApp(true);
        // Destroying on the event thread keeps MIDlet code on its usual thread; a dead thread
        // cannot take the work, so it runs here.
        if (eventThreadAlive()) {
          runOnEventThread(destroy);
        } else {
          try {
            destroy.run();
          } catch (Throwable t) {
            // the MIDlet is ending anyway
          }
        }
      }
    } finally {
      // Cleared in finally so a failing destroyApp still frees the slot for the next start().
      synchronized (MidletDriver.class) {
        active = null;
      }
    }
  }

  /** A field of MobileID's code screen (OtpCanvas). */
  public Object canvas(String name) {
    return field(midletField("mainCanvas"), name);
  }

  public void waitCanvas(String name, Object value) {
    // value must not be null; it is compared with equals.
    if (!waitUntil(() -> value.equals(canvas(name)), TIMEOUT)) {
      throw new AssertionError("canvas " + name + " = " + canvas(name) + ", want " + value);
    }
  }

  /** The AccountRecords of MobileID's SeedStore, in store order. */
  public Vector<?> records() {
    return (Vector<?>) field(midletField("accountStore"), "records");
  }

  public Object record(int i, String name) {
    return field(records().get(i), name);
  }

  private static void sleep(long ms) {
    try {
      Thread.sleep(ms);
    } catch (InterruptedException e) {
      // The interrupt flag is restored for the caller; waitUntil keeps polling until its deadline.
      Thread.currentThread().interrupt();
    }
  }
}
