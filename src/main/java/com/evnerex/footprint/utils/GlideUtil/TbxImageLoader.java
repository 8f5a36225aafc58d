/*
 * Glide model loader that turns String models into HTTP requests carrying a fixed referer header.
 * Factory builds a new loader on each call but shares one 500-entry ModelCache among them, so
 * repeated model strings reuse their resolved GlideUrl. It takes effect only where the factory is
 * registered with Glide for String to InputStream loading.
 */
package com.evnerex.footprint.utils.GlideUtil;

import android.content.Context;

import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.Headers;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.model.ModelCache;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.stream.BaseGlideUrlLoader;

import java.io.InputStream;

public class TbxImageLoader extends BaseGlideUrlLoader<String> {

    public TbxImageLoader(Context context, ModelCache<String, GlideUrl> modelCache) {
        super(context, modelCache);
    }

    @Override
    protected String getUrl(String model, int width, int height) {
        return model.contains("http://") || model.contains("https://") ? model : null;
    }

    @Override
    protected Headers getHeaders(String model, int width, int height) {
        LazyHeaders.Builder builder = new LazyHeaders.Builder();
        builder.addHeader("referer", "http://www.imagehost.example");
        return builder.build();
    }

    public static class Factory implements ModelLoaderFactory<String, InputStream> {

        private final ModelCache<String, GlideUrl> modelCache = new ModelCache<>(500);

        @Override
        public ModelLoader<String, InputStream> build(Context context, GenericLoaderFactory factories) {
            return new TbxImageLoader(context, modelCache);
        }

        @Override
        public void teardown() {
        }
    }
}
