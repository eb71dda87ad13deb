/*
 * Static helpers that read and write whole text files, copy a file and save a URL's content to
 * disk; each call opens and closes its own streams.
 */
package com.syvemex.minecraft_studio.builder;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class EditFileClass
{
	public static String getText(File path) throws IOException
	{
		BufferedReader br = new BufferedReader(new FileReader(path));  
		String s = null;  
		StringBuilder sb = new StringBuilder();
		int i=0;
		while(true){
		  // readLine strips every line terminator, so lines are rejoined with \n and no trailing
		  // newline is kept: a file holding "a\r\nb\n" returns "a\nb".
		  s = br.readLine();
		  if(s == null) 
			break;
		  if (i>0)
			  sb.append("\n");
		  sb.append(s);
		  i++;
		}
		br.close();  
		return sb.toString();
	}

	  public static boolean write(String data,File out)
	  {
		  boolean written;
		  written=false;
		  try
		  {
			  FileOutputStream outStream= new FileOutputStream(out);
			  BufferedOutputStream bu= new BufferedOutputStream(outStream);
			  // Bytes come from the platform default charset, and the target file is overwritten.
			  bu.write(data.getBytes(), 0, data.getBytes().length); 
			  bu.flush();
			  bu.close(); 
			  written=true;
		  }
		  catch(Exception e){}
		  return written;
	  }

	private static byte[] readStream(InputStream in)throws Exception{
        byte[] buffer = new byte[1024];
        int len = -1;
        ByteArrayOutputStream outstream = new ByteArrayOutputStream();
        while((len = in.read(buffer)) != -1){
            outstream.write(buffer, 0, len);
        }
        in.close();
        outstream.close();
        return outstream.toByteArray();
    }
	public static void CopySdcardFile(String fromFile, String toFile) throws Exception
		{
			InputStream fosfrom = new FileInputStream(fromFile);
			// The destination is created or truncated before copying starts.
			OutputStream fosto = new FileOutputStream(toFile);
			byte bt[] = new byte[1024];
			int c;
			// read returns -1 at end of file, which ends the loop.
			while ((c = fosfrom.read(bt)) > 0)
			{
				fosto.write(bt, 0, c); //将内容写到新文件当中
			}
			fosfrom.close();
			fosto.close();
		}
	/**
	 * filePath is the full path of the target file, not a folder. Any existing file there is
	 * overwritten.
	 */
	public static void downloadNet(String url, String filePath) throws Exception
	    {
	        URL myUrl = new URL(url);
			// 下载函数
			int downloadSize;
			// 获得链接
			URLConnection conn = myUrl.openConnection();
			// 创建输入流
			InputStream input = conn.getInputStream();
			// 创建文件
			FileOutputStream output = new FileOutputStream(filePath);
			int readCount = 0;
			downloadSize = 0;
			// 创建字节型的数组
			byte[] buffer = new byte[1204];
			// 开始循环下载
			while ((readCount = input.read(buffer)) != -1)
			{
				// A running byte total is printed to standard output after each chunk.
				downloadSize += readCount;
				System.out.println(downloadSize);
				// 写入到文件中
				output.write(buffer, 0, readCount);
			}
			input.close();
			output.close();
		}
}
