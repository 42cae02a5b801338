package com.zensatix.orangeday.unit;

import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

/**
 * Set over a clickable part of a text after its ClickableSpan: draws that part without the link
 * underline.
 */
public class SpanNoUnderline extends CharacterStyle implements UpdateAppearance {
    private final String text;

    /** @param text the text the span covers */
    public SpanNoUnderline(String text) {
        this.text = text;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
    }

    @Override
    public String toString() {
        return text;
    }
}
