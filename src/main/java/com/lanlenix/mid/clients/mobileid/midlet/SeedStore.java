/*
 * Keeps a list of AccountRecord objects and mirrors it in the RMS store "Seed", encrypted with a
 * key and iv derived from device properties. The constructor either converts an older layout into
 * one record or decrypts each stored record. insertFirst, removeRecord and moveToFront rewrite the
 * whole store through save, while updateRecord rewrites one record; list index i is record id i +
 * 1.
 */
package com.lanlenix.mid.clients.mobileid.midlet;

import fensanix.FeedbackStreamCipher;
import fensanix.Digest;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * Class for storing, retrieving and editing seeds
 *
 */
public final class SeedStore {

  private Vector records;
  private static SeedStore instance = null;

  private byte[] key = null;
  private byte[] iv = null;

  protected static SeedStore getInstance() throws RecordStoreException {
    if(instance == null) {
      instance = new SeedStore();
    }
    return instance;
  }

  /**
   * Assumes an instance exists; the next getInstance rebuilds the key material and reloads the
   * records.
   */
  protected static void reset() {
    instance.records = null;
    instance.key = null;
    instance.iv = null;
    instance = null;
  }

  /**
   * initialize the encrypted recordStore, if existing
   */
  private SeedStore() throws RecordStoreException {
    records = new Vector();

    Digest digest = new Digest();
    digest.reset();
    // The two digests differ in their prefix and in whether the hostname property is included.
    digest.update("key1".getBytes());
    digest.update(propertyBytes("IMEI"));
    digest.update(propertyBytes("phone.imei"));
    digest.update(propertyBytes("device.imei"));
    digest.update(propertyBytes("com.sonyericsson.IMEI"));
    digest.update(propertyBytes("com.sonyericsson.imei"));
    digest.update(propertyBytes("com.siemens.IMEI"));
    digest.update(propertyBytes("com.siemens.mp.IMEI"));
    digest.update(propertyBytes("microedition.hostname"));
    digest.finish(); // final block

    byte[] hash = digest.getHash();
    // Both hashes are placed end to end; the first 32 bytes become the key and the rest the iv.
    // Example: 20-byte hashes give 40 bytes, leaving an 8-byte iv.
    byte[] keyMaterial = new byte[2 * hash.length];
    System.arraycopy(hash, 0, keyMaterial, 0, hash.length);

    digest.reset();
    digest.update("key2".getBytes());
    digest.update(propertyBytes("IMEI"));
    digest.update(propertyBytes("phone.imei"));
    digest.update(propertyBytes("device.imei"));
    digest.update(propertyBytes("com.sonyericsson.IMEI"));
    digest.update(propertyBytes("com.sonyericsson.imei"));
    digest.update(propertyBytes("com.siemens.IMEI"));
    digest.update(propertyBytes("com.siemens.mp.IMEI"));
    digest.finish(); // final block

    hash = digest.getHash();
    System.arraycopy(hash, 0, keyMaterial, hash.length, hash.length);

    this.key = new byte[32];
    this.iv = new byte[keyMaterial.length - this.key.length];

    System.arraycopy(keyMaterial, 0, this.key, 0, this.key.length);
    System.arraycopy(keyMaterial, this.key.length, iv, 0, iv.length);

    RecordStore encRs;
    try {
      // With no store, the list stays empty and nothing is written.
      encRs = RecordStore.openRecordStore("Seed", false);
    } catch (RecordStoreNotFoundException e) {
      return;
    }
    try {
      // A first record of exactly 20 bytes marks the older layout. Any other shape, or a read
      // failure, ends in the empty catch and falls through to normal loading.
      if (encRs.getNumRecords() <= 0 || encRs.getRecordSize(1) != 20) {
        throw new Exception();
      }
      AccountRecord rec = new AccountRecord();
      // Cases fall through on purpose: three or more records read the counter from record 3 and
      // the mode, and two read only the mode. A first byte of 0x03 in record 2 gives mode 1.
      switch (encRs.getNumRecords()) {
        default:
          byte[] buffer = encRs.getRecord(3);
          DataInputStream dis = new DataInputStream(new ByteArrayInputStream(buffer));
          rec.setCounter(dis.readInt());
        case 2:
          rec.setMode(((0xFF & encRs.getRecord(2)[0]) == 0x3) ? 1 : 0);
        case 1:
          break;
      }
      rec.setSeed(encRs.getRecord(1));
      encRs.closeRecordStore();
      rec.setUserId(LocaleStrings.getInstance().getString("UpgradeName"));
      records.addElement(rec);
      // Rewrites the converted record in the current encrypted layout.
      save();
      return;
    } catch (Exception e) {
    }
    // otherwise load records normally
    try {
      for (int i = 1; i <= encRs.getNumRecords(); i++) {
        byte[] buffer = encRs.getRecord(i);
        // A record stored with no data comes back as null and is skipped.
        if (buffer == null) {
          continue;
        }
        records.addElement(new AccountRecord(buffer, new FeedbackStreamCipher(this.key, this.iv)));
      }
      encRs.closeRecordStore();
      return;
    } catch(RecordStoreException e) {
      encRs.closeRecordStore();
      throw e;
    }
  }

  /**
   * An absent property becomes empty bytes, so it adds nothing to the digest.
   */
  private static byte[] propertyBytes(String key) {
    String value = System.getProperty(key);
    if(value == null) {
      value = "";
    }
    return value.getBytes();
  }

  /**
   * synch storage with in-memory model; a failure to write is thrown on to the caller
   */
  private void save() {
    try {
      // Deleting first keeps stale records from outliving a shorter list.
      RecordStore.deleteRecordStore("Seed");
    } catch (RecordStoreException e) {
    }
    RecordStore encRs = null;
    try {
      encRs = RecordStore.openRecordStore("Seed", true);
      for (int i = 0; i < records.size(); i++) {
        byte[] buffer = getRecord(i).toRecord(new FeedbackStreamCipher(key, iv));
        // In the freshly created store the count equals i, so each record is added; records left
        // in an undeleted store are overwritten instead.
        if(i == encRs.getNumRecords()) {
          encRs.addRecord(buffer, 0, buffer.length);
        } else {
          encRs.setRecord(i + 1, buffer, 0, buffer.length);
        }
      }
      encRs.closeRecordStore();
    } catch (Exception e) {
      closeAfterFailure(encRs);
      throw new RuntimeException(e.toString());
    }
  }

  /**
   * close a store that a failed write left open
   *
   * @param encRs the store, or null if it was not opened
   */
  private static void closeAfterFailure(RecordStore encRs) {
    if (encRs != null) {
      try {
        encRs.closeRecordStore();
      } catch (RecordStoreException e) {
      }
    }
  }

  /**
   * update the encrypted recordStore
   *
   * @param record
   */
  protected final void updateRecord(AccountRecord record) {
    for (int i = 0; i < records.size(); i++) {
      // Matches by identity, so the caller must pass the object it got from getRecord; a failure
      // is only printed.
      if (getRecord(i) == record) {
        RecordStore encRs = null;
        try {
          encRs = RecordStore.openRecordStore("Seed", false);
          byte[] buffer = record.toRecord(new FeedbackStreamCipher(key, iv));
          encRs.setRecord(i + 1, buffer, 0, buffer.length);
          encRs.closeRecordStore();
        } catch (Exception e) {
          e.printStackTrace();
          closeAfterFailure(encRs);
        }
      }
    }
  }

  /**
   * insert a record at the first position
   *
   * @param r
   */
  protected final void insertFirst(AccountRecord r) {
    // Every other record's id shifts up by one, so save rewrites them all.
    records.insertElementAt(r, 0);
    save();
  }

  /**
   * delete a record
   *
   * @param i
   */
  protected final void removeRecord(int i) {
    records.removeElementAt(i);
    save();
  }

  /**
   * move a record to first position
   *
   * @param i
   */
  protected final void moveToFront(int i) {
    if (i == 0) {
      return;
    }
    AccountRecord r = getRecord(i);
    records.removeElementAt(i);
    insertFirst(r);
  }

  protected final AccountRecord getRecord(int i) {
    return (AccountRecord) records.elementAt(i);
  }

  protected final int recordCount() {
    return records.size();
  }
}
