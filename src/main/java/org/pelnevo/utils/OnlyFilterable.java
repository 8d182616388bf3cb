package org.pelnevo.utils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Properties;

/**
 * The file filter of DirTools: with no filter properties it accepts everything, otherwise
 * directories and files whose suffix is a key of the properties.
 */
public class OnlyFilterable implements FilenameFilter {

	private Properties suffixes;

	/**
	 * Filters on the keys of suffixes, or accepts everything when it is null.
	 */
	public OnlyFilterable(Properties suffixes) {
		this.suffixes = suffixes;
	}

	/**
	 * Tells whether the entry name in dir passes the filter.
	 */
	public boolean accept(File dir, String name) {
		return suffixes == null || new File(dir, name).isDirectory()
				|| suffixes.containsKey(StringTools.getSuffix(name));
	}
}
