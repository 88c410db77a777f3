/*
 * Holds one highlight rectangle's corners, size, border and fill alpha, and the two paints
 * PointReadView draws it with.
 */
package com.dorbetro.nuonuo.ui.module.resources.pointread.model;

import android.graphics.Paint;

import java.io.Serializable;

public class CanvasBean implements Serializable {
     public float X1,X2;
     public float Y1,Y2;
     public float width,height;
     public int alpha;   //边框透明度
     public int alpha2;   //填充透明度
     public Paint paint;
     public Paint paint2;
}
