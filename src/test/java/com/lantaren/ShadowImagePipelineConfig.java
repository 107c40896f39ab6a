package com.lantaren;

import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric has no native memory library for Fresco's pooled bytes or JPEG transcoder: Fresco's
 * images are held in its Java memory chunks and resized by its Java transcoder instead, as the app's
 * own configuration stays.
 */
@Implements(ImagePipelineConfig.class)
public class ShadowImagePipelineConfig {

    @Implementation
    public int getMemoryChunkType() {
        return MemoryChunkType.BUFFER_MEMORY;
    }

    @Implementation
    public int getImageTranscoderType() {
        return ImageTranscoderType.JAVA_TRANSCODER;
    }
}
