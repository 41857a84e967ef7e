package com.galmedex.varzeshavval.fragment.persionTools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;

/**
 * A view that draws text with both edges justified: every line of a paragraph except its last is
 * stretched to the full width by widening the spaces between words. The last line of each
 * paragraph is placed by setAlignment. Right-to-left text (Persian, Arabic) lays its words from
 * the right.
 */
public class JustifiedTextView extends View {

    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";
    private int lineSpacing = 0;
    private Paint.Align alignment = Paint.Align.RIGHT;
    // Words of each wrapped line, and whether that line ends a paragraph.
    private final ArrayList<String[]> lines = new ArrayList<String[]>();
    private final ArrayList<Boolean> lastLines = new ArrayList<Boolean>();
    private int linesWidth = -1;

    public JustifiedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        textChanged();
    }

    public void setTextSize(int unit, float size) {
        paint.setTextSize(TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics()));
        textChanged();
    }

    /**
     * @param lineSpacing extra space between lines, in pixels
     */
    public void setLineSpacing(int lineSpacing) {
        this.lineSpacing = lineSpacing;
        textChanged();
    }

    /**
     * Where the last line of each paragraph goes: LEFT, CENTER or RIGHT.
     */
    public void setAlignment(Paint.Align alignment) {
        this.alignment = alignment;
        invalidate();
    }

    public void setTypeFace(Typeface typeface) {
        paint.setTypeface(typeface);
        textChanged();
    }

    private void textChanged() {
        linesWidth = -1;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (widthMode == MeasureSpec.UNSPECIFIED) {
            width = (int) Math.ceil(paint.measureText(text)) + getPaddingLeft() + getPaddingRight();
        }
        breakLines(width - getPaddingLeft() - getPaddingRight());

        int height = getPaddingTop() + getPaddingBottom() + lines.size() * lineHeight();
        if (lines.size() > 0) {
            height -= lineSpacing;
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int available = getWidth() - getPaddingLeft() - getPaddingRight();
        if (available <= 0) {
            return;
        }
        breakLines(available);

        float spaceWidth = paint.measureText(" ");
        float baseline = getPaddingTop() - paint.ascent();
        for (int i = 0; i < lines.size(); i++) {
            String[] words = lines.get(i);
            boolean rtl = isRtl(words);
            float wordsWidth = 0;
            for (String word : words) {
                wordsWidth += paint.measureText(word);
            }

            float gap;
            float x;
            if (!lastLines.get(i) && words.length > 1) {
                gap = (available - wordsWidth) / (words.length - 1);
                x = 0;
            } else {
                gap = spaceWidth;
                float lineWidth = wordsWidth + gap * (words.length - 1);
                if (alignment == Paint.Align.RIGHT) {
                    x = available - lineWidth;
                } else if (alignment == Paint.Align.CENTER) {
                    x = (available - lineWidth) / 2f;
                } else {
                    x = 0;
                }
            }

            // Words are placed left to right; right-to-left lines take them from the last.
            for (int w = 0; w < words.length; w++) {
                String word = rtl ? words[words.length - 1 - w] : words[w];
                canvas.drawText(word, getPaddingLeft() + x, baseline, paint);
                x += paint.measureText(word) + gap;
            }
            baseline += lineHeight();
        }
    }

    private int lineHeight() {
        return (int) Math.ceil(paint.descent() - paint.ascent()) + lineSpacing;
    }

    /**
     * Wraps the text into lines of words no wider than width. A word wider than a whole line gets
     * a line of its own.
     */
    private void breakLines(int width) {
        if (width == linesWidth) {
            return;
        }
        linesWidth = width;
        lines.clear();
        lastLines.clear();
        float spaceWidth = paint.measureText(" ");
        for (String paragraph : text.split("\n")) {
            ArrayList<String> line = new ArrayList<String>();
            float lineWidth = 0;
            for (String word : paragraph.trim().split("\\s+")) {
                if (word.length() == 0) {
                    continue;
                }
                float wordWidth = paint.measureText(word);
                if (!line.isEmpty() && lineWidth + spaceWidth + wordWidth > width) {
                    lines.add(line.toArray(new String[line.size()]));
                    lastLines.add(false);
                    line.clear();
                    lineWidth = 0;
                }
                lineWidth += (line.isEmpty() ? 0 : spaceWidth) + wordWidth;
                line.add(word);
            }
            lines.add(line.toArray(new String[line.size()]));
            lastLines.add(true);
        }
    }

    // A line is right-to-left when its first strongly directional letter is.
    private boolean isRtl(String[] words) {
        for (String word : words) {
            for (int i = 0; i < word.length(); i++) {
                byte d = Character.getDirectionality(word.charAt(i));
                if (d == Character.DIRECTIONALITY_RIGHT_TO_LEFT || d == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC) {
                    return true;
                }
                if (d == Character.DIRECTIONALITY_LEFT_TO_RIGHT) {
                    return false;
                }
            }
        }
        return false;
    }
}
