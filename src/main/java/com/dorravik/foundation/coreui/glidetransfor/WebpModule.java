/*
 * Glide app module that registers no components and turns off manifest parsing, so Glide reads no
 * modules declared in the manifest.
 */
package com.dorravik.foundation.coreui.glidetransfor;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.module.AppGlideModule;

public class WebpModule extends AppGlideModule {

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }


}
