package org.pelnevo.bdb;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.log4j.Logger;

/**
 * Reads a plain text file into a TxtDoc.
 */
public class TxtHandler {
	static Logger logger = Logger.getLogger(TxtHandler.class.getName());

	/**
	 * Sets the contents of txtDoc to the text of the file and its mdate to the file's last change.
	 * An unreadable file is logged and leaves the document empty.
	 */
	public void getDocument(String fileName, TxtDoc txtDoc) {
		File file = new File(fileName);
		try {
			txtDoc.setContents(new StringBuffer(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)));
			txtDoc.setMdate(file.lastModified());
		} catch (IOException ie) {
			logger.error("Could not read " + fileName + " " + ie.getMessage());
		}
	}
}
