/*
 * Creates GradientDrawable backgrounds: solid or gradient rounded rectangles, bordered rectangles
 * and circles or ovals. Most public methods funnel into one private builder, which sets
 * orientation, colors, stroke, shape, corner radii and size in that order. The per-corner bordered
 * method configures its own drawable instead. A single float radius is expanded into the
 * eight-value array that setCornerRadii expects, two values (x and y) per corner.
 */
package com.drabetro.cloud.base;

import android.graphics.drawable.GradientDrawable;

public class ShapeUtils {
    /**
     * 创建纯色矩形背景
     * @param radius 背景四个角的圆角半径
     * @param color 背景颜色
     * @return 返回一个Drawable对象，设置到View的background属性
     */
    public static GradientDrawable createRectangleGradientDrawable(float radius, int color) {
        // A solid color is built as a two-stop gradient of that same color. Width and height of -1
        // leave the drawable with no intrinsic size, so it takes the bounds it is given.
        return createGradientDrawable(GradientDrawable.RECTANGLE, radius, -1, -1,
                GradientDrawable.Orientation.LEFT_RIGHT, new int[] {color,color});
    }
    /**
     * A null color array leaves the rectangle without fill colors. orientation sets the gradient's
     * direction.
     */
    public static GradientDrawable createRectangleGradientDrawable(float radius, int[] color, GradientDrawable.Orientation orientation) {
        return createGradientDrawable(GradientDrawable.RECTANGLE, radius, -1, -1, orientation, color);
    }

    /**
     * radius must hold eight values, as setCornerRadii requires.
     */
    public static GradientDrawable createRectangleGradientDrawable(float[] radius, int color) {
        return createGradientDrawable(GradientDrawable.RECTANGLE, radius, -1, -1,
                GradientDrawable.Orientation.LEFT_RIGHT, new int[] {color,color},null);
    }

    /**
     * 创建带指定边框的矩形样式
     * @param borderColor  背景边框颜色
     * @param backgroundColor 背景颜色
     * @param borderWidth  背景边框宽度
     * @return 返回一个Drawable对象，设置到View的background属性
     */
    public static GradientDrawable createRectangleGradientDrawableWithBorder(float[] corners, int borderColor,
                                                                             int backgroundColor, int borderWidth) {
        // Builds its drawable directly rather than through createGradientDrawable, so it gets a
        // flat fill instead of a gradient and no size is set.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        // A backgroundColor of -1, which is also the int value of opaque white, leaves the fill
        // unset.
        if(backgroundColor != -1)
            drawable.setColor(backgroundColor);
        drawable.setCornerRadii(corners);
        // borderWidth is the stroke width in pixels.
        drawable.setStroke(borderWidth, borderColor);
        return drawable;
    }

    /**
     * Applies one radius to all four corners, so 8f becomes {8,8,8,8,8,8,8,8}.
     */
    public static GradientDrawable createRectangleGradientDrawableWithBorder(float radius, int borderColor,
                                                                             int backgroundColor, int borderWidth) {
        return createRectangleGradientDrawableWithBorder(new float[] {radius, radius, radius, radius,
                radius, radius, radius, radius}, borderColor, backgroundColor, borderWidth);
    }

    /**
     * Passes null radii because corner radii apply only to rectangles, not to ovals. width and
     * height become the intrinsic size.
     */
    public static GradientDrawable createCircleGradientDrawable(int width, int height, int[] colors,
                                                                GradientDrawable.Orientation orientation) {
        return createGradientDrawable(GradientDrawable.OVAL, null, width, height,
                orientation, colors, null);
    }

    private static GradientDrawable createGradientDrawable(int shape, float radius, int width, int height,
                                                           GradientDrawable.Orientation orientation, int[] colors) {
        return createGradientDrawable(shape,
                new float[] {radius, radius, radius, radius, radius, radius, radius, radius},
                width, height, orientation, colors, null);
    }

    /**
     * Shared builder. A null colors, strokeColor or radius argument leaves that property unset.
     * strokeColor holds two values: the stroke width at index 0 and its color at index 1.
     */
    private static GradientDrawable createGradientDrawable(int shape, float[] radius, int width, int height,
                                                           GradientDrawable.Orientation orientation,
                                                           int[] colors, int[] strokeColor) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setOrientation(orientation);
        if(colors != null) {
            gradientDrawable.setColors(colors);
        }
        if(strokeColor != null) {
            gradientDrawable.setStroke(strokeColor[0], strokeColor[1]);
        }
        gradientDrawable.setShape(shape);
        if(radius != null) {
            gradientDrawable.setCornerRadii(radius);
        }
        // Passing -1 for both leaves the drawable with no intrinsic size.
        gradientDrawable.setSize(width, height);
        return gradientDrawable;
    }

    /**
     * 创建圆形并带边框的drawable
     * @param size 圆形大小
     * @param strokeColor 边框颜色
     * @param strokeWidth 边框大小
     */
    public static GradientDrawable createCircleGradientDrawableWidthBorder(int size,int strokeColor,int strokeWidth) {
       // Width and height are both size, so the oval is a circle. colors is null, so no fill
       // colors are set and only the stroke is configured.
       return createGradientDrawable(GradientDrawable.OVAL,null,size,size,
               GradientDrawable.Orientation.LEFT_RIGHT,null,new int[]{strokeWidth,strokeColor});
    }
}
