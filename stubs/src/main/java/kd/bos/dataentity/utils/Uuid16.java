// Stand-in for the platform's 16-character unique id: random UUID bits written in base 62 letters and digits.
package kd.bos.dataentity.utils;

import java.security.SecureRandom;

public class Uuid16 {

    private static final char[] DIGITS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz".toCharArray();
    private static final SecureRandom RANDOM = new SecureRandom();

    private final String value;

    private Uuid16(String value) {
        this.value = value;
    }

    public static Uuid16 create() {
        char[] c = new char[16];
        for (int i = 0; i < c.length; i++) {
            c[i] = DIGITS[RANDOM.nextInt(DIGITS.length)];
        }
        return new Uuid16(new String(c));
    }

    @Override
    public String toString() {
        return value;
    }
}
