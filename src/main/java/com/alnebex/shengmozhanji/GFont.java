/*
 * Builds fonts backed by an Android Paint from integer face, style and size codes, and measures
 * text with them. getFont maps the face to a base Typeface, adds bold and italic to the typeface
 * style and underline to the Paint flags. It then passes the Paint to setTypefacePaint, which
 * applies the stored size as the text size. charWidth and getHeight measure through that Paint, so
 * they need a prior getFont call.
 */
package com.alnebex.shengmozhanji;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import java.util.HashMap;

public class GFont {


    public final static int FONT_STATIC_TEXT = 0;


    public final static int FONT_INPUT_TEXT = 1;


    public final static int FACE_SYSTEM = 0;


    public final static int FACE_MONOSPACE = 32;


    public final static int FACE_PROPORTIONAL = 64;


    public final static int STYLE_PLAIN = 0;


    public final static int STYLE_BOLD = 1;


    public final static int STYLE_ITALIC = 2;


    public final static int STYLE_UNDERLINED = 4;


    public final static int SIZE_SMALL = 8;


    public final static int SIZE_MEDIUM = 0;


    public final static int SIZE_LARGE = 16;


    public final static int LEFT = 1;

    public final static int RIGHT = 2;

    public final static int CENTER = 3;

    public final static int JUSTIFY = 4;
    private static final HashMap<String, Object> fonts = new HashMap<String, Object>(100);
    private static final String tmp = "H";
    private Paint.FontMetrics fontMetrics;
    // 绘制文字用的画笔
    private Paint typefacePaint;
    private final Rect rect = new Rect();
    // 存储字体的大小
    private int fontSize;

    /**
     * 构造函数
     */
    private GFont(int size) {
        fontSize = size;
    }

    /**
     * 工厂方法
     */
    public static GFont getFont(int face, int style, int size) {
        // Size is applied as the Paint text size in pixels, so SIZE_LARGE gives 16; SIZE_MEDIUM
        // (0) takes the 12 between small and large.
        return getFont(new GFont(size == SIZE_MEDIUM ? 12 : size), face, style, size);
    }

    /**
     * 工厂方法
     */
    public static GFont getFont(GFont font, int face, int style, int size) {

        // The size argument is not read here. The text size comes from the GFont passed in and is
        // applied in setTypefacePaint.
        int flags = 0;

        // 设置书写样式.
        Typeface typeface = null;
        // Any face code other than the three FACE_ values throws before a Paint is built.
        switch (face) {
            case FACE_SYSTEM:
                typeface = Typeface.DEFAULT;
                break;
            case FACE_MONOSPACE:
                typeface = Typeface.MONOSPACE;
                break;
            case FACE_PROPORTIONAL:
                typeface = Typeface.SANS_SERIF;
                break;
            default:
                throw new IllegalArgumentException("unknown font " + face);
        }
        int typefaceStyle = Typeface.NORMAL;
        {
            // Each style bit is tested on its own, so bold plus italic gives a bold italic
            // typeface. Underline becomes a Paint flag because Typeface has no underline style.
            if ((style & STYLE_BOLD) != 0) {
                typefaceStyle = typefaceStyle | Typeface.BOLD;
            }

            if ((style & STYLE_UNDERLINED) != 0) {
                flags = flags | Paint.UNDERLINE_TEXT_FLAG;
            }

            if ((style & STYLE_ITALIC) != 0) {
                typefaceStyle = typefaceStyle | Typeface.ITALIC;
            }
        }

        // 设置字体的样式
        typeface = Typeface.create(typeface, typefaceStyle);

        // 创建画笔
        Paint typefacePaint = new Paint(flags);
        typefacePaint.setTypeface(typeface);
        font.setTypefacePaint(typefacePaint);
        return font;
    }

    /**
     * 获得字符的宽度
     */
    public int charWidth(char ch) {
        // The width of the single char is truncated to whole pixels.
        return (int) typefacePaint.measureText(Character.toChars(ch), 0, 1);
    }

    /**
     * 获得字体的高度
     */
    public int getHeight() {
        // Returns the recommended line spacing, in whole pixels, from the Paint's integer font
        // metrics.
        return typefacePaint.getFontMetricsInt(typefacePaint.getFontMetricsInt());
    }

    /**
     * 获得字体的大小
     */
    public int getSize() {
        return fontSize;
    }

    public void setTypefacePaint(Paint typefacePaint) {
        this.typefacePaint = typefacePaint;
        this.fontMetrics = this.typefacePaint.getFontMetrics();

        this.typefacePaint.setTextSize(getSize());

    }

}
