package com.sap.nw.lm.aci.engine.base.api.util.provisioning;

import java.io.StringWriter;
import java.util.StringTokenizer;

public class Scramble {

    private static final int KT_ENTRIES = 64;
    /** extended key table */
    private final int[] rng = new int[KT_ENTRIES];
    private static final int KT_MASK = (KT_ENTRIES - 1);
    private static final int KT_KEY = 4711;

    /** prefix of the scrambled format */
    private static final String PREFIX = "des19(";

    /** delimiter between characters */
    private static final String DELIM = "|";

    public Scramble() {
        rng[0] = 240;
        rng[1] = 237;
        rng[2] = 83;
        rng[3] = 184;
        rng[4] = 50;
        rng[5] = 68;
        rng[6] = 241;
        rng[7] = 248;
        rng[8] = 118;
        rng[9] = 198;
        rng[10] = 121;
        rng[11] = 89;
        rng[12] = 253;
        rng[13] = 79;
        rng[14] = 19;
        rng[15] = 162;
        rng[16] = 193;
        rng[17] = 81;
        rng[18] = 149;
        rng[19] = 236;
        rng[20] = 84;
        rng[21] = 131;
        rng[22] = 194;
        rng[23] = 52;
        rng[24] = 119;
        rng[25] = 73;
        rng[26] = 67;
        rng[27] = 162;
        rng[28] = 125;
        rng[29] = 226;
        rng[30] = 101;
        rng[31] = 150;
        rng[32] = 94;
        rng[33] = 83;
        rng[34] = 152;
        rng[35] = 120;
        rng[36] = 154;
        rng[37] = 23;
        rng[38] = 163;
        rng[39] = 60;
        rng[40] = 211;
        rng[41] = 131;
        rng[42] = 168;
        rng[43] = 184;
        rng[44] = 41;
        rng[45] = 251;
        rng[46] = 220;
        rng[47] = 165;
        rng[48] = 85;
        rng[49] = 215;
        rng[50] = 2;
        rng[51] = 119;
        rng[52] = 132;
        rng[53] = 19;
        rng[54] = 172;
        rng[55] = 221;
        rng[56] = 249;
        rng[57] = 184;
        rng[58] = 49;
        rng[59] = 22;
        rng[60] = 97;
        rng[61] = 14;
        rng[62] = 109;
        rng[63] = 250;
    }

    /**
     * scramble the provided character array.
     * 
     * @param data
     */
    public void scramble(char[] data) {
        scramble(data, KT_KEY);
    }

    /**
     * scramble the provided character array in place. Each character is xored with a key table entry combined with
     * the value key * i * i - i; the key table index starts at a value derived from the key and is incremented by 1
     * for each character. The same operation is used for scrambling and descrambling.
     * 
     * @param data
     * @param key
     */
    private void scramble(char[] data, int key) {

        int keyvalue;
        int kti;

        /* Key table index */
        kti = key ^ key >> 5 ^ key << 1;
        kti &= KT_MASK;

        for (int i = 0; i < data.length; i++) {

            keyvalue = rng[kti];

            /* function dependent key values */
            keyvalue ^= key * i * i - i & 0x000000FF;

            data[i] ^= keyvalue;

            kti++;
            kti &= KT_MASK;

        }
    }

    /**
     * scramble the provided string and return the scrambled characters as hex string.
     * 
     * @param value
     */
    public String scramble(String value) {
        char[] data = value.toCharArray();
        scramble(data, KT_KEY);

        StringWriter sw = new StringWriter();
        for (int i = 0; i < data.length; i++) {
            int d = data[i];
            String s = Integer.toHexString(d);
            while (s.length() < 2) {
                s = "0" + s;
            }
            sw.append(s);
        }
        return sw.toString();
    }

    /**
     * The descramble method is used to descramble a value in the des19 format.
     * 
     * @param s
     *            The encoded value.
     */
    public String descramble(String s) {

        int inx = s.indexOf('(');
        if (inx >= 0) {
            s = s.substring(inx + 1);
        }
        inx = s.indexOf(')');
        if (inx >= 0) {
            s = s.substring(0, inx);
        }

        StringTokenizer st = new StringTokenizer(s, DELIM);

        char[] data = new char[st.countTokens()];

        int i = 0;
        while (st.hasMoreTokens()) {
            int ii = Integer.parseInt(st.nextToken());
            data[i] = (char) ii;
            i++;
        }
        scramble(data);

        // the last character is the terminating \0 added by encode
        StringBuffer sb = new StringBuffer();
        for (i = 0; i < data.length - 1; i++) {
            sb.append(data[i]);
        }
        return sb.toString();
    }

    // Encodes a given string in the DES19 format
    public String encode(String str) {
        String encoded = scramble(str + "\0");
        return convertHexToDes19(encoded);
    }

    // This converts the Hex scrambled string into the DES19 format:
    // each pair of hex digits is converted to its decimal value and appended with the delimiter.
    private String convertHexToDes19(String scrambled) {
        String ret;

        ret = PREFIX;
        while (scrambled.length() > 1) {
            ret += Integer.parseInt(scrambled.substring(0, 2), 16) + DELIM;
            scrambled = scrambled.substring(2);
        }

        ret += ")";
        return ret;
    }

    /**
     * Checks for strings encoded in the old DES19 format
     */
    public static boolean isScrambled(String scrambled) {
        return (scrambled.startsWith(PREFIX) && scrambled.endsWith(")"));
    }

}
