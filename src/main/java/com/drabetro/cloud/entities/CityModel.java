package com.drabetro.cloud.entities;

import java.util.Comparator;

/**
 * A local city in the letter-indexed list: its name and the upper-case initial it is sorted by
 * ("#" for names that do not start with a letter).
 */
public class CityModel {
    private String name;
    private String sortLetters;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    /**
     * Sorts by initial letter, with the "#" group after all letters.
     */
    public static class PinyinComparator implements Comparator<CityModel> {

        @Override
        public int compare(CityModel o1, CityModel o2) {
            String l1 = o1.getSortLetters();
            String l2 = o2.getSortLetters();
            boolean other1 = "#".equals(l1);
            boolean other2 = "#".equals(l2);
            if (other1 || other2) {
                return other1 == other2 ? 0 : (other1 ? 1 : -1);
            }
            return l1.compareTo(l2);
        }
    }
}
