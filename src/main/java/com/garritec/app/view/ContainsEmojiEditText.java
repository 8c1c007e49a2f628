package com.garritec.app.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 评论输入框：不接受表情符号，输入或粘贴的表情被去掉，其余文字照常输入。
 */
public class ContainsEmojiEditText extends EditText {

	public ContainsEmojiEditText(Context context) {
		super(context);
		init();
	}

	public ContainsEmojiEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ContainsEmojiEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Adds the emoji filter after the filters the layout set, such as maxLength.
	 */
	private void init() {
		InputFilter[] filters = getFilters();
		InputFilter[] newFilters = new InputFilter[filters.length + 1];
		System.arraycopy(filters, 0, newFilters, 0, filters.length);
		newFilters[filters.length] = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {
				StringBuilder builder = null;
				int i = start;
				while (i < end) {
					int codePoint = Character.codePointAt(source, i);
					int count = Character.charCount(codePoint);
					if (isEmoji(codePoint)) {
						if (builder == null) {
							builder = new StringBuilder(source.subSequence(start, i));
						}
					} else if (builder != null) {
						builder.append(source, i, i + count);
					}
					i += count;
				}
				// null keeps the source as typed.
				return builder == null ? null : builder.toString();
			}
		};
		setFilters(newFilters);
	}

	/**
	 * Chinese and other text stays in the basic plane below these ranges, so it is never
	 * removed.
	 */
	private static boolean isEmoji(int codePoint) {
		return codePoint > 0xFFFF
				|| (codePoint >= 0x2300 && codePoint <= 0x23FF)
				|| (codePoint >= 0x2600 && codePoint <= 0x27BF)
				|| (codePoint >= 0x2B00 && codePoint <= 0x2BFF)
				|| codePoint == 0x200D || codePoint == 0x20E3
				|| (codePoint >= 0xFE00 && codePoint <= 0xFE0F);
	}
}
