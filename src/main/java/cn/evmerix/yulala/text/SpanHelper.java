/*
 * Builds SpannableStrings that colour or resize text: whole-string and ranged helpers, plus reply
 * and comment lines in which the names and the connecting words get different colours. Each call
 * wraps a new SpannableString around the given text and returns it.
 */
package cn.evmerix.yulala.text;

import android.support.annotation.ColorInt;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

public class SpanHelper {
    public static SpannableString colorize(String text, @ColorInt int color) {
        SpannableString span = new SpannableString(text);
        span.setSpan(new ForegroundColorSpan(color), 0, span.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return span;
    }

    public static SpannableString colorizeRange(String text, @ColorInt int color,
                                                int start, int end) {
        // Requires 0 <= start <= end <= text.length(); otherwise setSpan throws
        // IndexOutOfBoundsException.
        SpannableString span = new SpannableString(text);
        span.setSpan(new ForegroundColorSpan(color), start, end,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return span;
    }

    public static SpannableString absoluteSizeRange(String text, int sizeInPixels,
                                                    int start, int end) {
        SpannableString span = new SpannableString(text);
        span.setSpan(new AbsoluteSizeSpan(sizeInPixels), start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    public static SpannableString buildReplyText(String publisher, String reply,
                                                  @ColorInt int publisherColor, @ColorInt int replyColor,
                                                  String content) {
        // A null reply selects the plain form; a null publisher throws at publisher.length().
        if (reply != null) {
            String text = publisher + " 回复 " + reply + "：" + content;
            SpannableString span = new SpannableString(text);
            ForegroundColorSpan color0 = new ForegroundColorSpan(publisherColor);
            ForegroundColorSpan color1 = new ForegroundColorSpan(replyColor);
            // Offset 4 is the length of the separator " 回复 ". Example: publisher "Ann", reply "Bo"
            // and content "hi" give "Ann 回复 Bo：hi" (12 chars) with [0,3) publisherColor, [3,7)
            // replyColor, [7,9) publisherColor and [9,12) replyColor, so the colon and the content
            // share the reply colour.
            span.setSpan(color0, 0, publisher.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            span.setSpan(color1, publisher.length(), publisher.length() + 4,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            span.setSpan(new ForegroundColorSpan(publisherColor), publisher.length() + 4,
                    publisher.length() + 4 + reply.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            span.setSpan(new ForegroundColorSpan(replyColor), publisher.length() + 4 + reply.length(),
                    text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            return span;
        } else {
            String text = publisher + "：" + content;
            SpannableString span = new SpannableString(text);
            ForegroundColorSpan color0 = new ForegroundColorSpan(publisherColor);
            ForegroundColorSpan color1 = new ForegroundColorSpan(replyColor);
            // The +1 takes the full-width colon into the publisher colour; for example "Ann：hi"
            // colours [0,4) and then [4,6).
            span.setSpan(color0, 0, publisher.length() + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            span.setSpan(color1, publisher.length() + 1, text.length(),
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            return span;
        }
    }

    public static SpannableString buildCommentText(String publisher, @ColorInt int publisherColor,
                                                   @ColorInt int replyColor, String content) {
        String comment = "回复";
        // Example: publisher "Ann" and content "hi" give "回复Ann：hi" with [0,2) replyColor, [2,6)
        // publisherColor including the colon, and [6,8) replyColor.
        String text = comment + publisher + "：" + content;
        SpannableString span = new SpannableString(text);
        ForegroundColorSpan color0 = new ForegroundColorSpan(publisherColor);
        ForegroundColorSpan color1 = new ForegroundColorSpan(replyColor);
        span.setSpan(color0, comment.length(), comment.length() + publisher.length() + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        span.setSpan(color1, 0, comment.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        span.setSpan(new ForegroundColorSpan(replyColor), comment.length() + publisher.length() + 1, text.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return span;
    }
}
