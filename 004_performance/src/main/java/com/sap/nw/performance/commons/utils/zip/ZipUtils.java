/*
 * Packs a list of files into a zip archive, and extracts a zip archive into a directory, by
 * copying through a byte buffer. zip names each entry after the file's absolute path, so the
 * archive keeps full paths. unzip resolves each entry against the base directory, refuses any
 * entry whose canonical path leaves it, and creates missing directories as it goes. Both methods
 * close their streams in finally blocks even when an IOException propagates.
 */
package com.sap.nw.performance.commons.utils.zip;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.IOUtils;

public class ZipUtils {
	
	
  public static void zip(File zipfile, Vector<File> files) throws IOException {
    byte[] data = new byte[1024*100];
    int read = 0;

    ZipOutputStream out = null;
    FileOutputStream fos = null;
    try {
    	fos = new FileOutputStream(zipfile);
    	out = new ZipOutputStream(fos);
	
      for (int i = 0; i < files.size(); i++) {
    	String filename = files.get(i).getAbsolutePath();
        // strip a windows drive prefix like "C:\"
        if (filename.charAt(1) == ':')
        	filename = filename.substring(3);
        
        // Entry names are full paths rather than relative names, so two files with the same name
        // in different directories get distinct entries.
        ZipEntry entry = new ZipEntry(filename);

        FileInputStream in = null;
        try{
	        in = new FileInputStream(files.get(i));
	
	        out.putNextEntry(entry);
	
	        // read returns -1 at end of file, so each file is copied in chunks of up to 100 KB.
	        while ((read = in.read(data, 0, 1024*100)) != -1) {
	          out.write(data, 0, read);
	        }
	
	        out.closeEntry();
        }finally{
    	  if(in != null)in.close();
        }
      }
      // The explicit close writes the end of the archive, so a failure there surfaces as an
      // IOException; the quiet closes in the finally block then only act on the error path.
      out.close();
    } finally {
      if (out != null) {
         IOUtils.closeQuietly(out);
      }
      if (fos != null) {
    	 IOUtils.closeQuietly(fos);
      }
    }
  }
  
  public static void unzip(File zipfile, String basedir) throws IOException {
	  
	  if(!zipfile.exists())
		  throw new IOException("Zip file " + zipfile.getAbsolutePath() + " not found");
	  
	  ZipInputStream ziStream = null;
	  FileInputStream fi = null;
	  try{
		  String baseDirPath = new File(basedir, "").getCanonicalPath();
		  // A prefix that ends in the separator is needed so that a sibling such as /out/dir2/x is
		  // not taken as inside /out/dir.
		  String baseDirPrefix = baseDirPath.endsWith(File.separator) ? baseDirPath : baseDirPath + File.separator;
		  ziStream = new ZipInputStream(fi = new FileInputStream(zipfile));
		  ZipEntry zipEntry;
		  File file;
		  while((zipEntry = ziStream.getNextEntry()) != null){
			  file = new File(basedir, zipEntry.getName());
			  // reject entries that would be written outside of basedir
			  String filePath = file.getCanonicalPath();
			  // The equals test also admits an entry that resolves to the base directory itself,
			  // such as "./".
			  if(!filePath.equals(baseDirPath) && !filePath.startsWith(baseDirPrefix))
				  throw new IOException("Zip entry outside of target directory " + zipEntry.getName());
			  if(zipEntry.isDirectory()){
				  if(!file.isDirectory() && !file.mkdirs()) 
					  throw new IOException("Can not create directory " + file.getAbsolutePath());
				  continue;
			  }
	        	  
			  // Entries need not list their directories first, so the parent directories of a file
			  // entry are created on demand.
			  if(!file.getParentFile().exists()){
				  if(!file.getParentFile().mkdirs())
					  throw new IOException("Can not create file " + file.getParentFile().getAbsolutePath());
			  }
			  
			  FileOutputStream foStream = null;
	        	  
			  
			  
			  try{
				  foStream = new FileOutputStream(file);
				  byte[] data = new byte[8*1024];
				  int count = 0;
				  // ZipInputStream.read returns -1 at the end of the current entry, not the whole
				  // archive, so this loop copies exactly one entry.
				  while((count = ziStream.read(data)) != -1){
					  foStream.write(data, 0, count);
				  }
			  }finally{
				  if(foStream != null) IOUtils.closeQuietly(foStream);
			  }
	        	  
		  }
		  
	  }catch(FileNotFoundException e){
		  // A missing zip, or an output file that cannot be opened, is rethrown as an IOException
		  // that names the zip file.
		  throw new IOException("Can not find/create file while unzipping " + zipfile, e);
	  }
	  finally{
		  if(ziStream != null)IOUtils.closeQuietly(ziStream);
		  if(fi != null)IOUtils.closeQuietly(fi);
	  }
	  
  }
}
