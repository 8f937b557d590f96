/*
 * Keeps a name-sorted map of pen data file entries and stores it at pendata//history.xml. The file
 * holds a Java-serialized string whose content is XStream XML, so loadHistory can read only what
 * save wrote. loadHistory returns null on any failure, including a missing file.
 */
package inria.paperoles.data;

import com.thoughtworks.xstream.XStream;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.TreeMap;

public class DataHistory extends TreeMap<String, PenDataEntry> {
  /**
   * An entry with the same file name replaces the earlier one.
   */
  public void addEntry(String file) {
    PenDataEntry entry = new PenDataEntry(file);
    this.put(entry.getFileName(), entry);
  }

  public boolean contains(String fname) {
    return this.containsKey(fname);
  }

  public static DataHistory loadHistory() {
    DataHistory history = null;

    try (ObjectInputStream objectIn = new ObjectInputStream(new BufferedInputStream(new FileInputStream("pendata//history.xml")))) {
      XStream xstream = new XStream();
      // Only these two classes may be rebuilt from the XML.
      xstream.allowTypes(new Class[] { DataHistory.class, PenDataEntry.class });
      history = (DataHistory) xstream.fromXML((String) objectIn.readObject());

      objectIn.close();
    } catch (Exception e) {
      return null;
    }

    return history;
  }

  public void save() {
    try (ObjectOutputStream objectOut = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(
          "pendata//history.xml")))) {
      XStream xstream = new XStream();
      objectOut.writeObject(xstream.toXML(this));

      objectOut.close();
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

}
