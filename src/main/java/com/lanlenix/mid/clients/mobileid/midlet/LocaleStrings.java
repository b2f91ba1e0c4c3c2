/*
 * Supplies UI text for the device locale from key=value resource files, loaded once into a lazily
 * created singleton. A lookup tries the locale table, then the English table, then returns the key
 * in brackets. format builds on getString, and reset drops the tables so the next getInstance
 * reloads them.
 */
package com.lanlenix.mid.clients.mobileid.midlet;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * Easy-strings bundles.properties loader
 *
 */
public final class LocaleStrings {

  private static LocaleStrings instance = null;

  private Hashtable localized = null;
  private Hashtable fallback = null;

  private LocaleStrings() {
    String locale = System.getProperty("microedition.locale");
    fallback = loadTable("/locale/en.properties");
    if(locale != null) {
      // Example: the locale de-CH tries /locale/de-CH.properties, then /locale/de.properties; a
      // locale containing '_' is cut the same way.
      localized = loadTable("/locale/" + locale + ".properties");
      if(localized == null && locale.indexOf('-') != -1) {
        locale = locale.substring(0, locale.indexOf('-'));
        localized = loadTable("/locale/" + locale + ".properties");
      } else if(localized == null && locale.indexOf('_') != -1) {
        locale = locale.substring(0, locale.indexOf('_'));
        localized = loadTable("/locale/" + locale + ".properties");
      }
    }
    // Missing only one table is accepted, because getString checks each table for null.
    if(fallback == null && localized == null) {
      throw new RuntimeException("No locale found!");
    }
  }

  protected static LocaleStrings getInstance() {
    if(instance == null) {
      instance = new LocaleStrings();
    }
    return instance;
  }

  /**
   * Assumes getInstance has already run, because instance is dereferenced here.
   */
  protected static void reset() {
    instance.fallback = null;
    instance.localized = null;
    instance = null;
  }

  protected static String getLocale() {
    return System.getProperty("microedition.locale");
  }

  protected final String format(String key, String arg) {
    String msg = getString(key);
    int j;
    // Each pass replaces the first {0}, so every occurrence is filled; "Hi {0}" with "x" gives "Hi
    // x".
    while((j = msg.indexOf("{0}")) != -1) {
      StringBuffer sb = new StringBuffer(msg);
      sb.delete(j, j + 3);
      sb.insert(j, arg);
      msg = sb.toString();
    }
    return msg;
  }

  protected final String getString(String key) {
    String value = null;
    if(localized != null) {
      value = (String) localized.get(key);
    }
    if(value == null && fallback != null) {
      value = (String) fallback.get(key);
    }
    if(value == null) {
      // A missing key shows up on screen as [key], so callers always get a string.
      value = "[" + key + "]";
    }
    return value;
  }

  private Hashtable loadTable(String resource) {
    InputStream is;
    if((is = getClass().getResourceAsStream(resource)) == null) {
      return null;
    }
    Hashtable ht = new Hashtable();
    String line;
    while((line = readLine(is)) != null) {
      if((line = line.trim()).length() == 0) {
        // empty line
        continue;
      } else if(line.startsWith("#")) {
        // comment
        continue;
      } else if(line.indexOf('=') == -1) {
        // invalid line
        continue;
      }
      // The key is the text before the first '=' and the value is everything after it, both
      // trimmed; a later duplicate key overwrites the earlier one.
      ht.put(line.substring(0, line.indexOf('=')).trim(), line.substring(line
          .indexOf('=') + 1).trim());
    }
    try {
      is.close();
    } catch (IOException e) {
    }
    return ht;
  }

  /**
   * Each byte read becomes one char. LF ends a line, CR is dropped so CRLF files work, and at end
   * of stream a final partial line is returned before null.
   */
  private static String readLine(InputStream is) {
    StringBuffer sb = new StringBuffer();
    try {
      int c;
      while(true) {
        c = is.read();
        switch(c) {
        case -1:
          if(sb.length() == 0) {
            return null;
          }
          //$FALL-THROUGH$
        case 10:
          return sb.toString();
        case 13:
          break;
        default:
          sb.append((char)c);
        }
      }
    } catch (IOException e) {
      // A read error ends the line the same way end of stream does.
      if(sb.length() == 0) {
        return null;
      } else {
        return sb.toString();
      }
    }
  }
}
