/*
 * Unit checks of ValueUtil's phone, password and price helpers, with boundary inputs on each side
 * of the accepted ranges.
 */
package com.pelbelia.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ValueUtilTest {

	/** The checks that Login, RegStep1 and ForgetStep1 run before any request. */
	@Test
	public void phoneNumbersAndPasswords() {
		// Eleven digits starting with 1 pass; ten or twelve digits, a leading 2, or a letter fail.
		assertTrue(ValueUtil.isPhoneNumber("13800000001"));
		assertFalse(ValueUtil.isPhoneNumber("1380000000"));
		assertFalse(ValueUtil.isPhoneNumber("138000000012"));
		assertFalse(ValueUtil.isPhoneNumber("23800000001"));
		assertFalse(ValueUtil.isPhoneNumber("1380000000a"));

		// Six and sixteen characters pass while five and seventeen fail; a space or Chinese
		// characters fail even at a valid length.
		assertTrue(ValueUtil.isPassword("abc123"));
		assertTrue(ValueUtil.isPassword("abcdefghij123456"));
		assertFalse(ValueUtil.isPassword("abc12"));
		assertFalse(ValueUtil.isPassword("abcdefghij1234567"));
		assertFalse(ValueUtil.isPassword("abc 123"));
		assertFalse(ValueUtil.isPassword("密码123456"));
	}

	/** ChoosePrice's rules: a number, shown with at most two decimals. */
	@Test
	public void prices() {
		assertTrue(ValueUtil.isNumber("12.5"));
		assertFalse(ValueUtil.isNumber("12元"));
		// Pads to two decimals: 12.5 becomes 12.50, and toPlainString keeps it out of exponent
		// form.
		assertEquals("12.50", ValueUtil.formatCurrency("12.5").toPlainString());
		// Gives a list's size as text, with null counted as 0.
		assertEquals("0", ValueUtil.statisticNum(null));
		assertEquals("2", ValueUtil.statisticNum(java.util.Arrays.asList("a", "b")));
	}
}
