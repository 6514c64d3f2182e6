/*
 * Displays a system message row with a date, a title and a body. Two setters reformat their input:
 * one turns a dashed date-time string into a Chinese year-month-day label, and setContent makes
 * the phrase "点击这里" a tappable link that opens the goods detail screen. Every child view comes
 * from the layout inflated at construction and is reached through the per-id cache in
 * findCachedViewById.
 */
package cn.evmerix.yulala.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evmerix.base.util.DateFormatUtil;
import cn.evmerix.yulala.R;
import cn.evmerix.yulala.ui.shopping.GoodsDetailActivity;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.HashMap;

public final class ItemMessageView extends RelativeLayout {
    // Views already looked up by id
    private HashMap<Integer, View> viewCache;

    public ItemMessageView(@NotNull Context context) {
        this(context, null);
    }

    public ItemMessageView(@NotNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemMessageView(@NotNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        View.inflate(getContext(), R.layout.item_system_message_view, this);
    }

    public void setDate(@Nullable Long date) {
        TextView tvDate = (TextView) findCachedViewById(R.id.tvDate);
        // A null timestamp is passed on as 0L rather than skipped.
        tvDate.setText(DateFormatUtil.format(date == null ? 0L : date));
    }

    public void setDate(@Nullable String date) {
        // For input shaped "yyyy-MM-dd HH:mm:ss", year is the text before the first '-' and month
        // lies between the first and last '-'. Day runs from the last '-' to the first space, and
        // time runs from that space up to the last ':'. The result reads "yyyy年MM月dd日 HH:mm":
        // seconds are dropped and the space before the time is kept. A string missing '-' or ' '
        // makes indexOf return -1 and substring throw, and a null date leaves the earlier text in
        // place.
        if(date != null){
            // Split at '-', ' ' and ':' into year, month, day and time
            String year = date.substring(0, date.indexOf("-"));
            String month = date.substring(date.indexOf("-") + 1, date.lastIndexOf("-"));
            String day = date.substring(date.lastIndexOf("-") + 1, date.indexOf(" "));
            String time = date.substring(date.indexOf(" "), date.lastIndexOf(":"));

            TextView tvDate = (TextView) findCachedViewById(R.id.tvDate);
            tvDate.setText(year + "年" + month + "月" + day + "日" + time);
        }

    }

    public void setTitle(@Nullable String title) {
        TextView tvTitle = (TextView) findCachedViewById(R.id.tvTitle);
        tvTitle.setText(title == null ? "" : title);
    }

    public void setContent(@Nullable String content) {
        // Only the first occurrence of the phrase is found. Null content yields a null index and
        // falls through to the plain-text branch, which sets null text.
        Integer index = content != null ? content.indexOf("点击这里") : null;
        if(index != null && index != -1){
            content.replace("点击这里", "点击这里");
            SpannableString spannableString = new SpannableString(content);
            // The span runs from index to index+4, covering exactly the four characters of the
            // phrase.
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@Nullable View widget) {
                    // Tapping the phrase opens the goods detail screen with the fixed value 1.
                    GoodsDetailActivity.Companion.start(1, getContext());
                }

                @Override
                public void updateDrawState(@Nullable TextPaint ds) {
                    // Keeps the default link drawing and then overrides the colour and sets the
                    // underline. Both steps are skipped when no paint is given.
                    super.updateDrawState(ds);
                    if (ds != null) {
                        ds.setColor(Color.parseColor("#288CF0"));
                    }
                    if (ds != null) {
                        ds.setUnderlineText(true);    //设置下划线
                    }
                }
            }, index, (index+4), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            TextView tvContent = (TextView) findCachedViewById(R.id.tvContent);
            // A tapped link shows no press background.
            tvContent.setHighlightColor(Color.TRANSPARENT);
            // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan.
            tvContent.setMovementMethod(LinkMovementMethod.getInstance());
            tvContent.setText(spannableString);
        }else{
            TextView tvContent = (TextView) findCachedViewById(R.id.tvContent);
            tvContent.setText(content);
        }

    }

    public void setHtmlContent(@Nullable String htmlContent) {
        TextView tvContent = (TextView) findCachedViewById(R.id.tvContent);
        // FROM_HTML_MODE_COMPACT needs API 24, so older devices use the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tvContent.setText(Html.fromHtml(htmlContent, Html.FROM_HTML_MODE_COMPACT));
        } else {
            tvContent.setText(Html.fromHtml(htmlContent));
        }
        // Lets links parsed from the HTML respond to taps.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * A miss calls findViewById and caches the result. A null result is stored and searched again
     * next time because get returns null.
     */
    public View findCachedViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    /**
     * Clears the entries so later lookups search the view tree again.
     */
    public void clearFindViewByIdCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }
}
