/*
 * Static fields shared by the whole app; FMcbDir starts null and statusBarHeight at zero.
 */
package com.syvemex.minecraft_studio.builder;

import java.io.File;

public class VerClass {
    public static File FMcbDir;//用于保存该软件的root文件夹
    public static boolean IsRunStudyFirst = false;//用于判断软件有没有运行过学习页
    public static int statusBarHeight;//用于记录状态栏高度
}
