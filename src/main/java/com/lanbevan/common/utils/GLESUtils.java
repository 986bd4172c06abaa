/*
 * Reads GL_MAX_TEXTURE_SIZE by building a temporary EGL display, config, 64x64 pbuffer surface and
 * context. It makes them current, queries the limit, then releases them in reverse order. Two
 * variants run the same steps: one through EGL14 for Lollipop and later, one through the older
 * EGL10 interface. A missing config, a non-positive answer or anything thrown yields FALLBACK, so
 * every path returns a positive size.
 */
package com.lanbevan.common.utils;

import android.annotation.TargetApi;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES10;
import android.os.Build;

import javax.microedition.khronos.egl.EGL10;

/**
 * 查询 GL 最大纹理尺寸；没有可用的 GL 时取 FALLBACK
 */
public class GLESUtils {
    /**
     * Size in pixels per side, returned whenever the real limit can't be read.
     */
    private static final int FALLBACK = 2048;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static int getGLESTextureLimitEqualAboveLollipop() {
        try {
            EGLDisplay dpy = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
            int[] vers = new int[2];
            // EGL writes the major and minor version into vers[0] and vers[1]. Nothing reads them
            // afterwards.
            EGL14.eglInitialize(dpy, vers, 0, vers, 1);
            // Key/value pairs closed by EGL_NONE. They ask for an RGB config at the main level
            // that can render ES 2 into a pbuffer, so no window is needed.
            int[] configAttr = {EGL14.EGL_COLOR_BUFFER_TYPE, EGL14.EGL_RGB_BUFFER, EGL14.EGL_LEVEL, 0,
                    EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT,
                    EGL14.EGL_NONE};
            EGLConfig[] configs = new EGLConfig[1];
            int[] numConfig = new int[1];
            EGL14.eglChooseConfig(dpy, configAttr, 0, configs, 0, 1, numConfig, 0);
            // Without a matching config no context can be made, so the query is skipped.
            if (numConfig[0] == 0) {
                return FALLBACK;
            }
            // A small offscreen surface is enough. A context only has to be current on some
            // surface before glGetIntegerv can answer.
            int[] surfAttr = {EGL14.EGL_WIDTH, 64, EGL14.EGL_HEIGHT, 64, EGL14.EGL_NONE};
            EGLSurface surf = EGL14.eglCreatePbufferSurface(dpy, configs[0], surfAttr, 0);
            // Requests an ES 2 context to match the EGL_OPENGL_ES2_BIT in the config.
            int[] ctxAttrib = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
            EGLContext ctx = EGL14.eglCreateContext(dpy, configs[0], EGL14.EGL_NO_CONTEXT, ctxAttrib, 0);
            EGL14.eglMakeCurrent(dpy, surf, surf, ctx);
            int[] maxSize = new int[1];
            // If the query writes nothing, maxSize keeps its initial 0 and the return below falls
            // back.
            GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxSize, 0);
            // Unbinds before destroying anything, then destroys surface and context and terminates
            // the display, the reverse of the order they were created.
            EGL14.eglMakeCurrent(dpy, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroySurface(dpy, surf);
            EGL14.eglDestroyContext(dpy, ctx);
            EGL14.eglTerminate(dpy);
            return maxSize[0] > 0 ? maxSize[0] : FALLBACK;
        } catch (Throwable e) {
            return FALLBACK;
        }
    }

    /**
     * Same probe through EGL10. Here the config asks only for pbuffer support with no
     * renderable-type bit, and the context is created with a null attribute list.
     */
    public static int getGLESTextureLimitBelowLollipop() {
        try {
            EGL10 egl = (EGL10) javax.microedition.khronos.egl.EGLContext.getEGL();
            javax.microedition.khronos.egl.EGLDisplay dpy = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
            egl.eglInitialize(dpy, new int[2]);
            int[] configAttr = {EGL10.EGL_COLOR_BUFFER_TYPE, EGL10.EGL_RGB_BUFFER, EGL10.EGL_LEVEL, 0,
                    EGL10.EGL_SURFACE_TYPE, EGL10.EGL_PBUFFER_BIT, EGL10.EGL_NONE};
            javax.microedition.khronos.egl.EGLConfig[] configs = new javax.microedition.khronos.egl.EGLConfig[1];
            int[] numConfig = new int[1];
            egl.eglChooseConfig(dpy, configAttr, configs, 1, numConfig);
            // As above, no config means nothing to query.
            if (numConfig[0] == 0) {
                return FALLBACK;
            }
            int[] surfAttr = {EGL10.EGL_WIDTH, 64, EGL10.EGL_HEIGHT, 64, EGL10.EGL_NONE};
            javax.microedition.khronos.egl.EGLSurface surf = egl.eglCreatePbufferSurface(dpy, configs[0], surfAttr);
            javax.microedition.khronos.egl.EGLContext ctx =
                    egl.eglCreateContext(dpy, configs[0], EGL10.EGL_NO_CONTEXT, null);
            egl.eglMakeCurrent(dpy, surf, surf, ctx);
            int[] maxSize = new int[1];
            GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxSize, 0);
            egl.eglMakeCurrent(dpy, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
            egl.eglDestroySurface(dpy, surf);
            egl.eglDestroyContext(dpy, ctx);
            egl.eglTerminate(dpy);
            return maxSize[0] > 0 ? maxSize[0] : FALLBACK;
        } catch (Throwable e) {
            return FALLBACK;
        }
    }
}
