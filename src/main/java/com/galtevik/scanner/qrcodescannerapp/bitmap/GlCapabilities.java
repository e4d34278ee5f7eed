/*
 * Reports GL_MAX_TEXTURE_SIZE for the device's OpenGL ES 2.0 driver by building a throwaway EGL
 * display, config, context and offscreen surface, reading the limit, and tearing them all down
 * again. Every call repeats the full setup, and it ends with no context current on the calling
 * thread.
 */
package com.galtevik.scanner.qrcodescannerapp.bitmap;

import android.opengl.EGL14;
import android.opengl.GLES20;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class GlCapabilities {
    // Creates a temporary pbuffer context to query GL_MAX_TEXTURE_SIZE
    public static int getMaxTextureSize() {
        int maxTextureSize;
        int[] version = new int[2];
        EGL10 egl = (EGL10) EGLContext.getEGL();
        EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        egl.eglInitialize(display, version);
        int[] configAttributes = {EGL10.EGL_DEPTH_SIZE, 0, EGL10.EGL_STENCIL_SIZE, 0, EGL10.EGL_RED_SIZE, 8, EGL10.EGL_GREEN_SIZE, 8, EGL10.EGL_BLUE_SIZE, 8, EGL10.EGL_ALPHA_SIZE, 8, EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL10.EGL_NONE};
        int[] configCount = new int[1];
        // A first call with no array only counts the matching configs, so the array can be sized
        // before the second call fills it.
        egl.eglChooseConfig(display, configAttributes, null, 0, configCount);
        int configSize = configCount[0];
        EGLConfig[] configs = new EGLConfig[configSize];
        egl.eglChooseConfig(display, configAttributes, configs, configSize, configCount);
        EGLConfig config = configs[0];
        // Client version 2 matches the ES2 renderable bit requested in the config, which the
        // GLES20 calls below need.
        EGLContext context = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE});
        int[] surfaceAttributes = {EGL10.EGL_WIDTH, 100, EGL10.EGL_HEIGHT, 100, EGL10.EGL_NONE};
        EGLSurface surface = egl.eglCreatePbufferSurface(display, config, surfaceAttributes);
        egl.eglMakeCurrent(display, surface, surface, context);
        int[] textureSize = new int[1];
        // GL queries act on the current context, so this call must come after the eglMakeCurrent
        // above.
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, textureSize, 0);
        maxTextureSize = textureSize[0];
        // The value is read before teardown. The context is made no longer current, then the
        // surface and context are released before the display is terminated.
        egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
        egl.eglDestroySurface(display, surface);
        egl.eglDestroyContext(display, context);
        egl.eglTerminate(display);
        return maxTextureSize;
    }
}
