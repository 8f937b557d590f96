/*
 * Wraps a pen data file name split on underscores: for "a_b_c_d_e_f_g", getDate gives "c-b-a" and
 * getTime "e:f:g", and names with fewer than seven parts make getTime throw.
 */
package inria.paperoles.data;

public class PenDataEntry {
  String scoreFile;

  public PenDataEntry(String xmlFile) {
    penDataFile = xmlFile;
    splitEntry = xmlFile.split("_");
  }

  String[] splitEntry;
  String   penDataFile;

  public String getFileName() {
    return penDataFile;
  }

  public String getScoreFile() {
    return scoreFile;
  }

  public void linkWithScoreFile(String file) {
    scoreFile = file;
  }

  public String getDate() {
    return splitEntry[2] + "-" + splitEntry[1] + "-" + splitEntry[0];
  }

  public String getTime() {
    return splitEntry[4] + ":" + splitEntry[5] + ":" + splitEntry[6];
  }

}
