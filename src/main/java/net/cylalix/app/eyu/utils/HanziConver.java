package net.cylalix.app.eyu.utils;

import android.content.Context;
import android.icu.text.Transliterator;

import java.util.Locale;

/**
 * Chinese characters to pinyin (ICU's Han-Latin, without tone marks).
 */
public class HanziConver {
	private static HanziConver inst;
	private final Transliterator toLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII");

	public static synchronized HanziConver getInst(Context context) {
		if (inst == null) {
			inst = new HanziConver();
		}
		return inst;
	}

	/** [the pinyin, the first letters]: "群组" gives ["qunzu", "qz"]. */
	public String[] getPinYinFromFile(String text) {
		String[] syllables = toLatin.transliterate(text).toLowerCase(Locale.ROOT).trim().split("\\s+");
		StringBuilder full = new StringBuilder();
		StringBuilder first = new StringBuilder();
		for (String s : syllables) {
			full.append(s);
			if (!s.isEmpty()) {
				first.append(s.charAt(0));
			}
		}
		return new String[] {full.toString(), first.toString()};
	}
}
