/*
 * Filename filter that accepts only names ending in .js in any letter case, such as Main.JS.
 */
package com.syvemex.minecraft_studio.builder;

import java.io.File;
import java.io.FilenameFilter;

/**
 * 文件过滤器
 *
 */
class FileFilter implements FilenameFilter{
    // 实现FilenameFilter接口的accept()方法
    // dir：该文件所在的目录，name：该文件的文件名
    @Override
    public boolean accept(File dir, String name){
        return name.toLowerCase().endsWith(".js");
    }
}
