package com.duapps.ad.imageloader.core;

/**
 * Stand-in for DU's image loader's display options, thin over Universal Image Loader's.
 */
public class DisplayImageOptions {
    private final com.nostra13.universalimageloader.core.DisplayImageOptions options;

    private DisplayImageOptions(com.nostra13.universalimageloader.core.DisplayImageOptions options) {
        this.options = options;
    }

    public com.nostra13.universalimageloader.core.DisplayImageOptions toUil() {
        return options;
    }

    public static class Builder {
        private final com.nostra13.universalimageloader.core.DisplayImageOptions.Builder builder =
                new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();

        /** The image shown while loading. */
        public Builder b(int imageRes) {
            builder.showImageOnLoading(imageRes);
            return this;
        }

        /** The image shown for an empty URI or a failed load. */
        public Builder a(int imageRes) {
            builder.showImageForEmptyUri(imageRes).showImageOnFail(imageRes);
            return this;
        }

        /** Whether loaded images are kept in memory. */
        public Builder b(boolean cacheInMemory) {
            builder.cacheInMemory(cacheInMemory);
            return this;
        }

        /** Whether loaded images are kept on disk. */
        public Builder a(boolean cacheOnDisk) {
            builder.cacheOnDisk(cacheOnDisk);
            return this;
        }

        public DisplayImageOptions build() {
            return new DisplayImageOptions(builder.build());
        }
    }
}
