/*
 * Turns an HTML string into a SpannableStringBuilder whose links react to taps. It can also turn
 * an "@name:" reply prefix into a tap target that opens the replied member's details.
 * getClickableHtml parses the HTML and may mark the prefix with a MyClickableSpan built by
 * setListener. It then passes each URLSpan it collects to setLinkClickable, which lays a
 * ClickableSpan over the same text.
 */
package com.fenlerio.sunflower.utils;

import android.app.Activity;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.View.OnClickListener;

import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.application.SunflowerApp;
import com.fenlerio.sunflower.community.entity.Comment;

/**
 * 生成Span的工具类
 * 
 */
public class SpanUtils {

    /**
     * 使URLSpan可点击
     * 
     * @param clickableHtmlBuilder
     * @param urlSpan
     */
    public static void setLinkClickable(SpannableStringBuilder clickableHtmlBuilder, final URLSpan urlSpan) {
        // The new span copies the URLSpan's start, end and flags, so it covers exactly the same
        // text. The URLSpan itself stays in place.
        int start = clickableHtmlBuilder.getSpanStart(urlSpan);
        int end = clickableHtmlBuilder.getSpanEnd(urlSpan);
        int flags = clickableHtmlBuilder.getSpanFlags(urlSpan);
        // This span's onClick only logs the URL.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                YKLog.i(Tag, "onClick url=" + urlSpan.getURL());
            }
        };
        clickableHtmlBuilder.setSpan(clickableSpan, start, end, flags);
    }

    private static final String Tag = "SpanUtils";

    /**
     * 带超链接的CharSequence
     * 
     * @param htmlString
     * @return
     */
    public static CharSequence getClickableHtml(String htmlString, Comment entity, Activity context) {
        Spanned spannedHtml = Html.fromHtml(htmlString);
        SpannableStringBuilder clickableHtmlBuilder = new SpannableStringBuilder(spannedHtml);
        URLSpan[] urls;
        // When the text has an "@…:" reply prefix and a comment is given, the range from the first
        // "@" to the first ":" after it opens the replied member's details. Link spans are then collected
        // only after that range.
        String text = spannedHtml.toString();
        // For "@Ann:hi", fstart is 0 and fend is 4, so the span covers "@Ann" and leaves out the
        // ":". If there is no "@", or no ":" after it, fend is -1 and links are collected from the
        // whole text.
        int fstart = text.indexOf("@");
        int fend = fstart < 0 ? -1 : text.indexOf(":", fstart);
        if (fend >= 0 && null != entity) {
            String prefix = text.substring(fstart, fend);
            YKLog.e(Tag, prefix);
            MyClickableSpan comment = new MyClickableSpan(setListener(entity.getReplyMemberId(),context));
            // With SPAN_EXCLUSIVE_INCLUSIVE, text inserted at the end of the range joins the span.
            clickableHtmlBuilder.setSpan(comment, fstart, fend,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            urls = clickableHtmlBuilder.getSpans(fend, spannedHtml.length(), URLSpan.class);
        } else {
            urls = clickableHtmlBuilder.getSpans(0, spannedHtml.length(), URLSpan.class);
        }

        for (URLSpan span : urls) {
            setLinkClickable(clickableHtmlBuilder, span);
        }
        return clickableHtmlBuilder;
    }

    /**
     * The class also implements OnClickListener, so it can serve as a view listener. Both paths
     * call the wrapped listener, which must not be null.
     */
    static class MyClickableSpan extends ClickableSpan implements OnClickListener {
        private final OnClickListener mListener;

        public MyClickableSpan(OnClickListener l) {
            mListener = l;
        }

        @Override
        public void onClick(View v) {
            mListener.onClick(v); 
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // The colour is read from application resources each time the span is drawn. The
            // underline is removed so the reply prefix looks different from links.
            ds.setColor(SunflowerApp.getInstance().getResources().getColor(R.color.reply_comment_color));
            ds.setUnderlineText(false); // set to false to remove underline
        }

    }

    /**
     * This only creates and returns a listener. The id and activity are captured and used when the
     * listener is clicked.
     */
    public static OnClickListener setListener(final String id, final Activity context) {
        OnClickListener l = new OnClickListener() {

            @Override
            public void onClick(View v) {
                CommonUtils.goToPersonDetails(id, context);
            }
        };
        return l;
    }
}
