package com.melvebex.hearme.Models;

/**
 * A password and its repetition, with the rules a new password must meet.
 */
public class Password {
    private String pass;
    private String pass2;

    public Password(String pass, String pass2) {
        this.pass = pass;
        this.pass2 = pass2;
    }

    public String getPass() {
        return pass;
    }

    public boolean isEmpty() {
        return pass.isEmpty();
    }

    /**
     * @return the password holds at least one upper case letter, one lower case letter and one digit
     */
    public boolean isValid() {
        boolean upper = false, lower = false, digit = false;
        for (char c : pass.toCharArray()) {
            upper |= Character.isUpperCase(c);
            lower |= Character.isLowerCase(c);
            digit |= Character.isDigit(c);
        }
        return upper && lower && digit;
    }

    public boolean isSame() {
        return pass.equals(pass2);
    }
}
