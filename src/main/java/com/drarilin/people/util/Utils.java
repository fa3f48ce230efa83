/*
 * Collection copy helpers that never return null, and a converter from numeric gender codes to
 * words.
 */
package com.drarilin.people.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public class Utils {

    public static <T> List<T> asList(Collection<T> collection) {
        if (collection == null) {
            // A null input gives a shared immutable empty list or set while any other input gives
            // a new mutable copy; asSortedSet instead always returns a new mutable TreeSet.
            return Collections.emptyList();
        }
        List<T> newList = new ArrayList<T>();
        newList.addAll(collection);
        return newList;
    }

    public static <T> Set<T> asSet(Collection<T> collection) {
        if (collection == null) {
            return Collections.emptySet();
        }
        Set<T> newSet = new HashSet<T>();
        newSet.addAll(collection);
        return newSet;
    }

    public static <T> SortedSet<T> asSortedSet(Collection<T> collection) {
        if (collection == null) {
            return new TreeSet<T>();
        }
        SortedSet<T> newSet = new TreeSet<T>();
        newSet.addAll(collection);
        return newSet;
    }

    /**
     * Convert gender from single digit 1 | 2 to 'Male'|'Female' or null
     * @param input
     * @return gender
     */
    public static String convertGender(String input) {
            if (StringUtils.isPopulated(input)) {
                    // Only 1 and 2 map to text; other numbers and blank input give null, and
                    // non-numeric text throws NumberFormatException.
                    switch (Integer.parseInt(input.trim())) {
                    case 1 : return "Male";
                    case 2 : return "Female";
                    }
            }
            return null;
    }
    
    
}
