/*
 * Moves SurfaceTexture frame updates onto a handler's thread: each frame-available callback posts
 * this object, and run then calls updateTexImage when surfaceTexture is set. The EGL fields and
 * surfaceTexture are public and not assigned in this class, which only allocates the one-element
 * textureId array.
 */
package com.ixvonix.lib;

import android.graphics.SurfaceTexture;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.os.Handler;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

@RequiresApi(17)
public final class SurfaceTextureUpdater implements SurfaceTexture.OnFrameAvailableListener, Runnable {
    public static final int[] eglConfigAttribs = {12352, 4, 12324, 8, 12323, 8, 12322, 8, 12321, 8, 12325, 0, 12327, 12344, 12339, 4, 12344};
    public final Handler handler;
    @Nullable
    public EGLDisplay display;
    @Nullable
    public EGLContext eglContext;
    @Nullable
    public EGLSurface eglSurface;
    @Nullable
    public SurfaceTexture surfaceTexture;
    public final int[] textureId;

    public SurfaceTextureUpdater(Handler handler) {
        this.handler = handler;
        int[] textureIds = new int[1];
        this.textureId = textureIds;
    }

    @Override // android.graphics.SurfaceTexture.OnFrameAvailableListener
    public final void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // updateTexImage must run on the thread that holds the texture's GL context, so the
        // callback, which may arrive on another thread, only posts.
        this.handler.post(this);
    }

    @Override // java.lang.Runnable
    public final void run() {
        SurfaceTexture surfaceTexture = this.surfaceTexture;
        // surfaceTexture may still be null when a posted run executes; then the frame is skipped.
        if (surfaceTexture != null) {
            try {
                // Any RuntimeException from the update is swallowed, so a failed update drops that
                // frame instead of ending the handler's task.
                surfaceTexture.updateTexImage();
            } catch (RuntimeException ignored) {
            }
        }
    }
}
