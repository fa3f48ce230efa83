/*
 * Fixes one worked example per rule of StringUtils and Utils, including the case where getNumber
 * finds no digits and throws.
 */
package com.drarilin.people.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import org.junit.Test;

/**
 * The rules of StringUtils and Utils, one case for each.
 */
public class StringUtilsTest {

	@Test
	public void buildSearchTokensKeepsQuotedPhrasesWhole() {
		// Single and double quotes keep a phrase as one token with the quotes removed; spaces and
		// commas split the rest.
		assertEquals(Arrays.asList("HU1 1PQ", "big band", "STOP", "blink"),
				StringUtils.buildSearchTokens("'HU1 1PQ' \"big band\" STOP,blink"));
	}

	@Test
	public void stringRules() {
		// forceLength trims first, then pads with the fill character or cuts to the length: " ab "
		// becomes "ab" and then "ab**".
		assertEquals("ab**", StringUtils.forceLength(" ab ", 4, '*'));
		assertEquals("abc", StringUtils.forceLength("abcdef", 3, '*'));
		// getNumber keeps only the digits and reads them as one number, so the minus sign and
		// letters are dropped, giving 123.
		assertEquals(123, StringUtils.getNumber("AB-12c3"));
		assertEquals("abc", StringUtils.stripSpaces(" a b\tc "));
		// Runs of spaces collapse to one, while tabs are left as they are.
		assertEquals("a b\t\tc", StringUtils.removeDoubleSpace("a   b\t\tc"));
		// Empty entries are skipped rather than written as empty fields.
		assertEquals("a,b", StringUtils.listToCSVString(Arrays.asList("", "a", "b")));
	}

	@Test(expected = NumberFormatException.class)
	public void getNumberWithoutDigitsThrows() {
		StringUtils.getNumber("none");
	}

	@Test
	public void utilsRules() {
		// convertGender trims, maps 1 to Male and 2 to Female, and gives null for any other code
		// or for blank input.
		assertEquals("Male", Utils.convertGender(" 1 "));
		assertEquals("Female", Utils.convertGender("2"));
		assertNull(Utils.convertGender("3"));
		assertNull(Utils.convertGender(" "));
		assertEquals(Arrays.asList("a", "b"), Utils.asList(Utils.asSortedSet(Arrays.asList("b", "a", "b"))));
		// A null collection gives an empty set, not null.
		assertEquals(0, Utils.asSortedSet(null).size());
	}
}
