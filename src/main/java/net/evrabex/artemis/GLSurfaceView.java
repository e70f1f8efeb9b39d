package net.evrabex.artemis;

import android.content.Context;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The game's GL surface view, on top of the framework's GLSurfaceView which runs the GL thread.
 */
public class GLSurfaceView extends android.opengl.GLSurfaceView {

    public GLSurfaceView(Context context) {
        super(context);
    }

    public interface Renderer extends android.opengl.GLSurfaceView.Renderer {
        void onSurfaceCreated(GL10 gl, EglConfigInfo config);

        void logLastSwapDuration(long nanoTimeBeforeEglSwap, long nanoTimeAfterEglSwap);

        void onExit();
    }

    /**
     * The EGL configuration the surface was created with.
     */
    public static class EglConfigInfo {
        public final EGLConfig mEglConfig;

        public EglConfigInfo(EGLConfig eglConfig) {
            mEglConfig = eglConfig;
        }
    }
}
