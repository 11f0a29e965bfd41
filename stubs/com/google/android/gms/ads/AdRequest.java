// Stand-in for the ads SDK's ad request, which is not served here: it carries nothing and asks for nothing.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
