/*
 * Static fields shared app-wide for the 3D preview: model paths, the preview view, the GDX
 * renderer, a vertex grid and a color.
 */
package com.syvemex.minecraft_studio.builder;

import android.view.View;

import com.syvemex.minecraft_studio.builder.gdx.GDXclass;

public class PreviewVerClass {
    //这个类用来管理预览功能
    public static String[] pathList;
    public static String objPath;

    //这个是用来判断预览的3D模型有没有刷新过
    public static int reVer = 0;
    public static View previewView;
    public static GDXclass gdxclass = null;

    public static float[][] vertexGrid;
    public static String color;
}
