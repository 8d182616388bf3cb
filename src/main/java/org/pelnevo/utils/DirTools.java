/*
 * Collects the paths of files found by walking one or more directory trees, optionally narrowed by
 * a filter built from a properties file. dirScan loads the filter, splits a path list on
 * Constants.DS and hands each root to filescan, which recurses into subfolders and returns paths
 * joined with '/'. Errors are logged and yield an empty or partial list, not an exception.
 */
package org.pelnevo.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Properties;

import org.apache.log4j.Logger;

public class DirTools {
	
	static Logger logger = Logger.getLogger(DirTools.class.getName());
	
	public static ArrayList<String> dirScan(String dir, String filterFile, boolean skipHidden) {
		return dirScan(dir,filterFile,skipHidden,false);
	}
	
	public static ArrayList<String> dirScan(String dir, boolean skipHidden) {
		return dirScan(dir,null,skipHidden,false);
	}
	
	/**
	 * A filter file that cannot be found or read ends the scan with an empty list; a null
	 * filterFile passes null properties to filescan.
	 */
	public static ArrayList<String> dirScan(String dir, String filterFile, boolean skipHidden, boolean followLinks) {
	    ArrayList<String> flist = new ArrayList<String>();
		Properties p = null; 
		try {
			if (filterFile != null) {
				logger.info("Loading the filters file");
				p = new Properties();
				try (FileInputStream is = new FileInputStream(new File(filterFile))) {
					p.load(is);
				}
			}
		} catch (FileNotFoundException e) {
			logger.error("Could not find filter file"+filterFile);
			return flist;
		} catch (IOException e) {
			logger.error("Could not load filter file"+filterFile);
			return flist;
		}
		// Several roots, such as "/a:/b", are scanned in turn and their results appended in that
		// order.
		if (dir.contains(Constants.DS)) {
			String[] dirs = dir.split(Constants.DS);
			for (String directory: dirs) {
			   ArrayList<String> files = filescan(directory,skipHidden, followLinks,p);
			   flist.addAll(files);
			}
		} else
			flist = filescan(dir,skipHidden, followLinks,p);
		
		return flist;
	}
	
	protected static ArrayList<String> filescan(String dir, boolean skipHidden, boolean followLinks, Properties p) {
		ArrayList<String> flist = new ArrayList<String>();
		File d=new File(dir);
		// A root that is unreadable or not a directory, including a plain file, gives an empty
		// list.
		if (!d.canRead() || !d.isDirectory()) {
			       // Do Nothing
		} else {
		    // "." and ".." name the current and parent folders, which are not hidden
		    if (skipHidden && d.getName().startsWith(".") && !d.getName().matches("\\.\\.?")) {
                      return flist;
		    }
		    String[] files = d.list(new OnlyFilterable(p));
		    String fname="";
		    try {
			String prefix=(dir.endsWith("/"))? dir: dir+"/";
			for (int i=0; i<files.length; i++) {
			    fname=prefix+files[i];
			    File mdir=new File(fname);
			    // The resolved entry differs from the resolved parent plus its name when the entry
			    // is a symbolic link.
			    File mdir_full=mdir.getCanonicalFile();
			    // skip symbolic links unless asked to follow them
			    if (followLinks || mdir_full.equals(new File(d.getCanonicalFile(), files[i]))) {
			        if (mdir.isDirectory()) 
			    	flist.addAll(filescan(fname,skipHidden, followLinks,p));
				else
				    flist.add(fname);			
			    }
			}
		    }catch (NullPointerException e) {
			logger.error("Problem with file "+fname);
		    } catch (IOException e) {
			logger.error("Could not print to taskfile");
		    }
		}
		return flist;
	}
}
