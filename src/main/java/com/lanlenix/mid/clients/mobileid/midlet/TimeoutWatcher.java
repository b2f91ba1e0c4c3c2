package com.lanlenix.mid.clients.mobileid.midlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;

/**
 * Stupid thread checks after timeout if progress is hanging and
 * cancels the thread/interface
 *
 */
public final class TimeoutWatcher implements Runnable {

  private CommandListener listener = null;
  private Command command = null;
  private static TimeoutWatcher instance = null;
  /**
   * Counted in seconds at one tick per 1000 ms; the default of 180 fires on the 181st tick.
   */
  private int limit = 180;
  private int elapsed = 0;
  private volatile boolean stopped = false;

  private TimeoutWatcher(CommandListener listener, Command command) {
    this.listener = listener;
    this.command = command;
    // The thread starts here. start() creates a watcher only when none is registered.
    new Thread(this).start();
  }

  protected static void start(CommandListener listener, Command command) {
    if (instance == null) {
      instance = new TimeoutWatcher(listener, command);
    }
  }
  /**
   * in try-catch in case an interrupted exception is thrown
   */
  public final void run() {
    try {
      while (!stopped) {
        Thread.sleep(1000);
        if (tick()) {
          // Fires the command with a null displayable.
          listener.commandAction(command, null);
          instance = null;
          return;
        }
      }
    } catch (InterruptedException e) {
      instance = null;
      return;
    }
  }

  /**
   * count a second under the lock of reset and stop
   *
   * @return true when the limit is passed and the watcher was not stopped
   */
  private boolean tick() {
    // Uses the class lock, the same monitor as the static synchronized reset, setLimit and stop,
    // so a tick cannot interleave with them.
    synchronized (TimeoutWatcher.class) {
      elapsed++;
      return !stopped && elapsed > limit;
    }
  }

  /**
   * Requires a registered instance; otherwise it throws NullPointerException.
   */
  protected static synchronized void reset() {
    instance.elapsed = 0;
  }

  /**
   * reset & set the timeout interval
   *
   * @param limit
   */
  protected static synchronized void setLimit(int limit) {
    reset();
    instance.limit = limit;
  }

  /**
   * stop acting, but do not breakup the watcher thread
   */
  protected static synchronized void stop() {
    // The old thread exits at its next tick, up to a second later. Clearing instance lets start()
    // register a new watcher immediately.
    instance.stopped = true;
    instance = null;
  }
}
