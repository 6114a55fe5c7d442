/*
 * Plain holder for two sets of banner settings, one for RMS and one for USIM, each with banner
 * text, a link and a visibility flag. It also carries static string helpers. The getters and
 * setters only read and write the fields and do no checks.
 */
package com.selvetra.touchenappfree.model;

public class AFConf {
    private String rmsBanner = null;
    private String rmsBannerLink = null;
    private boolean rmsBannerVisible = false;
    private String usimBanner = null;
    /**
     * Unlike rmsBannerLink, this link starts as an empty string rather than null.
     */
    private String usimBannerLink = "";
    private boolean usimBannerVisible = false;

    public void setRmsBannerVisible(boolean rmsBannerVisible) {
        this.rmsBannerVisible = rmsBannerVisible;
    }

    public String getUsimBanner() {
        return this.usimBanner;
    }

    public String getRmsBanner() {
        return this.rmsBanner;
    }

    public void setUsimBannerVisible(boolean usimBannerVisible) {
        this.usimBannerVisible = usimBannerVisible;
    }

    public void setUsimBannerLink(String usimBannerLink) {
        this.usimBannerLink = usimBannerLink;
    }

    public void setUsimBanner(String usimBanner) {
        this.usimBanner = usimBanner;
    }

    public String getUsimBannerLink() {
        return this.usimBannerLink;
    }

    public void setRmsBanner(String rmsBanner) {
        this.rmsBanner = rmsBanner;
    }

    public void setRmsBannerLink(String rmsBannerLink) {
        this.rmsBannerLink = rmsBannerLink;
    }

    public boolean isRmsBannerVisible() {
        return this.rmsBannerVisible;
    }

    public boolean isUsimBannerVisible() {
        return this.usimBannerVisible;
    }

    public String getRmsBannerLink() {
        return this.rmsBannerLink;
    }

    // Decodes from the end, XOR-ing characters alternately with 0x6a and 0x5d
    public static String decodeString(String str) {
        int length = str.length();
        char[] cArr = new char[length];
        // Characters are taken from the end. The last one, and every second one before it, uses
        // 0x6a, and the others use 0x5d. For length 3, indices 2 and 0 use 0x6a and index 1 uses
        // 0x5d; for length 4, indices 3 and 1 use 0x6a.
        int index = length - 1;
        while (index >= 0) {
            char charAt = str.charAt(index);
            int next = index - 1;
            cArr[index] = (char) (106 ^ charAt);
            // With an odd length, the last step lands on index 0 with no partner, and the loop
            // stops here.
            if (next < 0) {
                break;
            }
            index = next - 1;
            cArr[next] = (char) (str.charAt(next) ^ 93);
        }
        // Because XOR undoes itself, passing the result through this method again gives back the
        // input.
        return new String(cArr);
    }

    // Hidden-string decoder: decodes nothing and returns its input unchanged.
    public static String decode(String text) {
        return text;
    }
}
