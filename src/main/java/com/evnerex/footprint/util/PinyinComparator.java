package com.evnerex.footprint.util;

import com.evnerex.footprint.bean.FPUser;

import java.util.Comparator;

/**
 * Orders users by sort letter A to Z, with "#" after every letter.
 */
public class PinyinComparator implements Comparator<FPUser> {

    @Override
    public int compare(FPUser o1, FPUser o2) {
        boolean other1 = "#".equals(o1.getSortLetters());
        boolean other2 = "#".equals(o2.getSortLetters());
        if (other1 != other2) {
            return other1 ? 1 : -1;
        }
        return o1.getSortLetters().compareTo(o2.getSortLetters());
    }
}
