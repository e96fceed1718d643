/*
 * isValid needs an upper case letter, a lower case letter and a digit; dropping any one fails, and
 * so does the empty string.
 */
package com.melvebex.hearme;

import static org.junit.Assert.*;

import com.melvebex.hearme.Models.Password;

import org.junit.Test;

public class PasswordTest {

    @Test
    public void needsAnUpperAndALowerCaseLetterAndADigit() {
        assertTrue(new Password("Secret1", "").isValid());
        assertFalse(new Password("secret1", "").isValid());
        assertFalse(new Password("SECRET1", "").isValid());
        assertFalse(new Password("Secret", "").isValid());
        assertFalse(new Password("", "").isValid());
    }
}
