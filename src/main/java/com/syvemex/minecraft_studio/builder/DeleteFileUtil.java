/*
 * Deletes a file or a whole directory tree by path, returning false when the path does not exist
 * or any single deletion fails.
 */
package com.syvemex.minecraft_studio.builder;

import java.io.File;

class DeleteFileUtil{
	
	public static boolean delete(String fileName){
		File file=new File(fileName);
		if(!file.exists()){
			return false;
		}
		else{
			if(file.isFile()){
				return deleteFile(fileName);
			}
			else{
				return deleteDirectory(fileName);
			}
		}
	}
	public static boolean deleteFile(String fileName){
		File file=new File(fileName);
		if(file.exists()&&file.isFile()){
			if(file.delete()){
				return true;
			} else {
				return false;
			}
		}
		return false;
	}
	public static boolean deleteDirectory(String dir){
		if(!dir.endsWith(File.separator)){
			dir=dir+File.separator;
		}
		File dirFile=new File(dir);
		if(!dirFile.exists()||!dirFile.isDirectory()){
			return false;
		}
		boolean flag=true;
		File[] files=dirFile.listFiles();
		// Depth-first: children are removed before their directory, and the first failure stops
		// the walk, leaving the remaining entries in place.
		for (int i=0; i<files.length; i++){
			if(files[i].isFile()){
				flag=deleteFile(files[i].getAbsolutePath());
				if(!flag) break;
			} else if(files[i].isDirectory()){
				flag=deleteDirectory(files[i].getAbsolutePath());
				if(!flag) break;
			}
		}
		// The directory itself is removed only after every child was deleted, since File.delete()
		// fails on a non-empty directory.
		if(!flag) return false;
		if(dirFile.delete()){
			return true;
		} else {
			return false;
		}
	}
}
