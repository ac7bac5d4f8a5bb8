/*
 * Builds an initials key for a string by looking up each character's pinyin readings with pinyin4j
 * and combining every reading's first letter across the characters.
 */
package hk.evdero.www.sideBar;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 汉字转拼音首字母
 */
public class PinYinTool {

    /**
     * 取每个字的拼音首字母(大写)，其他字符原样(字母转大写)。
     * 多音字有几种读法就有几种拼法，用"+"隔开，例如"长城" -> "CC+ZC"。
     */
    public static String getPingYinForFirstSpell(String chinese) {
        // Starts with one empty prefix so the first character's initials extend it; an empty input
        // returns the empty string.
        Set<String> spells = new LinkedHashSet<>();
        spells.add("");
        for (char c : chinese.toCharArray()) {
            String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c);
            Set<String> firsts = new LinkedHashSet<>();
            // A character with no pinyin readings, such as a Latin letter or digit, is kept as one
            // upper-cased character.
            if (pinyins == null || pinyins.length == 0) {
                firsts.add(String.valueOf(Character.toUpperCase(c)));
            } else {
                for (String pinyin : pinyins)
                    firsts.add(pinyin.substring(0, 1).toUpperCase());
            }
            // Builds the cross product of the current prefixes and this character's initials. The
            // sets drop duplicates, so readings that share a first letter do not multiply the
            // results.
            Set<String> next = new LinkedHashSet<>();
            for (String spell : spells)
                for (String first : firsts)
                    next.add(spell + first);
            spells = next;
        }
        return String.join("+", spells);
    }
}
