/*
 * Shows a dialog listing pen data files and lets the user show, link and unlink them against the
 * browser's current score. On construction it loads the saved history, copies any new .xml files
 * from the folder named in the config file into a local pendata folder, saves the history and
 * lists every entry. Refresh repeats the copy and redraws the list. A remote listing can be read
 * with downloadNewData once setDataSource has supplied a URL. Link, unlink and tablet registration
 * each save the history straight after changing it.
 */
package inria.paperoles.ui;

import inria.paperoles.data.DataDispatcher;
import inria.paperoles.data.DataHistory;
import inria.paperoles.data.PenDataEntry;
import inria.paperoles.gestures.InkEventHandler;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

public class DataListWindow extends JDialog {
	String remoteSource, localSource;
	DataHistory history;
	DataList fileList;
	FileWindowPanel panel;
	boolean scoreExists = false;
	DataDispatcher dispatcher = null;
	GestureBrowser parent;
	
	public DataListWindow(GestureBrowser parent, int x, int y) {
		super(parent, "Available Pen Data");
		setLayout(new BorderLayout());
		// Centres the 200 by 200 dialog horizontally on x, with its top 150 pixels above y; for
		// x=500 and y=400 it starts at (400, 250).
		setBounds(x-100, y-150, 200, 200);
		this.parent = parent;
		remoteSource = null;
		// The config file's first line is a folder path, and a slash is appended so file names can
		// be concatenated onto it; an unreadable file yields an empty string instead.
		localSource = readSourceFormConfig(GlobalParameters.CONFIG_FILE);
		history = DataHistory.loadHistory();
		if (history == null) history = new DataHistory();
		// New files are copied and saved before the list is built, so the first listing already
		// includes them; entries start unmarked because no score source is compared here.
		fetchNewData();
		history.save();
		fileList = new DataList(this);
		for (PenDataEntry entry : history.values())
			fileList.addEntry(entry, false);
		JScrollPane scrollPane = new JScrollPane(fileList, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setAlignmentX(Component.LEFT_ALIGNMENT);
		add(scrollPane, BorderLayout.CENTER);
		panel = new FileWindowPanel(this);
		panel.setMinimumSize(new Dimension(200, 30));
		add(panel, BorderLayout.SOUTH);
		setVisible(true);
		// The dispatcher is created only after the dialog is shown, and dispatchData relies on it
		// being set.
		dispatcher = new DataDispatcher();
	}
	
	 private String readSourceFormConfig(String configFile) {
		try (BufferedReader reader = new BufferedReader(new FileReader(configFile))) {
			return reader.readLine() + "/";
		} catch (IOException e) {
		}
		return "";
	}
	
	public void update() {
		fileList.assignTo(((GestureBrowser) getParent()).getSource());
		scoreExists = true;
	}
	
	public void dispatchData(String xmlDataFile) {
		((InkEventHandler) parent.getEventHandler()).reset();
		dispatcher.process(new File(xmlDataFile), parent.getEventHandler());
		parent.refresh();
	}
	
	public FileWindowPanel getButtonPanel() {
		return panel;
	}
	
	public JLabel getShowButton() 	 { return panel.showlabel; }
	public JLabel getAssignButton() { return panel.assignlabel; }
	public Component getUnAssignButton() { return panel.unassignlabel; }
	
	public void setDataSource(String value) {
		remoteSource = value;
	}
	
	public String getDataSource() {
		return remoteSource;
	}
	
	public void loadDataHistory() {
	}
	
	public void saveDataHistory() {
	}
	
	public void refreshData() {
		 // Saving and redrawing happen only when at least one new file was copied.
		 if (!fetchNewData()) return;
		 history.save();
		 showHistory();
	}
	
	private void showHistory() {
		fileList.clear();
		for (PenDataEntry entry : history.values())
			fileList.addEntry(entry, entry.getScoreFile()!=null && entry.getScoreFile().equals(((GestureBrowser) getParent()).getSource()));
	}
		
	/**
	 * Reads the remote listing and copies each name not yet in the history, returning false when
	 * no remote source is set. On an IOException it stops and reports only whether files before
	 * the failure were added; those stay in the in-memory history but are not saved here.
	 */
	public boolean downloadNewData() {
		Vector<String> xmlfiles;
		boolean hasNew = false;
		try {
			xmlfiles = getXMLNames();
			if (xmlfiles == null) return false;
			for (String fname : xmlfiles) {
				if (history.contains(fname)) continue;
				downloadFile(fname, remoteSource);
				history.addEntry(fname);
				hasNew = true;
			}
		} catch (IOException e) {
			return hasNew;
		}
		return hasNew;
	}

	public boolean fetchNewData() {
		Vector<String> xmlfiles = getLocalXMLNames();
		boolean hasNew = false;
		for (String fname : xmlfiles) {
			if (history.contains(fname)) continue;
			// The first failed copy ends the loop, but files already copied remain in the history
			// and the result still reports them.
			try { downloadFile(fname, localSource); } catch (IOException e) { return hasNew; }
			history.addEntry(fname);
			hasNew = true;
		}
		return hasNew;
	}

	private void downloadFile(String xmlFile, String source) throws IOException {
		File target = resolveDataFile(xmlFile);
		InputStream fis = null;
		// Sources starting with http are opened as URLs, others as local paths; a timeout of zero
		// makes the connection wait without limit.
		if (source.startsWith("http")) {
			URL url = new URL(source + xmlFile);
			URLConnection conn = url.openConnection();
			conn.setConnectTimeout(0);
			conn.setReadTimeout(0);
			fis = conn.getInputStream();
		} else {
			fis = new FileInputStream(source + xmlFile);
		}
		// Both streams close when the block exits, even if copying fails part way.
		try (InputStream in = fis; FileOutputStream fout = new FileOutputStream(target)) {
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf, 0, buf.length)) > 0) {
				fout.write(buf, 0, len);
			}
			fout.flush();
		}
	}

	private File resolveDataFile(String xmlFile) throws IOException {
		File base = new File("pendata").getCanonicalFile();
		File target = new File(base, xmlFile).getCanonicalFile();
		// Canonical paths resolve .. and links, so a name such as ../x.xml ends up outside pendata
		// and is rejected with an IOException instead of being written.
		if (!target.getPath().startsWith(base.getPath() + File.separator))
			throw new IOException("Invalid data file name: " + xmlFile);
		return target;
	}
	
	private Vector<String> getLocalXMLNames() {
		File file = new File(localSource);
		String[] files = file.list();
		Vector<String> fnames = new Vector<String>();
		// A missing or unreadable folder gives a null list, which is returned as an empty vector
		// so fetchNewData simply finds nothing.
		if (files == null) return fnames;
		for (int i=0; i<files.length; i++)
			if (files[i].endsWith(".xml"))
				fnames.add(files[i]);
		return fnames;
	}
	
	private Vector<String> getXMLNames() throws IOException {
		if (remoteSource == null) return null;
		StringBuffer strBuffer = new StringBuffer();
		URL url = new URL(remoteSource);
		try (InputStreamReader reader = new InputStreamReader(url.openStream())) {
			int len;
			char[] buf = new char[1024];
			while ((len = reader.read(buf, 0, buf.length)) > 0)
				strBuffer.append(buf, 0, len);
		}
		// Each file link in the directory listing ends with "xml</a>"
		String[] str = strBuffer.toString().split("xml</a>");
		Vector<String> fnames = new Vector<String>();
		// The last piece follows the final link and holds no name, so it is skipped.
		for (int i=0; i<str.length-1; i++) {
			fnames.add(findFileName(str[i]) + ".xml");
		}
		return fnames;
	}

	private String findFileName(String fname) {
		// Takes the text after the first occurrence of .xml"> up to the last dot; for the piece <a
		// href="a.xml">a. this yields a, and the caller adds .xml back.
		return fname.substring(fname.indexOf(".xml\">") + 6, fname.lastIndexOf("."));
	}

	public void showSelection() {
		// Strokes already on the browser are cleared before the selected entries are drawn.
		parent.cleanStrokes();
		fileList.showSelections();
	}

	public void assignSelection() {
		String source = ((GestureBrowser) getParent()).getSource();
		fileList.assignSelections(source);
		history.save();
	}
	
	public void unassignSelection() {
		fileList.unassignSelections();
		history.save();
	}

	public boolean scoreExists() {
		return scoreExists;
	}

	/**
	 * Adds a tablet file to the history, saves it and rebuilds the list with current link marks.
	 */
	public void registerTabletFile(String filename) {
		history.addEntry(filename);
		history.save();
		showHistory();
	}
}
