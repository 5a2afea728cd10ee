// Stand-in for Fetch2's FetchConfiguration (com.tonyodev.fetch2): no registry here serves Fetch2.
// Holds only how many downloads Fetch runs at once (default 1), set as G does:
// new FetchConfiguration.Builder(context).setDownloadConcurrentLimit(n).build().
package com.tonyodev.fetch2;

import android.content.Context;

public class FetchConfiguration {

    final int concurrentLimit;

    private FetchConfiguration(int concurrentLimit) {
        this.concurrentLimit = concurrentLimit;
    }

    public static class Builder {

        private int concurrentLimit = 1;

        /**
         * Ignores context, which the real Fetch2 Builder keeps.
         */
        public Builder(Context context) {
        }

        public Builder setDownloadConcurrentLimit(int limit) {
            this.concurrentLimit = limit;
            return this;
        }

        public FetchConfiguration build() {
            return new FetchConfiguration(concurrentLimit);
        }
    }
}
