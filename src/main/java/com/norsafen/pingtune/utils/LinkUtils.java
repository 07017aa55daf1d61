/*
 * Reparses a TextView's text as HTML and replaces each link span with one that is drawn without an
 * underline but keeps the same URL.
 */
package com.norsafen.pingtune.utils;

import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.widget.TextView;

public class LinkUtils {
    /**
     * Turns the HTML links of the view's text into clickable links without underline.
     */
    public static void customLinkFormatter(TextView textView) {
        // toString drops any spans the text already had; only links written as HTML markup in the
        // text become URLSpans.
        Spannable text = new SpannableString(Html.fromHtml(textView.getText().toString()));
        for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            // The old span is removed first, so only the new one draws over that range.
            text.removeSpan(span);
            text.setSpan(new URLSpan(span.getURL()) {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // Runs after super, so the underline the base class switches on is switched
                    // off again.
                    ds.setUnderlineText(false);
                }
            }, start, end, 0);
        }
        // The links still need a movement method on the view to respond to taps; this method does
        // not set one.
        textView.setText(text);
    }
}
